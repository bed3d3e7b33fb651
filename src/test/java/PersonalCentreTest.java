/*
 * Registers an account, opens the personal centre (view state 9) from the item at focus 7 on the
 * login page, and submits two of its forms. Each answer is read from the scene's message and
 * dismissed back to the centre.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Personal centre: set the advanced password (20), then bind a mobile with it (27); each shows
 * the server's answer, and a wrong advanced password gets the server's refusal.
 */
public class PersonalCentreTest {

    private static void option(int index) throws Exception {
        // Moves by DOWN until the view's lastHitIndex is the wanted entry, then opens it with
        // SELECT.
        while (Emulator.view().lastHitIndex != index) {
            Emulator.press(Emulator.DOWN);
        }
        Emulator.press(Emulator.SELECT);
    }

    private static void answered(String text) throws Exception {
        Emulator.waitFor("the answer " + text, () -> text.equals(Emulator.message()));
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.waitFor("the personal centre", () -> Emulator.view().state == 9);
    }

    @Test
    public void formsGetTheServersAnswer() throws Exception {
        Stubs.start();
        Emulator.startToLogin();
        Emulator.register("keeper1", "secret1");
        Emulator.titleItem(0);
        Emulator.waitFor("the login page", () -> Emulator.view().state == 2);
        Emulator.focus(7);
        Emulator.press(Emulator.SELECT);
        Emulator.waitFor("the personal centre", () -> Emulator.view().state == 9);
        option(1);
        Emulator.submit(Emulator.form(), "keeper1", "secret1", "guard12", "guard12");
        answered("Advanced password set for keeper1");
        option(3);
        // guard99 differs from the guard12 set above, so the server refuses the binding, and the
        // retry with guard12 succeeds.
        Emulator.submit(Emulator.form(), "keeper1", "guard99", "13800000000", "13800000000");
        answered("Wrong account or advanced password");
        option(3);
        Emulator.submit(Emulator.form(), "keeper1", "guard12", "13800000000", "13800000000");
        answered("Mobile bound to keeper1");
        // After the answer is dismissed, the cursor stays on entry 3.
        assertEquals(3, Emulator.view().lastHitIndex);
    }
}
