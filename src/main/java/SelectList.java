/*
 * A list node of kind 9 that draws one line of text per row, each with a check frame and an
 * optional icon, and tracks which rows are marked. read must run first for the mode and colours.
 * setItems must then supply the strings, because paint, handleKey and hitTest return at once while
 * items is null. selection has one byte per row, holding the row's own index when marked or -1.
 * Keys and touches move cursor, scroll scrollY by whole rows and toggle marks. In multi mode, an
 * optional queue sized by setMaxSelections caps how many rows stay marked.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class SelectList extends LayoutNode {
	/**
	 * Mode value for single choice; any other selectMode lets several rows be marked.
	 */
	private static final byte SELECT_SINGLE = 0;
	private byte cursor = 0; // 光标
	private short scrollY; // 列表的起始Y坐标
	private byte maxSelect = 0; // 最大选择项
	private byte queueHead = 0; // 已经选择的项
	String[] items; // 列表项
	String[] captions;
	byte[] selection; // 已选列表,存放的是item的下标
	byte selectMode; // 选择模式
	private GameScene host;
	public boolean showCursor;
	private byte[] colorIndices; // 颜色 0-未选中 1-选中
	private byte[] altColorIndices; // 替代颜色
	private byte[] queue; // 选择的项
	private byte[] iconIndices;
	/**
	 * Pixels the cursor row's overlong text is shifted left; zero means the marquee is waiting to
	 * start.
	 */
	private byte scrollTick;
	/**
	 * Frames left to wait, either before the marquee starts or while it rests at the end of the
	 * text; reset to 20.
	 */
	private byte scrollDelay;
	/**
	 * Set by setVisible and by a touch hit; the cursor row is highlighted and its text scrolled
	 * only while this is true.
	 */
	private boolean active;

	public SelectList(GameScene form) {
		super(form);
		this.host = form;
		this.kind = 9;
	}

	public void read(DataInputStream dis) throws IOException {
		super.read(dis);
		try {
			selectMode = dis.readByte();
			// Two pairs are read interleaved: entry 0 colours ordinary rows and entry 1 colours
			// the cursor row.
			byte count = 2;
			colorIndices = new byte[count];
			altColorIndices = new byte[count];
			for (int i = 0; i < colorIndices.length; i++) {
				colorIndices[i] = dis.readByte();
				altColorIndices[i] = dis.readByte();
			}
			// The pairs that follow are read and dropped, so the stream moves past them.
			count = dis.readByte();
			for (int i = 0; i < count; i++) {
				dis.readByte();
				dis.readByte();
			}
		} catch (IOException e) {
		}
		// Runs even when the reads above failed. Row 0 starts at the box top minus the host's
		// pivotX.
		this.scrollY = (short) (this.layoutY - this.host.pivotX);
		// paint draws the slider at layoutX + width, in the 14 pixels this takes off the list.
		this.width -= 14;
	}

	public void updateScrollOffset() {
		scrollY = (short) (layoutY - host.pivotX);
	}

	/**
	 * Limits of zero or below are ignored; every slot starts empty at -1.
	 */
	public void setMaxSelections(byte max) {
		if (max <= 0) {
			return;
		}
		maxSelect = max;
		queue = new byte[max];
		for (byte i = 0; i < max; i++) {
			queue[i] = -1;
		}
	}

	/**
	 * In single mode, this returns the first marked row as a one-element array; if none is marked,
	 * it falls through to the checks below. With a limit, it returns the queue array itself, -1
	 * slots included. Otherwise it packs the marked rows in order: for example, selection {-1, 1,
	 * -1, 3} gives {1, 3}, and no marks give null. Because a marked entry holds its own index, j =
	 * value + 1 resumes the scan just after it.
	 */
	public byte[] getSelected() {
		if (selection == null) {
			return null;
		}
		if (selectMode == SELECT_SINGLE) {
			for (byte i = 0; i < selection.length; i++) {
				if (selection[i] != -1) {
					return new byte[] { selection[i] };
				}
			}
		}
		if (maxSelect > 0) {
			return queue;
		}
		byte count = 0;
		for (byte i = 0; i < selection.length; i++) {
			if (selection[i] != -1) {
				count++;
			}
		}
		if (count == 0) {
			return null;
		}
		byte[] selected = new byte[count];
		byte j = 0;
		for (int i = 0; i < selected.length; i++) {
			for (byte k = j; k < selection.length; k++) {
				if (selection[k] != -1) {
					selected[i] = selection[k];
					j = (byte) (selected[i] + 1);
					break;
				}
			}
		}
		return selected;
	}

	public void paint(Graphics g, short scrollOffset) {
		if (items == null) {
			return;
		}
		// While the marquee waits, 20 frames are counted down before the shift starts at 1; after
		// that it grows by one pixel every frame.
		if (scrollTick == 0) {
			scrollDelay--;
			if (scrollDelay <= 0) {
				scrollDelay = 20;
				scrollTick++;
			}
		}
		else {
			scrollTick++;
		}
		g.setClip(layoutX, layoutY - scrollOffset, width, height);
		// Row grid geometry is stored in TouchInput before hitTest calls getSelectedSlot.
		TouchInput.scrollOffset = this.layoutX;
		TouchInput.pageOffset = scrollY - scrollOffset;
		TouchInput.itemSpan = 20 + this.width;
		TouchInput.lineSpan = GameClientConfig.smallFontHeight;
		TouchInput.lineOffset = GameClientConfig.smallFontHeight * items.length;
		for (int i = 0; i < items.length; i++) {
			// rect绘制列表项
			{
				// Check frame 0 or 1 is used for unmarked or marked rows in single mode, and 2 or
				// 3 in multi mode, drawn in the 20 pixels left of the text.
				UiPainter.getInstance().drawSpliceRect(selectMode == SELECT_SINGLE ? selection[i] == -1
						? (byte) 0
						: (byte) 1
						: selection[i] == -1 ? (byte) 2 : (byte) 3, layoutX, scrollY
						- scrollOffset + i * GameClientConfig.smallFontHeight + 3, 20, (byte) GameClientConfig.smallFontHeight);
				if (iconIndices != null) {
					g.drawImage(Palette.images[iconIndices[i]], layoutX + 20, scrollY + i
							* GameClientConfig.smallFontHeight - scrollOffset, 0);
					// The clip is narrowed to the text area after the icon, so the marquee text
					// cannot cover the icon or the check frame.
					g.setClip(layoutX + 20 + Palette.images[iconIndices[i]].getWidth(), layoutY - scrollOffset, this.width - 25
							- Palette.images[iconIndices[i]].getWidth(), height);
					// text绘制列表项
					if ((active && cursor == i)) {
						if (showCursor) {
							UiPainter.getInstance().drawSpliceRect((byte) 10, layoutX, scrollY - scrollOffset + i
									* GameClientConfig.smallFontHeight, width, height);
						}
						g.setColor(Palette.colors[colorIndices[1]]);
					}
					else {
						g.setColor(Palette.colors[colorIndices[0]]);
					}
					if (TextUtil.stringWidth(items[i]) > this.width - 25
							- Palette.images[iconIndices[i]].getWidth()) {
						// buf becomes the shortest prefix whose width reaches the space. Two
						// characters are cut from it and ".." is appended, so the label fits.
						int buf = 0;
						while (GameClientConfig.smallFont.stringWidth(items[i].substring(0, buf)) < this.width - 25
								- Palette.images[iconIndices[i]].getWidth()) {
							buf++;
						}
						String tmp = (new StringBuffer()).append(items[i].substring(0, buf - 2)).append("..").toString();
						if (active && cursor == i) {
							// Once the shift reaches the overflow, the text rests at its end for
							// about 20 frames, then jumps back to 0. For example, with a 30 pixel
							// overflow, the text slides for 30 frames, rests, returns, and waits
							// 20 frames again.
							if (scrollTick >= (TextUtil.stringWidth(items[i]) - this.width + 25
									+ Palette.images[iconIndices[i]].getWidth())) {
								scrollDelay--;
								if (scrollDelay <= 0) {
									scrollDelay = 20;
									scrollTick = 0;
								}
								else {
									scrollTick = (byte) (GameClientConfig.smallFont.stringWidth(items[i]) - this.width
											+ 25 + Palette.images[iconIndices[i]].getWidth());
								}
							}
							UiRenderer.drawOutlinedText(items[i], layoutX + 20 - scrollTick
									+ Palette.images[iconIndices[i]].getWidth(), scrollY + i
									* GameClientConfig.smallFontHeight - scrollOffset, 0, -1, g.getColor(), g);
						}
						else {
							UiRenderer.drawOutlinedText(tmp, layoutX + 20
									+ Palette.images[iconIndices[i]].getWidth(), scrollY + i * GameClientConfig.smallFontHeight
									- scrollOffset, 0, -1, g.getColor(), g);
						}
					}
					else {
						UiRenderer.drawOutlinedText(items[i], layoutX + 20
								+ Palette.images[iconIndices[i]].getWidth(), scrollY + i * GameClientConfig.smallFontHeight
								- scrollOffset, 0, -1, g.getColor(), g);
					}
					g.setClip(layoutX, layoutY - scrollOffset, this.width, height);
				}
				else {
					g.setClip(layoutX + 20, layoutY - scrollOffset, this.width
							- 25, height);
					// text绘制列表项
					if ((active && cursor == i)) {
						if (showCursor) {
							UiPainter.getInstance().drawSpliceRect((byte) 10,  layoutX, scrollY - scrollOffset + i
									* GameClientConfig.smallFontHeight, width , height);

						}
						g.setColor(Palette.colors[colorIndices[1]]);
					}
					else {
						g.setColor(Palette.colors[colorIndices[0]]);
					}
					if (TextUtil.stringWidth(items[i]) > this.width - 25) {
						int buf = 0;
						while (GameClientConfig.smallFont.stringWidth(items[i].substring(0, buf)) < this.width - 25) {
							buf++;
						}
						String tmp = (new StringBuffer()).append(items[i].substring(0, buf - 2)).append("..").toString();
						if (active && cursor == i) {
							if (scrollTick >= (TextUtil.stringWidth(items[i]) - this.width + 25)) {
								scrollDelay--;
								if (scrollDelay <= 0) {
									scrollDelay = 20;
									scrollTick = 0;
								}
								else {
									scrollTick = (byte) (GameClientConfig.smallFont.stringWidth(items[i]) - this.width
											+ 25);
								}
							}
							UiRenderer.drawOutlinedText(items[i], layoutX + 20 - scrollTick, scrollY
									+ i
									* GameClientConfig.smallFontHeight-scrollOffset, 0, -1, g.getColor(), g);
						}
						else {
							UiRenderer.drawOutlinedText(tmp, layoutX + 20, scrollY + i
									* GameClientConfig.smallFontHeight - scrollOffset, 0, -1, g.getColor(), g);
						}
					}
					else {
						UiRenderer.drawOutlinedText(items[i], layoutX + 20, scrollY + i
								* GameClientConfig.smallFontHeight - scrollOffset, 0, -1, g.getColor(), g);
					}
					g.setClip(layoutX, layoutY - scrollOffset, width, height);
				}
			}
		}
		// The clip is restored to the parent's box when scrolled, otherwise to the whole screen,
		// so the slider outside the list box is not cut off.
		if (scrollOffset > 0) {
			g.setClip(parent.layoutX, parent.layoutY, parent.width, parent.height);
		}
		else {
			g.setClip(0, 0, GameClientConfig.screenWidth, GameClientConfig.screenHeight);
		}
		// The slider is given the number of whole rows that fit in the box as its page size.
		int cnt = height / GameClientConfig.smallFontHeight;
		UiRenderer.drawSlider(items.length, cnt,  cursor,layoutX+width,  layoutY
				- scrollOffset, height, g);
	}

	/**
	 * Key -1 moves up and -2 moves down. Past either end, and for -3 and -4, the key is passed to
	 * the host's selectWithKey. Keys -5 and -6 toggle the cursor row.
	 */
	public void handleKey(int key) {
		if (items == null) {
			return;
		}
		if (key == -1) {
			scrollTick = 0;
			scrollDelay = 20;
			if (cursor <= 0) {
				cursor = 0;
				host.selectWithKey(align, key);
				return;
			}
			cursor--;
			// 判断当前项的顶部是否落在容器的可视区域内
			if ((cursor * GameClientConfig.smallFontHeight) + scrollY < layoutY - parent.pivotX) {
				if (cursor == 0) {
					scrollY = (short) (layoutY - parent.pivotX);
					return;
				}
				scrollY += GameClientConfig.smallFontHeight;

			}
		}
		else if (key == -2) {
			scrollTick = 0;
			scrollDelay = 20;
			if (cursor < items.length)
				cursor++;
			if (cursor >= items.length) {
				cursor = (byte) (items.length - 1);
				host.selectWithKey(align, key);
				return;
			}
			// 判断当前项的底部是否落在容器的可视区域内
			if (((cursor + 1) * GameClientConfig.smallFontHeight) + scrollY >
					layoutY - parent.pivotX + height) {
				// The last row scrolls only by the part that was hidden. For example, with a
				// height of 50 and rows of 16, 50 % 16 = 2, so it moves 14 rather than 16.
				if (cursor + 1 == items.length) {
					scrollY -= GameClientConfig.smallFontHeight - (height % GameClientConfig.smallFontHeight);
					return;
				}
				scrollY -= GameClientConfig.smallFontHeight;

			}
		}
		else if (key == -3) {
			host.selectWithKey(align, key);
			return;
		}
		else if (key == -4) {
			host.selectWithKey(align, key);
			return;
		}
		else if (key == -5 || key == -6) {
			scrollTick = 0;
			scrollDelay = 20;
			// Only the cursor row stays marked; every other row is set to -1.
			if (selectMode == SELECT_SINGLE) // 单选
			{
				for (byte i = 0; i < selection.length; i++) {
					if (cursor == i) {
						selection[i] = cursor;
					}
					else {
						selection[i] = -1;
					}
				}
			}
			else {
				// A marked row is unmarked. If it sits in the queue, its slot is emptied and the
				// method returns without adding anything.
				if (selection[cursor] != -1) {
					selection[cursor] = -1;
					if (maxSelect > 0) {
						for (byte i = 0; i < maxSelect; i++) {
							if (queue[i] == cursor) {
								queue[i] = -1;
								// queueHead drops back to the freed slot, so the next pick fills
								// it. Later picks then overwrite the following slots and unmark
								// the rows those slots held.
								if (queueHead > i) {
									if (queue[i] == -1) {
										queueHead = i;
									}
								}
								return;
							}
						}
					}
				}
				else {
					selection[cursor] = cursor;
				}
				// Each pick takes the slot at queueHead - 1 and unmarks that slot's old row. Once
				// queueHead would pass the limit, the pick is undone and queueHead stays at the
				// limit. For example, with a limit of 3, a fourth pick is refused.
				if (maxSelect > 0) {
					queueHead++;
					if (queueHead <= maxSelect) {
						if (queue[queueHead - 1] != -1) {
							selection[queue[queueHead - 1]] = -1;
						}
						queue[queueHead - 1] = cursor;
					}
					else {
						selection[cursor] = -1;
						queueHead = maxSelect;
						return;
					}
				}
			}
		}

	}

	/**
	 * A touch inside the box focuses the list and moves the cursor to the touched row, when there
	 * is one. It then toggles that row as keys -5 and -6 do. It returns align on a hit, and -1 on
	 * a miss or when a queued row was unmarked.
	 */
	public byte hitTest(int pX, int pY) {
		byte result = -1;
		if (items == null) {
			return result;
		}
		int[] rect = { layoutX, layoutY - host.pivotX, layoutX + width, layoutY + height - host.pivotX };
		if (TouchInput.isInRect(pX, pY, rect)) {
			host.select(this.align);
			active = true;
			byte index;
			// 选择列表项
			if ((index = TouchInput.getSelectedSlot(true)) != -1) {
				cursor = index;
			}
			scrollTick = 0;
			scrollDelay = 20;
			if (selectMode == SELECT_SINGLE) // 单选
			{
				for (byte i = 0; i < selection.length; i++) {
					if (cursor == i) {
						selection[i] = cursor;
					}
					else {
						selection[i] = -1;
					}
				}
			}
			else {
				if (selection[cursor] != -1) {
					selection[cursor] = -1;
					if (maxSelect > 0) {
						for (byte i = 0; i < maxSelect; i++) {
							if (queue[i] == cursor) {
								queue[i] = -1;
								if (queueHead > i) {
									if (queue[i] == -1) {
										queueHead = i;
									}
								}
								return -1;
							}
						}
					}
				}
				else {
					selection[cursor] = cursor;
				}
				if (maxSelect > 0) {
					queueHead++;
					if (queueHead <= maxSelect) {
						if (queue[queueHead - 1] != -1) {
							selection[queue[queueHead - 1]] = -1;
						}
						queue[queueHead - 1] = cursor;
					}
					else {
						selection[cursor] = -1;
						queueHead = maxSelect;
					}
				}
			}
			return this.align;
		}
		return result;
	}

	/**
	 * Drops all list data, so paint, handleKey and hitTest do nothing until setItems runs again. The
	 * layout's colours are kept for it.
	 */
	public void measure() {
		items = null;
		iconIndices = null;
		selection = null;
		queue = null;
	}

	/**
	 * Showing resets the marquee. A cursor of -1 is moved to row 0 only when align is 0.
	 */
	public void setVisible(boolean visible) {
		this.active = visible;
		if (visible) {
			scrollTick = 0;
			scrollDelay = 20;
			if (align == 0 && cursor == -1) {
				cursor = 0;
			}
		}
	}

	/**
	 * Null strings return 1 and leave the old list in place. Otherwise all marks are cleared, and
	 * single mode marks row 0.
	 */
	public int setItems(String[] strs, byte[] icons) {
		if (strs == null) {
			return 1;
		}
		this.items = strs;
		this.iconIndices = icons;
		scrollTick = 0;
		scrollDelay = 20;
		this.selection = new byte[this.items.length];
		for (int i = 0; i < selection.length; i++) {
			if (selectMode == SELECT_SINGLE && i == 0) {
				selection[i] = 0;
			}
			else {
				selection[i] = -1;
			}
		}
		// A limit starts with empty slots again, as the selection does.
		if (maxSelect > 0) {
			setMaxSelections(maxSelect);
			queueHead = 0;
		}
		// An icon array of a different length still replaces the old one, but the call returns 1.
		if (this.iconIndices != null && this.items.length != iconIndices.length) {
			return 1;
		}
		return 0;
	}
	
	/**
	 * scrollY is reset to the new top, which drops any scrolling done with keys.
	 */
	public void setLayoutY(short y){
		super.setLayoutY(y);
		updateScrollOffset();
	}
}
