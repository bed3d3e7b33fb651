import javax.microedition.lcdui.Graphics;

/**
 * One role of the account, as the role list shows it; creation templates are cards too.
 */
public final class Card {
    public int id;
    public String name = "";
    /** Map or title name; the list shows its first three characters. */
    public String title = "";
    public byte job;
    public byte gender;
    public byte attribute;
    public short level;
    /** A locked role must be renamed before it can enter the world. */
    public boolean locked;
    /** Guild data of the role in the world: position (0 leader), guild id (-1 none), name, code,
     * contribution, and money. */
    public byte classIndex;
    public int targetId = -1;
    public String targetName = "";
    public String targetText = "";
    public int targetValue;
    public long timeValue;
    /** The largest packed time (h * 10000 + m * 100 + s) the role may set. */
    public long timeLimit;

    /**
     * Read in the order the game server writes a card: int id, name, title, byte job, gender,
     * attribute, short level, boolean locked.
     */
    static Card read(DataReader reader) {
        Card card = new Card();
        card.id = reader.readInt();
        card.name = reader.readString();
        card.title = reader.readString();
        card.job = reader.readByte();
        card.gender = reader.readByte();
        card.attribute = reader.readByte();
        card.level = reader.readShort();
        card.locked = reader.readBoolean();
        return card;
    }

    /** Draws the role's name and level centred under x, y. */
    public final void draw(Graphics g, int x, int y, int frame, int direction) {
        UiRenderer.drawOutlinedText(this.name, x, y, GameClientConfig.cellHeight, -1, 16777215, g);
        UiRenderer.drawOutlinedText("Lv" + this.level, x, y + GameClientConfig.smallFontHeight, GameClientConfig.cellHeight, -1, 16762624, g);
    }

    public final void release() {
        this.name = null;
        this.title = null;
    }
}
