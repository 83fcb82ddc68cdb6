package com.ea.game;

public class Font {
	public void draw(Gfx g, unnamed.Text text, int x, int y) {
	}

	public int stringWidth(unnamed.Text text) {
		return 0;
	}

	public int getHeight() {
		return 0;
	}

	public Object getFontHandle() {
		return null;
	}
}
