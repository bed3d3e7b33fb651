/*
 * Shows a scrollable table node whose layout is read from a stream. Rows are Cell arrays held in a
 * Vector, one Cell per column. Row i is drawn at scrollOffset + i * rowHeight. Key presses and
 * touch hits move selectedRow and then shift scrollOffset to keep the selection between the header
 * line and the bottom edge. When selectedColumn is 0 or more, the selected row unfolds that
 * column's wrapped text beneath it and pushes every later row down. The cell's hint and label
 * layout is built lazily by refreshCell and cleared whenever the selection moves. Removing the
 * last row hands focus to a neighbour through the scene.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class TableList extends LayoutNode {

	public short rowHeight;

	private GameScene scene;

	private boolean hasHeaders;
	private short headerHeight;
	private String[] headers;
	/**
	 * The number of whole rows that fit below the header; read and setHeaders recompute it from
	 * height.
	 */
	private byte visibleRows;

	private byte columnCount;
	private short[] columnWidths;
	/**
	 * The screen y of row 0. It starts at layoutY - scene.pivotX + headerHeight and shrinks as
	 * later rows scroll into view.
	 */
	private short scrollOffset;
	/**
	 * The column whose text unfolds under the selected row; -1 turns unfolding off.
	 */
	private byte selectedColumn;
	/**
	 * -1 means no row is selected, which holds while the table is empty.
	 */
	short selectedRow = -1;

	private boolean expanded = false;
	/**
	 * The number of row heights that the unfolded block takes up. It is set while the selected row
	 * is painted.
	 */
	private byte extraRows;

	public int highlightColor = -1;
	private int color;
	private int headerColor;

	private short columnX;
	private short expandOffset;

	private Cell currentCell;

	Vector rows;
	/**
	 * One Cell per column, created by read and cleared by measure. These are separate from the
	 * cells stored in rows.
	 */
	private Cell[] cells;

	/**
	 * True while the table holds the selection. Only then is the selected row highlighted and
	 * unfolded.
	 */
	private boolean focused;

	public TableList(GameScene scene) {
		super(scene);
		this.focused = false;
		this.extraRows = 0;

		this.scene = scene;
		this.kind = 8;
	}

	/**
	 * After the base fields, reads rowHeight, one skipped byte, a palette index, the visible row
	 * count, the header height, the column count and one short width per column, in that order.
	 */
	public final void read(DataInputStream stream) throws IOException {
		this.selectedColumn = -1;
		this.rows = new Vector();

		super.read(stream);
		this.rowHeight = stream.readShort();
		stream.readByte();

		// The stream byte indexes Palette.colors; the colour found there fills the selected row
		// when no highlightColor is set.
		this.color = Palette.colors[stream.readByte()];
		this.visibleRows = stream.readByte();
		this.headerHeight = stream.readShort();

		this.columnCount = stream.readByte();
		this.columnWidths = new short[this.columnCount];
		this.headers = new String[this.columnCount];
		this.cells = new Cell[this.columnCount];

		for (int index = 0; index < this.columnCount; index++) {
			this.columnWidths[index] = stream.readShort();
			this.cells[index] = new Cell();
		}

		// the last column leaves room for the scroll bar
		this.columnWidths[this.columnCount - 1] -= 14;

		this.selectedRow = 0;
		// Any positive header height from the stream is replaced by rowHeight; zero or less means
		// no header space.
		this.headerHeight = (byte) (this.headerHeight > 0 ? this.rowHeight : (short)0);
		this.resetScroll();
		// For example, with height 110, rowHeight 20 and no header, 110/20 gives 5 rows, and
		// height is trimmed to 100 so that only whole rows show.
		this.visibleRows = (byte) ((this.hasHeaders ? this.height - this.headerHeight : this.height) / this.rowHeight);
		this.height = (short) (this.visibleRows * this.rowHeight + (this.hasHeaders ? this.headerHeight : (short)0));
	}

	/**
	 * Places row 0 just under the header line, in screen coordinates offset by the scene's pivotX.
	 */
	private void resetScroll() {
		this.scrollOffset = (short) ((this.layoutY - this.scene.pivotX) + this.headerHeight);
	}

	/**
	 * Null, or widths that do not sum exactly to totalWidth, are ignored. {40, 60} with a total of
	 * 100 is accepted, and the last width becomes 46 to leave 14 pixels for the scroll bar. The
	 * array passed in is stored and changed in place.
	 */
	public final void setColumnWidths(short[] widths, short totalWidth) {
		if (widths == null) {
			return;
		}

		int sum = 0;
		for (byte index = 0; index < widths.length; index++) {
			sum += widths[index];
		}

		if (sum != totalWidth) {
			return;
		}

		this.columnCount = (byte) widths.length;

		this.width = totalWidth;
		this.columnWidths = widths;
		this.columnWidths[this.columnCount - 1] = (short) (this.columnWidths[this.columnCount - 1] - 14);
	}

	public final byte getRowCount() {
		// The Vector size is cast to byte.
		return this.rows == null ? (byte) 0 : (byte) this.rows.size();
	}

	public final byte getColumnCount() {
		return this.columnCount;
	}

	/**
	 * Returns null when there are no rows or the index is outside 0 to size-1.
	 */
	public final Cell[] getRow(int rowIndex) {
		if (this.rows == null) {
			return null;
		}

		if (rowIndex < 0 || rowIndex >= this.rows.size()) {
			return null;
		}

		return (Cell[]) this.rows.elementAt(rowIndex);
	}

	public final void setHeaders(String[] headers, int spacing, int color) {
		// Headers need at least 20 pixels of header height; below that the header is dropped and
		// its height set to 0.
		if (this.headerHeight < 20) {
			this.hasHeaders = false;
			this.headerHeight = 0;
			return;
		}

		this.headers = headers;
		this.headerColor = color;

		// A null header array also removes the header space. In both branches row 0 is placed back
		// just under the header line.
		if (this.headers != null) {
			this.hasHeaders = true;
			this.scrollOffset = (short) ((this.layoutY - this.scene.pivotX) + this.headerHeight);
		} else {
			this.headerHeight = 0;
			this.hasHeaders = false;
			this.scrollOffset = (short) ((this.layoutY - this.scene.pivotX) + this.headerHeight);
		}

		this.visibleRows = (byte) ((this.hasHeaders ? this.height - this.headerHeight : this.height) / this.rowHeight);
		this.height = (short) (this.visibleRows * this.rowHeight + (this.hasHeaders ? this.headerHeight : (short)0));
	}

	public final void addRow(Cell[] row) {
		// A row whose length differs from columnCount is ignored. Any cell that carries lines
		// turns unfolding off.
		if (row == null || row.length != this.columnCount) {
			return;
		}

		for (byte index = 0; index < this.columnCount; index++) {
			if (row[index] != null && row[index].lines != null) {
				this.selectedColumn = -1;
			}
		}

		if (this.rows == null) {
			this.rows = new Vector();
		}
		this.rows.addElement(row);
	}

	/**
	 * Inserts only into a non-empty list, at an index no larger than its size. The new row becomes
	 * selected and is then scrolled into view.
	 */
	public final void insertRow(Cell[] row, short rowIndex) {
		if (row == null || row.length != this.columnCount) {
			return;
		}

		if (this.rows == null || this.rows.size() == 0) {
			return;
		}

		if (rowIndex > this.rows.size()) {
			return;
		}

		for (byte index = 0; index < this.columnCount; index++) {
			if (row[index] != null && row[index].lines != null) {
				this.selectedColumn = -1;
			}
		}

		this.selectedRow = rowIndex;
		this.rows.insertElementAt(row, rowIndex);

		short offset = 0;
		if (this.selectedColumn >= 0) {
			int lineCount = ((Cell[]) this.rows.elementAt(this.selectedRow))[this.selectedColumn].lines.length;
			short wrapped = (short) TextUtil.wrapText(((Cell[]) this.rows
					.elementAt(this.selectedRow))[this.selectedColumn].lines[0], this.width - 15).length;
			// The height of the unfolded block: each line after the first plus the wrapped pieces
			// of the first, one rowHeight each, plus 4. Two lines whose first wraps to 3 gives
			// (2+3-1)*rowHeight+4.
			offset = (short) ((lineCount + wrapped - 1) * this.rowHeight + 4);
		}

		// Only one adjustment is made. If the row's top is above the header line, scrollOffset
		// grows by one row. If its bottom plus the block passes the bottom edge, it shrinks by the
		// row plus the block.
		if (this.scrollOffset + this.selectedRow * this.rowHeight < (this.layoutY - this.scene.pivotX) + this.headerHeight) {
			this.scrollOffset = (short) (this.scrollOffset + this.rowHeight);
			return;
		}

		if (this.scrollOffset + (this.selectedRow + 1) * this.rowHeight + offset > (this.layoutY - this.scene.pivotX)
				+ this.height) {
			this.scrollOffset = (short) (this.scrollOffset - (this.rowHeight + offset));
		}
	}

	/**
	 * Does nothing on an empty list. Otherwise rowIndex is passed straight to removeElementAt, and
	 * the selection then moves up by one unless it is already on row 0.
	 */
	public final void removeRow(short rowIndex) {
		if (this.rows == null || this.rows.size() == 0) {
			return;
		}

		this.rows.removeElementAt(rowIndex);
		// Removing the last row clears the selection, resets the scroll and lets showEmptyState
		// move focus away.
		if (this.rows.size() == 0) {
			this.selectedRow = -1;
			this.scrollOffset = (short) ((this.layoutY - this.scene.pivotX) + this.headerHeight);
			this.showEmptyState();
			return;
		}

		if (this.selectedRow > 0) {
			this.selectedRow = (byte) (this.selectedRow - 1);
		}

		if (this.selectedColumn >= 0 && this.selectedRow >= 0) {
			Cell cell = ((Cell[]) this.rows.elementAt(this.selectedRow))[this.selectedColumn];
			if (cell.lines != null) {
				// Hint lines are laid out only when the cell has none yet, starting just below the
				// selected row.
				if (cell.hintTexts.size() == 0 && cell.labelTexts.size() == 0) {
					cell.setHintLines(TextUtil.wrapLines(this.layoutX + 5, this.scrollOffset
							+ (this.selectedRow + 1) * this.rowHeight + 2, this.width - 15,
							this.rowHeight, cell.lines[0], cell.lineWidth, cell.hintColors));
				}

				byte lineCount = (byte) (TextUtil.wrapText(cell.lines[0], this.width - 15).length
						+ cell.lines.length - 1);
				// When the unfolded block would pass the bottom, scrollOffset is set so the block
				// ends exactly on the bottom edge. With a base of 0, height 100, rowHeight 20, row
				// 2 and lineCount 1, it becomes 100-4*20-4 = 16.
				if (this.scrollOffset + (this.selectedRow + 1 + lineCount) * this.rowHeight + 4 > (this.layoutY - this.scene.pivotX)
						+ this.height) {
					this.scrollOffset = (short) ((this.layoutY - this.scene.pivotX) + this.height
							- (this.selectedRow + 1 + lineCount) * this.rowHeight - 4);
				}
				return;
			}

			if (this.scrollOffset + this.selectedRow * this.rowHeight < (this.layoutY - this.scene.pivotX)
					+ this.headerHeight) {
				this.scrollOffset += this.rowHeight;
			}
		}
	}

	// With no rows left, hands the focus to a neighbouring node, if any.
	private void showEmptyState() {
		if (this.rows != null && this.rows.size() != 0) {
			return;
		}

		// The first anchor that is not -1 picks the key passed to scene.selectWithKey: anchorX
		// gives -1, anchorY -2, anchorW -3 and anchorH -4. With no anchor the table drops its
		// focus.
		if (this.anchorX != -1) {
			this.scene.selectWithKey(this.align, -1);
			return;
		}

		if (this.anchorY != -1) {
			this.scene.selectWithKey(this.align, -2);
			return;
		}

		if (this.anchorW != -1) {
			this.scene.selectWithKey(this.align, -3);
			return;
		}

		if (this.anchorH != -1) {
			this.scene.selectWithKey(this.align, -4);
			return;
		}

		this.setVisible(false);
	}

	/**
	 * Changes only focus. Gaining focus resets LayoutNode.count, selects row 0 if none is
	 * selected, and scrolls the unfolded cell fully into view. Losing focus lays out the cell and
	 * pulls the rows back if they end above the bottom.
	 */
	public final void setVisible(boolean visible) {
		this.focused = visible;

		if (this.focused) {
			LayoutNode.count = 0;

			// rows must already exist here, since its size is read without a null check.
			if (this.selectedRow == -1 && this.rows.size() > 0) {
				this.selectedRow = 0;
			}

			if (this.selectedColumn >= 0 && this.selectedRow >= 0) {
				Cell cell = ((Cell[]) this.rows.elementAt(this.selectedRow))[this.selectedColumn];
				if (cell.lines == null) {
					return;
				}

				if (cell.hintTexts.size() == 0 && cell.labelTexts.size() == 0) {
					cell.setHintLines(TextUtil.wrapLines(this.layoutX + 5, this.scrollOffset
							+ (this.selectedRow + 1) * this.rowHeight + 2, this.width - 15,
							this.rowHeight, cell.lines[0], cell.lineWidth, cell.hintColors));
				}

				byte lineCount = (byte) (TextUtil.wrapText(cell.lines[0], this.width - 15).length
						+ cell.lines.length - 1);
				if (this.scrollOffset + (this.selectedRow + 1 + lineCount) * this.rowHeight + 4 > (this.layoutY - this.scene.pivotX)
						+ this.height) {
					this.scrollOffset = (short) ((this.layoutY - this.scene.pivotX) + this.height
							- (this.selectedRow + 1 + lineCount) * this.rowHeight - 4);
				}
			}
		} else if (this.selectedColumn >= 0 && this.selectedRow >= 0) {
			Cell cell = ((Cell[]) this.rows.elementAt(this.selectedRow))[this.selectedColumn];
			if (cell.lines == null) {
				return;
			}

			if (cell.hintTexts.size() == 0 && cell.labelTexts.size() == 0) {
				cell.setHintLines(TextUtil.wrapLines(this.layoutX + 5, this.scrollOffset
						+ (this.selectedRow + 1) * this.rowHeight + 2, this.width - 15,
						this.rowHeight, cell.lines[0], cell.lineWidth, cell.hintColors));
			}

			// With a base of 0, header 20, height 100, rowHeight 20, 3 rows and scrollOffset -10,
			// the check -10+60 < 100 holds. scrollOffset becomes 100-60 = 40, which is then capped
			// at 20, the header line.
			if (this.scrollOffset + this.rows.size() * this.rowHeight < (this.layoutY - this.scene.pivotX)
					+ this.height) {
				this.scrollOffset = (short) ((this.layoutY - this.scene.pivotX) + this.height
						- this.rows.size() * this.rowHeight);
				if (this.scrollOffset > (this.layoutY - this.scene.pivotX) + this.headerHeight) {
					this.scrollOffset = (short) ((this.layoutY - this.scene.pivotX) + this.headerHeight);
				}
			}
		}
	}

	public final short getSelectedRow() {
		return this.selectedRow;
	}

	/**
	 * Empties the list in place and then lets showEmptyState move focus to a neighbour.
	 */
	public final void clearRows() {
		this.rows.removeAllElements();
		this.selectedRow = -1;
		this.scrollOffset = (short) ((this.layoutY - this.scene.pivotX) + this.headerHeight);
		this.showEmptyState();
	}

	public final void paint(Graphics graphics, short scrollY) {
		// expandOffset grows once the selected row's unfolded block has been drawn, pushing every
		// later row down.
		this.expandOffset = 0;

		// extraRows is cleared only while unfolding is on; it is rebuilt when the selected row is
		// drawn.
		if (this.selectedColumn >= 0) {
			this.extraRows = 0;
		}

		if (this.hasHeaders) {
			this.columnX = 0;
			// Each header box starts at the sum of the earlier column widths. Its title is centred
			// by halving the spare width with >>1.
			for (int index = 0; index < this.columnCount; index++) {
				if (index > 0) {
					this.columnX = (short) (this.columnX + this.columnWidths[index - 1]);
					UiPainter.getInstance().drawSpliceRect((byte) 21, this.layoutX + this.columnX, this.layoutY
							- scrollY, this.columnWidths[index] - 1, this.headerHeight);
				} else {
					UiPainter.getInstance().drawSpliceRect((byte) 21, this.layoutX, this.layoutY - scrollY,
							this.columnWidths[index] - 1, this.headerHeight);
				}

				UiRenderer.drawOutlinedText(this.headers[index], this.layoutX + this.columnX
						+ (this.columnWidths[index] - GameClientConfig.smallFont.stringWidth(this.headers[index]) >> 1),
						this.layoutY - scrollY
								+ (this.headerHeight - GameClientConfig.smallFontHeight >> 1) - 2, Graphics.TOP
								| Graphics.LEFT, -1, this.headerColor, graphics);
			}
		}

		if (this.rows == null || this.rows.size() == 0) {
			return;
		}

		// The highlight uses expandOffset, which is still 0 at this point because no row has been
		// drawn yet.
		if (this.focused && this.selectedRow != -1) {
			if (this.highlightColor != -1) {
				graphics.setColor(this.highlightColor);
			} else {
				graphics.setColor(this.color);
			}
			UiPainter.getInstance().drawSpliceRect((byte) 10, this.layoutX, this.scrollOffset
					+ this.selectedRow * this.rowHeight + this.expandOffset, this.width - 5, this.rowHeight);
		}

		// The row geometry is published to TouchInput so that touch handling maps presses onto the
		// same rows.
		TouchInput.scrollOffset = this.layoutX;
		TouchInput.pageOffset = this.scrollOffset + this.expandOffset;
		TouchInput.itemSpan = this.width;
		TouchInput.lineOffset = this.rowHeight * this.rows.size();
		TouchInput.lineSpan = this.rowHeight;

		int clipTop = (this.layoutY - scrollY) + this.headerHeight;
		int visibleHeight = this.visibleRows * this.rowHeight;
		graphics.setClip(this.layoutX, clipTop, this.width - 14,
				visibleHeight > this.height ? this.height : visibleHeight);

		for (int rowIndex = 0; rowIndex < this.rows.size(); rowIndex++) {
			this.columnX = 0;

			for (int col = 0; col < this.columnCount; col++) {
				if (col > 0) {
					this.columnX = (short) (this.columnX + this.columnWidths[col - 1]);
				}

				this.currentCell = ((Cell[]) this.rows.elementAt(rowIndex))[col];
				if (this.currentCell == null) {
					continue;
				}

				// Each cell is clipped to its own column. The clip is then widened back to the
				// whole table, minus the scroll bar, for the unfolded block.
				graphics.setClip(this.layoutX + this.columnX, this.layoutY - scrollY
						+ this.headerHeight, this.columnWidths[col], this.height - this.headerHeight);
				this.currentCell.paintCell(graphics,
						(short) (this.layoutX + this.columnX),
						(short) (this.scrollOffset + rowIndex * this.rowHeight + this.expandOffset),
						this.columnWidths[col], this.rowHeight, LayoutNode.count,
						this.selectedRow == rowIndex && this.focused);
				graphics.setClip(this.layoutX, this.layoutY - scrollY + this.headerHeight,
						this.width - 5, this.height - this.headerHeight);
			}

			if (this.selectedColumn >= 0 && this.selectedRow == rowIndex && this.focused) {
				this.expanded = true;

				// the selected row unfolds the selected column's full text below it
				Cell cell = ((Cell[]) this.rows.elementAt(this.selectedRow))[this.selectedColumn];
				if (cell.lines != null) {
					// The wrapped pieces of the first line plus the remaining lines. For example,
					// 3 pieces and 2 lines give 4 extra rows.
					this.extraRows = (byte) (TextUtil.wrapText(cell.lines[0], this.width - 15).length + cell.lines.length - 1);
					UiPainter.getInstance().drawSpliceRect((byte) 8, this.layoutX, this.scrollOffset
							+ (rowIndex + 1) * this.rowHeight, this.width - 5,
							this.extraRows * this.rowHeight + 4);

					for (int index = 0; index < cell.labelTexts.size(); index++) {
						UiRenderer.drawOutlinedText((String) cell.labelTexts.elementAt(index),
								((short[]) cell.labelPositions.elementAt(index))[0],
								((short[]) cell.labelPositions.elementAt(index))[1], 0, -1,
								cell.labelColor, graphics);
					}

					if (cell.hintTexts.size() > 0) {
						for (int index = 0; index < cell.hintTexts.size(); index++) {
							UiRenderer.drawOutlinedText((String) cell.hintTexts.elementAt(index),
									((short[]) cell.hintPositions.elementAt(index))[0],
									((short[]) cell.hintPositions.elementAt(index))[1], 0, -1,
									cell.hintColors[index], graphics);
							// Each hint is underlined one rowHeight below its text position with a
							// fixed colour, and the line is as long as the text.
							graphics.setColor(16776960);
							graphics.drawLine(((short[]) cell.hintPositions.elementAt(index))[0],
									((short[]) cell.hintPositions.elementAt(index))[1] + this.rowHeight,
									((short[]) cell.hintPositions.elementAt(index))[0]
											+ GameClientConfig.smallFont.stringWidth((String) cell.hintTexts.elementAt(index)),
									((short[]) cell.hintPositions.elementAt(index))[1] + this.rowHeight);
						}
					}

					// Lines after the first are placed below the wrapped first line, one rowHeight
					// apart, because extraRows minus lines.length plus 1 equals the number of
					// wrapped pieces.
					for (int index = 1; index < cell.lines.length; index++) {
						UiRenderer.drawOutlinedText(cell.lines[index], this.layoutX + 5, this.scrollOffset
								+ (rowIndex + 1) * this.rowHeight
								+ (this.extraRows - cell.lines.length + 1) * this.rowHeight + 2
								+ (index - 1) * this.rowHeight, 0, -1, cell.labelColor, graphics);
					}
				}
			} else if (this.selectedColumn >= 0 && this.selectedRow == rowIndex && !this.focused) {
				this.expanded = false;
			}

			// extraRows is non-zero only once the selected row has been drawn, so that row keeps
			// its place and every later row is pushed down by the block.
			if (this.extraRows != 0) {
				this.expandOffset = (short) (this.extraRows * this.rowHeight + 4);
			}
		}

		// The clip is restored to the scene when the table is scrolled within it, and otherwise to
		// the whole screen.
		if (scrollY > 0) {
			graphics.setClip(this.scene.layoutX, this.scene.layoutY, this.scene.width, this.scene.height);
		} else {
			graphics.setClip(0, 0, GameClientConfig.screenWidth, GameClientConfig.screenHeight);
		}

		// The slider shows how many rows fit in the table's height against the total number of
		// rows.
		int visibleRowCount = (this.height - this.headerHeight) / this.rowHeight;
		UiRenderer.drawSlider(this.rows.size(), visibleRowCount, this.selectedRow,
				(this.layoutX + this.width) - 14, (this.layoutY - scrollY) + this.headerHeight,
				visibleRowCount * this.rowHeight, graphics);
	}

	/**
	 * -1 selects the previous row and -2 the next. At either end, or for -3 and -4, the key goes
	 * to scene.selectWithKey so that focus can leave the table.
	 */
	public final void handleKey(int direction) {
		if (!this.visible) {
			return;
		}

		if (direction == -1) {
			LayoutNode.count = 0;

			if (this.selectedRow <= 0) {
				this.scene.selectWithKey(this.align, direction);
				return;
			}

			this.selectedRow--;
			// The list scrolls by one row when the new selection is above the header line, and
			// snaps back to the top when the selection reaches row 0.
			if (this.scrollOffset + this.selectedRow * this.rowHeight < (this.layoutY - this.scene.pivotX)
					+ this.headerHeight) {
				this.scrollOffset = (short) (this.scrollOffset + this.rowHeight);
				if (this.selectedRow == 0) {
					this.scrollOffset = (short) ((this.layoutY - this.scene.pivotX) + this.headerHeight);
				}
			}

			// Hint and label layouts are cleared in every row so that refreshCell rebuilds only
			// the newly selected cell at its new position.
			if (this.selectedColumn >= 0) {
				for (int index = 0; index < this.rows.size(); index++) {
					Cell cell = ((Cell[]) this.rows.elementAt(index))[this.selectedColumn];
					if (cell.lines != null) {
						cell.hintTexts.removeAllElements();
						cell.labelTexts.removeAllElements();
					}
				}
			}

			if (this.selectedColumn >= 0) {
				this.refreshCell();
			}
			return;
		}

		if (direction == -2) {
			LayoutNode.count = 0;

			if (this.selectedRow >= this.rows.size() - 1) {
				this.scene.selectWithKey(this.align, direction);
				return;
			}

			this.selectedRow++;

			short offset = 0;
			if (this.selectedColumn >= 0) {
				int lineCount = ((Cell[]) this.rows.elementAt(this.selectedRow))[this.selectedColumn].lines.length;
				short wrapped = (short) TextUtil.wrapText(((Cell[]) this.rows
						.elementAt(this.selectedRow))[this.selectedColumn].lines[0], this.width - 15).length;
				offset = (short) ((lineCount + wrapped - 1) * this.rowHeight + 4);
			}

			// If the next row plus its unfolded block would pass the bottom, scrollOffset is set
			// so that the block ends on the bottom edge.
			if (this.scrollOffset + (this.selectedRow + 1) * this.rowHeight + offset > (this.layoutY - this.scene.pivotX)
					+ this.height) {
				this.scrollOffset = (short) ((this.layoutY - this.scene.pivotX) + this.height
						- offset - (this.selectedRow + 1) * this.rowHeight);
			}

			if (this.selectedColumn >= 0) {
				for (int index = 0; index < this.rows.size(); index++) {
					Cell cell = ((Cell[]) this.rows.elementAt(index))[this.selectedColumn];
					if (cell.lines != null) {
						cell.hintTexts.removeAllElements();
						cell.labelTexts.removeAllElements();
					}
				}
			}

			if (this.selectedColumn >= 0) {
				this.refreshCell();
			}
			return;
		}

		if (direction == -3) {
			this.scene.selectWithKey(this.align, direction);
		} else if (direction == -4) {
			this.scene.selectWithKey(this.align, direction);
		}
	}

	/**
	 * Lays out the selected cell's first line as hint lines, wrapped at the width minus 15. The
	 * layout starts at layoutX + 5, two pixels below the row, and is built only when the cell has
	 * no layout yet.
	 */
	private void refreshCell() {
		Cell cell = ((Cell[]) this.rows.elementAt(this.selectedRow))[this.selectedColumn];
		if (cell.lines != null && cell.hintTexts.size() == 0 && cell.labelTexts.size() == 0) {
			cell.setHintLines(TextUtil.wrapLines(this.layoutX + 5, this.scrollOffset
					+ (this.selectedRow + 1) * this.rowHeight + 2, this.width - 15,
					this.rowHeight, cell.lines[0], cell.lineWidth, cell.hintColors));
		}
	}

	/**
	 * Returns the row chosen by a press inside the table, or -1. Presses in the lowest 36 pixels
	 * of the screen are ignored.
	 */
	public final byte hitTest(int pressX, int pressY) {
		if (pressY >= GameClientConfig.screenHeight - 36) {
			return -1;
		}

		byte selected = -1;

		// The table bounds in screen space as left, top, right and bottom, with the scene's pivotX
		// taken off the y values.
		int[] bounds = new int[] {
				this.layoutX,
				this.layoutY - this.scene.pivotX,
				this.layoutX + this.width,
				(this.layoutY + this.height) - this.scene.pivotX - 1
		};

		TouchInput.scrollOffset = this.layoutX;
		TouchInput.pageOffset = this.scrollOffset + this.expandOffset;
		TouchInput.itemSpan = this.width;
		TouchInput.lineOffset = this.rowHeight * this.rows.size();
		TouchInput.lineSpan = this.rowHeight;

		if (TouchInput.isInRect(pressX, pressY, bounds)) {
			// Any press inside the table takes focus and selects this node in the scene, even if
			// it hits no row.
			this.focused = true;
			this.scene.select(this.align);

			short offset = 0;
			if (this.selectedColumn >= 0 && this.expanded) {
				int lineCount = ((Cell[]) this.rows.elementAt(this.selectedRow))[this.selectedColumn].lines.length;
				short wrapped = (short) TextUtil.wrapText(((Cell[]) this.rows
						.elementAt(this.selectedRow))[this.selectedColumn].lines[0], this.width - 15).length;
				offset = (short) ((lineCount + wrapped - 1) * this.rowHeight + 4);
			}

			// presses below the unfolded text are shifted back onto the row grid
			if (TouchInput.pointerY > TouchInput.pageOffset + TouchInput.lineSpan * (this.selectedRow + 1)) {
				TouchInput.pointerY -= offset;
			}

			byte clicked = TouchInput.getSelectedSlot(true);
			if (clicked != -1) {
				// A slot past the last row leaves the selection unchanged, but the current row is
				// still scrolled and returned.
				if (clicked < this.rows.size()) {
					this.selectedRow = clicked;
				}

				// The check keeps one extra row visible past the selection at the bottom, counting
				// the unfolded block, and one extra row above it at the top.
				if (this.scrollOffset + (this.selectedRow + 1 + 1) * this.rowHeight + offset > (this.layoutY - this.scene.pivotX)
						+ this.height) {
					if (this.selectedRow < this.rows.size() - 1) {
						this.scrollOffset = (short) ((this.layoutY - this.scene.pivotX) + this.height
								- offset - (this.selectedRow + 1 + 1) * this.rowHeight);
					}
				} else if (this.scrollOffset + (this.selectedRow - 1) * this.rowHeight < (this.layoutY - this.scene.pivotX)
						+ this.headerHeight) {
					if (this.selectedRow > 0) {
						this.scrollOffset += this.rowHeight;
					}

					if (this.selectedRow == 0) {
						this.scrollOffset = (short) ((this.layoutY - this.scene.pivotX) + this.headerHeight);
					}
				}

				if (this.selectedColumn >= 0) {
					for (int index = 0; index < this.rows.size(); index++) {
						Cell cell = ((Cell[]) this.rows.elementAt(index))[this.selectedColumn];
						if (cell.lines != null) {
							cell.hintTexts.removeAllElements();
							cell.labelTexts.removeAllElements();
						}
					}

					this.refreshCell();
				}

				selected = (byte) this.selectedRow;
			}
		}

		return selected;
	}

	public final boolean isFocused() {
		return this.focused;
	}

	/**
	 * Drops every array and cell reference. Afterwards rows is null, so getRowCount returns 0 and
	 * getRow returns null.
	 */
	public final void measure() {
		this.columnWidths = null;
		this.headers = null;
		this.rows = null;
		for (int index = 0; index < this.cells.length; index++) {
			Cell cell = this.cells[index];

			cell.kind = null;
			cell.note = null;
			cell.extra = null;
			cell.lines = null;
			cell.hintTexts = null;
			cell.hintPositions = null;
			cell.labelTexts = null;
			cell.labelPositions = null;
			cell.lineWidth = null;
			cell.hintColors = null;
		}
		this.cells = null;
	}

	/**
	 * Moving the table recomputes scrollOffset, which also scrolls back to the first row.
	 */
	public final void setLayoutY(short value) {
		super.setLayoutY(value);
		this.resetScroll();
	}
}
