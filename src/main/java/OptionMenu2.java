/*
 * Shows a centered pop-up list with a wrapped title and numbered options. handleKey moves a
 * wrapping cursor or confirms or cancels, and may send the choice through the owner's connection.
 * paint works out the visible scroll window from the cursor before drawing, and layoutRows later
 * hands that window to TouchInput for touch selection. Because of this, number keys and touch use
 * the scrollTop from the latest paint.
 */
import javax.microedition.lcdui.Graphics;

public final class OptionMenu2 {
    int itemHeight;
    int itemWidth;
    String confirmLabel;
    String cancelLabel;
    byte flags;
    int requestId;
    private String[] labels;
    private String[] values;
    byte[] payload;
    private GameState owner;
    /**
     * Panel width is fixed at screenCenterX. centerX then places the panel's left edge so the
     * panel straddles the screen's horizontal center.
     */
    private static int panelWidth = GameClientConfig.screenCenterX;
    private int centerX;
    private int visibleRows;
    private int cursor;
    private int itemCount;
    private int headerRows;
    private int panelHeight;
    private int scrollTop;
    private int scrollBottom;
    boolean focused;

    public OptionMenu2(String title, GameState owner, String[] values) {
        this.confirmLabel = LocalizedStrings.lookupString((byte) 0, 0);
        this.cancelLabel = LocalizedStrings.lookupString((byte) 0, 1);
        this.flags = 0;
        this.requestId = 0;
        this.values = null;
        this.centerX = GameClientConfig.screenCenterX - (panelWidth >> 1);
        this.cursor = 0;
        this.headerRows = 0;
        this.focused = false;
        this.owner = owner;
        this.values = values;
        this.itemCount = values.length;
        this.labels = TextUtil.wrapText(title, panelWidth - 10);
        this.headerRows = this.labels.length;
        // GameClientConfig.rowHeight is used as a row count here, and title rows take from it.
        this.visibleRows = GameClientConfig.rowHeight - this.headerRows;

        // The panel height is capped at rowHeight rows; for example, 3 title rows and 10 options
        // with rowHeight 8 give 8 * smallFontHeight.
        if (this.itemCount + this.headerRows >= GameClientConfig.rowHeight) {
            this.panelHeight = GameClientConfig.rowHeight * GameClientConfig.smallFontHeight;
            return;
        }

        this.panelHeight = (this.itemCount + this.headerRows) * GameClientConfig.smallFontHeight;
    }

    public final void handleKey(int key) {
        // number keys 1-9 pick a visible row and confirm it
        if (key >= 49 && key <= 57) {
            // Key 49 maps to row 0. The key counts only if that row exists and fits the visible
            // window, and then it becomes a confirm (-5).
            int row = key - 49;

            if (row < this.itemCount && row < this.visibleRows) {
                this.cursor = this.scrollTop + row;
                key = -5;
            }
        }

        // Up from the first item wraps to the last, and down from the last wraps to the first.
        if (key == -1) {
            if (this.cursor > 0) {
                this.cursor--;
            } else {
                this.cursor = this.itemCount - 1;
            }

            return;
        }

        if (key == -2) {
            if (this.cursor < this.itemCount - 1) {
                this.cursor++;
            } else {
                this.cursor = 0;
            }

            return;
        }

        // A null confirmLabel disables confirm, and a null cancelLabel disables cancel (-7).
        if (key == -6 || key == -5) {
            if (this.confirmLabel == null) {
                return;
            }

            // Bits 4/5 release the owner's input wait on confirm/cancel. Bits 2/3 send the choice,
            // and bits 0/1 also switch to waitState.
            if (((this.flags >> 4) & 1) == 1) {
                this.owner.waitingInput = false;
                this.owner.pendingActions++;
            }

            // Bit 0 chooses whether a confirm also switches the owner to waitState; bit 1 does the
            // same for cancel.
            if (((this.flags >> 2) & 1) == 1) {
                sendChoice(true, ((this.flags & 1) == 1));
            }

            return;
        }

        if (key != -7) {
            return;
        }

        if (this.cancelLabel == null) {
            return;
        }

        if (((this.flags >> 5) & 1) == 1) {
            this.owner.waitingInput = false;
            this.owner.pendingActions++;
        }

        if (((this.flags >> 3) & 1) == 1) {
            sendChoice(false, ((this.flags >> 1) & 1) == 1);
        }
    }

