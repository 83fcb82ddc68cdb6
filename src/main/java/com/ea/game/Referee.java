package com.ea.game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Referee {
	public static void init(MatchData data) {
	}

	public static void reset(Ball ball) {
	}

	public static void save(DataOutputStream out) throws IOException {
	}

	public static void load(DataInputStream in) throws IOException {
	}

	public static Player[] startPeriod(int matchDuration, int clock) {
		return new Player[2];
	}

	public static int getPeriod() {
		return 0;
	}

	public static int getTimeRemaining() {
		return 0;
	}

	public static int getExtraTime() {
		return 0;
	}

	public static void update(int dt, int clock) {
	}

	public static int getAttackingSide() {
		return -1;
	}

	public static boolean isMatchComplete() {
		return false;
	}

	public static void dispose() {
	}

	public static int getFoulPlayerId() {
		return 0;
	}

	public static int getFoulType() {
		return 0;
	}

	public static int getSetPieceCount() {
		return 0;
	}

	public static void startKickoff() {
	}

	public static int getKickoffPlayerId() {
		return 1;
	}

	public static void kickoffTaken(int side, int clock) {
	}

	public static boolean isShootout() {
		return false;
	}

	public static void advanceShootout() {
	}

	public static void shootoutKick(boolean byUser, int clock) {
	}

	public static boolean pollSubstitution(int[] ids) {
		return false;
	}

	public static int pollGoalTeam() {
		return -1;
	}

	public static int getPendingChanges() {
		return 0;
	}

}
