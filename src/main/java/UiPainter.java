/*
 * Draws stretchable UI frames and bars from preloaded system images through one lazily created
 * shared instance. A caller picks a style index; drawSpliceRect looks up that style's image,
 * composition type and splice row, then draws the whole image, a nine-patch frame, a horizontal or
 * vertical three-part bar, or a row with fixed ends, filling every stretched part through
 * drawTiled. All drawing goes to the Graphics last passed to setGraphics, so that call must come
 * before any drawing and again whenever the target changes.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class UiPainter {
    /**
     * Slots 0 to 45 are loaded in the constructor and are the ones the styles refer to; the
     * remaining slots stay null.
     */
    private Image[] images;
    /**
     * Pixel measurements within an image. Nine-patch rows hold full width, full height, left and
     * top insets, then right and bottom inner edges as coordinates; bar rows use entry 0 or 1 as
     * the full length and entry 2 as the cap size.
     */
    private byte[][] splices;
    // Each style: image index, composition type, splice index.
    private byte[][] styles;
    private static UiPainter instance;
    private Graphics graphics;

    /**
     * The first call builds the painter, loading every image; later calls return that same object.
     */
    public static UiPainter getInstance() {
        if (instance == null) {
            instance = new UiPainter();
        }
        return instance;
    }

    private UiPainter() {
        this.splices = new byte[][]{{(byte)19, (byte)0, (byte)10, (byte)19}, {(byte)60, (byte)0, (byte)44, (byte)60}, {(byte)120, (byte)0, (byte)100, (byte)120}, {60, 60, 10, 10, 50, 50}, {60, 60, 10, 10, 50, 50}, {60, 60, 10, 10, 50, 50}, {14, 30, 10, 20}, {60, 60, 3, 3, 57, 57}, {125, 38, 69, 30}, {2, 60, 50, 60}, {60, 2, 50, 60}, {60, 60, 10, 10, 50, 50}, {60, 60, 10, 10, 50, 50}, {60, 60, 10, 10, 50, 50}};
        // For example, style 9 is {9, 4, 2}: image 9 drawn as a horizontal bar with splice row 2.
        this.styles = new byte[][]{{(byte)0, (byte)0, (byte)0}, {(byte)1, (byte)0, (byte)0}, {(byte)2, (byte)0, (byte)0}, {(byte)3, (byte)0, (byte)0}, {(byte)4, (byte)0, (byte)0}, {(byte)5, (byte)5, (byte)6}, {(byte)6, (byte)2, (byte)3}, {(byte)7, (byte)2, (byte)3}, {(byte)8, (byte)2, (byte)3}, {(byte)9, (byte)4, (byte)2}, {(byte)10, (byte)4, (byte)1}, {(byte)11, (byte)4, (byte)2}, {(byte)12, (byte)0, (byte)1}, {(byte)13, (byte)0, (byte)1}, {(byte)14, (byte)4, (byte)0}, {(byte)15, (byte)4, (byte)0}, {(byte)16, (byte)4, (byte)0}, {(byte)17, (byte)4, (byte)0}, {(byte)18, (byte)4, (byte)0}, {(byte)19, (byte)4, (byte)0}, {(byte)20, (byte)4, (byte)0}, {(byte)21, (byte)4, (byte)0}, {(byte)6, (byte)1, (byte)7}, {(byte)22, (byte)4, (byte)0}, {(byte)23, (byte)4, (byte)0}, {(byte)24, (byte)4, (byte)1}, {(byte)25, (byte)4, (byte)1}, {(byte)26, (byte)0, (byte)0}, {(byte)27, (byte)0, (byte)0}, {(byte)28, (byte)0, (byte)0}, {(byte)29, (byte)0, (byte)0}, {(byte)30, (byte)0, (byte)0}, {(byte)31, (byte)5, (byte)9}, {(byte)32, (byte)4, (byte)10}, {(byte)33, (byte)0, (byte)0}, {(byte)34, (byte)0, (byte)0}, {(byte)35, (byte)0, (byte)0}, {(byte)36, (byte)0, (byte)0}, {(byte)37, (byte)0, (byte)0}, {(byte)38, (byte)0, (byte)0}, {(byte)39, (byte)2, (byte)11}, {(byte)40, (byte)2, (byte)12}, {(byte)41, (byte)2, (byte)13}, {(byte)42, (byte)2, (byte)3}, {(byte)43, (byte)2, (byte)4}, {(byte)44, (byte)2, (byte)5}, {(byte)45, (byte)6, (byte)8}};
        this.images = new Image[50];
        this.images[0] = TextUtil.loadImage("/sysui/radio_0.png");
        this.images[1] = TextUtil.loadImage("/sysui/radio_1.png");
        this.images[2] = TextUtil.loadImage("/sysui/check_0.png");
        this.images[3] = TextUtil.loadImage("/sysui/check_1.png");
        this.images[4] = TextUtil.loadImage("/sysui/ui/iconbox_7.png");
        this.images[5] = TextUtil.loadImage("/sysui/scroll_back.png");
        this.images[6] = TextUtil.loadImage("/sysui/g_s_1.png");
        this.images[7] = TextUtil.loadImage("/sysui/g_s_2.png");
        this.images[8] = TextUtil.loadImage("/sysui/g_s_3.png");
        this.images[9] = TextUtil.loadImage("/sysui/t_l_selectbar.png");
        this.images[10] = TextUtil.loadImage("/sysui/t_m_selectbar.png");
        this.images[11] = TextUtil.loadImage("/sysui/t_l_top.png");
        this.images[12] = TextUtil.loadImage("/sysui/t_m_menu0.png");
        this.images[13] = TextUtil.loadImage("/sysui/t_m_menu1.png");
        this.images[14] = TextUtil.loadImage("/sysui/t_s_button0_0.png");
        this.images[15] = TextUtil.loadImage("/sysui/t_s_button0_1.png");
        this.images[16] = TextUtil.loadImage("/sysui/t_s_button1_0.png");
        this.images[17] = TextUtil.loadImage("/sysui/t_s_button1_1.png");
        this.images[18] = TextUtil.loadImage("/sysui/t_s_page0.png");
        this.images[19] = TextUtil.loadImage("/sysui/t_s_page1.png");
        this.images[20] = TextUtil.loadImage("/sysui/t_s_input.png");
        this.images[21] = TextUtil.loadImage("/sysui/t_s_listhead.png");
        this.images[22] = TextUtil.loadImage("/sysui/t_s_button2_0.png");
        this.images[23] = TextUtil.loadImage("/sysui/t_s_button2_1.png");
        this.images[24] = TextUtil.loadImage("/sysui/t_m_loading0.png");
        this.images[25] = TextUtil.loadImage("/sysui/t_m_loading1.png");
        this.images[26] = TextUtil.loadImage("/sysui/ui/iconbox_9.png");
        this.images[27] = TextUtil.loadImage("/sysui/r_i_button_g_0.png");
        this.images[28] = TextUtil.loadImage("/sysui/r_i_button_g_1.png");
        this.images[29] = TextUtil.loadImage("/sysui/r_i_button_l_0.png");
        this.images[30] = TextUtil.loadImage("/sysui/r_i_button_l_1.png");
        this.images[31] = TextUtil.loadImage("/sysui/cut_off_rule.png");
        // Transform 4 is Sprite.TRANS_MIRROR_ROT270, a transpose, so image 32 is the cut-off rule
        // with width and height swapped; style 32 uses image 31 as a vertical bar and style 33
        // uses this copy as a horizontal one.
        this.images[32] = Image.createImage(this.images[31], 0, 0, this.images[31].getWidth(), this.images[31].getHeight(), 0x4);
        this.images[33] = TextUtil.loadImage("/sysui/tabs_defaults_0.png");
        this.images[34] = TextUtil.loadImage("/sysui/tabs_defaults_1.png");
        this.images[35] = TextUtil.loadImage("/sysui/tabs_focus_0.png");
        this.images[36] = TextUtil.loadImage("/sysui/tabs_focus_1.png");
        this.images[37] = TextUtil.loadImage("/sysui/r_i_button_g_2.png");
        this.images[38] = TextUtil.loadImage("/sysui/r_i_button_l_2.png");
        this.images[39] = TextUtil.loadImage("/sysui/g_s_4.png");
        this.images[40] = TextUtil.loadImage("/sysui/g_s_5.png");
        this.images[41] = TextUtil.loadImage("/sysui/g_s_6.png");
        this.images[42] = TextUtil.loadImage("/sysui/g_s_7.png");
        this.images[43] = TextUtil.loadImage("/sysui/g_s_8.png");
        this.images[44] = TextUtil.loadImage("/sysui/g_s_9.png");
        this.images[45] = TextUtil.loadImage("/sysui/t_l_top_full.png");
    }

    /**
     * Every draw method uses this Graphics and fails while it is null, so set it before the first
     * draw.
     */
    public final void setGraphics(Graphics graphics) {
        this.graphics = graphics;
    }

    /**
     * Style indexes outside the table are logged and ignored; which of w and h matter depends on
     * the composition type.
     */
    public final void drawSpliceRect(byte style, int x, int y, int w, int h) {
        if (style < 0 || style >= this.styles.length) {
            TextUtil.logError(new StringBuffer().append("UIPainter.drawSpliceRect: 不可识别的样式：style[").append(style).append("]").toString());
            return;
        }
        byte[] styleDef = this.styles[style];
        Image image = this.images[styleDef[0]];
        byte type = styleDef[1];
        switch (type) {
            case 0: {
                // Type 0 draws the whole image at its natural size with its top-left at x, y,
                // ignoring w and h.
                this.graphics.drawImage(image, x, y, 0);
                break;
            }
            case 1: {
                // Types 1 and 2 pass their own number as the fill, so type 1 leaves the frame's
                // centre empty and type 2 tiles it from the image.
                this.drawNinePatch(image, this.splices[styleDef[2]], type, x, y, w, h);
                break;
            }
            case 2: {
                this.drawNinePatch(image, this.splices[styleDef[2]], type, x, y, w, h);
                break;
            }
            case 3: {
                // Type 3 fills the frame's centre with the solid colour 0xFFFF00.
                this.drawNinePatch(image, this.splices[styleDef[2]], 16776960, x, y, w, h);
                break;
            }
            case 4: {
                // Horizontal bar: tiled middle, left cap and mirrored right cap.
                final byte[] splice = this.splices[styleDef[2]];
                // Splice row 2 {120, 0, 100, 120}, used by style 9, gives edge 100 and a 20-pixel
                // middle tile; with w 380 the middle spans x+100 to x+280 in nine tiles and each
                // cap takes 100 pixels. h is ignored here; the bar is as tall as the image.
                final int edge = splice[2];
                final int total = splice[0];
                final int height = image.getHeight();
                // When w is under twice the edge the middle width is negative, nothing tiles, and
                // the two caps overlap.
                this.drawTiled(image, edge, 0, total - edge, height, 0, x + edge, y, w - (edge << 1), height);
                this.graphics.drawRegion(image, 0, 0, edge, height, 0, x, y, 0);
                // Transform 2 is Sprite.TRANS_MIRROR, so the right cap is the left cap flipped and
                // anchored by its top-right corner at x + w.
                this.graphics.drawRegion(image, 0, 0, edge, height, 2, x + w, y, Graphics.TOP | Graphics.RIGHT);
                break;
            }
            case 5: {
                // Vertical bar: tiled middle, top cap and mirrored bottom cap.
                final byte[] splice = this.splices[styleDef[2]];
                // Splice row 6 {14, 30, 10, 20}, used by style 5, gives a 10-pixel cap and a
                // 20-pixel middle tile starting at row 10; w is ignored and the bar is as wide as
                // the image.
                final int edge = splice[2];
                final int total = splice[1];
                final int width = image.getWidth();
                this.drawTiled(image, 0, edge, width, total - edge, 0, x, y + edge, width, h - (edge << 1));
                this.graphics.drawRegion(image, 0, 0, width, edge, 0, x, y, 0);
                // Transform 1 is Sprite.TRANS_MIRROR_ROT180, a vertical flip, so the bottom cap
                // mirrors the top one and is anchored by its bottom edge at y + h.
                this.graphics.drawRegion(image, 0, 0, width, edge, 1, x, y + h, Graphics.BOTTOM | Graphics.LEFT);
                break;
            }
            case 6: {
                final byte[] splice = this.splices[styleDef[2]];
                final int total = splice[0];
                final int rowHeight = splice[1];
                final int left = splice[2];
                final int right = splice[3];
                // Splice row 8 {125, 38, 69, 30}, used by style 45, gives a 69-pixel left end, a
                // 30-pixel right end taken from source x 95 and a 26-pixel middle tile, all 38
                // pixels high whatever h is.
                final int middle = total - right - left;
                // When w is smaller than the full source width, nothing is drawn at all.
                if (total <= w) {
                    this.graphics.drawRegion(image, 0, 0, left, rowHeight, 0, x, y, 0);
                    this.graphics.drawRegion(image, total - right, 0, right, rowHeight, 0, x + w - right, y, 0);
                    this.drawTiled(image, left, 0, middle, rowHeight, 0, x + left, y, w - left - right, rowHeight);
                    break;
                }
                break;
            }
            default: {
                // Unknown composition types are logged and skipped.
                TextUtil.logError(new StringBuffer().append("UIPainter.drawSpliceRect: 不可识别的构成类型：type[").append(type).append("]").toString());
                break;
            }
        }
    }

    // Tiles a source region over the target area, cutting the last column and row short.
    public final void drawTiled(final Image image, final int srcX, final int srcY, final int tileWidth, final int tileHeight, final int anchor, final int x, final int y, final int width, final int height) {
        // tileWidth and tileHeight must not be zero or these divisions throw; a zero or negative
        // target size gives no rows or columns and draws nothing. Partial tiles reuse the top-left
        // part of the source region, e.g. width 25 over tile width 10 gives two full columns and a
        // 5-pixel remainder.
        final int rows = height / tileHeight;
        final int columns = width / tileWidth;
        int restWidth = 0;
        int restHeight = 0;
        if (height % tileHeight > 0) {
            restHeight = height % tileHeight;
        }
        if (width % tileWidth > 0) {
            restWidth = width % tileWidth;
        }
        int i = 0;
        int offsetY = 0;
        while (i < rows) {
            int j = 0;
            int offsetX = 0;
            while (j < columns) {
                this.graphics.drawRegion(image, srcX, srcY, tileWidth, tileHeight, 0, x + offsetX, y + offsetY, 0);
                offsetX += tileWidth;
                ++j;
            }
            if (restWidth > 0) {
                this.graphics.drawRegion(image, srcX, srcY, restWidth, tileHeight, 0, x + offsetX, y + offsetY, 0);
            }
            offsetY += tileHeight;
            ++i;
        }
        // The bottom strip repeats the column pattern at the leftover height, including the corner
        // piece when both remainders are set.
        if (restHeight > 0) {
            int k = 0;
            int offsetX = 0;
            while (k < columns) {
                this.graphics.drawRegion(image, srcX, srcY, tileWidth, restHeight, 0, x + offsetX, y + offsetY, 0);
                offsetX += tileWidth;
                ++k;
            }
            if (restWidth > 0) {
                this.graphics.drawRegion(image, srcX, srcY, restWidth, restHeight, 0, x + offsetX, y + offsetY, 0);
            }
        }
    }

    // fill: 1 leaves the centre empty, 2 tiles it from the image, any other value fills it with that colour.
    private void drawNinePatch(final Image image, final byte[] splice, final int fill, final int x, final int y, final int w, final int h) {
        // right and bottom are inner-edge coordinates in the source, so the right and bottom
        // borders are fullWidth - right and fullHeight - bottom pixels thick.
        final byte left = splice[2];
        final byte top = splice[3];
        final byte right = splice[4];
        final byte bottom = splice[5];
        final byte fullWidth = splice[0];
        final byte fullHeight = splice[1];
        switch (fill) {
            case 1: {
                break;
            }
            case 2: {
                // With splice {60, 60, 10, 10, 50, 50} and a 100 by 80 target, the centre is an 80
                // by 60 area at x+10, y+10, tiled from the 40 by 40 source centre.
                this.drawTiled(image, left, top, right - left, bottom - top, 0, x + left, y + top, w - left - (fullWidth - right), h - top - (fullHeight - bottom));
                break;
            }
            default: {
                this.graphics.setColor(fill);
                this.graphics.fillRect(x + left, y + top, w - left - (fullWidth - right), h - top - (fullHeight - bottom));
                break;
            }
        }
        // Edges are tiled after the centre, each spanning only the stretched length between the
        // corners.
        this.drawTiled(image, left, 0, right - left, top, 0, x + left, y, w - left - (fullWidth - right), top);
        this.drawTiled(image, left, bottom, right - left, fullHeight - bottom, 0, x + left, y + h - (fullHeight - bottom), w - left - (fullWidth - right), fullHeight - bottom);
        this.drawTiled(image, 0, top, left, bottom - top, 0, x, y + top, left, h - top - (fullHeight - bottom));
        this.drawTiled(image, right, top, fullWidth - right, bottom - top, 0, x + w - (fullWidth - right), y + top, fullWidth - right, h - top - (fullHeight - bottom));
        // Corners go last at natural size, the right and bottom ones anchored to x + w and y + h,
        // so they sit on top of anything drawn near them.
        this.graphics.drawRegion(image, 0, 0, left, top, 0, x, y, 0);
        this.graphics.drawRegion(image, right, 0, fullWidth - right, top, 0, x + w, y, Graphics.RIGHT | Graphics.TOP);
        this.graphics.drawRegion(image, 0, bottom, left, fullHeight - bottom, 0, x, y + h, Graphics.BOTTOM | Graphics.LEFT);
        this.graphics.drawRegion(image, right, bottom, fullWidth - right, fullHeight - bottom, 0, x + w, y + h, Graphics.RIGHT | Graphics.BOTTOM);
    }
}
