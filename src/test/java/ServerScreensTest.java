import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The screens the server drives after a role enters the world: the notice, whose link opens the
 * table of roles online (its rows name images, here ones the client does not hold); paging
 * through the table; the action of a row other than the first, answered with a choice; the
 * pick, answered with a message; rows added to the table.
 */
public class ServerScreensTest {

    private static byte page(GameState game) {
        return game.table.pageNum;
    }

    @Test
    public void noticeTableChoiceAndAnswer() throws Exception {
        Stubs.start();
        Player zed = new Player(2001).enter("Zed");
        Player yuri = new Player(2002).enter("Yuri");
        GameState game = Emulator.enterGame();
        Emulator.createRole("Ann");
        Emulator.waitFor("the role", () -> Emulator.roleCount() == 1);
        Emulator.press(Emulator.SELECT);
        Emulator.waitFor("the notice", () -> game.popup != null && game.popupActive);
        while (game.displayable.animator != null) {
            Emulator.press(Emulator.SELECT);
        }
        Emulator.press(Emulator.SELECT);
        Emulator.waitFor("the table", () -> game.table != null && game.dialogPending);
        assertTrue(!game.popupActive);
        assertEquals(0, page(game));
        assertEquals(2, ((TableList) game.table.cache.getObject((byte) 0)).getRowCount());
        Emulator.press(Emulator.RIGHT);
        Emulator.waitFor("the second page", () -> game.table != null && page(game) == 1);
        Emulator.press(Emulator.LEFT);
        Emulator.waitFor("the first page", () -> game.table != null && page(game) == 0);
        TableList rows = (TableList) game.table.cache.getObject((byte) 0);
        Emulator.press(Emulator.DOWN);
        Emulator.waitFor("the second row", () -> rows.selectedRow == 1);
        Emulator.press(Emulator.SELECT);
        Emulator.waitFor("the choice", () -> game.choice != null);
        Emulator.press(Emulator.SELECT);
        Emulator.waitFor("the answer", () -> "You wave to Yuri.".equals(game.message) && game.hasMessage);
        // Rows inserted past the table's bottom scroll it up; widths that do not fill it are ignored.
        for (short i = rows.getRowCount(); i < 12; i++) {
            rows.insertRow(new Cell[rows.getColumnCount()], i);
            short top = ((Short) Emulator.get(rows, "scrollOffset")).shortValue();
            assertTrue(top + (i + 1) * rows.rowHeight <= rows.layoutY - rows.parent.pivotX + rows.height);
        }
        byte columns = rows.getColumnCount();
        rows.setColumnWidths(new short[columns + 1], (short) 1);
        assertEquals(columns, rows.getColumnCount());
        // Notice markup: a link that names only its flags; a tag without "$>" before a link.
        WrappedText notice = new WrappedText("<#|a=1@16|$>Close</#>", 0xFFFFFF, (short) 430);
        assertEquals("16", ((String[]) notice.linkTargets.elementAt(0))[0]);
        notice = new WrappedText("<#|c=ff0000|Hi</#> <#|a=1@20@online|$>Roles online</#>", 0xFFFFFF, (short) 430);
        assertEquals(1, notice.lineHighlights.length);
        zed.close();
        yuri.close();
    }
}
