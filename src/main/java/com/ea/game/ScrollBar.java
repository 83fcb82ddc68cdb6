package com.ea.game;

/**
 * A vertical bar that shows how far a TextBox is scrolled, with an arrow at each end.
 */
public class ScrollBar
{
	private AnimatedSprite sprite;
	private int upAnim;
	private int downAnim;
	private int x;
	private int width;
	private int bottom;
	private TextBox target;
	private int color;
	private int backgroundColor;
	
	/**
	 * The bar stands at x, width wide, from the target's top down to bottom, where the down arrow
	 * is drawn.
	 */
	public void attach(AnimatedSprite sprite, int upAnim, int downAnim, int x, int width, int bottom, TextBox target)
	{
		this.sprite = sprite;
		this.upAnim = upAnim;
		this.downAnim = downAnim;
		this.x = x;
		this.width = width;
		this.bottom = bottom;
		this.target = target;
	}
	
	public void setColor(int color)
	{
		this.color = color;
	}
	
	public void setBackgroundColor(int color)
	{
		backgroundColor = color;
	}
	
	// Draws nothing while its text fits.
	public void draw(Gfx g)
	{
		if(!target.canScroll())
			return;
		int top = target.getBounds().y;
		sprite.start(upAnim, 0);
		sprite.draw(g, x, top);
		int trackTop = top + sprite.getHeight() + 1;
		sprite.start(downAnim, 0);
		sprite.draw(g, x, bottom);
		Rect r = Util.obtainRect();
		r.set(x, trackTop, width, bottom - 1 - trackTop);
		g.fillRect(r, backgroundColor);
		// The thumb is as long as the share of lines shown and moves with the scroll position.
		int lines = target.getLineCount();
		int length = Math.max(3, r.height * target.visibleLines / lines);
		r.y += (r.height - length) * target.getScroll() / (lines - target.visibleLines);
		r.height = length;
		g.fillRect(r, color);
		Util.releaseRect(r);
	}
}
