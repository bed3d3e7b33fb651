import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Static pool of loaded resources, shared by key.
 */
public final class Cache {
    private static Hashtable pool = new Hashtable();

    /**
     * The image with this id (kind 0: /image/<key>.png) as a one-cell Bitmap, loaded once and
     * kept; null when the client has no such image.
     */
    public static Object load(byte kind, String key, boolean shared) {
        Object held = pool.get(key);
        if (held == null) {
            Image image = TextUtil.loadImage("/image/" + key + ".png");
            if (image == null) {
                return null;
            }
            held = new Bitmap(image, image.getWidth(), image.getHeight());
            pool.put(key, held);
        }
        return held;
    }

    /**
     * Frees everything the pool holds.
     */
    public static void release() {
        pool.clear();
    }

    /**
     * A request of the recharge page is out and its reply has not come: the canvas draws the
     * waiting indicator (GameScreen2.rechargePaint) and ignores the page's keys but back.
     */
    public static boolean waiting;
    /** The frame the waiting indicator started on, so its animation starts from its first phase. */
    public static int waitStart;

    /** Starts the waiting indicator over; it shows while waiting is set. */
    public static void showWaiting() {
        waitStart = GameState.tick;
    }
}
