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
		int start = 0;
		while (start <= page.length()) {
			int end = page.indexOf('\n', start);
			if (end < 0) {
				end = page.length();
			}
			wrap(page.substring(start, end).trim(), (javax.microedition.lcdui.Font) fonts[start == 0 ? 0 : 1]);
			if (start == 0) {
				headingLines = lines.size();
			}
			start = end + 1;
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
			g.drawString((String) lines.elementAt(i), MARGIN, y, Graphics.TOP | Graphics.LEFT);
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

	// adds the paragraph as lines no wider than the screen, broken at spaces where there are any
	private void wrap(String text, javax.microedition.lcdui.Font font) {
		int room = width - MARGIN * 2;
		while (font.stringWidth(text) > room) {
			int cut = text.length();
			while (font.stringWidth(text.substring(0, cut)) > room) {
				int space = text.lastIndexOf(' ', cut - 1);
				cut = space > 0 ? space : cut - 1;
			}
			lines.addElement(text.substring(0, cut));
			text = text.substring(cut).trim();
		}
		lines.addElement(text);
	}
}
