import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Runs stubs/login_server.py on a free port of this machine and points the client at it.
 */
final class LoginStub {
    static int port;
    private static Process process;

    private LoginStub() {
    }

    static int freePort() throws Exception {
        ServerSocket s = new ServerSocket(0);
        int p = s.getLocalPort();
        s.close();
        return p;
    }

    static void start() throws Exception {
        port = freePort();
        ProcessBuilder pb = new ProcessBuilder("python3", "stubs/login_server.py", "--port", String.valueOf(port),
                "--game-host", "127.0.0.1:" + freePort());
        pb.redirectErrorStream(true).redirectOutput(new File("target/login_server.log"));
        process = pb.start();
        for (int i = 0; i < 100; i++) {
            try {
                new Socket("127.0.0.1", port).close();
                break;
            } catch (Exception e) {
                Thread.sleep(50);
            }
        }
        System.setProperty("login.server", "127.0.0.1:" + port);
        System.setProperty("login.gateway", "127.0.0.1:" + port);
        Runtime.getRuntime().addShutdownHook(new Thread(LoginStub::stop));
    }

    static void stop() {
        if (process != null) {
            process.destroy();
        }
    }
}
