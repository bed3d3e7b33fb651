/*
 * Holds the program's global state as static fields: runtime flags, login and network settings,
 * layout measures, color tables, option settings and shared images. Font metrics are read once at
 * class initialization. Fields further down, such as listRows and lineSpacing, are derived from
 * them, so the textual order of those initializers matters. The option tables are paired arrays
 * that setOption keeps in step, and unlockBits is a bitmask read and written through isUnlocked
 * and setUnlocked. The load methods fill image fields from resource paths through
 * GraphicsHelper.b, and computeTileCounts needs loadCommonImages to have run first.
 */
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class GameConfig {
   /**
    * Holds one flag per entry of MapData.B, all false at start. The length is taken once, when
    * this class initializes.
    */
   public static boolean[] enabledFlags = new boolean[MapData.B.length];

   static boolean initialized = false;

   public static boolean soundOn = false;

   public static int frameCount = 0;

   public static String buildVersion = "2009-04-07-00";

   public static boolean netReady = false;

   public static boolean paused = false;

   public static byte loginStep = 0;

   public static boolean loggedIn = false;

   public static String protocolPrefix = "http://";

   public static String promoText = "更多精彩 尽在 www.portal.example";

   public static boolean showAd = false;

   public static boolean debugOverlay = false;

   public static String channelId = "1";

   public static String platformId = "1";

   public static byte screenMode = 1;

   /**
    * Built once from protocolPrefix during class initialization, which is why protocolPrefix is
    * declared above it. Assigning protocolPrefix later does not change this string.
    */
   public static String gameUrl = new StringBuffer(protocolPrefix).append(
         "wap.portal.example").toString();

   public static final Font font = Font.getFont(Font.FACE_SYSTEM,
         Font.STYLE_PLAIN, 8);

   public static String loginPath = "/LoginServer_1_01_05/PowerServlet";

   public static String loginHost = "login.portal.example:8080";

   /**
    * loginUrl and loginServer keep the values that loginPath and loginHost had at class
    * initialization. Reassigning those two fields later leaves these finals unchanged.
    */
   public static final String loginUrl = loginPath;

   public static final String loginServer = loginHost;

   public static String playerName = "";

   public static String accountName = "";

   public static String passwordHash = "";

   public static byte netMode = 2;

   public static boolean tutorialDone = false;

   public static boolean musicOn = false;

   public static String notice = "";

   static String appId = "YOUR_APP_ID";

   static byte retryCount = 4;

   public static final String[] proxyServers = { "10.1.1.2:80",
         "10.1.1.1:80", "210.241.199.199:80", "172.24.128.36:80",
         "10.0.0.172:80" };

   public static final byte[] rawKeyBytes = { 0x6a, 0x61, 0x76, 0x61,
         0x2e, 0x73, 0x70, 0x65, 0x63, 0x69, 0x66, 0x69, 0x63, 0x61,
         0x74, 0x69, 0x6f, 0x6e, 0x2e, 0x76, 0x65, 0x72, 0x73, 0x69,
         0x6f, 0x6e, };

   public static String getVersion() {
      return new StringBuffer().append("1.").append("06").append(".")
            .append("02").append(".").append("06").toString();
   }

   /**
    * Measured once from font. listRows and lineSpacing are computed from this value, so they must
    * stay after it in the file.
    */
   public static final int fontHeight = font.getHeight();

   public static final int sampleCharWidth = font.charWidth('剑');

   public static boolean editMode = false;

   public static byte maxVisibleRows = 20;

   /**
    * Fixed once at class initialization from DeviceInfo.ab() and not rechecked afterwards.
    */
   public static final boolean supportsAlpha = DeviceInfo.ab();

   static String versionCode = "0001";

   static AppFlags currentState = new AppFlags(-1);

   static boolean dirty = false;

   static byte unlockBits = 0;

   /**
    * Any level above 10 counts as unlocked whatever the bits hold. Otherwise the result is bit
    * index of unlockBits. For example, unlockBits 5 gives true for index 2 (5 >> 2 = 1) and false
    * for index 1 (2 & 1 = 0). The byte is sign-extended before the shift, so once bit 7 is set,
    * indices 8 to 31 also read as unlocked.
    */
   public static boolean isUnlocked(int index, short level) {
      if (level > 10) {
         return true;
      }
      return (unlockBits >> index & 1) != 0;
   }

   /**
    * Sets the bit, or clears it when flag is false. The compound assignment narrows back to byte.
    * Setting index 7 makes unlockBits negative, index 8 to 31 leaves it unchanged, and shifts wrap
    * every 32.
    */
   public static void setUnlocked(int index, boolean flag) {
      if (flag) {
         unlockBits |= 1 << index;
      } else {
         unlockBits &= ~(1 << index);
      }
   }

   public static byte selectedIndex = 0;

   public static String statusText = "";

   public static byte pageIndex = 0;

   public static boolean enabled = true;

   /**
    * Integer division: a fontHeight of 12 gives 239 / 12 = 19, minus 1 = 18 rows.
    */
   public static final byte listRows = (byte) (239 / fontHeight - 1);

   public static byte menuIndex = 0;

   public static byte tabIndex = 1;

   public static int cursorX = 0;

   public static int selectedRow = -1;

   public static String[] tabNames = { "", "", "", "0", "", "",
         "", "" };

   public static String[] defaultPlayer = { "6", "测试力士", "200", "0",
         "2", "1" };

   public static byte stateNone = 0;

   public static byte stateLogin = 1;

   public static byte stateMain = 2;

   public static byte stateBattle = 3;

   public static byte stateShop = 4;

   public static byte stateExit = 5;

   private static int[] errorCodes = new int[] { -1, -2, -3, -4, -5 };

   /**
    * Sized to match errorCodes, which has five slots, but filled with zeros. The values of
    * errorCodes are not copied in.
    */
   public static int[] errorCodeBuf = new int[errorCodes.length];

   public static final int[] colorTable = { 0xffffff, 0xffacdd, 0x33ff00,
         0xffcc, 0xffff66, 0xffffff, 0xff8b00, 0xffffff, 0xff0000, 0xffffff,
         0xffffff, };

   /**
    * A permutation of 0 to 12, so each index maps to a distinct value. For example, slotMap[0] is
    * 7 and slotMap[8] is 0.
    */
   public static byte[] slotMap = new byte[] { 7, 8, 1, 2, 3, 4, 5, 6, 0, 9,
         10, 11, 12 };

   public static byte[] slotMapAlt = new byte[] { 6, 2, 3, 4, 5, 6, 7, 0, 1,
         9, 10, 11, 12 };

   // 设置
   public static String[][][] optionTexts = new String[][][] {
         { { "内丹使用", "打开" }, // 0
               { "灵液使用", "打开" }, // 1
               { "允许切磋", "打开" }, // 2
               { "允许交易", "打开" }, // 3
               { "允许组队", "打开" }, // 4
               { "半透明效果", "打开" }, // 5
               { "分步载入", "打开" }, // 6
               { "自动使用修理油", "关闭" }, // 7
               { "游戏音乐", "关闭" }, // 8
               { "未接任务列表开关", "关闭" }, // 9
               { "是否开启小天天", "开启" }, // 10
         },

         { { "国家聊天", "打开" }, // 0
               { "地区聊天", "打开" }, // 1
               { "帮派聊天", "打开" }, // 2
               { "队伍聊天", "打开" }, // 3
               { "世界聊天", "打开" }, // 4
               { "打怪信息", "打开" }, // 5
         },

         { { "显示队友名", "打开" }, // 0
               { "组队信息", "打开" }, // 1
               { "小队伤害开关", "打开" }, // 2
               { "游戏小地图", "打开" }, // 3
               { "他人特效开关", "打开" }, // 4
               { "自己特效开关", "打开" }, // 5
               { "自己发型开关", "关闭" }, // 6
               { "系统时间", "打开" }, // 7
         },

   };

   /**
    * Mirrors the shape of optionTexts: groups of 11, 6 and 8 rows. A row added to one table needs
    * a matching row in the other at the same group and index.
    */
   public static boolean[][] optionEnabled = { { true, true, true, true,
         true, true, true, false, true, false, true }, { true, true, true, true,
         true, true }, { true, true, true, true, true, true, false, true }, };

   /**
    * No range check. A group outside 0 to 2, or an index past that group's row count, throws
    * ArrayIndexOutOfBoundsException.
    */
   public static boolean isOptionEnabled(byte group, byte index) {
      return optionEnabled[group][index];
   }

   /**
    * Writes the flag and the matching label together, so both tables stay in step. Any earlier
    * label, such as "开启" in group 0 row 10, is replaced by "打开" or "关闭".
    */
   public static void setOption(byte group, byte index, boolean enable) {
      optionEnabled[group][index] = enable;
      if (enable) {
         optionTexts[group][index][1] = "打开";
      } else {
         optionTexts[group][index][1] = "关闭";
      }
   }

   /**
    * tileCols and tileRows stay 0 until computeTileCounts runs with faceIcons[0] loaded.
    */
   public static int tileCols;

   public static int tileRows;

   /**
    * Both arrays have 37 entries, so one index addresses an entry in each.
    */
   public static final String[] emotionPaths = { "/em01", "/em02", "/em03",
         "/em04", "/em05", "/em06", "/em07", "/em08", "/em09", "/em10",
         "/em11", "/em12", "/em13", "/em14", "/em15", "/em16", "/em17",
         "/em18", "/em19", "/em20", "/em21", "/em22", "/em23", "/em24",
         "/em25", "/jin", "/yin", "/tong", "/j$", "/y$", "/jyz", "/yyz",
         "/tb", "/hz1", "/hz2", "/hz3", "/hz4", };

   public static final String[] faceCodes = { "=00", "=01", "=02", "=03",
         "=04", "=05", "=06", "=07", "=08", "=09", "=10", "=11", "=12",
         "=13", "=14", "=15", "=16", "=17", "=18", "=19", "=20", "=21",
         "=22", "=23", "=24", "=25", "=26", "=27", "=28", "=29", "=30",
         "=31", "=32", "=33", "=34", "=35", "=36", };

   public static int panelWidth = 20;

   public static int gapX = 17;

   public static int lineHeight = 24;

   public static int colorTitle = 0x353743;

   public static int colorNormal = 0xd2bf7a;

   public static int colorHighlight = 0xa28d4a;

   public static int colorWarning = 0xffbe00;

   public static int colorWhite = 0xffffff;

   public static int colorGood = 0xff00;

   public static int colorMuted = 0xf3d7ae;

   public static int colorBad = 0xff0000;

   public static int colorInfo = 0x7d7d7d;

   /**
    * Copies fontHeight once at class initialization. Changing this field does not affect listRows.
    */
   public static int lineSpacing = fontHeight;

   public static int buttonWidth = 110;

   public static final int[] rankColors = { 0xff00, 0x2e902 };

   public static final int[] levelColors = { 0xffffff, 0xff0000, 0xff00,
         0xf6dc00, 0xfcfa8d, 0x888888, 0xff };

   public static final int[] raceColors = { 0xffffff, 0xff0000, 0xffff00, };

   public static final String[] placeholderTokens = { "$N", "$O", "$D",
         "$S" };

   public static Image imgBigBoxTop;

   public static Image imgMedBoxTop;

   public static Image imgSmallBoxTop;

   public static Image imgLogo;

   public static Image buttomBg;

   public static Image loadingFrame1;

   public static Image loadingFrame2;

   public static Image loadingFrame3;

   public static Image[] attackIcons = new Image[2];

   public static Image boxImg;

   public static Image missionFont;

   public static Image missIcon;

   public static Image levelUpIcon;

   public static Image resistIcon;

   public static Image noHitIcon;

   public static Image counterIcon;

   public static Image absorbIcon;

   public static Image exemptIcon;

   public static Image blockIcon;

   public static Image immunityIcon;

   public static Image normalNumImg;

   public static Image coinImg;

   public static Image defaultAttackImg;

   public static Image jobIconImg;

   public static Image selectDownImg;

   public static Image selectDown2Img;

   public static Image bigNumImg;

   public static Image outfitPosImg;

   public static Image screenDownImg;

   public static Image jobSmallImg;

   public static Image img9;

   public static Image yinchangImg;

   public static Image friendIcon;

   public static Image enemyIcon;

   /**
    * Filled by loadCommonImages in the order red, blue, green.
    */
   public static Image[] smallNumImgs = new Image[3];

   public static Image[] animFrames = new Image[8];

   public static Image[] effectFrames = new Image[8];

   public static Image extraImg;

   /**
    * Set only as the last step of loadPanelImages and never cleared in this class. It therefore
    * stays false until every assignment above it in that method has run.
    */
   public static boolean imagesLoaded = false;

   /**
    * Only index 0 is filled, by loadCommonImages. computeTileCounts reads that entry.
    */
   public static Image[] faceIcons = new Image[2];

   static {
      new Random();
   }

   /**
    * Fills the shared box, number, attack and face images. It must run before computeTileCounts,
    * which reads faceIcons[0].
    */
   public static void loadCommonImages() {
      faceIcons[0] = GraphicsHelper.b("/ui/Face1.png");

      imgLogo = GraphicsHelper.b("/ui/t4game.png");
      imgBigBoxTop = GraphicsHelper.b("/ui/bigBoxTop.png");
      imgMedBoxTop = GraphicsHelper.b("/ui/medBoxTop.png");
      imgSmallBoxTop = GraphicsHelper.b("/ui/smallBoxTop.png");

      GraphicsHelper.b("/ui/buttom.png");

      buttomBg = GraphicsHelper.b("/ui/buttom0.png");

      GraphicsHelper.b("/ui/alertBoxTop.png");

      GraphicsHelper.b("/ui/newTop.png");

      smallNumImgs[0] = GraphicsHelper
            .b("/ui/numSmallImgRed.png");
      smallNumImgs[1] = GraphicsHelper.b("/ui/numSmallImgBlue.png");
      smallNumImgs[2] = GraphicsHelper
            .b("/ui/numSmallImgGreen.png");
      normalNumImg = GraphicsHelper.b("/ui/normalNum.png");

      attackIcons[0] = GraphicsHelper.b("/ui/attackSmall.png");
      attackIcons[1] = GraphicsHelper.b("/ui/attackBig.png");

      boxImg = GraphicsHelper.b("/ui/box.png");
      missionFont = GraphicsHelper.b("/ui/MissionFont.png");
   }

   /**
    * Passing true loads the three loading frames. Passing false drops this class's references to
    * them so their memory can be reclaimed once nothing else holds them. loadJobIcon,
    * loadOutfitPos and loadCoin follow the same load-or-null pattern for one image each.
    */
   public static void loadLoadingImages(boolean flag) {
      if (flag) {
         loadingFrame1 = GraphicsHelper.b("/ui/loadingjiao1.png");
         loadingFrame2 = GraphicsHelper.b("/ui/loadingjiao2.png");
         loadingFrame3 = GraphicsHelper.b("/ui/loadingjiao3.png");
      } else {
         loadingFrame1 = null;
         loadingFrame2 = null;
         loadingFrame3 = null;
      }
   }

   public static void loadJobIcon(boolean flag) {
      if (flag) {
         jobIconImg = GraphicsHelper.b("/ui/jobicon.png");
      } else {
         jobIconImg = null;
      }
   }

   public static void loadOutfitPos(boolean flag) {
      if (flag) {
         outfitPosImg = GraphicsHelper.b("/ui/outfitPos.png");
      } else {
         outfitPosImg = null;
      }
   }

   public static void loadCoin(boolean flag) {
      if (flag) {
         coinImg = GraphicsHelper.b("/ui/coin.png");
      } else {
         coinImg = null;
      }
   }

   /**
    * Loads the battle result icons and other panel images, and also assigns ImageHolder.B.
    * imagesLoaded is set last.
    */
   public static void loadPanelImages() {
      yinchangImg = GraphicsHelper.b("/ui/yinchang.png");
      img9 = GraphicsHelper.b("/ui/9.png");

      screenDownImg = GraphicsHelper.b("/ui/ScreenDown.png");
      jobSmallImg = GraphicsHelper.b("/ui/jobSmall.png");

      defaultAttackImg = GraphicsHelper.b("/ui/defaulAttack.png");
      missIcon = GraphicsHelper.b("/ui/Rmiss.png");
      levelUpIcon = GraphicsHelper.b("/ui/Rlevelup.png");
      resistIcon = GraphicsHelper.b("/ui/Rdikang.png");

      immunityIcon = GraphicsHelper.b("/ui/Rmianyi.png");
      noHitIcon = GraphicsHelper.b("/ui/Rweimingzhong.png");
      counterIcon = GraphicsHelper.b("/ui/Rzhaojia.png");
      absorbIcon = GraphicsHelper.b("/ui/Rxishou.png");

      exemptIcon = GraphicsHelper.b("/ui/Rhuomian.png");
      blockIcon = GraphicsHelper.b("/ui/Rgedang.png");

      selectDownImg = GraphicsHelper.b("/ui/selectDown.png");
      selectDown2Img = GraphicsHelper.b("/ui/selectDown2.png");

      GraphicsHelper.b("/ui/normalNum1.png");
      friendIcon = GraphicsHelper.b("/ui/friend.png");
      enemyIcon = GraphicsHelper.b("/ui/enemy.png");
      ImageHolder.B = GraphicsHelper.b("/ui/faceImage.png");
      bigNumImg = GraphicsHelper.b("/ui/numBig.png");
      imagesLoaded = true;
   }

   /**
    * Divides the first face image into cells 16 pixels wide and 6 pixels high. For example, a 160
    * by 60 image gives 10 columns and 10 rows. If the image is not loaded, both counts keep their
    * previous values.
    */
   public static void computeTileCounts() {
      if (faceIcons != null && faceIcons[0] != null) {
         tileCols = faceIcons[0].getWidth() / 16;
         tileRows = faceIcons[0].getHeight() / 6;
      }
   }

   public static UiPanel uiPanel;

   public static final int[] hpBarColors = { 0xffc700, 0x1eff00, 0xff0000,
         0xffffff, };

   /**
    * Each row holds three ints. The second alternates between 18 and 118, and the third rises from
    * 90 to 215 in steps of 25, two rows per step.
    */
   public static final int[][] slotPositions = {
         { 0x04, 0x12, 0x5a },
         { 0x04, 0x76, 0x5a },
         { 0x00, 0x12, 0x73 },
         { 0x05, 0x76, 0x73 },
         { 0x01, 0x12, 0x8c },
         { 0x06, 0x76, 0x8c },
         { 0x07, 0x12, 0xa5 },
         { 0x02, 0x76, 0xa5 },
         { 0x03, 0x12, 0xbe },
         { 0x0c, 0x76, 0xbe },
         { 0x08, 0x12, 0xd7 },
         { 0x0a, 0x76, 0xd7 },
   };

   public static final String[] equipSlotNames = { "武器", "武器", "头部",
         "肩部", "胸部", "护腕", "腰带", "腿部", "鞋", "披风", "戒指", "饰品", };

   public static byte[] equipSlotIds = { 4, 0, 5, 1, 6, 7, 2, 3, 12, 8,
         10, };

   public static final int[][] cellRects = {
         { 11, 12, 7, 8 },
         { 6, 1, 4, 5 },
         { 27, 28, 7, 8 },
         { 15, 16, 7, 8 }, };

   public static String[] bindStatusNames = { "未绑定材料", "已绑定材料", "无所谓", };

   public static final int[] socketColors = { 0xff0000, 0xffff00, 0xff,
         0xff00, 0xffa500, 0xa335ee, 0xffffff, 0x05, };

   public static final String[] socketNames = { "红色空孔", "黄色空孔", "蓝色空孔",
         "绿色空孔", "橙色空孔", "紫色空孔", "彩色空孔", };

   public static final String[] traitNames = { "玄", "奇", "冥", "刃",
         "尊", "气", "脉", "精", "极", "煞", "窍", "虚", "乾", "坤", "寰", };

}
