/*
 * A layout node that reads a row of label columns from a stream and paints them, optionally over a
 * filled, bordered box. read takes an x offset and colour index per column, then a fill index and
 * a text y; label text is not read, so each entry stays null. paint either centres each label in
 * its column or wraps it to the column width, depending on layoutMode. A tap inside the node's
 * bounds selects it in the host scene.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class LabelItem extends LayoutNode {
    private String[] labels;
    private short[] positions;
    private byte[] colorIndexes;
    private byte fillColorIndex;
    private byte borderColorIndex;
    private short textY;
    private int layoutMode;
    private GameScene host;

    public LabelItem(GameScene gameScene) {
        super(gameScene);
        this.layoutMode = GameClientConfig.cellHeight;
        this.host = gameScene;
        this.kind = 5;
    }

    public final void read(DataInputStream in) {
        try {
            super.read(in);
            // count is a signed byte; a negative value makes the array allocation throw
            // NegativeArraySizeException, which the IOException handler does not catch.
            byte count = in.readByte();
            this.borderColorIndex = in.readByte();
            this.labels = new String[count];
            this.positions = new short[count];
            this.colorIndexes = new byte[count];
            for (int i = 0; i < count; i++) {
                this.positions[i] = in.readShort();
                this.colorIndexes[i] = in.readByte();
            }
            this.fillColorIndex = in.readByte();
            this.textY = in.readShort();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void paint(Graphics g, short scrollPos) {
        // The box is drawn only when both indexes are non-negative, so -1 in either turns it off.
        if (this.fillColorIndex > -1 && this.borderColorIndex > -1) {
            g.setColor(Palette.colors[this.fillColorIndex]);
            g.fillRect(this.layoutX, this.layoutY - scrollPos, this.width, this.height);
            g.setColor(Palette.colors[this.borderColorIndex]);
            g.drawRect(this.layoutX, this.layoutY - scrollPos, this.width, this.height);
        }
        if (this.positions.length > 0) {
            for (int i = 0; i < this.labels.length; i++) {
                // Centred mode puts each label at its column's midpoint. Example: layoutX 10 with
                // offsets 0 and 40 puts label 0 at 10 + 20 + 0 = 30; the last label centres
                // between its offset and the node width.
                if (this.layoutMode == GameClientConfig.cellHeight) {
                    int textX;
                    if (i != this.labels.length - 1) {
                        textX = this.layoutX + (this.positions[i + 1] - this.positions[i] >> 1) + this.positions[i];
                    } else {
                        textX = this.layoutX + this.positions[this.labels.length - 1] + (this.width - this.positions[this.labels.length - 1] >> 1);
                    }
                    UiRenderer.drawOutlinedText(this.labels[i], textX, this.textY - scrollPos, this.layoutMode, -1, Palette.colors[this.colorIndexes[i]], g);
                } else if (this.layoutMode == GameClientConfig.listRowCount) {
                    int remaining;
                    if (i != this.labels.length - 1) {
                        remaining = this.positions[i + 1] - this.positions[i];
                    } else {
                        remaining = this.layoutX + this.width - this.positions[i];
                    }
                    // Wrap mode fits each label to its column width and steps each wrapped line
                    // down by the small font height.
                    String[] wrapped = TextUtil.wrapText(this.labels[i], remaining);
                    for (int j = 0; j < wrapped.length; j++) {
                        UiRenderer.drawOutlinedText(wrapped[j], this.positions[i], this.textY - scrollPos + (GameClientConfig.smallFontHeight * j), this.layoutMode, -1, Palette.colors[this.colorIndexes[i]], g);
                    }
                }
            }
        }
    }

    public final void handleKey(int key) {
    }

    public final byte hitTest(int x, int y) {
        byte result = -1;
        // The bounds are shifted up by the host's pivotX before the test. On a hit, the host
        // selects this node's align value, which is returned, and the pointer state is cleared.
        if (TouchInput.isInRect(x, y, new int[]{this.layoutX, this.layoutY - this.host.pivotX, this.layoutX + this.width, this.layoutY + this.height - this.host.pivotX})) {
            this.host.select(this.align);
            result = this.align;
            TouchInput.clearPointer();
        }
        return result;
    }

    public final void measure() {
        this.labels = null;
    }

    public final void setVisible(boolean visible) {
    }
}
