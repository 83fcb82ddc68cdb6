/*
 * Checks helpers loaded through Util: a once-played animation that finishes, a recoloured palette
 * image, and a mirrored sprite drawn into a 20 by 10 image.
 */
package com.ea.game;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class SpriteTest {
	@Test
	public void onceAnimationFinishesAndLoopingOneGoesOn() {
		TestHost.startGame();
		AnimatedSprite hud = Util.loadAnimation(1812, false);
		// Started at 1000, it is still running at 1299 and finished by 1600; start(0, 0) still
		// runs at 5000.
		hud.start(1, 1000);
		hud.update(1299);
		assertEquals(false, hud.isFinished());
		hud.update(1600);
		assertEquals(true, hud.isFinished());
		hud.start(0, 0);
		hud.update(5000);
		assertEquals(false, hud.isFinished());
	}

	@Test
	public void paletteRecoloursAndMirrorEndsAtX() {
		TestHost.startGame();
		int[] pixel = new int[1];
		Util.loadPalettedImage(274, 781, false).getRGB(pixel, 0, 1, 0, 0, 1, 1);
		assertEquals(0xC08040, pixel[0] & 0xFFFFFF);
		Util.loadPalettedImage(273, 513, false).getRGB(pixel, 0, 1, 0, 0, 1, 1);
		assertEquals(false, (pixel[0] & 0xFFFFFF) == 0x808080);
		Image canvas = Image.createImage(20, 10);
		Gfx g = new Gfx();
		g.setGraphics(canvas.getGraphics());
		g.fillRect(null, -16777216);
		Rect nothing = new Rect();
		nothing.set(30, 30, 5, 5);
		g.saveClip();
		assertEquals(false, g.clipRect(nothing));
		// Drawn at x 5 with the Integer.MIN_VALUE transform, the sprite fills columns 9 to 14
		// yellow on the black top row, leaving 8 and 15 black.
		Util.loadSprite(1298, -1, 1299, false).drawFrameTransformed(g, 5, 15, 0, Integer.MIN_VALUE);
		int[] row = new int[20];
		canvas.getRGB(row, 0, 20, 0, 0, 20, 1);
		assertEquals(0, row[8] & 0xFFFFFF);
		assertEquals(0xFFFF00, row[9] & 0xFFFFFF);
		assertEquals(0xFFFF00, row[14] & 0xFFFFFF);
		assertEquals(0, row[15] & 0xFFFFFF);
	}
}
