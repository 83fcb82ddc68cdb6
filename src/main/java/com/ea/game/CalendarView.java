package com.ea.game;

public class CalendarView
{
	public CalendarView(GameCanvas canvas)
	{
	}
	
	public void setSize(int a, int b)
	{
	}
	
	public void setYear(int year)
	{
	}
	
	public void setArrowFrames(int a, int b, int c)
	{
	}
	
	public void setCursorFrame(int frame)
	{
	}
	
	public void setMarkerFrames(int a, int b)
	{
	}
	
	public void setWidth(int width)
	{
	}
	
	public void setCenter(int x, int y)
	{
	}
	
	public void setTitle(int textId)
	{
	}
	
	public void setCursor(int column, int row)
	{
	}
	
	public void center()
	{
	}
	
	public void setSpacing(int x, int y)
	{
	}
	
	public void setPadding(int x, int y)
	{
	}
	
	public void setFonts(Font text, Font number)
	{
	}
	
	public void setLabelFonts(Font a, Font b, Font c)
	{
	}
	
	public void setSprite(AnimatedSprite sprite)
	{
	}
	
	public void layout()
	{
	}
	
	public void setVisible(boolean visible)
	{
	}
	
	public boolean isVisible()
	{
		return false;
	}
	
	public int getColumn()
	{
		return 0;
	}
	
	public int getRow()
	{
		return 0;
	}
	
	public void handleKey(int code)
	{
	}
	
	public void update(int delta)
	{
	}
	
	public void draw(Gfx g, boolean flag)
	{
	}
	
	public void clearCells()
	{
	}
	
	public void setCell(int row, int side, int label, int result)
	{
	}
}
