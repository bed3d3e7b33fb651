import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * The in-game canvas. Its thread runs the game loop every 100 ms: it advances GameState.tick,
 * takes the server's frames, hands one key to the current page, then paints the page and the
 * shared option menu.
 */
public final class GameScreen2 extends GameCanvas implements Runnable, IndexListener {
    /** The controller. */
    public GameState gameData;
    /** 0: a role is deleted by typing the word "delete"; otherwise by the advanced password. */
    public byte inputKind;
    /** Per grid cell: -1 when the cell holds nothing. */
    public byte[] buffer;
    /** The popup menu over the current page, or null. */
    public OptionMenu optionMenu;
    /** The guild's member or recruit table (page 75), or null. */
    public GameScene listPanel;
    public byte mode;
    /** 1 while the guild's quit question is up. */
    public int dialogState;
    /** Picking a guild member's name for a form: the form, its fields, and who shows it again. */
    public boolean returnPending;
    public boolean selectMode;
    public boolean pickActive;
    public String pickedName;
    public Dialog pickRequest;
    public String pickContext;
    public String pickExtra;
    public GameState pickHandler;
    /** The guild info page's banner while an entry row is selected: its '0' key shows the entry. */
    public String helpBar = LocalizedStrings.lookupString((byte) 0, 5);
    /** Where the skill grid drew each node, for touch, and the node's key. */
    public int[] slotX = new int[0];
    public int[] slotY = new int[0];
    public String[] slotKeys = new String[0];
    /** The highlighted line of the detail overlay. */
    public static int listCursor;
    /** The tutorial's text box, while it runs. */
    public Animator animator;
    /** Server tables opened since the page they cover, and that page. */
    public int count;
    public Model model;
    /** What the tutorial's scripts watch: the scene, the item and cursor picked, a touch area. */
    public int mode3 = 30;
    public int itemIndex;
    public int cursor4;
    public int[] bounds = new int[4];
    public static int selectedIndex2;
    /** Keys the tutorial presses, taken one a frame like the player's. */
    private Vector simulated = new Vector();

    /** The page a server table was opened over, to go back to. */
    static final class Model {
        int prevState;
        int prevParam;

        Model(int prevState) {
            this.prevState = prevState;
        }
    }
    private int blinkStart;
    private int lastKey;
    private Graphics graphics;
    private volatile boolean running;
    private volatile int pendingKey = -1000;

    public GameScreen2(GameState gameData) {
        super(false);
        this.setFullScreenMode(true);
        this.gameData = gameData;
        this.pickHandler = gameData;
        this.graphics = this.getGraphics();
    }

    final void start() {
        UiPainter.getInstance().setGraphics(this.graphics);
        SoftkeyBar.getInstance().setListener(this);
        this.running = true;
        Display.getDisplay(this.gameData.host.application).setCurrent(this);
        new Thread(this).start();
    }

    final void stop() {
        this.running = false;
    }

    /**
     * Sent with the login; true on a device that the client treats as short of memory.
     */
    public static boolean isSet() {
        return false;
    }

