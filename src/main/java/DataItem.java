/**
 * Holds a raw byte buffer and a payload derived from it; execute drops both.
 */
public final class DataItem extends Task
{
    private byte[] data;
    public byte mode;
    public byte state;
    public String label;
    public byte[] payload;
    public short width;
    public short height;
    /** A guild skill: id, name, level learnt, maximum level and icon id. */
    public short id;
    public String name;
    public byte level;
    public byte maxLevel;
    public short iconId;

    public DataItem() {
        this.data = null;
        this.mode = 3;
        this.state = 0;
        this.payload = null;
        // status is inherited and starts at 12.
        this.status = 12;
    }

    public final void setData(final byte[] data) {
        this.data = data;
        this.payload = null;
        if (this.data != null) {
            // A first byte of 4 or less, which includes every negative byte, gives a one-byte
            // payload holding just that byte; otherwise payload shares data's array. An empty
            // array throws here.
            if (this.data[0] <= 4) {
                (this.payload = new byte[1])[0] = this.data[0];
                return;
            }
            this.payload = this.data;
        }
    }

    public final void execute() {
        this.payload = null;
        this.data = null;
    }
}
