import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Alert;

import org.junit.Test;

/**
 * Creating roles: two new roles both join the list the stand-in holds; an empty name is refused
 * by the name form, a name the stand-in already holds by its reply.
 */
public class RoleCreateTest {

    @Test
    public void twoRolesAreCreatedAndRefusalsShow() throws Exception {
        Stubs.start();
        Emulator.enterGame();
        assertEquals(0, Emulator.roleCount());
        Emulator.createRole("Ann");
        Emulator.waitFor("the first role", () -> Emulator.roleCount() == 1);
        Emulator.createRole("");
        Emulator.waitFor("the form's alert", () -> Emulator.current() instanceof Alert);
        Emulator.waitFor("the form again", () -> Emulator.current() instanceof TextInputForm);
        Emulator.type("Ann");
        Emulator.waitFor("the stand-in's refusal", () -> ((Integer) Emulator.get(Emulator.cards(), "status")).intValue() == 2);
        Emulator.press(Emulator.SELECT);
        Emulator.type("Bob");
        Emulator.waitFor("the second role", () -> Emulator.roleCount() == 2);
        // The list the stand-in sends again holds both.
        Emulator.cards().sendQuery(false);
        Emulator.waitFor("the list again", () -> ((Integer) Emulator.get(Emulator.cards(), "status")).intValue() == 1);
        assertEquals(2, Emulator.roleCount());
        assertEquals("Bob", Emulator.cards().selectedCard().name);
    }
}
