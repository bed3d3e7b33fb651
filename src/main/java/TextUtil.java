import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Static helpers: text measuring, wrapping and splitting in GameClientConfig.smallFont, image
 * loading and region drawing, cursors and paging, time, URLs and streams.
 */
public final class TextUtil {

    private TextUtil() {
    }

    /** Width of s in smallFont; 0 for null. */
    public static int stringWidth(String s) {
        return s == null ? 0 : GameClientConfig.smallFont.stringWidth(s);
    }

    /**
     * Cuts s by character into lines of at most w px (a single wider character still makes a
     * line). The lines concatenate back to s; "" gives one empty line and null none.
     */
    public static String[] wrapText(String s, int w) {
        if (s == null) {
            return new String[0];
        }
        Font f = GameClientConfig.smallFont;
        Vector v = new Vector();
        int n = s.length(), a = 0, b;
        do {
            b = a + 1;
            while (b < n && f.substringWidth(s, a, b + 1 - a) <= w) {
                b++;
            }
            v.addElement(s.substring(a, Math.min(b, n)));
            a = b;
        } while (a < n);
        return toArray(v);
    }

    /**
     * Lays text out from (x, y) in lines of w px, lineH apart. Returns {labelTexts,
     * labelPositions, hintTexts, hintPositions} for Cell.setHintLines: one label per wrapped line,
     * and one underlined hint per link that has a colour, found in order after the previous one
     * and cut at its line end. Matching stops at the first link not found, so hint i is always
     * link i and is drawn in colors[i]. Positions are short[]{x, y}.
     */
    public static Vector[] wrapLines(int x, int y, int w, int lineH, String text, String[] links, int[] colors) {
        Vector[] v = { new Vector(), new Vector(), new Vector(), new Vector() };
        String[] lines = wrapText(text, w);
        int n = links == null || colors == null ? 0 : Math.min(links.length, colors.length);
        int k = 0, from = 0, start = 0;
        for (int i = 0; i < lines.length; i++) {
            int end = start + lines[i].length(), ly = y + i * lineH;
            v[0].addElement(lines[i]);
            v[1].addElement(new short[] { (short) x, (short) ly });
            for (int p; k < n; k++) {
                if ((p = text.indexOf(links[k], from)) < 0) {
                    n = k;
                } else if (p < end) {
                    from = p + links[k].length();
                    v[2].addElement(text.substring(p, Math.min(from, end)));
                    v[3].addElement(new short[] { (short) (x + stringWidth(text.substring(start, p))), (short) ly });
                    continue;
                }
                break;
            }
            start = end;
        }
        return v;
    }

    /** One output line per input line; wrapText already returns final lines. */
    public static String[] reflow(String[] lines) {
        return lines;
    }

    /** Splits on the literal sep; null gives null, a string without sep one element. */
    public static String[] split(String s, String sep) {
        if (s == null) {
            return null;
        }
        Vector v = new Vector();
        int a = 0, b;
        while ((b = s.indexOf(sep, a)) >= 0) {
            v.addElement(s.substring(a, b));
            a = b + sep.length();
        }
        v.addElement(s.substring(a));
        return toArray(v);
    }

