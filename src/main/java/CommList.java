/*
 * Runs a list screen described by server data. load reads the title, column headers, paging,
 * softkey labels, connection id and, per row, texts, id, flag bits, hint and optional submenu. It
 * then fills the TableList of a GameScene loaded from a resource chosen by column count. handleKey
 * works in state 0, with keys going to the table and acting on the selected row, or state 1, with
 * keys going to an OptionMenu built from that row's submenu. Actions become messages written to
 * host.writer and sent on connectionId. payload must be set before sendRequest runs, because its
 * length is written.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CommList {
    String title;
    byte columnCount;
    int total;
    boolean paged;
    String leftLabel;
    String rightLabel;
    byte pageNum;
    byte pageCount;
    /**
     * Per-row action bits. Bits 0 and 1 show the wait state for the left and right action. Bits 2
     * and 3 send the left and right request. Bit 4 clears dialogPending on the left action. Bit 5
     * closes or clears the host's model on the right action.
     */
    byte[] flags;
    String[][] subMenus;
    private int activeIndex;
    /**
     * Per-option bits for each row's submenu. Bit 1 means wait, bit 2 means send and bit 4 clears
     * dialogPending.
     */
    byte[][] itemFlags;
    /**
     * Per-option value, sent as the quantity field of the request.
     */
    int[][] itemParams;
    private GameState host;
    /**
     * 0 while the table has the keys, 1 while a row's submenu is open.
     */
    private byte state;
    private OptionMenu subView;
    int[] itemIds;
    int connectionId;
    byte[] payload;
    int index;
    GameScene cache;
    /**
     * Row icons, keyed by the decimal string of the image id, filled in load.
     */
    Hashtable images;
    short[] imageIds;

    public CommList(GameState host) {
        this.state = 0;
        this.cache = new GameScene();
        // Defaults from the string table. load replaces them, and an empty string there becomes
        // null, which turns off that label's row action in handleKey.
        this.leftLabel = LocalizedStrings.lookupString((byte) 0, 0);
        this.rightLabel = LocalizedStrings.lookupString((byte) 0, 1);
        this.flags = null;
        this.subMenus = null;
        this.activeIndex = 0;
        this.itemFlags = null;
        this.itemParams = null;
        this.subView = null;
        this.itemIds = null;
        this.connectionId = 0;
        this.images = new Hashtable();
        this.imageIds = null;
        this.host = host;
    }

    /**
     * The reads must follow the stream layout exactly: header, then rows, then the optional image
     * block. Reading out of order shifts every later field.
     */
    public final void load(DataReader dr) {
        this.title = dr.readString();
        this.columnCount = dr.readByte();
        final String[] cols = new String[this.columnCount];
        for (byte i = 0; i < this.columnCount; ++i) {
            cols[i] = dr.readString();
        }
        final int scrollTop = dr.readInt();
        final int scrollBot = dr.readInt();
        this.paged = dr.readBoolean();
        this.pageNum = dr.readByte();
        this.pageCount = dr.readByte();
        final String leftStr = dr.readString();
        this.leftLabel = (leftStr.equals("") ? null : leftStr);
        final String rightStr = dr.readString();
        this.rightLabel = (rightStr.equals("") ? null : rightStr);
        // Read as a short and widened to int; it is the channel every request from this list uses.
        this.connectionId = dr.readShort();
        final byte itemCount = dr.readByte();
        final String[][] itemTexts = new String[itemCount][this.columnCount];
        this.flags = new byte[itemCount];
        // One offset per row, given to every column's cell of that row.
        final int[][] itemOffsets = new int[itemCount][1];
        this.itemIds = new int[itemCount];
        this.subMenus = new String[itemCount][];
        this.itemParams = new int[itemCount][];
        this.itemFlags = new byte[itemCount][];
        final String[] itemHints = new String[itemCount];
        for (byte i = 0; i < itemCount; ++i) {
            for (byte j = 0; j < this.columnCount; ++j) {
                itemTexts[i][j] = dr.readString();
            }
            this.itemIds[i] = dr.readInt();
            this.flags[i] = dr.readByte();
            itemOffsets[i][0] = dr.readInt();
            itemHints[i] = dr.readString();
            final byte subCount = dr.readByte();
            // A count of zero or less leaves the submenu null, so selecting the row acts on it
            // directly instead of opening a menu.
            if (subCount > 0) {
                this.subMenus[i] = new String[subCount];
                this.itemParams[i] = new int[subCount];
                this.itemFlags[i] = new byte[subCount];
                for (int k = 0; k < subCount; ++k) {
                    this.subMenus[i][k] = dr.readString();
                    this.itemParams[i][k] = dr.readInt();
                    this.itemFlags[i][k] = dr.readByte();
                }
            } else {
                this.subMenus[i] = null;
                this.itemParams[i] = null;
                this.itemFlags[i] = null;
            }
        }
        // When present, there is one short per row, and -1 means that row has no image. An id the
        // client holds no image for shows none either.
        final boolean hasImages = dr.readBoolean();
        if (hasImages) {
            this.imageIds = new short[itemCount];
            for (byte i = 0; i < itemCount; ++i) {
                this.imageIds[i] = dr.readShort();
                if (this.imageIds[i] != -1) {
                    // Cache.load may return null, and such an id gets no entry in images.
                    final Bitmap icon = (Bitmap) Cache.load((byte) 0, String.valueOf(this.imageIds[i]), true);
                    if (icon != null) {
                        this.images.put(String.valueOf(this.imageIds[i]), icon.image);
                    }
                }
            }
        }
        final StringBuffer buf = new StringBuffer();
        // Three columns, for example, load "/data/ui/commList_new_3.bin".
        buf.append("/data/ui/commList_new_").append(this.columnCount).append(".bin");
        this.cache.loadFromResource(buf.toString());
        this.cache.pairType = 2;
        final TableList tab = (TableList) this.cache.getObject(this.cache.activeId);
        tab.setHeaders(cols, scrollTop, scrollBot);
        tab.clearRows();
        this.cache.select((byte) 0);
        for (int row = 0; row < itemTexts.length; ++row) {
            final Cell[] cells = new Cell[this.columnCount];
            for (int col = 0; col < this.columnCount; ++col) {
                cells[col] = new Cell();
                if (col == 0) {
                    // Only the first column gets the row's icon and hint; an empty hint becomes
                    // null.
                    final Image img = hasImages ? ((Image) this.images.get(String.valueOf(this.imageIds[row]))) : null;
                    final int[] offsets = itemOffsets[row];
                    final String[] texts = {itemTexts[row][col]};
                    final String hints = itemHints[row].equals("") ? null : itemHints[row];
                    cells[col].setContent(img, offsets, texts, hints, null, 65280, null, false);
                } else {
                    cells[col].setContent(null, itemOffsets[row], new String[] {itemTexts[row][col]}, null, null, -1, null, false);
                }
            }
            tab.addRow(cells);
        }
        this.cache.select(tab.align);
        this.cache.relayout();
    }

    public final void handleKey(final int code) {
        if (this.cache == null) {
            return;
        }
        if (this.state == 0) {
            // The table handles the key first, so selectedRow already reflects this key.
            this.cache.handleKey(code);
            final TableList tab = (TableList) this.cache.getObject((byte) 0);
            final short idx = tab.selectedRow;
            // With no selected row, the host returns to its model's previous state and its
            // counters and busy flag are reset.
            if (idx == -1) {
                this.host.setState((this.host.displayable.model.prevState), this.host.displayable.model.prevParam);
                this.host.displayable.count = 0;
                this.host.inputBusy = false;
                return;
            }
            // -6 and -5 trigger the left-label action and are ignored while host input is busy.
            // For example, flags 0x15 (bits 0, 2 and 4) clear dialogPending and entryText, then
            // send a left request that waits, with quantity -1.
            if (code == -6 || code == -5) {
                if (this.host.inputBusy) {
                    return;
                }
                // A row with a submenu opens it and switches to state 1 instead of acting.
                if (this.subMenus[idx] == null) {
                    if (this.leftLabel != null) {
                        final byte f = this.flags[idx];
                        if ((f >> 4 & 0x1) == 0x1) {
                            this.host.dialogPending = false;
                            this.host.entryText = 0;
                        }
                        if ((f >> 2 & 0x1) == 0x1) {
                            this.sendRequest(true, (f & 0x1) == 0x1, this.itemIds[idx], -1);
                        }
                    }
                } else {
                    this.state = 1;
                    this.activeIndex = idx;
                    this.subView = new OptionMenu(this.subMenus[this.activeIndex]);
                }

            } else if (code == -7) {
                if (this.subMenus[idx] == null) {
                    if (this.rightLabel != null) {
                        final int f = this.flags[idx];
                        if ((f >> 5 & 0x1) == 0x1) {
                            if (this.host.displayable.model != null) {
                                if (this.host.displayable.count >= 2) {
                                    this.host.setState((this.host.displayable.model.prevState), this.host.displayable.model.prevParam);
                                    this.host.displayable.count = 0;
                                    this.host.inputBusy = false;
                                } else {
                                    this.host.displayable.model = null;
                                }
                                this.host.inputBusy = false;
                            }
                            this.host.dialogPending = false;
                        }
                        if ((f >> 3 & 0x1) == 0x1) {
                            this.sendRequest(false, (f >> 1 & 0x1) == 0x1, this.itemIds[idx], -1);
                        }
                    }
                } else {
                    this.state = 1;
                    this.activeIndex = idx;
                    this.subView = new OptionMenu(this.subMenus[this.activeIndex]);
                }
            }
            // -3 asks for the previous page only when pageNum is above 0. -4 asks for the next
            // page only while pageNum is below pageCount.
            if (this.paged) {
                if (code == -3) {
                    if (this.pageNum > 0) {
                        this.sendPageRequest(true);
                    }
                } else if (code == -4 && this.pageNum < this.pageCount) {
                    this.sendPageRequest(false);
                }
            }
        } else if (this.state == 1) {
            this.subView.handleKey(code);
            final byte r = this.subView.takeResult();
            // -1 means no choice yet and -2 means back to the list. Any other value is the chosen
            // option index.
            if (r != -1) {
                if (r == -2) {
                    this.state = 0;
                } else {
                    final byte f = this.itemFlags[this.activeIndex][r];
                    if ((f >> 4 & 0x1) == 0x1) {
                        this.host.dialogPending = false;
                    }
                    if ((f >> 2 & 0x1) == 0x1) {
                        // Submenu choices always go out as right-action requests, with the
                        // option's parameter as quantity. The state stays 1 after sending.
                        this.sendRequest(false, (f >> 1 & 0x1) == 0x1, this.itemIds[this.activeIndex], this.itemParams[this.activeIndex][r]);
                    }
                }
            }
            if (this.subView != null) {
                this.subView.reset();
            }
        }
    }

    public final void handlePress(final int sx, final int sy) {
        if (this.state == 0) {
            this.cache.hitTest(sx, sy);
            this.cache.getObject((byte) 0);
            if (GameScene.focusState == 0) {
                // A press that leaves the scene's focusState at 0 counts as the select key -5.
                this.handleKey(-5);
            }
        }
    }

    public final void paint(final Graphics gameGraphics) {
        // The title is drawn in both states; in state 1 the submenu is painted over the list.
        UiRenderer.drawWideText(gameGraphics, this.title);
        if (this.state == 0) {
            this.cache.paintAll(gameGraphics);
        } else if (this.state == 1) {
            this.cache.paintAll(gameGraphics);
            this.subView.paint(gameGraphics);
        }
    }

    /**
     * Message layout: byte 1 (left) or 0 (right), int itemId, int quantity, byte payload length,
     * then the payload bytes.
     */
    private boolean sendRequest(final boolean leftAction, final boolean showWait, final int itemId, final int quantity) {

        if (showWait) {
            this.host.changeState(GameState.waitState);
        }
        this.host.writer.reset();
        if (leftAction) {

            this.host.writer.writeByte((byte) 1);
        } else {
            this.host.writer.writeByte((byte) 0);
        }
        this.host.writer.writeInt(itemId);
        this.host.writer.writeInt(quantity);
        this.host.writer.writeByte((byte) this.payload.length);
        for (byte i = 0; i < this.payload.length; ++i) {
            this.host.writer.writeByte(this.payload[i]);
        }
        return this.host.connection.send(this.connectionId, this.host.writer.toBytes());
    }

    /**
     * Always shows the wait state and clears dialogPending, then sends the single byte 2 (previous
     * page) or 3 (next page).
     */
    private boolean sendPageRequest(final boolean isPrev) {
        this.host.changeState(GameState.waitState);
        this.host.dialogPending = false;
        this.host.writer.reset();
        if (isPrev) {
            this.host.writer.writeByte((byte) 2);
        } else {
            this.host.writer.writeByte((byte) 3);
        }
        return this.host.connection.send(this.connectionId, this.host.writer.toBytes());
    }
}
