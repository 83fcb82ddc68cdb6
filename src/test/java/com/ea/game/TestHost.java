package com.ea.game;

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

	// a start of the game as GameMIDlet makes it, without the loop thread: tests call step
	public static GameCanvas startGame() {
		if (running == null) {
			Headless.main(new String[] { "--appclassloader", "system", "--resizableDevice", "128", "160", "--propertiesjad", "game.jad",
					TestHost.class.getName() });
		}
		GameCanvas.midlet = running;
		GameCanvas canvas = new GameCanvas();
		canvas.begin();
		return canvas;
	}
}