    /** null gives ""; each real line break becomes the "/r/n" paragraph marker. */
    public static String normalize(String s) {
        StringBuffer b = new StringBuffer();
        for (int i = 0; s != null && i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\n') {
                b.append("/r/n");
            } else if (c != '\r') {
                b.append(c);
            }
        }
        return b.toString();
    }

    /** Drops the "<#...$>" and "</#>" tags of WrappedText markup; "=NN" face codes stay. */
    public static String stripMarkup(String s) {
        StringBuffer b = new StringBuffer();
        for (int i = 0, j; s != null && i < s.length();) {
            if (s.startsWith("</#>", i)) {
                i += 4;
            } else if (s.startsWith("<#", i) && (j = s.indexOf("$>", i)) >= 0) {
                i = j + 2;
            } else {
                b.append(s.charAt(i++));
            }
        }
        return b.toString();
    }

    /** Index of the range r[i] = {first, last} (inclusive) that holds pos; else the last one. */
    public static short findSegment(short[][] r, short pos) {
        return find(r, pos);
    }

    /** Index of the range r[i] = {start, end} (end exclusive) that holds pos; else the last one. */
    public static short findLine(short[][] r, short pos) {
        return find(r, pos + 1);
    }

    private static short find(short[][] r, int pos) {
        short i = 0;
        while (i < r.length - 1 && pos > r[i][1]) {
            i++;
        }
        return i;
    }

    /** Sets a[i] = s, first growing a copy of a when i is past its end. */
    public static String[] setAt(String[] a, int i, String s) {
        if (a == null || i >= a.length) {
            String[] b = new String[i + 1];
            if (a != null) {
                System.arraycopy(a, 0, b, 0, a.length);
            }
            a = b;
        }
        a[i] = s;
        return a;
    }

    public static boolean isBlank(Object o) {
        return o == null || o.toString().trim().length() == 0;
    }

    /** Rows needed for a items in rows of b: 10 items in 4 columns give 3. */
    public static int ceilDiv(int a, int b) {
        return (a + b - 1) / b;
    }

    /** {first, endExclusive} of the page of size page that holds cur, among count entries. */
    public static int[] pageRange(int count, int page, int cur) {
        int first = cur / page * page;
        return new int[] { first, Math.min(first + page, count) };
    }

    /** Up/left (-1/-3) moves back, down/right (-2/-4) forward, wrapping within 0..count-1. */
    public static byte moveCursor(byte cur, byte count, int key) {
        int step = key == -1 || key == -3 ? -1 : key == -2 || key == -4 ? 1 : 0;
        return count <= 0 ? cur : (byte) ((cur + step + count) % count);
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    public static void openUrl(MIDlet midlet, String url) {
        try {
            midlet.platformRequest(url);
        } catch (Exception e) {
            logError("openUrl: " + e);
        }
    }

    /** Loads an image, adding the leading "/" when missing; null when it cannot be loaded. */
    public static Image loadImage(String path) {
        try {
            return Image.createImage(path.startsWith("/") ? path : "/" + path);
        } catch (Exception e) {
            logError("loadImage: " + path);
            return null;
        }
    }

    public static void logError(String msg) {
        System.out.println(msg);
    }

    /** Reads the stream to its end and closes it; null gives null. */
    public static byte[] readStream(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[512];
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** No decoder: the /b and /c resources are hidden and not shipped, so nothing is decoded. */
    public static String decodeBytes(byte[] data, byte[] key, int offset) {
        return "";
    }

    /** drawRegion; a null image or a region leaving the image draws nothing. */
    public static void draw(Graphics g, Image img, int sx, int sy, int w, int h, int trans, int x, int y, int anchor) {
        if (img != null && sx >= 0 && sy >= 0 && sx + w <= img.getWidth() && sy + h <= img.getHeight()) {
            g.drawRegion(img, sx, sy, w, h, trans, x, y, anchor);
        }
    }

    /** Cell (style, variant) of an atlas of w x h frames; value is not used. */
    public static void drawImageFrame(Graphics g, Image img, int style, int variant, int w, int h, int value, int x, int y, int anchor) {
        draw(g, img, style * w, variant * h, w, h, 0, x, y, anchor);
    }

    /** Region at (x, y) TOP|LEFT, mirrored horizontally (fh) and/or vertically (fv). */
    public static void drawFlipped(Graphics g, Image img, int sx, int sy, int w, int h, int x, int y, boolean fh, boolean fv) {
        draw(g, img, sx, sy, w, h, (fh ? 2 : 0) | (fv ? 1 : 0), x, y, 20);
    }

    private static String[] toArray(Vector v) {
        String[] a = new String[v.size()];
        v.copyInto(a);
        return a;
    }
}
