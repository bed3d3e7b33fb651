import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * In network mode 0, a start whose count of starts has run down looks up the corp value (24 and
 * the redirect it names) before the title menu: the login stand-in answers it.
 */
public class CorpLookupTest {

    @Test
    public void aStartInNetworkModeZeroLooksUpTheCorpValue() throws Exception {
        Stubs.start();
        Emulator.startToLogin();
        // A start as the scene makes it (GameScreen's setScreen(-8)), with the count run down.
        LoginView.isActive = false;
        GameClientConfig.screenMode = 0;
        GameClientConfig.connectionType = 0;
        Emulator.scene().refresh();
        Emulator.waitFor("the title menu", () -> Emulator.view().state == 0 && Emulator.view().phase == 7);
        assertEquals(-8, Emulator.screenId());
        assertEquals("1", GameClientConfig.userName);
    }
}
