/**
 * Static game tables: chat prefixes, guild position names, the create-role profession, gender
 * and country tables, and the item colour palette. GameClientConfig reads entries during its own
 * class init, so nothing here may touch GameClientConfig. Texts are stand-ins (the real ones are
 * unknown): professions and genders are the old version's words, the rest short placeholders.
 */
public final class ColorTable {

    /** Only its length is read (GameClientConfig.enabledSlots, itself unused); content unknown. */
    public static final byte[] entries = new byte[0];

    /** Text drawn before a RichText message of each palette 0-10, in GameClientConfig.colorPalette. */
    public static final String[] prefixes = { "", "[1]", "[2]", "[3]", "[4]", "[5]", "[6]", "[7]", "[8]",
            "[9]", "[10]" };

    /** Guild position names, by the position index 0-6 of a member row (0 = leader). */
    public static final String[] positionNames = { "帮主", "职位1", "职位2", "职位3", "职位4", "职位5", "职位6" };

    /** Profession names, one per create-role profession image. */
    public static final String[] jobNames = { "力士", "刺客", "唤雷师", "天师" };

    public static final String[] genderNames = { "男", "女" };

    /** Country names (the create-role "attribute"), with one description line each. */
    public static final String[] attributeNames = { "国家1", "国家2", "国家3" };

    public static final String[] attributeDescriptions = { "国家1介绍", "国家2介绍", "国家3介绍" };

    /** Item text colours by the byte colour index of OptionMenu rows: ColorPalette's 32 values. */
    public static final int[] palette = new int[32];

    static {
        for (byte i = 0; i < 32; i++) {
            palette[i] = ColorPalette.getColor(i);
        }
    }

    private ColorTable() {
    }
}