    public final void run() {
        while (this.running) {
            long start = TextUtil.now();
            GameState.tick++;
            try {
                this.gameData.update();
                int key = this.pendingKey;
                this.pendingKey = -1000;
                if (!this.simulated.isEmpty()) {
                    this.dispatchKey(((Integer) this.simulated.elementAt(0)).intValue());
                    this.simulated.removeElementAt(0);
                    if (this.animator != null) {
                        this.animator.clearBusy();
                    }
                } else if (key != -1000 && this.animator != null && !this.animator.isBusy()) {
                    this.animator.keyPressed(key);
                } else if (key != -1000) {
                    this.dispatchKey(key);
                } else if (TouchInput.consumeSwipe()) {
                    this.dispatchTouch();
                }
                this.paintPage(this.graphics);
                this.flushGraphics();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            long wait = 100 - (TextUtil.now() - start);
            try {
                Thread.sleep(wait > 0 ? wait : 1);
            } catch (InterruptedException e) {
            }
        }
    }

    private void dispatchKey(int key) {
        this.lastKey = key;
        GameState game = this.gameData;
        TownScreen town = game.townScreen;
        if (game.confirmText != null) {
            if (key == -5 || key == -6 || key == -7) {
                game.confirm(key != -7);
            }
        } else if (game.hasMessage && !this.pageShowsMessage()) {
            game.hasMessage = false;
        } else if (game.choice != null) {
            game.choice.handleKey(key);
            if (key == -5 || key == -6 || key == -7) {
                game.choice = null;
            }
        } else if (game.popup != null && game.popupActive) {
            game.popup.handleKey(key);
        } else if (game.table != null && game.dialogPending) {
            game.table.handleKey(key);
        } else if (game.screenId == GameState.MAIL) {
            this.mailKey(key);
        } else if (game.screenId == GameState.RECHARGE) {
            this.rechargeKey(key);
        } else if (game.screenId == GameState.GUILD) {
            town.handleKeyPress(key);
        } else if (game.screenId == GameState.SKILLS) {
            town.handleCommandKey(key);
        } else if (game.screenId == GameState.BUILD) {
            town.handleSubKey(key);
        } else if (game.screenId == GameState.CREATE) {
            town.handleNameKey(key);
        } else if (this.optionMenu != null) {
            this.optionMenu.handleKey(key);
            byte pick = this.optionMenu.takeResult();
            if (pick != -1) {
                this.optionMenu = null;
            }
            if (pick == 0) {
                game.openGuild();
            } else if (pick == 1) {
                game.openMail();
            } else if (pick == 2) {
                game.openRecharge();
            }
        } else if (this.gameData.screenId == GameState.CARDS) {
            this.gameData.cardScreen.setKeyCode(key);
        } else if (key == -6) {
            this.showOptionsScreen();
        }
    }

    private void dispatchTouch() {
        TownScreen town = this.gameData.townScreen;
        switch (this.gameData.screenId) {
            case GameState.CARDS: this.gameData.cardScreen.update(); break;
            case GameState.GUILD: town.handleTouchInput(); break;
            case GameState.SKILLS: town.handleCommandTouch(); break;
            case GameState.BUILD: town.handleSubTouch(); break;
            case GameState.CREATE: town.handleNamePointer(); break;
            case GameState.RECHARGE: this.rechargeTouch(); break;
            case GameState.MAIL: this.mailTouch(); break;
        }
    }

    private void paintPage(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, GameClientConfig.screenWidth, GameClientConfig.screenHeight);
        GameState game = this.gameData;
        if (game.screenId == GameState.CARDS) {
            game.cardScreen.paint(g);
        } else if (game.screenId == GameState.GUILD) {
            game.townScreen.drawScreen(this.listPanel, this.optionMenu, g);
        } else if (game.screenId == GameState.SKILLS) {
            game.townScreen.drawCommandPanel(g);
        } else if (game.screenId == GameState.BUILD) {
            game.townScreen.drawSubPanel(g);
        } else if (game.screenId == GameState.CREATE) {
            game.townScreen.drawNameInput(g);
        } else if (game.screenId == GameState.RECHARGE) {
            this.rechargePaint(g);
        } else if (game.screenId == GameState.MAIL) {
            this.mailPaint(g);
        } else {
            this.paintWorld(g);
        }
        if (this.optionMenu != null && game.screenId == GameState.DETAIL) {
            this.optionMenu.paint(g);
        }
        if (game.table != null && game.dialogPending) {
            game.table.paint(g);
        }
        if (game.popup != null && game.popupActive) {
            game.popup.paint(g);
        }
        if (game.choice != null) {
            game.choice.paint(g);
        }
        if (game.hasMessage && !this.pageShowsMessage()) {
            UiRenderer.drawDialogByCode(g, game.message, (byte) 1);
        }
        if (this.animator != null) {
            this.animator.update();
            if (this.animator.isComplete()) {
                this.animator.releaseImage();
                this.animator = null;
            } else {
                this.animator.paint(g);
            }
        }
        if (game.state == GameState.waitState) {
            UiRenderer.drawLoadingIndicator(GameState.tick, g);
        }
        if (game.toastShown()) {
            UiRenderer.drawCenteredBanner(game.toast, g);
        }
        if (game.confirmText != null) {
            UiRenderer.drawDialogByCode(g, game.confirmText, (byte) 3);
        }
    }

