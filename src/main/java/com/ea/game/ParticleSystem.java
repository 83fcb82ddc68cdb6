package com.ea.game;

/**
 * Confetti: small squares thrown up from a point that drift towards a target x and, when they
 * fall, flutter down slowly. A spawn that finds every particle in use is dropped.
 */
public class ParticleSystem
{
	private static final int capacity = 64;
	private static final int gravity = 2000;
	private static final int fallSpeed = 40;
	private static final int[] colors = {-2088928, -32768, -8192, -14630880, -14630688, -14659329, -1, -2051072, -2088736};
	private boolean[] falling;
	private int[] x;
	private int[] y;
	private int[] speedX;
	private int[] speedY;
	private int[] accelX;
	private int[] accelY;
	private int[] age;
	private int[] life;
	private int[] size;
	private int[] type;
	private Rect rect = new Rect();
	
	public void init()
	{
		falling = new boolean[capacity];
		x = new int[capacity];
		y = new int[capacity];
		speedX = new int[capacity];
		speedY = new int[capacity];
		accelX = new int[capacity];
		accelY = new int[capacity];
		age = new int[capacity];
		life = new int[capacity];
		size = new int[capacity];
		type = new int[capacity];
	}
	
	/**
	 * Starts a particle at (startX, startY) in pixels that reaches targetX at the end of its life
	 * and starts with speed px/s downwards (negative is up). Accelerations are in px/s per
	 * second; with fall set, gravity pulls it down too, no faster than fallSpeed. kind picks the
	 * colour and pixels the size.
	 */
	public void spawn(boolean fall, int startX, int startY, int targetX, int speed, int accelerationX, int accelerationY, int lifeMs, int pixels, int kind)
	{
		for(int i = 0; i < capacity; i++)
		{
			if(age[i] >= life[i]) {
				falling[i] = fall;
				x[i] = startX * 1000;
				y[i] = startY * 1000;
				speedX[i] = (targetX - startX) * 1000 / lifeMs;
				speedY[i] = speed;
				accelX[i] = accelerationX;
				accelY[i] = accelerationY + (fall ? gravity : 0);
				age[i] = 0;
				life[i] = lifeMs;
				size[i] = pixels;
				type[i] = kind;
				return;
			}
		}
	}
	
	// Positions are kept in thousandths of a pixel, so px/s times ms adds up directly.
	public void update(int delta)
	{
		for(int i = 0; i < capacity; i++)
		{
			if(age[i] < life[i]) {
				age[i] += delta;
				speedX[i] += accelX[i] * delta / 1000;
				speedY[i] += accelY[i] * delta / 1000;
				if(falling[i] && speedY[i] > fallSpeed)
					speedY[i] = fallSpeed;
				x[i] += speedX[i] * delta;
				y[i] += speedY[i] * delta;
			}
		}
	}
	
	public void draw(Gfx g, int offsetX, int offsetY)
	{
		for(int i = 0; i < capacity; i++)
		{
			if(age[i] < life[i]) {
				rect.set(x[i] / 1000 + offsetX, y[i] / 1000 + offsetY, size[i], size[i]);
				g.fillRect(rect, colors[type[i]]);
			}
		}
	}
}
