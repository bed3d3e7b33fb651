import java.io.IOException;

/**
 * The in-game controller: the socket to the game server and its packet buffers, the player's
 * data, the page shown (role list or world) and the popups the server drives. Replies come back
 * with their request's type and are dispatched here to the page that handles them.
 */
public final class GameState {
    /** Frame counter of the game loop, read by the blinking and scrolling drawings. */
    public static int tick;
    public static int lastIndex;
    /** The state a popup enters while its request is out. */
    public static final byte waitState = 1;
    /** Pages: the role list, then the world page. */
    public static final int CARDS = 0;
    public static final int DETAIL = 1;
    /** Requests of our own: open the session for the account, enter the world with a role. */
    static final int SESSION = 1;
    static final int ENTER = 17;
    public byte state;
    public int screenId = CARDS;
    public Display2 host;
    public GameScreen2 displayable;
    public MessageSender connection;
    public DataReader reader = new DataReader();
    public DataReader writer = new DataReader();
    public CardScreen cardScreen;
    /** The role in the world, from the world-entry reply. */
    public Card player;
    public boolean hasMessage;
    public String message;
    public Object pendingView;
    public boolean popupActive;
    public ItemList popup;
    private String account;
    private String password;
    private String role;

    public GameState(Display2 host) {
        this.host = host;
        this.displayable = new GameScreen2(this);
        try {
            this.connection = new MessageSender();
        } catch (IOException e) {
            this.transition((byte) -11);
            return;
        }
        this.cardScreen = new CardScreen(this);
        this.writer.reset();
        this.writer.writeInt(Integer.parseInt(GameClientConfig.menuLabels[2]));
        this.writer.writeString(GameClientConfig.menuLabels[0]);
        this.connection.send(SESSION, this.writer.toBytes());
        SlotSelector.reset();
        SlotSelector.init((byte) 0);
        this.cardScreen.sendQuery(false);
        this.cardScreen.setState((byte) -3, (byte) -5);
        this.displayable.start();
    }

    /** Takes the frames that have arrived and hands each to the page that handles its type. */
    final void update() {
        byte[] frame;
        while (this.connection != null && (frame = this.connection.receive()) != null) {
            this.reader.load(frame);
            int type = this.reader.readShort() & 0xFFFF;
            if (type == ENTER) {
                if (this.reader.readByte() == 1) {
                    this.player = Card.read(this.reader);
                    this.screenId = DETAIL;
                } else {
                    this.showMessage(this.reader.readString());
                }
            } else if (this.cardScreen != null) {
                this.cardScreen.onServerResponse(type);
            }
        }
    }

    public final void showMessage(String text) {
        this.message = text;
        this.hasMessage = true;
    }

    public final void changeState(byte state) {
        this.state = state;
    }

    public final void closePopup() {
        this.popupActive = false;
        this.popup = null;
    }

    /** Frees what the role list loaded. */
    public final void reset() {
        Cache.release();
    }

    /** The login data the world entry sends: account id, password and the role picked. */
    public final void showItemInfo(String account, String password, String role) {
        this.account = account;
        this.password = password;
        this.role = role;
        GameClientConfig.lastSelection = Integer.parseInt(role);
    }

    /** DETAIL asks the server to enter the world; its reply shows the world page. */
    public final void showScreen(int id) {
        if (id == DETAIL) {
            this.writer.reset();
            this.writer.writeInt(Integer.parseInt(this.account));
            this.writer.writeString(this.password);
            this.writer.writeInt(Integer.parseInt(this.role));
            this.connection.send(ENTER, this.writer.toBytes());
        } else {
            this.screenId = id;
        }
    }

    /** 16 continues into the world with the role picked; -11 goes back to the login scene. */
    public final void transition(byte to) {
        if (to == 16) {
            this.showItemInfo(GameClientConfig.menuLabels[2], GameClientConfig.menuLabels[1], GameClientConfig.defaultValues[0]);
            this.showScreen(DETAIL);
        } else if (to == -11) {
            this.displayable.stop();
            if (this.connection != null) {
                this.connection.close();
            }
            // The login scene logs in again by itself and shows the server list.
            GameClientConfig.isSystemBusy = true;
            GameScreen login = new GameScreen(this.host);
            SoftkeyBar.getInstance().setListener(login);
            login.show();
        }
    }

    /** Renames a locked role; the reply (303) lets it enter the world. */
    public final void submitInput(String name, int cardId) {
        this.writer.reset();
        this.writer.writeInt(cardId);
        this.writer.writeString(name);
        this.connection.send(303, this.writer.toBytes());
    }
}
