/**
 * An ItemInfo of type 4 that holds a sequence number (initially -1), a compression flag and
 * payload bytes.
 */
public final class PacketHeader extends ItemInfo {
    public short sequence = -1;
    public boolean compressed = false;
    public byte[] payload = null;

    public PacketHeader() {
        this.type = 4;
    }
}
