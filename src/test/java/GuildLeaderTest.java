import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Alert;

import org.junit.Test;

/**
 * The guild leader's jobs: without a guild, back from the create page leaves for the world page;
 * create a guild (an empty name is refused by the form), invite a role
 * by name (a second player answers the pushed invitation and joins the member list), promote and
 * kick it, and post a board message that the info page then shows.
 */
public class GuildLeaderTest {

    private static String position(TownScreen town, int row) {
        return ((String[]) town.items.elementAt(row))[6];
    }

    @Test
    public void createInvitePromoteKickAndBoard() throws Exception {
        Stubs.start();
        Player bea = new Player(2001).enter("Bea");
        GameState game = Emulator.enterWorld("Ann");
        TownScreen town = game.townScreen;
        Emulator.openGuild(game);
        Emulator.waitFor("the create page", () -> game.screenId == GameState.CREATE);
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.waitFor("the world page", () -> game.screenId == GameState.DETAIL);
        Emulator.openGuild(game);
        Emulator.waitFor("the create page again", () -> game.screenId == GameState.CREATE);
        Emulator.press('#');
        Emulator.dialog("");
        Emulator.waitFor("the form's alert", () -> Emulator.current() instanceof Alert);
        Emulator.foundGuild(game, "Knight", "K");
        Emulator.press(Emulator.SELECT);
        Emulator.press('3');
        Emulator.dialog("Bea");
        bea.acceptInvitation();
        Emulator.press(Emulator.SELECT);
        Emulator.press('1');
        Emulator.waitFor("two members", () -> town.items != null && town.items.size() == 2);
        assertEquals("Bea", ((String[]) town.items.elementAt(1))[1]);
        String before = position(town, 1);
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.SELECT);
        Emulator.press('4');
        Emulator.press('1');
        Emulator.waitFor("the promotion", () -> !before.equals(position(town, 1)));
        Emulator.press(Emulator.SELECT);
        Emulator.press('4');
        Emulator.press('4');
        Emulator.waitFor("the kick question", () -> game.confirmText != null);
        Emulator.press(Emulator.SELECT);
        Emulator.waitFor("one member", () -> town.items.size() == 1);
        // The left soft button opens the menu on the row left selected: its member details.
        Emulator.tap(60, 335);
        Emulator.press('3');
        Emulator.waitFor("the details of Ann", () -> Emulator.get(town, "detailLines") != null
                && ((String[]) Emulator.get(town, "detailLines"))[0].endsWith("Ann"));
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.waitFor("the info page", () -> game.screenId == GameState.GUILD && town.text != null && game.mode == 0);
        Emulator.press(Emulator.SELECT);
        Emulator.press('5');
        Emulator.dialog("Hello all");
        Emulator.waitFor("the notice", () -> game.toastShown());
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.waitFor("the board on the info page", () -> "Hello all".equals(town.text));
        bea.close();
    }
}
