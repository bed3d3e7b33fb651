/*
 * A checklist of MailListItems drawn under three column labels on the host GameScreen2. onInput
 * moves the selection with host.cycleIndex and opens an OptionMenu on select. It also leaves or
 * reloads on -7 and toggles the selected row's mark on key 15. Marks live in the host's flag array
 * at selectedIndex * itemTotal + row. Each marked row's offset is also kept as a string in the
 * host's pending list, so the two must change together.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

final class SelectionList {
    /**
     * Top of the first row; the column labels are drawn one font line above it.
     */
    private int y;
    Vector items;
    public byte selected;
    private String[] labels;
    private GameScreen2 host;
    /**
     * X positions of the three labels. The third sits 4 font heights plus 30 left of leftPanelX +
     * 460, so a font height of 20 with leftPanelX 0 gives 350.
     */
    private int[] offsets;
    private int x;

    SelectionList(final GameScreen2 host) {
        this.host = host;
        this.items = new Vector();
        this.selected = 0;
        this.x = GameClientConfig.leftPanelX + 30;
        this.y = 32 + GameClientConfig.smallFontHeight + 3;
        this.labels = new String[] { LocalizedStrings.lookupString((byte) 1, 745), LocalizedStrings.lookupString((byte) 1, 746), LocalizedStrings.lookupString((byte) 1, 747) };
        this.offsets = new int[] { GameClientConfig.leftPanelX + 30, GameClientConfig.leftPanelX + 80, GameClientConfig.leftPanelX + 460 - (GameClientConfig.smallFontHeight << 2) - 30 };
    }

    public final void onInput(int key) {
        this.selected = this.host.cycleIndex(this.selected, (byte) (this.items.size() - 1));
        // -5 is handled the same as -6.
        if (key == -5) {
            key = -6;
        }
        if (key == -6) {
            // The menu labels depend on whether the selected row is visible and whether anything
            // is marked, giving four possible label sets.
            if (this.getItem(this.selected).visible) {
                if (GameScreen2.getPendingList(this.host).size() > 0) {
                    this.host.helpLines2 = this.host.confirmLabels;
                } else {
                    this.host.helpLines2 = this.host.confirmEmpty;
                }
            } else if (GameScreen2.getPendingList(this.host).size() > 0) {
                this.host.helpLines2 = this.host.cancelFilled;
            } else {
                this.host.helpLines2 = this.host.cancelLabels;
            }
            this.host.optionMenu = new OptionMenu(this.host.helpLines2);
            this.host.frameCount2 = 2;
            return;
        }
        // A pending confirmation is cleared and the data reloaded first. Only when none is pending
        // does the host move to state 99.
        if (key == -7) {
            if (this.host.gameData.confirmPending) {
                this.host.gameData.confirmPending = false;
                this.host.gameData.reload();
                return;
            }
            this.host.changeState((byte) 99, true);
        } else if (key == 15) {
            // For example, selectedIndex 2, itemTotal 5 and row 3 give flag slot 13.
            final int idx = GameScreen2.getSelectedIndex(this.host) * this.host.itemTotal + this.selected;
            final int targetTag = this.getItem(this.selected).offset;
            GameScreen2.getFlags(this.host)[idx] = !GameScreen2.getFlags(this.host)[idx];
            if (GameScreen2.getFlags(this.host)[idx]) {
                GameScreen2.getPendingList(this.host).addElement(Integer.toString(targetTag));
                return;
            }
            // Unmarking removes only the first pending entry whose parsed value equals the row's
            // offset.
            for (int j = 0; j < GameScreen2.getPendingList(this.host).size(); ++j) {
                if (Integer.parseInt(GameScreen2.getPendingList(this.host).elementAt(j).toString()) == targetTag) {
                    GameScreen2.getPendingList(this.host).removeElementAt(j);
                    return;
                }
            }
        }
    }

    public final void paint(final Graphics gameGraphics) {
        // Publishes this list's area to TouchInput: 430 wide, one font line per row, and a total
        // height of rows × font height, for example 4 × 20 = 80.
        TouchInput.scrollOffset = this.x;
        TouchInput.pageOffset = this.y;
        TouchInput.itemSpan = 430;
        TouchInput.lineSpan = GameClientConfig.smallFontHeight;
        TouchInput.lineOffset = GameClientConfig.smallFontHeight * this.items.size();
        TouchInput.pendingIndex = 0;
        GameScreen2.getGraphics2(this.host).setColor(16762624);
        for (byte b = 0; b < 3; ++b) {
            GameScreen2.getGraphics2(this.host).drawString(this.labels[b], this.offsets[b], this.y - GameClientConfig.smallFontHeight, GameClientConfig.listRowCount);
        }
        for (int n = 0; n < this.items.size(); ++n) {
            if (this.selected == n) {
                this.getItem(n).paint(gameGraphics, this.x, this.y + n * GameClientConfig.smallFontHeight, true);
            } else {
                this.getItem(n).paint(gameGraphics, this.x, this.y + n * GameClientConfig.smallFontHeight, false);
            }
            final int ix = this.x + 10;
            final int iy = this.y + n * GameClientConfig.smallFontHeight;
            // A 10-pixel box 4 pixels below the row top. A marked row gets a 7-pixel square filled
            // 2 pixels inside it.
            final int cellSize = 10;
            GameScreen2.getGraphics2(this.host).setColor(16762624);
            GameScreen2.getGraphics2(this.host).drawRect(ix, iy + 4, cellSize, cellSize);
            if (GameScreen2.getFlags(this.host)[this.host.itemTotal * GameScreen2.getSelectedIndex(this.host) + n]) {
                GameScreen2.getGraphics2(this.host).fillRect(ix + 2, iy + 6, cellSize - 3, cellSize - 3);
            }
        }
        // The hint line is drawn one font line plus 36 pixels above the bottom of the screen.
        GameScreen2.drawMessage(this.host, LocalizedStrings.lookupString((byte) 1, 748), 0, GameClientConfig.screenHeight - GameClientConfig.smallFontHeight - 36);
    }

    /**
     * The cast means items must hold only MailListItem objects.
     */
    public final MailListItem getItem(final int idx) {
        return (MailListItem) this.items.elementAt(idx);
    }
}
