package com.ea.game;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class Util {
	public static int currentTime() {
		return 0;
	}

	public static int getTicks() {
		return 0;
	}

	public static int random(int n) {
		return 0;
	}

	public static void seedRandom(int seed) {
	}

	public static int toFixed(int value) {
		return 0;
	}

	public static int fromFixed(int value) {
		return 0;
	}

	public static int roundFixed(int value) {
		return 0;
	}

	public static int mul(int a, int b) {
		return 0;
	}

	public static int div(int a, int b) {
		return 0;
	}

	public static int clamp(int value, int low, int high) {
		return 0;
	}

	public static int dot(Vec3 a, Vec3 b) {
		return 0;
	}

	public static boolean hasFlag(int bits, int bit) {
		return false;
	}

	public static int setFlag(int bits, int bit, boolean on) {
		return 0;
	}

	public static Vec3 obtainVec() {
		return new Vec3();
	}

	public static void releaseVec(Vec3 v) {
	}

	public static Rect obtainRect() {
		return new Rect();
	}

	public static Rect newRect(int x, int y, int width, int height) {
		return new Rect();
	}

	public static void releaseRect(Rect r) {
	}

	public static void fitText(unnamed.Text text, int maxWidth, Font font) {
	}

	public static void fitText(unnamed.Text source, unnamed.Text dest, int maxChars, boolean flag) {
	}

	public static void appendNumber(int value, int decimals, unnamed.Text separator, unnamed.Text dest) {
	}

	public static void drawNumber(Gfx g, Sprite digits, unnamed.Text text, int x, int y) {
	}

	public static int getArrowFrame() {
		return 0;
	}

	public static Image loadImage(int id, boolean cached) {
		return null;
	}

	public static Image loadPalettedImage(int imageId, int paletteId, boolean cached) {
		return null;
	}

	public static Sprite loadSprite(int imageId, int paletteId, int dataId, boolean cached) {
		return new Sprite();
	}

	public static AnimatedSprite loadAnimation(int id, boolean cached) {
		return new AnimatedSprite();
	}

	public static void loadSound(int resourceId, int slot, int type) {
	}

	public static boolean isResourceLoaded(int slot) {
		return false;
	}

	public static void preloadResource(int id) {
	}

	public static DataInputStream openResource(int id) {
		return null;
	}

	public static byte[] loadBytes(int id) {
		return null;
	}

	/**
	 * Loads the league data file id (League.getDataFile) unless it is loaded already.
	 */
	public static void loadFile(int id) {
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
			RecordStore store = RecordStore.openRecordStore("season" + result[0], true);
			if (store.getNumRecords() == 0) {
				store.addRecord(result, 0, result.length);
			} else {
				store.setRecord(1, result, 0, result.length);
			}
			store.closeRecordStore();
		} catch (RecordStoreException e) {
		}
	}

	public static void clearCache() {
	}

	public static void collectGarbage() {
	}
}
