/*
 * Base for UI elements: holds a kind, state, position, size, margins and up, down, left and right
 * neighbour links for navigation. Subclasses paint in three parts (frame, content, overlay).
 * prepare copies the owner's centerX into timestamp and returns 1, so owner must be set before it
 * runs; execute clears the geometry, links, pressed and stateFlags.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Base element with a position, size, margins and links to its neighbours.
 */
public abstract class Node extends Task {
    public byte kind;
    public byte alignment = 0;
    public byte state = 0;
    public boolean visible = false;
    public boolean enabled = false;
    public short posX;
    public short posY;
    public short width;
    public short height;
    public Screen2 owner;
    public Node up = null;
    public Node down = null;
    public Node left = null;
    public Node right = null;
    public short marginLeft;
    public short marginTop;
    public short marginRight;
    public short marginBottom;
    public boolean pressed = false;
    public boolean focusable = true;
    public int timestamp;
    public byte stateFlags = 0;
    public static byte STATE_IDLE = 0;
    public static byte STATE_SELECTED = 1;
    public static byte STATE_DISABLED = 4;

    public Node() {
        focusable = true;
    }

    public byte prepare() {
        timestamp = owner.centerX;
        return 1;
    }

    public abstract void paintFrame(Graphics g);

    public abstract void paintContent(Graphics g);

    public abstract void paintOverlay(Graphics g);

    /**
     * Margins, kind, owner, visible, enabled and focusable keep their values.
     */
    public void execute() {
        height = 0;
        width = 0;
        posY = 0;
        posX = 0;
        right = null;
        left = null;
        up = null;
        down = null;
        pressed = false;
        stateFlags = 0;
    }
}
