/*
 * Shows wrapped text lines in a box, with optional corner images, a row highlight and a slider.
 * read loads the layout from a stream; setText and setItems split and wrap text into items and
 * work out how many rows fit; paint draws visibleRows rows starting at topIndex. While setVisible
 * has turned scrolling on, handleKey moves topIndex and passes other keys to the scene. items must
 * be set through setItems before paint, since paint indexes it directly.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ScrollList
extends LayoutNode {
    private GameScene menu;
    private String[] items;
    private byte iconIndex;
    private byte backgroundColor;
    byte textColor;
    private byte[] xOffsets;
    private byte[] yOffsets;
    byte padding;
    private short iconWidth;
    private short iconHeight;
    private boolean scrollable;
    private byte topIndex = 0;
    byte scrollStep = 1;
    private byte visibleRows;
    byte scrollState;

    public ScrollList(GameScene m) {
        super(m);
        this.menu = m;
        this.kind = (byte)3;
    }

    /**
     * Stream order: base fields, icon index, background colour index, text colour index, a count,
     * then that many x/y offset byte pairs, then one byte read and discarded.
     */
    public final void read(DataInputStream dis) {
        try {
            super.read(dis);
            this.iconIndex = dis.readByte();
            this.backgroundColor = dis.readByte();
            this.textColor = dis.readByte();
            byte cnt = dis.readByte();
            this.xOffsets = new byte[cnt];
            this.yOffsets = new byte[cnt];
            for (int j = 0; j < cnt; ++j) {
                this.xOffsets[j] = dis.readByte();
                this.yOffsets[j] = dis.readByte();
            }
            dis.readByte();
            // padding is fixed at 7 whatever the stream holds, and width loses twice that.
            // Example: width 120 becomes 106.
            this.padding = (byte)7;
            this.width -= 14;
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        // Icon size comes from the image when there is one; otherwise it is 0 with no offsets and
        // 4 with any.
        if (this.iconIndex != -1 && Palette.images[this.iconIndex] != null) {
            this.iconWidth = (short)(this.iconWidth | Palette.images[this.iconIndex].getWidth());
            this.iconHeight = (short)(this.iconHeight | Palette.images[this.iconIndex].getHeight());
        } else if (this.xOffsets.length == 0) {
            this.iconWidth = (short)0;
            this.iconHeight = (short)0;
        } else {
            this.iconWidth = (short)4;
            this.iconHeight = (short)4;
        }
    }

    public final void paint(Graphics g, short scrollY) {
        if (this.backgroundColor > -1) {
            g.setColor(Palette.colors[this.backgroundColor]);
            g.fillRect(this.layoutX, this.layoutY - scrollY, this.width, this.height);
        }
        // Four corner images: x is layoutX or the right edge minus iconWidth, y is the top or the
        // bottom minus iconHeight.
        if (this.iconIndex != -1 && Palette.images[this.iconIndex] != null) {
            TextUtil.draw(g, Palette.images[this.iconIndex], (byte)0, scrollY, this.iconWidth, this.iconHeight, (byte)0, this.layoutX, this.layoutY - scrollY, GameClientConfig.listRowCount);
            TextUtil.draw(g, Palette.images[this.iconIndex], (byte)0, scrollY, this.iconWidth, this.iconHeight, (byte)2, this.layoutX - this.iconWidth + this.width, this.layoutY - scrollY, GameClientConfig.listRowCount);
            TextUtil.draw(g, Palette.images[this.iconIndex], (byte)0, scrollY, this.iconWidth, this.iconHeight, (byte)1, this.layoutX, this.layoutY - scrollY + this.height - this.iconHeight, GameClientConfig.listRowCount);
            TextUtil.draw(g, Palette.images[this.iconIndex], (byte)0, scrollY, this.iconWidth, this.iconHeight, (byte)3, this.layoutX - this.iconWidth + this.width, this.layoutY - scrollY + this.height - this.iconHeight, GameClientConfig.listRowCount);
        }
        // Row i sits at top + i * font height + padding; with font 12 and padding 7, row 2 is 31
        // pixels down. The loop stops after the last item even if rows remain.
        for (byte i = 0; i < this.visibleRows; i++) {
            if (this.scrollable) {
                UiRenderer.drawOutlinedText(this.items[this.topIndex + i], this.layoutX + this.iconWidth, this.layoutY - scrollY + i * GameClientConfig.smallFontHeight + this.padding, GameClientConfig.listRowCount, -1, Palette.colors[17], g);
                if (this.topIndex + i + 1 >= this.items.length) break;
                // The highlight bar is drawn only on the row whose index i equals topIndex.
                if (i != this.topIndex) continue;
                UiPainter.getInstance().drawSpliceRect((byte)9, this.layoutX, this.layoutY - scrollY + i * GameClientConfig.smallFontHeight + this.padding, this.width, GameClientConfig.smallFontHeight);
                continue;
            }
            UiRenderer.drawOutlinedText(this.items[this.topIndex + i], this.layoutX + this.iconWidth, this.layoutY - scrollY + i * GameClientConfig.smallFontHeight + this.padding, GameClientConfig.listRowCount, -1, Palette.colors[this.textColor], g);
            if (this.topIndex + i + 1 >= this.items.length) break;
        }
        // Example: height 100, iconHeight 4 and font 12 give (100 - 8) / 12 = 7 rows.
        int totalRows = (this.height - (this.iconHeight << 1)) / GameClientConfig.smallFontHeight;
        if (this.items.length > totalRows) {
            UiRenderer.drawSlider(this.items.length - totalRows + 1, 1, this.topIndex, this.layoutX + this.width, this.layoutY - scrollY + this.padding, this.visibleRows * GameClientConfig.smallFontHeight, g);
        } else {
            UiRenderer.drawSlider(this.items.length - totalRows + 1, 1, this.topIndex, this.layoutX + this.width, this.layoutY - scrollY + this.padding, this.visibleRows * GameClientConfig.smallFontHeight, g);
        }
    }

    public final void handleKey(int direction) {
        if (this.scrollable) {
            switch (direction) {
                case -4: 
                case -3: {
                    break;
                }
                case -2: {
                    // Down (-2) moves only while more items lie below the window: 10 items, 4 rows
                    // and topIndex 6 give 10 - 6 = 4, so no move. A move returns without telling
                    // the scene.
                    if (this.items.length - this.topIndex <= this.visibleRows) break;
                    this.topIndex = (byte)(this.topIndex + 1);
                    return;
                }
                case -1: {
                    if (this.topIndex <= 0) break;
                    this.topIndex = (byte)(this.topIndex - 1);
                    return;
                }
                default: {
                    return;
                }
            }
            // Reached by -3, -4 and by up or down at an end; other key codes were already ignored,
            // and with scrolling off every key is ignored.
            this.menu.selectWithKey(this.align, direction);
        }
    }

    public final byte hitTest(int x, int y) {
        byte idx = -1;
        // The vertical bounds are shifted up by the scene's pivotX before the point is tested.
        int[] bounds = new int[]{this.layoutX, this.layoutY - this.menu.pivotX, this.layoutX + this.width, this.layoutY + this.height - this.menu.pivotX};
        if (TouchInput.isInRect(x, y, bounds)) {
            // A hit selects this node's align index in the scene and returns it; a miss returns
            // -1.
            this.menu.select(this.align);
            idx = this.align;
        }
        return idx;
    }

    public final void measure() {
        // Clears items, so setItems or setText must run again before paint.
        this.items = null;
    }

    public final void setVisible(boolean v) {
        this.scrollable = v;
    }

    public final void setText(String text) {
        this.scrollState = (byte)0;
        // scrollState is zeroed here because setItems ORs a page count into it.
        this.setItems(TextUtil.split(text, "/r/n"));
    }

    public final void setItems(String[] lines) {
        // A null input shows a single empty row from the top; visibleRows is left unchanged.
        if (lines == null) {
            this.items = new String[1];
            this.items[0] = "";
            this.topIndex = (byte)0;
            return;
        }
        Vector v = new Vector();
        for (byte i = 0; i < lines.length; i++) {
            // Each line is wrapped to width minus both icon widths, and every wrapped piece
            // becomes one item.
            String[] wrapped = TextUtil.wrapText(lines[i], this.width - (this.iconWidth << 1));
            for (byte j = 0; j < wrapped.length; j++) {
                v.addElement(wrapped[j]);
            }
        }
        int len = v.size();
        this.items = new String[len];
        for (int idx = 0; idx < len; idx++) {
            this.items[idx] = (String)v.elementAt(idx);
        }
        // Example: height 100, padding 7 and font 12 give 86 / 12 = 7 rows, cut to 3 if only 3
        // items exist.
        this.visibleRows = (byte)((this.height - (this.padding << 1)) / GameClientConfig.smallFontHeight);
        if (this.visibleRows > this.items.length) {
            this.visibleRows = (byte)this.items.length;
        }
        if (this.visibleRows == 0) {
            this.scrollState = (byte)1;
        } else {
            // Page count rounded up: 10 items over 4 rows give 2 + 1 = 3, ORed into scrollState.
            this.scrollState |= this.items.length / this.visibleRows + (this.items.length % this.visibleRows > 0 ? 1 : 0);
        }
        this.topIndex = (byte)0;
        this.scrollStep = (byte)1;
    }
}
