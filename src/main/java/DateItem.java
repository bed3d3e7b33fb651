import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows value split into decimal digit groups, with a 12 px icon after each group. format picks the
 * split and layout picks one row or two.
 */
public final class DateItem extends LayoutNode
{
	private String[] lines;
	byte format;
	private byte colorIndex;
	long value;
	byte layout;
	boolean dirty;
	private GameScene owner;
	private Image icons;
	private boolean scrolling;
	// used for scrolling text only
	private short textWidth;
	private short scrollOffset;
	private byte scrollTicks = 0;
	
	
	
	public DateItem(GameScene scene)
	{
		super(scene);
		owner = scene;
		kind = 6;
		lines = new String[1];
		GameClientConfig.loadCoinIcon(true);
		// icons is a strip of 12x12 cells. Format 0 uses x 0, 12 and 24, format 2 uses 36 and 48,
		// format 3 uses 60 and 72, and format 4 uses 84, so the strip is at least 96 px wide.
		icons = GameClientConfig.imgCoin;
	}
	
	
	public final void read(DataInputStream in)
	{
		try
		{
			// After the base fields come format, colorIndex, and one byte read only to keep the
			// stream in step. dirty is set only if all three reads succeed. On IOException,
			// whatever was read is kept and layout is not redone.
			super.read(in);
			format = in.readByte();
			colorIndex = in.readByte();
			in.readByte(); // skipped
			dirty = true;
		}
		catch (IOException ioe)
		{
			ioe.printStackTrace();
		}
	}
	
	
	/**
	 * Year is value / 10000, month the next two digits and day the last two. For example, 1230507
	 * gives "123", "5" and "7". Leading zeros are lost, and a negative value gives negative groups
	 * because Java division truncates toward zero.
	 */
	private String getYear()
	{
		return Long.toString(value / 10000);
	}
	
	
	private String getMonth()
	{
		return Long.toString((value % 10000) / 100);
	}
	
	
	private String getDay()
	{
		return Long.toString(value % 100);
	}
	
	
	/**
	 * All but the last two digits: 1230507 gives "12305".
	 */
	private String getDateKey()
	{
		return Long.toString(value / 100);
	}
	
	
	public final void paint(Graphics g, short scroll)
	{
		// work out the layout for the current format
		if (dirty)
		{
			switch (format)
			{
				case 0:
					layout = 1; 
					// The 36 is room for the three 12 px icons that follow year, month and day.
					textWidth = (short) (GameClientConfig.smallFont.stringWidth(getYear() + getMonth()
						+ getDay()) + 36);
					scrolling = false;
					if (textWidth > width)
					{
						// the single line overflows, so it scrolls
						scrolling = true;
						scrollOffset = 0;
						scrollTicks = 0;
					}
					break;
				case 1:
					// one line if it fits, otherwise split after the year
					if (GameClientConfig.smallFont.stringWidth(getYear() + LocalizedStrings.lookupString((byte) 1, 267) + getMonth() + LocalizedStrings.lookupString((byte) 1, 268) + getDay() + LocalizedStrings.lookupString((byte) 1, 269)) < width - 2)
					{
						lines = TextUtil.setAt(new String[1], 0, getYear() + LocalizedStrings.lookupString((byte) 1, 267) + getMonth() + LocalizedStrings.lookupString((byte) 1, 268) + getDay() + LocalizedStrings.lookupString((byte) 1, 269));
					}
					else
					{
						lines = TextUtil.setAt(lines, 0, getYear() + LocalizedStrings.lookupString((byte) 1, 267));
						lines = TextUtil.setAt(lines, 1, getMonth() + LocalizedStrings.lookupString((byte) 1, 268) + getDay() + LocalizedStrings.lookupString((byte) 1, 269));
					}			
					break;
					
				case 2:
					// The 24 is two 12 px icons. Two rows are used once the measured text plus
					// icons reaches width - 2.
					if (GameClientConfig.smallFont.stringWidth(getYear() + getMonth()) + 24 >= width - 2)
						layout = 2;
					else
						layout = 1;
					break;
					
				case 3:
					if (GameClientConfig.smallFont.stringWidth(getYear() + getMonth()) + 24 >= width - 2)
						layout = 2;
					else
						layout = 1;
					break;
					
				case 4:
					layout = 1;
					break;
			}
			dirty = false;
		}
		
		switch (format)
		{
			case 0:
				int y = this.layoutY - scroll;
				if (layout == 1)
				{
					// first layout: year, month and day on one line
					int x = this.layoutX;
					if (scrolling)
					{
						// The text scrolls one pixel per paint until the rest fits within width -
						// 20. It then waits 10 paints and restarts at -10, 10 px right of the left
						// edge. For example, with width 100 and textWidth 150 it stops at offset
						// 70, since 150 - 70 = 80.
						if ((textWidth - scrollOffset) <= (width - 20))
						{
							scrollTicks++;
							if (scrollTicks >= 10)
							{
								scrollOffset = -10;
								scrollTicks = 0;
							}
						}
						else
							scrollOffset++;
						x = this.layoutX - scrollOffset;
					}
					// Clips to the item's box so the shifted text stays inside it.
					g.setClip(this.layoutX, y, width, height);
					UiRenderer.drawOutlinedText(getYear(), x, y, GameClientConfig.listRowCount,
						-1, Palette.colors[colorIndex], g);
					x += GameClientConfig.smallFont.stringWidth(getYear());
					UiRenderer.drawImageClipped(icons, x, y + 3, 0, 0, 12,
						12, g);
					x += 12;
					UiRenderer.drawOutlinedText(getMonth(), x, y, GameClientConfig.listRowCount,
						-1, Palette.colors[colorIndex], g);
					x += GameClientConfig.smallFont.stringWidth(getMonth());
					UiRenderer.drawImageClipped(icons, x, y + 3, 12, 0,
						12, 12, g);
					x += 12;
					UiRenderer.drawOutlinedText(getDay(), x, y, GameClientConfig.listRowCount,
						-1, Palette.colors[colorIndex], g);
					x += GameClientConfig.smallFont.stringWidth(getDay());
					UiRenderer.drawImageClipped(icons, x, y + 3, 24, 0,
						12, 12, g);
					// Resets to the full screen, not to any clip the caller had set.
					g.setClip(0, 0, GameClientConfig.screenWidth, GameClientConfig.screenHeight);
					return;
				}
				else //the second layout: the line overflows.
				{
					int x = this.layoutX;
					UiRenderer.drawOutlinedText(getYear(), x, y, GameClientConfig.listRowCount,
						-1, Palette.colors[colorIndex], g);
					x += GameClientConfig.smallFont.stringWidth(getYear());
					UiRenderer.drawImageClipped(icons, x, y + 3, 0, 0, 12,
						12, g);
					// Month and day start a second row back at layoutX.
					y += GameClientConfig.smallFontHeight;
					x = this.layoutX;
					UiRenderer.drawOutlinedText(getMonth(), x, y, GameClientConfig.listRowCount,
						-1, Palette.colors[colorIndex], g);
					x += GameClientConfig.smallFont.stringWidth(getMonth());
					UiRenderer.drawImageClipped(icons, x, y + 3, 12, 0,
						12, 12, g);
					x += 12;
					UiRenderer.drawOutlinedText(getDay(), x, y, GameClientConfig.listRowCount,
						-1, Palette.colors[colorIndex], g);
					x += GameClientConfig.smallFont.stringWidth(getDay());
					UiRenderer.drawImageClipped(icons, x, y + 3, 24, 0,
						12, 12, g);
					return;
				}
				
			case 1:
				for (int i = 0; i < lines.length; i++)
				{
					UiRenderer.drawOutlinedText(lines[i], this.layoutX, layoutY - scroll + (i*GameClientConfig.smallFontHeight),
						GameClientConfig.listRowCount, -1, Palette.colors[colorIndex], g);
				}		
				return;
				
			case 2:
				int x = this.layoutX;
				y = layoutY - scroll;
				if (layout == 1)
				{
					// getDateKey already holds every digit but the last two, so only the day
					// follows it.
					UiRenderer.drawOutlinedText(getDateKey(), x, y,
						GameClientConfig.listRowCount, -1, Palette.colors[colorIndex], g);
					x += GameClientConfig.smallFont.stringWidth(getDateKey());
					UiRenderer.drawImageClipped(icons, x, y + 3, 36,
						0, 12, 12, g);
					x += 12;
					UiRenderer.drawOutlinedText(getDay(), x, y,
						GameClientConfig.listRowCount, -1, Palette.colors[colorIndex], g);
					x += GameClientConfig.smallFont.stringWidth(getDay());
					UiRenderer.drawImageClipped(icons, x, y + 3, 48,
						0, 12, 12, g);
					return;
				}
				else //the second layout: the line overflows.
				{
					UiRenderer.drawOutlinedText(getDateKey(), x, y,
						GameClientConfig.listRowCount, -1, Palette.colors[colorIndex], g);
					x += GameClientConfig.smallFont.stringWidth(getDateKey());
					UiRenderer.drawImageClipped(icons, x, y + 3, 36,
						0, 12, 12, g);
					y += GameClientConfig.smallFontHeight;
					x = this.layoutX;
					UiRenderer.drawOutlinedText(getDay(), x, y,
						GameClientConfig.listRowCount, -1, Palette.colors[colorIndex], g);
					x += GameClientConfig.smallFont.stringWidth(getDay());
					UiRenderer.drawImageClipped(icons, x, y + 3, 48,
						0, 12, 12, g);
					return;
				}
				
			case 3:
				x = this.layoutX;
				y = layoutY - scroll;
				if (layout == 1)
				{
					UiRenderer.drawOutlinedText(getDateKey(), x, y,
						GameClientConfig.listRowCount, -1, Palette.colors[colorIndex], g);
					x += GameClientConfig.smallFont.stringWidth(getDateKey());
					UiRenderer.drawImageClipped(icons, x, y + 3, 60,
						0, 12, 12, g);
					x += 12;
					UiRenderer.drawOutlinedText(getDay(), x, y,
						GameClientConfig.listRowCount, -1, Palette.colors[colorIndex], g);
					x += GameClientConfig.smallFont.stringWidth(getDay());
					UiRenderer.drawImageClipped(icons, x, y + 3, 72,
						0, 12, 12, g);
					return;
				}
				else //the second layout: the line overflows.
				{
					UiRenderer.drawOutlinedText(getDateKey(), x, y,
						GameClientConfig.listRowCount, -1, Palette.colors[colorIndex], g);
					x += GameClientConfig.smallFont.stringWidth(getDateKey());
					UiRenderer.drawImageClipped(icons, x, y + 3, 60, 0, 12, 12, g);
					y += GameClientConfig.smallFontHeight;
					x = this.layoutX;
					UiRenderer.drawOutlinedText(getDay(), x, y,
						GameClientConfig.listRowCount, -1, Palette.colors[colorIndex], g);
					x += GameClientConfig.smallFont.stringWidth(getDay());
					UiRenderer.drawImageClipped(icons, x, y + 3, 72, 0, 12, 12, g);
					return;
				}
				
			// Plain number
			case 4:
				x = this.layoutX;
				y = layoutY - scroll;
				UiRenderer.drawOutlinedText(value + "", x, y,
					GameClientConfig.listRowCount, -1, Palette.colors[colorIndex], g);
				x += GameClientConfig.smallFont.stringWidth(value + "");
				UiRenderer.drawImageClipped(icons, x, y + 3, 84, 0, 12, 12, g);						
				return;
		}
	}

	
	/**
	 * Forwards the key, with this item's align, only while visible.
	 */
	public final void handleKey(int key)
	{
		if (visible)
			owner.selectWithKey(this.align, key);
	}

	
	/**
	 * Determine whether this element was hit by the pointer.
	 * If so, mark it as selected, and return its alignment,
	 * otherwise return -1. 
	 */
	public final byte hitTest(int x, int y)
	{
		byte result = -1;
		// The hit box is shifted up by owner.pivotX.
		if (TouchInput.isInRect(x, y, new int[]  {
			this.layoutX, this.layoutY - owner.pivotX, this.layoutX + width,
			this.layoutY + height - owner.pivotX }))
		{
			owner.select(align);
			result = this.align;
			// Only a hit clears the pointer; a miss leaves it untouched and returns -1.
			TouchInput.clearPointer();
		}
		return result;
	}

	
	/**
	 * Drops lines and icons, which paint reads.
	 */
	public final void measure()
	{
		lines = null;
		icons = null;
	}
	
	
	public final void setVisible(boolean b)
	{
		visible = b;
	}

	
}
