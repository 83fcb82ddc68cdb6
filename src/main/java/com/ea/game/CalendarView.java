package com.ea.game;

/**
 * The fixture calendar of one year: each column is a week from Monday to Sunday, each row a day
 * slot. Only the cursor's week has cells, filled by GameScreen.refreshCalendar().
 */
public class CalendarView
{
	private static final int[] monthDays = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
	private int monthText;
	private int dayText;
	private int year;
	private int firstWeekday;
	private int[] arrowFrames = new int[3];
	private int cursorFrame;
	private int[] markerFrames = new int[2];
	private int title;
	private int width;
	private int height;
	private int centerX;
	private int centerY;
	private int left;
	private int top;
	private int column;
	private int row;
	private int firstColumn;
	private int visibleColumns = 1;
	private int spacingX;
	private int spacingY;
	private int paddingX;
	private int paddingY;
	private int cellWidth;
	private int cellHeight;
	private int labelWidth;
	private Font textFont;
	private Font numberFont;
	private Font[] labelFonts = new Font[3];
	private AnimatedSprite sprite;
	private boolean visible;
	private int blinkTimer;
	private boolean blinkOn;
	private int[] cellSides = new int[7];
	private int[] cellLabels = new int[7];
	private int[] cellResults = new int[7];
	
	public CalendarView(GameCanvas canvas)
	{
	}
	
	// The first text ids of the twelve month names and of the seven day names.
	public void setSize(int monthText, int dayText)
	{
		this.monthText = monthText;
		this.dayText = dayText;
	}
	
	public void setYear(int year)
	{
		this.year = year;
		// Days since Monday 1 January of year 1 give the weekday of 1 January, 0 for Monday.
		int y = year - 1;
		firstWeekday = (y * 365 + y / 4 - y / 100 + y / 400) % 7;
	}
	
	// Earlier weeks, later weeks, and a fixture that has no result yet.
	public void setArrowFrames(int earlier, int later, int open)
	{
		arrowFrames[0] = earlier;
		arrowFrames[1] = later;
		arrowFrames[2] = open;
	}
	
	public void setCursorFrame(int frame)
	{
		cursorFrame = frame;
	}
	
	// A fixture that the player's side won, and one it lost.
	public void setMarkerFrames(int won, int lost)
	{
		markerFrames[0] = won;
		markerFrames[1] = lost;
	}
	
	public void setWidth(int width)
	{
		this.width = width;
	}
	
	public void setCenter(int x, int y)
	{
		centerX = x;
		centerY = y;
	}
	
	public void setTitle(int textId)
	{
		title = textId;
	}
	
	public void setCursor(int column, int row)
	{
		this.column = column;
		this.row = row;
		showColumn();
	}
	
	public void center()
	{
		left = centerX - (width >> 1);
		top = centerY - (height >> 1);
	}
	
	// Gap between week columns, and above the title.
	public void setSpacing(int x, int y)
	{
		spacingX = x;
		spacingY = y;
	}
	
	// Room around the number inside a cell.
	public void setPadding(int x, int y)
	{
		paddingX = x;
		paddingY = y;
	}
	
	public void setFonts(Font text, Font number)
	{
		textFont = text;
		numberFont = number;
	}
	
	// Title, month line and day names.
	public void setLabelFonts(Font title, Font month, Font days)
	{
		labelFonts[0] = title;
		labelFonts[1] = month;
		labelFonts[2] = days;
	}
	
	public void setSprite(AnimatedSprite sprite)
	{
		this.sprite = sprite;
	}
	
