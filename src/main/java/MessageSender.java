import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * The socket to the game server. A frame, both ways, is int body length, short type, body; a reply
 * carries its request's type, and the server may also push frames on its own. RefreshThread pumps
 * the socket every 100 ms: queued frames go out, arrived frames wait in the inbox.
 */
public final class MessageSender {
    /** "socket://host:port", set by the login reply or the server list. */
    public static String address;
    public static final byte errorState = -1;
    public byte status = 0;
    public long elapsed;
    private StreamConnection socket;
    private DataInputStream in;
    private DataOutputStream out;
    private Vector outbox = new Vector();
    private Vector inbox = new Vector();

    public MessageSender() throws IOException {
        this.socket = (StreamConnection) Connector.open(address, Connector.READ_WRITE, true);
        this.in = this.socket.openDataInputStream();
        this.out = this.socket.openDataOutputStream();
        new RefreshThread(this);
    }

    /** Queues a frame; false once the connection has failed. */
    public final boolean send(int type, byte[] body) {
        if (this.status == errorState) {
            return false;
        }
        byte[] frame = new byte[body.length + 2];
        frame[0] = (byte) (type >> 8);
        frame[1] = (byte) type;
        System.arraycopy(body, 0, frame, 2, body.length);
        this.outbox.addElement(frame);
        return true;
    }

    /** The next arrived frame as {type (2 bytes), body...}, or null. */
    public final byte[] receive() {
        synchronized (this.inbox) {
            if (this.inbox.isEmpty()) {
                return null;
            }
            byte[] frame = (byte[]) this.inbox.elementAt(0);
            this.inbox.removeElementAt(0);
            return frame;
        }
    }

    static void flush(MessageSender sender) throws IOException {
        while (!sender.outbox.isEmpty()) {
            byte[] frame = (byte[]) sender.outbox.elementAt(0);
            sender.outbox.removeElementAt(0);
            sender.out.writeInt(frame.length - 2);
            sender.out.write(frame);
        }
        sender.out.flush();
        while (sender.in.available() >= 6) {
            byte[] frame = new byte[sender.in.readInt() + 2];
            sender.in.readFully(frame);
            synchronized (sender.inbox) {
                sender.inbox.addElement(frame);
            }
        }
    }

    static MessageSender getData(MessageSender sender) {
        return sender;
    }

    public final void close() {
        try {
            this.socket.close();
        } catch (IOException e) {
        }
    }
}
