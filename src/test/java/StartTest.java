import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The start: splash, health advice, the sound question, then the login title menu.
 */
public class StartTest {

    private static byte screenId(GameScreen screen) throws Exception {
        return ((Byte) Emulator.get(screen, "screenId")).byteValue();
    }

    @Test
    public void startReachesLoginTitleMenuByKeys() throws Exception {
        Emulator.start();
        Emulator.waitFor("the pre-game canvas", () -> Emulator.current() instanceof GameScreen);
        final GameScreen screen = (GameScreen) Emulator.current();
        assertEquals(-11, screenId(screen));
        Emulator.press(Emulator.SELECT);
        Emulator.waitFor("the sound question", () -> screenId(screen) == -1);
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitFor("the login scene", () -> screenId(screen) == -8);
        assertEquals(true, SoundPlayer.soundEnabled);
        // The title music's player is made from its resource.
        Emulator.waitFor("the music", () -> Emulator.get(GameClientConfig.music, "player") != null);
        final LoginView view = (LoginView) Emulator.get(Emulator.get(screen, "scene"), "view");
        assertEquals(0, view.state);
        // With no saved account the title menu first offers the quick start; "no" opens the login
        // page, and its back key returns to the title menu.
        assertEquals(1, GameClientConfig.platformType);
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.waitFor("the login page", () -> view.state == 2);
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.waitFor("the title menu", () -> view.state == 0);
        byte before = ((Byte) Emulator.get(view, "loginCurPos")).byteValue();
        Emulator.press(Emulator.DOWN);
        Emulator.waitFor("the menu cursor to move", () -> ((Byte) Emulator.get(view, "loginCurPos")).byteValue() == before + 1);
    }
}
