/*
 * Mutable pixel rectangle, filled in place by set or copy so callers such as ParticleSystem can
 * reuse one instance.
 */
package com.ea.game;

public class Rect {
	public int x;
	public int y;
	public int width;
	public int height;

	public void set(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public void copy(Rect source) {
		set(source.x, source.y, source.width, source.height);
	}
}
