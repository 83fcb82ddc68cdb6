package com.ea.game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Team {
	public void setupPlayer(MatchData data, Ball ball, int slot, int side) {
	}

	public void init(int teamId, int side, Team opponent) {
	}

	public Player getPlayer(int index) {
		return null;
	}

	public Player getByRole(int role) {
		return null;
	}

	public int getTeamId() {
		return 0;
	}

	public int getSide() {
		return 0;
	}

	public TeamInfo getInfo() {
		return null;
	}

	public PlayerInfo findInfo(int playerId) {
		return null;
	}

	public PlayerInfo getPlayerById(short playerId) {
		return null;
	}

	public short[] getStarters() {
		return new short[5];
	}

	public short[] getBench() {
		return new short[0];
	}

	public void setLineup(int starter, int bench, boolean apply) {
	}

	public void substitute(int slot) {
	}

	public int getSubstituteCount() {
		return 0;
	}

	public int getScore() {
		return 0;
	}

	public int getFoulCount() {
		return 0;
	}

	public int[][] getStats() {
		return null;
	}

	public void getPlayerStats(int index, int[] out) {
	}

	public int getAttitude() {
		return 0;
	}

	public void setAttitude(int value) {
	}

	public int getPressure() {
		return 0;
	}

	public void setPressure(int value) {
	}

	public boolean attacksRight() {
		return false;
	}

	public void applyTactic(int tactic, Ball ball, int time) {
	}

	public int getTacticIndex() {
		return 0;
	}

	public boolean isPositioning() {
		return false;
	}

	public int getMarker(int index, Vec3 out) {
		return -1;
	}

	public int indexOfMarker(Player player) {
		return -1;
	}

	public int getPriority(int slot) {
		return 0;
	}

	public int getForcedPassTarget() {
		return -1;
	}

	public void resetFrame() {
	}

	public void update(Player selected, Ball ball, int clock, int dtMs, int dtFixed) {
	}

	public void postUpdate(int clock, int dtFixed) {
	}

	public void save(DataOutputStream out) throws IOException {
	}

	public void load(DataInputStream in) throws IOException {
	}

	public void dispose() {
	}
}
