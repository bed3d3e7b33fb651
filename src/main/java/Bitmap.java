import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image cut into a grid of equal cells.
 */
public final class Bitmap {
    public Image image;
    private int cellWidth;
    private int cellHeight;

    public Bitmap(Image image, int cellWidth, int cellHeight) {
        this.image = image;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
    }

    /** Draws cell (col, row) with its top-left corner at x, y, mirrored as asked. */
    public final void draw(Graphics g, int col, int row, int x, int y, boolean flipH, boolean flipV) {
        int transform = (flipH ? 2 : 0) | (flipV ? 1 : 0);
        g.drawRegion(this.image, col * this.cellWidth, row * this.cellHeight, this.cellWidth, this.cellHeight, transform, x, y, 20);
    }
}
