package com.ea.game;

import java.io.DataInputStream;

/**
 * how a kind of player moves, or how a kind of shot flies, as whole numbers in the plain text
 * format of PlayTable. Set A (resources 261..264) is one table per build: guards, wings, forwards
 * and centres. Set B (265..267) is one table per shot value: free throws, twos and threes.
 */
public class MotionTable {
	private int[] values;

	public MotionTable(DataInputStream in) {
		values = PlayTable.readNumbers(in);
	}

	public int get(int index) {
		return values[index];
	}
}
