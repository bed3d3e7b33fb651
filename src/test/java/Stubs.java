import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Runs the stand-in servers of stubs/ on free ports of this machine and points the client at
 * them.
 */
final class Stubs {
    static int port;
    static int gamePort;
    private static Process login;
    private static Process game;

    private Stubs() {
    }

    static int freePort() throws Exception {
        ServerSocket s = new ServerSocket(0);
        int p = s.getLocalPort();
        s.close();
        return p;
    }

    /**
     * Extra arguments are added after the port. Output and errors both go to target/<name>.log. Up
     * to 100 connects, 50 ms apart (about 5 s), wait for the port to listen; the process is
     * returned either way.
     */
    private static Process run(String name, int port, String... more) throws Exception {
        String[] args = {"python3", "stubs/" + name + ".py", "--port", String.valueOf(port)};
        ProcessBuilder pb = new ProcessBuilder(args);
        for (int i = 0; i < more.length; i++) {
            pb.command().add(more[i]);
        }
        pb.redirectErrorStream(true).redirectOutput(new File("target/" + name + ".log"));
        Process process = pb.start();
        for (int i = 0; i < 100; i++) {
            try {
                new Socket("127.0.0.1", port).close();
                break;
            } catch (Exception e) {
                Thread.sleep(50);
            }
        }
        return process;
    }

    static void start() throws Exception {
        port = freePort();
        gamePort = freePort();
        game = run("game_server", gamePort);
        login = run("login_server", port, "--game-host", "127.0.0.1:" + gamePort);
        System.setProperty("login.server", "127.0.0.1:" + port);
        System.setProperty("login.gateway", "127.0.0.1:" + port);
        Runtime.getRuntime().addShutdownHook(new Thread(Stubs::stop));
    }

    /**
     * Testing login alone is enough: start() sets game before login, so a set login means game is
     * set too.
     */
    static void stop() {
        if (login != null) {
            login.destroy();
            game.destroy();
        }
    }
}
