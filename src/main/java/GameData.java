import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * A skill tree: its nodes in file order and by name. Read from /data/tree/<id>.bin: a byte
 * count, then that many TreeNode records.
 */
public final class GameData {
    public TreeNode[] nodes;
    public Hashtable nodeMap = new Hashtable();

    public GameData(int id) throws IOException {
        InputStream in = GameData.class.getResourceAsStream("/data/tree/" + id + ".bin");
        this.nodes = new TreeNode[new DataInputStream(in).readByte()];
        for (int i = 0; i < this.nodes.length; i++) {
            (this.nodes[i] = new TreeNode(this)).load(in);
            this.nodeMap.put(this.nodes[i].name, this.nodes[i]);
        }
        in.close();
        for (int i = 0; i < this.nodes.length; i++) {
            this.nodes[i].linkParents();
        }
    }

    public final TreeNode findNode(String name) {
        return (TreeNode) this.nodeMap.get(name);
    }
}
