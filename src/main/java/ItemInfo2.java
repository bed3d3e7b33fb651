/*
 * Holds one item's attributes as public fields, with localized category and size name tables
 * loaded when the class loads. describe builds a display label from the category name, the item
 * name and the level. countFilled counts the slotTypes entries that are not -1.
 */
import java.util.Hashtable;

public final class ItemInfo2 {
    /**
     * describe indexes this five-entry table with type, so type must lie in 0..4.
     */
    public static final String[] categoryNames = new String[] {
            LocalizedStrings.lookupString((byte) 1, 178),
            LocalizedStrings.lookupString((byte) 1, 179),
            LocalizedStrings.lookupString((byte) 1, 180),
            LocalizedStrings.lookupString((byte) 1, 181),
            LocalizedStrings.lookupString((byte) 1, 182)
    };

    public static final String[] sizeNames = new String[] {
            LocalizedStrings.lookupString((byte) 1, 183),
            LocalizedStrings.lookupString((byte) 1, 184),
            LocalizedStrings.lookupString((byte) 1, 185),
            LocalizedStrings.lookupString((byte) 1, 186)
    };

    public byte mode;
    public short width;
    public int slotIndex;
    public byte rank;
    public String name;
    public byte type;
    public byte level;
    public byte tier;
    public int cost;
    public short weight;
    public int atk;
    public int def;
    public byte extra;
    public byte stack;
    public byte flagA;
    public byte flagB;
    public byte count;
    public String[] names;
    public byte[] slotTypes;
    public short[] values;
    public byte[] extraBytes;
    public short[] extraShorts;
    /**
     * Static, so every instance shares this one table.
     */
    public static Hashtable registry = new Hashtable();
    public boolean enabled;
    public boolean locked;
    public byte[] ids;

    public ItemInfo2() {
        this.rank = 0;
        this.name = LocalizedStrings.lookupString((byte) 1, 187);
        this.type = 0;
        this.extra = 0;
        this.stack = 1;
        this.names = null;
        this.slotTypes = null;
        this.values = null;
        this.extraBytes = null;
        this.extraShorts = null;
        this.enabled = false;
        this.locked = false;
        this.slotIndex = -1;
        this.ids = new byte[2];
        this.enabled = false;
        this.locked = false;
    }

    /**
     * A size of zero or less returns at once, leaving the arrays as they were (null after
     * construction). values takes its length from count rather than size, so count should be set
     * first.
     */
    public final void allocate(byte size) {
        if (size <= 0) {
            return;
        }

        this.names = new String[size];
        this.slotTypes = new byte[size];
        this.values = new short[this.count];
        this.extraBytes = new byte[size];
        this.extraShorts = new short[size];
    }

    /**
     * For example, category name "A", name "Sword" and level 2 give "ASword(+2)". A level of 0 or
     * below adds no suffix.
     */
    public final String describe() {
        String result = new StringBuffer(String.valueOf(categoryNames[this.type])).append(this.name).toString();

        if (this.level > 0) {
            result = new StringBuffer(String.valueOf(result))
                    .append("(+")
                    .append(this.level)
                    .append(")")
                    .toString();
        }

        return result;
    }

    /**
     * Returns 0 when slotTypes is null; each entry equal to -1 counts as empty.
     */
    public final byte countFilled() {
        byte count = 0;

        if (this.slotTypes != null) {
            for (byte i = 0; i < this.slotTypes.length; i++) {
                if (this.slotTypes[i] != -1) {
                    count++;
                }
            }
        }

        return count;
    }
}
