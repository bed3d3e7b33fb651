import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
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
    private Graphics graphics;
    private volatile boolean running;
    private volatile int pendingKey = -1000;

    public GameScreen2(GameState gameData) {
        super(false);
        this.setFullScreenMode(true);
        this.gameData = gameData;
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
                if (key != -1000) {
                    this.dispatchKey(key);
                } else if (TouchInput.consumeSwipe() && this.gameData.screenId == GameState.CARDS) {
                    this.gameData.cardScreen.update();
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
        if (this.optionMenu != null) {
            this.optionMenu.handleKey(key);
            if (this.optionMenu.takeResult() != -1) {
                this.optionMenu = null;
            }
        } else if (this.gameData.screenId == GameState.CARDS) {
            this.gameData.cardScreen.setKeyCode(key);
        } else if (this.gameData.hasMessage) {
            this.gameData.hasMessage = false;
        } else if (key == -6) {
            this.showOptionsScreen();
        }
    }

    private void paintPage(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, GameClientConfig.screenWidth, GameClientConfig.screenHeight);
        if (this.gameData.screenId == GameState.CARDS) {
            this.gameData.cardScreen.paint(g);
        } else {
            this.paintWorld(g);
            if (this.gameData.hasMessage) {
                UiRenderer.drawDialogByCode(g, this.gameData.message, (byte) 1);
            }
        }
        if (this.optionMenu != null) {
            this.optionMenu.paint(g);
        }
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
        this.optionMenu = new OptionMenu(new String[]{LocalizedStrings.lookupString((byte) 0, 1)});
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
}
