import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Quick start without a saved account: the server recommends an account (50), the player confirms
 * it (43), and the first server is picked without showing the list.
 */
public class RecommendedAccountTest {

    @Test
    public void recommendedAccountIsRegisteredAndEntersTheGame() throws Exception {
        Stubs.start();
        Emulator.startToLogin();
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitFor("the recommended account", () -> Emulator.view().state == 11);
        assertEquals("guest1", Emulator.scene().getCredentials()[0]);
        Emulator.press(Emulator.SELECT);
        Emulator.waitFor("the hand-over to the game", () -> Emulator.get(Emulator.screen(), "scene") == null);
        assertEquals("guest1", GameClientConfig.menuLabels[0]);
    }
}
