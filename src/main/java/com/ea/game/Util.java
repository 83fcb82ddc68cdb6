package com.ea.game;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * 16.16 fixed point, flags, pools, the clock, the random generator and the loaders of resources by
 * id. Resources live under /res: images in <id>.png, palettes in <id>.pal, sprite frames in
 * <id>.spr, animations in <id>.ani, sounds in <id>.wav and other data in <id>.dat.
 */
public class Util {
	// sound players by slot
	static javax.microedition.media.Player[] sounds = new javax.microedition.media.Player[12];
	private static Hashtable cache = new Hashtable();
	private static Vector rectPool = new Vector();
	private static Vector vecPool = new Vector();
	private static Random generator = new Random();
	private static long startTime = System.currentTimeMillis();

	public static int currentTime() {
		return getTicks();
	}

	// milliseconds since the game started
	public static int getTicks() {
		return (int) (System.currentTimeMillis() - startTime);
	}

	public static int random(int n) {
		return generator.nextInt(n);
	}

	public static void seedRandom(int seed) {
		generator.setSeed(seed);
	}

	public static int toFixed(int value) {
		return value << 16;
	}

	public static int fromFixed(int value) {
		return value >> 16;
	}

	public static int roundFixed(int value) {
		return value + 32768 >> 16;
	}

	public static int mul(int a, int b) {
		return (int) ((long) a * b >> 16);
	}

	public static int div(int a, int b) {
		return (int) (((long) a << 16) / b);
	}

	public static int clamp(int value, int low, int high) {
		return value < low ? low : value > high ? high : value;
	}

	public static int dot(Vec3 a, Vec3 b) {
		return mul(a.x, b.x) + mul(a.y, b.y) + mul(a.z, b.z);
	}

	public static boolean hasFlag(int bits, int bit) {
		return (bits & 1 << bit) != 0;
	}

	public static int setFlag(int bits, int bit, boolean on) {
		return on ? bits | 1 << bit : bits & ~(1 << bit);
	}

	/**
	 * the pools hand out a released object again or a new one, so one never given back is only
	 * lost to the pool, and a released one keeps its values.
	 */
	public static Vec3 obtainVec() {
		if (vecPool.isEmpty()) {
			return new Vec3();
		}
		Vec3 v = (Vec3) vecPool.lastElement();
		vecPool.removeElementAt(vecPool.size() - 1);
		return v;
	}

	public static void releaseVec(Vec3 v) {
		vecPool.addElement(v);
	}

	public static Rect obtainRect() {
		if (rectPool.isEmpty()) {
			return new Rect();
		}
		Rect r = (Rect) rectPool.lastElement();
		rectPool.removeElementAt(rectPool.size() - 1);
		return r;
	}

	public static Rect newRect(int x, int y, int width, int height) {
		Rect r = obtainRect();
		r.set(x, y, width, height);
		return r;
	}

	public static void releaseRect(Rect r) {
		rectPool.addElement(r);
	}

	// cuts characters off the end until the text fits in maxWidth pixels
	public static void fitText(unnamed.Text text, int maxWidth, Font font) {
		while (text.length() > 0 && font.stringWidth(text) > maxWidth) {
			text.setLength(text.length() - 1);
		}
	}

	/**
	 * dest becomes the first maxChars characters of source; a cut one ends in '.' when abbreviate
	 * is set.
	 */
	public static void fitText(unnamed.Text source, unnamed.Text dest, int maxChars, boolean abbreviate) {
		String s = source.toString();
		if (s.length() > maxChars) {
			s = abbreviate ? s.substring(0, maxChars - 1) + "." : s.substring(0, maxChars);
		}
		dest.setLength(0);
		dest.append(s);
	}

