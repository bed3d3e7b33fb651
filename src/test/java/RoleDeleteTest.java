/*
 * Creates one role, then twice taps the list's delete button and types a word into the text prompt
 * that opens: "remove" leaves the role and sets the list's errorShown to 1, and "delete" brings
 * the role count to 0. The soft right key between the tries returns the list to state 0, so the
 * second tap reaches the button again.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Deleting a role (the role list's delete button): without the confirm word the list refuses,
 * with "delete" the stand-in removes the role.
 */
public class RoleDeleteTest {

    /**
     * Taps 5 pixels inside the corner that TouchInput's static zone2X and zone2Y hold. The 300 ms
     * sleep lets those fields be set first. After the list's state reaches 2, SELECT opens the
     * prompt.
     */
    private static void deleteButton() throws Exception {
        Thread.sleep(300);
        int x = ((Integer) Emulator.get(TouchInput.class, "zone2X")).intValue();
        int y = ((Integer) Emulator.get(TouchInput.class, "zone2Y")).intValue();
        Emulator.tap(x + 5, y + 5);
        Emulator.waitFor("the delete entry", () -> ((Byte) Emulator.get(Emulator.cards(), "state")).byteValue() == 2);
        Emulator.press(Emulator.SELECT);
    }

    @Test
    public void deleteNeedsTheConfirmWord() throws Exception {
        Stubs.start();
        Emulator.enterGame();
        Emulator.createRole("Cid");
        Emulator.waitFor("the role", () -> Emulator.roleCount() == 1);
        deleteButton();
        Emulator.type("remove");
        Emulator.waitFor("the list again", () -> Emulator.current() instanceof GameScreen2);
        Emulator.press(Emulator.SELECT);
        Emulator.waitFor("the refusal", () -> ((Integer) Emulator.get(Emulator.cards(), "errorShown")).intValue() == 1);
        assertEquals(1, Emulator.roleCount());
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.waitFor("the role list", () -> ((Byte) Emulator.get(Emulator.cards(), "state")).byteValue() == 0);
        deleteButton();
        Emulator.type("delete");
        Emulator.waitFor("the list again", () -> Emulator.current() instanceof GameScreen2);
        Emulator.press(Emulator.SELECT);
        Emulator.waitFor("the role gone", () -> Emulator.roleCount() == 0);
    }
}
