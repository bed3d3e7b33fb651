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
        // A reply to the quick start (-50) whose text is to be read (no leading space) and which
        // recommends no account: the text page, whose keys scroll it and go back.
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream out = new java.io.DataOutputStream(bytes);
        out.writeByte(-50);
        out.writeUTF("Notice");
        out.writeUTF("Quick start is closed today.");
        out.writeUTF("127.0.0.1");
        out.writeByte(0);
        out.writeByte(0);
        out.writeUTF("");
        Emulator.scene().onResponse(bytes.toByteArray());
        Emulator.press(Emulator.DOWN);
        assertEquals(1, ((WrappedText) Emulator.get(Emulator.scene(), "banner")).getLineCount());
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.waitFor("the title menu", () -> Emulator.view().state == 0);
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitFor("the recommended account", () -> Emulator.view().state == 11);
        assertEquals("guest1", Emulator.scene().getCredentials()[0]);
        Emulator.press(Emulator.SELECT);
        Emulator.waitFor("the hand-over to the game", () -> Emulator.get(Emulator.screen(), "scene") == null);
        assertEquals("guest1", GameClientConfig.menuLabels[0]);
    }
}
