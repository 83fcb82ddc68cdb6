package com.ea.game;

import static com.ea.game.TestHost.get;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * The page behind main menu item 4, keyed through GameCanvas as the phone keys it.
 */
public class ModuleTest {
	// the action of the main menu's fourth row
	private static int fourthItem() throws Exception {
		return ((Menu) get(GameScreen.class, "mainMenu")).values[3 * 7 + 1];
	}

	private static void press(GameCanvas canvas, int keyCode) {
		canvas.keyPressed(keyCode);
		canvas.keyReleased(keyCode);
		canvas.step(0);
	}

	private static int[] shot() {
		Image image = Image.createImage(128, 160);
		Gfx g = new Gfx();
		g.setGraphics(image.getGraphics());
		GameScreen.render(g);
		int[] rgb = new int[128 * 160];
		image.getRGB(rgb, 0, 128, 0, 0, 128, 160);
		return rgb;
	}

	@Test
	public void itemFourShowsThePageScrollsItAndBackReturnsToTheMenu() throws Exception {
		GameCanvas canvas = TestHost.startGame();
		GameCanvas.setLanguage(0);
		// a start with a language asks about sound first
		canvas.begin();
		press(canvas, Canvas.KEY_NUM2);
		press(canvas, Canvas.KEY_NUM5);
		GameScreen.changeScene(2);
		for (int i = 0; i < 3; i++) {
			press(canvas, Canvas.KEY_NUM8);
		}
		press(canvas, Canvas.KEY_NUM5);
		assertEquals(1, get(GameScreen.class, "subScene"));
		int[] top = shot();
		// up at the top stays; down moves the page and up brings it back
		press(canvas, Canvas.KEY_NUM2);
		assertArrayEquals(top, shot());
		press(canvas, Canvas.KEY_NUM8);
		assertFalse(Arrays.equals(top, shot()));
		press(canvas, Canvas.KEY_NUM2);
		assertArrayEquals(top, shot());
		press(canvas, -7);
		assertEquals(0, get(GameScreen.class, "subScene"));
		assertEquals(4, fourthItem());
		// confirm ends the page too
		GameScreen.refreshScene(1);
		press(canvas, Canvas.KEY_NUM5);
		assertEquals(0, get(GameScreen.class, "subScene"));
	}

	@Test
	public void aPageWithNoDataIsNotOffered() throws Exception {
		TestHost.startGame();
		Hashtable cache = (Hashtable) get(Util.class, "cache");
		cache.put("b271", new byte[0]);
		try {
			GameScreen.changeScene(2);
			assertEquals(5, fourthItem());
		} finally {
			cache.remove("b271");
		}
	}
}
