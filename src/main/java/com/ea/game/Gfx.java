package com.ea.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Gfx {
	public Graphics getGraphics() {
		return null;
	}

	public void fillRect(Rect r, int argb) {
	}

	public void fillBordered(Rect r, int fill, int border) {
	}

	public void fillGradient(Rect r, int argbA, int argbB) {
	}

	public void drawLine(int x1, int y1, int x2, int y2, int argb) {
	}

	public void plot(int x, int y, int argb) {
	}

	public void drawImage(Image image, int x, int y) {
	}

	public void drawImageTransformed(Image image, int x, int y, int transform) {
	}

	public void drawRegion(Image image, int x, int y, int w, int h, int srcX, int srcY) {
	}

	public void drawRegionTransformed(Image image, int x, int y, int w, int h, int srcX, int srcY,
			int transform) {
	}

	public void translate(int dx, int dy) {
	}

	public void saveClip() {
	}

	public boolean clipRect(Rect r) {
		return false;
	}

	public void setClip(Rect r) {
	}

	public void restoreClip() {
	}
}
