import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator's headless host, as the README start command does in a
 * window, and drives it by keys.
 */
final class Emulator {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    private Emulator() {
    }

    static void start() {
        Headless.main(new String[]{"--appclassloader", "system", "--rms", "memory",
                "--resizableDevice", "640", "360", "GameMIDlet"});
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static Displayable current() {
        return display().getCurrent();
    }

    /**
     * A press held until the game loop has taken the key, however slow the frame: the host has
     * handed the key to the canvas (a call queued behind it has run) and a frame has cleared the
     * canvas's pending key. On other screens, held for 250 ms. Then released.
     */
    static void press(int key) throws Exception {
        Displayable canvas = current();
        display().keyPressed(key);
        if (canvas instanceof GameScreen || canvas instanceof GameScreen2) {
            boolean[] handed = {false};
            Display.getDisplay(GameMIDlet.getInstance()).callSerially(() -> handed[0] = true);
            waitFor("the key taken", () -> handed[0] && ((Integer) get(canvas, "pendingKey")).intValue() == -1000);
        } else {
            Thread.sleep(250);
        }
        display().keyReleased(key);
        Thread.sleep(150);
    }

    static Object get(Object owner, String name) throws Exception {
        Class c = owner instanceof Class ? (Class) owner : owner.getClass();
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner instanceof Class ? null : owner);
    }

    static GameScreen screen() {
        return (GameScreen) get0(GameMIDlet.getInstance(), "engine", "screen");
    }

    static byte screenId() throws Exception {
        return ((Byte) get(screen(), "screenId")).byteValue();
    }

    static GameScreen3 scene() throws Exception {
        return (GameScreen3) get(screen(), "scene");
    }

    static LoginView view() throws Exception {
        return (LoginView) get(scene(), "view");
    }

