package com.ea.game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Ball {
	public boolean airborne;
	public void init(Team home, Team away) {
	}

	public Player getOwner() {
		return null;
	}

	public Player getReceiver() {
		return null;
	}

	public int getPassState() {
		return 0;
	}

	public Vec3 getPosition() {
		return null;
	}

	public void kick(int a, int offsetX, int offsetY, int n, int time, int b) {
	}

	public void giveTo(Player player, boolean flag, int time, int n) {
	}

	public void update(int clock, int dtFixed) {
	}

	public boolean ownerChanged() {
		return false;
	}

	public void save(DataOutputStream out) throws IOException {
	}

	public void load(DataInputStream in) throws IOException {
	}

	public void dispose() {
	}
}
