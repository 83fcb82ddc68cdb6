package com.ea.game;

import javax.microedition.lcdui.Image;

/**
 * numbered frames cut from one image. A frame is made of pieces: parts of the image, each drawn
 * at its own offset from the frame's corner.
 */
public class Sprite {
	public int frameCount;
	// width and height of frame f at 2f and 2f + 1
	public int[] frameSizes;
	public boolean highlighted;
	private Image image;
	// per frame: six ints per piece, source x, y, width, height and offset x, y
	private int[][] pieces;

	// each row of data is one frame: width, height, then six ints per piece
	public Sprite(Image image, int[][] data) {
		this.image = image;
		frameCount = data.length;
		frameSizes = new int[frameCount << 1];
		pieces = new int[frameCount][];
		for (int f = 0; f < frameCount; f++) {
			frameSizes[f << 1] = data[f][0];
			frameSizes[(f << 1) + 1] = data[f][1];
			pieces[f] = new int[data[f].length - 2];
			System.arraycopy(data[f], 2, pieces[f], 0, pieces[f].length);
		}
	}

	public int getFrameWidth(int frame) {
		return frameSizes[frame << 1];
	}

	public int getFrameHeight(int frame) {
		return frameSizes[(frame << 1) + 1];
	}

	public int getFrameX(int frame, int part) {
		return pieces[frame][part * 6 + 4];
	}

	public int getFrameY(int frame, int part) {
		return pieces[frame][part * 6 + 5];
	}

	public void drawFrame(Gfx g, int frame, int x, int y) {
		int[] p = pieces[frame];
		for (int i = 0; i < p.length; i += 6) {
			g.drawRegion(image, x + p[i + 4], y + p[i + 5], p[i + 2], p[i + 3], p[i], p[i + 1]);
		}
	}

	/**
	 * a mirrored frame has its right edge at x, and a flipped one its bottom edge at y.
	 */
	public void drawFrameTransformed(Gfx g, int frame, int x, int y, int transform) {
		int[] p = pieces[frame];
		for (int i = 0; i < p.length; i += 6) {
			int px = (transform & Integer.MIN_VALUE) != 0 ? x - p[i + 4] - p[i + 2] : x + p[i + 4];
			int py = (transform & 0x40000000) != 0 ? y - p[i + 5] - p[i + 3] : y + p[i + 5];
			g.drawRegionTransformed(image, px, py, p[i + 2], p[i + 3], p[i], p[i + 1], transform);
		}
	}
}
