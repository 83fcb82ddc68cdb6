package com.ea.game;

import javax.microedition.lcdui.Image;

/**
 * a player's icon: its image and the frame of the player sprite it stands for.
 */
public class PlayerIcon {
	private Image image;
	private int frame;

	public void load(int resourceId, int frame) {
		image = Util.loadImage(resourceId, false);
		this.frame = frame;
	}
}