    /** The role list, the mail list and the recharge page show and dismiss messages themselves. */
    private boolean pageShowsMessage() {
        int id = this.gameData.screenId;
        return id == GameState.CARDS || id == GameState.MAIL || id == GameState.RECHARGE;
    }

    /** The world page: the role in the world, and the options key. */
    private void paintWorld(Graphics g) {
        Card p = this.gameData.player;
        UiRenderer.drawHeaderBar(p.name, g);
        UiRenderer.drawTwoTabs(LocalizedStrings.lookupString((byte) 1, 1474), null, g);
        String[] lines = {LocalizedStrings.lookupString((byte) 1, 1661) + " " + p.name,
                LocalizedStrings.lookupString((byte) 1, 1783) + " " + p.level,
                ColorTable.jobNames[p.job] + " " + ColorTable.genderNames[p.gender],
                ColorTable.attributeNames[p.attribute], p.title};
        for (int i = 0; i < lines.length; i++) {
            UiRenderer.drawOutlinedText(lines[i], 40, 50 + i * (GameClientConfig.smallFontHeight + 6), GameClientConfig.listRowCount, -1, 16777215, g);
        }
    }

    /** The world page's options: the in-game screens entered from the world. */
    public final void showOptionsScreen() {
        this.optionMenu = new OptionMenu(new String[]{LocalizedStrings.lookupString((byte) 1, 1375),
                LocalizedStrings.lookupString((byte) 1, 749), LocalizedStrings.lookupString((byte) 1, 855)});
    }

    /** Leaves a guild page: -1 and 10 go back to the world, 17 reloads the guild's info page
     * (back to the world for a role without a guild). */
    public final void changeScreen(byte page, boolean animate) {
        if (page == 17 && this.gameData.player.targetId != -1) {
            this.gameData.openGuild();
        } else {
            this.gameData.closeGuild((byte) 10);
        }
    }

    /** The guild's member table (page 75), laid out for its four columns. */
    final void openList() {
        if (this.listPanel == null) {
            this.listPanel = new GameScene();
            this.listPanel.loadFromResource("/data/ui/commList_new_4.bin");
        }
        this.mode = 75;
        this.gameData.screenId = GameState.GUILD;
    }

    /** Two-column table of label and value rows from row 0, rows at a time; a row with an icon
     * id draws the icon before its value. */
    public final void drawTable(Graphics g, short x, short y, byte selected, byte rows, boolean framed, String[][] data,
            Object unused, int labelWidth, short[] icons) {
        int h = GameClientConfig.smallFontHeight;
        int first = selected > rows - 1 ? selected - rows + 1 : 0;
        for (int i = first; i < data.length && i < first + rows; i++) {
            int rowY = y + (i - first) * h;
            if (i == selected) {
                UiPainter.getInstance().drawSpliceRect((byte) 9, x, rowY, 290, h);
            }
            UiRenderer.drawOutlinedText(data[i][0], x + 2, rowY, GameClientConfig.listRowCount, -1, 16762624, g);
            int valueX = x + labelWidth;
            Image icon = icons[i] < 0 ? null : (Image) this.gameData.selectionCache.get(String.valueOf(icons[i]));
            if (icon != null) {
                g.drawImage(icon, valueX, rowY, GameClientConfig.listRowCount);
                valueX += icon.getWidth() + 2;
            }
            UiRenderer.drawOutlinedText(data[i][1], valueX, rowY, GameClientConfig.listRowCount, -1, 16777215, g);
        }
    }

    /** The detail overlay: its lines in their colours, the cursor line highlighted. */
    public final void drawInfoList(short x, short y, short w, short h, Vector lines, Graphics g, Vector colors,
            int cursor, int icon, boolean framed) {
        UiPainter.getInstance().drawSpliceRect((byte) 6, x, y, w, h);
        Image image = (Image) this.gameData.selectionCache.get(String.valueOf(icon));
        if (image != null) {
            g.drawImage(image, x + 10, y + 10, GameClientConfig.listRowCount);
        }
        int lineH = GameClientConfig.smallFontHeight;
        for (int i = 0; i < lines.size() && (i + 1) * lineH < h - 20; i++) {
            if (i == cursor) {
                UiPainter.getInstance().drawSpliceRect((byte) 9, x + 40, y + 10 + i * lineH, w - 50, lineH);
            }
            UiRenderer.drawOutlinedText((String) lines.elementAt(i), x + 42, y + 10 + i * lineH, GameClientConfig.listRowCount,
                    -1, ((Integer) colors.elementAt(i)).intValue(), g);
        }
    }

