import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One cell of a TableList row: an optional icon and lines[0] in colors[0], left-aligned or
 * centred. The label and hint vectors hold the unfolded layout of lines[0] (see
 * TextUtil.wrapLines), which TableList draws below a selected row.
 */
public final class Cell {
    Image icon;
    int[] colors;
    String[] lines;
    /** Row hint text (CommList), kept for the screen; not drawn here. */
    String note;
    /** Link texts of lines[0], underlined in the unfolded layout in hintColors. */
    String[] lineWidth;
    int[] hintColors;
    /** Colour of the unfolded text; -1 is white. */
    int labelColor;
    boolean centered;
    /** Not set by any caller; TableList.measure clears them. */
    Object kind, extra;
    Vector labelTexts = new Vector(), labelPositions = new Vector(), hintTexts = new Vector(),
            hintPositions = new Vector();

    public final void setContent(Image icon, int[] colors, String[] lines, String note, String[] links,
            int labelColor, int[] linkColors, boolean centered) {
        this.icon = icon;
        this.colors = colors;
        this.lines = lines;
        this.note = note;
        this.lineWidth = links;
        this.labelColor = labelColor;
        this.hintColors = linkColors;
        this.centered = centered;
        this.labelTexts.removeAllElements();
        this.hintTexts.removeAllElements();
    }

    /** Takes the {labelTexts, labelPositions, hintTexts, hintPositions} of TextUtil.wrapLines. */
    public final void setHintLines(Vector[] layout) {
        this.labelTexts = layout[0];
        this.labelPositions = layout[1];
        this.hintTexts = layout[2];
        this.hintPositions = layout[3];
    }

    /**
     * Draws the icon, vertically centred, then lines[0] centred on the text line. Text wider than
     * the room is left-aligned and, while the row is selected, scrolls by the frame counter count:
     * 15 frames still, 1 px per frame up to its end, 15 frames still. The caller sets the clip.
     */
    public final void paintCell(Graphics g, short x, short y, short w, short h, int count, boolean selected) {
        int tx = x + 2;
        if (this.icon != null) {
            g.drawImage(this.icon, tx, y + (h >> 1), Graphics.LEFT | Graphics.VCENTER);
            tx += this.icon.getWidth() + 2;
        }
        if (this.lines == null || this.lines.length == 0) {
            return;
        }
        int over = TextUtil.stringWidth(this.lines[0]) - (x + w - 2 - tx);
        if (over > 0) {
            tx -= selected ? Math.min(Math.max(count % (over + 30) - 15, 0), over) : 0;
        } else if (this.centered) {
            tx -= over >> 1;
        }
        UiRenderer.drawOutlinedText(this.lines[0], tx, y + (h - GameClientConfig.smallFontHeight >> 1),
                Graphics.TOP | Graphics.LEFT, -1, this.colors == null || this.colors.length == 0 ? 0xFFFFFF
                        : this.colors[0], g);
    }
}
