package com.ea.game;

import javax.microedition.lcdui.Image;

/**
 * animations drawn from layers of Sprites, over an optional base image. Each step of an animation
 * lasts some milliseconds and names one frame per layer (-1 draws nothing on that layer). A looping
 * animation starts over at its end; any other one stays on its last step and is finished.
 */
public class AnimatedSprite {
	private Sprite[] layers;
	private int layerCount;
	private Image base;
	// per animation: the loop flag, then per step the duration and one frame per layer
	private int[][] animations;
	private int stepSize;
	private int[] animation;
	private int step;
	private int startTime;
	private boolean finished;
	private boolean flipped;

	// the first row of data is the layer count, and every further row is one animation
	public AnimatedSprite(int[][] data) {
		setLayers(data[0][0]);
		stepSize = 1 + data[0][0];
		animations = new int[data.length - 1][];
		System.arraycopy(data, 1, animations, 0, animations.length);
		animation = animations[0];
	}

	public void setLayers(int count) {
		layers = new Sprite[count];
		layerCount = 0;
	}

	public void addSprite(Sprite layer) {
		layers[layerCount++] = layer;
	}

	public void loadBase(int id, boolean cached) {
		base = Util.loadImage(id, cached);
	}

	public void loadLayer(int imageId, int paletteId, int dataId, boolean cached) {
		addSprite(Util.loadSprite(imageId, paletteId, dataId, cached));
	}

	public void start(int animation, int startTime) {
		this.animation = animations[animation];
		this.startTime = startTime;
		step = 0;
		finished = false;
	}

	public void update(int time) {
		int total = 0;
		for (int i = 1; i < animation.length; i += stepSize) {
			total += animation[i];
		}
		int elapsed = time - startTime;
		if (animation[0] != 0 && total > 0) {
			elapsed %= total;
		}
		if (elapsed < 0) {
			elapsed = 0;
		}
		finished = elapsed >= total;
		for (step = 0; step < getStepCount() - 1; step++) {
			if ((elapsed -= animation[1 + step * stepSize]) < 0) {
				break;
			}
		}
	}

	public boolean isFinished() {
		return finished;
	}

	// steps count around, as in a looping animation
	public void setFrame(int frame) {
		step = frame % getStepCount();
	}

	// the frame the first layer shows at the given step of the current animation
	public int getFrame(int index) {
		return animation[2 + index * stepSize];
	}

	public int getWidth() {
		int f = getFrame(step);
		return f < 0 ? 0 : layers[0].getFrameWidth(f);
	}

	public int getHeight() {
		int f = getFrame(step);
		return f < 0 ? 0 : layers[0].getFrameHeight(f);
	}

	public void setFlipped(boolean flipped) {
		this.flipped = flipped;
	}

	/**
	 * x, y is the corner of the frames, or with flipping on the point they are mirrored about.
	 */
	public void draw(Gfx g, int x, int y) {
		if (base != null) {
			if (flipped) {
				g.drawImageTransformed(base, x - base.getWidth(), y, Integer.MIN_VALUE);
			} else {
				g.drawImage(base, x, y);
			}
		}
		for (int i = 0; i < layerCount; i++) {
			int f = animation[2 + step * stepSize + i];
			if (f >= 0) {
				if (flipped) {
					layers[i].drawFrameTransformed(g, f, x, y, Integer.MIN_VALUE);
				} else {
					layers[i].drawFrame(g, f, x, y);
				}
			}
		}
	}

	private int getStepCount() {
		return (animation.length - 1) / stepSize;
	}
}
