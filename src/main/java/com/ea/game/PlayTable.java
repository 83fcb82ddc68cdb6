package com.ea.game;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * court positions, read from a plain text resource of whole numbers where '#' starts a comment
 * that runs to the end of the line. The first number is the formation count. Each formation holds
 * five spots of x, z in cm, taken towards the basket at +x, and a pass priority where 0 is best.
 * The numbers after the formations are the table's settings.
 */
public class PlayTable {
	private int[] values;
	private int settings;

	public PlayTable(DataInputStream in) throws IOException {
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

	/**
	 * reads every number up to the end of the stream and closes it. For example, "12 -5 # x" gives
	 * {12, -5}.
	 */
	static int[] readNumbers(DataInputStream in) throws IOException {
		int[] numbers = new int[256];
		int count = 0;
		int c = in.read();
		while (c >= 0) {
			if (c == '#') {
				while (c >= 0 && c != '\n') {
					c = in.read();
				}
			} else if (c == '-' || c >= '0' && c <= '9') {
				boolean negative = c == '-';
				int n = negative ? 0 : c - '0';
				while ((c = in.read()) >= '0' && c <= '9') {
					n = n * 10 + c - '0';
				}
				if (count == numbers.length) {
					int[] more = new int[count << 1];
					System.arraycopy(numbers, 0, more, 0, count);
					numbers = more;
				}
				numbers[count++] = negative ? -n : n;
				continue;
			}
			c = in.read();
		}
		in.close();
		int[] result = new int[count];
		System.arraycopy(numbers, 0, result, 0, count);
		return result;
	}
}
