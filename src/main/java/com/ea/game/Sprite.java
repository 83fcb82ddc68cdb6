package com.ea.game;

public class Sprite {
	public int frameCount;
	public int[] frameSizes;
	public boolean highlighted;

	public int getFrameWidth(int frame) {
		return 0;
	}

	public int getFrameHeight(int frame) {
		return 0;
	}

	public int getFrameX(int frame, int part) {
		return 0;
	}

	public int getFrameY(int frame, int part) {
		return 0;
	}

	public void drawFrame(Gfx g, int frame, int x, int y) {
	}

	public void drawFrameTransformed(Gfx g, int frame, int x, int y, int transform) {
	}
}
