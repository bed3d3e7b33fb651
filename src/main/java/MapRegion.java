/*
 * Reads a map region as a list of cells from a stream. It keeps the region's bounding box, the
 * pixel point at the box's middle, and flags for cells on the screen's outer rows or columns.
 * contains tests whether a cell belongs to the region.
 */
import java.io.IOException;
import java.io.InputStream;

public class MapRegion {
    public byte kind;
    public String label;
    private short regionId;
    private byte labelFlag;
    private Screen2 screen;
    public short[][] cells;
    private short minX;
    private short minY;
    private short maxX;
    private short maxY;
    public short pixelWidth;
    public short pixelHeight;
    public byte edgeFlag;
    public byte edgeFlag2;

    public MapRegion(Screen2 screen) {
        label = LocalizedStrings.lookupString((byte) 1, 1426);
        regionId = -1;
        // Sentinel bounds that the first cell replaces; with no cells minX exceeds maxX, so
        // contains always returns false.
        minX = (short) 1000;
        minY = (short) 1000;
        maxX = (short) -1;
        maxY = (short) -1;
        pixelWidth = (short) -1;
        pixelHeight = (short) -1;
        edgeFlag = (byte) -1;
        edgeFlag2 = (byte) -1;
        kind = (byte) -1;
        this.screen = screen;
    }

    public final void read(InputStream in) throws IOException {
        kind = (byte) in.read();
        labelFlag = (byte) in.read();

        // A label is built only when labelFlag is 0 and regionId is not -1, and one trailing byte
        // is then skipped; otherwise the default label stays.
        if (labelFlag == 0) {
            regionId = (short) ImageDraw.readShort(in);

            if (regionId != -1) {
                label = new StringBuffer(String.valueOf(LocalizedStrings.lookupString((byte) 1, 1427)))
                        .append(ImageDraw.readString(in))
                        .toString();
                in.read();
            }
        }

        // The cell count is a single unsigned byte, so a region holds at most 255 cells.
        int count = in.read();
        cells = new short[count][];

        for (int i = 0; i < count; i++) {
            // each cell is stored as y first, then x
            short y = (short) in.read();
            short x = (short) in.read();

            cells[i] = new short[] { x, y };

            // Later cells overwrite earlier flags. For example, a cell at x 0 sets edgeFlag 3, and
            // a later cell at x paddingLeft-1 sets it to 1.
            if (x == 0) {
                edgeFlag = 3;
            } else if (x == this.screen.paddingLeft - 1) {
                edgeFlag = 1;
            }

            if (y == 0) {
                edgeFlag2 = 0;
            } else if (y == this.screen.paddingTop - 1) {
                edgeFlag2 = 2;
            }

            if (minX > x) {
                minX = x;
            }

            if (maxX < x) {
                maxX = x;
            }

            if (minY > y) {
                minY = y;
            }

            if (maxY < y) {
                maxY = y;
            }
        }

        // Gives the pixel center of the bounding box: minX 2 and maxX 4 with cellWidth 16 give 16
        // * 7 >> 1 = 56.
        pixelWidth = (short) (((VisualItem) this.screen).cellWidth * (maxX + minX + 1) >> 1);
        pixelHeight = (short) (((VisualItem) this.screen).cellHeight * (maxY + minY + 1) >> 1);
    }

    public final boolean contains(int row, int col) {
        // row is compared with x and col with y; the bounding box rejects most misses before the
        // linear scan.
        if (row < minX || row > maxX || col < minY || col > maxY) {
            return false;
        }

        int count = this.cells.length;

        for (int i = 0; i < count; i++) {
            short[] cell = this.cells[i];

            if (row == cell[0] && col == cell[1]) {
                return true;
            }
        }

        return false;
    }

    public MapRegion() {
    }
}
