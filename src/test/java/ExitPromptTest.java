/*
 * Opens the exit question from the title menu twice: "no" returns to the scene, and "yes" shows
 * the visit-site prompt, whose back key clears the screen's running flag.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Title menu item 3: the exit question (-6); "no" returns to the scene, "yes" shows the
 * visit-site prompt (-7), whose back key quits.
 */
public class ExitPromptTest {

    @Test
    public void exitQuestionThenVisitSitePrompt() throws Exception {
        Stubs.start();
        Emulator.startToLogin();
        Emulator.toLoginPage();
        // From the login page, the right soft key returns to the title menu (state 0), where
        // titleItem can pick entries.
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.waitFor("the title menu", () -> Emulator.view().state == 0);
        Emulator.titleItem(3);
        Emulator.waitFor("the exit question", () -> Emulator.screenId() == -6);
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.waitFor("the scene", () -> Emulator.screenId() == -8);
        Emulator.titleItem(3);
        Emulator.waitFor("the exit question", () -> Emulator.screenId() == -6);
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitFor("the visit-site prompt", () -> Emulator.screenId() == -7);
        // The prompt alone does not quit: running stays true until its back key is pressed.
        assertEquals(Boolean.TRUE, Emulator.get(Emulator.screen(), "running"));
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.waitFor("the quit", () -> Boolean.FALSE.equals(Emulator.get(Emulator.screen(), "running")));
    }
}
