package com.ea.game;

/**
 * a point or offset in 16.16 world units. y is the height.
 */
public class Vec3 {
	public int x;
	public int y;
	public int z;

	public void set(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void copy(Vec3 source) {
		set(source.x, source.y, source.z);
	}

	public void setDifference(Vec3 a, Vec3 b) {
		set(a.x - b.x, a.y - b.y, a.z - b.z);
	}

	public void add(Vec3 v) {
		set(x + v.x, y + v.y, z + v.z);
	}

	public void subtract(Vec3 v) {
		set(x - v.x, y - v.y, z - v.z);
	}

	// the squares are 32.32 values, so their root is 16.16 again
	public int magnitude() {
		return (int) Math.sqrt((long) x * x + (long) y * y + (long) z * z);
	}

	public int horizontalLength() {
		return (int) Math.sqrt((long) x * x + (long) z * z);
	}
}