	/**
	 * appends a 16.16 value rounded to the given number of decimals, with separator between the
	 * whole part and the decimals. For example, 12.25 with one decimal gives "12.3".
	 */
	public static void appendNumber(int value, int decimals, unnamed.Text separator, unnamed.Text dest) {
		int scale = 1;
		for (int i = 0; i < decimals; i++) {
			scale *= 10;
		}
		int scaled = (int) ((long) value * scale + 32768 >> 16);
		dest.appendInt(scaled / scale);
		if (decimals > 0) {
			dest.appendText(separator);
			String fraction = Integer.toString(scaled % scale + scale);
			dest.append(fraction.substring(1));
		}
	}

	// the digits of text as frames 0 to 9 of digits, left to right from x
	public static void drawNumber(Gfx g, Sprite digits, unnamed.Text text, int x, int y) {
		for (int i = 0; i < text.length(); i++) {
			int digit = text.charAt(i) - '0';
			if (digit >= 0 && digit <= 9) {
				digits.drawFrame(g, digit, x, y);
				x += digits.getFrameWidth(digit);
			}
		}
	}

	// arrows bob between their two frames every 256 ms
	public static int getArrowFrame() {
		return getTicks() >> 8 & 1;
	}

	public static Image loadImage(int id, boolean cached) {
		Image image = (Image) cache.get("i" + id);
		if (image == null) {
			try {
				image = Image.createImage(open("/res/" + id + ".png"));
			} catch (IOException e) {
				throw new RuntimeException(e.toString());
			}
			if (cached) {
				cache.put("i" + id, image);
			}
		}
		return image;
	}

	/**
	 * the image with its colours changed by the palette, whose rows are pairs of hex RRGGBB
	 * colours: every pixel of the first colour takes the second.
	 */
	public static Image loadPalettedImage(int imageId, int paletteId, boolean cached) {
		String key = "i" + imageId + "/" + paletteId;
		Image image = (Image) cache.get(key);
		if (image == null) {
			Image plain = loadImage(imageId, false);
			int[][] palette = readTable(open("/res/" + paletteId + ".pal"), 16);
			int[] pixels = new int[plain.getWidth() * plain.getHeight()];
			plain.getRGB(pixels, 0, plain.getWidth(), 0, 0, plain.getWidth(), plain.getHeight());
			for (int i = 0; i < pixels.length; i++) {
				for (int c = 0; c < palette.length; c++) {
					if ((pixels[i] & 0xFFFFFF) == palette[c][0]) {
						pixels[i] = pixels[i] & 0xFF000000 | palette[c][1];
						break;
					}
				}
			}
			image = Image.createRGBImage(pixels, plain.getWidth(), plain.getHeight(), true);
			if (cached) {
				cache.put(key, image);
			}
		}
		return image;
	}

	// paletteId -1 keeps the image's own colours
	public static Sprite loadSprite(int imageId, int paletteId, int dataId, boolean cached) {
		String key = "s" + imageId + "/" + paletteId + "/" + dataId;
		Sprite sprite = (Sprite) cache.get(key);
		if (sprite == null) {
			Image image = paletteId == -1 ? loadImage(imageId, cached)
					: loadPalettedImage(imageId, paletteId, cached);
			sprite = new Sprite(image, readTable(open("/res/" + dataId + ".spr"), 10));
			if (cached) {
				cache.put(key, sprite);
			}
		}
		return sprite;
	}

	// each call gives a sprite of its own, as each keeps its own animation state
	public static AnimatedSprite loadAnimation(int id, boolean cached) {
		int[][] data = (int[][]) cache.get("a" + id);
		if (data == null) {
			data = readTable(open("/res/" + id + ".ani"), 10);
			if (cached) {
				cache.put("a" + id, data);
			}
		}
		return new AnimatedSprite(data);
	}

	/**
	 * a sound that cannot be loaded or played on this phone leaves its slot empty, and the game
	 * goes on silent.
	 */
	public static void loadSound(int resourceId, int slot, int type) {
		try {
			sounds[slot] = Manager.createPlayer(open("/res/" + resourceId + ".wav"), "audio/x-wav");
			sounds[slot].realize();
		} catch (Exception e) {
			sounds[slot] = null;
		}
	}

