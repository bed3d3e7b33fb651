/*
 * Registers mover1 with secret1, changes its password to secret2 through the login page, then logs
 * in with secret2 and reaches the server list. Each key press is followed by a wait on the scene's
 * state, screen id or message, so every step starts only after the game has acted on the last one.
 */
import org.junit.Test;

/**
 * Change password (login page item 8): the server changes it, and the new password logs in.
 */
public class ChangePasswordTest {

    @Test
    public void theNewPasswordLogsIn() throws Exception {
        Stubs.start();
        Emulator.startToLogin();
        Emulator.register("mover1", "secret1");
        Emulator.titleItem(0);
        Emulator.waitFor("the login page", () -> Emulator.view().state == 2);
        Emulator.focus(8);
        Emulator.press(Emulator.SELECT);
        // The four values go into nameField, passwordField, confirmField and emailField, in that
        // order.
        Emulator.submit(Emulator.form(), "mover1", "secret1", "secret2", "secret2");
        Emulator.waitFor("the server's answer", () -> "Changed the password of mover1".equals(Emulator.message()));
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.waitFor("the login page", () -> Emulator.view().state == 2);
        Emulator.focus(0);
        Emulator.press(Emulator.SELECT);
        Emulator.submit(Emulator.form(), "mover1", "secret2");
        // Checking that a GameScreen is current as well as state 2 confirms the form has closed.
        Emulator.waitFor("the login page again", () -> Emulator.view().state == 2 && Emulator.current() instanceof GameScreen);
        Emulator.focus(5);
        Emulator.press(Emulator.SELECT);
        Emulator.waitFor("the server list", () -> Emulator.screenId() == -5);
    }
}
