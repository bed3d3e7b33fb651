import java.util.Hashtable;

/**
 * Static pool of loaded resources, shared by key.
 */
public final class Cache {
    private static Hashtable pool = new Hashtable();

    /**
     * Frees everything the pool holds.
     */
    public static void release() {
        pool.clear();
    }
}