    /** Keys of the detail overlay: up and down move, back closes it. */
    public final void handleInfoList() {
        if (this.lastKey == -1 && listCursor > 0) {
            listCursor--;
        } else if (this.lastKey == -2 && listCursor < this.gameData.listItems.size() - 1) {
            listCursor++;
        } else if (this.lastKey == -7) {
            listCursor = 0;
            this.gameData.listMode = false;
        }
    }

    /**
     * The skill grid: each node of the tree at its column and row, learnt ones with their level,
     * the selected one framed. Records where each node went for touch.
     */
    public final void drawGrid(Graphics g, GameData tree, Hashtable learnt, String selected, short level) {
        int gridX = (GameClientConfig.leftPanelX + 166 >> 1) + 24;
        int n = tree.nodes.length;
        this.slotX = new int[n];
        this.slotY = new int[n];
        this.slotKeys = new String[n];
        for (int i = 0; i < n; i++) {
            TreeNode node = tree.nodes[i];
            int x = node.depth * 30 + gridX;
            int y = node.mode * 20 + 37 + 24;
            this.slotX[i] = x;
            this.slotY[i] = y;
            this.slotKeys[i] = node.name;
            UiRenderer.drawIconSlot(x, y);
            DataItem skill = (DataItem) learnt.get(node.name);
            if (skill != null) {
                UiRenderer.drawOutlinedText(String.valueOf(skill.level), x + 18, y + 10, GameClientConfig.listRowCount, -1, 16777215, g);
            }
            if (node.name.equals(selected)) {
                g.setColor(16762624);
                g.drawRect(x - 1, y - 1, 20, 20);
            }
        }
    }

    /** The selected node's name blinks: on for ten frames from the last move, then every other five. */
    public final boolean isLabelVisible() {
        int t = GameState.tick - this.blinkStart;
        return t < 10 || t / 5 % 2 == 0;
    }

    public final void refreshGrid() {
        this.blinkStart = GameState.tick;
    }

    public static void drawLabel(String text, int x, int y, Graphics g, int color) {
        UiRenderer.drawOutlinedText(text, x, y, GameClientConfig.listRowCount, -1, color, g);
    }

    public final void keyPressed(int keyCode) {
        this.pendingKey = keyCode;
    }

    public final void onSelect(int keyCode) {
        this.keyPressed(keyCode);
    }

    public final void onChange(int keyCode) {
    }

    protected final void pointerPressed(int x, int y) {
        TouchInput.gridX = x;
        TouchInput.gridY = y;
    }

    protected final void pointerReleased(int x, int y) {
        TouchInput.swipeX = TouchInput.anchorX = TouchInput.eventX = TouchInput.pointerX = x;
        TouchInput.swipeY = TouchInput.anchorY = TouchInput.eventY = TouchInput.pointerY = y;
    }

    /** A tooltip that is finished stays up; others fade after a while. */
    public final boolean isFinished() {
        return false;
    }

    public final void drawItemTooltip(ItemInfo item, int x, int y, Graphics g) {
        if (item != null) {
            drawTextBox(item.getDisplayName(), x, y, g, GameClientConfig.listRowCount);
        }
    }

    public static void drawTextBox(String text, int x, int y, Graphics g, int anchor) {
        int w = GameClientConfig.smallFont.stringWidth(text) + 8;
        UiPainter.getInstance().drawSpliceRect((byte) 9, x, y, w, GameClientConfig.smallFontHeight + 4);
        UiRenderer.drawOutlinedText(text, x + 4, y + 2, anchor, -1, 16777215, g);
    }

    public final void drawItemSlot(int x, int y, Graphics g, ItemInfo item) {
        UiRenderer.drawIconSlot(x, y);
        if (item != null) {
            UiRenderer.drawOutlinedText(String.valueOf(item.count), x + 28, y + 28, 40, -1, 16777215, g);
        }
    }

    public static void drawCellIcon(int x, int y, byte icon, Graphics g) {
        UiRenderer.drawIconSlotAlt(x, y);
    }

