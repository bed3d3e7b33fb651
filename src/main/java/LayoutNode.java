/*
 * Abstract base for screen layout nodes whose geometry is read from a data stream. read loads
 * position, size and optional anchor bytes, and addLink records alignment rules as ItemBounds
 * entries. relayout first applies each rule in the order it was added, moving or resizing the
 * target nodes' offsets. It then turns offsetX/offsetY into absolute layoutX/layoutY by adding the
 * parent's layout position, and repeats the whole process down the children. Subclasses supply key
 * handling, hit testing, measuring and visibility.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract class LayoutNode {
    /**
     * align and the four anchor bytes come only from read; relayout does not use them.
     */
    byte align;
    byte anchorX;
    byte anchorY;
    short layoutX;
    short layoutY;
    short width;
    short height;
    /**
     * Position relative to the parent. relayout adds these to the parent's layoutX/layoutY to get
     * layoutX/layoutY.
     */
    short offsetX;
    short offsetY;
    boolean visible;
    LayoutNode parent;
    byte anchorW;
    byte anchorH;
    public byte kind;
    public short pivotX;
    public short pivotY;
    /**
     * Shared frame counter that each paint call advances, wrapping from 16777215 back to 0.
     */
    public static int count = 0;
    private short baseX;
    private short baseY;
    Vector children;
    private Vector links;
    /**
     * Link anchors that are not enabled are skipped, and disabled targets are left untouched.
     * Nothing shown here sets this field false, so it stays true.
     */
    private boolean enabled = true;
    private byte spacing = 0;

    public LayoutNode(LayoutNode parent) {
        this.parent = parent;
    }

    public abstract void handleKey(int key);

    public void paint(Graphics g, short d) {
        if (count < 16777215) {
            count++;
        } else {
            count = 0;
        }
    }

    public abstract void setVisible(boolean b);

    /**
     * The field order here is the stream format: align byte, then four shorts for x, y, width and
     * height, then a visibility flag.
     */
    public void read(DataInputStream in) throws IOException {
        this.baseX = 0;
        this.baseY = 0;

        this.align = in.readByte();
        this.layoutX = in.readShort();
        this.layoutY = in.readShort();
        this.width = in.readShort();
        this.height = in.readShort();

        // negative sizes are given relative to the screen
        if (this.width < 0) {
            // The result is screenWidth * 100 divided by the stored value, truncated to a short.
            this.width = (short) (GameClientConfig.screenWidth * 100 / this.width);
        }

        if (this.height < 0) {
            this.height = (short) (GameClientConfig.screenHeight * 100 / this.height);
        }

        this.visible = in.readBoolean();

        // The four anchor bytes are present only when the flag is true; otherwise they keep their
        // previous values.
        if (this.visible) {
            this.anchorX = in.readByte();
            this.anchorY = in.readByte();
            this.anchorW = in.readByte();
            this.anchorH = in.readByte();
        }
    }

    public abstract byte hitTest(int x, int y);

    public abstract void measure();

    public void setLayoutY(short y) {
        this.layoutY = y;
    }

    public void addChild(LayoutNode child) {
        if (this.children == null) {
            this.children = new Vector();
        }

        this.children.addElement(child);
    }

    /**
     * Rules are applied in the order added, so a later rule sees the offsets an earlier rule
     * produced.
     */
    public final void addLink(byte kind, LayoutNode anchor, LayoutNode[] items,
            short spacing) {
        if (this.links == null) {
            this.links = new Vector();
        }

        this.links.addElement(
                new ItemBounds(kind, anchor, items, spacing));
    }

    public void relayout() {
        if (this.links == null || this.links.size() == 0) {
            return;
        }

        // kind picks the rule. 0, 1 and 2 align the left edge, right edge or horizontal center to
        // the anchor, and 4, 5 and 6 do the same vertically. 3 and 7 chain nodes after the anchor,
        // 8 and 9 copy its width or height, 10 and 11 center the group, and 12 to 15 shift the
        // group to an edge.
        for (int e = 0; e < this.links.size(); e++) {
            ItemBounds item = (ItemBounds) this.links.elementAt(e);
            if (!item.anchor.enabled) {
                continue;
            }

            LayoutNode anchorNode = item.anchor;
            LayoutNode[] targetNodes = item.items;
            byte relationType = item.kind;

            int spacing = item.spacing;

            // A negative spacing is rescaled from GameClientConfig.screenCenterX for horizontal kinds and
            // from GameClientConfig.screenHeight for vertical ones. Other kinds keep it as given.
            if (spacing < 0) {
                switch (item.kind) {
                    case 0:
                    case 1:
                    case 3:
                    case 12:
                    case 8:
                    case 14:
                        // Integer division by the negative spacing truncates toward zero; for
                        // example, screenCenterX 120 with spacing -40 gives -300.
                        spacing = GameClientConfig.screenCenterX * 100 / spacing;
                        break;
                    case 9:
                    case 13:
                    case 4:
                    case 15:
                    case 5:
                    case 7:
                        spacing = GameClientConfig.screenHeight * 100 / spacing;
                }
            }

            int gap = spacing;
            int anchorX = anchorNode.offsetX;
            int anchorY = anchorNode.offsetY;
            int anchorWidth = anchorNode.width;
            int anchorHeight = anchorNode.height;

            // Centers the group's horizontal bounds at half the anchor's width. Example:
            // anchorWidth 100 with bounds from 10 to 50 gives a content center of 30, so each node
            // moves +20.
            if (relationType == 11) {
                item.computeBounds();
                int minX = item.getMinX();
                int maxX = item.getMaxX();
                int targetCenterX = anchorWidth / 2;
                int contentCenterX = (maxX - minX) / 2 + minX;
                int offsetXByCenter = targetCenterX - contentCenterX;

                for (int i = 0; i < targetNodes.length; i++) {
                    LayoutNode node;
                    if (!(node = targetNodes[i]).enabled || node == anchorNode) {
                        continue;
                    }

                    node.offsetX = (short) (node.offsetX + offsetXByCenter);
                }
            } else if (relationType == 10) {
                item.computeBounds();
                int minY = item.getMinY();
                int maxY = item.getMaxY();
                int targetCenterY = anchorHeight / 2;
                int contentCenterY = (maxY - minY) / 2 + minY;
                int offsetYByCenter = targetCenterY - contentCenterY;

                for (int i = 0; i < targetNodes.length; i++) {
                    LayoutNode node;
                    if (!(node = targetNodes[i]).enabled || node == anchorNode) {
                        continue;
                    }

                    node.offsetY = (short) (node.offsetY + offsetYByCenter);
                }
            } else if (relationType == 12) {
                item.computeBounds();
                int leftBound = item.getMinX();
                int leftNudge = leftBound - gap;

                for (int i = 0; i < targetNodes.length; i++) {
                    LayoutNode node;
                    if (!(node = targetNodes[i]).enabled || node == anchorNode) {
                        continue;
                    }

                    node.offsetX = (short) (node.offsetX - leftNudge);
                }
            } else if (relationType == 14) {
                item.computeBounds();
                int rightBound = item.getMaxX();
                int rightGap = this.width - rightBound;
                int rightNudge = rightGap - gap;

                for (int i = 0; i < targetNodes.length; i++) {
                    LayoutNode node;
                    if (!(node = targetNodes[i]).enabled || node == anchorNode) {
                        continue;
                    }

                    node.offsetX = (short) (node.offsetX + rightNudge);
                }
            } else if (relationType == 13) {
                item.computeBounds();
                int topBound = item.getMinY();
                int topNudge = topBound - gap;

                for (int i = 0; i < targetNodes.length; i++) {
                    LayoutNode node;
                    if (!(node = targetNodes[i]).enabled || node == anchorNode) {
                        continue;
                    }

                    node.offsetY = (short) (node.offsetY - topNudge);
                }
            } else if (relationType == 15) {
                item.computeBounds();
                int bottomBound = item.getMaxY();
                int bottomGap = this.height - bottomBound;
                int bottomNudge = bottomGap - gap;

                for (int i = 0; i < targetNodes.length; i++) {
                    LayoutNode node;
                    if (!(node = targetNodes[i]).enabled || node == anchorNode) {
                        continue;
                    }

                    node.offsetY = (short) (node.offsetY + bottomNudge);
                }
            } else {
                for (int i = 0; i < targetNodes.length; i++) {
                    LayoutNode node;
                    if (!(node = targetNodes[i]).enabled || node == anchorNode) {
                        continue;
                    }

                    if (relationType == 0) {
                        node.offsetX = (short) anchorX;
                    }

                    if (relationType == 1) {
                        node.offsetX = (short) (anchorX + (anchorWidth - node.width));
                    }

                    if (relationType == 2) {
                        node.offsetX = (short) (anchorX
                                + ((anchorWidth - node.width) / 2));
                    }

                    if (relationType == 4) {
                        node.offsetY = (short) anchorY;
                    }

                    if (relationType == 5) {
                        node.offsetY = (short) (anchorY + (anchorHeight - node.height));
                    }

                    if (relationType == 6) {
                        node.offsetY = (short) (anchorY
                                + ((anchorHeight - node.height) / 2));
                    }

                    // Chains nodes left to right: each node is placed after the previous one plus
                    // gap. Example: anchor at x 10 and width 40 with gap 5 puts the first node at
                    // 55; if that node is 30 wide, the next goes to 90.
                    if (relationType == 3) {
                        node.offsetX = (short) (anchorX + anchorWidth + gap);
                        anchorX = (short) (anchorX + (anchorWidth + gap));
                        anchorWidth = node.width;
                    }

                    if (relationType == 7) {
                        node.offsetY = (short) (anchorY + anchorHeight + gap);
                        anchorY = (short) (anchorY + (anchorHeight + gap));
                        anchorHeight = node.height;
                    }

                    if (relationType == 8) {
                        node.width = (short) anchorWidth;
                    }

                    // Kinds other than 9 go straight to the next node, so only kind 9 reaches the
                    // height copy below.
                    if (relationType != 9) {
                        continue;
                    }

                    node.height = (short) anchorHeight;
                }
            }
        }

        // Layout positions are computed after the links, so this node's absolute position reflects
        // offsets the links just changed.
        if (this.parent == null) {
            this.layoutX = this.offsetX;
            this.setLayoutY(this.offsetY);
        } else {
            this.layoutX = (short) (this.parent.layoutX + this.offsetX);
            this.setLayoutY((short) (this.parent.layoutY + this.offsetY));
        }

        boolean hasChildren = false;

        if (this.children != null && this.children.size() > 0) {
            hasChildren = true;
        }

        if (hasChildren) {
            int count = this.children.size();

            for (byte i = 0; i < count; i++) {
                LayoutNode node;
                (node = (LayoutNode) this.children.elementAt(i)).layoutX = (short) (this.layoutX + node.offsetX);
                node.setLayoutY((short) (this.layoutY + node.offsetY));
                node.relayout();
            }
        }
    }
}
