package com.ea.game;

public class AnimatedSprite {
	public void setLayers(int count) {
	}

	public void addSprite(Sprite layer) {
	}

	public void loadBase(int id, boolean cached) {
	}

	public void loadLayer(int imageId, int paletteId, int dataId, boolean cached) {
	}

	public void start(int animation, int startTime) {
	}

	public void update(int time) {
	}

	public boolean isFinished() {
		return true;
	}

	public void setFrame(int frame) {
	}

	public int getFrame(int index) {
		return 0;
	}

	public int getWidth() {
		return 0;
	}

	public int getHeight() {
		return 0;
	}

	public void setFlipped(boolean flipped) {
	}

	public void draw(Gfx g, int x, int y) {
	}
}
