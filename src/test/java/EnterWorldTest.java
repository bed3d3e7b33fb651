import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Picking a role enters the world: the stand-in's world entry reply shows the world page with
 * that role; the left soft key opens its options screen. Once in the world, the role list's
 * selectors are free: a scrolled one keeps its cells; an item grid on the world page moves by
 * the arrow keys.
 */
public class EnterWorldTest {
    private static GameState game;

    @BeforeClass
    public static void enterWorld() throws Exception {
        Stubs.start();
        game = Emulator.enterWorld("Dee");
    }

    @Test
    public void pickingARoleShowsTheWorldPage() throws Exception {
        assertEquals("Dee", game.player.name);
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitFor("the options screen", () -> game.displayable.optionMenu != null);
    }

    /** Selector 0 of 2 columns, 2 rows shown, 10 cells; then selector 1 given 6 cells. */
    @Test
    public void aScrolledSelectorKeepsItsCells() {
        SlotSelector.reset();
        SlotSelector.setSlotRect(0, 0, 0, 200, 60, 100, 30);
        SlotSelector.setSlotLimits(0, 2, 10);
        SlotSelector.handleKey(0, Emulator.DOWN);
        SlotSelector.handleKey(0, Emulator.DOWN);
        assertEquals(3, SlotSelector.getVisibleCount(0));
        assertEquals(6, SlotSelector.findFreeSlot(0, Emulator.DOWN));
        SlotSelector.setSlotRect(1, 0, 0, 200, 90, 100, 30);
        SlotSelector.setSlotValue(1, 6);
        assertEquals(3, SlotSelector.getSlotLimit(1));
    }

    /** A grid of 3 columns and 6 cells, the cursor at cell `at`; buffer -1 locks a cell. */
    private static GridPanel grid(int at, byte[] buffer) {
        GameScene scene = new GameScene();
        GridPanel grid = new GridPanel(scene);
        scene.objects.put("0", grid);
        grid.items = new ItemInfo[6];
        grid.rows = 2;
        grid.columns = 3;
        grid.visibleRows = 2;
        grid.cursorRow = (byte) (at / 3);
        grid.cursorCol = (byte) (at % 3);
        grid.locked = buffer != null;
        grid.cellRenderer = game.displayable;
        game.displayable.buffer = buffer;
        return grid;
    }

    @Test
    public void anItemGridMovesByTheArrowKeys() {
        GridPanel grid = grid(1, null);
        grid.handleKey(Emulator.RIGHT);
        assertEquals(2, grid.cursorIndex());
        grid = grid(3, new byte[]{-1, 0, 0, 0, 0, 0});
        grid.handleKey(Emulator.UP);
        assertEquals(3, grid.cursorIndex());
    }
}
