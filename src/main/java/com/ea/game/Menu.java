package com.ea.game;

/**
 * A list of rows drawn as a menu, a set of option choosers or a table. Each row takes seven
 * ints in values: kind (0 item, 1 table row, 4 option), action, text id (or the first cell for
 * a table row), first value text id, value count, current value and flags. Confirm, cancel and
 * changed option values go straight to GameScreen.onCommand.
 */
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
	
	private int count;
	private unnamed.Text[][] cells;
	private Font[] fonts = new Font[3];
	private AnimatedSprite sprite;
	private int rowHeight;
	private int[] margins = new int[3];
	private boolean showArrows;
	private boolean showSelectors;
	private int arrowUp;
	private int arrowDown;
	private int actionNormal;
	private int actionSelected;
	private int iconLeft;
	private int iconRight;
	private int selectorLeft;
	private int selectorRight;
	private int scrollBackFrame;
	private int scrollForwardFrame;
	private int[] scrollPositions = new int[3];
	private boolean scrollable;
	private int side;
	private int positionX;
	private int positionY;
	private int boxWidth;
	private int boxHeight;
	private int viewWidth;
	private int viewHeight;
	private int width;
	private int height;
	private int rowsHeight;
	private int cancelAction;
	private int confirmAction;
	private int title;
	private boolean titleVisible;
	private int titleColor;
	private int titleOffset;
	private int titleAlign;
	private int normalColor;
	private int lineColor;
	private int rowBackground;
	private boolean enabled;
	private boolean listMode;
	private int columns;
	private int[] columnWidths;
	private int columnGap;
	private int firstRow;
	private int firstColumn;
	private int lastColumn;
	
	public Menu()
	{
		setCapacity(16);
		clear();
		visible = true;
	}
	
	public void setRowHeight(int height)
	{
		rowHeight = height;
	}
	
	// Texts and the screen size come from GameCanvas's statics, so the canvas is not kept.
	public void setCanvas(GameCanvas canvas)
	{
	}
	
	// The second font draws table cells, the third the title and the header rows of tables.
	public void setFonts(Font text, Font number, Font title)
	{
		fonts[0] = text;
		fonts[1] = number;
		fonts[2] = title;
	}
	
	// Every caller passes style 0, the only one there is.
	public void setStyle(int style)
	{
	}
	
	// Horizontal inset of texts, gap below the title, and extra gap between table columns.
	public void setMargins(int inset, int titleGap, int extraColumnGap)
	{
		margins[0] = inset;
		margins[1] = titleGap;
		margins[2] = extraColumnGap;
	}
	
	public void setSprite(AnimatedSprite sprite)
	{
		this.sprite = sprite;
	}
	
	// The first switch shows the up/down arrows of a list that overflows, the second the
	// left/right arrows beside the selected row.
	public void setArrows(boolean arrows, boolean selectors)
	{
		showArrows = arrows;
		showSelectors = selectors;
	}
	
	public void setCapacity(int rows)
	{
		values = new int[rows * 7];
		cells = new unnamed.Text[rows][];
	}
	
	/**
	 * Removes every row and puts back what a screen may have changed, so each refresh starts
	 * from the same menu.
	 */
	public void clear()
	{
		count = 0;
		populated = false;
		selected = 0;
		firstRow = 0;
		firstColumn = 0;
		columns = 0;
		cancelAction = -1;
		confirmAction = -1;
		title = -1;
		titleVisible = true;
		titleColor = 0;
		titleOffset = 0;
		titleAlign = 0;
		normalColor = -7829368;
		highlightColor = -16167797;
		lineColor = 0;
		rowBackground = 0;
		rowColorA = 0;
		rowColorB = 0;
		selectorLeft = -1;
		selectorRight = -1;
		actionNormal = -1;
		actionSelected = -1;
		scrollBackFrame = -1;
		scrollForwardFrame = -1;
		scrollable = false;
		side = 0;
		enabled = true;
		listMode = false;
		for(int i = 0; i < cells.length; i++)
		{
			cells[i] = null;
		}
	}
	
	public void setArrowFrames(int up, int down)
	{
		arrowUp = up;
		arrowDown = down;
	}
	
	// Button animations behind a row: the first for rows, the second for the selected row.
	public void setActions(int normal, int selected)
	{
		actionNormal = normal;
		actionSelected = selected;
	}
	
	// Icons drawn left and right of the selected row; nothing uses a middle one.
	public void setIcons(int left, int middle, int right)
	{
		iconLeft = left;
		iconRight = right;
	}
	
	// The row that starts out selected.
	public void setCursor(int cursor)
	{
		selected = cursor;
	}
	
	public void setPosition(int x, int y)
	{
		positionX = x;
		positionY = y;
	}
	
	public void setTitleVisible(boolean visible)
	{
		titleVisible = visible;
	}
	
	// Size of the part that shows rows; 0 takes the box's own width or height.
	public void setOffset(int width, int height)
	{
		viewWidth = width;
		viewHeight = height;
	}
	
	public void setSize(int width, int height)
	{
		setArea(width, height);
	}
	
	// Takes effect at once: render changes it every frame in scene 6.
	public void setArea(int width, int height)
	{
		boxWidth = width;
		boxHeight = height;
		layout();
	}
	
	/**
	 * Works out the size: lists and tables are as tall as their rows (at most the box), other
	 * menus fill their box. Tables are as wide as their columns, which are measured from the
	 * texts they hold now.
	 */
	public void layout()
	{
		int titleHeight = getTitleHeight();
		int content = titleHeight;
		for(int i = 0; i < count; i++)
		{
			content += getRowHeight(i);
		}
		width = boxWidth;
		height = boxHeight;
		if(columns > 0)
		{
			// Columns are a space apart, plus the third margin.
			columnGap = margins[2] + fonts[1].stringWidth(new unnamed.Text(" "));
			int total = margins[0] - columnGap;
			columnWidths = new int[columns];
			for(int c = 0; c < columns; c++)
			{
				for(int i = 0; i < count; i++)
				{
					if(values[i * 7] == 1)
					{
						columnWidths[c] = Math.max(columnWidths[c], getCellFont(i).stringWidth(cells[i][values[i * 7 + 2] + c]));
					}
				}
				total += columnWidths[c] + columnGap;
			}
			width = Math.min(boxWidth, total);
			// The highest first column from which every column to its right still fits.
			lastColumn = columns - 1;
			int room = width - margins[0] - columnWidths[lastColumn];
			while(lastColumn > 0 && room >= columnWidths[lastColumn - 1] + columnGap)
			{
				room -= columnWidths[--lastColumn] + columnGap;
			}
		}
		if(listMode || columns > 0)
		{
			height = Math.min(boxHeight, content);
		}
		rowsHeight = (viewHeight > 0 ? viewHeight : height - titleHeight) - (isPinned() ? getRowHeight(0) : 0);
		centerX = listMode ? positionX + (width >> 1) : positionX;
		centerY = listMode ? positionY + (height >> 1) : positionY;
		showSelected();
	}
	
	public void addItem(int action, int textId, int flags)
	{
		addRow(0, action, textId, 0, 0, 0, flags | 9);
	}
	
	public void addOption(int kind, int action, int labelText, int firstValueText, int count, int value, int flags)
	{
		addRow(kind, action, labelText, firstValueText, count, value, flags | 9);
	}
	
	// Keeps the array itself: the texts are read again each time the row is drawn.
	public void addRow(unnamed.Text[] cells, int kind, int first, boolean selectable, int flags)
	{
		this.cells[count] = cells;
		addRow(kind, -1, first, 0, 0, 0, selectable ? flags | 9 : flags);
	}
	
	private void addRow(int kind, int action, int text, int firstValue, int valueCount, int value, int flags)
	{
		int base = count * 7;
		values[base] = kind;
		values[base + 1] = action;
		values[base + 2] = text;
		values[base + 3] = firstValue;
		values[base + 4] = valueCount;
		values[base + 5] = value;
		values[base + 6] = flags;
		count++;
		populated = true;
	}
	
	public void setColumns(int columns)
	{
		this.columns = columns;
	}
	
	// Bits 0 and 3 are both set on a row that can be chosen.
	public void setItemState(int row, int action, int bit, boolean on)
	{
		if(row < count && values[row * 7 + 1] == action)
		{
			values[row * 7 + 6] = Util.setFlag(values[row * 7 + 6], bit, on);
		}
	}
	
	public void setCancelAction(int action)
	{
		cancelAction = action;
	}
	
	// Sent on confirm when no row is selected.
	public void setConfirmAction(int action)
	{
		confirmAction = action;
	}
	
	public void setTitle(int textId)
	{
		title = textId;
		titleVisible = true;
	}
	
	// The colour of a line under the title; the fonts draw in one colour of their own.
	public void setTitleColor(int color)
	{
		titleColor = color;
	}
	
	public void setTitleOffset(int offset)
	{
		titleOffset = offset;
	}
	
	// 0 centres the title in the box; 1 centres it on the title offset.
	public void setTitleAlign(int align)
	{
		titleAlign = align;
	}
	
	// Fill of the rows, and of the selected one.
	public void setColors(int normal, int highlight)
	{
		normalColor = normal;
		highlightColor = highlight;
	}
	
	// A line under each row, and the fill of every row.
	public void setRowColors(int line, int background)
	{
		lineColor = line;
		rowBackground = background;
	}
	
	public void setSelectorFrames(int left, int right)
	{
		selectorLeft = left;
		selectorRight = right;
	}
	
	public void setScrollFrames(int back, int forward)
	{
		scrollBackFrame = back;
		scrollForwardFrame = forward;
	}
	
	// Side 0 shows whether rows are hidden above and below, side 1 whether columns are hidden.
	public void setSide(int side)
	{
		this.side = side;
	}
	
	public void setScrollable(boolean scrollable)
	{
		this.scrollable = scrollable;
	}
	
	// Where the scroll frames go, on the screen: side 0 puts them at (x, y) and (x, end), side 1 at
	// (x, y) and (end, y).
	public void setColumnPositions(int x, int y, int end)
	{
		scrollPositions[0] = x;
		scrollPositions[1] = y;
		scrollPositions[2] = end;
	}
	
	// A disabled menu still moves its selection with codes 1 and 2, but codes 10 and 11 scroll
	// its rows instead of moving the selection.
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}
	
	// A plain column of buttons whose position is its top-left corner.
	public void setListMode()
	{
		listMode = true;
	}
	
	/**
	 * 0 confirms, 1 and 2 move down and up, 3 and 4 step the selected option's value up and
	 * down, 5 cancels, 10 and 11 scroll up and down, 12 and 13 scroll right and left.
	 */
	public boolean handleKey(int code)
	{
		switch (code) {
		case 0: {
			if(selected >= 0 && selected < count && isSelectable(selected)) {
				int base = selected * 7;
				GameScreen.onCommand(values[base] == 4 ? 1 : 0, values[base + 1], values[base + 5]);
				return true;
			}
			if(confirmAction >= 0) {
				GameScreen.onCommand(0, confirmAction, -1);
				return true;
			}
			return false;
		}
		case 1:
			return move(1);
		case 2:
			return move(-1);
		case 3:
			return step(1);
		case 4:
			return step(-1);
		case 5:
			if(cancelAction >= 0) {
				GameScreen.onCommand(0, cancelAction, -1);
				return true;
			}
			return false;
		case 10:
		case 11: {
			if(enabled)
				return move(code == 10 ? -1 : 1);
			int old = firstRow;
			firstRow += code == 10 ? -1 : 1;
			clampRows();
			return firstRow != old;
		}
		case 12:
		case 13: {
			int old = firstColumn;
			firstColumn = Util.clamp(firstColumn + (code == 12 ? 1 : -1), 0, lastColumn);
			return firstColumn != old;
		}
		default:
			return false;
		}
	}
	
	// Moves the selection to the next row that can be chosen; nothing happens at either end.
	private boolean move(int direction)
	{
		int row = selected < 0 || selected >= count ? (direction > 0 ? -1 : count) : selected;
		for(row += direction; row >= 0 && row < count; row += direction)
		{
			if(isSelectable(row)) {
				selected = row;
				showSelected();
				return true;
			}
		}
		return false;
	}
	
	// Steps the selected option's value, wrapping at both ends. Options with flag 5 report the
	// new value as a type 4 command.
	private boolean step(int direction)
	{
		if(selected < 0 || selected >= count || values[selected * 7] != 4)
			return false;
		int base = selected * 7;
		int value = values[base + 5] + direction;
		if(value < 0)
		{
			value = values[base + 4] - 1;
		} else if(value >= values[base + 4])
		{
			value = 0;
		}
		values[base + 5] = value;
		if(Util.hasFlag(values[base + 6], 5))
		{
			GameScreen.onCommand(4, values[base + 1], value);
		}
		return true;
	}
	
	// Any row may be given, even one the menu does not have; then no row is highlighted.
	public void select(int row)
	{
		selected = row;
		showSelected();
	}
	
	// The value of an option row, or -1 for any other row.
	public int getValue(int row)
	{
		if(row < 0 || row >= count || values[row * 7] != 4)
			return -1;
		return values[row * 7 + 5];
	}
	
	public int getSelectedValue()
	{
		return getValue(selected);
	}
	
	public void draw(Gfx g)
	{
		paint(g, positionX, positionY, 0);
	}
	
	// (x, y) is the top-left corner.
	public void drawAt(Gfx g, int x, int y)
	{
		paint(g, x, y, 0);
	}
	
	// A framed box with the title on top, centred on the position; a list keeps its corner there.
	public void drawTitle(Gfx g)
	{
		if(listMode)
		{
			paint(g, positionX, positionY, 1);
			return;
		}
		paint(g, positionX - (width >> 1), positionY - (height >> 1), 1);
	}
	
	// x is the centre and y the top of the rows; the title sits above them.
	public void drawTitleAt(Gfx g, int x, int y)
	{
		paint(g, x - (width >> 1), y - getTitleHeight(), 1);
	}
	
	// On GameScreen's panel, centred on the position; a list is centred across it and starts
	// below it.
	public void drawPanel(Gfx g)
	{
		if(listMode)
		{
			drawPanelAt(g, positionX, positionY);
			return;
		}
		paint(g, positionX - (width >> 1), positionY - (height >> 1), 2);
	}
	
	// x is the centre and y the top.
	public void drawPanelAt(Gfx g, int x, int y)
	{
		paint(g, x - (width >> 1), y, 2);
	}
	
	public int getWidth()
	{
		return width;
	}
	
	public int getHeight()
	{
		return height;
	}
	
	private boolean isSelectable(int row)
	{
		return (values[row * 7 + 6] & 9) == 9;
	}
	
	// A header in row 0 of a table stays at the top while the other rows scroll.
	private boolean isPinned()
	{
		return count > 0 && values[0] == 1 && Util.hasFlag(values[6], 4);
	}
	
	private int getTitleHeight()
	{
		return titleVisible && title >= 0 ? fonts[2].getHeight() + margins[1] : 0;
	}
	
	// Table rows are as tall as their font; flag 6 rows take no room.
	private int getRowHeight(int row)
	{
		if(values[row * 7] == 1)
			return getCellFont(row).getHeight();
		return Util.hasFlag(values[row * 7 + 6], 6) ? 0 : rowHeight + lineSpacing;
	}
	
	// Header rows (flag 4) of a table use the third font.
	private Font getCellFont(int row)
	{
		return Util.hasFlag(values[row * 7 + 6], 4) ? fonts[2] : fonts[1];
	}
	
	// Flag 7 rows are placeholders: they take room but are never drawn or scrolled to.
	private boolean isHidden(int row)
	{
		return Util.hasFlag(values[row * 7 + 6], 7);
	}
	
	// Scrolls as little as it can to show the selected row.
	private void showSelected()
	{
		if(selected >= 0 && selected < count && !isHidden(selected))
		{
			if(firstRow > selected)
				firstRow = selected;
			int used = 0;
			for(int i = firstRow; i <= selected; i++)
			{
				used += getRowHeight(i);
			}
			while(firstRow < selected && used > rowsHeight)
			{
				used -= getRowHeight(firstRow++);
			}
		}
		clampRows();
	}
	
	// Keeps the first row below a pinned header and stops scrolling past the last row.
	private void clampRows()
	{
		int top = isPinned() ? 1 : 0;
		int room = rowsHeight;
		int lowest = count;
		while(lowest > top && room >= getRowHeight(lowest - 1))
		{
			room -= getRowHeight(--lowest);
		}
		firstRow = Math.max(top, Math.min(firstRow, lowest));
	}
	
	/**
	 * Mode 0 draws the rows alone, 1 in a framed box and 2 on GameScreen's panel. A menu with
	 * neither rows nor a title draws nothing.
	 */
	private void paint(Gfx g, int x, int y, int mode)
	{
		if(!visible || !populated && getTitleHeight() == 0)
			return;
		Rect r = Util.obtainRect();
		r.set(x, y, width, height);
		if(mode == 1)
		{
			g.fillBordered(r, -14145496, -7829368);
		} else if(mode == 2)
		{
			GameScreen.drawPanel(g, r);
		}
		int top = y;
		if(getTitleHeight() > 0)
		{
			unnamed.Text text = GameCanvas.getText(title);
			int textWidth = fonts[2].stringWidth(text);
			int titleX = titleAlign == 1 ? x + margins[0] + titleOffset - (textWidth >> 1) : x + (width - textWidth >> 1);
			fonts[2].draw(g, text, titleX, y);
			if(titleColor != 0)
				g.drawLine(titleX, y + fonts[2].getHeight(), titleX + textWidth, y + fonts[2].getHeight(), titleColor);
			top += getTitleHeight();
		}
		int rowWidth = viewWidth > 0 ? viewWidth : width;
		int rowX = x + (width - rowWidth >> 1);
		if(isPinned())
		{
			top += drawRow(g, r, 0, rowX, top, rowWidth);
		}
		int bottom = top + rowsHeight;
		int row = firstRow;
		// A row that does not fit is cut off at the bottom.
		r.set(x, top, width, rowsHeight);
		g.saveClip();
		g.clipRect(r);
		for(; row < count && top < bottom; row++)
		{
			top += drawRow(g, r, row, rowX, top, rowWidth);
		}
		g.restoreClip();
		boolean more = false;
		for(int i = row; i < count; i++)
		{
			more |= !isHidden(i);
		}
		if(showArrows && firstRow > (isPinned() ? 1 : 0))
		{
			drawSprite(g, arrowUp, x + width - 9, bottom - rowsHeight + 3);
		}
		if(showArrows && more)
		{
			drawSprite(g, arrowDown, x + width - 9, bottom - 3);
		}
		if(scrollable && side == 0)
		{
			if(firstRow > 1)
				drawSprite(g, scrollBackFrame, scrollPositions[0], scrollPositions[1]);
			if(more)
				drawSprite(g, scrollForwardFrame, scrollPositions[0], scrollPositions[2]);
		} else if(scrollable)
		{
			if(firstColumn > 0)
				drawSprite(g, scrollBackFrame, scrollPositions[0], scrollPositions[1]);
			if(firstColumn < lastColumn)
				drawSprite(g, scrollForwardFrame, scrollPositions[2], scrollPositions[1]);
		}
		Util.releaseRect(r);
	}
	
	// Draws one row with its top at y and returns its height. Texts are top-aligned.
	private int drawRow(Gfx g, Rect r, int row, int x, int y, int w)
	{
		int base = row * 7;
		int flags = values[base + 6];
		int h = getRowHeight(row);
		if(h == 0 || isHidden(row))
			return h;
		boolean current = row == selected && isSelectable(row);
		int fill = normalColor;
		if(current)
		{
			fill = highlightColor;
		} else if(values[base] == 1)
		{
			fill = rowColorA != 0 ? ((row & 1) == 0 ? rowColorA : rowColorB) : rowBackground;
		}
		// An item that cannot be chosen now is dimmed.
		if(values[base] == 0 && !isSelectable(row))
			fill = -14145496;
		r.set(x, y, w, h - lineSpacing);
		g.saveClip();
		g.clipRect(r);
		if(fill != 0)
			g.fillRect(r, fill);
		if(lineColor != 0)
			g.drawLine(x, y + h - 1, x + w - 1, y + h - 1, lineColor);
		Font font = fonts[0];
		int middle = y + (Math.min(h - lineSpacing, font.getHeight()) >> 1);
		drawSprite(g, current && blinkOn ? actionSelected : actionNormal, x, middle);
		boolean arrows = current && showSelectors;
		if(values[base] == 1)
		{
			font = getCellFont(row);
			for(int c = firstColumn, cellX = x + margins[0]; c < columns && cellX < x + w; c++)
			{
				font.draw(g, cells[row][values[base + 2] + c], cellX, y);
				cellX += columnWidths[c] + columnGap;
			}
			if(arrows)
				drawSprite(g, iconLeft, x, middle);
		} else if(values[base] == 0)
		{
			unnamed.Text label = GameCanvas.getText(values[base + 2]);
			int labelWidth = font.stringWidth(label);
			int labelX = listMode ? x + itemPadding : x + (w - labelWidth >> 1);
			font.draw(g, label, labelX, y);
			if(arrows)
			{
				drawSprite(g, iconLeft, labelX - 6, middle);
				drawSprite(g, iconRight, labelX + labelWidth + 2, middle);
			}
		} else
		{
			// The label stands at the left and the value at the right, or centred in the room
			// left over on a bubble (flag 10). Flag 9 or a blank label (text 10) hides the label.
			int used = 0;
			if(!Util.hasFlag(flags, 9) && values[base + 2] != 10)
			{
				unnamed.Text label = GameCanvas.getText(values[base + 2]);
				font.draw(g, label, x + margins[0], y);
				used = margins[0] + font.stringWidth(label) + 2;
			}
			unnamed.Text value = GameCanvas.getText(values[base + 3] + values[base + 5]);
			int valueWidth = font.stringWidth(value);
			int valueX = x + w - margins[0] - 6 - valueWidth;
			if(used == 0 || Util.hasFlag(flags, 10))
			{
				valueX = x + used + (w - used - valueWidth >> 1);
			}
			valueX = Math.max(valueX, x + used + 6);
			font.draw(g, value, valueX, y);
			if(arrows)
			{
				drawSprite(g, selectorLeft >= 0 ? selectorLeft : iconLeft, valueX - 6, middle);
				drawSprite(g, selectorRight >= 0 ? selectorRight : iconRight, valueX + valueWidth + 2, middle);
			}
		}
		g.restoreClip();
		return h;
	}
	
	// Draws an animation of the sprite with its left edge at x and centred on y.
	private void drawSprite(Gfx g, int animation, int x, int y)
	{
		if(animation >= 0)
		{
			sprite.start(animation, 0);
			sprite.update(Util.getTicks());
			sprite.draw(g, x, y - (sprite.getHeight() >> 1));
		}
	}
}