	// Sizes the cells from the fonts, fits as many weeks as the width allows, and centres.
	public void layout()
	{
		cellWidth = numberFont.stringWidth(new unnamed.Text("00")) + (paddingX << 1);
		cellHeight = numberFont.getHeight() + (paddingY << 1);
		labelWidth = 0;
		for(int i = 0; i < 7; i++)
		{
			labelWidth = Math.max(labelWidth, labelFonts[2].stringWidth(GameCanvas.getText(dayText + i)));
		}
		visibleColumns = Math.max(1, (width - labelWidth - spacingX) / (cellWidth + spacingX));
		height = spacingY + labelFonts[0].getHeight() + labelFonts[1].getHeight() + 7 * cellHeight;
		center();
		showColumn();
	}
	
	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}
	
	public boolean isVisible()
	{
		return visible;
	}
	
	public int getColumn()
	{
		return column;
	}
	
	public int getRow()
	{
		return row;
	}
	
	/**
	 * 6 and 7 move the cursor up and down a day, 8 and 9 left and right a week. Moving to another
	 * week fills its cells.
	 */
	public void handleKey(int code)
	{
		int week = column;
		switch (code) {
		case 6:
			row = Math.max(0, row - 1);
			break;
		case 7:
			row = Math.min(6, row + 1);
			break;
		case 8:
			column = Math.max(0, column - 1);
			break;
		case 9:
			column = Math.min(52, column + 1);
			break;
		default:
			break;
		}
		showColumn();
		if(column != week)
			GameScreen.refreshCalendar();
	}
	
	// Blinks the cursor.
	public void update(int delta)
	{
		if((blinkTimer += delta) > 300)
		{
			blinkTimer = 0;
			blinkOn = !blinkOn;
		}
	}
	
	/**
	 * Draws, on a framed box when background is set, the title with the opponent of the cursor's
	 * slot at its right, the month and year of the cursor's day, and the weeks in view with their
	 * dates.
	 */
	public void draw(Gfx g, boolean background)
	{
		Rect r = Util.obtainRect();
		r.set(left, top, width, height);
		if(background)
			g.fillBordered(r, -14145496, -7829368);
		int y = top + spacingY;
		drawCentred(g, labelFonts[0], GameCanvas.getText(title), y);
		if(cellSides[row] != 0 && cellLabels[row] >= 0)
		{
			unnamed.Text opponent = GameCanvas.getText(cellLabels[row]);
			textFont.draw(g, opponent, left + width - spacingX - textFont.stringWidth(opponent), y);
		}
		y += labelFonts[0].getHeight();
		int yearDays = 337 + getDaysInMonth(1);
		int date = getDate(Math.max(0, Math.min(column * 7 + row - firstWeekday, yearDays - 1)));
		unnamed.Text month = GameCanvas.getText(monthText + (date >> 5));
		month.append(" " + year);
		drawCentred(g, labelFonts[1], month, y);
		if(column > 0)
			drawSprite(g, arrowFrames[0], left + spacingX, y + 3);
		if(column < 52)
			drawSprite(g, arrowFrames[1], left + width - spacingX - 7, y + 3);
		y += labelFonts[1].getHeight();
		for(int i = 0; i < 7; i++)
		{
			labelFonts[2].draw(g, GameCanvas.getText(dayText + i), left + spacingX, y);
			for(int c = firstColumn; c < firstColumn + visibleColumns && c < 53; c++)
			{
				r.set(left + labelWidth + spacingX + (c - firstColumn) * (cellWidth + spacingX), y, cellWidth, cellHeight - 1);
				boolean fixture = c == column && cellSides[i] != 0;
				int fill = fixture ? (cellSides[i] == 1 ? -16167797 : -7829368) : -12040120;
				// The cursor blinks a white border and its frame behind the date.
				if(c == column && i == row && blinkOn)
				{
					g.fillBordered(r, fill, -1);
					drawSprite(g, cursorFrame, r.x, r.y);
				} else
				{
					g.fillRect(r, fill);
				}
				int day = c * 7 + i - firstWeekday;
				if(day >= 0 && day < yearDays)
				{
					numberFont.draw(g, new unnamed.Text(Integer.toString(getDate(day) & 31)), r.x + paddingX, r.y);
				}
				if(fixture)
				{
					drawSprite(g, cellResults[i] == 0 ? arrowFrames[2] : markerFrames[cellResults[i] - 1], r.x + cellWidth - 5, r.y);
				}
			}
			y += cellHeight;
		}
		Util.releaseRect(r);
	}
	
	public void clearCells()
	{
		for(int i = 0; i < 7; i++)
		{
			cellSides[i] = 0;
		}
	}
	
	/**
	 * Fills slot row of the cursor's week. side is 1 when the player's team is at home and 2
	 * away, label the text id of the opponent (-1 for none), result 1 a win, 2 a loss, 0 none.
	 */
	public void setCell(int row, int side, int label, int result)
	{
		cellSides[row] = side;
		cellLabels[row] = label;
		cellResults[row] = result;
	}
	
	// Scrolls the weeks in view so that the cursor's week is one of them.
	private void showColumn()
	{
		if(column < firstColumn)
			firstColumn = column;
		if(column >= firstColumn + visibleColumns)
			firstColumn = column - visibleColumns + 1;
	}
	
	private int getDaysInMonth(int month)
	{
		return month == 1 && year % 4 == 0 && (year % 100 != 0 || year % 400 == 0) ? 29 : monthDays[month];
	}
	
	// Month (times 32) plus day of the month, from 1, of a day of the year counted from 0.
	private int getDate(int day)
	{
		int month = 0;
		while(month < 11 && day >= getDaysInMonth(month))
		{
			day -= getDaysInMonth(month++);
		}
		return (month << 5) + day + 1;
	}
	
	private void drawCentred(Gfx g, Font font, unnamed.Text text, int y)
	{
		font.draw(g, text, left + (width - font.stringWidth(text) >> 1), y);
	}
	
	private void drawSprite(Gfx g, int animation, int x, int y)
	{
		sprite.start(animation, 0);
		sprite.draw(g, x, y);
	}
}