    /**
     * The chat form carried while its extra commands leave it (to pick a recipient, etc.): the
     * message text, the target name, the mode and subType to reopen, and whether the third extra
     * command is in progress. resetState() clears them.
     */
    public static String chatText = "";
    public static String chatTarget = "";
    public static int chatMode;
    public static int chatSubType;
    public static boolean busy2;

    /** Cleared whenever a Dialog opens. */
    public boolean active2;
    /** The project form (Dialog mode 8) is in progress; its back command clears it. */
    public boolean dialogActive;
    /** Canvas state; changeState sets it, and the chat form's back command sets it to 0. */
    public int state;
    /** Step within the current state; the project form's apply command sets it to 0. */
    public int phase;
    /** The slot sent with a whisper (Dialog mode 2). */
    public int groupSlot;
    /** Which of the six forms Dialog mode 36 shows (0 to 5); unchanged while it is shown. */
    public int btnIndex;
    /** The current title; Dialog mode 29 starts empty when it equals title2 (the default). */
    public String titleText = "";
    public String title2 = "";
    /** Third field of the project form (mode 8), kept by its apply command. */
    public String title3 = "";
    /** The number entered in Dialog modes 18, 19, 27 and 31. */
    public String title4 = "";
    /** The number entered in Dialog mode 26. */
    public String footerText = "";
    /** First and second fields of the project form (mode 8); areaName is also its default. */
    public String mapName = "";
    public String areaName = "";
    /** The name entered in Dialog mode 33. */
    public String detail = "";
    /** Hours, minutes, seconds last accepted by Dialog mode 28, as text ("0" when empty). */
    public String[] timeParts = {"", "", ""};
    /** The time from timeParts as "h:mm:ss"; rebuilt by setVersion(). */
    public String timeText = "";
    /**
     * The layout whose objects 3 and 4 (DateItem) take the range of Dialog mode 15, and whose
     * object 0 (TextField2) takes InputForm2's entry.
     */
    public GameScene formScene;
    /** The text entered in Dialog mode 32. */
    public String appliedValue = "";
    /** View picked by the chat form's extra commands: 0, 1 or 2. */
    public int viewMode;

    /** Shows the input form of the given mode over this canvas. */
    public final void openDialog(int mode, boolean returnToMenu, String defaultValue, int subType) {
        Display.getDisplay(GameMIDlet.getInstance()).setCurrent(new Dialog(mode, returnToMenu, defaultValue, this, subType));
    }

    /** Text field i of the form layout (formScene). */
    public final TextField2 getPlayerAt(int i) {
        return (TextField2) this.formScene.getObject((byte) i);
    }

    /** Makes this canvas the current screen again, after a form. */
    public final void resume() {
        Display.getDisplay(GameMIDlet.getInstance()).setCurrent(this);
    }

    /**
     * Shows text in an alert for ms milliseconds, then returns to the screen shown before it
     * (the form that raised it), or to this canvas.
     */
    public final void showAlert(String text, int ms) {
        Display display = Display.getDisplay(GameMIDlet.getInstance());
        Alert alert = new Alert(null, text, null, AlertType.INFO);
        alert.setTimeout(ms);
        Displayable next = display.getCurrent();
        if (next == null || next instanceof Alert) {
            next = this;
        }
        display.setCurrent(alert, next);
    }

    /**
     * Moves the canvas to state s; 10 leaves for the world scene, through changeScreen. reset
     * also drops the option menu and starts the state from its first step.
     */
    public final void changeState(byte s, boolean reset) {
        this.state = s;
        if (reset) {
            this.phase = 0;
            this.optionMenu = null;
        }
        if (s == 10) {
            this.changeScreen(s, reset);
        }
    }

    /** Clears the chat form carried in the statics. */
    public static void resetState() {
        chatText = "";
        chatTarget = "";
        chatMode = 0;
        chatSubType = 0;
        busy2 = false;
    }

    /** Rebuilds timeText from timeParts after Dialog mode 28 accepted a new time. */
    public final void setVersion() {
        String h = this.timeParts[0].equals("") ? "0" : this.timeParts[0];
        String m = this.timeParts[1].equals("") ? "0" : this.timeParts[1];
        String s = this.timeParts[2].equals("") ? "0" : this.timeParts[2];
        this.timeText = h + ":" + (m.length() < 2 ? "0" + m : m) + ":" + (s.length() < 2 ? "0" + s : s);
    }

