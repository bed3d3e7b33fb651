/*
 * A centred, scrolling list menu with numbered entries, a closing item appended last and optional
 * header lines, driven by keys or touch. The constructors size the box from the widest text and
 * the screen, and buildItems prefixes labels with their shortcut keys. handleKey and handleTouch
 * move selectedIndex and set a pending result that the owner collects with takeResult. The result
 * is the item index, -1 for none or disabled, or -2 for the closing item or back. paint scrolls to
 * keep the selection visible and saves the offsets that handleTouch reads, so touch mapping relies
 * on an earlier paint.
 */
import javax.microedition.lcdui.Graphics;

public final class OptionMenu {
    private int left;
    private int top;
    private int width;
    private int height;
    String[] items;
    private String[] extraItems = null;
    private byte[] itemColors = null;
    byte selectedIndex;
    byte itemCount;
    private byte extraCount = 0;
    byte style = 1;
    private byte normalColor = 4;
    private byte titleColor = 5;
    private byte highlightColor = 6;
    private byte focusColor = 2;
    private byte visibleRows;
    byte[] itemFlags = null;
    private byte scrollOffset;
    private byte pendingResult = -1;
    /**
     * One row per small font height; minTextWidth, three rows' worth, is the narrowest text column
     * allowed.
     */
    private static final int rowHeight;
    private static final int minTextWidth;
    boolean changed = false;
    private int titleOffset;

    static {
        int height = GameClientConfig.smallFontHeight;
        rowHeight = height;
        minTextWidth = height * 3;
    }

    public OptionMenu(String[] entries) {
        // Width is the widest item plus two font heights of margin; height is the rows plus 10
        // pixels of padding, capped at screen height. Example: 4 entries give 5 items, and with
        // 12-pixel rows the height is 70 and visibleRows is 5.
        buildItems(entries);
        int itemWidth = minTextWidth;
        for (int i = 0; i < this.itemCount; i++) {
            int measureWidth = TextUtil.stringWidth(this.items[i]);
            if (measureWidth > itemWidth) {
                itemWidth = measureWidth;
            }
        }
        this.width = (GameClientConfig.smallFontHeight << 1) + itemWidth;
        this.height = (this.itemCount * rowHeight) + 10 > GameClientConfig.screenHeight ? GameClientConfig.screenHeight : (this.itemCount * rowHeight) + 10;
        this.left = GameClientConfig.screenCenterX - (this.width >> 1);
        this.top = GameClientConfig.screenCenterY - (this.height >> 1);
        this.visibleRows = (byte) ((this.height - 10) / rowHeight);
        TouchInput.clearSelection();
    }

    public OptionMenu(String[] entries, String[] headers) {
        // Set before buildItems so that it can take extraCount from the headers.
        this.extraItems = headers;
        buildItems(entries);
        int itemWidth = minTextWidth;
        for (int i = 0; i < this.itemCount; i++) {
            int measureWidth = TextUtil.stringWidth(this.items[i]);
            if (measureWidth > itemWidth) {
                itemWidth = measureWidth;
            }
        }
        for (int i = 0; i < headers.length; i++) {
            int headerWidth = TextUtil.stringWidth(headers[i]);
            if (headerWidth > itemWidth) {
                itemWidth = headerWidth;
            }
        }
        this.width = (GameClientConfig.smallFontHeight << 1) + itemWidth;
        // Header rows also count toward the height, and here the cap is screen height minus 70.
        this.height = ((this.itemCount + headers.length) * rowHeight) + 10 > GameClientConfig.screenHeight - 70 ? GameClientConfig.screenHeight - 70 : ((this.itemCount + headers.length) * rowHeight) + 10;
        this.left = GameClientConfig.screenCenterX - (this.width >> 1);
        this.top = GameClientConfig.screenCenterY - (this.height >> 1);
        // visibleRows includes the header rows; paint subtracts extraCount to get the list rows.
        this.visibleRows = (byte) ((this.height - 10) / rowHeight);
    }

