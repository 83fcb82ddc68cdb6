package com.ea.game;

import java.util.Vector;

/**
 * A text wrapped into a rectangle of its own, scrolled a line at a time.
 */
public class TextBox
{
	private Font font;
	private Rect area = new Rect();
	private Rect bounds = new Rect();
	private unnamed.Text[] lines;
	private AnimatedSprite arrows;
	private int upAnim;
	private int downAnim;
	private int align;
	private int scroll;
	int visibleLines;
	
	/**
	 * With a sprite the box draws its own up and down arrows beside the text. Align 1 centres
	 * each line in the box, 0 puts it at the left edge. Every caller passes 0 as unused, which
	 * changes nothing.
	 */
	public TextBox(Font font, unnamed.Text text, Rect area, AnimatedSprite arrows, int upAnim, int downAnim, int unused, int align)
	{
		this.font = font;
		this.area.set(area.x, area.y, area.width, area.height);
		this.arrows = arrows;
		this.upAnim = upAnim;
		this.downAnim = downAnim;
		this.align = align;
		int width = area.width;
		if(arrows != null)
		{
			arrows.start(upAnim, 0);
			width -= arrows.getWidth() + 1;
		}
		Vector found = new Vector();
		int widest = wrap(text.toString(), font, width, found);
		lines = new unnamed.Text[found.size()];
		found.copyInto(lines);
		visibleLines = Math.max(1, area.height / font.getHeight());
		// Centred text spans the whole width, so a dialog sized from it keeps the lines centred.
		bounds.set(area.x, area.y, align == 1 ? area.width : widest, Math.min(lines.length, visibleLines) * font.getHeight());
	}
	
	public TextBox(Font font, unnamed.Text text, Rect area, int align)
	{
		this(font, text, area, null, -1, -1, 0, align);
	}
	
	/**
	 * Breaks the text at line breaks and between words so that no line is wider than width, and
	 * adds the lines to found; a word wider than that is broken between characters. Returns the
	 * widest line's width.
	 */
	static int wrap(String text, Font font, int width, Vector found)
	{
		int widest = 0;
		int start = 0;
		while(start < text.length())
		{
			int end = text.indexOf('\n', start);
			if(end < 0)
				end = text.length();
			int cut = end;
			while(cut > start + 1 && font.stringWidth(new unnamed.Text(text.substring(start, cut))) > width)
			{
				int space = text.lastIndexOf(' ', cut - 1);
				cut = space > start ? space : cut - 1;
			}
			unnamed.Text line = new unnamed.Text(text.substring(start, cut));
			widest = Math.max(widest, font.stringWidth(line));
			found.addElement(line);
			start = cut < text.length() && (text.charAt(cut) == ' ' || text.charAt(cut) == '\n') ? cut + 1 : cut;
		}
		return widest;
	}
	
	// The room the text takes: the box's corner, its width and the height of the lines shown.
	public Rect getBounds()
	{
		return bounds;
	}
	
	public void draw(Gfx g)
	{
		int lineHeight = font.getHeight();
		for(int i = 0; i < visibleLines && scroll + i < lines.length; i++)
		{
			int x = area.x;
			if(align == 1)
				x += area.width - font.stringWidth(lines[scroll + i]) >> 1;
			font.draw(g, lines[scroll + i], x, area.y + i * lineHeight);
		}
		if(arrows != null && scroll > 0)
		{
			arrows.start(upAnim, 0);
			arrows.draw(g, area.x + area.width - arrows.getWidth(), area.y);
		}
		if(arrows != null && scroll + visibleLines < lines.length)
		{
			arrows.start(downAnim, 0);
			arrows.draw(g, area.x + area.width - arrows.getWidth(), area.y + area.height - arrows.getHeight());
		}
	}
	
	public void scrollUp()
	{
		if(scroll > 0)
			scroll--;
	}
	
	// Stops once the last line is at the bottom of the box.
	public void scrollDown()
	{
		if(scroll + visibleLines < lines.length)
			scroll++;
	}
	
	public boolean canScroll()
	{
		return lines.length > visibleLines;
	}
	
	public int getScroll()
	{
		return scroll;
	}
	
	/**
	 * The last position from which scrollDown still moves, one less than the end. A dialog keeps
	 * scrolling while getScroll() <= getMaxScroll(), so its down key reaches the choice lines
	 * once the last line is shown.
	 */
	public int getMaxScroll()
	{
		return lines.length - visibleLines - 1;
	}
	
	int getLineCount()
	{
		return lines.length;
	}
}
