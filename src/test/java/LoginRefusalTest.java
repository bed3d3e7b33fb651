import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;

import org.junit.Test;

/**
 * The login form refuses an empty account itself; a wrong password is refused by the server,
 * whose message the scene shows. "Login again" with nothing saved is refused as well, and its
 * dismissal returns to the title menu.
 */
public class LoginRefusalTest {

    @Test
    public void emptyAccountIsRefusedByTheFormAndWrongPasswordByTheServer() throws Exception {
        Stubs.start();
        Emulator.startToLogin();
        Emulator.toLoginPage();
        Emulator.focus(0);
        Emulator.press(Emulator.SELECT);
        AuthForm form = Emulator.form();
        Emulator.submit(form, "", "secret1");
        Emulator.waitFor("the form's alert", () -> Emulator.current() instanceof Alert);
        assertEquals("", Emulator.view().savedCredentials[0]);
        Emulator.waitFor("the form again", () -> Emulator.current() == form);
        Emulator.submit(form, "nobody1", "secret1");
        // A named account gets past the form and back to the login page. The server's answer comes
        // only after the item at focus 5 is selected.
        Emulator.waitFor("the login page", () -> Emulator.current() instanceof GameScreen && Emulator.view().state == 2);
        Emulator.focus(5);
        Emulator.press(Emulator.SELECT);
        Emulator.waitFor("the server's refusal", () -> "No such account: nobody1".equals(Emulator.message()));
        assertEquals(1, ((Byte) Emulator.get(Emulator.scene(), "mode")).byteValue());
        assertTrue(Emulator.screenId() == -8);
        // The first soft-right returns to the login page and the second to the title menu.
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.waitFor("the login page again", () -> Emulator.view().state == 2);
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.waitFor("the title menu", () -> Emulator.view().state == 0);
        Emulator.titleItem(2);
        Emulator.waitFor("the refusal of login again", () -> Emulator.view().phase == -9
                && ((Byte) Emulator.get(Emulator.scene(), "mode")).byteValue() == 1);
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.waitFor("the title menu again", () -> Emulator.view().state == 0);
        // Entry 0 still reaches the login page, so the refusal above leaves the menu usable.
        Emulator.titleItem(0);
        Emulator.waitFor("the login page from the title menu", () -> Emulator.view().state == 2);
    }
}
