package com.ea.game;

import java.io.DataInputStream;

public class MotionTable {
	public MotionTable(DataInputStream in) {
	}
}
