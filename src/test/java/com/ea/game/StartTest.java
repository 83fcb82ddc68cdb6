/*
 * With the settings store gone, a start opens on scene 15. Key 5 there sets language 0 and shows
 * scene 0 with an overlay, and the next start goes straight to scene 0.
 */
package com.ea.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class StartTest {
	private static int scene() throws Exception {
		return ((Integer) TestHost.get(null, "currentScene")).intValue();
	}

	private static void press(GameCanvas canvas, int keyCode, int time) {
		canvas.keyPressed(keyCode);
		canvas.keyReleased(keyCode);
		canvas.step(time);
	}

	@Test
	public void firstStartAsksLanguageThenSoundAndSecondOnlySound() throws Exception {
		TestHost.startGame();
		RecordStore.deleteRecordStore("settings");
		GameCanvas canvas = TestHost.startGame();
		assertEquals(15, scene());
		press(canvas, Canvas.KEY_NUM5, 0);
		assertEquals(0, GameCanvas.getLanguage());
		assertEquals(0, scene());
		assertTrue(GameScreen.isOverlayShown());
		// Keys -1 then -5 answer the overlay, leaving setting 7 at 1 and scene 1.
		press(canvas, -1, 10);
		press(canvas, -5, 20);
		assertEquals(1, scene());
		assertEquals(1, GameCanvas.getSetting(7));
		// Steps every 500, up to 7000, until scene 1 gives way to scene 2.
		for (int time = 20; scene() == 1 && time < 7000; time += 500) {
			canvas.step(time);
		}
		assertEquals(2, scene());
		canvas = TestHost.startGame();
		assertEquals(0, scene());
		assertTrue(GameScreen.isOverlayShown());
	}
}