    private void buildItems(String[] entries) {
        String label;
        if (this.extraItems != null) {
            this.extraCount = (byte) this.extraItems.length;
        }
        // One slot more than the entries, for the closing item. itemCount is a byte, so more than
        // 126 entries wrap it negative.
        this.itemCount = (byte) (entries.length + 1);
        this.items = new String[this.itemCount];
        for (int i = 0; i < entries.length; i++) {
            // Entries 0 to 8 get the prefixes 1. to 9., entry 9 gets #. and entry 10 gets *.,
            // matching the keys handleKey accepts; later entries get no prefix.
            if (i <= 8) {
                label = new StringBuffer().append(i + 1).append(".").append(entries[i]).toString();
            } else if (i == 9) {
                label = new StringBuffer().append("#.").append(entries[i]).toString();
            } else if (i == 10) {
                label = new StringBuffer().append("*.").append(entries[i]).toString();
            } else {
                label = entries[i];
            }
            this.items[i] = label;
        }
        this.items[this.itemCount - 1] = LocalizedStrings.lookupString((byte) 1, 1692);
        // Any earlier colours are dropped, so setItemColors must be called after construction.
        this.itemColors = null;
    }

    public final void setItemColors(byte[] colors) {
        // Copies the colours and adds index 0 for the closing item; paint looks colours up by row,
        // so colors needs one entry per menu entry.
        this.itemColors = new byte[colors.length + 1];
        for (byte i = 0; i < colors.length; i = (byte) (i + 1)) {
            this.itemColors[i] = colors[i];
        }
        this.itemColors[colors.length] = 0;
    }

    public final void setItemFlags(byte[] flags) {
        // Holds the indexes of disabled items; choosing one yields -1.
        this.itemFlags = flags;
    }

    public final byte takeResult() {
        // Reading the result clears it, so each choice is delivered once.
        byte result = this.pendingResult;
        this.pendingResult = -1;
        return result;
    }

    public final void reset() {
        this.pendingResult = -1;
    }

    public final void handleKey(int keyCode) {
        byte lastIndex = (byte) (this.itemCount - 1);
        // Key codes compare as characters: 49 to 57 are '1' to '9', 35 is '#', 42 is '*' and 48 is
        // '0'. A shortcut whose item exists selects it and becomes -5, so it is confirmed below at
        // once. With 5 items, keys '1' to '4' pick items 0 to 3 and '5' is ignored. '0' becomes
        // -7, which gives -2.
        if (keyCode >= 49 && keyCode <= 57) {
            if (keyCode - 49 <= lastIndex - 1) {
                this.selectedIndex = (byte) (keyCode - 49);
                keyCode = -5;
            }
        } else if (keyCode == 35) {
            if (9 <= lastIndex - 1) {
                this.selectedIndex = (byte) 9;
                keyCode = -5;
            }
        } else if (keyCode == 42) {
            if (10 <= lastIndex - 1) {
                this.selectedIndex = (byte) 10;
                keyCode = -5;
            }
        } else if (keyCode == 48) {
            keyCode = -7;
        }
        // -1 steps the selection back and -2 steps it forward, wrapping at both ends.
        if (keyCode == -1) {
            if (this.selectedIndex == 0) {
                this.selectedIndex = lastIndex;
            } else {
                this.selectedIndex = (byte) (this.selectedIndex - 1);
            }
        } else if (keyCode == -2) {
            if (this.selectedIndex == lastIndex) {
                this.selectedIndex = (byte) 0;
            } else {
                this.selectedIndex = (byte) (this.selectedIndex + 1);
            }
        } else if (keyCode == -5 || keyCode == -6) {
            // The closing item gives -2; any other item gives its index, or -1 if disabled.
            if (this.selectedIndex <= lastIndex) {
                if (this.selectedIndex == lastIndex) {
                    this.pendingResult = (byte) -2;
                } else {
                    this.pendingResult = resolveItem(this.selectedIndex);
                }
            } else {
                this.pendingResult = (byte) -1;
            }
        } else if (keyCode == -7) {
            this.pendingResult = (byte) -2;
        }
    }

    private byte resolveItem(byte index) {
        return isDisabled(index) ? (byte) -1 : index;
    }

    private boolean isDisabled(byte index) {
        // A linear scan of itemFlags; duplicate flags make no difference.
        boolean disabled = false;
        if (this.itemFlags != null) {
            for (byte i = 0; i < this.itemFlags.length; i = (byte) (i + 1)) {
                if (index == this.itemFlags[i]) {
                    disabled = true;
                }
            }
        }
        return disabled;
    }

