package com.ea.game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Player {
	public static int[] iconFrames = new int[48];
	public AnimatedSprite sprite;

	// contract with match (COORDINATION.md): declarations only, court fills them
	public Player(Team team, Ball ball, int side, int slot) {
	}

	public void setInfo(PlayerInfo info, int[] stats) {
	}

	public void save(DataOutputStream out) throws IOException {
	}

	public void load(DataInputStream in) throws IOException {
	}

	public static int getId(Player player) {
		return 0;
	}

	public PlayerInfo getInfo() {
		return null;
	}

	public int getTeamIndex() {
		return 0;
	}

	public int getSlot() {
		return 0;
	}

	public int getState() {
		return 0;
	}

	public int getAction() {
		return 0;
	}

	public int getRole() {
		return 0;
	}

	public int getFlags() {
		return 0;
	}

	public int getSubstate() {
		return 0;
	}

	public int getDefenseMode() {
		return 0;
	}

	public int getEventCount() {
		return 0;
	}

	public int[] getStats() {
		return new int[18];
	}

	public void sendCommand(int command, int time, boolean flag) {
	}

	public void setPassTarget(Player target) {
	}

	public void setControlled(boolean controlled) {
	}

	public boolean isControllable() {
		return false;
	}

	public void setPhase(int phase, int time) {
	}

	public boolean canPass() {
		return false;
	}

	public void performShot() {
	}

	public void moveTo(Vec3 target, int time) {
	}

	public void setFacing(Vec3 target) {
	}

	public boolean isFacingLeft() {
		return false;
	}

	public Vec3 getPosition() {
		return null;
	}

	public Vec3 getDirection() {
		return null;
	}

	public void copyPosition(Vec3 out) {
	}

	public int distanceTo(Vec3 position) {
		return 0;
	}

	public int getAltitude() {
		return 0;
	}

	public int getAngle() {
		return 0;
	}

	public int getSkill() {
		return 0;
	}

	public int getShotPower(boolean flag) {
		return 0;
	}

	public int getAnimation() {
		return 0;
	}

	public int getAnimationTime() {
		return 0;
	}

	public void loadGraphics() {
	}
}
