/**
 * Packet holder that starts with sequence -1, not ready and no payload, with the inherited quality
 * set to 4.
 */
public final class PacketData extends Equipment {
    public short seqNo;   // -1
    public boolean ready; // false
    public byte[] payload; // null

    public PacketData() {
        this.seqNo = -1;
        this.ready = false;
        this.payload = null;
        super.quality = 4;
    }
}
