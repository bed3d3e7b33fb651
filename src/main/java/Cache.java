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
}
