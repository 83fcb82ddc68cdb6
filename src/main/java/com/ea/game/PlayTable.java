package com.ea.game;

import java.io.DataInputStream;

public class PlayTable {
	public PlayTable(DataInputStream in) {
	}
}
