package com.ea.game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class GameCanvas extends Canvas {
	public static int screenWidth;
	public static int screenHeight;
	public static Object midlet;
	public static int soundBank = -1;
	public static int musicState;

	protected void paint(Graphics g) {
	}

	public static unnamed.Text getText(int id) {
		return new unnamed.Text();
	}

	public static unnamed.Text getTextInto(int id, unnamed.Text dest) {
		return dest;
	}

	public static unnamed.Text getTextRaw(int id) {
		return new unnamed.Text();
	}

	public static Font getFont(int id) {
		return new Font();
	}

	public static int getSetting(int n) {
		return 0;
	}

	public static void setSetting(int n, int value) {
	}

	public static int getOption(int n) {
		return 0;
	}

	public static boolean isEnabled(int n) {
		return false;
	}

	public static int getLanguage() {
		return -1;
	}

	public static void setLanguage(int language) {
	}

	public static int getLanguageCount() {
		return 0;
	}

	public static void setGameMode(int mode) {
	}

	public static int getGameMode() {
		return 0;
	}

	public static void setInitialized(boolean initialized) {
	}

	public static void startMusic() {
	}

	public static void stopMusic() {
	}

	public static boolean isMusicPlaying() {
		return false;
	}

	public static void resumeMusic(boolean restart) {
	}

	public static void loadSound(int slot, int type) {
	}

	public static void playSound(int id) {
	}

	public static void playSound(int id, int loops) {
	}

	public static void prepareAudio() {
	}

	public static void stopSounds() {
	}

	public static void stopAll() {
	}

	public static void vibrate(int ms) {
	}

	public static void drawPanel(Gfx g, Rect r) {
	}

	public static void resetInput() {
	}

	public static void quit() {
	}

	public static void restartMatch() {
	}

	public static MatchEngine getActiveMatch() {
		return null;
	}

	public static void startMatch(int teamA, int teamB, int side, boolean sound, int durationMs) {
	}

	public void resetGame() {
	}

	public void onLoadComplete() {
	}
}
