import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.log.Logger;

/**
 * The recharge page against the billing stand-in, which receives no payment: the exchange page
 * shows its amounts; an exchange is refused above the most one may take (by the page) and above
 * the coins the role holds (by the stand-in), and a lone minus by its form; a card top-up needs
 * its card number, and the stand-in answers it unpaid; so it answers a mobile-platform top-up;
 * the SMS top-up sends its messages through the SMS stand-in; a bank top-up opens the stand-in's
 * URL. A menu longer than the screen takes taps on its rows only; the lists of a page that is
 * left take new items.
 * One MIDlet for the class: each test starts and ends on the world page.
 */
public class RechargeTest {
    private static GameState game;

    @BeforeClass
    public static void enterWorld() throws Exception {
        Stubs.start();
        game = Emulator.enterWorld("Rex");
    }

    /** Leaves whatever a test left open (a form, a message, a page) for the world page. */
    @After
    public void backToTheWorld() throws Exception {
        Display.getDisplay(GameMIDlet.getInstance()).setCurrent(game.displayable);
        for (int i = 0; i < 10 && (game.screenId != GameState.DETAIL || game.hasMessage); i++) {
            Emulator.press(game.hasMessage ? Emulator.SELECT : Emulator.SOFT_RIGHT);
        }
        Emulator.waitFor("the world page", () -> game.screenId == GameState.DETAIL && !game.hasMessage);
    }

    private static String text(int id) {
        return LocalizedStrings.lookupString((byte) 1, id);
    }

    /** The shortcut key of the menu entry with this label. */
    private static int key(OptionMenu menu, String label) {
        for (int i = 0; i < menu.items.length; i++) {
            if (menu.items[i].equals((i + 1) + "." + label)) {
                return '1' + i;
            }
        }
        throw new AssertionError("no entry " + label);
    }

    /** From the world page: the options screen, its recharge entry, the exchange page. */
    private static RechargePage open() throws Exception {
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.waitFor("the options screen", () -> game.displayable.optionMenu != null);
        Emulator.press(key(game.displayable.optionMenu, text(855)));
        Emulator.waitFor("the exchange page", () -> game.recharge != null && game.recharge.scene != null && !Cache.waiting);
        return game.recharge;
    }

    /** From the world page: back from the exchange page to the recharge menu. */
    private static RechargePage menu() throws Exception {
        RechargePage page = open();
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.waitFor("the recharge menu", () -> game.displayable.rechargeMenu != null && !Cache.waiting);
        return page;
    }

    /** From the world page: the recharge menu, its entry. */
    private static RechargePage topUp(String label) throws Exception {
        RechargePage page = menu();
        Emulator.press(key(game.displayable.rechargeMenu, label));
        return page;
    }

    private static RechargePage page(String label) throws Exception {
        RechargePage page = topUp(label);
        Emulator.waitFor("the page of " + label, () -> page.scene != null && !Cache.waiting);
        return page;
    }

    /** Taps the field until its entry form opens, types the text and confirms it. */
    private static void type(RechargePage page, int id, String text) throws Exception {
        enter(page, id, text);
        Emulator.waitFor("the page again", () -> Emulator.current() instanceof GameScreen2);
    }

    private static void enter(RechargePage page, int id, String text) throws Exception {
        LayoutNode field = page.scene.getObject((byte) id);
        for (int i = 0; i < 3 && !(Emulator.current() instanceof InputForm); i++) {
            Emulator.tap(field.layoutX + field.width / 2, field.layoutY + field.height / 2);
        }
        Emulator.waitFor("the entry form", () -> Emulator.current() instanceof InputForm);
        InputForm form = (InputForm) Emulator.current();
        ((TextField) Emulator.get(form, "input")).setString(text);
        Emulator.display().commandAction((Command) Emulator.get(form, "okCommand"), form);
    }

    /** Presses a key and waits for the message it brings. */
    private static String message(int key) throws Exception {
        Emulator.press(key);
        Emulator.waitFor("a message", () -> game.hasMessage);
        String message = game.message;
        Emulator.press(Emulator.SELECT);
        return message;
    }

    private static String rows(RechargePage page, int id) throws Exception {
        String[] rows = (String[]) Emulator.get(page.scene.getObject((byte) id), "items");
        StringBuffer all = new StringBuffer();
        for (int i = 0; i < rows.length; i++) {
            all.append(rows[i].trim()).append(' ');
        }
        return all.toString().trim();
    }

    /** Waits for the stand-in's answer to a top-up: the page's dialog and its text. */
    private static String answer(RechargePage page) throws Exception {
        Emulator.waitFor("the stand-in's answer", () -> ((Byte) Emulator.get(page, "dialogState")).byteValue() != 0);
        assertEquals(2, ((Byte) Emulator.get(page, "dialogState")).byteValue());
        return (String) Emulator.get(page, "message");
    }

    @Test
    public void theExchangePageShowsTheStandInsAmounts() throws Exception {
        RechargePage page = open();
        assertEquals("Coins held: 0", rows(page, 0));
        assertEquals("1 coin = 100 money Up to 1000 coins per exchange", rows(page, 1));
        assertEquals(1000, ((Integer) Emulator.get(page, "maxAmount")).intValue());
    }

    @Test
    public void anExchangeAboveTheCoinsHeldIsRefused() throws Exception {
        RechargePage page = open();
        type(page, 3, "2000");
        assertEquals(text(850), message(Emulator.SOFT_LEFT));
        type(page, 3, "5");
        assertEquals("You hold 0 coins: 5 cannot be exchanged", message(Emulator.SOFT_LEFT));
    }

