/*
 * Shows a scrolling grid of item cells 30 px apart. It reads its row and column counts from a
 * stream and moves a cursor over the cells by arrow keys or touch. paint draws the rows from
 * firstRow on, plus the cursor, a pick highlight and a slider, and asks the GameScene to label the
 * cell under the cursor. handleKey and hitTest change cursorRow and cursorCol, and handleKey then
 * moves firstRow so the cursor row stays in view. items, revealed, badges and the locked-cell
 * tables are set from outside and indexed by row * columns + col.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class GridPanel extends LayoutNode {
  /**
   * Cell contents in row-major order, where null slots are empty; while items is null, paint draws
   * nothing.
   */
  ItemInfo[] items = null;
  /**
   * Optional per-cell flag that picks the drawing style: a false entry draws the item slot and a
   * true entry the plain icon slot; paint sets it true for every null item.
   */
  boolean[] revealed = null;
  boolean active = false;
  /**
   * -1 means no pick is in progress; otherwise paint pulses a frame around pickedIndex and
   * handleKey keeps edge keys from reaching the screen.
   */
  byte pickState = -1;
  byte pickedIndex;
  /**
   * Last scroll offset given to paint, reused by showDetail to place the label.
   */
  private int scrollY;
  private GameScene screen;
  boolean showEmpty = false;
  byte cursorCol;
  byte cursorRow;
  /**
   * Number of rows that fit in the panel height, set by read.
   */
  byte visibleRows;
  byte rows;
  byte columns;
  /**
   * Top row of the visible window; handleKey moves it to follow the cursor.
   */
  private byte firstRow;
  /**
   * When set, cells whose cellRenderer.buffer entry is -1 are steered around by the cursor, and
   * empty cells show hints from cellHints.
   */
  boolean locked = false;
  String[] cellHints;
  byte[] cellIcons;
  GameScreen2 cellRenderer = null;
  /**
   * Optional per-cell index into GameClientConfig.paletteIndices, drawn as a small box near the
   * cell's centre.
   */
  byte[] badges;

  public GridPanel(GameScene owner) {
    super(owner);
    screen = owner;
    // kind tags the node type for code that inspects nodes; hitTest checks another node's kind for
    // 10 in the same way.
    kind = 12;
  }

  /**
   * The base layout is read first so height is known before visibleRows is derived; an IOException
   * is printed and leaves the later fields unchanged.
   */
  public final void read(DataInputStream in) {
    try {
      super.read(in);
      rows = in.readByte();
      columns = in.readByte();
      // The added 6 px lets a slightly cut-off last row still count: a height of 114 gives (114 +
      // 6) / 30 = 4 rows.
      visibleRows =
          (byte) ((height + 6) / 30);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public final void paint(Graphics g, short scrollY) {
    if (items == null) return;
    this.scrollY = scrollY;
    // Cells land 2 px below their unscrolled place, since y = layoutY - scrollY + 2 + the row
    // offset.
    short offsetY = (short) (scrollY - 2);
    byte totalRows =
        (byte) TextUtil.ceilDiv(items.length, columns);
    byte lastRow;
    // With more rows than fit, only visibleRows rows from firstRow are drawn. For example, 10
    // items in 4 columns give 3 rows, and with 2 visible and firstRow 1, rows 1 and 2 are drawn.
    if (totalRows > visibleRows) {
      lastRow = (byte) (firstRow + visibleRows);
    } else {
      lastRow = totalRows;
    }
    for (byte row = firstRow; row < lastRow; row = (byte) (row + 1)) {
      for (byte col = 0; col < columns; col = (byte) (col + 1)) {
        // Cell indexes are held in a byte, which limits the grid to 127 cells.
        byte index = (byte) (row * columns + col);
        // Positions past the last item in the final row get the alternate empty slot only when
        // showEmpty is set.
        if (index < items.length) {
          boolean currentlyUnknown;
          if (revealed == null) {
            // Without revealed, every non-null item is drawn through cellRenderer and null cells
            // get the icon slot.
            currentlyUnknown = items[index] != null;
          } else {
            if (items[index] == null) {
              // An empty cell is forced into the revealed state so it never draws an item.
              revealed[index] = true;
            }
            currentlyUnknown = !revealed[index];
          }
          if (currentlyUnknown) {
            cellRenderer.drawItemSlot(layoutX + col * 30,
                             layoutY - offsetY + (row - firstRow) * 30, g,
                             items[index]);
            if (badges != null) {
              // index is recomputed from row and col here and equals the value used above.
              index =
                  (byte) (row * columns + col);
              if (index < badges.length) {
                // Anchor 3 is Graphics.HCENTER | VCENTER, so the box is centred 11 px into the
                // cell.
                g.drawImage(GameClientConfig.imgIconBoxes[
                                GameClientConfig.paletteIndices[
                                    badges[index]
                                    ]],
                            layoutX + 12 + col * 30 - 1,
                            layoutY - offsetY + 12 + (row - firstRow) * 30 - 1, 3);
              }
            }
          } else {
            // locked cells without a slot entry draw nothing
            boolean hidden = locked && cellRenderer.buffer[index] <= -1;
            if (!hidden) {
              // Locked cells draw their per-cell icon before the empty slot frame.
              if (locked) {
                GameScreen2.drawCellIcon(layoutX + col * 30, layoutY - offsetY + (row - firstRow) * 30,
                               cellIcons[index],
                               g);
              }
              UiRenderer.drawIconSlot(layoutX + col * 30 - 2,
                               layoutY - offsetY + (row - firstRow) * 30 - 2);
            }
            if (badges != null) {
              index = (byte) (row * columns + col);
              if (index < badges.length) {
                g.drawImage(GameClientConfig.imgIconBoxes[
                                GameClientConfig.paletteIndices[
                                    badges[index]
                                    ]],
                            layoutX + 12 + col * 30 - 1,
                            layoutY - offsetY + 12 + (row - firstRow) * 30 - 1, 3);
              }
            }
          }
          // The pick frame switches between a 28 px and a 31 px rectangle every two ticks of
          // LayoutNode.count, which makes it pulse.
          if ((pickState != -1) && (pickedIndex == index)) {
            g.setColor(16776960);
            if ((LayoutNode.count % 4) < 2) {
              g.drawRect(layoutX + col * 30 - 2,
                         layoutY - offsetY + (row - firstRow) * 30 - 2, 28, 28);
            } else {
              g.drawRect(layoutX + col * 30 - 4,
                         layoutY - offsetY + (row - firstRow) * 30 - 4, 31, 31);
            }
          }
        } else if (showEmpty) {
          UiRenderer.drawIconSlotAlt(
              layoutX + col * 30,
              layoutY - offsetY + (row - firstRow) * 30);
        }
      }
    }
    if (active) {
      UiRenderer.drawBlinkIcon(layoutX + this.cursorCol * 30 - 1,
                         this.cursorRow * 30 - this.firstRow * 30 +
                         layoutY - offsetY - 1, g);
    }
    // The label is refreshed each frame only when the cursor is on an existing cell that is drawn
    // as an item; showDetail does nothing while the panel is inactive.
    if (this.cursorRow * this.columns + this.cursorCol < items.length) {
      boolean render = false;
      if (this.revealed == null) {
        render = true;
      } else {
        if (this.items[this.cursorRow * this.columns + this.cursorCol] == null) {
          this.revealed[this.cursorRow * this.columns + this.cursorCol] = true;
        }
        render = !this.revealed[this.cursorRow * this.columns + this.cursorCol];
      }
      if (render) {
        this.showDetail(this.firstRow);
      }
    }
    // The slider sets cursorRow against totalRows and is drawn 3 px to the right of the panel.
    UiRenderer.drawSlider(
        totalRows,
        visibleRows, cursorRow, layoutX + width + 3,
        layoutY - offsetY - 2, height + 4, g);
  }

  /**
   * Places the label to the right of the cursor cell and one row below its top: with layoutX 10
   * and cursorCol 2, offx = 10 + 60 + 24 = 94. A locked empty cell adds its cellHints entry as
   * extra text; nothing happens without a GameScene instance.
   */
  public final void showDetail(int oldRow) {
    GameScene scene;
    if ((scene = GameScene.instance) == null) {
      return;
    }
    if (active) {
      ItemInfo item =
          this.items[this.cursorRow * this.columns + this.cursorCol];
      int offx = layoutX + cursorCol * 30 + 24;
      int offy = this.layoutY +
          (this.cursorRow - oldRow + 1) * 30 - this.scrollY;
      String add = null;
      int color = 16762624;
      if ((item == null) && (this.locked)) {
        add =
            this.cellHints[this.cursorRow *
            this.columns +
            this.cursorCol];
        color = 16762624;
      }
      scene.setLabel(this.cellRenderer, item, add, offx, offy, color,
                                   this.locked);
    }
  }

  /**
   * Keys -1, -2, -3 and -4 move the cursor up, down, left and right. At an edge the key goes to
   * the screen's selectWithKey unless a pick is active. Any other key leaves the cursor where it
   * is and only reruns the scroll adjustment.
   */
  public final void handleKey(int key) {
    byte from = cursorIndex();
    int itemTotalRow =
        TextUtil.ceilDiv(items.length, columns);
    int itemLength = this.items.length;
    if (key == -1) {
      if (cursorRow == 0) {
        if (pickState == -1) {
          this.screen.selectWithKey(this.align, key);
        }
      } else {
        cursorRow = (byte) (cursorRow - 1);
      }
    } else if (key == -2) {
      if (cursorRow == itemTotalRow - 1) {
        if (pickState == -1) {
          this.screen.selectWithKey(this.align, key);
        }
      } else if (cursorCol + (cursorRow + 1) * columns >= itemLength) {
        cursorCol = 0;
        cursorRow = (byte) (cursorRow + 1);
      } else if (cursorCol + (cursorRow + 1) * columns < itemLength) {
        cursorRow = (byte) (cursorRow + 1);
      }
    } else if (key == -3) {
      if (cursorCol == 0) {
        if (pickState == -1) {
          this.screen.selectWithKey(this.align, key);
        }
        // The wrap is skipped when the screen's lastKey reads -1000 after the hand-off.
        if (this.screen.lastKey != -1000) {
          if (cursorRow > 0) {
            cursorRow = (byte) (cursorRow - 1);
            cursorCol = (byte) (columns - 1);
          } else {
            // Left from row 0 wraps to the last item: 10 items in 4 columns give row 9 / 4 = 2 and
            // column 9 % 12 % 4 = 1, which is index 9.
            cursorRow = (byte) ((itemLength - 1) / columns);
            cursorCol =
                (byte)
                    (((itemLength - 1) %
                          (columns *
                           (cursorRow + 1)) %
                          columns));
          }
        }
      } else {
        cursorCol = (byte) (cursorCol - 1);
      }
    } else if (key == -4) {
      // The last item counts as a right edge even when it is not in the last column.
      if (cursorCol == columns - 1 || cursorIndex() == itemLength - 1) {
        if (pickState == -1) {
          screen.selectWithKey(align, key);
        }
        if (screen.lastKey != -1000) {
          // Wraps right to the start of the next row if that row has items, otherwise back to the
          // first cell.
          if ((cursorRow + 1) * columns < itemLength) {
            cursorRow = (byte) (cursorRow + 1);
            cursorCol = 0;
          } else {
            cursorRow = 0;
            cursorCol = 0;
          }
        }
      } else if (cursorCol + 1 + cursorRow * columns < itemLength) {
        cursorCol = (byte) (cursorCol + 1);
      } else {
        cursorRow = 0;
        cursorCol = 0;
      }
    }
    GameScene scene;
    if ((scene = GameScene.instance) != null) {
      // Any arrow key removes the current label; paint posts a new one for the new cell.
      if ((key == -1) || (key == -2) ||
          (key == -3) || (key == -4)) {
        scene.clearLabel();
      }
    }
    // skip cells that are locked and have no slot entry
    if (locked &&
        cellRenderer.buffer[cursorRow * columns + cursorCol] ==
        -1 && cursorIndex() != from) {
      // The same move is repeated from the new cell; where it cannot go on, the cursor goes back.
      handleKey(key);
      // from is this call's starting cell. The nested calls stop repeating once a move leaves the
      // cursor in place, so the repetition ends at grid edges.
      if (cellRenderer.buffer[cursorIndex()] == -1) {
        cursorRow = (byte) (from / columns);
        cursorCol = (byte) (from % columns);
      }
    }
    // Keeps the cursor row inside the window: with 3 visible rows, firstRow 0 and cursorRow 5, 0 +
    // 3 < 6, so firstRow becomes 3.
    if (cursorRow < firstRow) {
      firstRow = cursorRow;
    } else if (firstRow + visibleRows < cursorRow + 1) {
      firstRow = (byte) (cursorRow - visibleRows + 1);
    }
  }

  /**
   * Returns true when the cursor already sits on the edge for dir, which is the case where
   * handleKey passes the key to the screen.
   */
  public final boolean canMove(int dir) {
    // pickState is not consulted here, so edges are reported even while a pick is active.
    int itemTotalRow =
        TextUtil.ceilDiv(items.length, columns);
    if (dir == -1) {
      if (cursorRow == 0) {
        return true;
      }
      return false;
    } else if (dir == -2) {
      if (cursorRow == itemTotalRow - 1) {
        return true;
      }
      return false;
    } else if (dir == -3) {
      if (cursorCol == 0) {
        return true;
      }
      return false;
    } else if (dir == -4) {
      if (cursorCol == columns - 1 || cursorIndex() == items.length - 1) {
        return true;
      }
      return false;
    }
    return false;
  }

  /**
   * Same row-major formula as the one used to index items, badges and the locked tables.
   */
  public final byte cursorIndex() {
    return (byte) (cursorRow * columns + cursorCol);
  }

  /**
   * Returns align when the tap lands on the cell already under the cursor, so a second tap on a
   * cell confirms it. A tap on another cell moves the cursor and returns -1. Taps in the bottom 36
   * px of the screen are ignored.
   */
  public final byte hitTest(int x, int y) {
    if (y >= GameClientConfig.screenHeight - 36) {
      return -1;
    }
    byte selectedIndex = -1;
    if (TouchInput.isInRect(x, y, new int[]
                               {layoutX, layoutY, layoutX + width,
                               layoutY + height})) {
      active = true;
      // The previously active node is fetched before select(align) makes this panel active, so a
      // menu entry that loses focus is marked checked.
      LayoutNode previousNode =
          this.screen.getObject(this.screen.activeId);
      this.screen.select(align);
      if (previousNode.kind == 10) {
        MenuEntry label = (MenuEntry) previousNode;
        label.checked = true;
      }
      // The row is taken from y, and the column from x with a 6 px inset.
      int row = (y - layoutY) / 30 + firstRow;
      // For example, a tap 40 px right of and 65 px below the panel origin gives col (40 - 6) / 30
      // = 1 and row 65 / 30 + firstRow = 2 + firstRow.
      int col = (x - layoutX - 6) / 30;
      if ((row - firstRow <= visibleRows) && (col <= columns)) {
        int index = row * columns + col;
        // Taps past the last item return -1 without moving the cursor.
        if (index >= items.length) {
          return -1;
        }
        if (index == cursorIndex()) {
          selectedIndex = align;
          return selectedIndex;
        } else if (locked && cellRenderer.buffer[index ] ==
                   -1) {
          return selectedIndex;
        }
        cursorRow = (byte) row;
        cursorCol = (byte) col;
      }
    }
    return selectedIndex;
  }

  /**
   * Reads the item under the cursor, which is null for empty cells.
   */
  public final ItemInfo currentItem() {
    return this.items[this.cursorRow * this.columns + this.cursorCol];
  }

  /**
   * Dropping items makes paint return at once until the grid gets new items.
   */
  public final void measure() {
    items = null;
  }

  /**
   * The label is cleared on every change, so a stale label never outlives a change of focus.
   */
  public final void setVisible(boolean visible) {
    active = visible;
    GameScene scene;
    if ((scene = GameScene.instance) != null) {
      scene.clearLabel();
    }
  }
}
