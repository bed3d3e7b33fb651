/*
 * Wraps the given text into a WrappedText and keeps two positions over it: cursor, the highlighted
 * entry, and row, the last row in view. handleKey moves both on up and down so the highlighted
 * entry stays visible. On select it may send a request through the shared screen writer and
 * connection, and cancel closes the popup. paint draws the window of rows ending at row, plus a
 * slider, in a layout picked by mode.
 */
import javax.microedition.lcdui.Graphics;

// Scrollable text panel with optional OK / cancel buttons; selecting an entry can send its request.
public final class ItemList
{
	String cancelLabel;
	String okLabel;
	private String title;
	private GameState screen;
	/**
	 * Taken from the constructor's mode argument. 1 moves the list to the left panel, 0 and 3
	 * draw a framed panel with buttons, and 2 draws only the lines. In mode 3, select never sends
	 * anything when there is no entry.
	 */
	byte mode;
	// Extra bytes appended to the request sent on selection.
	byte[] payload;
	private WrappedText data;
	int selectedIndex;
	/**
	 * Index into data.lineHighlights of the highlighted entry, or -1 when there is nothing to select.
	 */
	int cursor;
	// Last visible row while scrolling.
	private int row;
	private int itemX;
	int topY;
	int count;
	private int visibleRows;
	/**
	 * Used only when select is pressed with no entry. Bit 4 clears popupActive, bit 2 sends a
	 * request with id requestId, and bit 0 switches to waitState. The constructor leaves it at 0.
	 */
	byte flags;
	int requestId;

	
	public ItemList(String title, String data, int width, GameState screen, byte mode)
	{
		this.cancelLabel = LocalizedStrings.lookupString((byte) 0, 1);
		this.okLabel = LocalizedStrings.lookupString((byte) 0, 0);
		this.selectedIndex = -1;
		this.cursor = 0;
		this.row = 5;
		// itemX and topY are used only when drawing modes 1 and 2.
		this.itemX = GameClientConfig.screenCenterX >> 1;
		this.topY = 4;
		this.visibleRows = GameClientConfig.rowHeight;
		this.mode = 0;
		this.flags = 0;
		this.requestId = 0;

		this.mode = mode;
		if (mode == 1)
		{
			this.itemX = GameClientConfig.leftPanelX + 30;
			this.topY = 42;
			this.visibleRows = GameClientConfig.rowHeight;
		}

		this.title = title;
		this.screen = screen;
		this.data = new WrappedText(data, width, (short) 430);
		// No selectable entries.
		if ((this.data.lineHighlights == null) || (this.data.lineHighlights.length == 0))
			cursor = -1;
		// Starting row at visibleRows - 1 shows the first page. With visibleRows 8, row is 7, so
		// paint draws rows 0 to 7.
		row = (visibleRows - 1);
	}

	
	public final void handleKey(int key)
	{
		switch (key)
		{
			// up
			case -1:
			case -3:
				// Past the first page, m is element 3 of the previous entry's last line item. If m
				// is above the window, up scrolls one row; otherwise the cursor moves to that
				// entry and row becomes m, or visibleRows - 1 when m is 5 or less. With
				// visibleRows 8, row 12 and m 3, rows go 12 to 11, then 3 < 3 fails, so the cursor
				// moves and row becomes 7.
				if (row > visibleRows - 1)
				{
					if (cursor != -1)
					{
						if (cursor > 0)
						{
							int k = ((Integer) data.lineHighlights[(cursor - 1)].lastElement()).intValue();
							int m = ((int[]) data.lineItems.elementAt(k))[3];
							if (row > visibleRows - 1)
							{
								if (m < row - visibleRows)
								{
									row -= 1;
								}
								else
								{
									cursor -= 1;
									row = (m > 5 ? m : visibleRows - 1);
								}
							}
							else
							{
								cursor -= 1;
								row = (m > 5 ? m : visibleRows - 1);
							}
						}
						else
						{
							row -= 1;
						}
					}
					else
					{
						row -= 1;
					}
				}
				else if ((cursor != -1) && (cursor > 0))
				{
					cursor -= 1;
				}
				break;
			// down
			case -2:
			case -4:
				// Going down, m is the row of the next entry's first line item. With visibleRows
				// 8, row 7 and m 9, the first press scrolls row to 8. On the next press 9 > 9
				// fails, so the cursor moves and row jumps to that entry's last row.
				if (row < data.getLineCount() - 1)
				{
					if (cursor == -1)
					{
						row += 1;
					}
					else if (cursor < data.lineHighlights.length - 1)
					{
						int k = ((Integer) data.lineHighlights[(cursor + 1)].firstElement()).intValue();
						int m = ((int[]) data.lineItems.elementAt(k))[3];
						if (row > visibleRows - 1)
						{
							if (m > row + 1)
							{
								row += 1;
							}
							else
							{
								cursor += 1;
								row = ((int[]) data.lineItems.elementAt(((Integer) data.lineHighlights[cursor].lastElement()).intValue()))[3];
							}
						}
						else if (m > row)
						{
							row += 1;
						}
						else
						{
							cursor += 1;
							// On the first page, row jumps only when the new entry starts at or
							// past the last visible row.
							if (m >= visibleRows - 1)
							{
								row = ((int[]) data.lineItems.elementAt(((Integer) data.lineHighlights[cursor].lastElement()).intValue()))[3];
							}
						}
					}
					else
					{
						row += 1;
					}
				}
				else if ((cursor != -1) && (cursor < data.lineHighlights.length - 1))
				{
					cursor += 1;
				}
				break;
			// select
			case -6:
			case -5:
				if (cursor != -1)
				{
					// The request id comes from spanList and the flags from descriptor[0], parsed
					// as a decimal byte. The flag bits work as in the field flags. The request
					// body is true, then descriptor[1], then the payload length byte and its
					// bytes, or a single 0 when payload is null.
					short link = ((short[]) data.spanList.elementAt(cursor))[1];
					String[] descriptor = (String[]) data.linkTargets.elementAt(cursor);
					boolean link_present = false;
					if (descriptor != null)
					{
						byte flags = Byte.parseByte(descriptor[0]);
						if (((flags >> 4) & 0x1) == 1)
							screen.popupActive = false;
						if (((flags >> 2) & 0x1) == 1)
							link_present = true;
						if ((flags & 0x1) == 1)
							screen.changeState(GameState.waitState);
						if (link_present)
						{
							screen.writer.reset();
							screen.writer.writeBoolean(true);
							screen.writer.writeString(descriptor[1]);
							if (payload != null)
							{
								screen.writer.writeByte((byte)payload.length);
								for (byte i = 0; i < payload.length; i++)
								{
									screen.writer.writeByte(payload[i]);
								}
							}
							else
							{
								screen.writer.writeByte((byte)0);
							}
							screen.connection.send(link, screen.writer.toBytes());
						}
					}
				}
				else if (mode != 3)
				{
					if (okLabel != null)
					{
						if (((flags >> 4) & 0x1) == 1)
							screen.popupActive = false;
						if (((flags >> 2) & 0x1) == 1)
						{
							boolean changeState = (flags & 0x1) == 1;
							if (changeState)
								screen.changeState(GameState.waitState);
							screen.writer.reset();
							screen.writer.writeByte((byte)1);
							screen.writer.writeByte((byte)payload.length);
							for (byte i = 0; i < payload.length; i++)
								screen.writer.writeByte(payload[i]);
							screen.connection.send(requestId, screen.writer.toBytes());
						}
					}
				}
				break;
			// cancel
			case -7:
				// key is always -7 in this case, so flag is always set and the popup always closes.
				int flag = 0;
				if (cursor == -1)
				{
					switch (key)
					{
						case -6:
						case -5:
						case -7:
							flag = 1;
							break;
					}
				}
				else if (key == -7)
					flag = 1;
				if (flag != 0)
					screen.closePopup();
				break;
		}
	}

