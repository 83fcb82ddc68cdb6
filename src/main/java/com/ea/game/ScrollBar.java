package com.ea.game;

public class ScrollBar
{
	public void attach(AnimatedSprite sprite, int upAnim, int downAnim, int x, int a, int b, TextBox target)
	{
	}
	
	public void setColor(int color)
	{
	}
	
	public void setBackgroundColor(int color)
	{
	}
	
	public void draw(Gfx g)
	{
	}
}
