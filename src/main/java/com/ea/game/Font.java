package com.ea.game;

import javax.microedition.lcdui.Graphics;

/**
 * one of the game's fonts, drawn with a font of the phone in one colour. y is the top edge.
 */
public class Font {
	private javax.microedition.lcdui.Font font;
	private int color;

	public Font(javax.microedition.lcdui.Font font, int color) {
		this.font = font;
		this.color = color;
	}

	public void draw(Gfx g, unnamed.Text text, int x, int y) {
		Graphics graphics = g.getGraphics();
		graphics.setFont(font);
		graphics.setColor(color);
		graphics.drawString(text.toString(), x, y, Graphics.TOP | Graphics.LEFT);
	}

	public int stringWidth(unnamed.Text text) {
		return font.stringWidth(text.toString());
	}

	public int getHeight() {
		return font.getHeight();
	}

	public Object getFontHandle() {
		return font;
	}
}