    public final void paint(Graphics g) {
        // Keeps the cursor on the bottom visible row when it scrolls. For example, 10 items, 4
        // visible rows and cursor 6 give scrollTop 3 and scrollBottom 7.
        if (this.itemCount > this.visibleRows) {
            if (this.cursor + 1 > this.visibleRows) {
                this.scrollTop = (byte) (this.cursor + 1 - this.visibleRows);
                this.scrollBottom = (byte) (this.scrollTop + this.visibleRows);
            } else {
                this.scrollTop = 0;
                this.scrollBottom = this.visibleRows;
            }
        } else {
            this.scrollTop = 0;
            this.scrollBottom = this.itemCount;
        }

        // Centers the panel vertically; the frame below is drawn 10 pixels taller than panelHeight
        // for a 5-pixel margin above and below.
        int y = (GameClientConfig.screenHeight - this.panelHeight) / 2;

        UiPainter.getInstance().drawSpliceRect((byte) 6, this.centerX, y, panelWidth, this.panelHeight + 10);

        for (int i = 0; i < this.labels.length; i++) {
            UiRenderer.drawOutlinedText(this.labels[i], this.centerX + 5,
                    y + 5 + (i * GameClientConfig.smallFontHeight), GameClientConfig.listRowCount, 0, 16762624, g);
        }

        for (int i = this.scrollTop; i < this.scrollBottom; i++) {
            // The cursor row gets a highlight bar and its own text color; other rows use the plain
            // color below.
            if (this.cursor == i) {
                UiPainter.getInstance().drawSpliceRect((byte) 10,
                        this.centerX + 5,
                        y + 5
                                + ((i -
                                        this.scrollTop +
                                        this.headerRows) * GameClientConfig.smallFontHeight),
                        panelWidth - 10,
                        GameClientConfig.smallFontHeight);
                // Row numbers restart at 1 for the top visible row, so they match the number keys
                // in handleKey.
                UiRenderer.drawOutlinedText(new StringBuffer(String.valueOf(i - this.scrollTop + 1)).append(".")
                        .append(this.values[i])
                        .toString(),
                        this.centerX + 5,
                        y +
                                5 +
                                ((i -
                                        this.scrollTop +
                                        this.headerRows) * GameClientConfig.smallFontHeight),
                        GameClientConfig.listRowCount, 0, 16375552, g);
                continue;
            }

            UiRenderer.drawOutlinedText(new StringBuffer(String.valueOf(i - this.scrollTop + 1)).append(".")
                    .append(this.values[i])
                    .toString(),
                    this.centerX + 5,
                    y +
                            5 +
                            ((i -
                                    this.scrollTop +
                                    this.headerRows) * GameClientConfig.smallFontHeight),
                    GameClientConfig.listRowCount, 0, 16777215, g);
        }
    }

    public final void layoutRows() {
        int y = (GameClientConfig.screenHeight - this.panelHeight) / 2;

        // Tells TouchInput where the visible rows sit, using the scroll window from the latest
        // paint; the first row maps to index scrollTop.
        TouchInput.scrollOffset = this.centerX + 5;
        TouchInput.pageOffset = y + (this.headerRows * GameClientConfig.smallFontHeight) + 5;
        TouchInput.itemSpan = panelWidth;
        TouchInput.lineSpan = GameClientConfig.smallFontHeight;
        TouchInput.lineOffset = (this.scrollBottom - this.scrollTop) * GameClientConfig.smallFontHeight;
        TouchInput.pendingIndex = this.scrollTop;

        byte selection;

        if ((selection = TouchInput.getSelectedSlot(true)) != -1) {
            this.cursor = (byte) selection;
        }

        // focused is true only when a row is hit and TouchInput reports a select; every other case
        // clears it.
        if (selection >= 0 && TouchInput.consumeSelect()) {
            this.focused = true;
            return;
        }

        this.focused = false;
    }

    /**
     * Message layout: a confirm byte (1 or 0), the cursor index, the payload length as one byte,
     * then the payload bytes. payload must be set before this runs.
     */
    private boolean sendChoice(boolean confirmed, boolean showWait) {
        if (showWait) {
            this.owner.changeState(GameState.waitState);
        }

        this.owner.writer.reset();

        if (confirmed) {
            this.owner.writer.writeByte((byte) 1);
        } else {
            this.owner.writer.writeByte((byte) 0);
        }

        this.owner.writer.writeByte((byte) this.cursor);
        this.owner.writer.writeByte((byte) this.payload.length);

        for (byte i = 0; i < this.payload.length; i++) {
            this.owner.writer.writeByte(this.payload[i]);
        }

        // Returns whatever the connection's send reports for this requestId.
        return this.owner.connection.send(this.requestId, this.owner.writer.toBytes());
    }
}
