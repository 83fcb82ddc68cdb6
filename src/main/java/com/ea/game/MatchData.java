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

	/**
	 * A complete match of game mode 1 or 2: the score goes into League's current fixture and the
	 * stats (one row of 18 ints per roster index of each team) into its players' season.
	 */
	public static void recordResult(int scoreA, int scoreB, int[][] statsA, int[][] statsB) {
		League.recordMatch(scoreA, scoreB, statsA, statsB);
	}

	/**
	 * The season of game mode 1 or 2 as bytes for Util.storeResult; game mode 0 keeps nothing.
	 */
	public static byte[] buildResult(int mode) {
		return mode > 0 ? League.save() : null;
	}

	/**
	 * After the result is stored and the season loaded again: the season moves on and is saved.
	 */
	public static void advanceStage() {
		League.advance();
	}
}
