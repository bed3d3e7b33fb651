import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Register a new account through the agreement and the register form, then log in with it from
 * the login page: both reach the server list; picking the server hands over to the game.
 */
public class RegisterLoginTest {

    @Test
    public void registerThenLoginReachesServerList() throws Exception {
        Stubs.start();
        Emulator.startToLogin();
        Emulator.register("walker1", "secret1");
        Emulator.titleItem(0);
        Emulator.waitFor("the login page", () -> Emulator.view().state == 2);
        Emulator.focus(0);
        Emulator.press(Emulator.SELECT);
        Emulator.submit(Emulator.form(), "walker1", "secret1");
        Emulator.waitFor("the login page again", () -> Emulator.view().state == 2 && Emulator.current() instanceof GameScreen);
        Emulator.focus(5);
        Emulator.press(Emulator.SELECT);
        Emulator.waitFor("the server list", () -> Emulator.screenId() == -5);
        assertEquals("walker1", GameClientConfig.userName);
        Emulator.press(Emulator.SELECT);
        Emulator.waitFor("the hand-over to the game", () -> Emulator.get(Emulator.screen(), "scene") == null);
        assertEquals("socket://127.0.0.1", MessageSender.address.substring(0, 18));
    }
}
