import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Back from the role list returns to the login scene, which logs in again with the saved account
 * and offers the server list.
 */
public class RoleBackTest {

    @Test
    public void backReturnsToTheLoginScene() throws Exception {
        Stubs.start();
        Emulator.enterGame();
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.waitFor("the login scene", () -> Emulator.current() instanceof GameScreen);
        GameScreen login = (GameScreen) Emulator.current();
        Emulator.waitFor("the server list", () -> ((Byte) Emulator.get(login, "screenId")).byteValue() == -5);
        assertTrue(Emulator.get(login, "scene") != null);
    }
}
