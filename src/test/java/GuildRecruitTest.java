import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The recruit list: roles in the world without a guild; inviting one from it pushes the
 * invitation, and once it joins, the member list holds it.
 */
public class GuildRecruitTest {

    @Test
    public void inviteFromTheRecruitList() throws Exception {
        Stubs.start();
        Player cai = new Player(2001).enter("Cai");
        GameState game = Emulator.enterWorld("Ann");
        TownScreen town = game.townScreen;
        Emulator.openGuild(game);
        Emulator.press('#');
        Emulator.foundGuild(game, "Knight", "K");
        Emulator.press(Emulator.SELECT);
        Emulator.press('4');
        Emulator.waitFor("the recruit list", () -> town.items != null && town.listMode == 0 && town.items.size() == 1);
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