    public final void handleTouch() {
        byte lastIndex = (byte) (this.itemCount - 1);
        // Describes the list area to TouchInput: the left edge, then a top shifted by 5 pixels of
        // padding plus the header rows, the width and the row height.
        TouchInput.scrollOffset = this.left;
        TouchInput.pageOffset = this.top + 5 + this.titleOffset;
        TouchInput.itemSpan = this.width;
        TouchInput.lineSpan = rowHeight;
        // Only the rows shown take a tap; the area ends one pixel short, as its bottom edge counts.
        TouchInput.lineOffset = rowHeight * Math.min(this.items.length, this.visibleRows - this.extraCount) - 1;
        byte selectedSlot = TouchInput.getSelectedSlot(true);
        if (selectedSlot != -1) {
            // The slot is relative to the first visible row, so the scrollOffset saved by paint
            // maps it back to an item.
            this.selectedIndex = (byte) (selectedSlot + this.scrollOffset);
        }
        // changed is true only when a slot was hit and consumeSelect returned true.
        if (selectedSlot >= 0 && TouchInput.consumeSelect()) {
            this.changed = true;
            if (this.selectedIndex == lastIndex) {
                this.pendingResult = (byte) -2;
            } else {
                this.pendingResult = resolveItem(this.selectedIndex);
            }
        } else {
            this.changed = false;
        }
    }

    public final void paint(Graphics graphics) {
        // Style 0 and style 1 draw different frames; any other value draws no frame.
        if (this.style == 0) {
            UiPainter.getInstance().drawSpliceRect((byte) 6, this.left, this.top, this.width, this.height);
        } else if (this.style == 1) {
            UiPainter.getInstance().drawSpliceRect((byte) 8, this.left, this.top, this.width, this.height);
        }
        for (int i = 0; i < this.extraCount; i++) {
            UiRenderer.drawOutlinedText(this.extraItems[i], this.left + 5, this.top + 5 + (i * rowHeight), GameClientConfig.listRowCount, Palette.colors[this.highlightColor], Palette.colors[this.titleColor], graphics);
        }
        // Saved so that handleTouch can push its tap area below the header rows.
        this.titleOffset = this.extraCount * rowHeight;
        int listTop = this.top + (this.extraCount * rowHeight);
        byte visibleCount = (byte) (this.visibleRows - this.extraCount);
        byte firstRow;
        byte endRow;
        // Scroll so that the selected row stays inside the visible window
        if (this.itemCount <= visibleCount) {
            firstRow = 0;
            endRow = this.itemCount;
        } else if (this.selectedIndex + 1 <= visibleCount) {
            firstRow = 0;
            endRow = visibleCount;
        } else {
            // Example: with visibleCount 4 and selectedIndex 6, firstRow is 3 and endRow is 7, so
            // rows 3 to 6 show and the selection is last.
            firstRow = (byte) (this.selectedIndex + 1 - visibleCount);
            endRow = (byte) (firstRow + visibleCount);
        }
        // Saved so that handleTouch can map a tapped slot back to an item.
        this.scrollOffset = firstRow;
        for (byte row = firstRow; row < endRow; row = (byte) (row + 1)) {
            if (this.selectedIndex == row) {
                // The highlight bar is drawn only if normalColor is a valid palette index.
                if (this.normalColor >= 0 && this.normalColor < Palette.colors.length) {
                    UiPainter.getInstance().drawSpliceRect((byte) 10, this.left + 5, listTop + 5 + ((row - firstRow) * rowHeight), this.width - 10, rowHeight);
                }
                // itemColors wins when set; otherwise disabled rows use palette index 10, the
                // selected row titleColor and other rows focusColor.
                UiRenderer.drawOutlinedText(this.items[row], GameClientConfig.screenCenterX, listTop + 5 + ((row - firstRow) * rowHeight), GameClientConfig.cellHeight, Palette.colors[this.highlightColor], this.itemColors == null ? isDisabled(row) ? Palette.colors[10] : Palette.colors[this.titleColor] : ColorTable.palette[this.itemColors[row]], graphics);
            } else {
                UiRenderer.drawOutlinedText(this.items[row], GameClientConfig.screenCenterX, listTop + 5 + ((row - firstRow) * rowHeight), GameClientConfig.cellHeight, Palette.colors[this.highlightColor], this.itemColors == null ? isDisabled(row) ? Palette.colors[10] : Palette.colors[this.focusColor] : ColorTable.palette[this.itemColors[row]], graphics);
            }
        }
        if (this.itemCount > visibleCount) {
            // The slider appears only when items overflow the visible rows, 17 pixels in from the
            // right edge.
            UiRenderer.drawSlider(this.itemCount, visibleCount, this.selectedIndex, (this.left + this.width) - 14 - 3, listTop, (this.height - (this.extraCount * rowHeight)) - 2, graphics);
        }
    }
}
