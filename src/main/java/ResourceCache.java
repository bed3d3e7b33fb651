/*
 * Groups resource arrays with a lookup Hashtable; clearAll needs table to be non-null, empties it,
 * drops every array and leaves version unchanged.
 */
import java.util.Hashtable;

public final class ResourceCache {

    public String[] names;

    public byte version;

    public byte[] flags;

    public byte[] data;

    public short[] offsets;

    public short[][] tiles;

    public short[] sizes;

    public Hashtable table;

    // 清空数据表，释放所有资源
    public final void clearAll() {
        this.table.clear();
        this.names = null;
        this.flags = null;
        this.data = null;
        this.offsets = null;
        this.tiles = null;
        this.sizes = null;
    }
}
