/*
 * Runs the game's canvas through the MIDlet lifecycle: built and started once, hidden on pause,
 * shown again on resume, and stopped on destroy.
 */
package com.ea.game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * the start: shows the game's canvas and runs its loop.
 */
public class GameMIDlet extends MIDlet {
	private GameCanvas canvas;

	protected void startApp() {
		// The platform calls startApp again after pauseApp, so an existing canvas is only shown
		// again rather than rebuilt.
		if (canvas != null) {
			canvas.show();
			return;
		}
		GameCanvas.midlet = this;
		canvas = new GameCanvas();
		canvas.start();
		Display.getDisplay(this).setCurrent(canvas);
	}

	protected void pauseApp() {
		canvas.hide();
	}

	protected void destroyApp(boolean unconditional) {
		canvas.stop();
	}
}
