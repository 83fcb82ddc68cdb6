package com.ea.game;

public class Menu
{
	public int[] values;
	public int selected;
	public boolean populated;
	public int highlightColor;
	public int buttonTimer;
	public int elapsed;
	public int blinkTimer;
	public boolean blinkOn;
	public boolean scrolling;
	public boolean visible;
	public int lineSpacing;
	public int itemPadding;
	public int rowColorA;
	public int rowColorB;
	public int centerX;
	public int centerY;
	public void setRowHeight(int height)
	{
	}
	
	public void setCanvas(GameCanvas canvas)
	{
	}
	
	public void setFonts(Font text, Font number, Font title)
	{
	}
	
	public void setStyle(int style)
	{
	}
	
	public void setMargins(int a, int b, int c)
	{
	}
	
	public void setSprite(AnimatedSprite sprite)
	{
	}
	
	public void setArrows(boolean a, boolean b)
	{
	}
	
	public void setCapacity(int rows)
	{
	}
	
	public void clear()
	{
	}
	
	public void setArrowFrames(int up, int down)
	{
	}
	
	public void setActions(int a, int b)
	{
	}
	
	public void setIcons(int left, int middle, int right)
	{
	}
	
	public void setCursor(int cursor)
	{
	}
	
	public void setPosition(int x, int y)
	{
	}
	
	public void setTitleVisible(boolean visible)
	{
	}
	
	public void setOffset(int a, int b)
	{
	}
	
	public void setSize(int width, int height)
	{
	}
	
	public void setArea(int width, int height)
	{
	}
	
	public void layout()
	{
	}
	
	public void addItem(int action, int textId, int flags)
	{
	}
	
	public void addOption(int kind, int action, int labelText, int firstValueText, int count, int value, int flags)
	{
	}
	
	public void addRow(unnamed.Text[] cells, int kind, int first, boolean selectable, int flags)
	{
	}
	
	public void setColumns(int columns)
	{
	}
	
	public void setItemState(int row, int action, int bit, boolean on)
	{
	}
	
	public void setCancelAction(int action)
	{
	}
	
	public void setConfirmAction(int action)
	{
	}
	
	public void setTitle(int textId)
	{
	}
	
	public void setTitleColor(int color)
	{
	}
	
	public void setTitleOffset(int offset)
	{
	}
	
	public void setTitleAlign(int align)
	{
	}
	
	public void setColors(int normal, int highlight)
	{
	}
	
	public void setRowColors(int text, int background)
	{
	}
	
	public void setSelectorFrames(int left, int right)
	{
	}
	
	public void setScrollFrames(int a, int b)
	{
	}
	
	public void setSide(int side)
	{
	}
	
	public void setScrollable(boolean scrollable)
	{
	}
	
	public void setColumnPositions(int a, int b, int c)
	{
	}
	
	public void setEnabled(boolean enabled)
	{
	}
	
	public void setListMode()
	{
	}
	
	public boolean handleKey(int code)
	{
		return false;
	}
	
	public void select(int row)
	{
	}
	
	public int getValue(int row)
	{
		return -1;
	}
	
	public int getSelectedValue()
	{
		return -1;
	}
	
	public void draw(Gfx g)
	{
	}
	
	public void drawAt(Gfx g, int x, int y)
	{
	}
	
	public void drawTitle(Gfx g)
	{
	}
	
	public void drawTitleAt(Gfx g, int x, int y)
	{
	}
	
	public void drawPanel(Gfx g)
	{
	}
	
	public void drawPanelAt(Gfx g, int x, int y)
	{
	}
	
	public int getWidth()
	{
		return 0;
	}
	
	public int getHeight()
	{
		return 0;
	}
	
}
