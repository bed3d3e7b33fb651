import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * Network mode (login page item 9) and the remember-password tick (item 2), each opened by a tap,
 * are saved in the record store and read back at the next start; with the tick off the password
 * is not kept.
 */
public class SettingsTest {

    /** A tap on the lower half of a login page item. */
    private static void tap(int id) throws Exception {
        LayoutNode item = ((GameScene) Emulator.get(Emulator.view(), "dataGlb")).getObject((byte) id);
        Emulator.tap(item.layoutX + item.width / 2, item.layoutY + item.height * 3 / 4);
    }

    @Test
    public void networkModeAndRememberPasswordSurviveARestart() throws Exception {
        Stubs.start();
        Emulator.startToLogin();
        // The quick-start question was answered by a key: its buttons no longer take taps.
        Emulator.toLoginPage();
        tap(2);
        Emulator.waitFor("the tick off", () -> !GameClientConfig.isTouchEnabled);
        tap(9);
        Emulator.waitFor("the network modes", () -> Emulator.view().state == 10);
        assertEquals(1, GameClientConfig.screenMode);
        while (((Byte) Emulator.get(Emulator.view(), "arrLstCurPos")).byteValue() != 0) {
            Emulator.press(Emulator.DOWN);
        }
        Emulator.press(Emulator.SELECT);
        Emulator.waitFor("the mode saved", () -> GameClientConfig.screenMode == 0);
        GameClientConfig.menuLabels[1] = "secret1";
        GameScreen.saveSettings();
        // A restart starts from the defaults and reads the record back.
        GameClientConfig.screenMode = 1;
        GameClientConfig.isTouchEnabled = true;
        GameScreen.loadSettings();
        assertEquals(0, GameClientConfig.screenMode);
        assertFalse(GameClientConfig.isTouchEnabled);
        assertEquals("", GameClientConfig.menuLabels[1]);
    }
}
