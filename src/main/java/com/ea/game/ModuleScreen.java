package com.ea.game;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The page behind main menu item 4. Its data is resource 271, plain UTF-8 text: the first line is
 * the heading, drawn in font 0, and every other line is a paragraph in font 1 (an empty line leaves
 * a gap). Paragraphs are wrapped at spaces to the screen width. Up and down scroll a line at a
 * time; back finishes the page (handleKey gives 1) and confirm ends it. Keys come as GameCanvas
 * hands them on, so the soft keys are still 15 (left, confirm) and 16 (right, back).
 */
public class ModuleScreen extends unnamed.Module {
	private static final int MARGIN = 4;
	private int width;
	private int height;
	private byte[] data;
	private Object[] fonts;
	private Vector lines;
	private int headingLines;
	private int top;
	private boolean ended;

	public ModuleScreen(int width, int height) {
		setSize(width, height);
	}

	// a page with no data is not offered
	public boolean isAvailable() {
		return data != null && data.length > 0;
	}

	public boolean isActive() {
		return isAvailable() && !ended;
	}

	public byte handleKey(int key) {
		switch (key) {
		case 2:
			if (top > 0) {
				top--;
			}
			break;
		case 3:
			// the page stops once its last line is on screen
			if (heightFrom(top) > height - MARGIN * 2) {
				top++;
			}
			break;
		case 1:
		case 14:
		case 15:
			ended = true;
			break;
		case 13:
		case 16:
			return 1;
		}
		return 0;
	}

	// opens the page at its top, laid out in the current data, size and fonts
	public void reset() {
		top = 0;
		ended = false;
		lines = new Vector();
		headingLines = 0;
		if (!isAvailable()) {
			return;
		}
		String page;
		try {
			page = new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			page = new String(data);
		}
		int end = page.indexOf('\n');
		if (end < 0) {
			end = page.length();
		}
		TextBox.wrap(page.substring(0, end), measure(0), width - MARGIN * 2, lines);
		headingLines = lines.size();
		if (end < page.length()) {
			TextBox.wrap(page.substring(end + 1), measure(1), width - MARGIN * 2, lines);
		}
	}

	// nothing on the page moves between keys
	public void update() {
	}

	public void paint(Graphics g) {
		g.setClip(0, 0, width, height);
		g.setColor(0);
		g.fillRect(0, 0, width, height);
		g.setColor(0xFFFFFF);
		int y = MARGIN;
		for (int i = top; i < lines.size() && y < height; i++) {
			javax.microedition.lcdui.Font font = fontOf(i);
			g.setFont(font);
			g.drawString(lines.elementAt(i).toString(), MARGIN, y, Graphics.TOP | Graphics.LEFT);
			y += font.getHeight();
		}
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public void setFonts(Object[] fonts) {
		this.fonts = fonts;
	}

	private javax.microedition.lcdui.Font fontOf(int line) {
		return (javax.microedition.lcdui.Font) fonts[line < headingLines ? 0 : 1];
	}

	// the height of the lines from the given one to the end
	private int heightFrom(int line) {
		int h = 0;
		for (int i = line; i < lines.size(); i++) {
			h += fontOf(i).getHeight();
		}
		return h;
	}

	// font n of the module's fonts, for measuring the lines
	private Font measure(int n) {
		return new Font((javax.microedition.lcdui.Font) fonts[n], 0xFFFFFF);
	}
}
