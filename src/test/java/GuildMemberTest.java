import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * The invited role, on the guild's create page: it declines a pushed invitation, which its inviter
 * is told, and accepts the next; back from the create page shows the guild's info page once its
 * data has come (no exception logged). It shows in its guild's member list, whispers to a member
 * from that list, an entry its position does not allow gets the locked-entry
 * message, and it quits the guild after the confirm question.
 */
public class GuildMemberTest {

    @Test
    public void answerTheInvitationThenMeetALockedEntry() throws Exception {
        Stubs.start();
        Player ann = new Player(2001).enter("Ann");
        ann.body.writeString("Knight");
        ann.body.writeString("K");
        ann.send(96);
        ann.expect(96);
        GameState game = Emulator.enterWorld("Bea");
        TownScreen town = game.townScreen;
        Emulator.openGuild(game);
        Emulator.waitFor("the create page", () -> game.screenId == GameState.CREATE);
        ann.body.writeString("Bea");
        ann.send(97);
        Emulator.waitFor("the invitation", () -> game.confirmId == 98 && game.confirmText != null);
        Emulator.press(Emulator.SOFT_RIGHT);
        ann.expect(98).readByte();
        ann.reply.readInt();
        assertEquals("Bea declined your invitation", ann.reply.readString());
        ann.body.writeString("Bea");
        ann.send(97);
        Emulator.waitFor("the invitation again", () -> game.confirmId == 98 && game.confirmText != null);
        Emulator.press(Emulator.SELECT);
        Emulator.waitFor("the guild joined", () -> game.player.targetId != -1);
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            Emulator.press(Emulator.SOFT_RIGHT);
            Emulator.waitFor("the info page", () -> game.screenId == GameState.GUILD && "Knight".equals(town.guildName));
        } finally {
            System.setErr(err);
        }
        assertEquals("", log.toString());
        Emulator.press(Emulator.SELECT);
        Emulator.press('1');
        Emulator.waitFor("the member list", () -> town.items != null && town.items.size() == 2);
        Emulator.press(Emulator.SELECT);
        Emulator.press('1');
        Emulator.waitFor("the whisper form", () -> Emulator.current() instanceof Dialog);
        Dialog form = (Dialog) Emulator.current();
        ((javax.microedition.lcdui.TextField) Emulator.get(form, "secondField")).setString("hi");
        Emulator.display().commandAction((javax.microedition.lcdui.Command) Emulator.get(form, "confirmCommand"), form);
        assertEquals("Bea: hi", ann.expect(804).readString());
        Emulator.waitFor("the whisper sent", () -> "To Ann: hi".equals(game.message));
        Emulator.press(Emulator.SELECT);
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.press(Emulator.SOFT_RIGHT);
        // state 5 is set as its request (252) goes out; its reply sets it again, so wait for that too
        Emulator.waitFor("the info page", () -> ((Integer) Emulator.get(town, "state")).intValue() == 5 && game.mode == 0);
        Emulator.press(Emulator.SELECT);
        Emulator.press('5');
        Emulator.waitFor("the locked-entry message", () -> game.toastShown());
        assertEquals(LocalizedStrings.lookupString((byte) 1, 1370), game.toast);
        Emulator.press('7');
        Emulator.press(Emulator.SELECT);
        Emulator.waitFor("the quit question", () -> game.confirmId == 105 && game.confirmText != null);
        Emulator.press(Emulator.SELECT);
        Emulator.waitFor("the guild left", () -> game.player.targetId == -1);
        ann.close();
    }
}
