/*
 * Tests run in name order against one world entered once, so each test inherits the cursor, checks
 * and mails that the one before it left, and renaming a test can break that chain. On the list,
 * '5' toggles a check on the cursor row. SELECT opens a choice menu whose labels follow the row
 * and the checks, a digit picks from that menu, and SOFT_RIGHT closes the menu or leaves the list.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The mail list, entered from the world page's options: it shows the stand-in's mails for the
 * role (three at creation: Welcome with an attachment, Guild guide, News). One MIDlet for the
 * class; each job starts and ends on the list with nothing checked, and the delete runs last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MailTest {
    private static GameState game;

    @BeforeClass
    public static void enterWorld() throws Exception {
        Stubs.start();
        game = Emulator.enterWorld("Mia");
    }

    private static GameScreen2 screen() {
        return game.displayable;
    }

    private static SelectionList list() {
        return screen().mailList;
    }

    /**
     * Joins the titles with commas in list order, e.g. "Welcome,Guild guide,News" for the three
     * mails present at creation.
     */
    private static String titles() {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < list().items.size(); i++) {
            b.append(i == 0 ? "" : ",").append(list().getItem(i).title);
        }
        return b.toString();
    }

    /**
     * Checked rows are counted from the screen's pending vector, not from the flags.
     */
    private static int checked() {
        return GameScreen2.getPendingList(screen()).size();
    }

    /** From the world page: the options screen, its mail entry. */
    private static void open() throws Exception {
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.press('2');
        Emulator.waitFor("the mail list", () -> game.screenId == GameState.MAIL);
    }

    /** Moves the cursor to a row by the down key. */
    private static void row(int n) throws Exception {
        // Only DOWN is pressed, relying on the wrap shown in b_ to reach a row above the cursor:
        // from row 2, one DOWN gives row 0.
        while (list().selected != n) {
            Emulator.press(Emulator.DOWN);
        }
    }

    @Test
    public void a_opensTheRolesMailAndLeaves() throws Exception {
        open();
        assertEquals("Welcome,Guild guide,News", titles());
        assertTrue(list().getItem(0).visible);
        assertFalse(list().getItem(1).visible);
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.waitFor("the world page", () -> game.screenId == GameState.DETAIL);
        // Reopening leaves the test on the list, where the next test expects to start.
        open();
    }

    @Test
    public void b_movesThroughTheListWrapping() throws Exception {
        assertEquals(0, list().selected);
        Emulator.press(Emulator.DOWN);
        assertEquals(1, list().selected);
        // From row 1, two UPs go to 0 and then wrap to the last row, 2; one DOWN then wraps back
        // to 0.
        Emulator.press(Emulator.UP);
        Emulator.press(Emulator.UP);
        assertEquals(2, list().selected);
        Emulator.press(Emulator.DOWN);
        assertEquals(0, list().selected);
    }

    @Test
    public void c_checksAndUnchecks() throws Exception {
        row(1);
        Emulator.press('5');
        assertTrue(GameScreen2.getFlags(screen())[1]);
        // The pending vector holds the checked mail's offset as a string, not its row index.
        assertEquals(String.valueOf(list().getItem(1).offset), GameScreen2.getPendingList(screen()).elementAt(0));
        Emulator.press(Emulator.SELECT);
        // Entry 1 of the choice menu unchecks the row, leaving nothing checked for the next test.
        Emulator.press('1');
        assertFalse(GameScreen2.getFlags(screen())[1]);
        assertEquals(0, checked());
    }

    @Test
    public void d_choicesFollowTheRowAndChecksAndBackCancels() throws Exception {
        row(0);
        Emulator.press(Emulator.SELECT);
        // With no check the menu shows confirmEmpty. After row 0 is checked it shows
        // confirmLabels, and on unchecked row 1 with a check elsewhere it shows cancelFilled.
        assertSame(screen().confirmEmpty, screen().helpLines2);
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.press('5');
        Emulator.press(Emulator.SELECT);
        assertSame(screen().confirmLabels, screen().helpLines2);
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.SELECT);
        assertSame(screen().cancelFilled, screen().helpLines2);
        Emulator.press('2');
        assertTrue(game.confirmPending);
        Emulator.press(Emulator.SOFT_RIGHT);
        // Cancelling the question also drops the check on row 0, so the list stays as it was with
        // nothing checked.
        Emulator.waitFor("the question cancelled", () -> !game.confirmPending);
        assertEquals(GameState.MAIL, game.screenId);
        assertEquals(0, checked());
        assertEquals("Welcome,Guild guide,News", titles());
        Emulator.press(Emulator.SELECT);
        assertSame(screen().cancelLabels, screen().helpLines2);
        Emulator.press(Emulator.SOFT_RIGHT);
    }

    @Test
    public void e_confirmWithNoneCheckedShowsTheListsMessage() throws Exception {
        Emulator.press(Emulator.SELECT);
        // With nothing checked, '2' shows string 753 as a message instead of asking, and SELECT
        // dismisses it.
        Emulator.press('2');
        assertTrue(game.hasMessage);
        assertEquals(LocalizedStrings.lookupString((byte) 1, 753), game.message);
        assertFalse(game.confirmPending);
        Emulator.press(Emulator.SELECT);
        assertFalse(game.hasMessage);
        assertEquals(3, list().items.size());
    }

    @Test
    public void f_confirmDeletesTheTwoChecked() throws Exception {
        row(0);
        // Rows 0 and 2, Welcome and News, are checked; confirming the question removes both,
        // leaving Guild guide.
        Emulator.press('5');
        row(2);
        Emulator.press('5');
        assertEquals(2, checked());
        Emulator.press(Emulator.SELECT);
        Emulator.press('2');
        assertTrue(game.confirmPending);
        Emulator.press(Emulator.SELECT);
        Emulator.waitFor("the list without them", () -> list().items.size() == 1);
        assertEquals("Guild guide", titles());
        assertEquals(0, checked());
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.waitFor("the world page", () -> game.screenId == GameState.DETAIL);
        list().items.removeAllElements();
        open();
        Emulator.waitFor("the stand-in's list again", () -> list().items.size() == 1);
        assertEquals("Guild guide", titles());
    }
}
