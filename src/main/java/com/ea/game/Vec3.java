package com.ea.game;

public class Vec3 {
	public int x;
	public int y;
	public int z;

	public void set(int x, int y, int z) {
	}

	public void copy(Vec3 source) {
	}

	public void setDifference(Vec3 a, Vec3 b) {
	}

	public void add(Vec3 v) {
	}

	public void subtract(Vec3 v) {
	}

	public int magnitude() {
		return 0;
	}

	public int horizontalLength() {
		return 0;
	}
}