    private static Object get0(Object owner, String a, String b) {
        try {
            return get(get(owner, a), b);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Starts the MIDlet, passes the health advice and answers "no" to sound: the login scene.
     */
    static void startToLogin() throws Exception {
        start();
        waitFor("the pre-game canvas", () -> current() instanceof GameScreen);
        press(SELECT);
        waitFor("the sound question", () -> screenId() == -1);
        press(SOFT_RIGHT);
        waitFor("the login scene", () -> screenId() == -8 && view().state == 0);
    }

    /** From the title menu's first-run quick-start question, "no": the login page. */
    static void toLoginPage() throws Exception {
        press(SOFT_RIGHT);
        waitFor("the login page", () -> view().state == 2);
    }

    /** Moves the login page's focus to the item with the given id by the arrow keys. */
    static void focus(int id) throws Exception {
        GameScene scene = (GameScene) get(view(), "dataGlb");
        java.util.Hashtable from = new java.util.Hashtable();
        java.util.Vector queue = new java.util.Vector();
        byte start = ((Byte) get(scene, "activeId")).byteValue();
        queue.addElement(new Byte(start));
        from.put(new Byte(start), new int[]{0, 0});
        for (int i = 0; i < queue.size(); i++) {
            Byte at = (Byte) queue.elementAt(i);
            for (int k = 0; k < 4; k++) {
                LayoutNode node = scene.getObject(at.byteValue());
                Byte next = new Byte(new byte[]{node.anchorX, node.anchorY, node.anchorW, node.anchorH}[k]);
                if (next.byteValue() != -1 && !from.containsKey(next)) {
                    from.put(next, new int[]{at.byteValue(), -1 - k});
                    queue.addElement(next);
                }
            }
        }
        java.util.Vector keys = new java.util.Vector();
        for (byte at = (byte) id; at != start; at = (byte) ((int[]) from.get(new Byte(at)))[0]) {
            keys.insertElementAt(new Integer(((int[]) from.get(new Byte(at)))[1]), 0);
        }
        for (int i = 0; i < keys.size(); i++) {
            press(((Integer) keys.elementAt(i)).intValue());
        }
        waitFor("focus on " + id, () -> ((Byte) get(scene, "activeId")).byteValue() == id);
    }

    /** Picks entry n of the title menu (0 login page, 1 quick login, 2 login again, 3 exit). */
    static void titleItem(int n) throws Exception {
        while (((Byte) get(view(), "loginCurPos")).byteValue() != n) {
            press(DOWN);
        }
        press(SELECT);
    }

    /**
     * From the first-run title menu: the login page, register (the agreement, then the register
     * form), which ends on the server list; its back key returns to the title menu.
     */
    static void register(String name, String password) throws Exception {
        toLoginPage();
        focus(6);
        press(SELECT);
        waitFor("the agreement", () -> view().state == 1);
        press(SOFT_LEFT);
        submit(form(), name, password, password);
        waitFor("the server list", () -> screenId() == -5);
        press(SOFT_RIGHT);
        waitFor("the title menu", () -> screenId() == -8 && view().state == 0);
    }

    /**
     * A fresh start, the quick start's recommended account (guest1), and the role list that the
     * game stand-in holds for it.
     */
    static GameState enterGame() throws Exception {
        startToLogin();
        press(SOFT_LEFT);
        waitFor("the recommended account", () -> view().state == 11);
        press(SELECT);
        waitFor("the role list", () -> current() instanceof GameScreen2
                && ((Byte) get(cards(), "state")).byteValue() == 0);
        screen2 = (GameScreen2) current();
        return game();
    }

    static GameState game() {
        return (current() instanceof GameScreen2 ? (GameScreen2) current() : screen2).gameData;
    }

    private static GameScreen2 screen2;

    static CardScreen cards() {
        return game().cardScreen;
    }

    static int roleCount() throws Exception {
        int n = 0;
        java.util.Vector list = (java.util.Vector) get(cards(), "cards");
        for (int i = 0; i < list.size(); i++) {
            n += list.elementAt(i) == null ? 0 : 1;
        }
        return n;
    }

    /** A tap: the pointer pressed and released at x, y. */
    static void tap(int x, int y) throws InterruptedException {
        display().pointerPressed(x, y);
        Thread.sleep(150);
        display().pointerReleased(x, y);
        Thread.sleep(250);
    }

    /** Types into the one-field form the role list opens, then confirms. */
    static void type(String text) throws Exception {
        waitFor("an entry form", () -> current() instanceof TextInputForm);
        TextInputForm form = (TextInputForm) current();
        ((javax.microedition.lcdui.TextField) get(form, "inputField")).setString(text);
        display().commandAction((javax.microedition.lcdui.Command) get(form, "okCommand"), form);
    }

    /** From the role list: an empty slot, the create form, the name, confirm. */
    static void createRole(String name) throws Exception {
        int free = roleCount();
        while (((Byte) get(cards(), "cardIndex")).byteValue() != free) {
            press(RIGHT);
        }
        press(SELECT);
        waitFor("the create form", () -> ((Byte) get(cards(), "state")).byteValue() == 1);
        press(SELECT);
        type(name);
    }

    /** A fresh start into the world with a new role of this name: the world page. */
    static GameState enterWorld(String role) throws Exception {
        GameState game = enterGame();
        createRole(role);
        waitFor("the role", () -> roleCount() == 1);
        press(SELECT);
        waitFor("the world page", () -> game.screenId == GameState.DETAIL);
        waitFor("the welcome notice", () -> game.popupActive);
        while (game.displayable.animator != null) {
            press(SELECT);
        }
        press(SOFT_RIGHT);
        waitFor("the notice closed", () -> game.popup == null);
        return game;
    }

    /** From the world page: the options screen, its guild entry. */
    static void openGuild(GameState game) throws Exception {
        press(SOFT_LEFT);
        press('1');
        waitFor("the guild", () -> game.screenId == GameState.GUILD || game.screenId == GameState.CREATE);
    }

    /**
     * On the guild's create page with the name form open: the name, the code, confirm; ends on
     * the new guild's info page.
     */
    static void foundGuild(GameState game, String name, String code) throws Exception {
        dialog(name);
        press(DOWN);
        press('#');
        dialog(code);
        press(SOFT_LEFT);
        waitFor("the info page", () -> game.screenId == GameState.GUILD && name.equals(game.townScreen.guildName));
    }

    /** Types into the guild's one-field form and confirms. */
    static void dialog(String text) throws Exception {
        waitFor("a guild form", () -> current() instanceof Dialog);
        Dialog form = (Dialog) current();
        ((javax.microedition.lcdui.TextField) get(form, "firstField")).setString(text);
        display().commandAction((javax.microedition.lcdui.Command) get(form, "confirmCommand"), form);
    }

    static AuthForm form() throws Exception {
        waitFor("an account form", () -> current() instanceof AuthForm);
        return (AuthForm) current();
    }

    /** Types into the form's text fields in their order, then confirms. */
    static void submit(AuthForm form, String... values) throws Exception {
        String[] fields = {"nameField", "passwordField", "confirmField", "emailField", "codeField"};
        for (int i = 0; i < values.length; i++) {
            ((javax.microedition.lcdui.TextField) get(form, fields[i])).setString(values[i]);
        }
        display().commandAction((javax.microedition.lcdui.Command) get(form, "okCommand"), form);
    }

    static String message() throws Exception {
        return (String) get(scene(), "message");
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    /** Waits up to twenty seconds for the condition, failing with the message. */
    static void waitFor(String message, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for: " + message);
            }
            Thread.sleep(50);
        }
    }
}
