import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * With the login stand-in stopped, a login request fails (and its one retry through the
 * gateway, which the settings point at the same dead port): the network error screen shows, and
 * the fallback has switched the network mode to the gateway. The login scene's HTTP worker
 * itself: a request after a failure that dropped the queue is sent, and so is a request enqueued
 * as a new worker starts (the retry's own steps).
 */
public class NetworkErrorTest {
    private static String server;

    @BeforeClass
    public static void startWithTheServerStopped() throws Exception {
        Stubs.start();
        Stubs.stop();
        Emulator.startToLogin();
        server = GameClientConfig.loginServerAddress;
    }

    /** The scene's listener, server and mode again after a worker of the test's own. */
    @After
    public void theScenesWorkerAgain() throws Exception {
        HttpWorker.setListener(Emulator.scene());
        GameClientConfig.loginServerAddress = server;
        GameClientConfig.screenMode = 1;
    }

    @Test
    public void stoppedServerShowsTheNetworkErrorScreen() throws Exception {
        Emulator.press(Emulator.SOFT_LEFT);
        // setScreen sets screenId before the screen's text.
        Emulator.waitFor("the network error screen", () -> Emulator.screenId() == -4
                && !"".equals(Emulator.get(Emulator.screen(), "loadingText")));
        assertEquals(0, GameClientConfig.screenMode);
        // String 1477 of the string files (Language14.str's entry 77).
        assertEquals("s1477", Emulator.get(Emulator.screen(), "loadingText"));
    }

    private static final Vector replies = new Vector();

    /** A worker of its own (not the scene's), answering the corp lookup (24) into replies. */
    private static HttpWorker worker(String server) throws Exception {
        GameClientConfig.screenMode = 1;
        GameClientConfig.loginServerAddress = server;
        replies.removeAllElements();
        HttpWorker.setListener(new ResponseListener() {
            public void onResponse(byte[] data) {
                replies.addElement(new Byte(data[0]));
            }

            public byte[] nextRequest() {
                return new byte[0];
            }
        });
        java.lang.reflect.Constructor c = HttpWorker.class.getDeclaredConstructor();
        c.setAccessible(true);
        return (HttpWorker) c.newInstance();
    }

    private static Thread.State state(HttpWorker worker) throws Exception {
        return ((Thread) Emulator.get(worker, "worker")).getState();
    }

    @Test
    public void aRequestAfterAFailureThatDroppedTheQueueIsSent() throws Exception {
        HttpWorker worker = worker("127.0.0.1:" + Stubs.freePort());
        worker.start();
        Emulator.waitFor("the worker waiting", () -> state(worker) == Thread.State.WAITING);
        // Three at once: the first and second fail (the second marks the failure), the third is
        // dropped.
        synchronized (worker) {
            worker.enqueue((byte) 24);
            worker.enqueue((byte) 24);
            worker.enqueue((byte) 24);
        }
        Emulator.waitFor("the failure", () -> worker.connectionLost && state(worker) == Thread.State.WAITING);
        Stubs.start();
        GameClientConfig.loginServerAddress = "127.0.0.1:" + Stubs.port;
        worker.enqueue((byte) 24);
        Emulator.waitFor("the reply", () -> replies.size() == 1);
        Stubs.stop();
    }

    @Test
    public void aRequestEnqueuedAsTheWorkerStartsIsSent() throws Exception {
        Stubs.start();
        HttpWorker worker = worker("127.0.0.1:" + Stubs.port);
        // The worker is held before its wait until the request is in.
        synchronized (worker) {
            worker.start();
            Emulator.waitFor("the worker started", () -> state(worker) == Thread.State.BLOCKED);
            worker.enqueue((byte) 24);
        }
        Emulator.waitFor("the reply", () -> replies.size() == 1);
        assertEquals(new Byte((byte) 24), replies.elementAt(0));
        Stubs.stop();
    }
}
