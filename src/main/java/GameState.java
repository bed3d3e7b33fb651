/**
 * The in-game controller: the socket to the game server, the packet buffers, the player's data and
 * the screens and popups the server drives.
 */
public final class GameState {
    /** Frame counter of the game loop, read by the blinking and scrolling drawings. */
    public static int tick;
    public static int lastIndex;
    /** The state a popup enters while its request is out. */
    public static final byte waitState = 1;
    public byte state;
    public MessageSender requests;
    public DataReader packet = new DataReader();
    public boolean popupActive;
    public ItemList popup;

    public final void changeState(byte state) {
        this.state = state;
    }

    public final void closePopup() {
        this.popupActive = false;
        this.popup = null;
    }
}
