import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

/**
 * Creating roles: two new roles both join the list the stand-in holds; an empty name is refused
 * by the name form, a name the stand-in already holds by its reply, after which the name prompt
 * reopens with that name. Back on the list, the arrow keys move over it. A refused template
 * request keeps the list.
 */
public class RoleCreateTest {

    /** From the role list: an empty slot, the create form, a tap on its name field. */
    private static void tapNameField() throws Exception {
        while (((Byte) Emulator.get(Emulator.cards(), "cardIndex")).byteValue() != Emulator.roleCount()) {
            Emulator.press(Emulator.RIGHT);
        }
        Emulator.press(Emulator.SELECT);
        Emulator.waitFor("the name field", () -> ((int[][]) Emulator.get(SlotSelector.class, "slotRect"))[3][2] == 200);
        Emulator.tap(150, 280);
    }

    @Test
    public void twoRolesAreCreatedAndRefusalsShow() throws Exception {
        Stubs.start();
        GameState game = Emulator.enterGame();
        assertEquals(0, Emulator.roleCount());
        // A refused template request (18) keeps the list, with the failure shown over it.
        game.reader.load(new byte[]{0});
        Emulator.cards().onServerResponse(18);
        assertEquals(0, ((Byte) Emulator.get(Emulator.cards(), "state")).byteValue());
        assertTrue(game.hasMessage);
        Emulator.press(Emulator.SELECT);
        Emulator.createRole("Ann");
        Emulator.waitFor("the first role in the list", () -> Emulator.roleCount() == 1
                && ((Byte) Emulator.get(Emulator.cards(), "state")).byteValue() == 0);
        tapNameField();
        Emulator.type("");
        Emulator.waitFor("the form's alert", () -> Emulator.current() instanceof Alert);
        Emulator.waitFor("the form again", () -> Emulator.current() instanceof TextInputForm);
        Emulator.type("Ann");
        Emulator.waitFor("the stand-in's refusal", () -> ((Integer) Emulator.get(Emulator.cards(), "status")).intValue() == 2);
        Emulator.press(Emulator.SELECT);
        Emulator.waitFor("the name prompt", () -> Emulator.current() instanceof TextInputForm);
        assertEquals("Ann", ((TextField) Emulator.get(Emulator.current(), "inputField")).getString());
        Emulator.type("Bob");
        Emulator.waitFor("the second role in the list", () -> Emulator.roleCount() == 2
                && ((Byte) Emulator.get(Emulator.cards(), "state")).byteValue() == 0);
        Emulator.press(Emulator.LEFT);
        Emulator.waitFor("the first role selected", () -> "Ann".equals(Emulator.cards().selectedCard().name));
        // The list the stand-in sends again holds both.
        Emulator.cards().requestCards(false);
        Emulator.waitFor("the list again", () -> ((Integer) Emulator.get(Emulator.cards(), "status")).intValue() == 1);
        assertEquals(2, Emulator.roleCount());
        assertEquals("Ann", Emulator.cards().selectedCard().name);
    }
}
