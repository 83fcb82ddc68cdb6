package com.ea.game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * the game's screen and loop. The loop thread ticks GameScreen and, while there is one, the match,
 * then paints them; keys are queued and handed on from the loop thread. Settings 1 to 11 and the
 * language are kept in the record store "settings". Texts are read from /text/<language>.txt.
 */
public class GameCanvas extends Canvas implements Runnable {
	public static int screenWidth;
	public static int screenHeight;
	public static Object midlet;
	public static int soundBank = -1;
	public static int musicState;
	// the running match; the loop ticks and draws it while it is not null
	static MatchEngine match;
	// the canvas matches are drawn on, and a saved match that loadState reads once loading is done
	private static GameCanvas instance;
	private static byte[] resumeState;
	private static int[] settings = new int[12];
	private static int language;
	private static boolean initialized;
	private static int gameMode;
	private static Hashtable texts = new Hashtable();
	private static Font[] fonts = new Font[9];
	private final Gfx gfx = new Gfx();
	private Thread loop;
	private boolean running;
	private boolean hidden;
	// queued key codes: a press as the code, a release as its negative
	private static int[] keyQueue = new int[32];
	private static int keyCount;
	// which held keys went to the match, so their releases go there too
	private static boolean[] matchKeys = new boolean[17];

	public GameCanvas() {
		setFullScreenMode(true);
		instance = this;
		screenWidth = getWidth();
		screenHeight = getHeight();
		loadSettings();
		loadTexts();
	}

	/**
	 * the first start asks for a language, and every start then asks about sound, which leads to
	 * the intro and the main menu.
	 */
	void begin() {
		GameScreen.init(this);
		GameScreen.setMenuOpen(true);
		if (language == -1) {
			GameScreen.paused = true;
			GameScreen.changeScene(15);
		} else {
			GameScreen.changeScene(0);
		}
	}

	public void start() {
		begin();
		running = true;
		loop = new Thread(this);
		loop.start();
	}

	public void stop() {
		hide();
		running = false;
	}

	public void run() {
		while (running) {
			long frameStart = System.currentTimeMillis();
			step(Util.getTicks());
			repaint();
			serviceRepaints();
			long rest = 40 - (System.currentTimeMillis() - frameStart);
			try {
				Thread.sleep(Math.max(rest, 1));
			} catch (InterruptedException e) {
			}
		}
	}

	// one turn of the loop: the queued keys, then a tick; a paint never runs in the middle of one
	void step(int time) {
		synchronized (gfx) {
			update(time);
		}
	}

	private void update(int time) {
		int[] keys;
		synchronized (keyQueue) {
			keys = new int[keyCount];
			System.arraycopy(keyQueue, 0, keys, 0, keyCount);
			keyCount = 0;
		}
		for (int i = 0; i < keys.length; i++) {
			if (keys[i] > 0) {
				onPress(keys[i]);
			} else {
				onRelease(-keys[i]);
			}
		}
		GameScreen.onTick(time);
		if (getActiveMatch() != null) {
			getActiveMatch().tick(time);
			// the teardown after requestQuit frees the ball, and the match is then over
			if (!MatchEngine.isLoading() && MatchEngine.getBall() == null) {
				match = null;
			}
		}
	}

	// the embedded module takes keys first; during play the match takes them unless a menu or a
	// dialog is up
	private void onPress(int key) {
		if (GameScreen.handlePendingInput(key)) {
			return;
		}
		matchKeys[key] = getActiveMatch() != null && !GameScreen.isOverlayShown();
		if (matchKeys[key]) {
			MatchEngine.handleActionKey(0, key, false);
		} else {
			GameScreen.onKey(key);
		}
	}

	private void onRelease(int key) {
		if (GameScreen.flushPending()) {
			return;
		}
		if (matchKeys[key] && getActiveMatch() != null) {
			MatchEngine.handleReleaseKey(0, key, false);
		}
		matchKeys[key] = false;
	}

	protected void paint(Graphics g) {
		synchronized (gfx) {
			gfx.setGraphics(g);
			if (getActiveMatch() != null) {
				MatchEngine.render(gfx);
				if (!GameScreen.isOverlayShown()) {
					return;
				}
			}
			GameScreen.render(gfx);
		}
	}

