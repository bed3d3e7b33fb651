/*
 * Creates a role and enters the world with it, where the displayable's animator holds three
 * tutorial lines.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A role's first entry into the world gets the tutorial, shown line by line to its end.
 */
public class TutorialTest {

    @Test
    public void newRoleSeesTheTutorialToItsEnd() throws Exception {
        Stubs.start();
        GameState game = Emulator.enterGame();
        Emulator.createRole("Ann");
        Emulator.waitFor("the role", () -> Emulator.roleCount() == 1);
        Emulator.press(Emulator.SELECT);
        Emulator.waitFor("the tutorial", () -> game.displayable.animator != null);
        // The animator is kept here because the field is cleared at the end, and isComplete is
        // checked on it afterwards.
        Animator tutorial = game.displayable.animator;
        String[] lines = (String[]) Emulator.get(tutorial, "lines");
        assertEquals(3, lines.length);
        // Each SELECT moves lineIndex one step from 0; after the third the animator field becomes
        // null.
        for (int i = 0; i < lines.length; i++) {
            assertEquals(i, ((Number) Emulator.get(tutorial, "lineIndex")).intValue());
            Emulator.press(Emulator.SELECT);
        }
        Emulator.waitFor("the tutorial's end", () -> game.displayable.animator == null);
        assertTrue(tutorial.isComplete());
    }
}
