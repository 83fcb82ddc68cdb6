package com.ea.game;

import java.io.DataInputStream;

/**
 * court positions, read from a plain text resource of whole numbers where '#' starts a comment
 * that runs to the end of the line. The first number is the formation count. Each formation holds
 * five spots of x, z in cm, taken towards the basket at +x, and a pass priority where 0 is best.
 * The numbers after the formations are the table's settings.
 */
public class PlayTable {
	private int[] values;
	private int settings;

	public PlayTable(DataInputStream in) {
		values = readNumbers(in);
		settings = 1 + values[0] * 15;
	}

	// spot slot of formation f, mirrored in x for a team that attacks to the left
	public void getSpot(int f, int slot, boolean right, Vec3 out) {
		int i = 1 + f * 15 + slot * 3;
		int x = (values[i] << 16) / 100;
		out.set(right ? x : -x, 0, (values[i + 1] << 16) / 100);
	}

	public int getPriority(int f, int slot) {
		return values[3 + f * 15 + slot * 3];
	}

	public int getSetting(int n) {
		return values[settings + n];
	}

	// every number of the stream, in the plain text format of Util.readTable, line after line
	static int[] readNumbers(DataInputStream in) {
		int[][] rows = Util.readTable(in, 10);
		int count = 0;
		for (int r = 0; r < rows.length; r++) {
			count += rows[r].length;
		}
		int[] numbers = new int[count];
		count = 0;
		for (int r = 0; r < rows.length; r++) {
			System.arraycopy(rows[r], 0, numbers, count, rows[r].length);
			count += rows[r].length;
		}
		return numbers;
	}
}
