/*
 * Reads the base node fields, then a highlight flag, and skips two further fields. While the flag
 * is set, paint draws a yellow double outline that steps inward and back, and hitTest answers the
 * node's align value for a point inside the box.
 */
import java.io.DataInputStream;
import java.io.IOException;
import javax.microedition.lcdui.Graphics;

/**
 * Layout node of type 7: an empty box that shows a blinking double outline while highlighted.
 */
final class BoxElement extends LayoutNode {
    /** Highlighted; GameScene draws the active highlighted box last, above the others. */
    boolean hidden;

    BoxElement(GameScene owner) {
        super(owner);
        this.kind = 7;
    }

    public final void read(DataInputStream in) throws IOException {
        super.read(in);
        this.hidden = in.readBoolean();
        // These two reads consume fields the box does not use, so the stream stays aligned for the
        // next node.
        in.readBoolean();
        in.readByte();
    }

    public final void paint(Graphics g, short scrollY) {
        super.paint(g, scrollY);
        if (this.hidden) {
            // Ticks 0-2 of each six give inset 0 and ticks 3-5 give inset 2, so the outline jumps
            // in by 2 px every three frames.
            int inset = GameState.tick % 6 < 3 ? 0 : 2;
            g.setColor(255, 255, 0);
            g.drawRect(this.layoutX + inset, this.layoutY - scrollY + inset, this.width - 1 - inset * 2, this.height - 1 - inset * 2);
            g.drawRect(this.layoutX + inset - 1, this.layoutY - scrollY + inset - 1, this.width + 1 - inset * 2, this.height + 1 - inset * 2);
        }
    }

    public final void handleKey(int key) {
    }

    public final void setVisible(boolean b) {
        this.hidden = b;
    }

    public final byte hitTest(int x, int y) {
        // Returns -1 when the point falls outside the box.
        return TouchInput.isInRect(x, y, new int[]{this.layoutX, this.layoutY, this.layoutX + this.width, this.layoutY + this.height}) ? this.align : -1;
    }

    public final void measure() {
    }
}
