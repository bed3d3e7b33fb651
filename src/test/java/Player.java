import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * A second player on the game stand-in, beside the MIDlet: a plain socket client that writes the
 * client's frames (int body length, short type, body) with the client's own packet buffer.
 */
final class Player {
    private final Socket socket;
    private final DataInputStream in;
    private final DataOutputStream out;
    final DataReader body = new DataReader();
    final DataReader reply = new DataReader();
    int roleId;

    Player(int account) throws IOException {
        this.socket = new Socket("127.0.0.1", Stubs.gamePort);
        this.socket.setSoTimeout(20000);   // a frame that never comes fails the test, as waitFor does
        this.in = new DataInputStream(this.socket.getInputStream());
        this.out = new DataOutputStream(this.socket.getOutputStream());
        this.body.reset();
        this.body.writeInt(account);
        this.body.writeString("player" + account);
        this.send(1);
    }

    void send(int type) throws IOException {
        byte[] b = this.body.toBytes();
        this.out.writeInt(b.length);
        this.out.writeShort(type);
        this.out.write(b);
        this.out.flush();
        this.body.reset();
    }

    /** The next frame of this type (earlier ones are skipped), loaded into reply; twenty seconds at most. */
    DataReader expect(int type) throws IOException {
        while (true) {
            byte[] frame = new byte[this.in.readInt()];
            int got = this.in.readShort() & 0xFFFF;
            this.in.readFully(frame);
            if (got == type) {
                this.reply.load(frame);
                return this.reply;
            }
        }
    }

    /** Creates a role and enters the world with it. */
    Player enter(String name) throws IOException {
        this.body.writeInt(0);
        this.body.writeString(name);
        this.body.writeByte((byte) 0);
        this.body.writeByte((byte) 0);
        this.body.writeByte((byte) 0);
        this.send(16);
        this.expect(16).readByte();
        this.roleId = this.reply.readInt();
        this.body.writeInt(0);
        this.body.writeString("");
        this.body.writeInt(this.roleId);
        this.send(17);
        this.expect(17);
        return this;
    }

    /** Waits for the pushed guild invitation and accepts it. */
    void acceptInvitation() throws IOException {
        this.expect(98).readByte();
        int guild = this.reply.readInt();
        this.reply.readString();
        this.body.writeByte((byte) 1);
        this.body.writeInt(guild);
        this.body.writeInt(this.reply.readInt());
        this.send(98);
    }

    void close() throws IOException {
        this.socket.close();
    }
}
