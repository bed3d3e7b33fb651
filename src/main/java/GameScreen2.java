import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * The in-game canvas.
 */
public final class GameScreen2 extends GameCanvas {
    /** Per grid cell: -1 when the cell holds nothing. */
    public byte[] buffer;

    public GameScreen2() {
        super(false);
        this.setFullScreenMode(true);
    }

    /**
     * Sent with the login; true on a device that the client treats as short of memory.
     */
    public static boolean isSet() {
        return false;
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
