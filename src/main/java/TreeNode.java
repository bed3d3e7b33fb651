/*
 * A node read from a binary stream and later wired to other nodes through the shared GameData
 * registry. load must run first; linkParents then looks up each name in childNames and appends
 * this node to that node's children, creating the Vector on first use.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public final class TreeNode
{
    public String label;
    public String name;
    public short weight;
    public byte depth;
    public byte mode;
    public byte enabled;
    public short code;
    public short[] values;
    public String[] childNames;
    public Vector children;
    private GameData registry;

    public TreeNode(final GameData registry) {
        this.label = LocalizedStrings.lookupString((byte)1, 1754);
        this.weight = 1;
        this.depth = 0;
        this.mode = 0;
        this.enabled = 1;
        this.values = null;
        this.childNames = null;
        this.children = null;
        this.registry = registry;
    }

    public final void linkParents() {
        if (this.childNames == null) {
            return;
        }
        for (int i = 0; i < this.childNames.length; ++i) {
            final TreeNode node;
            // Names the registry cannot find are skipped and repeated names add this node twice,
            // so call this after every node is registered.
            if ((node = this.registry.findNode(this.childNames[i])) != null) {
                if (node.children == null) {
                    node.children = new Vector();
                }
                node.children.addElement(this);
            }
        }
    }

    public final void load(final InputStream inputStream) throws IOException {
        // Names are the decimal text of a 16-bit id, so id 42 becomes "42", matching how
        // childNames are read below.
        this.name = String.valueOf(DataReader.readShort(inputStream));
        this.depth = (byte)inputStream.read();
        this.mode = (byte)inputStream.read();
        this.values = new short[4];
        for (int i = 0; i < this.values.length; ++i) {
            this.values[i] = DataReader.readShort(inputStream);
        }
        // At end of stream read returns -1, and the array allocation then throws
        // NegativeArraySizeException.
        final int read = inputStream.read();
        this.childNames = new String[read];
        for (int j = 0; j < read; ++j) {
            this.childNames[j] = String.valueOf(DataReader.readShort(inputStream));
        }
    }
}
