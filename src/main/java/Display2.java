import javax.microedition.midlet.MIDlet;

/**
 * The engine the MIDlet starts once the splash has shown: it holds the shared text input, loads
 * the saved settings and the UI images, and opens the pre-game canvas on the health advice.
 */
public final class Display2 {
    public static TextInput textInput;
    public MIDlet application;
    private GameScreen screen;

    public Display2() {
        this.application = GameMIDlet.getInstance();
        textInput = new TextInput();
        // Settings point the login server and the gateway the client falls back to at other
        // hosts; without them the code's own addresses stay.
        String host = System.getProperty("login.server");
        if (host != null) {
            GameClientConfig.loginServerAddress = host;
        }
        host = System.getProperty("login.gateway");
        if (host != null) {
            GameClientConfig.serverAddresses[GameClientConfig.gatewayIndex] = host;
        }
        GameScreen.loadSettings();
        GameClientConfig.loadUiImages();
        GameClientConfig.loadQuickMenuImages();
        GameClientConfig.computeFrameSize();
        this.screen = new GameScreen(this);
        this.screen.setScreen((byte) -11, (byte) -9);
        SoftkeyBar.getInstance().initLayout();
        SoftkeyBar.getInstance().setListener(this.screen);
        this.screen.show();
    }

    public final void quit() {
        GameMIDlet.getInstance().shutdown();
    }

    /**
     * Called by the pre-game canvas once a server is picked and the login side is released.
     */
    public final void startGame() {
        new GameState(this);
    }
}
