package com.ea.game;

public class TextBox
{
	public TextBox(Font font, unnamed.Text text, Rect area, AnimatedSprite arrows, int upAnim, int downAnim, int zero, int align)
	{
	}
	
	public TextBox(Font font, unnamed.Text text, Rect area, int align)
	{
	}
	
	public Rect getBounds()
	{
		return new Rect();
	}
	
	public void draw(Gfx g)
	{
	}
	
	public void scrollUp()
	{
	}
	
	public void scrollDown()
	{
	}
	
	public boolean canScroll()
	{
		return false;
	}
	
	public int getScroll()
	{
		return 0;
	}
	
	public int getMaxScroll()
	{
		return 0;
	}
	
}