    /** Keeps the text entered in Dialog mode 32. */
    public final void applyValue(String value) {
        this.appliedValue = value;
    }

    /** Picks the view the chat form's extra commands leave to (0, 1 or 2). */
    public final void setViewMode(int mode) {
        this.viewMode = mode;
    }

    /** Starts the current state over from its first step. */
    public final void restartLevel() {
        this.phase = 0;
        this.optionMenu = null;
    }

    /** A key the tutorial presses for the player. */
    private void press(int key) {
        this.simulated.addElement(new Integer(key));
    }

    public final void pressOne() {
        this.press(49);
    }

    public final void pressSelect() {
        this.press(-5);
    }

    public final void pressSoftKeyLeft() {
        this.press(-6);
    }

    public final void pressSoftKeyRight() {
        this.press(-7);
    }

    /** Down: the next entry of a list. */
    public final void pressBack() {
        this.press(-2);
    }

    public final void pressClear() {
        this.press(-3);
    }

    public final void pressPageUp() {
        this.press(-4);
    }

    /** The number key n, once; with the flag, as a held key repeats it. */
    public final void repeatKeyPress(boolean held, int n) {
        this.press(48 + n);
    }

    public final void confirmSelection() {
        this.pressSelect();
    }

    /** The options screen with entry i under the cursor. */
    public final void placeAt(int i) {
        if (this.optionMenu != null) {
            this.optionMenu.selectedIndex = (byte) i;
        }
    }

    public final void setPosition(byte kind, byte i) {
        this.placeAt(i);
    }

    public final void resetCursor() {
        this.placeAt(0);
        this.cursor4 = 0;
    }

    public final boolean hasSelectedItem() {
        return this.optionMenu != null;
    }

    public final int getCursorPos() {
        return this.optionMenu == null ? 0 : this.optionMenu.selectedIndex;
    }

    /** The pages the tutorial opens: the options screen, and the guild among them. */
    public final void showLoadScreen() {
        this.showOptionsScreen();
    }

    public final void openPage() {
        this.showOptionsScreen();
    }

    public final void showHelpScreen2() {
        this.gameData.openGuild();
    }

    public final void showHelpDialog() {
        this.showOptionsScreen();
    }

    /** The action that ends a tutorial of mode 3: it goes to the server, which answers it. */
    public final void dispatchAction(byte kind, short id, int value) {
        this.gameData.writer.reset();
        this.gameData.writer.writeByte(kind);
        this.gameData.writer.writeShort(id);
        this.gameData.writer.writeInt(value);
        this.gameData.connection.send(GameState.TUTORIAL, this.gameData.writer.toBytes());
    }

    /** The recharge menu over the recharge page: the exchange page, then the server's top-ups. */
    public OptionMenu rechargeMenu;

    /**
     * Keys on the recharge page: any key closes a message; while a request is out only back
     * works (it leaves for the world); then the recharge menu, or the page.
     */
    final void rechargeKey(int key) {
        GameState game = this.gameData;
        if (game.hasMessage) {
            game.hasMessage = false;
        } else if (Cache.waiting || game.recharge == null) {
            if (key == -7) {
                game.changeScreen((byte) 10, true);
            }
        } else if (this.rechargeMenu != null) {
            this.rechargeMenu.handleKey(key);
            this.rechargePick(this.rechargeMenu.takeResult());
        } else {
            game.recharge.keyPressed(key);
        }
    }

    /** Taps on the recharge page: as rechargeKey, with the page's and the menu's touch handling. */
    final void rechargeTouch() {
        GameState game = this.gameData;
        if (game.hasMessage) {
            game.hasMessage = false;
        } else if (Cache.waiting || game.recharge == null) {
            return;
        } else if (this.rechargeMenu != null) {
            this.rechargeMenu.handleTouch();
            this.rechargePick(this.rechargeMenu.takeResult());
        } else {
            game.recharge.onConfirm();
        }
    }

    /** The menu's result: back leaves for the world; an entry asks for its page (the menu stays until it comes). */
    private void rechargePick(byte pick) {
        if (pick == -2) {
            this.gameData.changeScreen((byte) 10, true);
        } else if (pick >= 0) {
            this.gameData.pickRecharge(pick);
        }
    }

