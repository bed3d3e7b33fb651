/*
 * A single background thread sends framed binary requests over HTTP and hands each reply to a
 * static listener. The first enqueue stores its body, taken from listener.nextRequest, and wakes
 * the thread. Later enqueues go into two parallel Vectors. Under the object lock, run connects,
 * writes a two-byte length, the type byte and the body, reads a length-prefixed reply and passes
 * it on, then takes the next queued pair or waits. checkTimeout counts polls while a request is
 * active and, once, switches mode and restarts on a fresh instance. The same connection methods
 * also serve one-off exchanges run directly by other code.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class HttpWorker implements Runnable {
    private Thread worker;
    private boolean running;
    private HttpConnection connection;
    private DataInputStream input;
    private DataOutputStream output;
    /**
     * Static, so it outlives the instance that checkTimeout replaces; stop clears it.
     */
    private static ResponseListener listener;
    /**
     * Type of the request in progress; being static, the restart in checkTimeout can enqueue it
     * again on the new instance.
     */
    private static byte requestType;
    private byte[] pendingRequest;
    /**
     * Counts requests accepted but not yet handled, including the one in pendingRequest; run
     * decrements it after each exchange.
     */
    private int queuedCount;
    /**
     * Set to 1 by beginRequest while a request is active and 0 otherwise; checkTimeout counts
     * polls only at 1.
     */
    private volatile byte connectionState;
    /**
     * Number of checkTimeout calls in state 1 before a timeout; run's first I/O failure sets
     * pollCount to this value so the next check times out at once.
     */
    private static int timeoutPolls = 1200;
    private int pollCount;
    private boolean retryOnFail;
    /**
     * Parallel queues: requestQueue holds types as decimal strings and bodyQueue holds the
     * matching bodies at the same index.
     */
    private Vector requestQueue;
    private Vector bodyQueue;
    private static HttpWorker instance;
    /**
     * Set on an I/O failure; checkTimeout reports it as true once and then clears it.
     */
    private boolean failed;
    public boolean connectionLost;
    private boolean stopped;
    /**
     * Counts the first I/O failure in run; after it, later failures mark the worker failed instead
     * of forcing a timeout.
     */
    private byte retryCount;

    private HttpWorker() {
        this.worker = null;
        this.running = true;
        this.connection = null;
        this.input = null;
        this.output = null;
        this.pendingRequest = null;
        this.queuedCount = 0;
        this.connectionState = 0;
        this.retryOnFail = true;
        this.requestQueue = new Vector();
        this.bodyQueue = new Vector();
        this.failed = false;
        this.connectionLost = false;
        this.stopped = false;
        this.retryCount = 0;
        // The thread is created here but runs only after start.
        this.worker = new Thread(this);
    }

    public static void setListener(ResponseListener responseListener) {
        listener = responseListener;
    }

    public static final HttpWorker getInstance() {
        if (instance == null) {
            instance = new HttpWorker();
        }
        return instance;
    }

    /**
     * Call this once per instance, since Thread.start throws IllegalThreadStateException on a
     * second call.
     */
    public final void start() {
        this.running = true;
        this.worker.start();
    }

    public final void stop() {
        // running is cleared before the notify, so the woken thread sees false after its wait and
        // leaves the loop once its finally block has run.
        this.running = false;
        synchronized (this) {
            notify();
        }
        // Dropping the singleton and the static state makes the next getInstance build a fresh
        // worker.
        instance = null;
        listener = null;
        this.worker = null;
        requestType = 0;
    }

    /**
     * Returns when enqueue or stop notifies, or on an interrupt; callers then recheck their own
     * loop condition.
     */
    private void waitForWork() {
        synchronized (this) {
            try {
                wait();
            } catch (InterruptedException e) {
            }
        }
    }

    // Mode 0 goes through a gateway host and names the real host in X-Online-Host
    public final boolean connect() {
        // Always a POST. The URL is the protocol, then either the selected gateway address or the
        // login server address, then the servlet path.
        return openConnection(GameClientConfig.screenMode == 0 ? new StringBuffer(String.valueOf(GameClientConfig.serverProtocol)).append(GameClientConfig.serverAddresses[GameClientConfig.gatewayIndex]).append(GameClientConfig.loginServletPath).toString() : new StringBuffer(String.valueOf(GameClientConfig.serverProtocol)).append(GameClientConfig.loginServerAddress).append(GameClientConfig.loginServletPath).toString(), (byte) 1, GameClientConfig.screenMode == 0, GameClientConfig.loginServerAddress);
    }

    /**
     * Any open connection is closed first. If Connector.open or a header setter throws
     * IOException, this returns false with connection null. Method 0 means GET and 1 means POST;
     * any other value keeps the connection's default. Mode 3 is Connector.READ_WRITE.
     */
    public final boolean openConnection(String url, byte method, boolean viaGateway, String onlineHost) {
        boolean opened = true;
        if (this.connection != null) {
            closeConnection();
        }
        try {
            this.connection = (HttpConnection) Connector.open(url, 3);
            if (viaGateway) {
                this.connection.setRequestProperty("X-Online-Host", onlineHost);
                this.connection.setRequestProperty("Accept", "*/*");
            }
            if (method == 0) {
                this.connection.setRequestMethod("GET");
            } else if (method == 1) {
                this.connection.setRequestMethod("POST");
            }
        } catch (IOException e) {
            this.connection = null;
            opened = false;
        }
        return opened;
    }

    public final String getRedirectLocation() {
        if (this.connection == null) {
            return null;
        }
        try {
            // Only a 302 yields a target. The header is tried in lower case, then capitalised; any
            // other code or an IOException gives null.
            if (this.connection.getResponseCode() != 302) {
                return null;
            }
            String headerField = this.connection.getHeaderField("location");
            return headerField == null ? this.connection.getHeaderField("Location") : headerField;
        } catch (IOException e) {
            return null;
        }
    }

    public final void setRetry(boolean retry) {
        // Resets the poll counter and the limit as well, so each call starts a fresh timeout
        // window.
        this.pollCount = 0;
        timeoutPolls = 1200;
        this.retryOnFail = retry;
    }

    public final boolean isConnectionLost() {
        return this.connectionLost;
    }

    public final boolean isOnline() {
        return false;
    }

    /**
     * After a failure, returns true once and clears the flag. While a request is active, polls
     * count up to the limit. Then, if retry is on, it flips the mode, saves the settings and starts a
     * new worker for the same type with retry off, so this happens only once.
     */
    public final boolean checkTimeout() {
        if (this.failed) {
            this.failed = false;
            return true;
        } else if (this.connectionState != 1) {
            return false;
        } else {
            if (this.pollCount < timeoutPolls) {
                this.pollCount++;
                return false;
            } else if (this.retryOnFail) {
                // Switch connection mode once and resend the current request on a fresh worker
                GameClientConfig.screenMode = (byte) (GameClientConfig.screenMode == 0 ? 1 : 0);
                GameScreen.saveSettings();
                // This worker's thread ends once it is free, rather than waiting on forever.
                this.running = false;
                // The interrupt ends a pending wait in waitForWork, letting the old thread see
                // running false.
                this.worker.interrupt();
                instance = null;
                // instance was just cleared, so getInstance builds a new worker. Its run checks
                // queuedCount under the lock, so the enqueue below is not lost even if the thread
                // has not yet reached its wait.
                getInstance().start();
                // The static requestType is enqueued again, with a new body from the listener's
                // nextRequest.
                instance.enqueue(requestType);
                instance.setRetry(false);
                return false;
            } else {
                return true;
            }
        }
    }

    public final void beginRequest() {
        this.connectionState = 1;
        this.pollCount = 0;
    }

    public final void endRequest() {
        this.connectionState = 0;
    }

    public final void enqueue(byte type) {
        // The first request goes straight to pendingRequest and wakes the thread; while one is
        // outstanding, later ones queue in order. Example: three calls in a row leave queuedCount
        // 3, one pending body and two queued pairs. A null listener throws NullPointerException
        // here, so setListener must come first.
        if (this.queuedCount == 0) {
            this.queuedCount++;
            requestType = type;
            this.pendingRequest = listener.nextRequest();
            synchronized (this) {
                notify();
            }
            return;
        }
        this.queuedCount++;
        this.requestQueue.addElement(Integer.toString(type));
        this.bodyQueue.addElement(listener.nextRequest());
    }

    /**
     * Needs an open connection. The frame is a big-endian short holding the body length plus one
     * for the type byte, then the type, then the body. Example: a 4-byte body goes out as length
     * 5, the type, then 4 bytes. The length is cast to short, so a body over 32766 bytes does not
     * fit.
     */
    public final boolean sendRequest(byte type, byte[] body) {
        try {
            if (this.output != null) {
                this.output.close();
                this.output = null;
            }
            this.output = this.connection.openDataOutputStream();
            this.output.writeShort((short) (body.length + 1));
            this.output.writeByte(type);
            this.output.write(body);
            this.output.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * On IOException it sets failed and connectionLost, so the next checkTimeout returns true, and
     * it returns null.
     */
    public final byte[] readResponse() {
        try {
            if (this.input != null) {
                this.input.close();
                this.input = null;
            }
            this.input = this.connection.openDataInputStream();
            return readBody();
        } catch (IOException e) {
            this.failed = true;
            this.connectionLost = true;
            return null;
        }
    }

    private byte[] readBody() throws IOException {
        // Reads a two-byte length and then exactly that many bytes; readFully throws EOFException
        // if the stream ends early. A length of zero gives an empty array.
        short length = this.input.readShort();
        if (length < 0) {
            throw new IOException("Invalid response length");
        }
        byte[] response = new byte[length];
        this.input.readFully(response, 0, response.length);
        return response;
    }

    public final void closeConnection() {
        // Closes input, then output, then the connection, nulling each. If any close throws, the
        // steps after it are skipped and the exception is swallowed.
        try {
            if (this.input != null) {
                this.input.close();
                this.input = null;
            }
            if (this.output != null) {
                this.output.close();
                this.output = null;
            }
            if (this.connection == null) {
                return;
            }
            this.connection.close();
            this.connection = null;
        } catch (IOException e) {
        }
    }

    public final void run() {
        // Started with nothing queued, it waits for the first enqueue. The check holds the lock,
        // so an enqueue's notify cannot fall between the check and the wait.
        synchronized (this) {
            if (this.queuedCount == 0) {
                waitForWork();
            }
        }
        while (this.running) {
            try {
                synchronized (this) {
                    // Each cycle marks the request active, so checkTimeout counts from zero for
                    // it.
                    beginRequest();
                    byte[] requestBody = this.pendingRequest;
                    // If connect fails nothing is sent, but the request still counts as handled
                    // below.
                    if (connect()) {
                        try {
                            this.output = this.connection.openDataOutputStream();
                            // Same framing as sendRequest, with the current type.
                            this.output.writeShort((short) (requestBody.length + 1));
                            this.output.writeByte(requestType);
                            this.output.write(requestBody);
                            this.input = this.connection.openDataInputStream();
                            byte[] response = readBody();
                            // After stop the listener is null, and the reply is dropped.
                            if (listener != null) {
                                listener.onResponse(response);
                            }
                            // Marks the request finished, so checkTimeout stops counting.
                            this.connectionState = 0;
                            if (GameClientConfig.isConnected) {
                                GameClientConfig.isConnected = false;
                            }
                        } catch (IOException e) {
                            // The first failure pushes pollCount to the limit, so the next
                            // checkTimeout triggers the mode switch if retry is on. Later failures
                            // mark the worker failed and the connection lost.
                            if (this.retryCount == 0) {
                                this.pollCount = timeoutPolls;
                                this.retryCount = (byte) (this.retryCount + 1);
                                closeConnection();
                            } else {
                                this.failed = true;
                                this.connectionLost = true;
                            }
                            e.printStackTrace();
                        }
                    }
                    // Counts down the request just handled, whatever its outcome.
                    if (this.queuedCount > 0) {
                        this.queuedCount--;
                    }
                    // With nothing queued the thread waits; the next enqueue then sees queuedCount
                    // 0 and fills pendingRequest directly.
                    if (this.requestQueue.size() == 0) {
                        if (this.running) {
                            waitForWork();
                        }
                    } else if (this.failed) {
                        // After a failure the whole backlog is dropped and the counters are reset,
                        // so the next enqueue starts a fresh cycle.
                        requestType = 0;
                        this.pendingRequest = null;
                        this.queuedCount = 0;
                        this.requestQueue.removeAllElements();
                        this.bodyQueue.removeAllElements();
                        if (this.running) {
                            waitForWork();
                        }
                    } else {
                        // Otherwise the oldest queued pair becomes the current request, and the
                        // loop runs again without waiting.
                        requestType = (byte) Integer.parseInt((String) this.requestQueue.elementAt(0));
                        this.pendingRequest = (byte[]) this.bodyQueue.elementAt(0);
                        this.requestQueue.removeElementAt(0);
                        this.bodyQueue.removeElementAt(0);
                    }
                }
            } catch (Exception e) {
                // Any other exception, such as a null body, marks the worker failed. The finally
                // block closes the connection after every cycle, so each request opens its own.
                this.failed = true;
                e.printStackTrace();
            } finally {
                closeConnection();
            }
        }
    }
}
