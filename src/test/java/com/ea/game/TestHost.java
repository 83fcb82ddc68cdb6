package com.ea.game;

import java.lang.reflect.Field;

import javax.microedition.midlet.MIDlet;

import org.microemu.app.Headless;

/**
 * starts MicroEmulator's device once, headless with record stores in memory and a 128x160 screen,
 * with this MIDlet as the running one, so tests can make the game's canvas and screens.
 */
public class TestHost extends MIDlet {
	private static MIDlet running;

	protected void startApp() {
		running = this;
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	/**
	 * a start of the game as GameMIDlet makes it, without the loop thread: tests call step. As in a
	 * new run of the program, no match, dialog or tick time is left from an earlier test, and the
	 * random generator starts from one seed, so every test sees the same results and matches.
	 */
	public static GameCanvas startGame() {
		Util.seedRandom(1);
		GameCanvas.match = null;
		set("overlayOpen", Boolean.FALSE);
		set("lastTickTime", new Integer(-1));
		if (running == null) {
			Headless.main(new String[] { "--appclassloader", "system", "--resizableDevice", "128", "160", "--propertiesjad", "game.jad",
					TestHost.class.getName() });
		}
		GameCanvas.midlet = running;
		GameCanvas canvas = new GameCanvas();
		canvas.begin();
		return canvas;
	}

	/**
	 * a field the tests read: a static one of GameScreen (owner null) or of a class, or one of an
	 * object.
	 */
	static Object get(Object owner, String name) throws Exception {
		Class type = owner == null ? GameScreen.class : owner instanceof Class ? (Class) owner : owner.getClass();
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	static void keys(int... keys) {
		for (int key : keys) {
			GameScreen.onKey(key);
		}
	}

	// selects the row of the main menu with this action and confirms it
	static void choose(int action) throws Exception {
		Menu menu = (Menu) get(null, "mainMenu");
		int row = 0;
		while (menu.values[row * 7 + 1] != action) {
			row++;
		}
		menu.select(row);
		keys(1);
	}

	// moves a dialog's focus down to its first choice and confirms it
	static void yes() throws Exception {
		for (int i = 0; i < 20 && ((Integer) get(null, "overlayFocus")).intValue() != 0; i++) {
			keys(3);
		}
		keys(1);
	}

	private static void set(String name, Object value) {
		try {
			Field field = GameScreen.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, value);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