    /** The recharge page, the menu over it, the waiting indicator and a message. */
    final void rechargePaint(Graphics g) {
        GameState game = this.gameData;
        if (game.recharge != null) {
            game.recharge.paint(g);
        }
        if (this.rechargeMenu != null) {
            this.rechargeMenu.paint(g);
        }
        if (Cache.waiting) {
            UiRenderer.drawLoadingIndicator(GameState.tick - Cache.waitStart, g);
        }
        if (game.hasMessage) {
            UiRenderer.drawDialogByCode(g, game.message, (byte) 1);
        }
    }

    /** The mail list, made on first use by mailList(). */
    public SelectionList mailList;
    /** The choice menu's entries, set by SelectionList from one of the four sets below. */
    public String[] helpLines2;
    /**
     * The list's four choice menus: entry 0 checks or unchecks the selected mail (key 15), entry 1
     * deletes the checked mails. "confirm" sets are for a selected mail with an attachment
     * (MailListItem.visible: entry 1 warns that attachments are lost), "cancel" sets for one
     * without; confirmLabels and cancelFilled while mails are checked, confirmEmpty and
     * cancelLabels while none is (entry 1 then only shows the list's own message).
     */
    public String[] confirmLabels;
    public String[] confirmEmpty;
    public String[] cancelFilled;
    public String[] cancelLabels;
    /** 2 while the list's choice menu is up (SelectionList sets it), 0 otherwise. */
    public int frameCount2;
    /** Mails per page; check flags are kept page by page (page * itemTotal + row). */
    public int itemTotal = 8;
    /** The page shown and the number of pages, from the list reply. */
    public int mailPage;
    public int mailPages = 1;
    /** Check flags of every page, and the ids of the checked mails as strings. */
    private boolean[] mailFlags = new boolean[this.itemTotal];
    private Vector mailPending = new Vector();

    /** Keeps value in 0..max, wrapping: one step past either end lands on the other. */
    public final byte cycleIndex(byte value, byte max) {
        if (max < 0 || value > max) {
            return 0;
        }
        return value < 0 ? max : value;
    }

    static Vector getPendingList(GameScreen2 s) {
        return s.mailPending;
    }

    static int getSelectedIndex(GameScreen2 s) {
        return s.mailPage;
    }

    static boolean[] getFlags(GameScreen2 s) {
        return s.mailFlags;
    }

    static Graphics getGraphics2(GameScreen2 s) {
        return s.graphics;
    }

    /** A hint line centred on the screen (x shifts it), white. */
    static void drawMessage(GameScreen2 s, String text, int x, int y) {
        UiRenderer.drawOutlinedText(text, GameClientConfig.screenCenterX + x, y, GameClientConfig.cellHeight, -1, 16777215, s.graphics);
    }

    /** Makes the list and its choice menus on first use. */
    final SelectionList mailList() {
        if (this.mailList == null) {
            String check = LocalizedStrings.lookupString((byte) 1, 750);
            String delete = LocalizedStrings.lookupString((byte) 1, 751);
            String deleteWarn = LocalizedStrings.lookupString((byte) 1, 752);
            this.confirmLabels = new String[]{check, deleteWarn};
            this.confirmEmpty = new String[]{check, deleteWarn};
            this.cancelFilled = new String[]{check, delete};
            this.cancelLabels = new String[]{check, delete};
            this.mailList = new SelectionList(this);
        }
        return this.mailList;
    }

    /** Drops every check (the flags keep their size, so a paint before the reply is safe). */
    final void clearChecks() {
        this.mailPending.removeAllElements();
        this.mailFlags = new boolean[this.mailFlags.length];
    }

    /** Makes room for the flags of that many pages, keeping the checks. */
    final void growChecks(int pages) {
        if (this.mailFlags.length < pages * this.itemTotal) {
            boolean[] flags = new boolean[pages * this.itemTotal];
            System.arraycopy(this.mailFlags, 0, flags, 0, this.mailFlags.length);
            this.mailFlags = flags;
        }
    }

