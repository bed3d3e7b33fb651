import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A role whose name clashes with another only in case is locked: its world entry is refused, its
 * menu renames it (303), and confirming the renamed role enters the world with it.
 */
public class RoleRenameTest {

    @Test
    public void aLockedRoleIsRenamedAndEnters() throws Exception {
        Stubs.start();
        GameState game = Emulator.enterGame();
        Emulator.createRole("Ann");
        Emulator.waitFor("the first role", () -> Emulator.roleCount() == 1);
        Emulator.createRole("ann");
        Emulator.waitFor("the second role in the list", () -> Emulator.roleCount() == 2
                && ((Byte) Emulator.get(Emulator.cards(), "state")).byteValue() == 0);
        // Until the list comes again it shows unlocked: its world entry is refused, and the list
        // still takes its keys.
        Emulator.press(Emulator.SELECT);
        Emulator.waitFor("the refusal", () -> game.hasMessage);
        Emulator.press(Emulator.SELECT);
        Emulator.press(Emulator.LEFT);
        Emulator.waitFor("the first role selected", () -> "Ann".equals(Emulator.cards().selectedCard().name));
        Emulator.press(Emulator.RIGHT);
        // The create reply does not say the role is locked; the list the stand-in sends does.
        Emulator.cards().requestCards(false);
        Emulator.waitFor("the list again", () -> ((Integer) Emulator.get(Emulator.cards(), "status")).intValue() == 1);
        assertTrue(Emulator.cards().selectedCard().locked);
        Emulator.press(Emulator.SELECT);
        Emulator.press('1');
        Emulator.type("Anna");
        Emulator.waitFor("the rename answer", () -> ((Integer) Emulator.get(Emulator.cards(), "status")).intValue() == 6);
        Emulator.press(Emulator.SELECT);
        Emulator.waitFor("the world page", () -> game.screenId == GameState.DETAIL);
        assertEquals("Anna", game.player.name);
    }
}
