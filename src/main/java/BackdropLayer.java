/*
 * Reads a backdrop description from a stream into sizing values, an optional palette bitmap with a
 * byte buffer, a list of decorative tiles and a table of fill colors. load must run before
 * paintBackground, which reads the first loaded color. Each tile's screen box is worked out once
 * at load time from the tileset's frame data, so tileData already holds usable bounds afterwards.
 * reset hands both bitmaps back to Cache.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

// 背景层：纯色背景与装饰图块
public final class BackdropLayer extends VisualItem {

    /**
     * Stays empty unless the stream's color count byte is 2 or more, because load subtracts one
     * from that byte.
     */
    int[] colors = new int[0]; // 背景颜色表

    private int stepSize = 10; // 每种颜色所占高度

    private int rowLength = 30; // 颜色条数

    private Bitmap tileset = null;

    private short[] tileData; // 每个图块7个值：x, y, 左, 上, 右, 下, 帧信息

    public BackdropLayer() {
        this.setCellSize(16, 16); // 单元格尺寸
        // The height is the screen height plus 10, and load divides this height by stepSize to get
        // rowLength.
        this.setBounds(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight + 10);
    }

    // 加载背景数据，参数输入流
    public final boolean load(InputStream stream) {
        try {
            this.paddingLeft = ImageDraw.readShort(stream);
            this.paddingTop = ImageDraw.readShort(stream);
            // Both derived sizes multiply by cellWidth, the 16 set in the constructor; e.g. a
            // stored 20 gives 320, and paddingBottom is later split among the colors.
            this.paddingRight = this.paddingLeft * this.cellWidth;
            this.paddingBottom = this.paddingTop * this.cellWidth;

            int paletteSize = stream.read();
            if (paletteSize > 0) {
                // A positive count byte is followed by a short whose decimal text names the bitmap
                // for Cache, then by three bytes per entry.
                this.palette = (Bitmap) Cache.loadBitmap((byte) 0, String.valueOf(ImageDraw.readShort(stream)), false);
                this.buffer = new byte[paletteSize * 3]; // 每项3字节
                stream.read(this.buffer);
            }

            // 图块
            int size = stream.read();
            if (size > 0) {
                this.tileset = (Bitmap) Cache.loadBitmap((byte) 0, String.valueOf(ImageDraw.readShort(stream)), false);
                // Seven shorts per tile: three are read from the stream and four are derived below
                // from the tile's frame.
                this.tileData = new short[size * 7];
                int w, h, ox, oy, off, flipX, flipY;
                for (int i = 0; i < size; i += 1) {
                    int idx = i * 7;
                    this.tileData[idx] = ImageDraw.readShort(stream); // [0]: x
                    this.tileData[idx + 1] = ImageDraw.readShort(stream); // [1]: y
                    this.tileData[idx + 6] = ImageDraw.readShort(stream); // [6]: 帧信息
                    // Frame records are six shorts wide in frameData, so frame 3 starts at 18; the
                    // top two bits of the same short carry the flips.
                    off = (this.tileData[idx + 6] & 0xff) * 6; // 低8位为帧序号
                    flipX = (this.tileData[idx + 6] & 0x8000) != 0 ? 1 : 0; // 水平翻转
                    flipY = (this.tileData[idx + 6] & 0x4000) != 0 ? 1 : 0; // 垂直翻转
                    // 帧的宽高
                    w = this.tileset.frameData[off + 2] & 0xffff;
                    h = this.tileset.frameData[off + 3] & 0xffff;
                    // 帧的偏移，翻转时取镜像
                    ox = flipX != 0 ? -(w - 1) - this.tileset.frameData[off + 4] : this.tileset.frameData[off + 4];
                    // Flipping mirrors each offset about the frame size: w 16 with offset 2 gives
                    // -(15)-2 = -17 instead of 2, so a tile at x 100 spans 83 to 99 rather than
                    // 102 to 118.
                    oy = flipY != 0 ? -(h - 1) - this.tileset.frameData[off + 5] : this.tileset.frameData[off + 5];

                    // [2]: 左, [3]: 上, [4]: 右, [5]: 下
                    this.tileData[idx + 2] = (short) (this.tileData[idx] + ox);
                    this.tileData[idx + 3] = (short) (this.tileData[idx + 1] + oy);
                    this.tileData[idx + 4] = (short) (this.tileData[idx + 2] + w);
                    this.tileData[idx + 5] = (short) (this.tileData[idx + 3] + h);
                }
            }

            // 颜色表，读到的数量减1
            size = stream.read() - 1;
            // A count byte of 0 or 1, or -1 at end of stream, leaves colors empty and keeps the
            // default step 10 and row length 30.
            if (size > 0) {
                this.colors = new int[size];
                for (int i = 0; i < size; i += 1) {
                    this.colors[i] = ImageDraw.readInt(stream);
                }
                // Splits the pixel height evenly. Example: 320 / 8 colors gives a step of 40; more
                // colors than pixels give a step of 1.
                this.stepSize = Math.max(1, this.paddingBottom / size);
                this.rowLength = this.height / this.stepSize;
            }
        } catch (Exception e) {
            // Any failure while reading, including a frame index past frameData, is printed and
            // reported as false; fields already assigned by then keep their new values.
            e.printStackTrace();
            return false;
        }
        return true;
    }

    // 用第一种颜色填充整个屏幕
    public final void paintBackground(Graphics g) {
        // colors must hold at least one entry here, which load only provides when its count byte
        // is 2 or more.
        g.setColor(this.colors[0]);
        g.fillRect(0, 0, ScreenConfig.screenWidth, ScreenConfig.screenHeight);
    }

    // 释放图集资源
    public final void reset() {
        super.reset();
        // The null checks cover a backdrop whose stream had no palette or tiles, and nulling
        // afterwards keeps a second reset from releasing the same bitmap again.
        if (this.palette != null) {
            Cache.release(this.palette);
        }
        this.palette = null;
        if (this.tileset != null) {
            Cache.release(this.tileset);
        }
        this.tileset = null;
    }
}