	public final void paint(Graphics g)
	{
		int topRow;
		int bottomRow;
		switch (mode)
		{
			case 0:
			case 3:
				// Modes 0 and 3 draw a 460x310 frame with OK and cancel boxes at y 285, registered
				// as touch zones 1 and 2. The logo appears only when there is no entry.
				UiRenderer.drawFramedText(g, title, GameClientConfig.leftPanelX, 4, 460, 310);
				if (cursor != -1)
				{
					g.setColor(16777215);
				}
				else
				{
					g.drawImage(GameClientConfig.imgLogo, GameClientConfig.screenCenterX, 292, GameClientConfig.cellHeight);
				}
				if (okLabel != null)
				{
					UiRenderer.drawBoxedText(okLabel, GameClientConfig.leftPanelX + 30, 285, 120, 30, g, true);
					TouchInput.setZone(1, GameClientConfig.leftPanelX + 30, 285, 120, 30);
				}
				if (cancelLabel != null)
				{
					UiRenderer.drawBoxedText(cancelLabel, GameClientConfig.leftPanelX + 460 - 150, 285, 120, 30, g, true);
					TouchInput.setZone(2, GameClientConfig.leftPanelX + 460 - 150, 285, 120, 30);
				}
				// The window ends at row and spans at least visibleRows rows. With visibleRows 8,
				// row 12 gives rows 5 to 12, and row 3 gives rows 0 to 7.
				topRow = row - (visibleRows - 1) < 0 ? 0 : row - (visibleRows - 1);
				bottomRow = row < visibleRows ? visibleRows - 1 : row;
				data.drawLines(GameClientConfig.leftPanelX + 20, topY + 28 + 5, topRow, bottomRow, g, cursor);
				UiRenderer.drawSlider(data.getLineCount() - (bottomRow - topRow), 1, topRow, GameClientConfig.leftPanelX + 460 - 14 - 15, topY + 28 + 5, (bottomRow - topRow + 1) * GameClientConfig.smallFontHeight, g);
				break;
			case 1:
				UiRenderer.drawWideText(g, title);
				topRow = row - (visibleRows - 1) < 0 ? 0 : row - (visibleRows - 1);
				bottomRow = row < visibleRows ? visibleRows - 1 : row;
				data.drawLines(itemX, topY, topRow, bottomRow, g, cursor);
				UiRenderer.drawSlider(data.getLineCount() - (bottomRow - topRow), 1, topRow, GameClientConfig.leftPanelX + 460 - 14 - 15, topY + 28 + 5, (bottomRow - topRow + 1) * GameClientConfig.smallFontHeight, g);
				break;
			case 2:
				topRow = row - (visibleRows - 1) < 0 ? 0 : row - (visibleRows - 1);
				bottomRow = row < visibleRows ? visibleRows - 1 : row;
				data.drawLines(itemX, topY, topRow, bottomRow, g, cursor);
				UiRenderer.drawSlider(data.getLineCount() - (bottomRow - topRow), 1, topRow, GameClientConfig.leftPanelX + 460 - 14 - 15, topY + 28 + 5, (bottomRow - topRow + 1) * GameClientConfig.smallFontHeight, g);
				break;
			default: // do nothing
		}
	}
}