	protected void keyPressed(int keyCode) {
		queueKey(toGameKey(keyCode));
	}

	protected void keyReleased(int keyCode) {
		queueKey(-toGameKey(keyCode));
	}

	private void queueKey(int key) {
		synchronized (keyQueue) {
			if (key != 0 && keyCount < keyQueue.length) {
				keyQueue[keyCount++] = key;
			}
		}
	}

	/**
	 * the game's key codes: 1 and 14 fire, 2 to 5 up, down, left and right, 6 to 9 the diagonals
	 * (up-left, up-right, down-left, down-right), 13 back, 15 and 16 the left and right soft keys.
	 */
	private int toGameKey(int keyCode) {
		switch (keyCode) {
		case -6:
			return 15;
		case -7:
			return 16;
		case -8:
			return 13;
		case KEY_NUM1:
			return 6;
		case KEY_NUM2:
			return 2;
		case KEY_NUM3:
			return 7;
		case KEY_NUM4:
			return 4;
		case KEY_NUM5:
			return 14;
		case KEY_NUM6:
			return 5;
		case KEY_NUM7:
			return 8;
		case KEY_NUM8:
			return 3;
		case KEY_NUM9:
			return 9;
		default:
			break;
		}
		switch (getGameAction(keyCode)) {
		case UP:
			return 2;
		case DOWN:
			return 3;
		case LEFT:
			return 4;
		case RIGHT:
			return 5;
		case FIRE:
			return 1;
		default:
			return 0;
		}
	}

	// forgets the keys still queued or held
	public static void resetInput() {
		synchronized (keyQueue) {
			keyCount = 0;
			matchKeys = new boolean[17];
		}
	}

	protected void hideNotify() {
		hide();
	}

	protected void showNotify() {
		show();
	}

	// the hide/show path, also taken by the MIDlet's pauseApp and startApp; each change is handed on
	// once
	void hide() {
		if (!hidden) {
			hidden = true;
			if (match != null) {
				MatchEngine.onHide();
				saveMatch();
			}
		}
	}

	// back in a match still held in memory, the saved copy is dropped
	void show() {
		if (hidden) {
			hidden = false;
			if (match != null) {
				MatchEngine.onShow();
				restartMatch();
			}
		}
	}

	// the exit confirmed from the main menu ends the MIDlet
	public void resetGame() {
		stopAll();
		running = false;
		((MIDlet) midlet).notifyDestroyed();
	}

	public static unnamed.Text getText(int id) {
		unnamed.Text copy = new unnamed.Text();
		copy.appendText(getTextRaw(id));
		return copy;
	}

	public static unnamed.Text getTextInto(int id, unnamed.Text dest) {
		dest.setLength(0);
		dest.appendText(getTextRaw(id));
		return dest;
	}

	/**
	 * the shared text itself, not to be changed. 9000 + t is the name of team t and 9100 + t its
	 * short name; an id the table lacks gives an empty text.
	 */
	public static unnamed.Text getTextRaw(int id) {
		if (id >= 9100) {
			return League.getTeam(id - 9100).shortName;
		}
		if (id >= 9000) {
			return League.getTeam(id - 9000).name;
		}
		unnamed.Text text = (unnamed.Text) texts.get(new Integer(id));
		return text != null ? text : new unnamed.Text();
	}

