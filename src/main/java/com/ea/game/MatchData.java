package com.ea.game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * the set-up of one match, made by GameCanvas.startMatch, and the header of a saved match.
 */
public class MatchData {
	static MatchData current;
	final int teamA;
	final int teamB;
	final int side;
	final boolean hints;
	final int duration;

	public MatchData(int teamA, int teamB, int side, boolean hints, int duration) {
		this.teamA = teamA;
		this.teamB = teamB;
		this.side = side;
		this.hints = hints;
		this.duration = duration;
		current = this;
	}

	// the set-up reaches the engine once the teams exist. Without hints every hint counts as shown.
	public static void prepare() {
		MatchEngine.setMatchDuration(current.duration);
		if (!current.hints) {
			MatchEngine.markAllHintsShown();
		}
	}

	/**
	 * six ints: the set-up's side, hints and duration, then the two team ids and the match type.
	 */
	public static void writeHeader(DataOutputStream out, int teamA, int teamB, int matchType) throws IOException {
		out.writeInt(current.side);
		out.writeInt(current.hints ? 1 : 0);
		out.writeInt(current.duration);
		out.writeInt(teamA);
		out.writeInt(teamB);
		out.writeInt(matchType);
	}

	public static int[] readHeader(DataInputStream in) throws IOException {
		int[] values = new int[6];
		for (int i = 0; i < 6; i++) {
			values[i] = in.readInt();
		}
		return values;
	}

	public static void recordResult(int scoreA, int scoreB, int[][] statsA, int[][] statsB) {
	}

	public static byte[] buildResult(int mode) {
		return null;
	}

	public static void advanceStage() {
	}
}
