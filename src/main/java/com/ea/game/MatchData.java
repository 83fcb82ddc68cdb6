package com.ea.game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class MatchData {
	public static void prepare() {
	}

	public static void writeHeader(DataOutputStream out, int teamA, int teamB, int matchType) throws IOException {
	}

	public static int[] readHeader(DataInputStream in) throws IOException {
		return new int[6];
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
