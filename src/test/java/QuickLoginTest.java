import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Quick login with the saved account (44) goes straight to the game server named in the reply,
 * without the server list.
 */
public class QuickLoginTest {

    @Test
    public void savedAccountGoesStraightToTheGame() throws Exception {
        Stubs.start();
        Emulator.startToLogin();
        Emulator.register("runner1", "secret1");
        MessageSender.address = null;
        Emulator.titleItem(1);
        Emulator.waitFor("the hand-over to the game", () -> Emulator.get(Emulator.screen(), "scene") == null);
        assertEquals("socket://127.0.0.1", MessageSender.address.substring(0, 18));
        assertEquals(1, GameClientConfig.pageStep);
    }
}
