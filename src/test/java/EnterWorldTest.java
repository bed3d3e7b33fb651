import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Picking a role enters the world: the stand-in's world entry reply shows the world page with
 * that role; the left soft key opens its options screen.
 */
public class EnterWorldTest {

    @Test
    public void pickingARoleShowsTheWorldPage() throws Exception {
        Stubs.start();
        GameState game = Emulator.enterWorld("Dee");
        assertEquals("Dee", game.player.name);
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitFor("the options screen", () -> game.displayable.optionMenu != null);
    }
}
