package com.ea.game;

import javax.microedition.lcdui.Graphics;

public class ModuleScreen extends unnamed.Module {
	public ModuleScreen(int width, int height) {
	}

	public boolean isAvailable() {
		return false;
	}

	public boolean isActive() {
		return false;
	}

	public byte handleKey(int key) {
		return 1;
	}

	public void reset() {
	}

	public void update() {
	}

	public void paint(Graphics g) {
	}

	public void setSize(int width, int height) {
	}

	public void setData(byte[] data) {
	}

	public void setFonts(Object[] fonts) {
	}
}
