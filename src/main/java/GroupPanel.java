/*
 * Groups menu entries with their panels and paints one frame behind them. addChild stores each
 * entry followed by its panel and grows the group to fit; relayout splits those pairs into an
 * entry list and a panel list, registers links for each list, then runs the base relayout. paint
 * draws only the entries, and handleKey, measure and setVisible do nothing. A touch inside the
 * group's bounds returns 0, anywhere else -1.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Holds its children in pairs, each MenuEntry followed by its panel.
 */
public final class GroupPanel
extends LayoutNode {
    public GroupPanel(GameScene m) {
        super(m);
        this.kind = (byte)-2;
    }

    public final void paint(Graphics g, short scrollY) {
        // The frame starts 23 pixels below the top and is 22 pixels shorter. Example: layoutY 100
        // and height 80 give a frame at y 123 with height 58.
        UiPainter.getInstance().drawSpliceRect((byte)7, this.layoutX, this.layoutY + 24 - 1, this.width, this.height - 24 + 2);
        // Steps by two so only the entries, at even indices, paint here; each gets offsetY rather
        // than scrollY.
        for (byte i = 0; i < this.children.size(); i = (byte)(i + 2)) {
            LayoutNode node = (LayoutNode)this.children.elementAt(i);
            node.paint(g, this.offsetY);
        }
    }

    public final void handleKey(int direction) {
    }

    public final byte hitTest(int x, int y) {
        if (TouchInput.isInRect(x, y, new int[]{this.layoutX, this.layoutY, this.layoutX + this.width, this.layoutY + this.height})) {
            return (byte)0;
        }
        return (byte)-1;
    }

    public final void measure() {
    }

    public final void setVisible(boolean b) {
    }

    /**
     * node must be a MenuEntry. The group grows to the widest entry panel and to the tallest entry
     * plus its panel, not to their sum.
     */
    public final void addChild(LayoutNode node) {
        super.addChild(node);
        MenuEntry entry = (MenuEntry)node;
        super.addChild(entry.panel);
        this.width = (short)(this.width > entry.panel.width ? this.width : entry.panel.width);
        this.height = (short)(this.height > entry.height + entry.panel.height ? this.height : entry.height + entry.panel.height);
    }

    public final void relayout() {
        byte i;
        // labels[i] is child 2i and values[i] is child 2i+1. With no entries, labels[0] below
        // throws ArrayIndexOutOfBoundsException.
        LayoutNode[] labels = new LayoutNode[this.children.size() >> 1];
        LayoutNode[] values = new LayoutNode[labels.length];
        for (i = 0; i < labels.length; i = (byte)(i + 1)) {
            labels[i] = (LayoutNode)this.children.elementAt(i << 1);
            values[i] = (LayoutNode)this.children.elementAt((i << 1) + 1);
        }
        this.addLink((byte)3, labels[0], labels, (short)0);
        this.addLink((byte)4, labels[0], labels, (short)0);
        this.addLink((byte)13, this, labels, (short)0);
        this.addLink((byte)11, this, labels, (short)0);
        this.addLink((byte)15, this, values, (short)0);
        this.addLink((byte)12, this, values, (short)0);
        super.relayout();
    }
}
