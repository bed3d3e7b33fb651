/*
 * Holds the client's global mutable state as static fields: server endpoint strings, session and
 * UI flags, layout coordinates that depend on the screen size, colour tables, localized menu texts
 * and shared Image references. Class loading runs the initialisers in the order they appear, and
 * many of them look up strings through LocalizedStrings or read ColorTable and GameScreen2, so
 * those classes must work before this one is first touched. setScreenSize must run with the real
 * screen size before any layout field, or any TouchInput rectangle it fills, is read. loadUiImages
 * and loadQuickMenuImages fill the image fields, and computeFrameSize needs imgFace[0] from
 * loadUiImages. setSlotEnabled keeps slotEnabled and the status text in menuTexts in step.
 */
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class GameClientConfig {
    // --- Server configuration ---
    static boolean useDevServer = true;

    public static boolean isBusy = false;
    public static boolean isOffline = false;
    public static boolean isDebugMode = false;
    /**
     * The length comes from ColorTable.entries at class load, and every element starts false.
     */
    public static boolean[] enabledSlots = new boolean[ColorTable.entries.length];
    static boolean isPaused = false;
    public static boolean isMuted = false;
    public static int loginState = 0;
    public static String clientBuildDate = "2009-04-07-00";
    public static boolean isConnected = false;
    public static boolean isLoading = false;
    public static byte platformType = 0;
    public static boolean isFullScreen = false;
    public static String serverProtocol = "http://";
    /**
     * Resolved once at class load from localized string table 1, entry 136; later changes to that
     * table do not reach this field.
     */
    public static String serverBaseUrl = LocalizedStrings.lookupString((byte) 1, 136);
    public static boolean isPrimaryLayout = true;
    /**
     * useDevServer is not a compile-time constant, so this final field is computed when the class
     * loads, from whatever useDevServer holds then.
     */
    static final String serverHost = useDevServer ? "www.site-one.example" : "www.site-two.example";
    public static byte screenMode = 1;
    /**
     * Font.getFont(0, 0, 8) asks MIDP for the system face, plain style and large size; mediumFont
     * asks for the same font, so the two heights read below are equal.
     */
    public static final Font smallFont = Font.getFont(0, 0, 8);
    public static final Font mediumFont = Font.getFont(0, 0, 8);
    public static String loginServletPath = "/LoginServer1_01_05_clone/PowerServlet";
    public static String testServerAddress = "203.0.113.7:8081";
    public static String loginServletPathLegacy = "/LoginServer_1_01_05/PowerServlet";
    public static String loginServerAddress = useDevServer ? "login.site-one.example:8080"
            : "203.0.113.8:8080";
    /**
     * Takes the reference loginServletPathLegacy holds at class load; assigning a new path to that
     * field later does not change this one.
     */
    public static final String defaultServletPath = loginServletPathLegacy;
    /**
     * Set from loginServerAddress at class load; like defaultServletPath it does not follow later
     * assignments.
     */
    public static final String defaultServerAddress = loginServerAddress;
    /**
     * serverProtocol and serverHost are declared above this line, so both are already set when
     * this runs. The URL is joined once, and changing either field later does not rebuild it.
     */
    public static String serverUrl = new StringBuffer(String.valueOf(serverProtocol)).append(serverHost)
            .toString();
    static String versionTag = "1";
    static String channelId = "1";
    public static String userName = "";
    public static String corpHost = "";
    public static String corpPath = "";
    public static byte connectionType = 2;
    public static boolean isAutoLogin = false;
    public static boolean isRegistering = false;
    public static String pendingMessage = "";
    static String deviceId = "1065700000000000000";
    static final String supportPhone = useDevServer ? "010-55501234" : "02-55505678";
    static byte gatewayIndex = 4;

    static {
        String[] countryCodes = new String[]{"tcc", "cht", "fet", "vibo", "chn"};
    }

    /**
     * Five entries, reached by index 0 to 4.
     */
    public static final String[] serverAddresses = new String[]{"10.1.1.2:80", "10.1.1.1:80", "210.241.199.199:80",
            "172.24.128.36:80", "10.0.0.172:80"};
    public static final byte[] javaSpecVersionBytes = new byte[]{106, 97, 118, 97, 46, 115, 112, 101, 99,
            105, 102, 105, 99, 97, 116, 105, 111, 110, 46, 118, 101, 114,
            115, 105, 111, 110};
    /**
     * Read right after smallFont is set. rowHeight, listTopY, listItemHeight and listStartX
     * further down all divide by it or add it, so this field must stay declared above them.
     */
    public static final int smallFontHeight = smallFont.getHeight();
    /**
     * The advance width of one CJK ideograph in the small font, measured once at class load.
     */
    public static final int titleCharWidth = smallFont.charWidth('\u5251');
    public static final int mediumFontHeight = mediumFont.getHeight();
    public static boolean isSoundOn = false;
    public static byte maxItemCount = 20;
    static byte defaultTab = 0;
    /**
     * Fixed for the whole run by one call to GameScreen2.isSet() at class load.
     */
    public static final boolean isMemoryLow = GameScreen2.isSet();
    static String resourceVersion = "0001";
    static SoundPlayer music = new SoundPlayer(-1);
    static boolean isSystemBusy = false;
    /**
     * Eight flags packed into one byte; isFlagSet reads them and setFlag writes them. The byte
     * cast in setFlag drops any bit above 7, so only indices 0 to 7 can be stored.
     */
    static byte flagBits = 0;
    /**
     * This field and the screen fields after it stay 0 until setScreenSize runs.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static int screenCenterX;
    public static int screenCenterY;
    public static int rightPanelX;
    public static int panelHeight;
    public static int leftPanelX;
    static int bottomPanelX;
    public static byte currentPage = 0;
    public static String chatInput = "";
    public static byte selectedIndex = 0;
    public static boolean isTouchEnabled = true;
    /**
     * Integer division by the font height: with a 16-pixel font, 220 / 16 gives 13.
     */
    public static final byte rowHeight = (byte) (220 / smallFontHeight);
    public static byte focusIndex = 0;
    public static byte pageStep = 1;
    public static int scrollOffset = 0;
    public static int lastSelection = -1;
    /**
     * Eight entries; only index 3 starts as "0", and the rest start empty.
     */
    public static String[] menuLabels = new String[]{"", "", "", "0", "", "", "", ""};
    public static String[] defaultValues = new String[]{"6", "测试力士", "200", "0", "2", "1"};
    /**
     * The six tab ids take the values 0 to 5 in declaration order.
     */
    public static byte tabLogin = 0;
    public static byte tabRoleList = 1;
    public static byte tabGame = 2;
    public static byte tabShop = 3;
    public static byte tabBag = 4;
    public static byte tabMail = 5;
    private static int[] defaultSlots = {-1, -2, -3, -4, -5};
    /**
     * Only the length of defaultSlots is used here, so menuIds starts as five zeros, not as the
     * values -1 to -5.
     */
    public static int[] menuIds = new int[defaultSlots.length];
    /**
     * Colours are 0xRRGGBB values written in decimal; for example 16777215 is 0xFFFFFF and
     * 16711680 is 0xFF0000.
     */
    public static final int[] colorPalette = new int[]{16777215, 16755933, 3407616,
            65484, 16777062, 16777215, 16747264, 16777215, 16711680, 16777215, 16777215};
    /**
     * Each of these two maps holds 13 entries and uses every value from 0 to 12 exactly once, so
     * each is a permutation of those indices.
     */
    public static byte[] skillSlotMap = {7, 8, 1, 2, 3, 4, 5, 6, 0, 9, 10, 11, 12};
    public static byte[] itemSlotMap = {8, 2, 3, 4, 5, 6, 7, 0, 1, 9, 10, 11, 12};
    /**
     * Three groups of 11, 6 and 8 pairs, the same shape as slotEnabled, so one (row, col) pair
     * indexes both arrays. Index 0 of each pair is the label and index 1 is a status string,
     * string 157 or 158 in most entries. setSlotEnabled rewrites index 1, and the tenth label in
     * the first group is joined from three lookups.
     */
    public static String[][][] menuTexts = new String[][][]{
            {{LocalizedStrings.lookupString((byte) 1, 1861), LocalizedStrings.lookupString((byte) 1, 157)},
                    {LocalizedStrings.lookupString((byte) 1, 1862), LocalizedStrings.lookupString((byte) 1, 157)},
                    {LocalizedStrings.lookupString((byte) 1, 138), LocalizedStrings.lookupString((byte) 1, 157)},
                    {LocalizedStrings.lookupString((byte) 1, 139), LocalizedStrings.lookupString((byte) 1, 157)},
                    {LocalizedStrings.lookupString((byte) 1, 140), LocalizedStrings.lookupString((byte) 1, 157)},
                    {LocalizedStrings.lookupString((byte) 1, 141), LocalizedStrings.lookupString((byte) 1, 157)},
                    {LocalizedStrings.lookupString((byte) 1, 142), LocalizedStrings.lookupString((byte) 1, 157)},
                    {LocalizedStrings.lookupString((byte) 1, 143), LocalizedStrings.lookupString((byte) 1, 158)},
                    {LocalizedStrings.lookupString((byte) 1, 137), LocalizedStrings.lookupString((byte) 1, 158)},
                    {new StringBuffer(String.valueOf(LocalizedStrings.lookupString((byte) 1, 1944)))
                            .append(LocalizedStrings.lookupString((byte) 1, 1612))
                            .append(LocalizedStrings.lookupString((byte) 1, 1945)).toString(),
                            LocalizedStrings.lookupString((byte) 1, 158)},
                    {LocalizedStrings.lookupString((byte) 1, 2003), LocalizedStrings.lookupString((byte) 1, 2004)}},
            {{LocalizedStrings.lookupString((byte) 1, 144), LocalizedStrings.lookupString((byte) 1, 157)},
                    {LocalizedStrings.lookupString((byte) 1, 145), LocalizedStrings.lookupString((byte) 1, 157)},
                    {LocalizedStrings.lookupString((byte) 1, 146), LocalizedStrings.lookupString((byte) 1, 157)},
                    {LocalizedStrings.lookupString((byte) 1, 147), LocalizedStrings.lookupString((byte) 1, 157)},
                    {LocalizedStrings.lookupString((byte) 1, 148), LocalizedStrings.lookupString((byte) 1, 157)},
                    {LocalizedStrings.lookupString((byte) 1, 149), LocalizedStrings.lookupString((byte) 1, 157)}},
            {{LocalizedStrings.lookupString((byte) 1, 150), LocalizedStrings.lookupString((byte) 1, 157)},
                    {LocalizedStrings.lookupString((byte) 1, 151), LocalizedStrings.lookupString((byte) 1, 157)},
                    {LocalizedStrings.lookupString((byte) 1, 152), LocalizedStrings.lookupString((byte) 1, 157)},
                    {LocalizedStrings.lookupString((byte) 1, 153), LocalizedStrings.lookupString((byte) 1, 157)},
                    {LocalizedStrings.lookupString((byte) 1, 154), LocalizedStrings.lookupString((byte) 1, 157)},
                    {LocalizedStrings.lookupString((byte) 1, 155), LocalizedStrings.lookupString((byte) 1, 157)},
                    {LocalizedStrings.lookupString((byte) 1, 156), LocalizedStrings.lookupString((byte) 1, 158)},
                    {LocalizedStrings.lookupString((byte) 1, 2319), LocalizedStrings.lookupString((byte) 1, 157)}}};
    /**
     * Rows of 11, 6 and 8 entries that match the groups of menuTexts. setSlotEnabled writes them
     * and isSlotEnabled reads them.
     */
    public static boolean[][] slotEnabled = new boolean[][]{
            new boolean[]{true, true, true, true, false, true, true, false, false, false, true},
            new boolean[]{true, true, true, true, true, true},
            new boolean[]{true, true, true, true, true, true, false, true}};
    /**
     * computeFrameSize sets this field and frameHeight from the face sheet; both stay 0 until it
     * finds imgFace[0].
     */
    public static int frameWidth;
    public static int frameHeight;
    /**
     * Paired with emoticonCodes: both hold 37 entries, and the code at index i goes with the path
     * at index i. For example "=25" is at index 25, which holds "/jin".
     */
    public static final String[] emoticonPaths = new String[]{"/em01", "/em02",
            "/em03", "/em04", "/em05", "/em06", "/em07", "/em08", "/em09", "/em10", "/em11", "/em12", "/em13", "/em14", "/em15",
            "/em16", "/em17", "/em18", "/em19", "/em20", "/em21", "/em22", "/em23", "/em24", "/em25", "/jin", "/yin", "/tong",
            "/j$", "/y$", "/jyz", "/yyz", "/tb", "/hz1", "/hz2", "/hz3", "/hz4"};
    public static final String[] emoticonCodes = new String[]{"=00", "=01", "=02", "=03",
            "=04", "=05", "=06", "=07", "=08", "=09", "=10", "=11", "=12", "=13", "=14", "=15", "=16", "=17", "=18", "=19", "=20",
            "=21", "=22", "=23", "=24", "=25", "=26", "=27", "=28", "=29", "=30", "=31", "=32", "=33", "=34", "=35", "=36"};
    public static int listRowCount = 20;
    public static int cellHeight = 17;
    public static int cellWidth = 24;
    public static int colorBlue = 10653002;
    public static int colorOrange = 16760320;
    public static int colorWhite = 0xffffff;
    public static int colorGreen = 0xff00;
    public static int colorDarkGreen = 15980462;
    public static int colorRed = 0xff0000;
    public static int colorGrey = 0x7d7d7d;
    public static int tipDelay = 30;
    public static int tipDuration = 150;
    public static final int[] hpColors = new int[]{65280, 190722};
    public static final int[] rarityColors = new int[]{16777215, 16711680, 65280,
            16178176, 16579213, 8947848, 255};
    public static final int[] alertColors = new int[]{0xffffff, 0xff0000, 0xffff00};
    public static final String labelCoins = LocalizedStrings.lookupString((byte) 1, 159);
    public static final String labelGold = LocalizedStrings.lookupString((byte) 1, 160);
    public static final String labelLevel = LocalizedStrings.lookupString((byte) 1, 1740);
    public static final String labelExp = LocalizedStrings.lookupString((byte) 1, 1741);
    /**
     * Four two-character tags, each a dollar sign followed by one letter.
     */
    public static final String[] shortcutTags = new String[]{"$N", "$O", "$D",
            "$S"};
    /**
     * The Image fields from here on stay null until a load method assigns them, and each array
     * created in this block starts with null elements.
     */
    public static Image imgSmallBoxTop;
    public static Image imgLogo;
    public static Image imgLoadingArrow;
    public static Image[] imgAttackButtons = new Image[2];
    public static Image imgBox;
    public static Image imgMissionFont;
    public static Image imgMissRef;
    public static Image imgLevelUp;
    public static Image imgResist;
    public static Image imgMissAvoid;
    public static Image imgParry;
    public static Image imgDisarm;
    public static Image imgBlood;
    public static Image imgBlock;
    public static Image imgImmune;
    public static Image imgNormalNum;
    public static Image imgCoin;
    public static Image imgDefaultAttack;
    public static Image imgJobIcon;
    public static Image imgSelectDown;
    public static Image imgSelectDown2;
    public static Image imgNumBig;
    public static Image imgQuBack;
    public static Image imgQuTopNormal;
    public static Image imgQuTopSelected;
    public static Image imgQuIconBox0;
    public static Image imgQuIconBox1;
    public static Image[] imgQuChange = new Image[2];
    public static Image imgQuickMenuBack;
    public static Image imgQuickMenuOpen;
    public static Image imgQuickMenuClose;
    public static Image[] imgQuButtons = new Image[8];
    public static Image imgEmail;
    public static Image imgCountries;
    public static Image[] imgIconBoxes;
    public static Image imgOutfitPos;
    public static Image imgScreenDown;
    public static Image imgJobSmall;
    public static Image imgYinchang;
    public static Image imgFriend;
    public static Image imgEnemy;
    public static Image[] imgNumRed = new Image[3];
    public static Image[] imgNumBlue = new Image[8];
    public static Image[] imgNumGreen = new Image[8];
    public static Image imgUnused;
    /**
     * Only loadQuickMenuImages sets this, as its last step. loadUiImages leaves it unchanged.
     */
    public static boolean isImagesLoaded = false;
    public static Image[] imgFace = new Image[2];
    public static Bitmap faceRenderer;
    public static Image imgGoodBox0;
    public static Image imgGoodBox1;
    public static Image imgScrollBlock;
    public static Image imgScrollHead;
    public static Image imgSmallMap;
    public static Image imgHeadBig;
    public static Image imgHeadSmall;
    public static Image imgHp;
    public static Image imgMp;
    public static Image imgExp;
    public static Image imgExp2;
    public static Image imgLoadingBack;
    public static Image imgScrollBall;
    public static Image imgTrade0;
    public static Image imgTrade2;
    public static Image imgArrowUp;

    static {
        new Random();
    }

    public static final int[] pageColors = new int[]{16762624, 2031360,
            16711680, 16777215};
    private static int listLeftX;
    /**
     * With a 16-pixel font this is 44, which makes listBottomY 74. setScreenSize does not
     * recompute either of them.
     */
    private static int listTopY = 28 + smallFontHeight;
    private static int listMidX;
    private static int listBottomY = listTopY + 30;
    // copied before setScreenSize runs, so it holds the initial value
    private static int listCursorX = listLeftX;
    /**
     * Integer division: a 16-pixel font gives 210 / 16 = 13.
     */
    public static final int listItemHeight = 210 / smallFontHeight;
    /**
     * A shift binds more loosely than + and -, so this reads (10 - smallFontHeight + 460) >> 1. A
     * 16-pixel font gives 454 >> 1 = 227.
     */
    public static final int listStartX = 10 - smallFontHeight + 460 >> 1;
    private static int rowLeftX;
    private static int rowRightX;
    /**
     * rowStartY and rowSpacing fix the y values in layoutRects: 40, 71, 102, 133, 164 and 195 for
     * rows 0 to 5.
     */
    private static int rowStartY = 40;
    private static int rowSpacing = 31;
    /**
     * Stays null until setScreenSize builds it.
     */
    public static int[][] layoutRects;
    public static final String[] roleTexts = new String[]{LocalizedStrings.lookupString((byte) 1, 664),
            LocalizedStrings.lookupString((byte) 1, 664), LocalizedStrings.lookupString((byte) 1, 725),
            LocalizedStrings.lookupString((byte) 1, 161), LocalizedStrings.lookupString((byte) 1, 726),
            LocalizedStrings.lookupString((byte) 1, 211), LocalizedStrings.lookupString((byte) 1, 212),
            LocalizedStrings.lookupString((byte) 1, 727), LocalizedStrings.lookupString((byte) 1, 1718),
            LocalizedStrings.lookupString((byte) 1, 214), LocalizedStrings.lookupString((byte) 1, 732),
            LocalizedStrings.lookupString((byte) 1, 733)};
    /**
     * Eleven entries, which match the first column of layoutRects once that table's first entry (a
     * repeated 4) is dropped.
     */
    public static byte[] skillOrder = new byte[]{4, 0, 5, 1, 6, 7, 2, 3, 12, 8,
            10};
    public static final int[][] fieldRects = new int[][]{
            new int[]{11, 12, 7, 8}, new int[]{6, 1, 4, 5},
            new int[]{27, 28, 7, 8}, new int[]{15, 16, 7, 8}};
    public static String[] sideLabels = new String[]{LocalizedStrings.lookupString((byte) 1, 162),
            LocalizedStrings.lookupString((byte) 1, 163), LocalizedStrings.lookupString((byte) 1, 164)};
    /**
     * Index i holds i, for 0 to 7.
     */
    public static final int[] paletteIndices = new int[]{0, 1, 2, 3, 4, 5, 6, 7};
    public static final String[] classLabels = new String[]{
            LocalizedStrings.lookupString((byte) 1, 165), LocalizedStrings.lookupString((byte) 1, 166),
            LocalizedStrings.lookupString((byte) 1, 167), LocalizedStrings.lookupString((byte) 1, 168),
            LocalizedStrings.lookupString((byte) 1, 169), LocalizedStrings.lookupString((byte) 1, 170),
            LocalizedStrings.lookupString((byte) 1, 171)};

    static {
        String[] extraLabels = {LocalizedStrings.lookupString((byte) 1, 172),
                LocalizedStrings.lookupString((byte) 1, 173), LocalizedStrings.lookupString((byte) 1, 174),
                LocalizedStrings.lookupString((byte) 1, 175), LocalizedStrings.lookupString((byte) 1, 176),
                LocalizedStrings.lookupString((byte) 1, 177), LocalizedStrings.lookupString((byte) 1, 1742)};
    }

    public static final String[] tabLabels = new String[]{LocalizedStrings.lookupString((byte) 1, 2005),
            LocalizedStrings.lookupString((byte) 1, 2006), LocalizedStrings.lookupString((byte) 1, 2007),
            LocalizedStrings.lookupString((byte) 1, 2008), LocalizedStrings.lookupString((byte) 1, 2009),
            LocalizedStrings.lookupString((byte) 1, 2010), LocalizedStrings.lookupString((byte) 1, 2011),
            LocalizedStrings.lookupString((byte) 1, 2012), LocalizedStrings.lookupString((byte) 1, 2013),
            LocalizedStrings.lookupString((byte) 1, 2014), LocalizedStrings.lookupString((byte) 1, 2015),
            LocalizedStrings.lookupString((byte) 1, 2016), LocalizedStrings.lookupString((byte) 1, 2017),
            LocalizedStrings.lookupString((byte) 1, 2018), LocalizedStrings.lookupString((byte) 1, 2019)};
    /**
     * The 26 capital letters followed by the digits 0 to 9, 36 characters in all.
     */
    private static char[] alphaChars = new char[]{'A', 'B', 'C', 'D', 'E', 'F',
            'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S',
            'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9'};
    /**
     * Twenty punctuation and symbol characters.
     */
    private static char[] punctChars = new char[]{',', '.', '!', '?', '@', '#',
            '$', '%', '^', '&', '*', '(', ')', '[', ']', ':', ';', '>', '<',
            '/'};
    public static int scrollOffsetY = 0;
    public static int hoverIndex = -1;
    public static boolean isTextEntry;
    public static String inputBuffer = "";
    public static int cursorPos = 0;
    /**
     * setScreenSize sets this, so that only its first call changes the layout.
     */
    private static boolean isLayoutDone = false;
    // set with the screen size
    public static int listEndY;
    public static boolean isReady = true;
    public static Image[] imgCreateRole0;
    public static Image[] imgCreateText;
    public static Image[] imgCreateProfession;
    public static Image[] imgCreateProfBack;
    public static Image[] imgCreateLace;
    public static Image imgCreateRing;
    public static Image imgCreateUnderframe;
    public static Image[] imgCreateCountryBack;
    public static Image[][] imgCreateGender;

    public static String getVersion() {
        return new StringBuffer("")
                .append("1.").append("06").append(".").append("02")
                .append(".").append(31).toString();
    }

    // indices above 10 always count as set
    public static boolean isFlagSet(int i, short maxBits) {
        // The early return tests maxBits, not i, so isFlagSet(0, (short) 11) is true even when
        // flagBits is 0. With maxBits at 10 or below, the bit is read.
        if (maxBits > 10) {
            return true;
        }
        // The byte widens to int with its sign, and & 1 keeps just bit i. For example, flagBits 5
        // (binary 101) with i = 2 gives 1, so the result is true; i = 1 gives false.
        return ((flagBits >> i) & 1) != 0;
    }

    // sets the bit, or clears it when enabled is false
    public static void setFlag(int i, boolean enabled) {
        // For example, flagBits 5 with setFlag(1, true) becomes 7, and setFlag(0, false) then
        // makes it 6. Other bits are left as they were.
        flagBits = (byte) (enabled ? flagBits | (1 << i) : flagBits & ~(1 << i));
    }

    public static void setScreenSize(int width, int height) {
        // Once layout is done, later calls return at once, so a second size, after a resize for
        // example, is ignored. The flag is set partway through, just after listMidX.
        if (isLayoutDone) {
            return;
        }
        screenWidth = width;
        screenHeight = height;
        // Integer halves: a width of 241 gives a centre of 120.
        screenCenterX = screenWidth / 2;
        screenCenterY = screenHeight / 2;
        listEndY = screenHeight - 36;
        // A chained assignment: rowIndex becomes screenCenterX - 145, and columnIndex is 42 more.
        // A 480-pixel width gives 95 and 137.
        TouchInput.columnIndex = (TouchInput.rowIndex = screenCenterX - 145) + 42;
        // Equal to screenHeight - 43; a height of 320 gives 277.
        TouchInput.pageIndex = screenHeight - 51 + 8;
        // Nine {x, y} pairs. Entries 0 to 3 and 8 sit on one row at columnIndex plus 0, 39, 78,
        // 117 and 156, all at pageIndex. Entries 4 to 7 are measured from the bottom-right corner.
        // At 480x320 the corner entries are (345, 238), (363, 201), (398, 178) and (439, 174).
        TouchInput.slotRects = new int[][]{
                new int[]{TouchInput.columnIndex, TouchInput.pageIndex},
                new int[]{TouchInput.columnIndex + 39, TouchInput.pageIndex},
                new int[]{TouchInput.columnIndex + 78, TouchInput.pageIndex},
                new int[]{TouchInput.columnIndex + 117, TouchInput.pageIndex},
                new int[]{screenWidth - 135, screenHeight - 82},
                new int[]{screenWidth - 117, screenHeight - 119},
                new int[]{screenWidth - 82, screenHeight - 142},
                new int[]{screenWidth - 41, screenHeight - 146},
                new int[]{TouchInput.columnIndex + 156, TouchInput.pageIndex}};
        // Fixed offsets that do not depend on the screen size.
        TouchInput.pageRects = new int[][]{new int[]{27, 0}, new int[]{72, 0},
                new int[]{117, 0}, new int[]{162, 0}};
        rightPanelX = screenWidth - 90;
        panelHeight = 114;
        // Centres a 460-pixel-wide area. A width of 480 gives 10, and a width of 320 gives -70,
        // because Java integer division truncates toward zero.
        leftPanelX = (screenWidth - 460) / 2;
        listLeftX = screenCenterX - 30;
        // A quarter of the centre, times three, minus 20: a centre of 240 gives 60 * 3 - 20 = 160.
        listMidX = (screenCenterX >> 2) * 3 - 20;
        isLayoutDone = true;
        // A 480-pixel width gives 480 - 64 - 10 = 406.
        bottomPanelX = screenWidth - 64 - 10;
        // Placed 240 pixels right of leftPanelX: a width of 480 gives 250, and rowRightX then
        // gives 370.
        rowLeftX = leftPanelX + 230 + 10;
        rowRightX = rowLeftX + 120;
        // Twelve {id, x, y} triples in two columns and six rows. Here << 1 and << 2 multiply by 2
        // and by 4, so row k sits at y = rowStartY + rowSpacing * k; row 3 is at 40 + 93 = 133.
        // rowLeftX and rowRightX must be set before this table is built.
        layoutRects = new int[][]{new int[]{4, rowLeftX, rowStartY},
                new int[]{4, rowRightX, rowStartY},
                new int[]{0, rowLeftX, rowStartY + rowSpacing},
                new int[]{5, rowRightX, rowStartY + rowSpacing},
                new int[]{1, rowLeftX, rowStartY + (rowSpacing << 1)},
                new int[]{6, rowRightX, rowStartY + (rowSpacing << 1)},
                new int[]{7, rowLeftX, rowStartY + rowSpacing * 3},
                new int[]{2, rowRightX, rowStartY + rowSpacing * 3},
                new int[]{3, rowLeftX, rowStartY + (rowSpacing << 2)},
                new int[]{12, rowRightX, rowStartY + (rowSpacing << 2)},
                new int[]{8, rowLeftX, rowStartY + rowSpacing * 5},
                new int[]{10, rowRightX, rowStartY + rowSpacing * 5}};
    }

    /**
     * Needs loadUiImages to have set imgFace[0]. If it is not set, the old sizes stay. The sheet
     * is split into 16 columns and 6 rows with integer division, so a 192x72 sheet gives 12x12
     * frames.
     */
    public static void computeFrameSize() {
        if (imgFace != null && imgFace[0] != null) {
            frameWidth = imgFace[0].getWidth() / 16;
            frameHeight = imgFace[0].getHeight() / 6;
        }
    }

    public static void loadUiImages() {
        // computeFrameSize reads this image, so this method must run before it.
        imgFace[0] = TextUtil.loadImage("/ui/Face1.png");
        imgLogo = TextUtil.loadImage("/ui/t4game.png");
        TextUtil.loadImage("/ui/bigBoxTop.png");
        TextUtil.loadImage("/ui/medBoxTop.png");
        imgSmallBoxTop = TextUtil.loadImage("/ui/smallBoxTop.png");
        TextUtil.loadImage("/ui/buttom.png");
        TextUtil.loadImage("/ui/buttom0.png");
        TextUtil.loadImage("/ui/alertBoxTop.png");
        TextUtil.loadImage("/ui/newTop.png");
        imgNumRed[0] = TextUtil.loadImage("/ui/numSmallImgRed.png");
        imgNumRed[1] = TextUtil.loadImage("/ui/numSmallImgBlue.png");
        imgNumRed[2] = TextUtil.loadImage("/ui/numSmallImgGreen.png");
        imgNormalNum = TextUtil.loadImage("/ui/normalNum.png");
        imgAttackButtons[0] = TextUtil.loadImage("/ui/attackSmall.png");
        imgAttackButtons[1] = TextUtil.loadImage("/ui/attackBig.png");
        imgBox = TextUtil.loadImage("/ui/box.png");
        imgMissionFont = TextUtil.loadImage("/ui/MissionFont.png");
        imgScrollBlock = TextUtil.loadImage("/sysui/ui/scroll_block0.png");
        TextUtil.loadImage("/sysui/ui/scroll_block1.png");
        imgScrollHead = TextUtil.loadImage("/sysui/ui/scroll_head0.png");
        TextUtil.loadImage("/sysui/ui/scroll_head1.png");
        imgSmallMap = TextUtil.loadImage("/sysui/ui/smallmap.png");
        imgHeadBig = TextUtil.loadImage("/sysui/ui/head_big.png");
        imgHeadSmall = TextUtil.loadImage("/sysui/ui/head_small.png");
        imgHp = TextUtil.loadImage("/sysui/ui/hp.png");
        imgMp = TextUtil.loadImage("/sysui/ui/mp.png");
        imgExp = TextUtil.loadImage("/sysui/ui/exp.png");
        imgExp2 = TextUtil.loadImage("/sysui/ui/exp2.png");
        imgScrollBall = TextUtil.loadImage("/sysui/ui/scrollball.png");
        imgLoadingBack = TextUtil.loadImage("/sysui/ui/loadingback.png");
        imgArrowUp = TextUtil.loadImage("/sysui/ui/arrow_up0_s.png");
        TextUtil.loadImage("/sysui/ui/arrow_up0_n.png");
        imgCreateRole0 = new Image[2];
        imgCreateRole0[0] = TextUtil.loadImage("/sysui/fringe_pattern.png");
        // Transform 2 is Sprite.TRANS_MIRROR, so entry 1 is a left-right mirror of entry 0. That
        // is why entry 0 must be loaded first.
        imgCreateRole0[1] = Image.createImage(imgCreateRole0[0],
                0, 0, imgCreateRole0[0].getWidth(),
                imgCreateRole0[0].getHeight(), 2);
        TextUtil.loadImage("/ui/sys_time_panel.png");
    }

    /**
     * Passing false drops this field's reference, so the image can be garbage collected once
     * nothing else refers to it. loadOutfitPos and loadCoinIcon work the same way.
     */
    public static void loadJobIcon(boolean enabled) {
        if (enabled) {
            imgJobIcon = TextUtil.loadImage("/ui/jobicon.png");
        } else {
            imgJobIcon = null;
        }
    }

    public static void loadOutfitPos(boolean enabled) {
        if (enabled) {
            imgOutfitPos = TextUtil.loadImage("/ui/outfitPos.png");
        } else {
            imgOutfitPos = null;
        }
    }

    public static void loadCoinIcon(boolean enabled) {
        if (enabled) {
            imgCoin = TextUtil.loadImage("/ui/coin.png");
        } else {
            imgCoin = null;
        }
    }

    /**
     * Does not read anything that loadUiImages sets, and ends by setting isImagesLoaded.
     */
    public static void loadQuickMenuImages() {
        imgYinchang = TextUtil.loadImage("/ui/yinchang.png");
        TextUtil.loadImage("/ui/9.png");
        imgScreenDown = TextUtil.loadImage("/ui/ScreenDown.png");
        imgJobSmall = TextUtil.loadImage("/ui/jobSmall.png");
        imgDefaultAttack = TextUtil.loadImage("/ui/defaulAttack.png");
        imgMissRef = TextUtil.loadImage("/ui/Rmiss.png");
        imgLevelUp = TextUtil.loadImage("/ui/Rlevelup.png");
        imgResist = TextUtil.loadImage("/ui/Rdikang.png");
        imgImmune = TextUtil.loadImage("/ui/Rmianyi.png");
        imgMissAvoid = TextUtil.loadImage("/ui/Rweimingzhong.png");
        imgParry = TextUtil.loadImage("/ui/Rzhaojia.png");
        imgDisarm = TextUtil.loadImage("/ui/Rxishou.png");
        imgBlood = TextUtil.loadImage("/ui/Rhuomian.png");
        imgBlock = TextUtil.loadImage("/ui/Rgedang.png");
        imgSelectDown = TextUtil.loadImage("/ui/selectDown.png");
        imgSelectDown2 = TextUtil.loadImage("/ui/selectDown2.png");
        TextUtil.loadImage("/ui/normalNum1.png");
        imgFriend = TextUtil.loadImage("/ui/friend.png");
        imgEnemy = TextUtil.loadImage("/ui/enemy.png");
        TextUtil.loadImage("/ui/faceImage.png");
        imgLoadingArrow = TextUtil.loadImage("/ui/loadingArrow.png");
        imgNumBig = TextUtil.loadImage("/ui/numBig.png");
        imgQuBack = TextUtil.loadImage("/sysui/ui/quBack.png");
        TextUtil.loadImage("/sysui/ui/qu_icon.png");
        imgQuTopNormal = TextUtil.loadImage("/sysui/ui/qu_top_n.png");
        imgQuTopSelected = TextUtil.loadImage("/sysui/ui/qu_top_s.png");
        imgQuIconBox0 = TextUtil.loadImage("/sysui/ui/qu_iconbox0.png");
        imgQuIconBox1 = TextUtil.loadImage("/sysui/ui/qu_iconbox1.png");
        imgQuChange[0] = TextUtil.loadImage("/sysui/ui/qu_change_d.png");
        imgQuChange[1] = TextUtil.loadImage("/sysui/ui/qu_change_u.png");
        imgQuickMenuBack = TextUtil.loadImage("/sysui/ui/quickMenuBack.png");
        imgQuickMenuOpen = TextUtil.loadImage("/sysui/ui/quickmenuopen.png");
        imgQuickMenuClose = TextUtil.loadImage("/sysui/ui/quickmenuclose.png");
        imgQuButtons[0] = TextUtil.loadImage("/sysui/ui/qu_quality_n.png");
        imgQuButtons[1] = TextUtil.loadImage("/sysui/ui/qu_talk_n.png");
        imgQuButtons[2] = TextUtil.loadImage("/sysui/ui/qu_lmenu_n.png");
        imgQuButtons[3] = TextUtil.loadImage("/sysui/ui/qu_rmenu_n.png");
        imgQuButtons[4] = TextUtil.loadImage("/sysui/ui/qu_quality_s.png");
        imgQuButtons[5] = TextUtil.loadImage("/sysui/ui/qu_talk_s.png");
        imgQuButtons[6] = TextUtil.loadImage("/sysui/ui/qu_lmenu_s.png");
        imgQuButtons[7] = TextUtil.loadImage("/sysui/ui/qu_rmenu_s.png");
        imgEmail = TextUtil.loadImage("/sysui/ui/email.png");
        imgCountries = TextUtil.loadImage("/sysui/ui/countries.png");
        TextUtil.loadImage("/sysui/ui/arrow_up0_n.png");
        TextUtil.loadImage("/sysui/ui/arrow_up0_s.png");
        imgTrade0 = TextUtil.loadImage("/sysui/ui/trade0.png");
        imgTrade2 = TextUtil.loadImage("/sysui/ui/trade2.png");
        imgGoodBox0 = TextUtil.loadImage("/sysui/ui/goodbox_0.png");
        imgGoodBox1 = TextUtil.loadImage("/sysui/ui/goodbox_1.png");
        imgIconBoxes = new Image[10];
        // Fills indexes 0 to 9 from iconbox_0.png up to iconbox_9.png.
        for (int i = 0; i < imgIconBoxes.length; ++i) {
            imgIconBoxes[i] = TextUtil.loadImage(new StringBuffer()
                    .append("/sysui/ui/iconbox_").append(i).append(".png")
                    .toString());
        }
        imgCreateProfession = new Image[4];
        imgCreateProfession[0] = TextUtil.loadImage("/sysui/ui/create_role_profession_0.png");
        imgCreateProfession[1] = TextUtil.loadImage("/sysui/ui/create_role_profession_1.png");
        imgCreateProfession[2] = TextUtil.loadImage("/sysui/ui/create_role_profession_2.png");
        imgCreateProfession[3] = TextUtil.loadImage("/sysui/ui/create_role_profession_3.png");
        imgCreateProfBack = new Image[2];
        imgCreateProfBack[0] = TextUtil.loadImage("/sysui/ui/create_role_profession_background_0.png");
        imgCreateProfBack[1] = TextUtil.loadImage("/sysui/ui/create_role_profession_background_1.png");
        imgCreateLace = new Image[2];
        imgCreateLace[1] = TextUtil.loadImage("/sysui/ui/create_role_profession_lace.png");
        // Here the loaded file goes in slot 1 and slot 0 gets its mirror (transform 2), the
        // reverse of the imgCreateRole0 order in loadUiImages.
        imgCreateLace[0] = Image.createImage(imgCreateLace[1],
                0, 0, imgCreateLace[1].getWidth(),
                imgCreateLace[1].getHeight(), 2);
        imgCreateRing = TextUtil.loadImage("/sysui/ui/create_role_profession_ring.png");
        imgCreateUnderframe = TextUtil.loadImage("/sysui/ui/create_role_profession_select_underframe.png");
        imgCreateText = new Image[2];
        imgCreateText[0] = TextUtil.loadImage("/sysui/ui/create_role_text_0.png");
        imgCreateText[1] = TextUtil.loadImage("/sysui/ui/create_role_text_1.png");
        imgCreateCountryBack = new Image[2];
        imgCreateCountryBack[0] = TextUtil.loadImage("/sysui/ui/create_role_country_background_0.png");
        imgCreateCountryBack[1] = TextUtil.loadImage("/sysui/ui/create_role_country_background_1.png");
        // Indexed by the two digits in each file name, so create_role_gender_1_0.png goes in
        // [1][0].
        imgCreateGender = new Image[2][2];
        imgCreateGender[0][0] = TextUtil.loadImage("/sysui/ui/create_role_gender_0_0.png");
        imgCreateGender[0][1] = TextUtil.loadImage("/sysui/ui/create_role_gender_0_1.png");
        imgCreateGender[1][0] = TextUtil.loadImage("/sysui/ui/create_role_gender_1_0.png");
        imgCreateGender[1][1] = TextUtil.loadImage("/sysui/ui/create_role_gender_1_1.png");
        // Set only once every load before it has finished without throwing.
        isImagesLoaded = true;
    }

    /**
     * row must be 0 to 2 and col must be within that row's length. slotEnabled is written first,
     * so a bad index throws before menuTexts changes. menuTexts[0][10] starts with string 2004 as
     * its status, and any call for that slot replaces it with string 157 or 158.
     */
    public static void setSlotEnabled(byte row, byte col, boolean enabled) {
        slotEnabled[row][col] = enabled;
        if (enabled) {
            menuTexts[row][col][1] = LocalizedStrings.lookupString((byte) 1, 157);
        } else {
            menuTexts[row][col][1] = LocalizedStrings.lookupString((byte) 1, 158);
        }
    }

    /**
     * Reads only the flag, not the status text in menuTexts.
     */
    public static boolean isSlotEnabled(byte row, byte col) {
        return slotEnabled[row][col];
    }
}