	public static boolean isSoundLoaded(int slot) {
		return sounds[slot] != null;
	}

	public static void preloadResource(int id) {
		cache.put("b" + id, loadBytes(id));
	}

	public static DataInputStream openResource(int id) {
		byte[] bytes = (byte[]) cache.get("b" + id);
		if (bytes != null) {
			return new DataInputStream(new java.io.ByteArrayInputStream(bytes));
		}
		return new DataInputStream(open("/res/" + id + ".dat"));
	}

	public static byte[] loadBytes(int id) {
		try {
			return readAll(openResource(id));
		} catch (IOException e) {
			throw new RuntimeException(e.toString());
		}
	}

	/**
	 * Loads the league data file id (League.getDataFile) unless it is loaded already.
	 */
	public static void loadLeagueData(int id) {
		League.loadData(id);
	}

	/**
	 * Keeps a season (MatchData.buildResult, its first byte the game mode) as the one record of the
	 * record store "season" + mode. null stores nothing.
	 */
	public static void storeResult(byte[] result) {
		if (result == null) {
			return;
		}
		try {
			writeRecord("season" + result[0], result);
		} catch (RecordStoreException e) {
		}
	}

	// the one record of a record store, or null when there is no such store or it is empty
	static byte[] readRecord(String name) throws RecordStoreException {
		RecordStore store;
		try {
			store = RecordStore.openRecordStore(name, false);
		} catch (RecordStoreNotFoundException e) {
			return null;
		}
		byte[] record = store.getNumRecords() > 0 ? store.getRecord(1) : null;
		store.closeRecordStore();
		return record;
	}

	// makes record the one record of a record store
	static void writeRecord(String name, byte[] record) throws RecordStoreException {
		RecordStore store = RecordStore.openRecordStore(name, true);
		if (store.getNumRecords() == 0) {
			store.addRecord(record, 0, record.length);
		} else {
			store.setRecord(1, record, 0, record.length);
		}
		store.closeRecordStore();
	}

	public static void clearCache() {
		cache.clear();
	}

	public static void collectGarbage() {
		System.gc();
	}

	private static InputStream open(String name) {
		InputStream in = Util.class.getResourceAsStream(name);
		if (in == null) {
			throw new RuntimeException("missing resource " + name);
		}
		return in;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	/**
	 * the numbers of a text resource, one array per line that has any, up to the end of the stream,
	 * which is closed. Numbers are separated by spaces, tabs or commas, and '#' starts a comment
	 * that runs to the end of its line.
	 */
	static int[][] readTable(InputStream in, int radix) {
		String text;
		try {
			text = new String(readAll(in), "UTF-8");
		} catch (IOException e) {
			throw new RuntimeException(e.toString());
		}
		Vector rows = new Vector();
		Vector row = new Vector();
		int start = -1;
		boolean comment = false;
		for (int i = 0; i <= text.length(); i++) {
			char c = i < text.length() ? text.charAt(i) : '\n';
			if (c == '#') {
				comment = true;
			} else if (c == '\n') {
				comment = false;
			}
			boolean separator = comment || c == '#' || c == ' ' || c == '\t' || c == ',' || c == '\r' || c == '\n';
			if (!separator && start < 0) {
				start = i;
			} else if (separator && start >= 0) {
				row.addElement(new Integer(Integer.parseInt(text.substring(start, i), radix)));
				start = -1;
			}
			if (c == '\n' && !row.isEmpty()) {
				int[] numbers = new int[row.size()];
				for (int n = 0; n < numbers.length; n++) {
					numbers[n] = ((Integer) row.elementAt(n)).intValue();
				}
				rows.addElement(numbers);
				row.removeAllElements();
			}
		}
		int[][] table = new int[rows.size()][];
		rows.copyInto(table);
		return table;
	}
}