    /**
     * Keys of the mail page: an open message or choice menu takes them first, then the delete
     * question (OK sends it, back goes to the list, which cancels it and reloads). Up and down
     * move, left and right turn the page, '5' checks or unchecks (the list's key 15), select
     * opens the choice menu, back leaves for the world page.
     */
    public final void mailKey(int key) {
        GameState game = this.gameData;
        SelectionList list = this.mailList();
        if (game.hasMessage) {
            if (key == -5 || key == -6 || key == -7) {
                game.hasMessage = false;
            }
            return;
        }
        if (this.optionMenu != null) {
            this.optionMenu.handleKey(key);
            this.mailChoice(this.optionMenu.takeResult());
            return;
        }
        if (game.confirmPending && (key == -5 || key == -6)) {
            game.deleteMail();
            return;
        }
        if (key == -3 || key == -4) {
            int page = this.mailPage + (key == -3 ? -1 : 1);
            if (!game.confirmPending && page >= 0 && page < this.mailPages) {
                game.requestMail(page);
            }
            return;
        }
        if (key != -7 && (game.confirmPending || list.items.size() == 0)) {
            return;
        }
        if (key == -1) {
            list.selected--;
        } else if (key == -2) {
            list.selected++;
        } else if (key == 53) {
            key = 15;
        }
        list.onInput(key);
        if (this.state == 99) {
            this.state = 0;
            game.screenId = GameState.DETAIL;
        }
    }

    /** A pick of the choice menu: -1 none yet, -2 closes it, 0 checks, 1 deletes the checked. */
    private void mailChoice(byte pick) {
        if (pick == -1) {
            return;
        }
        this.optionMenu = null;
        this.frameCount2 = 0;
        if (pick == 0) {
            this.mailList.onInput(15);
        } else if (pick == 1) {
            if (this.mailPending.size() == 0) {
                this.gameData.showMessage(LocalizedStrings.lookupString((byte) 1, 753));
            } else {
                this.gameData.confirmPending = true;
            }
        }
    }

    /**
     * Touch on the mail page: the message or menu first (the soft buttons pick or close it), then
     * the question's buttons, the soft buttons, and the rows: a tap selects a row, a second tap on
     * it checks or unchecks it.
     */
    public final void mailTouch() {
        GameState game = this.gameData;
        SelectionList list = this.mailList();
        if (game.hasMessage) {
            game.hasMessage = false;
        } else if (this.optionMenu != null) {
            if (TouchInput.consumeLeftButton()) {
                this.mailKey(-6);
            } else if (TouchInput.consumeRightButton()) {
                this.mailKey(-7);
            } else {
                this.optionMenu.handleTouch();
                this.mailChoice(this.optionMenu.takeResult());
            }
        } else if (game.confirmPending) {
            if (TouchInput.checkRegionA()) {
                this.mailKey(-6);
            } else if (TouchInput.checkRegionB()) {
                this.mailKey(-7);
            }
        } else if (TouchInput.consumeLeftButton()) {
            this.mailKey(-6);
        } else if (TouchInput.consumeRightButton()) {
            this.mailKey(-7);
        } else {
            byte row = TouchInput.getSelectedSlot(true);
            if (row >= 0 && row < list.items.size()) {
                list.selected = row;
                if (TouchInput.consumeSelect()) {
                    list.onInput(15);
                }
            }
        }
    }

    /** The mail page: title, the list, soft keys, then the menu, question or message over it. */
    public final void mailPaint(Graphics g) {
        GameState game = this.gameData;
        UiRenderer.drawHeaderBar(LocalizedStrings.lookupString((byte) 1, 749), g);
        this.mailList().paint(g);
        if (this.mailPages > 1) {
            UiRenderer.drawOutlinedText((this.mailPage + 1) + "/" + this.mailPages, GameClientConfig.screenWidth - 30, 35, GameClientConfig.listRowCount, -1, 16777215, g);
        }
        UiRenderer.drawTwoTabs(LocalizedStrings.lookupString((byte) 0, 3), LocalizedStrings.lookupString((byte) 0, 1), g);
        if (this.optionMenu != null) {
            this.optionMenu.paint(g);
        }
        if (game.confirmPending) {
            UiRenderer.drawDialogByCode(g, LocalizedStrings.lookupString((byte) 1, 754) + " " + this.mailPending.size(), (byte) 3);
        }
        if (game.hasMessage) {
            UiRenderer.drawDialogByCode(g, game.message, (byte) 1);
        }
    }
}
