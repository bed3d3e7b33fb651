import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The recruit list: roles without a guild, a page of ten at a time, paged by left and right,
 * also when searched by job; inviting one from it pushes the invitation, and once it joins, the
 * member list holds it.
 */
public class GuildRecruitTest {

    private static void recruits(TownScreen town, int rows) throws Exception {
        Emulator.waitFor(rows + " recruits", () -> town.items != null && town.listMode == 0 && town.items.size() == rows);
    }

    @Test
    public void inviteFromTheRecruitList() throws Exception {
        Stubs.start();
        Player cai = new Player(2001).enter("Cai");
        // Ten more recruits of Cai's job and one of another: two pages of ten
        for (int i = 0; i < 10; i++) {
            new Player(3000 + i).enter("Dan" + i);
        }
        Player eve = new Player(2002);
        eve.body.writeInt(0);
        eve.body.writeString("Eve");
        eve.body.writeByte((byte) 1);
        eve.body.writeByte((byte) 0);
        eve.body.writeByte((byte) 0);
        eve.send(16);
        eve.expect(16);
        GameState game = Emulator.enterWorld("Ann");
        TownScreen town = game.townScreen;
        Emulator.openGuild(game);
        Emulator.press('#');
        Emulator.foundGuild(game, "Knight", "K");
        Emulator.press(Emulator.SELECT);
        Emulator.press('4');
        recruits(town, 10);
        Emulator.press(Emulator.RIGHT);
        recruits(town, 2);
        // The job search (Cai's job) on the second page; paging keeps to that job.
        Emulator.press(Emulator.SELECT);
        Emulator.press('3');
        Emulator.waitFor("the job form", () -> Emulator.current() instanceof Dialog);
        Emulator.display().commandAction((javax.microedition.lcdui.Command) Emulator.get(Emulator.current(), "confirmCommand"), Emulator.current());
        recruits(town, 1);
        Emulator.press(Emulator.LEFT);
        recruits(town, 10);
        Emulator.press(Emulator.RIGHT);
        recruits(town, 1);
        Emulator.press(Emulator.LEFT);
        recruits(town, 10);
        assertEquals("Cai", ((String[]) town.items.elementAt(0))[1]);
        Emulator.press(Emulator.SELECT);
        Emulator.press('1');
        cai.acceptInvitation();
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.waitFor("the info page", () -> ((Integer) Emulator.get(town, "state")).intValue() == 5 && game.mode == 0);
        Emulator.press(Emulator.SELECT);
        Emulator.press('1');
        Emulator.waitFor("two members", () -> town.items != null && town.listMode == 1 && town.items.size() == 2);
        cai.close();
    }
}
