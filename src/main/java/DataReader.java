import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The packet buffer of both transports: a request body is written into it, and a reply body is
 * loaded into it and read back field by field. Big-endian, strings as writeUTF; a read past the
 * end of the body throws a RuntimeException.
 */
public final class DataReader {
    private ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private DataOutputStream out = new DataOutputStream(bytes);
    private DataInputStream in;

    public final void reset() {
        bytes.reset();
    }

    public final byte[] toBytes() {
        return bytes.toByteArray();
    }

    public final void writeByte(byte v) {
        try { out.writeByte(v); } catch (IOException e) { throw new RuntimeException(e.toString()); }
    }

    public final void writeShort(short v) {
        try { out.writeShort(v); } catch (IOException e) { throw new RuntimeException(e.toString()); }
    }

    public final void writeInt(int v) {
        try { out.writeInt(v); } catch (IOException e) { throw new RuntimeException(e.toString()); }
    }

    public final void writeBoolean(boolean v) {
        try { out.writeBoolean(v); } catch (IOException e) { throw new RuntimeException(e.toString()); }
    }

    public final void writeString(String v) {
        try { out.writeUTF(v == null ? "" : v); } catch (IOException e) { throw new RuntimeException(e.toString()); }
    }

    public final void load(byte[] data) {
        in = new DataInputStream(new ByteArrayInputStream(data));
    }

    public final byte readByte() {
        try { return in.readByte(); } catch (IOException e) { throw new RuntimeException(e.toString()); }
    }

    public final int readValue() {
        return readByte() & 0xFF;
    }

    public final boolean readBoolean() {
        return readByte() != 0;
    }

    public final short readShort() {
        try { return in.readShort(); } catch (IOException e) { throw new RuntimeException(e.toString()); }
    }

    /** A big-endian short from the stream, as DataInputStream reads it. */
    public static short readShort(InputStream in) throws IOException {
        return new DataInputStream(in).readShort();
    }

    public final int readInt() {
        try { return in.readInt(); } catch (IOException e) { throw new RuntimeException(e.toString()); }
    }

    public final long readLong() {
        try { return in.readLong(); } catch (IOException e) { throw new RuntimeException(e.toString()); }
    }

    public final String readString() {
        try { return in.readUTF(); } catch (IOException e) { throw new RuntimeException(e.toString()); }
    }

    /** Skips one string field. */
    public final void skip() {
        readString();
    }
}
