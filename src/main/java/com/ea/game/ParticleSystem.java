package com.ea.game;

public class ParticleSystem
{
	public void init()
	{
	}
	
	public void spawn(boolean flag, int x, int y, int deltaX, int deltaY, int a, int b, int lifeMs, int c, int type)
	{
	}
	
	public void update(int delta)
	{
	}
	
	public void draw(Gfx g, int offsetX, int offsetY)
	{
	}
}
