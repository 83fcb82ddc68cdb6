package com.ea.game;

public class PlayerIcon {
	public void load(int resourceId, int frame) {
	}
}