    /** A lone minus sign, which the number field takes, is refused as a negative amount. */
    @Test
    public void aLoneMinusAmountIsRefused() throws Exception {
        enter(open(), 3, "-");
        Emulator.waitFor("the refusal", () -> Emulator.current() instanceof Alert
                && text(294).equals(((Alert) Emulator.current()).getString()));
    }

    @Test
    public void aCardTopUpNeedsTheCardNumberAndIsAnsweredUnpaid() throws Exception {
        RechargePage page = page("Card top-up");
        assertEquals(text(857), message(Emulator.SOFT_LEFT));
        type(page, 6, "1234567890");
        type(page, 7, "4321");
        type(page, 8, "50");
        Emulator.press(Emulator.SOFT_LEFT);
        assertEquals("Payment not received: the card 1234567890 (face value 50) was not paid", answer(page));
    }

    @Test
    public void aMobileTopUpIsAnsweredUnpaid() throws Exception {
        RechargePage page = page("Mobile top-up");
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.SELECT);
        assertEquals("Payment not received: the CMCC_NEW_PLT top-up \"50 coins for 5 yuan\" was not paid", answer(page));
    }

    /**
     * The SMS stand-in (stubs/) writes each message it sends to the emulator's log: a count of 2
     * sends the stand-in's text to its number twice, and the page shows its success (861).
     */
    @Test
    public void anSmsTopUpSendsItsMessages() throws Exception {
        Vector sent = smsLog();
        RechargePage page = page("SMS top-up");
        assertEquals(text(860), message(Emulator.SOFT_LEFT));
        type(page, 1, "2");
        assertEquals(text(861), message(Emulator.SOFT_LEFT));
        String one = "MIDlet sends an SMS to sms://10657000: PAY " + game.player.id;
        assertEquals(Arrays.asList(one, one), sent);
        Emulator.waitFor("the recharge menu", () -> game.displayable.rechargeMenu != null && page.scene == null);
    }

    /** Collects the messages the SMS stand-in writes to the log from now on. */
    private static Vector smsLog() {
        final Vector sent = new Vector();
        Logger.addAppender(event -> {
            if (event.getMessage().startsWith("MIDlet sends an SMS")) {
                sent.addElement(event.getMessage());
            }
        });
        return sent;
    }

    /** The sender itself, as the page's count form takes two digits: a count above 127 ends. */
    @Test(timeout = 20000)
    public void anSmsCountAbove127IsSentAndEnds() throws Exception {
        Vector sent = smsLog();
        assertEquals(0, new SmsSender().sendSms("10657000", "PAY", 128));
        assertEquals(128, sent.size());
    }

    @Test
    public void aBankTopUpOpensTheStandInsUrl() throws Exception {
        final String[] opened = new String[1];
        Message.addListener((level, title, text, e) -> {
            if (text != null && text.indexOf("/pay/") != -1) {
                opened[0] = text;
            }
        });
        topUp("Bank transfer");
        Emulator.waitFor("the URL opened", () -> opened[0] != null);
        assertTrue(opened[0], opened[0].endsWith("http://127.0.0.1/pay/bank_transfer?role=" + game.player.id));
        assertTrue(game.displayable.rechargeMenu != null);
    }

    /** A recharge menu longer than the screen, scrolled to its last entry: a tap below its rows. */
    @Test
    public void aTapBelowALongMenusRowsPicksNothing() throws Exception {
        menu();
        String[] entries = new String[40];
        Arrays.fill(entries, "Top-up");
        OptionMenu longMenu = new OptionMenu(entries);
        longMenu.selectedIndex = 40;
        game.displayable.rechargeMenu = longMenu;
        Emulator.waitFor("the menu scrolled", () -> ((Byte) Emulator.get(longMenu, "scrollOffset")).byteValue() > 0);
        int rows = ((Byte) Emulator.get(longMenu, "visibleRows")).byteValue();
        Emulator.tap(GameClientConfig.screenCenterX, (Integer) Emulator.get(longMenu, "top") + 5 + rows * GameClientConfig.smallFontHeight + 1);
        assertEquals(40, longMenu.selectedIndex);
    }

    /**
     * The mobile page's list, kept after the page is left (which finishes it): a tap on it does
     * nothing; new items with their icons; one pick of at most one; a paint.
     */
    @Test
    public void theListOfAPageLeftTakesNewItems() throws Exception {
        RechargePage page = page("Mobile top-up");
        SelectList list = (SelectList) page.scene.getObject((byte) 1);
        list.selectMode = 1;
        list.setMaxSelections((byte) 1);
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.waitFor("the page left", () -> page.scene == null && !Cache.waiting);
        assertEquals(-1, list.hitTest(list.layoutX + 10, list.layoutY + 5));
        assertEquals(1, list.setItems(new String[]{"a", "b"}, new byte[]{0}));
        list.setItems(new String[]{"a", "b"}, null);
        list.handleKey(Emulator.SELECT);
        assertArrayEquals(new byte[]{0}, list.getSelected());
        list.paint(Image.createImage(640, 360).getGraphics(), (short) 0);
    }

    /** The exchange page's text, kept after the page is left: new lines, scrolled, then none. */
    @Test
    public void theTextOfAPageLeftEmptiesAfterScrolling() throws Exception {
        RechargePage page = open();
        ScrollList text = (ScrollList) page.scene.getObject((byte) 1);
        Emulator.press(Emulator.SOFT_RIGHT);
        Emulator.waitFor("the page left", () -> page.scene == null && !Cache.waiting);
        String[] lines = new String[30];
        Arrays.fill(lines, "line");
        text.setItems(lines);
        text.setVisible(true);
        text.handleKey(Emulator.DOWN);
        text.setItems(null);
        text.paint(Image.createImage(640, 360).getGraphics(), (short) 0);
    }
}
