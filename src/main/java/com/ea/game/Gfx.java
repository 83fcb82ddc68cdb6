package com.ea.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * drawing on the phone's Graphics. Colours are 0xAARRGGBB and drawn opaque. A transform of
 * Integer.MIN_VALUE mirrors horizontally and 0x40000000 flips vertically; a transformed image or
 * region is drawn with its left edge at x, as a plain one would be.
 */
public class Gfx {
	private Graphics graphics;
	private int[] clipStack = new int[64];
	private int clipDepth;

	// a new frame starts with an empty clip stack, so a save left unrestored is dropped here
	public void setGraphics(Graphics graphics) {
		this.graphics = graphics;
		clipDepth = 0;
	}

	public Graphics getGraphics() {
		return graphics;
	}

	public void fillRect(Rect r, int argb) {
		graphics.setColor(argb);
		if (r == null) {
			graphics.fillRect(graphics.getClipX(), graphics.getClipY(), graphics.getClipWidth(),
					graphics.getClipHeight());
		} else {
			graphics.fillRect(r.x, r.y, r.width, r.height);
		}
	}

	public void fillBordered(Rect r, int fill, int border) {
		fillRect(r, fill);
		graphics.setColor(border);
		graphics.drawRect(r.x, r.y, r.width - 1, r.height - 1);
	}

	// from argbTop at the top row to argbBottom at the bottom row
	public void fillGradient(Rect r, int argbTop, int argbBottom) {
		for (int i = 0; i < r.height; i++) {
			int color = 0;
			for (int shift = 0; shift < 24; shift += 8) {
				int a = argbTop >> shift & 255;
				int b = argbBottom >> shift & 255;
				color |= a + (b - a) * i / Math.max(r.height - 1, 1) << shift;
			}
			drawLine(r.x, r.y + i, r.x + r.width - 1, r.y + i, color);
		}
	}

	public void drawLine(int x1, int y1, int x2, int y2, int argb) {
		graphics.setColor(argb);
		graphics.drawLine(x1, y1, x2, y2);
	}

	public void plot(int x, int y, int argb) {
		graphics.setColor(argb);
		graphics.fillRect(x, y, 1, 1);
	}

	public void drawImage(Image image, int x, int y) {
		graphics.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
	}

	public void drawImageTransformed(Image image, int x, int y, int transform) {
		drawRegionTransformed(image, x, y, image.getWidth(), image.getHeight(), 0, 0, transform);
	}

	public void drawRegion(Image image, int x, int y, int w, int h, int srcX, int srcY) {
		drawRegionTransformed(image, x, y, w, h, srcX, srcY, 0);
	}

	// the region is cut to the image, so a wider request draws only what the image has
	public void drawRegionTransformed(Image image, int x, int y, int w, int h, int srcX, int srcY,
			int transform) {
		w = Math.min(w, image.getWidth() - srcX);
		h = Math.min(h, image.getHeight() - srcY);
		if (w <= 0 || h <= 0) {
			return;
		}
		int mode = javax.microedition.lcdui.game.Sprite.TRANS_NONE;
		if (transform == Integer.MIN_VALUE) {
			mode = javax.microedition.lcdui.game.Sprite.TRANS_MIRROR;
		} else if (transform == 0x40000000) {
			mode = javax.microedition.lcdui.game.Sprite.TRANS_MIRROR_ROT180;
		} else if (transform == (Integer.MIN_VALUE | 0x40000000)) {
			mode = javax.microedition.lcdui.game.Sprite.TRANS_ROT180;
		}
		graphics.drawRegion(image, srcX, srcY, w, h, mode, x, y, Graphics.TOP | Graphics.LEFT);
	}

	public void translate(int dx, int dy) {
		graphics.translate(dx, dy);
	}

	public void saveClip() {
		clipStack[clipDepth++] = graphics.getClipX();
		clipStack[clipDepth++] = graphics.getClipY();
		clipStack[clipDepth++] = graphics.getClipWidth();
		clipStack[clipDepth++] = graphics.getClipHeight();
	}

	// narrows the clip to r and returns true when something is left to draw; otherwise the clip
	// stays as it was and false is returned
	public boolean clipRect(Rect r) {
		int left = Math.max(r.x, graphics.getClipX());
		int top = Math.max(r.y, graphics.getClipY());
		int right = Math.min(r.x + r.width, graphics.getClipX() + graphics.getClipWidth());
		int bottom = Math.min(r.y + r.height, graphics.getClipY() + graphics.getClipHeight());
		if (right <= left || bottom <= top) {
			return false;
		}
		graphics.setClip(left, top, right - left, bottom - top);
		return true;
	}

	public void setClip(Rect r) {
		graphics.setClip(r.x, r.y, r.width, r.height);
	}

	public void restoreClip() {
		clipDepth -= 4;
		graphics.setClip(clipStack[clipDepth], clipStack[clipDepth + 1], clipStack[clipDepth + 2],
				clipStack[clipDepth + 3]);
	}
}
