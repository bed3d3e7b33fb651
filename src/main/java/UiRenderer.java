/*
 * Static drawing helpers for an lcdui game client: bitmap-digit numbers, coin-split amounts,
 * outlined and marked-up text, framed panels, dialogs, scrolling lists, scrollbars and a loading
 * screen. Almost all text goes through drawOutlinedText, and most panels through
 * UiPainter.drawSpliceRect with a numeric style, sized from GameClientConfig screen, font and
 * image fields. Several methods read GameState.tick or keep their own static counters to animate
 * scrolling, blinking and progress, so their output changes from frame to frame. List and dialog
 * methods also write hit geometry into TouchInput fields or zones, so touch handling matches only
 * the most recent draw call. Most methods that set a clip reset it to the full screen afterward.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class UiRenderer {
    /**
     * Looked up once from group 1 when the class initializes; the resulting String is kept in this
     * final field.
     */
    public static final String firstText = LocalizedStrings.lookupString((byte) 1, 2315);
    public static final String secondText = LocalizedStrings.lookupString((byte) 1, 2316);
    /**
     * Title-bar height used by drawFramedText and drawFramedTextWithButton; it is public and
     * mutable, so changing it resizes every framed panel drawn afterward.
     */
    public static short barHeight = 28;
    /**
     * Height of the bottom strip of framed panels and of the button bar and its buttons in
     * drawTwoButtonBar; a framed panel's body is its height minus this value.
     */
    public static short footerHeight = 32;
    /**
     * Created lazily by drawLoadingScreen and reused on later calls; a failed load leaves the
     * field null, so the next call tries again.
     */
    static Image loadingImage1;
    static Image loadingImage2;
    /**
     * Serves both as the loading bar's pixel width in drawProgressBar and as the count
     * progressValue climbs to, so with the default 300 each step fills one pixel.
     */
    static int progressMax = 300;
    /**
     * Advanced by drawLoadingScreen and passed to drawProgressBar as the fill width in pixels.
     */
    static int progressValue = 0;
    /**
     * Counts drawLoadingScreen calls modulo 4; progressValue advances only on the call where it
     * reads 3.
     */
    private static int tickCounter = 0;
    /**
     * Marquee position shared by every drawMarqueeText call, so two marquees drawn in one frame
     * each move it by 3 and disturb each other.
     */
    private static int scrollOffset = 0;
    /**
     * Input-field bounds written by drawStackedBox as left, top, right, bottom, not as width and
     * height.
     */
    public static int[] touchRect = new int[4];
    /**
     * Button bounds from drawStackedBox in the same left, top, right, bottom order; index 0 is the
     * left button and index 1 the right.
     */
    public static int[][] touchRects = new int[2][4];

    /**
     * Draws the w by h region at (sx, sy) of image with its top-left at (x, y); anchor 20 is
     * TOP|LEFT in lcdui. A null image, or a region running past the image's right or bottom edge,
     * draws nothing instead of failing: with a 100-pixel-wide strip, sx 96 and w 8 is skipped.
     */
    public static final void drawImageClipped(Image image, int x, int y, int sx, int sy, int w, int h, Graphics g) {
        if (image != null) {
            if (image.getWidth() < sx + w) {
                return;
            }
            if (image.getHeight() < sy + h) {
                return;
            }
            TextUtil.draw(g, image, sx, sy, w, h, 0, x, y, 20);
        }
    }

    public static void drawPanelBox(int tint, int x, int y, int w, int h, Graphics g) {
        // With slot [0][5] enabled the tint is an ARGB value whose alpha byte makes the box
        // translucent: a w*h array is filled with it and drawn with alpha processing on,
        // allocating w*h ints per call, 2000 for 100 by 20. Otherwise the tint is ignored and an
        // opaque box with a one-pixel outline is drawn.
        if (GameClientConfig.slotEnabled[0][5]) {
            int pixelCount;
            int[] rgb = new int[pixelCount = (w * h)];
            for (int idx = 0; idx < pixelCount; idx++) {
                rgb[idx] = tint;
            }
            g.drawRGB(rgb, 0, w, x, y, w, h, true);
            return;
        }
        g.setColor(1184274);
        g.fillRect(x, y, w, h);
        g.setColor(16776960);
        // lcdui drawRect covers width + 1 by height + 1 pixels, so w - 1 and h - 1 keep the
        // outline inside the filled area.
        g.drawRect(x, y, w - 1, h - 1);
    }

    /**
     * Copies the source region into an ARGB array, adds tint to each pixel that is not fully
     * transparent, wraps the array in a new image and draws it with the given transform. The
     * addition works on the whole int, so a channel that overflows carries into the next one;
     * fully transparent pixels stay as they are, so the shape keeps its outline. Each call
     * allocates w*h ints and a new Image.
     */
    public static void drawTintedImage(int tint, Graphics g, Image image, int x, int y, int srcX, int srcY, int w, int h, int transform) {
        int pixelCount;
        int[] rgb = new int[pixelCount = (w * h)];
        image.getRGB(rgb, 0, w, srcX, srcY, w, h);
        for (int idx = 0; idx < pixelCount; idx++) {
            // rgb >> 24 is a signed shift, so alpha bytes of 0x80 and above give negative results;
            // the test only separates zero alpha from everything else.
            if (rgb[idx] >> 24 != 0) {
                rgb[idx] += tint;
            }
        }
        Image tinted;
        if ((tinted = Image.createRGBImage(rgb, w, h, true)) != null) {
            TextUtil.draw(g, tinted, 0, 0, w, h, transform, x, y, 20);
        }
    }

    /**
     * Converts the region to gray with integer luma weights of 299, 587 and 114 per thousand for
     * red, green and blue, writes the result into all three channels, keeps each pixel's alpha and
     * draws the array with alpha processing. The weights sum to 1000, so white stays 255, while
     * pure red 255 becomes 255 * 299 / 1000 = 76.
     */
    public static void drawGrayImage(Image image, Graphics g, int x, int y, int srcX, int srcY, int sw, int sh) {
        int[] rgb = new int[sw * sh];
        image.getRGB(rgb, 0, sw, srcX, srcY, sw, sh);
        for (int row = 0; row < sh; ++row) {
            for (int col = 0; col < sw; ++col) {
                // Shifting right then left by 24 keeps only the alpha byte; << binds tighter than
                // |, so each copy of the gray value lands in its own channel before the ORs join
                // them.
                rgb[row * sw + col] = (rgb[row * sw + col] >> 24 << 24) | ((rgb[row * sw + col] >> 16 & 0xFF) * 299 + (rgb[row * sw + col] >> 8 & 0xFF) * 587 + ((rgb[row * sw + col]) & 0xFF) * 114) / 1000 << 16 | (((rgb[row * sw + col] >> 16 & 0xFF) * 299 + (rgb[row * sw + col] >> 8 & 0xFF) * 587 + ((rgb[row * sw + col]) & 0xFF) * 114) / 1000 << 8) | ((rgb[row * sw + col] >> 16 & 0xFF) * 299 + (rgb[row * sw + col] >> 8 & 0xFF) * 587 + ((rgb[row * sw + col]) & 0xFF) * 114) / 1000;
            }
        }
        g.drawRGB(rgb, 0, sw, x, y, sw, sh, true);
    }

    /**
     * Passes source origin 0, 0 to drawGrayImage, so the gray copy always comes from the image's
     * top-left sw by sh region.
     */
    public static final void drawGrayImageAt(Graphics g, Image img, int x, int y, int srcX, int srcY, int sw, int sh, boolean flag) {
        drawGrayImage(img, g, x, y, 0, 0, sw, sh);
    }

    /**
     * Negative values are clamped to 0 before formatting, because a '-' has no digit cell.
     */
    public static void drawNumber(int x, int y, int n, Graphics g) {
        if (n < 0) {
            n = 0;
        }
        drawDigitString(x, y, Integer.toString(n), g, GameClientConfig.imgNormalNum);
    }

    /**
     * img is a strip of ten equal cells for the digits 0 to 9, each img.getWidth() / 10 wide, and
     * character idx is drawn idx cells right of x. With a 100-pixel strip, "305" takes source
     * cells at 30, 0 and 50 and draws them at x, x + 10 and x + 20. Each character goes through
     * Integer.parseInt, so any character other than 0 to 9 throws NumberFormatException.
     */
    public static void drawDigitString(int x, int y, String digits, Graphics g, Image img) {
        int charCount;
        int[] digitValues = new int[charCount = digits.length()];
        int digitWidth = img.getWidth() / 10;
        int imgHeight = img.getHeight();
        for (int idx = 0; idx < charCount; idx++) {
            digitValues[idx] = Integer.parseInt(digits.substring(idx, idx + 1));
            drawImageClipped(img, x + idx * digitWidth, y, digitValues[idx] * digitWidth, 0, digitWidth, imgHeight, g);
        }
    }

    /**
     * Draws a prefix glyph one cell left of x, then the digits of n from x; negatives become 0.
     * iconId 0 to 2 use 8-pixel cells, 3 uses 11-pixel cells and higher ids draw nothing. freePos
     * 3 selects the imgNumRed or imgNumBig sheet, other values the matching imgAttackButtons
     * sheet; packet picks prefix cell 11 instead of 10 and takes it from the numbered sheet
     * regardless of freePos. Example: n 42, iconId 0, freePos 3 draws the prefix at x - 8, cell 4
     * (source x 32) at x and cell 2 (source x 16) at x + 8.
     */
    public static void drawIconNumber(int x, int y, int n, boolean packet, byte iconId, Graphics g, int freePos) {
        if (n < 0) {
            n = 0;
        }
        int charCount;
        int[] digitValues = new int[charCount = Integer.toString(n).length()];
        // iconId indexes imgNumRed in this branch, so it must be 0 to 2 here.
        if (iconId < 3) {
            if (packet) {
                drawImageClipped(GameClientConfig.imgNumRed[iconId], x - 8, y, 88, 0, 8, 8, g);
            } else if (freePos == 3) {
                drawImageClipped(GameClientConfig.imgNumRed[iconId], x - 8, y, 80, 0, 8, 8, g);
            } else {
                drawImageClipped(GameClientConfig.imgAttackButtons[0], x - 8, y, 80, 0, 8, 8, g);
            }
            // idx << 3 is idx * 8, one 8-pixel cell per digit.
            for (int idx = 0; idx < charCount; idx++) {
                digitValues[idx] = Integer.parseInt(Integer.toString(n).substring(idx, idx + 1));
                if (freePos == 3) {
                    drawImageClipped(GameClientConfig.imgNumRed[iconId], x + (idx << 3), y, digitValues[idx] << 3, 0, 8, 8, g);
                } else {
                    drawImageClipped(GameClientConfig.imgAttackButtons[0], x + (idx << 3), y, digitValues[idx] << 3, 0, 8, 8, g);
                }
            }
        } else if (iconId == 3) {
            if (packet) {
                drawImageClipped(GameClientConfig.imgNumBig, x - 11, y, 121, 0, 11, 11, g);
            } else if (freePos == 3) {
                drawImageClipped(GameClientConfig.imgNumBig, x - 11, y, 110, 0, 11, 11, g);
            } else {
                drawImageClipped(GameClientConfig.imgAttackButtons[1], x - 11, y, 110, 0, 11, 11, g);
            }
            for (int idx = 0; idx < charCount; idx++) {
                digitValues[idx] = Integer.parseInt(Integer.toString(n).substring(idx, idx + 1));
                if (freePos == 3) {
                    drawImageClipped(GameClientConfig.imgNumBig, x + idx * 11, y, digitValues[idx] * 11, 0, 11, 11, g);
                } else {
                    drawImageClipped(GameClientConfig.imgAttackButtons[1], x + idx * 11, y, digitValues[idx] * 11, 0, 11, 11, g);
                }
            }
        }
    }

    /**
     * Draws n, negatives clamped to 0, from 13-pixel cells of imgNumBig, the image drawIconNumber
     * reads in 11-pixel cells. Digit d comes from source x d * 13, so digit 9 needs an image at
     * least 130 pixels wide; on a narrower sheet drawImageClipped skips that digit.
     */
    public static final void drawSmallNumber(int x, int y, int n, Graphics g) {
        if (n < 0) {
            n = 0;
        }
        int charCount;
        int[] digitValues = new int[charCount = Integer.toString(n).length()];
        for (int idx = 0; idx < charCount; idx++) {
            digitValues[idx] = Integer.parseInt(Integer.toString(n).substring(idx, idx + 1));
            drawImageClipped(GameClientConfig.imgNumBig, x + idx * 13, y, digitValues[idx] * 13, 0, 13, 13, g);
        }
    }

    /**
     * Splits value into three groups of two decimal places, each drawn before its own 12px coin
     * icon (cells 0, 12 and 24 of imgCoin). boxX, boxY, boxWidth and boxHeight are the clip box.
     * Returns the scroll offset used.
     */
    public static int drawTimeValue(Graphics g, long value, int boxX, int boxY, int boxWidth, int boxHeight, boolean coinOrder) {
        // Read once so every part of the row uses the same tick for its slide offset.
        int val = GameState.tick;
        if (GameClientConfig.imgCoin == null) {
            // Loads the coin image if it is still null; the three groups below use its first three
            // 12-pixel cells.
            GameClientConfig.loadCoinIcon(true);
        }
        // Example: value 1234567 gives i 123, j 4567, m 45 and n 67. Java division truncates
        // toward zero, so a negative value yields negative groups, which the >= 0 checks skip: -5
        // gives i 0, m 0 and n -5, drawing only "0" and "0" with their icons.
        long i = value / 10000L;
        long j = value - i * 10000L;
        long m = j / 100L;
        long n = j - m * 100L;
        int highWidth = 0;
        int midWidth = 0;
        int lowWidth = 0;
        int totalWidth = 0;
        // Each drawn group adds its text width plus a 12-pixel icon to totalWidth.
        if (i >= 0L) {
            highWidth = TextUtil.stringWidth(String.valueOf(i));
            totalWidth = highWidth + 12;
        }
        if (m >= 0L) {
            midWidth = TextUtil.stringWidth(String.valueOf(m));
            totalWidth += midWidth + 12;
        }
        if (n >= 0L) {
            lowWidth = TextUtil.stringWidth(String.valueOf(n));
            totalWidth += lowWidth + 12;
        }
        // Content starts 12 pixels inside the box; the 24 used in the overflow test is that margin
        // on both sides.
        int startX = boxX + 12;
        int overflow;
        // Example: box width 100 and a total of 110 exceed 76, so overflow is 34 and the row
        // slides left by tick % 34, jumping back to its start every 34 ticks.
        if (totalWidth > boxWidth - 24) {
            overflow = totalWidth + 24 - boxWidth;
        } else {
            overflow = 0;
        }
        // The clip keeps the sliding row inside the box; at the end it is set to the full screen,
        // not back to any clip the caller had.
        g.setClip(boxX, boxY, boxWidth, boxHeight);
        int idx;
        if (overflow != 0) {
            idx = val % overflow;
        } else {
            idx = 0;
        }
        // x starts left of startX by the slide offset; whatever is pushed left of the box is cut
        // off by the clip.
        int x = startX - idx;
        // Text and icons sit 2 pixels below the box top; boxY itself is advanced as well.
        int y = boxY += 2;
        if (i >= 0L) {
            drawOutlinedText(String.valueOf(i), x, y, GameClientConfig.listRowCount, -1, 16777215, g);
            x += highWidth;
            drawImageClipped(GameClientConfig.imgCoin, x, y, 0, 0, 12, 12, g);
            x += 12;
        }
        if (m >= 0L) {
            drawOutlinedText(String.valueOf(m), x, y, GameClientConfig.listRowCount, -1, 16777215, g);
            x += midWidth;
            drawImageClipped(GameClientConfig.imgCoin, x, y, 12, 0, 12, 12, g);
            x += 12;
        }
        if (n >= 0L) {
            drawOutlinedText(String.valueOf(n), x, y, GameClientConfig.listRowCount, -1, 16777215, g);
            drawImageClipped(GameClientConfig.imgCoin, x + lowWidth, y, 24, 0, 12, 12, g);
        }
        g.setClip(0, 0, GameClientConfig.screenWidth, GameClientConfig.screenHeight);
        // The returned offset is 0 whenever the row fits.
        return idx;
    }

    /**
     * rightAligned treats x as the right edge and lays out the three groups leftwards. Otherwise x
     * is the left edge. Coin icons sit 3px below the text.
     */
    public static void drawTimeValueAligned(Graphics g, long value, int x, int y, boolean rightAligned, boolean flag2) {
        if (GameClientConfig.imgCoin == null) {
            GameClientConfig.loadCoinIcon(true);
        }
        // Same split as drawTimeValue: 1234567 gives groups 123, 45 and 67, and negative groups
        // are skipped.
        long i = value / 10000L;
        long j = value - i * 10000L;
        long m = j / 100L;
        long n = j - m * 100L;
        int highWidth = 0;
        int midWidth = 0;
        int lowWidth = 0;
        // xx becomes the left edge of the whole row. Right-aligned example: x 200 and group widths
        // 20, 10 and 10 give xx = 200 - 32 - 22 - 22 = 124, so group i with its icon spans 124 to
        // 156, m 156 to 178 and n 178 to 200.
        int xx = x;
        if (i >= 0L) {
            highWidth = TextUtil.stringWidth(String.valueOf(i));
            if (rightAligned) {
                xx = x - (highWidth + 12);
            }
        }
        if (m >= 0L) {
            midWidth = TextUtil.stringWidth(String.valueOf(m));
            if (rightAligned) {
                xx -= midWidth + 12;
            }
        }
        if (n >= 0L) {
            lowWidth = TextUtil.stringWidth(String.valueOf(n));
            if (rightAligned) {
                xx -= lowWidth + 12;
            }
        }
        // Group i always starts at xx, which equals x when left-aligned.
        if (i >= 0L) {
            int iconX = xx + highWidth;
            drawOutlinedText(String.valueOf(i), xx, y, GameClientConfig.listRowCount, -1, 16777215, g);
            drawImageClipped(GameClientConfig.imgCoin, iconX, y + 3, 0, 0, 12, 12, g);
        }
        if (m >= 0L) {
            // Right-aligned positions for m and n are measured back from x, subtracting n's text
            // and icon only when n is drawn; left-aligned ones count forward from x, adding i's
            // 12-pixel icon only when i was drawn.
            if (rightAligned) {
                drawOutlinedText(String.valueOf(m), x - lowWidth - (n >= 0L ? 12 : 0) - midWidth - 12, y, GameClientConfig.listRowCount, -1, 16777215, g);
                drawImageClipped(GameClientConfig.imgCoin, x - lowWidth - (n >= 0L ? 12 : 0) - 12, y + 3, 12, 0, 12, 12, g);
            } else {
                drawOutlinedText(String.valueOf(m), x + highWidth + (i >= 0L ? 12 : 0), y, GameClientConfig.listRowCount, -1, 16777215, g);
                drawImageClipped(GameClientConfig.imgCoin, x + highWidth + midWidth + (i >= 0L ? 12 : 0), y + 3, 12, 0, 12, 12, g);
            }
        }
        if (n >= 0L) {
            if (rightAligned) {
                drawOutlinedText(String.valueOf(n), x - lowWidth - 12, y, GameClientConfig.listRowCount, -1, 16777215, g);
                drawImageClipped(GameClientConfig.imgCoin, x - 12, y + 3, 24, 0, 12, 12, g);
            } else {
                drawOutlinedText(String.valueOf(n), x + highWidth + (i >= 0L ? 12 : 0) + midWidth + (m >= 0L ? 12 : 0), y, GameClientConfig.listRowCount, -1, 16777215, g);
                drawImageClipped(GameClientConfig.imgCoin, x + highWidth + (i >= 0L ? 12 : 0) + midWidth + (m >= 0L ? 12 : 0) + lowWidth, y + 3, 24, 0, 12, 12, g);
            }
        }
    }

    public static void drawMessageBox(Graphics g, String msg, String ok, String cancel, boolean flag, int extraHeight) {
        String[] lines;
        // Box height is one small-font line per line of msg plus 46 pixels for padding and the
        // button. Example: 3 lines at a 16-pixel font give 94, so on a 320-pixel screen the box
        // starts at y 113, with 10-pixel side margins.
        int totalHeight = (lines = TextUtil.split(msg, "\n")).length * GameClientConfig.smallFontHeight + 46;
        int y;
        drawBackgroundBox(10, y = GameClientConfig.screenHeight - totalHeight >> 1, GameClientConfig.screenWidth - 20, totalHeight, 0, g);
        for (int i = 0; i < lines.length; ++i) {
            drawOutlinedText(lines[i], GameClientConfig.screenCenterX, y + 10 + i * GameClientConfig.smallFontHeight, GameClientConfig.cellHeight, -1, 16777215, g);
        }
        if (ok != null) {
            // The ok bar is inset 55 pixels from each screen side and sits 30 pixels above the box
            // bottom; touch zone 1 is registered with exactly the bar's bounds.
            fillHighlightBar(55, y + totalHeight - 30, GameClientConfig.screenWidth - 110, GameClientConfig.smallFontHeight + 8);
            drawOutlinedText(ok, GameClientConfig.screenCenterX, y + totalHeight - 30 + 4, GameClientConfig.cellHeight, 3147014, 16765184, g);
            TouchInput.setZone(1, 55, y + totalHeight - 30, GameClientConfig.screenWidth - 110, GameClientConfig.smallFontHeight + 8);
        }
    }

    /**
     * Types 0 and 1 split value into hundreds and remainder, each followed by its own coin cell
     * chosen as (3 + 2 * type) * 12: type 0 uses cells 3 and 4, type 1 cells 5 and 6. Any other
     * type draws the whole value followed by cell 7 at source x 84. Example: 250 with type 0 draws
     * "2", cell 3, "50", cell 4.
     */
    public static void drawAmountWithIcon(int value, int x, int y, byte currencyType, Graphics g) {
        if (GameClientConfig.imgCoin == null) {
            GameClientConfig.loadCoinIcon(true);
        }
        if (currencyType == 0 || currencyType == 1) {
            int highWidth = 0;
            int lowWidth = 0;
            long i = value / 100L;
            long j = value - i * 100L;
            // The high group needs i > 0, so amounts under 100 show only the remainder; a negative
            // value makes both parts zero-or-negative and draws nothing, e.g. -50 gives i 0 and j
            // -50.
            if (i > 0L) {
                highWidth = TextUtil.stringWidth(String.valueOf(i));
            }
            if (j >= 0L) {
                lowWidth = TextUtil.stringWidth(String.valueOf(j));
            }
            if (i > 0L) {
                int iconX = x + highWidth;
                drawOutlinedText(String.valueOf(i), x, y, GameClientConfig.listRowCount, -1, 16777215, g);
                drawImageClipped(GameClientConfig.imgCoin, iconX, y + 3, (3 + (currencyType << 1)) * 12, 0, 12, 12, g);
            }
            if (j >= 0L) {
                // The remainder follows the high group's text and 12-pixel icon, or starts at x
                // when the high group was skipped.
                int lowX = x + highWidth + (i > 0L ? 12 : 0);
                drawOutlinedText(String.valueOf(j), lowX, y, GameClientConfig.listRowCount, -1, 16777215, g);
                drawImageClipped(GameClientConfig.imgCoin, lowX + lowWidth, y + 3, (3 + (currencyType << 1) + 1) * 12, 0, 12, 12, g);
            }
        } else {
            drawOutlinedText(String.valueOf(value), x, y, GameClientConfig.listRowCount, -1, 16777215, g);
            int textWidth = TextUtil.stringWidth(String.valueOf(value));
            drawImageClipped(GameClientConfig.imgCoin, x + textWidth, y + 3, 84, 0, 12, 12, g);
        }
    }

    public static void drawWrappedColored(String text, int x, int y, int color, Graphics graphics) {
        // Wraps to the screen width minus x on both sides, so x acts as a symmetric margin: a
        // 480-pixel screen with x 20 wraps at 440. Lines are one small-font height apart and drawn
        // without outline in color.
        String[] wrappedLines = TextUtil.wrapText(text, GameClientConfig.screenWidth - (x << 1));
        graphics.setColor(color);
        for (byte i = 0; i < wrappedLines.length; ++i) {
            drawOutlinedText(wrappedLines[i], x, y + i * GameClientConfig.smallFontHeight, GameClientConfig.listRowCount, -1, color, graphics);
        }
    }

    /**
     * Draws lines[start] up to but not including lines[end] through drawMarkupText, stepping by
     * the current font's height rather than smallFontHeight; end must not exceed lines.length.
     */
    public static void drawStringLinesFont(Graphics g, String[] lines, int x, int y, int start, int end) {
        int fontHeight = g.getFont().getHeight();
        for (int i = start; i < end; i++) {
            drawMarkupText(g, lines[i], x, y + (i - start) * fontHeight);
        }
    }

    /**
     * Treats "=NN" with two decimal digits as an inline icon: codes 0 to 93 are cells of
     * imgFace[0] laid out 16 per row, codes 94 to 105 are 12-pixel coin cells counted from 94.
     * Plain runs between codes are drawn in the Graphics' current color, and the drawing cursor
     * advances past each run and each icon.
     */
    public static void drawMarkupText(Graphics g, String text, int x, int y) {
        Font font = g.getFont();
        // Fast path: there is no '=', or the first '=' sits in the last two characters, so no code
        // can follow it and the text is drawn as it is.
        if (text.indexOf("=") == -1 || text.indexOf("=") == text.length() - 1 || text.indexOf("=") == text.length() - 2) {
            drawOutlinedText(text, x, y, GameClientConfig.listRowCount, -1, g.getColor(), g);
        } else {
            int lastBreak = 0;
            int currentX = x;
            for (int i = 0; i < text.length(); i++) {
                // A '=' in the last two positions cannot carry two digits, so it stays part of the
                // text.
                if (text.charAt(i) == '=' && i < text.length() - 2) {
                    int imgIdx;
                    try {
                        imgIdx = Integer.parseInt(text.substring(i + 1, i + 3));
                    } catch (NumberFormatException e) {
                        imgIdx = -1;
                    }
                    // A code that fails to parse or falls outside 0 to 105 leaves lastBreak
                    // unchanged, so the '=' and its characters are drawn as ordinary text with the
                    // next segment.
                    if (imgIdx >= 0 && imgIdx < 106) {
                        // Draw preceding text segment normally
                        if (i != lastBreak) {
                            String segment = text.substring(lastBreak, i);
                            drawOutlinedText(segment, currentX, y, GameClientConfig.listRowCount, -1, g.getColor(), g);
                            currentX += font.stringWidth(segment);
                        }
                        // Example: code 17 gives row 1 and column 1, source (frameWidth,
                        // frameHeight) in the face sheet.
                        if (imgIdx < 94) {
                            int row = imgIdx / 16;
                            int col = imgIdx % 16;
                            drawImageClipped(GameClientConfig.imgFace[0], currentX, y, col * GameClientConfig.frameWidth, row * GameClientConfig.frameHeight, GameClientConfig.frameWidth, GameClientConfig.frameHeight, g);
                        } else {
                            if (GameClientConfig.imgCoin == null) {
                                GameClientConfig.loadCoinIcon(true);
                            }
                            drawImageClipped(GameClientConfig.imgCoin, currentX, y, (imgIdx - 94) * 12, 0, 12, 12, g);
                        }
                        // Advance by the markup width ("=XX")
                        currentX += TextUtil.stringWidth("=00");
                        // Skips the two digits; the loop still visits them, but they are not '='
                        // so nothing more happens.
                        lastBreak = i + 3;
                    }
                }
            }
            // Draws what follows the last code; when no code matched, lastBreak is still 0 and the
            // whole text is drawn here once.
            if (lastBreak < text.length()) {
                String segment = text.substring(lastBreak, text.length());
                drawOutlinedText(segment, currentX, y, GameClientConfig.listRowCount, -1, g.getColor(), g);
            }
        }
    }

    public static void drawCenteredWrapped(int y, int width, String text, Graphics g) {
        String[] lines;
        // All lines share one left edge, computed to center the first line, so later lines of
        // other widths line up on the left instead of each being centered. A null or empty wrap
        // result draws nothing.
        if ((lines = TextUtil.wrapText(text, width)) != null && lines.length >= 1) {
            int len = TextUtil.stringWidth(lines[0]);
            byte count = (byte) lines.length;
            for (byte line = 0; line < count; line++) {
                drawOutlinedText(lines[line], GameClientConfig.screenCenterX - (len >> 1), y + GameClientConfig.smallFontHeight * line, GameClientConfig.listRowCount, -1, g.getColor(), g);
            }
        }
    }

    /**
     * The outline style comes from defaultTab: 1 draws four copies offset one pixel left, up,
     * right and down, 2 draws one copy one pixel down and right, and 0 or below, or an
     * outlineColor of -1, draws the text alone. The main text is drawn last in fontColor, and the
     * Graphics color is left at fontColor, which callers such as drawMarkupText read back through
     * g.getColor().
     */
    public static void drawOutlinedText(String text, int x, int y, int anchor, int outlineColor, int fontColor, Graphics g) {
        if (text == null) {
            return;
        }
        if (GameClientConfig.defaultTab > 0 && outlineColor != -1) {
            g.setColor(outlineColor);
            if (GameClientConfig.defaultTab == 1) {
                g.drawString(text, x - 1, y, anchor);
                g.drawString(text, x, y - 1, anchor);
                g.drawString(text, x + 1, y, anchor);
                g.drawString(text, x, y + 1, anchor);
            } else if (GameClientConfig.defaultTab == 2) {
                g.drawString(text, x + 1, y + 1, anchor);
            }
        }
        g.setColor(fontColor);
        g.drawString(text, x, y, anchor);
    }

    public static void drawListTextBlock(String text, int x, int y, int width, int anchor, int spacing, int fontColor, Graphics g) {
        String[] wrappedLines;
        // Wraps at a fixed 380 pixels whatever width is passed, then draws the lines without
        // outline one small-font height apart from y.
        byte lineCount = (byte) (wrappedLines = TextUtil.wrapText(text, 380)).length;
        byte i = 0;
        while (i < lineCount) {
            drawOutlinedText(wrappedLines[i], x, y + GameClientConfig.smallFontHeight * i, anchor, -1, fontColor, g);
            i++;
        }
    }

    public static void drawTitledPanel(Graphics g, String text, int x, int y, int w, int h) {
        // Frame style 20 starts 4 pixels right of x and 1 pixel above y, 2 pixels smaller each
        // way; the label is drawn 8 pixels in, anchored top-left (20), in the current color.
        UiPainter.getInstance().drawSpliceRect((byte) 20, x + 4, y - 1, w - 2, h - 2);
        drawOutlinedText(text, x + 8, y, 20, -1, g.getColor(), g);
    }

    /**
     * Each string starts where the previous ones end: its x is x plus the measured width of all
     * earlier strings joined together. colors needs an entry for every string.
     */
    public static final void drawColoredStrings(int x, int y, String[] texts, int[] colors, Graphics g) {
        String prefix = "";
        for (byte i = 0; i < texts.length; i++) {
            if (i == 0) {
                drawOutlinedText(texts[i], x, y, GameClientConfig.listRowCount, -1, colors[i], g);
            } else {
                drawOutlinedText(texts[i], x + TextUtil.stringWidth(prefix), y, GameClientConfig.listRowCount, -1, colors[i], g);
            }
            prefix = new StringBuffer(String.valueOf(prefix)).append(texts[i]).toString();
        }
    }

    /**
     * Draws strings side by side, each in its entry of colors, starting at (left, y). Fewer than
     * two strings draws nothing. When everything fits in width pixels, all strings are drawn
     * fixed. Otherwise the first fixedCount strings stay fixed and the rest scroll in a clipped
     * window after the first string.
     */
    public static void drawSpreadStrings(int left, int y, String[] strings, int[] colors, int fixedCount, int width, Graphics g) {
        int x = left;
        int[] widths = new int[strings.length];
        int restWidth = 0;
        int spanLeft = 0;
        int allWidth = 0;
        int visibleWidth = 0;
        if (1 > strings.length - 1) {
            return;
        }
        for (int idx = 0; idx < strings.length; ++idx) {
            widths[idx] = TextUtil.stringWidth(strings[idx]);
        }
        if (1 < strings.length) {
            // This loop runs once and sets x to the right edge of the first string, where the
            // scrolling window begins.
            for (int idx = 0; idx < 1; ++idx) {
                x = left + widths[0];
            }
            // spanLeft ends up as the width of all strings together.
            spanLeft += x - left;
            for (int idx = 1; idx < strings.length; ++idx) {
                restWidth += widths[idx];
            }
            spanLeft += restWidth;
        }
        // A first string wider than the whole width leaves no room for a window, so nothing is
        // drawn.
        if (x < left || x > left + width) {
            return;
        }
        // Example: widths 40, 100, 80 and width 150 give a span of 220 > 150. visibleWidth is 150 -
        // 40 = 110 and allWidth is 180 - 55 = 125, so the tail scrolls by tick % 125.
        if (width < spanLeft) {
            visibleWidth += width - (x - left);
            allWidth = restWidth - (visibleWidth >> 1);
        } else {
            // Everything fits: every string is drawn fixed and allWidth stays 0, so the scrolling
            // pass is skipped.
            fixedCount = strings.length;
        }
        // Fixed strings are laid end to end from left, which is reused here as the running cursor.
        for (int idx = 0; idx < fixedCount; ++idx) {
            drawOutlinedText(strings[idx], left, y, GameClientConfig.listRowCount, -1, colors[idx], g);
            left += widths[idx];
        }
        if (allWidth > 0) {
            // The tail is clipped to the window after the first string, one small-font line tall,
            // and slides left by tick % allWidth before snapping back to its start.
            g.setClip(x, y, visibleWidth, GameClientConfig.smallFontHeight);
            x -= GameState.tick % allWidth;
            for (int idx = fixedCount; idx < strings.length; ++idx) {
                drawOutlinedText(strings[idx], x, y, GameClientConfig.listRowCount, -1, colors[idx], g);
                x += widths[idx];
            }
            g.setClip(0, 0, GameClientConfig.screenWidth, GameClientConfig.screenHeight);
        }
    }

    /**
     * Splits menuText at each '|' into lines, breaks[k] holding the end index of line k, and draws
     * lines from firstLine one small-font height apart from y. Returns the total line count, e.g.
     * 3 for "Yes|No|Back". breaks has 55 slots, so the text can hold at most 54 separators.
     */
    static int drawPipeMenu(Graphics g, String menuText, int x, int y, int color, int firstLine, int lineCount, boolean flag) {
        int count = 0;
        int[] breaks = new int[55];
        for (int idx = 0; idx < menuText.length(); idx++) {
            if (menuText.charAt(idx) == '|') {
                breaks[count++] = idx;
            }
        }
        // The last break is the text length, so the final line needs no trailing '|'.
        breaks[count++] = menuText.length();
        int total = count;
        int lineY = y;
        int lineX = 85;
        // lineCount is clamped to the lines left after firstLine; a negative lineCount draws
        // through the last line.
        if (total - firstLine < lineCount) {
            lineCount = total - firstLine;
        }
        int end = lineCount < 0 ? count : firstLine + lineCount;
        for (int line = firstLine; line < end; line++) {
            String s = menuText.substring(line > 0 ? breaks[line - 1] + 1 : 0, breaks[line]);
            // lineX is computed once and shared by every drawn line, so all lines start at one x;
            // the count compares characters rather than pixels, and if every visible line is empty
            // lineX keeps its starting value of 85.
            if (line == firstLine) {
                // center all lines on the line with the most characters
                int longest = 0;
                for (int other = firstLine; other < end; other++) {
                    if (other == 0) {
                        if (longest < breaks[0]) {
                            longest = breaks[0];
                            lineX = GameClientConfig.screenCenterX - (TextUtil.stringWidth(menuText.substring(0, breaks[0])) >> 1);
                        }
                    } else if (longest < breaks[other] - breaks[other - 1] - 1) {
                        longest = breaks[other] - breaks[other - 1] - 1;
                        lineX = GameClientConfig.screenCenterX - (TextUtil.stringWidth(menuText.substring(breaks[other - 1] + 1, breaks[other])) >> 1);
                    }
                }
            }
            UiRenderer.drawOutlinedText(s, lineX, lineY, GameClientConfig.listRowCount, -1, color, g);
            lineY += GameClientConfig.smallFontHeight;
        }
        return total;
    }

    public static int drawWrappedBlock(int x, int y, int width, int color, String text, Graphics g) {
        String[] lines = TextUtil.wrapText(text, 440);
        for (int i = 0; i < lines.length; ++i) {
            UiRenderer.drawOutlinedText(lines[i], x + 10, y + 10 + GameClientConfig.smallFontHeight * i, 0, -1, color, g);
        }
        return lines.length * GameClientConfig.smallFontHeight + 10;
    }

    public static void drawClockTime(long time, Graphics g, int x, int y) {
        // Formats time in milliseconds as hh:mm:ss with two-digit fields; hours do not wrap at 24,
        // so 100 hours or more gives three digits. Example: 3725000 ms is 3725 s, shown as
        // 01:02:05. Negative times draw nothing, and the rows used are fixed at 106 to 113 while
        // only x moves.
        if (time < 0L) {
            return;
        }
        int seconds = (int) (time / 1000L) % 60;
        int minutes = ((int) (time / 1000L) / 60) % 60;
        int hours = ((int) (time / 1000L) / 60) / 60;
        g.setColor(0);
        g.drawImage(MailListItem.iconStarred, x, 106, 0);
        // Each two-digit field is followed by a 12-pixel advance, then the colon's two 2 by 2 dots
        // and a 5-pixel advance.
        x += 0xA;
        UiRenderer.drawDigitString(x, 107, hours < 10 ? new StringBuffer("0").append(hours).toString() : new StringBuffer().append(hours).toString(), g, GameClientConfig.imgNormalNum);
        x += 0xC;
        g.fillRect(x, 108, 2, 2);
        g.fillRect(x, 111, 2, 2);
        x += 0x5;
        UiRenderer.drawDigitString(x, 107, minutes < 10 ? new StringBuffer("0").append(minutes).toString() : new StringBuffer().append(minutes).toString(), g, GameClientConfig.imgNormalNum);
        x += 0xC;
        g.fillRect(x, 108, 2, 2);
        g.fillRect(x, 111, 2, 2);
        x += 0x5;
        UiRenderer.drawDigitString(x, 107, seconds < 10 ? new StringBuffer("0").append(seconds).toString() : new StringBuffer().append(seconds).toString(), g, GameClientConfig.imgNormalNum);
    }

    /**
     * Finds whichever comes first, a word from wordSet or a "=NN" face code, draws the plain text
     * before it in fontColor, draws the word in its wordColors entry or the face cell, and
     * recurses on the remainder with x moved past what was drawn. Recursion depth grows by one per
     * highlighted word or face code.
     */
    public static final void drawRichText(Graphics g, int x, int y, String text, int fontColor, String[] wordSet, int[] wordColors) {
        if (text == null || text.equals("")) {
            return;
        }
        int cut = text.length();
        int match = -2;
        // Without a word list, face codes are handled by drawMarkupText instead, in fontColor.
        if (wordSet == null || wordColors == null) {
            g.setColor(fontColor);
            drawMarkupText(g, text, x, y);
            return;
        }
        // The earliest match wins; on a tie the lower index wins because the comparison is strict.
        // match -2 means nothing matched and cut stays at the text length.
        for (int i = 0; i < wordSet.length; i++) {
            int found = text.indexOf(wordSet[i]);
            if (cut > found && found != -1) {
                cut = found;
                match = i;
            }
        }
        int markIdx;
        // Only the first '=' in text is examined; it takes over, marked by match -1, when it comes
        // before any word and is followed by two digits.
        if ((markIdx = text.indexOf("=")) != -1 && markIdx < text.length() - 2 && cut > markIdx
                && Character.isDigit(text.charAt(markIdx + 1)) && Character.isDigit(text.charAt(markIdx + 2))) {
            cut = markIdx;
            match = -1;
        }
        String substring;
        // cut is the text length, the first word's position or the code's position, so this draws
        // everything up to the next highlighted item.
        drawOutlinedText(substring = text.substring(0, cut), x, y, 0, -1, fontColor, g);
        // No word and no code matched: the whole text was drawn as the prefix above.
        if (match == -2) {
            return;
        }
        if (match >= 0) {
            drawOutlinedText(wordSet[match], x + TextUtil.stringWidth(substring), y, 0, -1, wordColors[match], g);
            // Recursion continues after the word, with x moved past both the prefix and the word.
            drawRichText(g, x + TextUtil.stringWidth(substring) + TextUtil.stringWidth(wordSet[match]), y, text.substring(cut + wordSet[match].length()), fontColor, wordSet, wordColors);
            return;
        }
        int faceIdx;
        // The two characters after '=' are digits, as checked above.
        int row = (faceIdx = Integer.parseInt(text.substring(cut + 1, cut + 3))) / 16;
        // Any two digits are accepted here, giving row NN / 16 and column NN % 16 of imgFace[0];
        // the recursion then resumes after the three characters of the code.
        drawImageClipped(GameClientConfig.imgFace[0], x + GameClientConfig.smallFont.stringWidth(substring), y, faceIdx % 16 * GameClientConfig.frameWidth, row * GameClientConfig.frameHeight, GameClientConfig.frameWidth, GameClientConfig.frameHeight, g);
        drawRichText(g, x + GameClientConfig.smallFont.stringWidth(substring) + GameClientConfig.frameWidth, y, text.substring(cut + 3), fontColor, wordSet, wordColors);
    }

    public static final void fillSolidRect(int x, int y, int width, int height) {
        // Style 6, the same body style drawFramedText uses.
        UiPainter.getInstance().drawSpliceRect((byte) 6, x, y, width, height);
    }

    public static final void fillDarkRect(int x, int y, int width, int height) {
        UiPainter.getInstance().drawSpliceRect((byte) 7, x, y, width, height);
    }

    public static final void fillHighlightRect(int x, int y, int width, int height) {
        // Style 8, the same call fillRectStyle makes.
        UiPainter.getInstance().drawSpliceRect((byte) 8, x, y, width, height);
    }

    public static void drawBackgroundBox(int x, int y, int width, int height, int style, Graphics g) {
        // Fills the area inset 3 pixels on every side, then draws frame style 22 over the full
        // rectangle. style -1 skips the fill, -2 and -3 are opaque fills, -4 and -5 pass their own
        // ARGB tints to drawPanelBox, and every other value, 0 included, uses the default tint;
        // drawPanelBox may ignore the tint and draw its opaque box.
        if (style != -1) {
            if (style == -2) {
                g.setColor(2499361);
                g.fillRect(x + 3, y + 3, width - 6, height - 6);
            } else if (style == -3) {
                g.setColor(1050998);
                g.fillRect(x + 3, y + 3, width - 6, height - 6);
            } else if (style == -4) {
                drawPanelBox(-804255370, x + 3, y + 3, width - 6, height - 6, g);
            } else if (style == -5) {
                drawPanelBox(-2013265920, x + 3, y + 3, width - 6, height - 6, g);
            } else {
                drawPanelBox(-805306368, x + 3, y + 3, width - 6, height - 6, g);
            }
        }
        UiPainter.getInstance().drawSpliceRect((byte) 22, x, y, width, height);
    }

    public static final void fillRectStyle(int x, int y, int width, int height) {
        // Style 8, the same call fillHighlightRect makes.
        UiPainter.getInstance().drawSpliceRect((byte) 8, x, y, width, height);
    }

    public static final void drawSelectedTab(String label, int x, int y, int width, int height, Graphics g, boolean active, int fontColor) {
        // The tab is always drawn at y 33, 28 pixels tall, with its label centered at y 34,
        // whatever y and height are passed. Active tabs use style 19 and a fixed label color;
        // inactive ones use style 18 and fontColor, where -1 selects the default inactive color.
        if (active) {
            UiPainter.getInstance().drawSpliceRect((byte) 19, x, 33, width, 28);
            UiRenderer.drawOutlinedText(label, x + width / 2, 34, GameClientConfig.cellHeight, -1, 16225309, g);
        } else {
            UiPainter.getInstance().drawSpliceRect((byte) 18, x, 33, width, 28);
            UiRenderer.drawOutlinedText(label, x + width / 2, 34, GameClientConfig.cellHeight, -1, fontColor == -1 ? 6052958 : fontColor, g);
        }
    }

    public static void drawCornerMarks(int x, int y, int width, int height, Graphics g) {
        // Draws 3-pixel ticks along both edges at each corner in the current color; the far corner
        // is (x + width, y + height), so width and height are inclusive.
        g.drawLine(x, y, x + 3, y);
        g.drawLine(x, y, x, y + 3);
        g.drawLine(x + width, y, x + width - 3, y);
        g.drawLine(x + width, y, x + width, y + 3);
        g.drawLine(x, y + height, x, y + height - 3);
        g.drawLine(x, y + height, x + 3, y + height);
        g.drawLine(x + width, y + height, x + width - 3, y + height);
        g.drawLine(x + width, y + height, x + width, y + height - 3);
    }

    public static void drawLabelTag(String label, int x, int y, boolean flag, Graphics g, int width) {
        // The tag starts 10 pixels left of x and is 10 pixels wider than width, one small-font
        // line plus 4 tall: a translucent fill, frame style 22, then the outlined label 5 pixels
        // left of x.
        drawPanelBox(-2006384585, x - 10, y, width + 10, GameClientConfig.smallFontHeight + 4, g);
        UiPainter.getInstance().drawSpliceRect((byte) 22, x - 10, y, width + 10, GameClientConfig.smallFontHeight + 4);
        drawOutlinedText(label, x - 5, y + 2, 20, 1770256, 15980462, g);
    }

    public static void drawIconSlot(int x, int y) {
        // 24 by 24 slot frame in style 4; drawBlinkIcon anchors its icon's center at x + 13, y +
        // 13, inside a slot of this size.
        UiPainter.getInstance().drawSpliceRect((byte) 4, x, y, 24, 24);
    }

    public static void drawIconSlotAlt(int x, int y) {
        UiPainter.getInstance().drawSpliceRect((byte) 27, x, y, 24, 24);
    }

    private static void drawTriangleArrow(Graphics g, int x, int y, byte direction, int stepCounter, int color) {
        // stepCounter shifts the triangle along its pointing direction, so a growing value moves
        // it outward: up toward smaller y, down toward larger y, left toward smaller x, right
        // toward larger x. Other direction values only set the color.
        g.setColor(color);
        switch (direction) {
            case 0: // Up
                g.fillTriangle(x, y - stepCounter, x - 5, y + 5 - stepCounter, x + 5, y + 5 - stepCounter);
                break;
            case 1: // Down
                g.fillTriangle(x + 3, y + 5 + stepCounter, x - 2, y + stepCounter, x + 8, y + stepCounter);
                break;
            case 2: // Left
                g.fillTriangle(x - stepCounter, y + 7, x - stepCounter, y, x - 5 - stepCounter, y + 3);
                break;
            case 3: // Right
                g.fillTriangle(x + stepCounter, y + 7, x + stepCounter, y, x + 5 + stepCounter, y + 3);
                break;
        }
    }

    public static void drawPageCounter(Graphics g, int currentPage, int totalPages, int step, int centerX, int y, boolean left) {
        // Shows currentPage + 1 over totalPages, e.g. "1/3" for page 0 of 3. The previous arrow is
        // hidden on the first page and the next arrow on the last, so a single page shows neither;
        // left chooses up and down arrows, otherwise left and right arrows, both offset by step.
        drawOutlinedText(new StringBuffer(String.valueOf(currentPage + 1)).append("/").append(totalPages).toString(), centerX, y, GameClientConfig.cellHeight, 0, 16762624, g);
        if (currentPage + 1 != 1) {
            if (left) {
                drawTriangleArrow(g, centerX - 23, y + 6, (byte) 0, step, 16762624);
            } else {
                drawTriangleArrow(g, centerX - 20, y + 6, (byte) 2, step, 16762624);
            }
        }
        if (currentPage + 1 != totalPages) {
            if (left) {
                drawTriangleArrow(g, centerX + 20, y + 6, (byte) 1, step, 16762624);
            } else {
                drawTriangleArrow(g, centerX + 20, y + 6, (byte) 3, step, 16762624);
            }
        }
    }

    public static void drawFullScreenText(String msg, Graphics g) {
        drawFramedText(g, msg, 0, 0, GameClientConfig.screenWidth, GameClientConfig.screenHeight);
    }

    public static void drawTextInFrame(String msg, Graphics g, GameScene dialogObj) {
        // A null scene draws nothing; otherwise the frame takes the scene's layout position and
        // size.
        if (dialogObj == null) {
            return;
        }
        drawFramedText(g, msg, dialogObj.layoutX, dialogObj.layoutY, dialogObj.width, dialogObj.height);
    }

    public static void drawWideText(Graphics g, String msg) {
        // Fixed 460 by 310 frame at leftPanelX, 4 pixels from the top.
        drawFramedText(g, msg, GameClientConfig.leftPanelX, 4, 460, 310);
    }

    public static void drawSplitText(Graphics g, String msg, int textWidth) {
        // Adds two style-7 panes inside the 460-wide frame from y 35, 244 tall, split at
        // textWidth: the left pane runs from left + 3 to left + textWidth, the right one from
        // there to left + 457. Example: textWidth 200 gives panes 197 and 257 wide.
        drawFramedText(g, msg, GameClientConfig.leftPanelX, 4, 460, 310);
        int left = GameClientConfig.leftPanelX;
        UiPainter.getInstance().drawSpliceRect((byte) 7, left + 3, 35, textWidth - 3, 244);
        UiPainter.getInstance().drawSpliceRect((byte) 7, left + textWidth, 35, 460 - textWidth - 3, 244);
    }

    public static void drawSplitTextCentered(Graphics g, String msg, int textWidth) {
        // Same split with a button-bar footer; a pane is skipped when textWidth 0 or 460 would
        // leave it with no width.
        drawFramedTextWithButton(g, msg, GameClientConfig.leftPanelX, 4, 460, 310);
        int left = GameClientConfig.leftPanelX;
        if (textWidth != 0) {
            UiPainter.getInstance().drawSpliceRect((byte) 7, left + 3, 35, textWidth - 3, 244);
        }
        if (textWidth != 460) {
            UiPainter.getInstance().drawSpliceRect((byte) 7, left + textWidth, 35, 460 - textWidth - 3, 244);
        }
    }

    public static void drawFramedText(Graphics g, String msg, int x, int y, int width, int height) {
        // The style-6 body covers the height minus footerHeight, a style-11 title bar of barHeight
        // sits 3 pixels inside, the title is centered at y + 3, and a separate style-6 footer
        // fills the last footerHeight pixels. Example: height 310 with footerHeight 32 gives a
        // 278-pixel body and a footer from y + 278.
        UiPainter.getInstance().drawSpliceRect((byte) 6, x, y, width, height - footerHeight);
        UiPainter.getInstance().drawSpliceRect((byte) 11, x + 3, y + 3, width - 6, barHeight);
        UiRenderer.drawOutlinedText(msg, x + (width >> 1), y + 3, GameClientConfig.cellHeight, -1, 16762624, g);
        UiPainter.getInstance().drawSpliceRect((byte) 6, x, y + height - footerHeight, width, footerHeight);
    }

    public static void drawFramedTextWithButton(Graphics g, String msg, int x, int y, int width, int height) {
        UiPainter.getInstance().drawSpliceRect((byte) 6, x, y, width, height - footerHeight);
        UiPainter.getInstance().drawSpliceRect((byte) 11, x + 3, y + 3, width - 6, barHeight);
        UiRenderer.drawOutlinedText(msg, x + (width >> 1), y + 3, GameClientConfig.cellHeight, -1, 16762624, g);
        // drawTwoButtonBar with no labels and no logo draws only its style-6 strip and registers
        // no touch zone.
        UiRenderer.drawTwoButtonBar(null, null, false, x, y + height - footerHeight, width, g);
    }

    public static void drawWideTextCentered(Graphics g, String msg) {
        drawFramedTextWithButton(g, msg, GameClientConfig.leftPanelX, 4, 460, 310);
    }

    public static final void drawBoxedText(String label, int x, int y, int w, int h, Graphics g, boolean highlighted) {
        // y is moved 5 pixels up first, so bar and label both start 5 above the given y; the bar
        // is one small-font line plus 8 tall. Unhighlighted labels pass 16762624 as outline and -1
        // as text color, which setColor reduces to white because lcdui ignores the top byte.
        fillHighlightBar(x, y -= 5, w, GameClientConfig.smallFontHeight + 8);
        int centerX = x + w / 2;
        if (highlighted) {
            drawOutlinedText(label, centerX, y, GameClientConfig.cellHeight, 3147014, 16765184, g);
        } else {
            drawOutlinedText(label, centerX, y, GameClientConfig.cellHeight, 16762624, -1, g);
        }
    }

    public static void fillHighlightBar(int x, int y, int width, int height) {
        UiPainter.getInstance().drawSpliceRect((byte) 23, x, y, width, height);
    }

    public static void drawDialogButtons(String leftText, String rightText, Graphics g) {
        drawTwoButtonBar(leftText, rightText, true, 0, GameClientConfig.screenHeight - footerHeight, GameClientConfig.screenWidth, g);
    }

    private static void drawTwoButtonBar(String leftText, String rightText, boolean showLogo, int x, int y, int containerWidth, Graphics g) {
        // Draws the style-6 strip across containerWidth, then lays its content 3 pixels lower. The
        // left bar is the left label's width plus 20, at x + 3, and registers touch zone 1; the
        // right bar ends 3 pixels before the strip's right edge and registers zone 2, its label
        // anchored TOP|RIGHT (24) 13 pixels from that edge. Example: a 480-wide strip and a
        // 40-pixel right label give a bar from x + 417 to x + 477.
        UiPainter.getInstance().drawSpliceRect((byte) 6, x, y, containerWidth, footerHeight);
        y += 3;
        if (showLogo) {
            // The logo is centered on screenCenterX rather than on the container, and vertically
            // within footerHeight.
            g.drawImage(GameClientConfig.imgLogo, GameClientConfig.screenCenterX, y + (footerHeight - GameClientConfig.imgLogo.getHeight() >> 1), GameClientConfig.cellHeight);
        }
        if (leftText != null) {
            int textWidth;
            fillHighlightBar(x + 3, y, (textWidth = TextUtil.stringWidth(leftText)) + 20, footerHeight);
            TouchInput.setZone(1, x + 3, y, textWidth + 20, footerHeight);
            drawOutlinedText(leftText, x + 13, y + (footerHeight - GameClientConfig.smallFontHeight >> 1), 20, 3147014, 16765184, g);
        }
        if (rightText != null) {
            int textWidth;
            fillHighlightBar(x + containerWidth - (textWidth = TextUtil.stringWidth(rightText)) - 23, y, textWidth + 20, footerHeight);
            TouchInput.setZone(2, x + containerWidth - textWidth - 23, y, textWidth + 20, footerHeight);
            drawOutlinedText(rightText, x + containerWidth - 13, y + (footerHeight - GameClientConfig.smallFontHeight >> 1), 24, 3147014, 16765184, g);
        }
    }

    /**
     * Draw a label centered at the top of a highlight box.
     * @param g Graphics context
     * @param label Label text
     * @param x X position
     * @param y Y position
     * @param width Box width
     * @param height Box height
     */
    public static void drawLabelBox(Graphics g, String label, int x, int y, int width, int height, boolean leftPadding) {
        // Style 23 is the same box fillHighlightBar draws; the label's text color -1 becomes white
        // through setColor.
        UiPainter.getInstance().drawSpliceRect((byte) 23, x, y, width, height);
        drawOutlinedText(label, x + width / 2, y, GameClientConfig.cellHeight, 16762624, -1, g);
    }


    public static void drawDialogButtonsAlt(String button1, String button2, Graphics g) {
        drawTwoButtonBar(button1, button2, false, 0, GameClientConfig.screenHeight - footerHeight, GameClientConfig.screenWidth, g);
    }

    public static void drawBottomBanner(String text, Graphics g) {
        // Fixed 120-pixel box from 60 left of center to 60 right, at y 285, footerHeight tall.
        UiPainter.getInstance().drawSpliceRect((byte) 23, GameClientConfig.screenCenterX - 50 - 10, 285, 120, footerHeight);
        drawOutlinedText(text, GameClientConfig.screenCenterX, 285, GameClientConfig.cellHeight, -1, 16777215, g);
    }

    public static void drawCenteredBanner(String text, Graphics g) {
        int bannerY = GameClientConfig.screenHeight - GameClientConfig.smallFontHeight - 3;
        int textWidth = TextUtil.stringWidth(text);

        // The box is the text width plus 20, centered on the screen, starting one small-font line
        // plus 3 pixels above the bottom; the text sits 1 pixel below the box top.
        UiPainter.getInstance().drawSpliceRect((byte) 23, GameClientConfig.screenCenterX - textWidth / 2 - 10, bannerY, textWidth + 20, footerHeight);
        drawOutlinedText(text, GameClientConfig.screenCenterX, bannerY + 1, GameClientConfig.cellHeight, -1, 16777215, g);
    }

    public static void drawThreeChoice(Graphics g, String msg, String leftButton, String rightButton) {
        // Half-screen-wide box starting a quarter of the screen in. On a 480-pixel screen:
        // screenCenterX 240, midX 120, box from 120 to 360, two 110-wide buttons at 125 and 245
        // with labels centered at 180 and 300. Lines wrap at screenCenterX - 40 and share the left
        // edge that centers the first line. The box is drawn 10 pixels taller than boxHeight, and
        // buttons sit 30 above boxHeight's bottom.
        int midX = GameClientConfig.screenCenterX >> 1;
        String[] lines;
        int boxHeight = (lines = TextUtil.wrapText(msg, GameClientConfig.screenCenterX - 40)).length * GameClientConfig.smallFontHeight + 46;
        int boxY = GameClientConfig.screenHeight - boxHeight >> 1;
        drawBackgroundBox(midX, boxY, GameClientConfig.screenCenterX, boxHeight + 10, 0, g);
        int textX = GameClientConfig.screenCenterX - (TextUtil.stringWidth(lines[0]) >> 1);
        for (int i = 0; i < lines.length; i++) {
            drawOutlinedText(lines[i], textX, boxY + 10 + i * GameClientConfig.smallFontHeight, GameClientConfig.listRowCount, -1, 16777215, g);
        }
        // Both buttons: touchStartX and touchEndX take the left and right bar x values, and the
        // two bars share touchY, touchWidth and touchHeight.
        if (leftButton != null && rightButton != null) {
            fillHighlightBar(midX + 5, boxY + boxHeight - 30, (GameClientConfig.screenCenterX >> 1) - 10, GameClientConfig.smallFontHeight + 8);
            drawOutlinedText(leftButton, GameClientConfig.screenCenterX - (GameClientConfig.screenCenterX >> 2), boxY + boxHeight - 31 + 3, GameClientConfig.cellHeight, 3147014, 16765184, g);
            fillHighlightBar(5 + GameClientConfig.screenCenterX, boxY + boxHeight - 30, (GameClientConfig.screenCenterX >> 1) - 10, GameClientConfig.smallFontHeight + 8);
            drawOutlinedText(rightButton, GameClientConfig.screenCenterX + (GameClientConfig.screenCenterX >> 2), boxY + boxHeight - 31 + 3, GameClientConfig.cellHeight, 3147014, 16765184, g);
            TouchInput.touchStartX = midX + 5;
            TouchInput.touchEndX = 5 + GameClientConfig.screenCenterX;
            TouchInput.touchY = boxY + boxHeight - 31;
            TouchInput.touchWidth = (GameClientConfig.screenCenterX >> 1) - 10;
            TouchInput.touchHeight = GameClientConfig.smallFontHeight + 8;
        } else if (leftButton != null || rightButton != null) {
            if (leftButton != null) {
                TouchInput.touchStartX = midX + (GameClientConfig.screenCenterX >> 2);
                TouchInput.touchY = boxY + boxHeight - 31;
                TouchInput.touchWidth = GameClientConfig.screenCenterX >> 1;
                TouchInput.touchHeight = GameClientConfig.smallFontHeight + 8;
            } else if (rightButton != null) {
                TouchInput.touchEndX = midX + (GameClientConfig.screenCenterX >> 2);
                TouchInput.touchY = boxY + boxHeight - 31;
                TouchInput.touchWidth = GameClientConfig.screenCenterX >> 1;
                TouchInput.touchHeight = GameClientConfig.smallFontHeight + 8;
            }
            fillHighlightBar(midX + (GameClientConfig.screenCenterX >> 2), boxY + boxHeight - 30, GameClientConfig.screenCenterX >> 1, GameClientConfig.smallFontHeight + 8);
            drawOutlinedText(rightButton == null ? leftButton : rightButton, GameClientConfig.screenCenterX, boxY + boxHeight - 31 + 3, GameClientConfig.cellHeight, 3147014, 16765184, g);
        }
    }

    public static void drawDialogByCode(Graphics g, String msg, byte codeType) {
        // Maps a code to buttons: 0 shows only string (0, 0) on the left, 1 only string (0, 1) on
        // the right, 3 both, 2 none; any other code draws nothing at all.
        if (codeType == 1) {
            drawThreeChoice(g, msg, null, LocalizedStrings.lookupString((byte) 0, 1));
            return;
        }
        if (codeType == 0) {
            drawThreeChoice(g, msg, LocalizedStrings.lookupString((byte) 0, 0), null);
            return;
        }
        if (codeType == 3) {
            drawThreeChoice(g, msg, LocalizedStrings.lookupString((byte) 0, 0), LocalizedStrings.lookupString((byte) 0, 1));
            return;
        }
        if (codeType == 2) {
            drawThreeChoice(g, msg, null, null);
        }
    }

    public static void drawTwoChoice(Graphics g, int y, String leftLabel, String rightLabel) {
        // Same button geometry as drawThreeChoice at a caller-chosen y. Only touchY and touchEndX
        // are written for the right button; touchWidth and touchHeight keep whatever values they
        // already hold.
        int midX = GameClientConfig.screenCenterX >> 1;
        if (leftLabel != null) {
            TouchInput.touchStartX = midX + 5;
            TouchInput.touchY = y;
            TouchInput.touchWidth = (GameClientConfig.screenCenterX >> 1) - 10;
            TouchInput.touchHeight = GameClientConfig.smallFontHeight + 8;
            UiRenderer.fillHighlightBar(midX + 5, y, (GameClientConfig.screenCenterX >> 1) - 10, GameClientConfig.smallFontHeight + 8);
            drawOutlinedText(leftLabel, GameClientConfig.screenCenterX - (GameClientConfig.screenCenterX >> 2), y + 4, GameClientConfig.cellHeight, 3147014, 16765184, g);
        }
        if (rightLabel != null) {
            TouchInput.touchY = y;
            TouchInput.touchEndX = GameClientConfig.screenCenterX;
            UiRenderer.fillHighlightBar(5 + GameClientConfig.screenCenterX, y, (GameClientConfig.screenCenterX >> 1) - 10, GameClientConfig.smallFontHeight + 8);
            drawOutlinedText(rightLabel, (GameClientConfig.screenCenterX >> 2) + GameClientConfig.screenCenterX, y + 4, GameClientConfig.cellHeight, 3147014, 16765184, g);
        }
    }

    public static void drawLoadingIndicator(int frame, Graphics g) {
        // Paints a 189 by 17 track at screen center, then slides a 34 by 9 arrow piece through it
        // on a 40-frame cycle: step is frame % 40 and phase is step / 10. Phase 0 moves right from
        // the center, 1 returns toward it, 2 moves left and 3 returns, each clipped to its half of
        // the track. Example: frame 47 gives step 7, phase 0 and x = screenCenterX + 63 + 4 - 34 +
        // 9 = screenCenterX + 42.
        int left = GameClientConfig.screenCenterX - 94;
        int markerY = GameClientConfig.screenCenterY + 3;
        g.setColor(403506);
        g.fillRect(left, GameClientConfig.screenCenterY, 189, 17);
        int step;
        int phase;
        // phases 0-1 animate in the right half, phases 2-3 in the left half
        if ((phase = (step = frame % 40) / 10) <= 1) {
            g.setClip(GameClientConfig.screenCenterX, GameClientConfig.screenCenterY, 94, 17);
        } else {
            g.setClip(left, GameClientConfig.screenCenterY, 94, 17);
        }
        if (phase == 0) {
            TextUtil.drawFlipped(g, GameClientConfig.imgLoadingArrow, 0, 0, 34, 9, GameClientConfig.screenCenterX + step * 9 + 4 - 34 + 9, markerY, true, false);
        } else if (phase == 1) {
            TextUtil.drawFlipped(g, GameClientConfig.imgLoadingArrow, 0, 0, 34, 9, GameClientConfig.screenCenterX + (20 - step - 1) * 9 + 4, markerY, false, false);
        } else if (phase == 2) {
            TextUtil.drawFlipped(g, GameClientConfig.imgLoadingArrow, 0, 0, 34, 9, GameClientConfig.screenCenterX - (step - phase * 10 + 1) * 9 - 4, markerY, false, false);
        } else if (phase == 3) {
            TextUtil.drawFlipped(g, GameClientConfig.imgLoadingArrow, 0, 0, 34, 9, GameClientConfig.screenCenterX - (10 * (phase + 1) - step) * 9 - 4 - 34 + 9, markerY, true, false);
        }
        g.setClip(0, 0, GameClientConfig.screenWidth, GameClientConfig.screenHeight);
        // A 9 by 9 piece marks the center: at screenCenterX in phases 0 and 1, 8 pixels left of it
        // in phases 2 and 3.
        if (phase <= 1) {
            TextUtil.drawFlipped(g, GameClientConfig.imgLoadingArrow, 0, 0, 9, 9, GameClientConfig.screenCenterX - 4 + 4, markerY, false, false);
        } else {
            TextUtil.drawFlipped(g, GameClientConfig.imgLoadingArrow, 0, 0, 9, 9, GameClientConfig.screenCenterX - 4 - 4, markerY, false, false);
        }
        // Frame style 25 is drawn last, starting 8 pixels left of the track, over the sliding
        // piece.
        UiPainter.getInstance().drawSpliceRect((byte) 25, left - 8, GameClientConfig.screenCenterY, 205, 20);
    }

    public static void drawLoadingScreen(Graphics g) {
        int width = GameClientConfig.screenWidth;
        int height = GameClientConfig.screenHeight;
        try {
            // The images load on the first call; an exception is printed and drawing continues
            // with whatever loaded.
            if (loadingImage1 == null) {
                loadingImage1 = Image.createImage("/loading1.png");
            }
            if (loadingImage2 == null) {
                loadingImage2 = Image.createImage("/loading2.png");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        g.setColor(1184274);
        g.fillRect(0, 0, width, height);
        // Anchor 33 is HCENTER|BOTTOM, so the image's bottom edge sits on the screen's vertical
        // center.
        g.drawImage(loadingImage1, GameClientConfig.screenCenterX, GameClientConfig.screenCenterY, 33);
        drawProgressBar(progressValue, GameClientConfig.screenCenterY + 30, g);
        // the progress advances one step every fourth call
        if (++tickCounter > 3) {
            tickCounter = 0;
        }
        // progressValue stops at progressMax; with the default 300 that takes 1200 calls.
        if (progressValue < progressMax && tickCounter == 3) {
            progressValue++;
        }
        String label = LocalizedStrings.lookupString((byte) 1, 1700);
        // Integer percent: 150 of 300 gives 50. The value stays within 0 to 100, so the byte cast
        // holds it.
        byte percent = (byte) (progressValue * 100 / progressMax);
        // Anchor 17 is HCENTER|TOP, centering the label under the bar.
        drawOutlinedText(new StringBuffer(String.valueOf(label)).append(percent).append('%').toString(), GameClientConfig.screenCenterX, GameClientConfig.screenCenterY + 50, 17, -1, 16762624, g);
    }

    public static void drawChoiceDialog(Graphics g, String msg, int[] lineColors, String leftLabel, String rightLabel) {
        String[] lines;
        // The box is 420 wide at leftPanelX + 20 and one small-font line per line of msg plus 60
        // tall, centered vertically; each line is centered at screenCenterX in its lineColors
        // entry, so lineColors must be at least as long as the line list.
        int boxHeight = (lines = TextUtil.split(msg, "\n")).length * GameClientConfig.smallFontHeight + 60;
        int boxX = GameClientConfig.leftPanelX + 20;
        int boxY = GameClientConfig.screenHeight - boxHeight >> 1;
        int frameHeight = lines.length * GameClientConfig.smallFontHeight + 60;
        int textY = boxY + 20;
        drawBackgroundBox(boxX, boxY, 420, frameHeight, 0, g);
        for (int k = 0; k < lines.length; k++) {
            drawOutlinedText(lines[k], GameClientConfig.screenCenterX, textY + k * GameClientConfig.smallFontHeight, GameClientConfig.cellHeight, -1, lineColors[k], g);
        }
        // Two 100 by 30 buttons sit 20 pixels inside the box's left and right edges and 20 above
        // its bottom: for boxX 30 that is x 50 and 330. Labels are centered in each bar and
        // lowered by (30 - font height) / 2; touchStartX and touchEndX take the two bar x values.
        if (leftLabel != null && rightLabel != null) {
            int leftBtnX = boxX + 20;
            int btnY = boxY + frameHeight - 20 - 30;
            int leftTextX = leftBtnX + 50;
            int leftTextY = btnY + (30 - GameClientConfig.smallFontHeight >> 1);
            int rightBtnX = boxX + 420 - 20 - 100;
            int rightTextX = rightBtnX + 50;
            fillHighlightBar(leftBtnX, btnY, 100, 30);
            drawOutlinedText(leftLabel, leftTextX, leftTextY, GameClientConfig.cellHeight, 3147014, 16765184, g);
            TouchInput.touchStartX = leftBtnX;
            TouchInput.touchY = btnY;
            TouchInput.touchWidth = 100;
            TouchInput.touchHeight = 30;
            TouchInput.touchEndX = rightBtnX;
            fillHighlightBar(rightBtnX, btnY, 100, 30);
            drawOutlinedText(rightLabel, rightTextX, leftTextY, GameClientConfig.cellHeight, 3147014, 16765184, g);
        } else if (leftLabel != null || rightLabel != null) {
            int btnX = GameClientConfig.screenCenterX - 75;
            int btnY = boxY + frameHeight - 20 - 30;
            int textX = GameClientConfig.screenCenterX;
            int textY2 = btnY + (30 - GameClientConfig.smallFontHeight >> 1);
            fillHighlightBar(btnX, btnY, 150, 30);
            drawOutlinedText(rightLabel == null ? leftLabel : rightLabel, textX, textY2, GameClientConfig.cellHeight, 3147014, 16765184, g);
        }
    }

    public static void drawColorCell(int x, int y, Graphics g, int fillColor, int borderColor) {
        g.setColor(fillColor);
        g.fillRect(x + 1, y + 1, 24, 24);
        g.setColor(borderColor);
        // lcdui drawRect covers 25 by 25 pixels here, so the border reaches one pixel past the
        // 24-pixel fill on the right and bottom.
        g.drawRect(x + 1, y + 1, 24, 24);
    }

    public static void drawManagedList(Graphics g, String[] items, int listId, int x, int y, int width, int height, int rowHeight) {
        // Registers the list's rectangle, row height, visible-row count and item count with
        // SlotSelector under listId, then reads back the first row and the end row to draw.
        int visibleRows = height / rowHeight;
        SlotSelector.setSlotRect(listId, x, y, width, height, width, rowHeight);
        SlotSelector.setSlotLimits(listId, visibleRows, items.length);
        int first = SlotSelector.getScrollRow(listId);
        int end = SlotSelector.getVisibleCount(listId);
        for (int i = first; i < end; i++) {
            // The highlight goes on the row at cursor + first, and only while the list is
            // selected.
            if (i == SlotSelector.getCursorRow(listId) + first && SlotSelector.isSelected(listId)) {
                UiPainter.getInstance().drawSpliceRect((byte) 9, x, y + (i - first) * rowHeight, width, rowHeight);
            }
            drawOutlinedText(items[i], x, y + (i - first) * rowHeight, GameClientConfig.listRowCount, -1, 16375552, g);
        }
        // The 14-pixel slider sits inside the list's right edge and reads its values from the same
        // listId.
        drawSlider(SlotSelector.getSlotValue(listId), SlotSelector.getSlotLimit(listId), SlotSelector.getSlotOffset(listId), x + width - 14, y, height, g);
    }

    public static void drawManagedListFixed(Graphics g, String[] items, int listId, int x, int y, int width, int height, int rowHeight) {
        // Same as drawManagedList with rows fixed at 30 pixels whatever rowHeight is, and without
        // a slider; drawManagedSlider draws one separately.
        int visibleRows = height / 30;
        SlotSelector.setSlotRect(listId, x, y, width, height, width, 30);
        SlotSelector.setSlotLimits(listId, visibleRows, items.length);
        int first = SlotSelector.getScrollRow(listId);
        int end = SlotSelector.getVisibleCount(listId);
        for (int i = first; i < end; i++) {
            if (i == SlotSelector.getCursorRow(listId) + first && SlotSelector.isSelected(listId)) {
                UiPainter.getInstance().drawSpliceRect((byte) 9, x, y + (i - first) * 30, width, 30);
            }
            drawOutlinedText(items[i], x, y + (i - first) * 30, GameClientConfig.listRowCount, -1, 16375552, g);
        }
    }

    public static void drawManagedSlider(Graphics g, int listId, int x, int y, int height) {
        drawSlider(SlotSelector.getSlotValue(listId), SlotSelector.getSlotLimit(listId), SlotSelector.getSlotOffset(listId), x, y, height, g);
    }

    public static void drawStackedBox(Graphics g, String msg, String title) {
        // Lays out wrapped text, an input field and two buttons in a box 20 pixels in from both
        // sides. Example with a 16-pixel font and 2 lines: contentH 32, fieldH 18, buttonH 21, box
        // height 91. The field and button bounds go to touchRect and touchRects for hit-testing.
        int boxW = GameClientConfig.screenWidth - 40;
        String[] lines = TextUtil.wrapText(msg, boxW - 20);
        int contentH = GameClientConfig.smallFontHeight * lines.length;
        int buttonH = GameClientConfig.smallFontHeight + 5;
        int fieldH = GameClientConfig.smallFontHeight + 2;
        int boxH = contentH + fieldH + buttonH + 12 + 8;
        int boxY = GameClientConfig.screenHeight - boxH >> 1;
        int fieldY = boxY + contentH + 6;
        int buttonY = fieldY + fieldH + 3 + 8;
        drawBackgroundBox(20, boxY, boxW, boxH, -2, g);
        fillRectStyle(30, fieldY, boxW - 20, fieldH);
        touchRect[0] = 30;
        touchRect[1] = fieldY;
        touchRect[2] = boxW + 30 - 20;
        touchRect[3] = fieldY + fieldH;
        for (int i = 0; i < lines.length; i++) {
            drawOutlinedText(lines[i], 30, boxY + 3 + i * GameClientConfig.smallFontHeight, GameClientConfig.listRowCount, -1, 16494429, g);
        }
        // The title is drawn inside the input field in a fixed dark color.
        drawOutlinedText(title, 32, fieldY + 1, GameClientConfig.listRowCount, -1, 1184274, g);
        // Buttons are 2 font heights plus 14 wide: the left one at x 30, the right one starting 3
        // font heights plus 20 from the screen's right edge.
        drawBoxedText(LocalizedStrings.lookupString((byte) 0, 0), 30, buttonY, (GameClientConfig.smallFontHeight << 1) + 14, buttonH, g, false);
        drawBoxedText(LocalizedStrings.lookupString((byte) 0, 1), GameClientConfig.screenWidth - 20 - GameClientConfig.smallFontHeight * 3, buttonY, (GameClientConfig.smallFontHeight << 1) + 14, buttonH, g, false);
        touchRects[0][0] = 30;
        touchRects[0][1] = buttonY;
        touchRects[0][2] = 30 + (GameClientConfig.smallFontHeight << 1) + 14;
        touchRects[0][3] = buttonY + buttonH;
        touchRects[1][0] = GameClientConfig.screenWidth - 20 - GameClientConfig.smallFontHeight * 3;
        touchRects[1][1] = buttonY;
        touchRects[1][2] = GameClientConfig.screenWidth - 20 - GameClientConfig.smallFontHeight * 3 + (GameClientConfig.smallFontHeight << 1) + 14;
        touchRects[1][3] = buttonY + buttonH;
    }

    public static void drawTimedBanner(Graphics g, String text) {
        // While isSoundOn is set, each call draws a full-width banner at mid-screen and counts
        // maxItemCount down; when it reaches 0 it is reset to 20 and isSoundOn is cleared, so a
        // banner started with the counter at 20 shows for 20 calls.
        if (GameClientConfig.isSoundOn) {
            if (--GameClientConfig.maxItemCount == 0) {
                GameClientConfig.maxItemCount = 20;
                GameClientConfig.isSoundOn = false;
            }
            int bannerY = GameClientConfig.screenHeight - GameClientConfig.smallFontHeight - 6 >> 1;
            fillHighlightRect(0, bannerY, GameClientConfig.screenWidth, GameClientConfig.smallFontHeight + 6);
            drawOutlinedText(text, GameClientConfig.screenCenterX, bannerY + 3, GameClientConfig.cellHeight, -1, 16777215, g);
        }
    }

    public static void drawSlider(int totalItems, int maxVisible, int viewOffset, int x, int y, int trackHeight, Graphics g) {
        // Shows a scrollbar only when totalItems exceeds maxVisible and the head image is loaded.
        // The head image caps the top and, drawn with transform 1, the bottom, with style 5
        // between them; the thumb travels trackHeight - 52 pixels in proportion to viewOffset over
        // totalItems - 1 and is pinned to the bottom for the last item. Example: trackHeight 160,
        // 11 items and offset 5 give y + 16 + 5 * 108 / 10 = y + 70, with the limit at y + 124.
        if (totalItems <= maxVisible) {
            return;
        } else if (GameClientConfig.imgScrollHead == null) {
            return;
        } else {
            g.drawImage(GameClientConfig.imgScrollHead, x, y, 0);
            TextUtil.draw(g, GameClientConfig.imgScrollHead, 0, 0, 14, 14, 1, x, y + trackHeight - 14, 0);
            UiPainter.getInstance().drawSpliceRect((byte) 5, x, y + 14, 14, trackHeight - 28);
            int trackLength = trackHeight - 28 - 24;
            int thumbY = y + 14 + 2;
            if (viewOffset >= totalItems - 1) {
                thumbY = y + trackHeight - 14 - 22;
            } else if (viewOffset > 0) {
                thumbY += viewOffset * trackLength / (totalItems - 1);
                if (thumbY > y + trackHeight - 14 - 22) {
                    thumbY = y + trackHeight - 14 - 22;
                }
            }
            g.drawImage(GameClientConfig.imgScrollBlock, x + 2, thumbY, 0);
        }
    }

    /**
     * Returns the next scroll position instead of drawing. Nothing scrolls when totalItems is at
     * least maxVisible, which returns 0; otherwise the position grows by 1 per call up to
     * maxVisible - totalItems + 20. Example: maxVisible 100 and totalItems 60 climb to 60, wait
     * for a tick divisible by 10, then restart at -10.
     */
    public static int drawScrollStep(int totalItems, int maxVisible, int scrollOffset) {
        if (totalItems >= maxVisible) {
            return 0;
        }
        int next = scrollOffset;
        if (scrollOffset >= maxVisible - totalItems + 20) {
            // Hold position for a moment, then restart
            if (GameState.tick % 10 == 0) {
                next = -10;
            }
        } else {
            next++;
        }
        return next;
    }

    public static void drawCenterScrollText(Graphics g, String text, int x, int y, int width, int height, int padding, int outlineColor, int textColor, boolean centerVertically) {
        if (text == null || text.length() == 0) return;

        // The text is vertically centered in height and starts padding pixels in.
        int textWidth = TextUtil.stringWidth(text);
        if (padding < 0) {
            padding = 0;
        }

        int anchor = GameClientConfig.listRowCount;
        int textX = x + padding;
        int textY = y + (height - GameClientConfig.smallFontHeight >> 1);
        int scrollOffset = 0;

        // Wider than the inner width (width minus padding on both sides): the text is clipped to
        // that width and slides left by tick % excess, where excess adds 4 * padding of run-out.
        // Example: width 100, padding 10 and text 150 give an 80-pixel window and offsets 0 to 89.
        if (textWidth > width - (padding << 1)) {
            int excess = textWidth - width + (padding << 2);
            if (excess > 0) {
                scrollOffset = GameState.tick % excess;
            }
            g.setClip(textX, textY, width - (padding << 1), height);
        }

        drawOutlinedText(text, textX - scrollOffset, textY, anchor, outlineColor, textColor, g);
        g.setClip(0, 0, GameClientConfig.screenWidth, GameClientConfig.screenHeight);
    }

    public static void drawFittedText(Graphics g, String text, int x, int y, int width, int height, int padding, int outlineColor, int textColor, boolean centered) {
        // Fixed 2-pixel padding: text that fits is centered at x + width / 2 with cellHeight as
        // anchor; wider text is drawn from x + 2, clipped to width - 4 and slides by tick %
        // (textWidth - width + 8). Example: width 100 and text 120 give a 96-pixel window and
        // offsets 0 to 27.
        if (text == null || "".equals(text)) return;

        int textWidth = TextUtil.stringWidth(text);
        int textX = x + 2;
        int textY = y + (height - GameClientConfig.smallFontHeight >> 1);
        int scrollOffset = 0;

        if (textWidth > width - 4) {
            int excess = textWidth - width + 8;
            if (excess > 0) {
                scrollOffset = GameState.tick % excess;
            }
            g.setClip(textX, textY, width - 4, height);
        }

        if (textWidth > width - 4) {
            drawOutlinedText(text, textX - scrollOffset, textY, GameClientConfig.listRowCount, outlineColor, textColor, g);
        } else {
            drawOutlinedText(text, x + (width >> 1), textY, GameClientConfig.cellHeight, outlineColor, textColor, g);
        }

        if (textWidth > width - 4) {
            // The clip is reset only when it was set above.
            g.setClip(0, 0, GameClientConfig.screenWidth, GameClientConfig.screenHeight);
        }
    }

    public static final void drawBlinkIcon(int x, int y, Graphics g) {
        // Switches images every 3 ticks; anchor 3 is HCENTER|VCENTER, centering the icon at x +
        // 13, y + 13.
        if (GameState.tick % 6 < 3) {
            g.drawImage(GameClientConfig.imgGoodBox0, x + 12 + 1, y + 12 + 1, 3);
        } else {
            g.drawImage(GameClientConfig.imgGoodBox1, x + 12 + 1, y + 12 + 1, 3);
        }
    }

    public static final void drawCornerIcon(Graphics g) {
        // Draws the arrow at TouchInput.leftPanelX and a copy with transform 1 at rightPanelX,
        // both centered (anchor 3) on bottomY.
        g.drawImage(GameClientConfig.imgArrowUp, TouchInput.leftPanelX, TouchInput.bottomY, 3);
        TextUtil.draw(g, GameClientConfig.imgArrowUp, 0, 0, 25, 27, 1, TouchInput.rightPanelX, TouchInput.bottomY, 3);
    }

    public static final int drawImageRow(Image[] images, Graphics g, int x, int y, int step) {
        // Null entries are skipped but still count in step * i. Example: widths 20, null, 30 with
        // step 5 place the images at x and x + 30 and return 50, the width sum without the step
        // gaps.
        if (images == null || images.length < 1) {
            return 0;
        }
        int totalWidth = 0;
        for (int i = 0; i < images.length; i++) {
            if (images[i] != null) {
                g.drawImage(images[i], x + totalWidth + step * i, y, GameClientConfig.listRowCount);
                totalWidth += images[i].getWidth();
            }
        }
        return totalWidth;
    }

    public static final void drawStringRow(String[] strs, int[] colors, Graphics g, int centerX, int y, int spacing) {
        // Draws nothing unless colors has exactly one entry per string. With spacing other than
        // -1, each string follows the character widths of the earlier ones plus spacing per index.
        // With -1 the strings spread across the screen width minus centerX on each side with equal
        // gaps: a 480 screen, centerX 40 and widths 50, 60, 70 give a 110-pixel gap and x values
        // 40, 200 and 370, the last ending at 440.
        if (colors != null && colors.length == strs.length) {
            int totalWidth = 0;
            if (spacing != -1) {
                for (int i = 0; i < strs.length; i++) {
                    if (strs[i] != null) {
                        g.setColor(colors[i]);
                        g.drawString(strs[i], centerX + spacing * i + totalWidth, y, GameClientConfig.listRowCount);
                        for (int j = 0; j < strs[i].length(); j++) {
                            totalWidth += GameClientConfig.smallFont.charWidth(strs[i].charAt(j));
                        }
                    }
                }
            } else {
                int availableWidth = GameClientConfig.screenWidth - (centerX << 1);
                int[] strWidths = new int[strs.length];
                for (int i = 0; i < strs.length; i++) {
                    if (strs[i] == null) {
                        continue;
                    }
                    int width = 0;
                    for (int j = 0; j < strs[i].length(); j++) {
                        totalWidth += GameClientConfig.smallFont.charWidth(strs[i].charAt(j));
                        width += GameClientConfig.smallFont.charWidth(strs[i].charAt(j));
                    }
                    strWidths[i] = width;
                }
                // The leftover width is split into strings.length - 1 equal gaps.
                int extraSpacing = (availableWidth - totalWidth) / (strs.length - 1);
                int cumulativeWidth = 0;
                for (int i = 0; i < strs.length; i++) {
                    if (strs[i] != null) {
                        g.setColor(colors[i]);
                        // strWidths[i - 1] plus cumulativeWidth is the width of all earlier
                        // strings, so string i starts right after them and its gaps.
                        g.drawString(strs[i], centerX + extraSpacing * i + (i > 0 ? strWidths[i - 1] : 0) + cumulativeWidth, y, GameClientConfig.listRowCount);
                        cumulativeWidth += i > 0 ? strWidths[i - 1] : 0;
                    }
                }
            }
        }
    }

    public static final void drawMissionIcon(int x, int y, byte type, Graphics g) {
        // Treats the image as four equal columns: type 0 draws the first quarter followed by the
        // right half, type 2 the last three quarters, other types nothing. When imgMissionFont is
        // null the file is loaded on this call and not kept in that field.
        Image img;
        if ((img = GameClientConfig.imgMissionFont) == null) {
            img = TextUtil.loadImage("ui/MissionFont.png");
        }
        if (type == 0) {
            TextUtil.draw(g, img, 0, 0, img.getWidth() >> 2, img.getHeight(), 0, x, y, GameClientConfig.listRowCount);
            TextUtil.draw(g, img, img.getWidth() >> 1, 0, img.getWidth() >> 1, img.getHeight(), 0, x + (img.getWidth() >> 2), y, GameClientConfig.listRowCount);
        } else if (type == 2) {
            TextUtil.draw(g, img, img.getWidth() >> 2, 0, (img.getWidth() >> 2) * 3, img.getHeight(), 0, x, y, GameClientConfig.listRowCount);
        }
    }

    public static void drawCaretText(Graphics g, String text, int x, int y, int width, int height, int caretPos, int visibleStart) {
        // Frame style 20 is fixed at 26 pixels tall. When caretPos equals visibleStart, a 2-pixel
        // caret after the full text width plus 10 shows for 3 of every 6 LayoutNode.count values.
        // The text is drawn in g's current color: white right after the caret is drawn, the
        // previous color on blink-off frames, colorWhite when caretPos differs.
        UiPainter.getInstance().drawSpliceRect((byte) 20, x, y, width, 26);
        if (caretPos == visibleStart) {
            if (LayoutNode.count % 6 < 3) {
                int textWidth = g.getFont().stringWidth(text.substring(0, text.length())) + 10;
                g.setColor(16777215);
                g.fillRect(x + textWidth, y, 2, GameClientConfig.smallFontHeight);
            }
        } else {
            g.setColor(GameClientConfig.colorWhite);
        }
        drawOutlinedText(text, x + 5, y, 20, -1, g.getColor(), g);
    }

    public static void drawTouchButton(String label, int x, int y, int width, int height, Graphics g, boolean active, int zone) {
        // The bar is always 93 by 37, the size drawTabPanel uses, and touch zone number zone is
        // registered at (x, y) with that size.
        drawBoxedText(label, x, y, 93, 37, g, false);
        TouchInput.setZone(zone, x, y, 93, 37);
    }

    private static void drawTabPanel(String name, int x, int y, Graphics g, boolean isSelected) {
        byte boxHeight = 37;
        byte boxWidth = 93;
        UiPainter.getInstance().drawSpliceRect((byte) 28, x, y, boxWidth, boxHeight);
        drawOutlinedText(name, x + (boxWidth >> 1), y + (boxHeight - GameClientConfig.smallFontHeight >> 1), GameClientConfig.cellHeight, 16762624, -1, g);
        // Style 38 is drawn after the label, on top of it.
        UiPainter.getInstance().drawSpliceRect((byte) 38, x, y, boxWidth, boxHeight);
    }

    public static void drawTwoTabs(String leftTab, String rightTab, Graphics g) {
        // Tabs are 93 wide, 22 pixels in from each side and 10 above the bottom.
        short gap = 22;
        byte tabHeight = 37;
        byte margin = 10;
        drawTabPanel(leftTab, gap, GameClientConfig.screenHeight - tabHeight - margin, g, false);
        drawTabPanel(rightTab, GameClientConfig.screenWidth - 93 - gap, GameClientConfig.screenHeight - tabHeight - margin, g, false);
    }

    public static void drawHeaderBar(String title, Graphics g) {
        // Covers the screen with style 41, places two corner images 29 pixels above the bottom,
        // the right one 22 pixels in from the right, then a 28-pixel style-46 strip with the title
        // centered at y 10.
        UiPainter.getInstance().drawSpliceRect((byte) 41, 0, 0, GameClientConfig.screenWidth, GameClientConfig.screenHeight);
        g.drawImage(GameClientConfig.imgCreateRole0[0], 0, GameClientConfig.screenHeight - 29, GameClientConfig.listRowCount);
        g.drawImage(GameClientConfig.imgCreateRole0[1], GameClientConfig.screenWidth - 22, GameClientConfig.screenHeight - 29, GameClientConfig.listRowCount);
        int stripHeight = 28;
        UiPainter.getInstance().drawSpliceRect((byte) 46, 0, 0, GameClientConfig.screenWidth, stripHeight);
        drawOutlinedText(title, GameClientConfig.screenCenterX, 10, GameClientConfig.cellHeight, -1, 16762624, g);
    }

    public static void drawHeaderWithFooter(String title, Graphics g) {
        drawHeaderBar(title, g);
        // The tab labels are strings (0, 0) and (0, 1), the pair drawDialogButtons and
        // drawDialogByCode also use.
        drawTwoTabs(LocalizedStrings.lookupString((byte) 0, 0), LocalizedStrings.lookupString((byte) 0, 1), g);
    }


    public static void drawHorizontalBar(int x, int y, int width) {
        // 2-pixel style-33 bar starting at the left screen edge.
        UiPainter.getInstance().drawSpliceRect((byte) 33, 0, y, width, 2);
    }

    public static void drawProgressBar(int fillWidth, int y, Graphics g) {
        // The track is progressMax pixels wide and centered; the 16 by 13 fill tile is repeated
        // over fillWidth pixels from 3 below the top, so fillWidth equal to progressMax fills it.
        // Frame style 26 extends 18 pixels past each end. Example: a 480 screen and progressMax
        // 300 put the track at x 90.
        int barX = GameClientConfig.screenCenterX - progressMax / 2;
        g.setColor(140336);
        g.fillRect(barX, y, progressMax, 14);
        Image fillImage = GameClientConfig.imgLoadingBack;
        int padding = 3;
        UiPainter.getInstance().drawTiled(fillImage, 0, 0, 16, 13, 0, barX, y + padding, fillWidth, 13);
        UiPainter.getInstance().drawSpliceRect((byte) 26, barX - 18, y, progressMax + 36, 14);
    }

    public static void drawOptionList(int x, int width, int y, int height, String title, String[] options, int selectedIndex, Graphics g, boolean showCursor, byte maxVisibleItems) {
        byte indent = 30;
        int itemCount = options.length;
        byte startIndex;
        byte endIndex;
        // The selection sits on the last visible row once it passes the first page: 12 items, 5
        // visible and selectedIndex 7 show rows 3 to 7. When everything fits, all items are shown
        // from 0.
        if (itemCount > maxVisibleItems) {
            if (selectedIndex + 1 > maxVisibleItems) {
                startIndex = (byte) (selectedIndex + 1 - maxVisibleItems);
                endIndex = (byte) (startIndex + maxVisibleItems);
            } else {
                startIndex = 0;
                endIndex = maxVisibleItems;
            }
        } else {
            startIndex = 0;
            endIndex = (byte) itemCount;
        }
        // Rows are centered vertically within height.
        int listY = y + (height - maxVisibleItems * GameClientConfig.smallFontHeight >> 1);
        drawFramedText(g, title, GameClientConfig.screenWidth - 460 >> 1, 4, 460, 310);
        // The touch fields describe the drawn rows: left edge, top, width, row height, total
        // height and first index.
        TouchInput.scrollOffset = x;
        TouchInput.pageOffset = listY;
        TouchInput.itemSpan = width;
        TouchInput.lineSpan = GameClientConfig.smallFontHeight;
        TouchInput.lineOffset = TouchInput.lineSpan * (endIndex - startIndex);
        TouchInput.pendingIndex = startIndex;
        for (int k = startIndex; k < endIndex; k++) {
            if (selectedIndex == k) {
                if (showCursor) {
                    UiPainter.getInstance().drawSpliceRect((byte) 10, x + indent, listY + (k - startIndex) * GameClientConfig.smallFontHeight, 400, GameClientConfig.smallFontHeight);
                }
                drawOutlinedText(options[k], x + indent, listY + (k - startIndex) * GameClientConfig.smallFontHeight, GameClientConfig.listRowCount, 0, 16375552, g);
            } else {
                drawOutlinedText(options[k], x + indent, listY + (k - startIndex) * GameClientConfig.smallFontHeight, GameClientConfig.listRowCount, 0, 16777215, g);
            }
        }
        // The slider takes selectedIndex as its offset, so the thumb follows the selection rather
        // than the window.
        drawSlider(itemCount, maxVisibleItems, selectedIndex, x + width, listY, maxVisibleItems * GameClientConfig.smallFontHeight, g);
    }

    public static void drawMenuList(String title, String[] options, int selectedIndex, Graphics g, byte maxVisibleItems) {
        // Same window rule as drawOptionList; rows start at y 40 inside the 460-wide frame, and no
        // touch fields are written.
        int itemCount = options.length;
        byte startIndex;
        byte endIndex;
        if (itemCount > maxVisibleItems) {
            if (selectedIndex + 1 > maxVisibleItems) {
                startIndex = (byte) (selectedIndex + 1 - maxVisibleItems);
                endIndex = (byte) (startIndex + maxVisibleItems);
            } else {
                startIndex = 0;
                endIndex = maxVisibleItems;
            }
        } else {
            startIndex = 0;
            endIndex = (byte) itemCount;
        }
        int listX = GameClientConfig.leftPanelX;
        drawFramedText(g, title, GameClientConfig.screenWidth - 460 >> 1, 4, 460, 310);
        for (int k = startIndex; k < endIndex; k++) {
            int rowY = 40 + (k - startIndex) * GameClientConfig.smallFontHeight;
            if (selectedIndex == k) {
                UiPainter.getInstance().drawSpliceRect((byte) 10, listX + 5, rowY, 450, GameClientConfig.smallFontHeight);
                drawOutlinedText(options[k], listX + 30, rowY, GameClientConfig.listRowCount, 0, 16375552, g);
            } else {
                drawOutlinedText(options[k], listX + 30, rowY, GameClientConfig.listRowCount, 0, 16777215, g);
            }
        }
        drawSlider(itemCount, maxVisibleItems, selectedIndex, GameClientConfig.leftPanelX + 460 - 14 - 3, 40, maxVisibleItems * GameClientConfig.smallFontHeight, g);
    }

    public static void drawOptionListCentered(int x, int sliderX, int y, int height, String title, String[] options, int selectedIndex, Graphics g, boolean showCursor, byte maxVisibleItems) {
        // Same window rule inside a full-screen frame, rows starting one font line below the
        // vertically centered block. Touch rows are a 360-wide strip centered on the screen, and
        // the 400-wide highlight starts at (screenWidth - 400) / 2 so it is centered too. OK and
        // cancel buttons from strings (0, 0) and (0, 1) are drawn last.
        int itemCount = options.length;
        byte startIndex;
        byte endIndex;
        if (itemCount > maxVisibleItems) {
            if (selectedIndex + 1 > maxVisibleItems) {
                startIndex = (byte) (selectedIndex + 1 - maxVisibleItems);
                endIndex = (byte) (startIndex + maxVisibleItems);
            } else {
                startIndex = 0;
                endIndex = maxVisibleItems;
            }
        } else {
            startIndex = 0;
            endIndex = (byte) itemCount;
        }
        int listY = (height - maxVisibleItems * GameClientConfig.smallFontHeight >> 1) + GameClientConfig.smallFontHeight;
        drawFramedText(g, title, 0, 0, GameClientConfig.screenWidth, GameClientConfig.screenHeight);
        TouchInput.scrollOffset = GameClientConfig.screenWidth - 360 >> 1;
        TouchInput.pageOffset = listY;
        TouchInput.itemSpan = 360;
        TouchInput.lineSpan = GameClientConfig.smallFontHeight;
        TouchInput.lineOffset = TouchInput.lineSpan * (endIndex - startIndex);
        TouchInput.pendingIndex = startIndex;
        for (int k = startIndex; k < endIndex; k++) {
            if (selectedIndex == k) {
                UiPainter.getInstance().drawSpliceRect((byte) 9, GameClientConfig.screenWidth - 460 + 60 >> 1, listY + (k - startIndex) * GameClientConfig.smallFontHeight, 400, GameClientConfig.smallFontHeight);
                drawOutlinedText(options[k], GameClientConfig.screenCenterX, listY + (k - startIndex) * GameClientConfig.smallFontHeight, GameClientConfig.cellHeight, 0, 16375552, g);
            } else {
                drawOutlinedText(options[k], GameClientConfig.screenCenterX, listY + (k - startIndex) * GameClientConfig.smallFontHeight, GameClientConfig.cellHeight, 0, 16777215, g);
            }
        }
        drawSlider(itemCount, maxVisibleItems, selectedIndex, sliderX, listY, maxVisibleItems * GameClientConfig.smallFontHeight, g);
        drawDialogButtons(LocalizedStrings.lookupString((byte) 0, 0), LocalizedStrings.lookupString((byte) 0, 1), g);
    }

    public static void drawTextListItem(short x, short width, String title, String[] items, short visibleStart, Graphics g, short visibleRows) {
        // Fixed top of 32 and 10 rows, title lines included.
        UiRenderer.drawScrollList(x, (short) 32, width, title, items, visibleStart, g, (byte) 10, visibleRows);
    }


    public static void drawScrollList(short x, short y, short width, String title, String[] items, short visibleStart, Graphics g, byte maxRows, short visibleRows) {
        // Title lines count toward maxRows. When the total overflows, the window ends at the
        // selected row visibleStart: maxRows 10, 2 title lines, 20 items and visibleStart 12 give
        // rows 5 to 12. The panel height is capped at maxRows lines, and the panel always starts
        // at y 32 with text at 37.
        byte startIndex;
        byte endIndex;
        int itemCount = items.length;
        String[] titleLines = TextUtil.wrapText(title, width - 40);
        int titleLineCount = titleLines.length;

        if (itemCount + titleLineCount > maxRows) {
            if (visibleStart + titleLineCount + 1 > maxRows) {
                startIndex = (byte) (visibleStart + titleLineCount + 1 - maxRows);
                endIndex = (byte) (maxRows - titleLineCount + startIndex);
                if (endIndex >= itemCount) {
                    endIndex = (byte) itemCount;
                }
            } else {
                startIndex = 0;
                endIndex = (byte) (maxRows - titleLineCount);
            }
        } else {
            startIndex = 0;
            endIndex = (byte) itemCount;
        }

        int listHeight = itemCount + titleLineCount >= maxRows
                ? maxRows * GameClientConfig.smallFontHeight
                : (itemCount + titleLineCount) * GameClientConfig.smallFontHeight;

        UiPainter.getInstance().drawSpliceRect((byte) 6, x, 32, width, listHeight + 10);
        short textX = (short)(x + 20);

        for (int i = 0; i < titleLines.length; i++) {
            drawOutlinedText(titleLines[i], textX + 5, 37 + i * GameClientConfig.smallFontHeight, GameClientConfig.listRowCount, 0, 16762624, g);
        }

        TouchInput.scrollOffset = textX + 5;
        TouchInput.pageOffset = 37 + GameClientConfig.smallFontHeight * titleLineCount;
        TouchInput.itemSpan = width - 10;
        TouchInput.lineOffset = (endIndex - startIndex) * GameClientConfig.smallFontHeight;
        TouchInput.lineSpan = GameClientConfig.smallFontHeight;
        TouchInput.pendingIndex = startIndex;

        for (int k = startIndex; k < endIndex; k++) {
            int clipX = g.getClipX();
            int clipY = g.getClipY();
            int clipW = g.getClipWidth();
            int clipH = g.getClipHeight();

            // Row visibleRows gets a darker color and a number counted from the window start,
            // highlighted only when it is also the selected row; the selected row gets a highlight
            // 30 pixels narrower and number k + 1; other rows are white.
            if (visibleRows == k) {
                if (visibleStart == visibleRows) {
                    UiPainter.getInstance().drawSpliceRect((byte) 10, textX + 5, 37 + (k - startIndex + titleLineCount) * GameClientConfig.smallFontHeight, width - 10, GameClientConfig.smallFontHeight);
                }
                drawOutlinedText(new StringBuffer(String.valueOf(k - startIndex + 1)).append(".").append(items[k]).toString(), textX + 5, 37 + (k - startIndex + titleLineCount) * GameClientConfig.smallFontHeight, GameClientConfig.listRowCount, 0, 3551021, g);
            } else if (visibleStart == k) {
                UiPainter.getInstance().drawSpliceRect((byte) 10, textX + 5, 37 + (k - startIndex + titleLineCount) * GameClientConfig.smallFontHeight, width - 40, GameClientConfig.smallFontHeight);
                drawOutlinedText(new StringBuffer(String.valueOf(k + 1)).append(".").append(items[k]).toString(), textX + 5, 37 + (k - startIndex + titleLineCount) * GameClientConfig.smallFontHeight, GameClientConfig.listRowCount, 0, 16375552, g);
            } else {
                drawOutlinedText(new StringBuffer(String.valueOf(k + 1)).append(".").append(items[k]).toString(), textX + 5, 37 + (k - startIndex + titleLineCount) * GameClientConfig.smallFontHeight, GameClientConfig.listRowCount, 0, 16777215, g);
            }

            // Restores the clip saved at the start of this iteration.
            g.setClip(clipX, clipY, clipW, clipH);
        }
    }

    /**
     * Keeps the selection on the second-to-last visible row, and the window never runs past the
     * end. Example: 10 items, 5 rows, selectedIndex 6 gives rows 3-7. selectedIndex 9 gives start
     * 6, clamped to 5.
     */
    public static void drawSelectList(short x, short y, String[] items, byte selectedIndex, Graphics g, byte visibleRows, boolean isSquare) {
        byte startIndex = 0;
        byte endIndex = 0;
        int itemCount = items.length;

        if (itemCount > visibleRows) {
            if (selectedIndex + 2 > visibleRows) {
                startIndex = (byte)(selectedIndex + 2 - visibleRows);
                if (startIndex + visibleRows > itemCount) {
                    startIndex = (byte)(itemCount - visibleRows);
                }
                endIndex = (byte)(startIndex + visibleRows);
            } else {
                startIndex = 0;
                endIndex = visibleRows;
            }
        } else {
            startIndex = 0;
            endIndex = (byte)itemCount;
        }

        // Touch fields: left at x + 3, top at y + 10, width of the screen minus x on both sides,
        // one small-font line per row.
        TouchInput.scrollOffset = x + 3;
        TouchInput.pageOffset = y + 10;
        TouchInput.itemSpan = GameClientConfig.screenWidth - (x << 1);
        TouchInput.lineSpan = GameClientConfig.smallFontHeight;
        TouchInput.lineOffset = (endIndex - startIndex) * GameClientConfig.smallFontHeight;
        TouchInput.pendingIndex = startIndex;

        for (int k = startIndex; k < endIndex; k++) {
            if (selectedIndex == k) {
                // The highlight sits 2 pixels below the text's y.
                UiPainter.getInstance().drawSpliceRect((byte) 10, x + 3, y + 12 + (k - startIndex) * GameClientConfig.smallFontHeight, GameClientConfig.screenWidth - (x << 1), GameClientConfig.smallFontHeight);
                drawOutlinedText(items[k], x + 10, y + 10 + (k - startIndex) * GameClientConfig.smallFontHeight, 20, -1, 16375552, g);
            } else {
                drawOutlinedText(items[k], x + 10, y + 10 + (k - startIndex) * GameClientConfig.smallFontHeight, 20, -1, 16777215, g);
            }
        }

        // The slider x is fixed at the right of the 460-wide panel, not derived from x.
        drawSlider(itemCount, visibleRows, selectedIndex, GameClientConfig.leftPanelX + 460 - 14 - 5, y + 10, visibleRows * GameClientConfig.smallFontHeight, g);
    }

    public static void drawSelectListWide(short x, short y, short width, String[] items, byte selectedIndex, Graphics g, byte visibleRows, boolean isSquare) {
        // Like drawSelectList but the selection settles on the last visible row. Items wider than
        // width - 14 scroll through drawCenterScrollText in a window width - 39 wide with 10
        // pixels of padding: width 200 gives a 147-pixel window with 127 pixels visible.
        byte startIndex = 0;
        byte endIndex = 0;
        int itemCount = items.length;

        if (itemCount > visibleRows) {
            if (selectedIndex + 1 > visibleRows) {
                startIndex = (byte)(selectedIndex + 1 - visibleRows);
                if (startIndex + visibleRows > itemCount) {
                    startIndex = (byte)(itemCount - visibleRows);
                }
                endIndex = (byte)(startIndex + visibleRows);
            } else {
                startIndex = 0;
                endIndex = visibleRows;
            }
        } else {
            startIndex = 0;
            endIndex = (byte)itemCount;
        }

        TouchInput.scrollOffset = x + 3;
        TouchInput.pageOffset = y + 10;
        TouchInput.itemSpan = width;
        TouchInput.lineSpan = GameClientConfig.smallFontHeight;
        TouchInput.lineOffset = (endIndex - startIndex) * GameClientConfig.smallFontHeight;
        TouchInput.pendingIndex = startIndex;

        short highlightWidth = (short)(width - 14);

        for (int k = startIndex; k < endIndex; k++) {
            int itemWidth = TextUtil.stringWidth(items[k]);

            if (selectedIndex == k) {
                UiPainter.getInstance().drawSpliceRect((byte) 10, x + 3, y + 12 + (k - startIndex) * GameClientConfig.smallFontHeight, highlightWidth + 6, GameClientConfig.smallFontHeight);

                if (itemWidth > highlightWidth) {
                    drawCenterScrollText(g, items[k], x + 10, y + 12 + (k - startIndex) * GameClientConfig.smallFontHeight, highlightWidth - 14 - 25, GameClientConfig.smallFontHeight, 10, -1, 16375552, true);
                } else {
                    drawOutlinedText(items[k], x + 10, y + 10 + (k - startIndex) * GameClientConfig.smallFontHeight, 20, -1, 16375552, g);
                }
            } else {
                if (itemWidth > highlightWidth) {
                    drawCenterScrollText(g, items[k], x + 10, y + 12 + (k - startIndex) * GameClientConfig.smallFontHeight, highlightWidth - 14 - 25, GameClientConfig.smallFontHeight, 10, -1, 16777215, true);
                } else {
                    drawOutlinedText(items[k], x + 10, y + 10 + (k - startIndex) * GameClientConfig.smallFontHeight, 20, -1, 16777215, g);
                }
            }
        }

        // The slider sits just inside the highlight's right end.
        drawSlider(itemCount, visibleRows, selectedIndex, x + highlightWidth - 5, y + 10, visibleRows * GameClientConfig.smallFontHeight, g);
    }

    public static void drawPopupMenu(Graphics g, String[] items, int selected) {
        // Centered box of up to 8 rows of 30 pixels, as wide as the widest item plus 20 but at
        // least 95; textX centers the widest item in it. Example: a widest item of 60 gives
        // boxWidth 95 and textX 17.
        byte rows;
        int boxHeight = (rows = (byte) (items.length > 8 ? 8 : items.length)) * 30 + 20;
        int maxWidth = 0;
        int textWidth = 0;
        for (int i = 0; i < items.length; i++) {
            int itemWidth;
            if ((itemWidth = TextUtil.stringWidth(items[i])) > maxWidth) {
                maxWidth = itemWidth;
                textWidth = itemWidth;
            }
        }
        maxWidth += 20;
        textWidth += 20;
        int boxWidth = maxWidth > 95 ? maxWidth : 95;
        int textX = 10 + (boxWidth - textWidth >> 1);
        int boxX = GameClientConfig.screenWidth - boxWidth >> 1;
        int boxY = GameClientConfig.screenHeight - rows * 30 - 20 >> 1;
        fillSolidRect(boxX, boxY, boxWidth, boxHeight);
        // TouchInput.pendingIndex holds the first visible row between calls: a selection on the
        // top row scrolls up one and on the bottom row down one. Example: 12 items, first row 0
        // and selected 7 make it 1, showing rows 1 to 8. The other list methods overwrite this
        // field with their own first row.
        int itemCount = items.length;
        // move the first visible row so the selection stays inside the window
        if (selected <= 0) {
            TouchInput.pendingIndex = 0;
        } else if (selected >= itemCount) {
            TouchInput.pendingIndex = itemCount - rows;
        } else if (selected == TouchInput.pendingIndex) {
            TouchInput.pendingIndex--;
        } else if (selected == TouchInput.pendingIndex + rows - 1) {
            TouchInput.pendingIndex++;
        }
        int first;
        int end = (byte) ((first = TouchInput.pendingIndex) + rows);
        // Clamps the window to the list: a negative first row resets to 0, and a window past the
        // end is pulled back to start at items.length - rows, or at 0 when all items fit.
        if (first < 0) {
            first = 0;
            if (itemCount > rows) {
                end = rows;
            } else {
                end = (byte) itemCount;
            }
            TouchInput.pendingIndex = 0;
        }
        if (end > itemCount) {
            if (itemCount > rows) {
                end = (first = itemCount - rows) + rows;
            } else {
                first = 0;
                end = itemCount;
            }
            TouchInput.pendingIndex = first;
        }
        TouchInput.scrollOffset = boxX + 3;
        TouchInput.pageOffset = boxY + 10;
        TouchInput.itemSpan = boxWidth;
        TouchInput.lineSpan = 30;
        TouchInput.lineOffset = rows * 30;
        for (int i = first; i < end; i++) {
            if (selected == i) {
                // The highlight is one font line tall inside the 30-pixel row.
                UiPainter.getInstance().drawSpliceRect((byte) 10, boxX + 3, boxY + 10 + (i - first) * 30, boxWidth - 6, GameClientConfig.smallFontHeight);
                drawOutlinedText(items[i], boxX + textX, boxY + 10 + (i - first) * 30, 20, -1, 16772608, g);
            } else {
                drawOutlinedText(items[i], boxX + textX, boxY + 10 + (i - first) * 30, 20, -1, 16777215, g);
            }
        }
    }

    public static void drawColorSwatch(int x, int y, short colorValue, Graphics g) {
        // -1 draws an empty 10-pixel outline; any other value passes its low 4 bits and next 4
        // bits to faceRenderer.draw, e.g. 35 gives 3 and 2.
        if (colorValue == -1) {
            g.setColor(8021322);
            g.drawRect(x, y, 10, 10);
        } else {
            GameClientConfig.faceRenderer.draw(g, colorValue & 0xF, colorValue >> 4 & 0xF, x, y, false, false);
        }
    }

    public static void drawColorSwatchAlt(int x, int y, int colorValue, Graphics g) {
        // Same mapping as drawColorSwatch, but -1 draws nothing.
        if (colorValue != -1) {
            GameClientConfig.faceRenderer.draw(g, colorValue & 0xF, colorValue >> 4 & 0xF, x, y, false, false);
        }
    }

    public static void drawMarqueeText(Graphics g, String text, int x, int y, int width, int color, int reserved, int gap) {
        // Each call moves the shared scrollOffset 3 pixels left; once text and gap have passed, it
        // restarts at width. Example: a 100-pixel text and gap 20 give a span of 120, so the
        // offset runs from width down past -120. The style-6 backdrop is drawn before the clip is
        // set, so the window does not limit it; the text is drawn 3 pixels above y.
        if (text == null) {
            return;
        }
        int textWidth;
        int span = (textWidth = TextUtil.stringWidth(text)) + gap;
        // scroll 3 pixels left per call and restart at the right edge once the text has passed
        if ((scrollOffset -= 3) < -span) {
            scrollOffset = width;
        }
        UiPainter.getInstance().drawSpliceRect((byte) 6, x + scrollOffset, y, textWidth, GameClientConfig.smallFontHeight);
        g.setClip(x, y, width, GameClientConfig.smallFontHeight);
        g.setColor(color);
        g.drawString(text, x + scrollOffset, y - 3, 20);
        g.setClip(0, 0, GameClientConfig.screenWidth, GameClientConfig.screenHeight);
    }

    public static final void drawBoxImage(int x, int y, int width, int height, Graphics g) {
        // Draws a 10 by 10 source area as a nine-slice: 4-pixel corners, 4 by 2 and 2 by 4 edges,
        // and a 2 by 2 center tiled in steps of 2. With width 20 there are (12 >> 1) + 1 = 7
        // columns, the last reaching x + 18; edge and corner pieces drawn after the center cover
        // that overflow. A null imgBox is loaded from file on this call without being kept.
        Image box;
        if ((box = GameClientConfig.imgBox) == null) {
            box = TextUtil.loadImage("ui/box.png");
        }
        // 4px corners and edges, the inside tiled with 2px pieces
        for (int col = 0; col < (width - 8 >> 1) + 1; col++) {
            for (int row = 0; row < (height - 8 >> 1) + 1; row++) {
                TextUtil.draw(g, box, 4, 4, 2, 2, 0, x + 4 + (col << 1), y + 4 + (row << 1), GameClientConfig.listRowCount);
                TextUtil.draw(g, box, 0, 4, 4, 2, 0, x, y + 4 + (row << 1), GameClientConfig.listRowCount);
                TextUtil.draw(g, box, 6, 4, 4, 2, 0, x + width - 4, y + 4 + (row << 1), GameClientConfig.listRowCount);
            }
            TextUtil.draw(g, box, 4, 0, 2, 4, 0, x + 4 + (col << 1), y, GameClientConfig.listRowCount);
            TextUtil.draw(g, box, 4, 6, 2, 4, 0, x + 4 + (col << 1), y + height - 4, GameClientConfig.listRowCount);
        }
        TextUtil.draw(g, box, 0, 0, 4, 4, 0, x, y, GameClientConfig.listRowCount);
        TextUtil.draw(g, box, 6, 0, 4, 4, 0, x - 4 + width, y, GameClientConfig.listRowCount);
        TextUtil.draw(g, box, 0, 6, 4, 4, 0, x, y + height - 4, GameClientConfig.listRowCount);
        TextUtil.draw(g, box, 6, 6, 4, 4, 0, x - 4 + width, y + height - 4, GameClientConfig.listRowCount);
    }

    public static String bytesToString(byte[] bs) {
        // Maps each byte straight to a char with no charset decoding; a negative byte
        // sign-extends, so -1 becomes U+FFFF, and only 7-bit ASCII bytes come through unchanged.
        // Null input returns null.
        if (bs == null) {
            return null;
        }
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < bs.length; i++) {
            buffer.append((char) bs[i]);
        }
        return buffer.toString();
    }

    public static void drawCheckerBackground(int x, int y, int width, int height, Graphics g) {
        // Fills the whole screen with a base color, then draws a width by height block at the
        // screen's top-left whose alpha falls by one every two rows.
        g.setColor(5209231);
        g.fillRect(0, 0, GameClientConfig.screenWidth, GameClientConfig.screenHeight);

        byte offset = 0;
        int totalPixels = width * height;
        int[] pixelData = new int[totalPixels];

        for (int row = 0; row < height; row++) {
            // offset becomes 1 on row 0; subtracting offset << 24 from a color with zero alpha
            // wraps the alpha to 255 for rows 0 and 1, 254 for rows 2 and 3, and so on.
            if (row % 2 == 0) {
                ++offset;
            }

            int alphaMask = offset << 24;

            for (int col = 0; col < width; col++) {
                pixelData[row * width + col] = 2637893 - alphaMask;
            }
        }

        g.drawRGB(pixelData, 0, width, 0, 0, width, height, true);
    }
}