	// the table of the chosen language, or of language 0 before one is chosen
	private static void loadTexts() {
		texts.clear();
		InputStream in = GameCanvas.class.getResourceAsStream("/text/" + Math.max(language, 0) + ".txt");
		if (in == null) {
			return;
		}
		try {
			String table = new String(Util.readAll(in), "UTF-8");
			for (int start = 0, end; start < table.length(); start = end + 1) {
				if ((end = table.indexOf('\n', start)) < 0) {
					end = table.length();
				}
				String line = table.substring(start, end);
				int tab = line.indexOf('\t');
				if (tab > 0) {
					unnamed.Text text = new unnamed.Text();
					String value = line.substring(tab + 1);
					if (value.endsWith("\r")) {
						value = value.substring(0, value.length() - 1);
					}
					for (int i; (i = value.indexOf("\\n")) >= 0; value = value.substring(i + 2)) {
						text.append(value.substring(0, i));
						text.append("\n");
					}
					text.append(value);
					texts.put(Integer.valueOf(line.substring(0, tab)), text);
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e.toString());
		}
	}

	/**
	 * 0 body text, 1 small labels, 2 titles, 4 the match clock, 5 the shot clock digits, 8 the
	 * header of foul and violation messages.
	 */
	public static Font getFont(int id) {
		if (fonts[id] == null) {
			int size = id == 2 || id == 8 ? javax.microedition.lcdui.Font.SIZE_MEDIUM
					: javax.microedition.lcdui.Font.SIZE_SMALL;
			int style = id == 0 ? javax.microedition.lcdui.Font.STYLE_PLAIN : javax.microedition.lcdui.Font.STYLE_BOLD;
			fonts[id] = new Font(javax.microedition.lcdui.Font.getFont(javax.microedition.lcdui.Font.FACE_PROPORTIONAL,
					style, size), 0xFFFFFF);
		}
		return fonts[id];
	}

	public static int getSetting(int n) {
		return settings[n];
	}

	public static void setSetting(int n, int value) {
		settings[n] = value;
		saveSettings();
	}

	public static int getOption(int n) {
		return getSetting(n);
	}

	public static boolean isEnabled(int n) {
		return getOption(n) != 0;
	}

	public static int getLanguage() {
		return language;
	}

	public static void setLanguage(int language) {
		GameCanvas.language = language;
		saveSettings();
		loadTexts();
	}

	// one text table is shipped per language
	public static int getLanguageCount() {
		int count = 0;
		while (GameCanvas.class.getResourceAsStream("/text/" + count + ".txt") != null) {
			count++;
		}
		return count;
	}

	/**
	 * before the first start: no language, difficulty and foul rules 1, vibration, aiming and hints
	 * on, and the rest off until the sound question sets 6 to 9.
	 */
	private static void loadSettings() {
		language = -1;
		settings = new int[] { 0, 1, 1, 1, 0, 1, 0, 0, 0, 0, 0, 1 };
		try {
			RecordStore store = RecordStore.openRecordStore("settings", true);
			if (store.getNumRecords() > 0) {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
				language = in.readInt();
				for (int n = 1; n < settings.length; n++) {
					settings[n] = in.readInt();
				}
			}
			store.closeRecordStore();
		} catch (Exception e) {
			throw new RuntimeException(e.toString());
		}
	}

	private static void saveSettings() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(language);
			for (int n = 1; n < settings.length; n++) {
				out.writeInt(settings[n]);
			}
			Util.writeRecord("settings", bytes.toByteArray());
		} catch (Exception e) {
			throw new RuntimeException(e.toString());
		}
	}

	public static void setGameMode(int mode) {
		gameMode = mode;
	}

	public static int getGameMode() {
		return gameMode;
	}

	// set once the sound question is answered
	public static void setInitialized(boolean initialized) {
		GameCanvas.initialized = initialized;
	}

	/**
	 * music is sound slot 0 (resource 1801) and loops; it plays only while setting 6 is on.
	 * Sounds are slots 1 to 11; their callers check setting 7.
	 */
	public static void startMusic() {
		if (getSetting(6) == 0 || isMusicPlaying()) {
			return;
		}
		if (!Util.isSoundLoaded(0)) {
			Util.loadSound(1801, 0, 4);
		}
		play(0, -1, false);
	}

	public static void stopMusic() {
		stop(0);
	}

	public static boolean isMusicPlaying() {
		return Util.sounds[0] != null && Util.sounds[0].getState() == javax.microedition.media.Player.STARTED;
	}

	public static void resumeMusic(boolean restart) {
		if (restart && Util.sounds[0] != null) {
			stop(0);
			play(0, -1, true);
			return;
		}
		startMusic();
	}

	public static void loadSound(int slot, int type) {
		if (!Util.isSoundLoaded(slot)) {
			Util.loadSound(1801 + slot, slot, type);
		}
	}

	public static void playSound(int id) {
		playSound(id, 0);
	}

	// the sound plays once and then repeats the given number of times
	public static void playSound(int id, int repeats) {
		stop(id);
		play(id, repeats + 1, true);
	}

	public static void prepareAudio() {
		for (int slot = 0; slot < Util.sounds.length; slot++) {
			try {
				if (Util.sounds[slot] != null) {
					Util.sounds[slot].prefetch();
				}
			} catch (Exception e) {
			}
		}
	}

	public static void stopSounds() {
		for (int slot = 1; slot < Util.sounds.length; slot++) {
			stop(slot);
		}
	}

	public static void stopAll() {
		stopSounds();
		stopMusic();
	}

	private static void play(int slot, int count, boolean fromStart) {
		javax.microedition.media.Player player = Util.sounds[slot];
		try {
			if (player != null) {
				if (fromStart) {
					player.setMediaTime(0);
				}
				player.setLoopCount(count);
				player.start();
			}
		} catch (Exception e) {
		}
	}

	private static void stop(int slot) {
		try {
			if (Util.sounds[slot] != null) {
				Util.sounds[slot].stop();
			}
		} catch (Exception e) {
		}
	}

	public static void vibrate(int ms) {
		Display.getDisplay((MIDlet) midlet).vibrate(ms);
	}

	public static void drawPanel(Gfx g, Rect r) {
		GameScreen.drawPanel(g, r);
	}

	/**
	 * resumes the match saved when the MIDlet was left: it loads like a new one, and loadState
	 * then restores it. The saved copy is dropped.
	 */
	public static void quit() {
		resumeState = readSavedMatch();
		restartMatch();
		try {
			int[] header = MatchData.readHeader(new DataInputStream(new ByteArrayInputStream(resumeState)));
			load(new MatchData(header[3], header[4], header[0], header[1] != 0, header[2]), header[5]);
		} catch (IOException e) {
			throw new RuntimeException(e.toString());
		}
	}

	// forgets the saved match
	public static void restartMatch() {
		try {
			RecordStore.deleteRecordStore("match");
		} catch (Exception e) {
		}
	}

	public static MatchEngine getActiveMatch() {
		return match;
	}

	/**
	 * the match loads over the next ticks and starts in onLoadComplete; it replaces a saved match.
	 * hints false marks every hint as shown.
	 */
	public static void startMatch(int teamA, int teamB, int side, boolean hints, int durationMs) {
		restartMatch();
		load(new MatchData(teamA, teamB, side, hints, durationMs), gameMode);
	}

	// the match type is the game mode the match is played in; the engine's constructor clears it
	private static void load(MatchData data, int matchType) {
		MatchEngine.loadAssets();
		match = new MatchEngine(instance, data);
		MatchEngine.runLoadStepMarker(data.teamA, data.teamB, matchType);
	}

	public void onLoadComplete() {
		if (resumeState == null) {
			MatchEngine.startMatch(MatchData.current.side, Util.getTicks());
			return;
		}
		try {
			MatchEngine.loadState(new DataInputStream(new ByteArrayInputStream(resumeState)), Util.getTicks());
		} catch (IOException e) {
			throw new RuntimeException(e.toString());
		}
		resumeState = null;
	}

	// -1 when no match is saved, otherwise the game mode it was played in
	public static int getSavedMatchMode() {
		byte[] state = readSavedMatch();
		try {
			return state == null ? -1 : MatchData.readHeader(new DataInputStream(new ByteArrayInputStream(state)))[5];
		} catch (IOException e) {
			throw new RuntimeException(e.toString());
		}
	}

	private static byte[] readSavedMatch() {
		try {
			return Util.readRecord("match");
		} catch (Exception e) {
			return null;
		}
	}

	// a match that is loaded and not over is kept in the record store "match"
	private static void saveMatch() {
		if (MatchEngine.isLoading() || Referee.isMatchComplete()) {
			return;
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			MatchEngine.saveState(new DataOutputStream(bytes));
			Util.writeRecord("match", bytes.toByteArray());
		} catch (Exception e) {
			throw new RuntimeException(e.toString());
		}
	}
}
