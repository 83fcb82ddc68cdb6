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

	public static void recordResult(int scoreA, int scoreB, int[][] statsA, int[][] statsB) {
	}

	public static byte[] buildResult(int mode) {
		return null;
	}

	public static void advanceStage() {
	}
}
