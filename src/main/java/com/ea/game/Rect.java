package com.ea.game;

public class Rect {
	public int x;
	public int y;
	public int width;
	public int height;

	public void set(int x, int y, int width, int height) {
	}

	public void copy(Rect source) {
	}
}
