/*
 * Draws and drives the front-end screens of a MIDP client: a title menu of image buttons, a login
 * and registration form held in a scene loaded from a binary layout, paged info and help text, and
 * option lists. setState is the entry point for each screen. It records state and phase, resets
 * touch regions, then loads what that screen draws: title images and button geometry for state 0,
 * the form scene for 2, and text pages for 1, 5 and 6. Draw methods read that prepared data and
 * register touch zones and slots as they paint. Key and touch handlers then move the shared
 * cursors (loginCurPos, arrLstCurPos, loginCurPageId, offSet, downKeyCode) that the next draw
 * shows, so draws must follow the matching setState and touch handling relies on the latest draw.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LoginView
{
    /**
     * Current screen code that setState switches on; handlePointer and handleDirectionKey set it
     * to 0 directly, without the loading that setState does.
     */
    public byte state = 0;
    /**
     * Second argument of setState; a value of 2 makes setState release the form scene unless the
     * state is 8.
     */
    public byte phase = -1;
    public boolean needsRedraw = false;
    public String[] arr2bList = null;
    public String[] hints = null;
    public int scrollOffset = 0;
    public byte lastHit = 0;
    public byte lastHitIndex = 0;
    public static boolean hasPending = false;
    private static String regionInfo = "";
    public static boolean isActive = false;
    public boolean rememberedLogin = false;
    /**
     * Option-list cursor shared by drawOptionList, drawStatusList, updateCursor, handleHitAreas,
     * handleSelection and setState states 9 and 10; being a byte, it can address at most 127
     * entries.
     */
    private byte arrLstCurPos = 0;
    /**
     * Index of the highlighted title button, from 0 to fieldRects.length - 1; handleKey wraps it
     * at both ends and setState sets it to 1 or 2 on entering state 0.
     */
    private byte loginCurPos = 1;
    /**
     * Recomputed by drawPageHeader on every draw and read by scrollPageKey as the page limit, so
     * scrolling uses the count from the latest draw.
     */
    private int totalPageNum;
    /**
     * Page index shared by drawPageHeader's text and drawPageList's infoPages; navigate keeps it
     * between 0 and the page count minus one, and states 5 and 6 reset it to 0.
     */
    private int loginCurPageId = 0;
    /**
     * Pages of lines indexed by loginCurPageId; state 6 builds a single page.
     */
    private String[][] infoPages = null;
    /**
     * Entries 0 and 1 fill text fields 0 and 1 of the form scene in state 2 whenever the
     * remembered branch there is not taken.
     */
    public String[] savedCredentials = {
        "", ""
    };
    private String infoText = null;
    private Image imgLoginBack;
    private Image imgLoginFrame1;
    private Image imgLoginFrame2;
    private Image imgLoginFrame3;
    private Image imgLoginFrame4;
    private Image[] imgLogin = new Image[4];
    private Image[] imgLoginOn = new Image[4];
    private Image loginBoxUser;
    private Image loginBoxPwd;
    private Image loginBoxRepwd;
    private Image loginRegister;
    private Image loginPlayer;
    private Image loginLogin;
    private Image loginLoginBlue;
    private Image loginIntro;
    private int loginBoxUserWidth;
    private int loginBoxRepwdWidth;
    private int loginRegisterWidth;
    private int loginPlayerWidth;
    private int loginLoginHeight;
    private int loginLoginHeightBlue;
    private int loginIntroWidth;
    /**
     * Lines per help page: (screenHeight - 50) / smallFontHeight, e.g. 270 / 18 = 15 for a
     * 320-pixel screen. Computed once per instance, so later changes to font or screen size are
     * not seen.
     */
    private final int page_ln = (GameClientConfig.screenHeight - 50) / GameClientConfig.smallFontHeight;
    /**
     * Set by state 1; drawHelpText wraps it and draws it under the help lines.
     */
    private String infoTxt = null;
    /**
     * Set when scrollHelp pages forward and cleared when it pages back; while set, drawHelpText
     * underlines infoTxt and shows the bottom banner.
     */
    private boolean lineView = false;
    /**
     * First help line shown; it moves only in steps of page_ln from 0, so it stays a multiple of
     * page_ln.
     */
    private int offSet = 0;
    /**
     * Form scene created in state 2; drawHelp, handleDataKey, handleTouch, forwardInput, getItem
     * and getWidget all reach through it and need it non-null.
     */
    private GameScene dataGlb = null;
    public byte selection;
    public int listX;
    public int listY;
    /**
     * Focus index on the drawLogin screen: keys keep it in 0 to 4, and taps on the two left input
     * slots set it to -1.
     */
    public int downKeyCode = 0;
    /**
     * Texts drawn in the two left input panels by drawLogin, which needs at least two entries.
     */
    private String[] authenStat;
    public int pendingAction = 0;
    
    /**
     * Paints a titled screen with two side-by-side panels: the list goes in the right half with
     * the cursor row highlighted, and the hint lines go in the left half. listX and listY keep the
     * list origin for callers. hints must have at least one entry, because its first line sets the
     * x used by every hint line.
     */
    public final void drawOptionList(final Graphics graphics, String[] list) {
        UiRenderer.drawFullScreenText(LocalizedStrings.lookupString((byte)1, 1529), graphics);
        final int headerHeight = 28;
        final int panelHeight = GameClientConfig.screenHeight - 28 - 32;
        UiPainter.getInstance().drawSpliceRect((byte)7, 2, 30, GameClientConfig.screenCenterX - 2, panelHeight - 4);
        UiPainter.getInstance().drawSpliceRect((byte)7, GameClientConfig.screenCenterX, 30, GameClientConfig.screenCenterX - 2, panelHeight - 4);
        UiRenderer.drawDialogButtons(LocalizedStrings.lookupString((byte)0, 0), LocalizedStrings.lookupString((byte)0, 1), graphics);
        final int left = GameClientConfig.screenCenterX + 20;
        // Centres eight rows between the 28-pixel header and the 32-pixel footer, then raises them
        // by 5: with screenHeight 320 and font height 20, 28 + ((260 - 160) >> 1) - 5 = 73.
        // Shorter lists keep the same top.
        final int top = headerHeight + (GameClientConfig.screenHeight - headerHeight - 32 - (GameClientConfig.smallFontHeight << 3) >> 1) - 5;
        final int arrayLength = list.length;
        final byte cursor = this.arrLstCurPos;
        // visible window of at most 8 entries that keeps the cursor in view
        byte first;
        byte last;
        if (arrayLength > 8) {
            // Example: with 12 entries and cursor 10, first = 3 and last = 11, so rows 3 to 10
            // show with the cursor on the last visible row. Cursor 5 keeps the window at 0 to 8.
            if (cursor + 1 > 8) {
                first = (byte)(cursor + 1 - 8);
                last = (byte)(first + 8);
            }
            else {
                first = 0;
                last = 8;
            }
        }
        else {
            first = 0;
            last = (byte)arrayLength;
        }
        this.listX = left;
        this.listY = top;
        int i = first;
        while (i < last) {
            if (cursor == i) {
                // Row y is taken relative to first, so the visible window always starts at top +
                // 5, whatever its scroll position.
                UiPainter.getInstance().drawSpliceRect((byte)10, left, top + 5 + (i - first) * GameClientConfig.smallFontHeight, 120, GameClientConfig.smallFontHeight);
                UiRenderer.drawOutlinedText(list[i], left + 5, top + 5 + (i - first) * GameClientConfig.smallFontHeight, GameClientConfig.listRowCount, 0, 16375552, graphics);
            }
            else {
                UiRenderer.drawOutlinedText(list[i], left + 5, top + 5 + (i - first) * GameClientConfig.smallFontHeight, GameClientConfig.listRowCount, 0, 16777215, graphics);
            }
            ++i;
        }
        // The slider gets the full length, a window of 8 and the cursor; its height covers only
        // the rows actually visible.
        UiRenderer.drawSlider(list.length, 8, cursor, GameClientConfig.screenWidth - 14 - 10, top + 5, ((arrayLength > 8) ? 8 : arrayLength) * GameClientConfig.smallFontHeight, graphics);
        // (screenCenterX - width of hints[0]) >> 1 centres that first line in the left half. The
        // other hint lines share its left edge and start at the same top as the list.
        final int hintX = GameClientConfig.screenCenterX - GameClientConfig.smallFont.stringWidth(this.hints[0]) >> 1;
        for (byte line = 0; line < this.hints.length; ++line) {
            UiRenderer.drawOutlinedText(this.hints[line], hintX, top + 5 + line * GameClientConfig.smallFontHeight, GameClientConfig.listRowCount, -1, 16762624, graphics);
        }
    }
    
    /**
     * Delegates the move to TextUtil.moveCursor over count entries and returns the new position,
     * which the next drawOptionList or drawStatusList shows.
     */
    public final byte updateCursor(int key, final int count) {
        this.arrLstCurPos = TextUtil.moveCursor(this.arrLstCurPos, (byte)count, key);
        return this.arrLstCurPos;
    }
    
    /**
     * Paints the title screen. It clears to black and draws the scaled title image and a version
     * figure, then the buttons in the window that pageRange returns around loginCurPos. It relies
     * on the images and TouchInput geometry set up by setState in state 0.
     */
    public final void drawDataSourcePanel(final Graphics graphics) {
        final int[] array = TextUtil.pageRange(GameClientConfig.fieldRects.length, 8, this.loginCurPos);
        final int cellWidth = TouchInput.cellWidth;
        final int cellHeight = TouchInput.cellHeight;
        graphics.setColor(0);
        graphics.fillRect(0, 0, GameClientConfig.screenWidth, GameClientConfig.screenHeight);
        graphics.drawImage(this.imgLoginBack, 0, 0, GameClientConfig.listRowCount);
        // version number drawn as digit groups separated by dots
        final int width = 36 + Integer.toString(12041917).length() * 5;
        // width adds 36 pixels for the groups and dots drawn before x + 36 to 5 pixels per digit
        // of the last group, so x centres the whole figure 20 pixels above the bottom.
        final int x = GameClientConfig.screenCenterX - (width >> 1);
        final int y = GameClientConfig.screenHeight - 20;
        UiRenderer.drawNumber(x, y, 1, graphics);
        UiRenderer.drawImageClipped(GameClientConfig.imgNormalNum, x + 5, y + 5, 51, 5, 3, 2, graphics);
        UiRenderer.drawNumber(x + 8, y, 0, graphics);
        UiRenderer.drawNumber(x + 13, y, 6, graphics);
        UiRenderer.drawImageClipped(GameClientConfig.imgNormalNum, x + 18, y + 5, 51, 5, 3, 2, graphics);
        UiRenderer.drawNumber(x + 21, y, 0, graphics);
        UiRenderer.drawNumber(x + 26, y, 2, graphics);
        UiRenderer.drawImageClipped(GameClientConfig.imgNormalNum, x + 31, y + 5, 51, 5, 3, 2, graphics);
        UiRenderer.drawNumber(x + 36, y, 12041917, graphics);
        // array[0] is the first row and array[1] the end, exclusive. Each row sits trackHeight
        // lower. The highlighted button comes from imgLoginOn at cellWidth, while the others come
        // from imgLogin shifted by marginX and marginY, so the smaller image sits centred where
        // the larger one would be.
        for (int i = array[0]; i < array[1]; ++i) {
            if (this.loginCurPos == i) {
                graphics.drawImage(this.imgLoginOn[this.loginCurPos], cellWidth, cellHeight + TouchInput.trackHeight * (this.loginCurPos - array[0]), GameClientConfig.listRowCount);
            }
            else {
                graphics.drawImage(this.imgLogin[i], cellWidth + TouchInput.marginX, cellHeight + TouchInput.marginY + TouchInput.trackHeight * (i - array[0]), GameClientConfig.listRowCount);
            }
        }
    }
    
    /**
     * Returns the highlighted index after stopping the music on -5 or -6, otherwise -1. KEY_NUM6,
     * KEY_NUM8, -4 and -2 move forward, and KEY_NUM2, KEY_NUM4, -3 and -1 move back, wrapping at
     * both ends: with four fieldRects, forward from 3 gives 0 and back from 0 gives 3. Other codes
     * change nothing.
     */
    public final byte handleKey(final int n) {
        byte picked = -1;
        switch (n) {
            case -6:
            case -5: {
                GameClientConfig.music.stop();
                picked = this.loginCurPos;
                break;
            }
            case -4:
            case -2:
            case 54:
            case 56: {
                if (this.loginCurPos == GameClientConfig.fieldRects.length - 1) {
                    this.loginCurPos = 0;
                    break;
                }
                ++this.loginCurPos;
                break;
            }
            case -3:
            case -1:
            case 50:
            case 52: {
                if (this.loginCurPos == 0) {
                    this.loginCurPos = (byte)(GameClientConfig.fieldRects.length - 1);
                    break;
                }
                --this.loginCurPos;
                break;
            }
        }
        return picked;
    }
    
    /**
     * Draws the header, a bar 52 pixels above the bottom, then the whole form scene, so a scene
     * from state 2 must still be held.
     */
    public final void drawHelp(final Graphics graphics) {
        UiRenderer.drawHeaderWithFooter(LocalizedStrings.lookupString((byte)1, 1466), graphics);
        UiRenderer.drawHorizontalBar(0, GameClientConfig.screenHeight - 37 - 15, GameClientConfig.screenWidth);
        this.dataGlb.paintAll(graphics);
    }
    
    /**
     * Passes the key to the scene and returns the align value of whichever object holds focus
     * afterwards, which the caller takes as the chosen action.
     */
    public final byte handleDataKey(final int n) {
        byte selection = -1;
        if (!GameClientConfig.isSoundOn) {
            this.dataGlb.handleKey(n);
            // While GameClientConfig.isSoundOn is set, input is ignored and -1 is returned.
            selection = this.dataGlb.getFocused().align;
        }
        return selection;
    }
    
    /**
     * Works like handleDataKey for a tap: the scene hit-tests the point through forwardInput, then
     * the focused object's align is returned.
     */
    public final byte handleTouch(final int x, final int y) {
        byte selection = -1;
        if (!GameClientConfig.isSoundOn) {
            this.forwardInput(x, y);
            selection = this.dataGlb.getFocused().align;
        }
        return selection;
    }
    
    /**
     * Leaves dataGlb null, so a second call skips measure.
     */
    private void releaseData() {
        if (this.dataGlb != null) {
            this.dataGlb.measure();
        }
        this.dataGlb = null;
    }
    
    /**
     * Every call re-enables the network retry and clears touch regions, then prepares the chosen
     * state; states without a case are only recorded. The per-state loading runs before the
     * phase-2 release at the end.
     */
    public final void setState(final byte state, final byte phase) {
        this.state = state;
        this.phase = phase;
        HttpWorker.getInstance().setRetry(true);
        // A dialog closed by a key leaves its button regions behind; they go with the state it
        // was drawn over, so that a tap on the next state is not taken for one of its buttons.
        TouchInput.setTouch(-1, -1, -1, -1, -1);
        switch (this.state) {
            case 0: {
                // A non-empty menuLabels[0] highlights button 1 and sets isLoading, which also
                // selects the index-1 button images if this is the first load; an empty label
                // changes platformType from 0 to 1.
                if (!GameClientConfig.menuLabels[0].equals("")) {
                    this.loginCurPos = 1;
                    GameClientConfig.isLoading = true;
                }
                else if (GameClientConfig.platformType == 0) {
                    GameClientConfig.platformType = 1;
                }
                // Images load only while imgLoginBack is null, so later entries to state 0 reuse
                // them, including the index-1 button images picked by isLoading at the first load.
                if (this.imgLoginBack == null) {
                    final Image loadImage = TextUtil.loadImage("/Main_Title.png");
                    final int targetWidth = GameClientConfig.screenWidth;
                    final int targetHeight = GameClientConfig.screenHeight;
                    final int width = loadImage.getWidth();
                    final int height = loadImage.getHeight();
                    final int[] array = new int[width * height];
                    loadImage.getRGB(array, 0, width, 0, 0, width, height);
                    final int count = width * height;
                    for (int i = 0; i < count; ++i) {
                        // -1 is 0xFFFFFFFF, opaque white, and becomes 0. Since createRGBImage is
                        // given processAlpha false, these pixels show as black.
                        if (array[i] == -1) {
                            array[i] = 0;
                        }
                    }
                    // nearest-neighbour scaling of the title image to the screen size
                    final int[] array2 = new int[targetWidth * targetHeight];
                    for (int j = 0; j < targetHeight; ++j) {
                        for (int k = 0; k < targetWidth; ++k) {
                            // Integer scaling: with a source 240 wide and a target 480 wide, k =
                            // 479 maps to 479 * 240 / 480 = 239, so each source column is used
                            // twice. The row term divides before multiplying by width, so it stays
                            // a whole row offset.
                            array2[k + j * targetWidth] = array[k * width / targetWidth + j * height / targetHeight * width];
                        }
                    }
                    this.imgLoginBack = Image.createRGBImage(array2, targetWidth, targetHeight, false);
                    this.imgLoginFrame1 = TextUtil.loadImage("/mm1.png");
                    this.imgLoginFrame2 = TextUtil.loadImage("/mm2.png");
                    this.imgLoginFrame3 = TextUtil.loadImage("/mm4.png");
                    this.imgLoginFrame4 = TextUtil.loadImage("/mm5.png");
                    this.imgLoginFrame2.getWidth();
                    this.imgLoginFrame2.getHeight();
                    this.imgLoginFrame1.getWidth();
                    this.imgLogin[0] = TextUtil.loadImage("/login/botton1.png");
                    if (GameClientConfig.isLoading) {
                        this.imgLogin[1] = TextUtil.loadImage("/login/botton2.png");
                    }
                    else {
                        this.imgLogin[1] = TextUtil.loadImage("/login/botton3.png");
                    }
                    this.imgLogin[2] = TextUtil.loadImage("/login/botton5.png");
                    this.imgLogin[3] = TextUtil.loadImage("/login/botton4.png");
                    this.imgLoginOn[0] = TextUtil.loadImage("/login/botton11.png");
                    if (GameClientConfig.isLoading) {
                        this.imgLoginOn[1] = TextUtil.loadImage("/login/botton12.png");
                    }
                    else {
                        this.imgLoginOn[1] = TextUtil.loadImage("/login/botton13.png");
                    }
                    this.imgLoginOn[2] = TextUtil.loadImage("/login/botton15.png");
                    this.imgLoginOn[3] = TextUtil.loadImage("/login/botton14.png");
                    this.loginBoxUser = TextUtil.loadImage("/login/account.png");
                    this.loginBoxPwd = TextUtil.loadImage("/login/password.png");
                    this.loginBoxRepwd = TextUtil.loadImage("/login/passward_confirm.png");
                    this.loginRegister = TextUtil.loadImage("/login/manual_reg.png");
                    this.loginPlayer = TextUtil.loadImage("/login/sys_recommend.png");
                    this.loginLogin = TextUtil.loadImage("/login/logging_in_y.png");
                    this.loginLoginBlue = TextUtil.loadImage("/login/logging_in_b.png");
                    this.loginIntro = TextUtil.loadImage("/login/intro.png");
                    this.loginBoxUserWidth = this.loginBoxUser.getWidth();
                    this.loginBoxUser.getHeight();
                    this.loginBoxPwd.getWidth();
                    this.loginBoxPwd.getHeight();
                    this.loginBoxRepwdWidth = this.loginBoxRepwd.getWidth();
                    this.loginBoxRepwd.getHeight();
                    this.loginRegisterWidth = this.loginRegister.getWidth();
                    this.loginRegister.getHeight();
                    this.loginPlayerWidth = this.loginPlayer.getWidth();
                    this.loginPlayer.getHeight();
                    this.loginLogin.getWidth();
                    this.loginLoginHeight = this.loginLogin.getHeight();
                    this.loginLoginBlue.getWidth();
                    this.loginLoginHeightBlue = this.loginLoginBlue.getHeight();
                    this.loginIntroWidth = this.loginIntro.getWidth();
                    this.loginIntro.getHeight();
                    final int width3 = this.imgLoginOn[0].getWidth();
                    final int height2 = this.imgLoginOn[0].getHeight();
                    final int width4 = this.imgLogin[0].getWidth();
                    final int height3 = this.imgLogin[0].getHeight();
                    // The unselected button is centred inside the larger highlighted one. Half the
                    // size difference becomes its margin, which drawDataSourcePanel and pickIndex both
                    // use.
                    TouchInput.marginY = height2 - height3 >> 1;
                    TouchInput.marginX = width3 - width4 >> 1;
                    TouchInput.trackHeight = height3;
                    TouchInput.trackWidth = width3;
                    // Full height of the button column, counting each button's top and bottom
                    // margin: trackHeight 40, marginY 5 and four fields give 200.
                    TouchInput.barHeight = (TouchInput.trackHeight + (TouchInput.marginY << 1)) * GameClientConfig.fieldRects.length;
                    TouchInput.cellWidth = 15;
                    // The double minus adds 30, so cellHeight = screenHeight + 30 - barHeight; 320
                    // and 200 give 150 as the y of the first button row, with a fixed left edge of
                    // 15.
                    TouchInput.cellHeight = GameClientConfig.screenHeight - -30 - TouchInput.barHeight;
                }
                // The registering flag overrides the earlier choice of button 1 with button 2.
                if (GameClientConfig.isRegistering) {
                    this.loginCurPos = 2;
                }
                // The music restarts on every entry to state 0; handleKey stops it when a button
                // is chosen.
                GameClientConfig.music.play("/mid/0.mid");
                break;
            }
            case 1: {
                // Prepares the help screen: first page, no underline, and the text that
                // drawHelpText places below the pages.
                this.lineView = false;
                this.offSet = 0;
                this.infoTxt = LocalizedStrings.lookupString((byte)1, 1856);
                break;
            }
            case 2: {
                // The previous scene is measured and dropped before its replacement is loaded.
                this.releaseData();
                (this.dataGlb = new GameScene()).loadFromResource("/data/ui/login.bin");
                this.dataGlb.pairType = 2;
                final TextField2 item = this.getItem(0);
                final TextField2 item2 = this.getItem(1);
                // Object ids 0 and 1 are text fields, 2 is a select list, and 3 onwards are image
                // widgets; the casts throw ClassCastException if the loaded layout places other
                // types there.
                final SelectList list = (SelectList)this.dataGlb.getObject((byte)2);
                list.setItems(new String[] { LocalizedStrings.lookupString((byte)1, 1438) }, null);
                // The list holds one item, whose selection is 1 when touch is enabled and -1
                // otherwise.
                list.selection[0] = (byte)(GameClientConfig.isTouchEnabled ? 1 : -1);
                this.getWidget(3).text = LocalizedStrings.lookupString((byte)1, 1439);
                this.getWidget(4).text = LocalizedStrings.lookupString((byte)1, 1440);
                final LayoutNode layoutNode = this.getWidget(3);
                final short layoutX = (short)layoutNode.layoutX;
                layoutNode.layoutX = layoutX;
                final LayoutNode layoutNode2 = this.getWidget(4);
                final short layoutX2 = (short)layoutNode2.layoutX;
                layoutNode2.layoutX = layoutX2;
                // Saved credentials are filled in only when both remember-password and auto-login
                // are set. Otherwise the fields take the values held in savedCredentials.
                if (GameClientConfig.isTouchEnabled && this.rememberedLogin) {
                    item.setText(GameClientConfig.menuLabels[0], true);
                    item2.setText(GameClientConfig.menuLabels[1], false);
                }
                else {
                    item.setText(this.savedCredentials[0], true);
                    item2.setText(this.savedCredentials[1], false);
                }
                final String[] widgetTexts = { LocalizedStrings.lookupString((byte)1, 1441), LocalizedStrings.lookupString((byte)1, 1483), LocalizedStrings.lookupString((byte)1, 1529), LocalizedStrings.lookupString((byte)1, 1497), LocalizedStrings.lookupString((byte)1, 1491), LocalizedStrings.lookupString((byte)1, 1490), LocalizedStrings.lookupString((byte)1, 1442), GameClientConfig.serverHost };
                // Widgets 5 to 12 receive the eight texts in order, the last being the server
                // host.
                for (int l = 5; l < widgetTexts.length + 5; ++l) {
                    this.getWidget(l).text = widgetTexts[l - 5];
                }
                // Focus starts on object 5 when field 0 already holds text, otherwise on 6.
                // relayout runs after all texts are set, so the layout measures the new strings.
                if (!item.text.equals("")) {
                    this.dataGlb.select((byte)5);
                }
                else {
                    this.dataGlb.select((byte)6);
                }
                this.dataGlb.relayout();
                break;
            }
            case 5: {
                try {
                    // Reads resource /c whole into a buffer sized by available(), then decodes it
                    // with the bytes of /b through TextUtil.decodeBytes. An IOException is
                    // swallowed, leaving infoText and the page index as they were.
                    final InputStream stream = this.getClass().getResourceAsStream("/c");
                    final byte[] array4 = new byte[stream.available()];
                    stream.read(array4);
                    stream.close();
                    this.infoText = TextUtil.decodeBytes(array4, TextUtil.readStream(this.getClass().getResourceAsStream("/b")), 0);
                    this.loginCurPageId = 0;
                }
                catch (IOException ex) {}
                break;
            }
            case 6: {
                // A single page of six lines, so changePage cannot move between pages and only -7
                // acts.
                this.infoPages = new String[][] { { LocalizedStrings.lookupString((byte)1, 1434), LocalizedStrings.lookupString((byte)1, 1435), LocalizedStrings.lookupString((byte)1, 1436), GameClientConfig.supportPhone, LocalizedStrings.lookupString((byte)1, 1437), GameClientConfig.serverHost } };
                this.loginCurPageId = 0;
                break;
            }
            case 7: {
                // The progress shown in state 7 starts from 0.
                UiRenderer.progressValue = 0;
                break;
            }
            case 9: {
                // The list opens on the entry last hit by handleHitAreas.
                this.arrLstCurPos = this.lastHitIndex;
                break;
            }
            case 10: {
                // The list opens on the current screenMode, the value handleSelection commits.
                this.arrLstCurPos = GameClientConfig.screenMode;
                break;
            }
        }
        // With phase 2 the data scene is released for every state except 8, including a scene just
        // loaded by state 2.
        if (this.phase == 2 && this.state != 8) {
            this.releaseData();
        }
    }
    
    /**
     * Draws the infoText loaded in state 5, paged in blocks of rowHeight lines, with a page
     * counter and a slider.
     */
    public final void drawPageHeader(final Graphics graphics) {
        UiRenderer.drawFullScreenText(LocalizedStrings.lookupString((byte)1, 1472), graphics);
        UiRenderer.drawDialogButtons(null, LocalizedStrings.lookupString((byte)0, 1), graphics);
        graphics.setFont(GameClientConfig.smallFont);
        graphics.setColor(16762624);
        // n centres rowHeight + 2 lines between the 28-pixel header and the 32-pixel footer.
        final int n = 28 + (GameClientConfig.screenHeight - 28 - 32 - GameClientConfig.smallFontHeight * (GameClientConfig.rowHeight + 2) >> 1);
        // drawPipeMenu draws from line rowHeight * page. Its return value divided by rowHeight,
        // plus one, becomes totalPageNum, which scrollPageKey uses as the limit.
        this.totalPageNum = UiRenderer.drawPipeMenu(graphics, this.infoText, 85, n, 16762624, GameClientConfig.rowHeight * this.loginCurPageId, GameClientConfig.rowHeight + 2, true) / GameClientConfig.rowHeight + 1;
        final int n2 = GameClientConfig.screenCenterX;
        final int n3 = GameClientConfig.screenHeight - 36 - 10;
        // Draws the current and total page numbers either side of centre, with the short diagonal
        // stroke drawn below between them.
        UiRenderer.drawNumber(n2 - 10, n3, this.loginCurPageId + 1, graphics);
        UiRenderer.drawNumber(n2 + 10, n3, this.totalPageNum, graphics);
        graphics.setColor(16777215);
        graphics.drawLine(n2, n3 + 5, n2 + 5, n3);
        // The slider measures in units of rowHeight + 2: total content is pages times that unit,
        // the window is one unit, and the position is the page times the unit.
        UiRenderer.drawSlider(this.totalPageNum * (GameClientConfig.rowHeight + 2), GameClientConfig.rowHeight + 2, this.loginCurPageId * (GameClientConfig.rowHeight + 2), GameClientConfig.screenWidth - 14, n, (GameClientConfig.rowHeight + 2) * GameClientConfig.smallFontHeight, graphics);
    }
    
    /**
     * Pages infoText using the count from the latest drawPageHeader; Back returns to state 0 with
     * phase 5.
     */
    public final void scrollPageKey(final int n) {
        this.navigate(n, this.totalPageNum, (byte)5);
    }
    
    /**
     * Shows the current infoPages page under a version line and a build-date line, as one
     * left-aligned block centred on its widest line.
     */
    public final void drawPageList(final Graphics graphics) {
        UiRenderer.drawFullScreenText(LocalizedStrings.lookupString((byte)1, 1469), graphics);
        UiRenderer.drawDialogButtons(null, LocalizedStrings.lookupString((byte)0, 1), graphics);
        final String[] array = this.infoPages[this.loginCurPageId];
        final int length = array.length;
        graphics.setFont(GameClientConfig.smallFont);
        int textWidth = 0;
        // textWidth ends as the greatest width among the version line, the build-date line and
        // every page line; x = centre minus half of it centres the block.
        if (0 < TextUtil.stringWidth(String.valueOf(LocalizedStrings.lookupString((byte)1, 1470)) + GameClientConfig.getVersion())) {
            textWidth = TextUtil.stringWidth(String.valueOf(LocalizedStrings.lookupString((byte)1, 1470)) + GameClientConfig.getVersion());
        }
        if (textWidth < TextUtil.stringWidth(String.valueOf(LocalizedStrings.lookupString((byte)1, 1471)) + GameClientConfig.clientBuildDate)) {
            textWidth = TextUtil.stringWidth(String.valueOf(LocalizedStrings.lookupString((byte)1, 1471)) + GameClientConfig.clientBuildDate);
        }
        for (int i = 0; i < length; ++i) {
            if (textWidth < TextUtil.stringWidth(array[i])) {
                textWidth = TextUtil.stringWidth(array[i]);
            }
        }
        final int n = GameClientConfig.screenCenterX - (textWidth >> 1);
        UiRenderer.drawOutlinedText(String.valueOf(LocalizedStrings.lookupString((byte)1, 1470)) + GameClientConfig.getVersion(), n, 45, 20, -1, 16762624, graphics);
        UiRenderer.drawOutlinedText(String.valueOf(LocalizedStrings.lookupString((byte)1, 1471)) + GameClientConfig.clientBuildDate, n, 45 + GameClientConfig.smallFontHeight, 20, -1, 16762624, graphics);
        for (int j = 0; j < length; ++j) {
            UiRenderer.drawOutlinedText(array[j], n, 45 + (GameClientConfig.smallFontHeight << 1) + GameClientConfig.smallFontHeight * j, 20, -1, 16762624, graphics);
        }
        UiRenderer.drawSlider(length, GameClientConfig.rowHeight, (this.loginCurPageId - 1) * length, GameClientConfig.screenWidth - 14, 45 + (GameClientConfig.smallFontHeight << 1), length * GameClientConfig.smallFontHeight, graphics);
    }
    
    /**
     * Pages infoPages; Back returns to state 0 with phase 6.
     */
    public final void changePage(final int n) {
        this.navigate(n, this.infoPages.length, (byte)6);
    }
    
    /**
     * -2 and KEY_NUM8 go forward, -1 and KEY_NUM2 go back, with no wrap: with pageCount 3, forward
     * on page 2 stays on 2 and back on page 0 stays on 0. -7 leaves through setState.
     */
    private void navigate(final int keyCode, final int pageCount, final byte backPhase) {
        switch (keyCode) {
            case -2:
            case 56: {
                if (this.loginCurPageId < pageCount - 1) {
                    ++this.loginCurPageId;
                    return;
                }
                break;
            }
            case -1:
            case 50: {
                if (this.loginCurPageId > 0) {
                    --this.loginCurPageId;
                    return;
                }
                break;
            }
            case -7: {
                // Back returns to state 0 and passes 5 or 6 as phase, so the data scene is not
                // released.
                this.setState((byte)0, backPhase);
                break;
            }
        }
    }
    
    /**
     * Static loading screen with regionInfo drawn 10 pixels below the vertical centre.
     */
    public static void drawInfo(final Graphics graphics) {
        UiRenderer.drawLoadingScreen(graphics);
        UiRenderer.drawOutlinedText(LoginView.regionInfo, GameClientConfig.screenCenterX, GameClientConfig.screenCenterY + 10, GameClientConfig.cellHeight, -1, 16762624, graphics);
    }
    
    /**
     * Draws the option list with arrLstCurPos as cursor, then a message naming the entry at
     * screenMode, wrapped to screenWidth - 20.
     */
    public final void drawStatusList(final Graphics graphics, final String[] array) {
        UiRenderer.drawOptionListCentered(0, GameClientConfig.screenWidth - 14 - 2, 0, GameClientConfig.screenHeight, LocalizedStrings.lookupString((byte)1, 1515), array, this.arrLstCurPos, graphics, true, GameClientConfig.rowHeight);
        // Starts one font line above the top of a centred block of rowHeight lines.
        int n = (GameClientConfig.screenHeight - GameClientConfig.rowHeight * GameClientConfig.smallFontHeight >> 1) - GameClientConfig.smallFontHeight;
        final String[] wrapText;
        // Only the first wrapped line is centred, and later lines reuse its x. array must have an
        // entry at GameClientConfig.screenMode.
        if ((wrapText = TextUtil.wrapText(String.valueOf(LocalizedStrings.lookupString((byte)1, 1516)) + array[GameClientConfig.screenMode] + LocalizedStrings.lookupString((byte)1, 1517), GameClientConfig.screenWidth - 20)) != null) {
            int n2 = -1;
            for (int i = 0; i < wrapText.length; ++i) {
                if (i == 0) {
                    n2 = GameClientConfig.screenWidth - GameClientConfig.smallFont.stringWidth(wrapText[i]) >> 1;
                }
                UiRenderer.drawOutlinedText(wrapText[i], n2, n, GameClientConfig.listRowCount, -1, 16762624, graphics);
                n += GameClientConfig.smallFontHeight;
            }
        }
    }
    
    /**
     * Draws title s; when wrappedText is null only the title, buttons and, if lineView is set, the
     * banner appear.
     */
    public final void drawHelpText(final Graphics graphics, final String s, final WrappedText wrappedText) {
        UiRenderer.drawFullScreenText(s, graphics);
        final int n = GameClientConfig.screenCenterX;
        final int n2 = GameClientConfig.screenHeight - 35;
        if (wrappedText != null) {
            // Shows lines offSet to offSet + page_ln - 1, clipped to the line count.
            wrappedText.drawLines(10, 35, this.offSet, (this.offSet + this.page_ln - 1 > wrappedText.getLineCount()) ? wrappedText.getLineCount() : (this.offSet + this.page_ln - 1), graphics, -1);
            UiRenderer.drawNumber(n - 10, n2, this.offSet / this.page_ln + 1, graphics);
            // The total is the line count divided by page_ln, rounded up: with page_ln 15, 15
            // lines give 1 page, 30 give 2 and 31 give 3. The current page is offSet / page_ln +
            // 1.
            if (wrappedText.getLineCount() <= this.page_ln) {
                UiRenderer.drawNumber(n + 10, n2, 1, graphics);
            }
            else if (wrappedText.getLineCount() % this.page_ln == 0) {
                UiRenderer.drawNumber(n + 10, n2, wrappedText.getLineCount() / this.page_ln, graphics);
            }
            else {
                UiRenderer.drawNumber(n + 10, n2, wrappedText.getLineCount() / this.page_ln + 1, graphics);
            }
            graphics.setColor(16777215);
            graphics.drawLine(n, n2 + 5, n + 5, n2);
            // infoTxt goes below the full text height, lineCount lines from y 35, not below the
            // visible page. wrapText needs infoTxt, so state 1 must have set it.
            final int n4 = wrappedText.getLineCount() * GameClientConfig.smallFontHeight + 35;
            final String[] wrapText = TextUtil.wrapText(this.infoTxt, GameClientConfig.screenWidth - 20);
            for (int i = 0; i < wrapText.length; ++i) {
                final int n5 = n4 + i * GameClientConfig.smallFontHeight;
                final int n6 = n5 + GameClientConfig.smallFontHeight;
                graphics.setColor(16762624);
                graphics.drawString(wrapText[i], 10, n5, 0);
                if (this.lineView) {
                    graphics.setColor(16776960);
                    // The underline runs one pixel below the line's bottom and spans its width.
                    graphics.drawLine(10, n6 + 1, 10 + TextUtil.stringWidth(wrapText[i]), n6 + 1);
                }
            }
        }
        UiRenderer.drawDialogButtons(LocalizedStrings.lookupString((byte)0, 6), LocalizedStrings.lookupString((byte)0, 1), graphics);
        if (this.lineView) {
            UiRenderer.drawBottomBanner(LocalizedStrings.lookupString((byte)1, 1455), graphics);
        }
    }
    
    /**
     * Pages the help text by page_ln and returns lineView, which flips even when the offset cannot
     * move: -1 clears it, -2 sets it.
     */
    public final boolean scrollHelp(final int key, final int lineCount) {
        if (key == -1) {
            if (this.offSet > 0) {
                // offSet is a positive multiple of page_ln here, so it never drops below 0.
                this.offSet -= this.page_ln;
            }
            if (this.lineView) {
                this.lineView = false;
            }
        }
        else if (key == -2) {
            // Advances only when another page starts before line lineCount.
            if (this.offSet + this.page_ln < lineCount) {
                // Example: page_ln 15 and lineCount 31 take offSet from 15 to 30 because 30 < 31;
                // at 30 the next step stays, since 45 is not below 31.
                this.offSet += this.page_ln;
            }
            if (!this.lineView) {
                this.lineView = true;
            }
        }
        return this.lineView;
    }
    
    /**
     * Turns a tap on the drawLogin screen into a focus index, using the zones and slot rectangles
     * registered by the latest drawLogin.
     */
    public final void handlePointer(final int n, final int n2) {
        // Setting state 0 does not return, so the zone and slot checks below still run.
        if (TouchInput.checkRegionB()) {
            this.state = 0;
        }
        // Zone 1 is the left button (focus 0) and zone 2 the right button (focus 4).
        if (TouchInput.isZoneHovered(1)) {
            this.downKeyCode = 0;
            return;
        }
        if (TouchInput.isZoneHovered(2)) {
            this.downKeyCode = 4;
            return;
        }
        if (SlotSelector.pickSlot(n, n2) > -1) {
            SlotSelector.handleTouch(n, n2);
            // Slots 0 and 1, the left fields, give -1; slots 2, 3 and 4, the right fields, give 1,
            // 2 and 3. Other results leave downKeyCode unchanged.
            switch (SlotSelector.findSelected()) {
                case 0: {
                    this.downKeyCode = -1;
                    return;
                }
                case 1: {
                    this.downKeyCode = -1;
                    return;
                }
                case 2: {
                    this.downKeyCode = 1;
                    return;
                }
                case 3: {
                    this.downKeyCode = 2;
                    return;
                }
                case 4: {
                    this.downKeyCode = 3;
                    break;
                }
            }
        }
    }
    
    /**
     * Each rectangle containing the pointer is handled in order without stopping, so where
     * rectangles overlap the last one decides. A tap on the hovered entry sets hoverIndex to -5
     * and leaves the cursor; any other entry becomes hovered and takes the cursor. Example: hover
     * 2, tap 2 gives -5; tap 3 gives hover 3 and cursor 3.
     */
    public final void handleHitAreas(final int[][] array) {
        for (byte b = 0; b < (byte)array.length; ++b) {
            if (TouchInput.isInRect(TouchInput.pointerX, TouchInput.pointerY, array[b])) {
                this.lastHitIndex = b;
                if (this.lastHitIndex == GameClientConfig.hoverIndex) {
                    GameClientConfig.hoverIndex = -5;
                }
                else {
                    GameClientConfig.hoverIndex = this.lastHitIndex;
                    this.arrLstCurPos = this.lastHitIndex;
                }
            }
        }
    }
    
    /**
     * Hit-tests the title button column with the geometry from setState state 0 and, on a hit,
     * highlights the picked button.
     */
    public final void handleTouchRelease() {
        if (TouchInput.pickIndex(TouchInput.pointerX, TouchInput.pointerY, TouchInput.cellWidth, TouchInput.cellHeight, TouchInput.trackWidth, TouchInput.barHeight, TouchInput.trackHeight, false)) {
            this.loginCurPos = (byte)TouchInput.selectedIndex;
        }
    }
    
    /**
     * Commits by two taps: the first tap on a slot only moves the cursor, and a tap on the slot
     * already under the cursor stores it as screenMode, saves settings and clears the hover. -1
     * means no slot was hit.
     */
    public final void handleSelection() {
        final byte touchScrollSlotIndex;
        if ((touchScrollSlotIndex = TouchInput.getSelectedSlot(true)) != -1) {
            if (this.arrLstCurPos == touchScrollSlotIndex) {
                GameClientConfig.screenMode = touchScrollSlotIndex;
                GameScreen.saveSettings();
                GameClientConfig.hoverIndex = -5;
            }
            this.arrLstCurPos = touchScrollSlotIndex;
        }
    }
    
    public final void setLabels(final String[] authenStat) {
        this.authenStat = authenStat;
    }
    
    /**
     * Paints the login form in the left half and registration in the right half, and registers
     * touch slots 0 to 4 and zones 1 and 2 on every draw; authenStat must have two entries.
     */
    public final void drawLogin(final Graphics graphics) {
        UiRenderer.drawHeaderBar(LocalizedStrings.lookupString((byte)1, 2321), graphics);
        UiRenderer.drawDialogButtonsAlt(LocalizedStrings.lookupString((byte)0, 0), LocalizedStrings.lookupString((byte)0, 1), graphics);
        UiRenderer.drawHorizontalBar(0, GameClientConfig.screenHeight - 37 - 15, GameClientConfig.screenWidth);
        // left half: login with an existing account
        final int n2 = GameClientConfig.screenCenterX - this.loginPlayerWidth >> 1;
        graphics.drawImage(this.loginPlayer, n2, 65, GameClientConfig.listRowCount);
        graphics.drawImage(this.loginBoxUser, 20, 115, GameClientConfig.listRowCount);
        // Panel width is the left half minus the label width, a 20-pixel margin, a 20-pixel gap
        // and 40 pixels reserved on the right; n6 is its x just after the label.
        final int n5 = GameClientConfig.screenCenterX - this.loginBoxUserWidth - 20 - 40;
        final int n6 = 20 + this.loginBoxUserWidth + 20;
        UiRenderer.drawTitledPanel(graphics, this.authenStat[0], n6, 115, n5, 30);
        // Slots 0 and 1 record the panels for handlePointer.
        SlotSelector.setSlotRect(0, n6, 115, n5, 30, n5, 30);
        graphics.drawImage(this.loginBoxPwd, 20, 150, GameClientConfig.listRowCount);
        UiRenderer.drawTitledPanel(graphics, this.authenStat[1], n6, 150, n5, 30);
        SlotSelector.setSlotRect(1, n6, 150, n5, 30, n5, 30);
        // The button is centreX - 80 wide and centred in the left half: with centre 240 it is 160
        // wide at x 40.
        final int n9 = GameClientConfig.screenCenterX - 80;
        final int n10 = GameClientConfig.screenCenterX - n9 >> 1;
        this.drawTiledFrame(graphics, this.loginLogin, new byte[] { 20, 40 }, n10, 220, n9);
        UiRenderer.drawOutlinedText(LocalizedStrings.lookupString((byte)1, 1667), n10 + (n9 >> 1), 222, GameClientConfig.cellHeight, -1, Palette.colors[2], graphics);
        TouchInput.setZone(1, n10, 220, n9, this.loginLoginHeight);
        // right half: registration
        final int n11 = GameClientConfig.screenCenterX + (GameClientConfig.screenCenterX - this.loginRegisterWidth >> 1);
        graphics.drawImage(this.loginRegister, n11, 65, GameClientConfig.listRowCount);
        final int n12 = GameClientConfig.screenCenterX + 20;
        graphics.drawImage(this.loginBoxUser, n12, 95, GameClientConfig.listRowCount);
        // All three right-hand rows use the confirm-password label width, so the panels line up at
        // n14.
        final int n13 = GameClientConfig.screenCenterX - this.loginBoxRepwdWidth - 60;
        final int n14 = n12 + this.loginBoxRepwdWidth + 20;
        UiRenderer.drawTitledPanel(graphics, null, n14, 95, n13, 30);
        SlotSelector.setSlotRect(2, n14, 95, n13, 30, n13, 30);
        graphics.drawImage(this.loginBoxPwd, n12, 130, GameClientConfig.listRowCount);
        UiRenderer.drawTitledPanel(graphics, null, n14, 130, n13, 30);
        SlotSelector.setSlotRect(3, n14, 130, n13, 30, n13, 30);
        graphics.drawImage(this.loginBoxRepwd, n12, 165, GameClientConfig.listRowCount);
        UiRenderer.drawTitledPanel(graphics, null, n14, 165, n13, 30);
        SlotSelector.setSlotRect(4, n14, 165, n13, 30, n13, 30);
        final int n19 = GameClientConfig.screenCenterX - 80;
        final int n20 = GameClientConfig.screenCenterX + (GameClientConfig.screenCenterX - n19 >> 1);
        this.drawTiledFrame(graphics, this.loginLoginBlue, new byte[] { 20, 40 }, n20, 222, n19);
        UiRenderer.drawOutlinedText(LocalizedStrings.lookupString((byte)1, 1667), n20 + (n19 >> 1), 224, GameClientConfig.cellHeight, -1, Palette.colors[2], graphics);
        TouchInput.setZone(2, n20, 222, n19, this.loginLoginHeightBlue);
        // The intro image is centred on the screen 20 pixels below the right button.
        final int n22 = GameClientConfig.screenWidth - this.loginIntroWidth >> 1;
        final int n23 = 222 + this.loginLoginHeightBlue + 20;
        graphics.drawImage(this.loginIntro, n22, n23, GameClientConfig.listRowCount);
    }
    
    /**
     * -7 returns to state 0, -5 and -6 are ignored, -2 steps focus 0 to 4 wrapping to 0, and -1
     * steps back wrapping to 4. From the tap value -1, -2 gives 0 and -1 gives 4.
     */
    public final void handleDirectionKey(final int n) {
        switch (n) {
            case -7: {
                this.state = 0;
                return;
            }
            case -6:
            case -5: {
                return;
            }
            case -2: {
                if (this.downKeyCode < 4) {
                    ++this.downKeyCode;
                    return;
                }
                this.downKeyCode = 0;
                break;
            }
            case -1: {
                if (this.downKeyCode > 0) {
                    --this.downKeyCode;
                    return;
                }
                this.downKeyCode = 4;
                return;
            }
        }
    }
    
    /**
     * Hit-tests through the scene, so dataGlb must be loaded.
     */
    public final void forwardInput(final int x, final int y) {
        this.dataGlb.hitTest(x, y);
    }
    
    /**
     * Casts the scene object with this id; a mismatched type throws ClassCastException.
     */
    public final TextField2 getItem(final int n) {
        return (TextField2)this.dataGlb.getObject((byte)n);
    }
    
    private ImageWidget getWidget(final int n) {
        return (ImageWidget)this.dataGlb.getObject((byte)n);
    }
    
    // draws a button frame: left cap, tiled middle part and mirrored right cap
    private void drawTiledFrame(final Graphics graphics, final Image image, final byte[] array, final int n, final int n2, final int n3) {
        // array[0] is the cap width b and array[1] the right edge of the tile, so the middle
        // repeats source columns b to b2. Example: b 20, b2 40 and width 160 give an inner width
        // of 120 filled by six 20-pixel tiles; width 170 adds a 10-pixel partial tile.
        final byte b = array[0];
        final byte b2 = array[1];
        final int height = image.getHeight();
        final int innerWidth = n3 - (b << 1);
        final int startX = n + b;
        // Tiles take the full image height, so each spans the whole frame height.
        final int tileHeight = height;
        final int tileWidth = b2 - b;
        final int rows = height / tileHeight;
        final int cols = innerWidth / tileWidth;
        int restWidth = 0;
        int restHeight = 0;
        if (height % tileHeight > 0) {
            restHeight = height % tileHeight;
        }
        if (innerWidth % tileWidth > 0) {
            restWidth = innerWidth % tileWidth;
        }
        int n20 = 0;
        for (int i = 0; i < rows; ++i) {
            int n21 = 0;
            for (int j = 0; j < cols; ++j) {
                graphics.drawRegion(image, b, 0, tileWidth, tileHeight, 0, startX + n21, n2 + n20, 0);
                n21 += tileWidth;
            }
            if (restWidth > 0) {
                graphics.drawRegion(image, b, 0, restWidth, tileHeight, 0, startX + n21, n2 + n20, 0);
            }
            n20 += tileHeight;
        }
        if (restHeight > 0) {
            int n22 = 0;
            for (int k = 0; k < cols; ++k) {
                graphics.drawRegion(image, b, 0, tileWidth, restHeight, 0, startX + n22, n2 + n20, 0);
                n22 += tileWidth;
            }
            if (restWidth > 0) {
                graphics.drawRegion(image, b, 0, restWidth, restHeight, 0, startX + n22, n2 + n20, 0);
            }
        }
        // The left cap copies columns 0 to b at n. The right cap draws the same columns with
        // transform 2 (Sprite.TRANS_MIRROR) and anchor 24 (Graphics.TOP | Graphics.RIGHT) at n +
        // n3, so it ends at the frame's right edge.
        graphics.drawRegion(image, 0, 0, b, height, 0, n, n2, 0);
        graphics.drawRegion(image, 0, 0, b, height, 2, n + n3, n2, 24);
    }
    
    /**
     * Measures and drops the scene, then clears every image, image array and page text; cursors,
     * credentials and the static flags keep their values.
     */
    public final void clearResources() {
        if (this.dataGlb != null) {
            this.dataGlb.measure();
        }
        this.infoPages = null;
        this.infoText = null;
        this.dataGlb = null;
        this.imgLoginBack = null;
        this.imgLoginFrame1 = null;
        this.imgLoginFrame2 = null;
        this.imgLoginFrame3 = null;
        this.imgLoginFrame4 = null;
        this.imgLogin = null;
        this.imgLoginOn = null;
        this.loginBoxUser = null;
        this.loginBoxPwd = null;
        this.loginBoxRepwd = null;
        this.loginRegister = null;
        this.loginPlayer = null;
        this.loginLogin = null;
        this.loginLoginBlue = null;
        this.loginIntro = null;
    }
}
