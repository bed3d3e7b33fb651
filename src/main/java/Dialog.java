/*
 * Builds one LCDUI input form whose fields, commands and checks are chosen by an integer mode, and
 * passes accepted input to the GameScreen2 instance it was built for. All three constructors fill
 * the same cascading option lists and commands. The first two lay out their modes through
 * buildItems, while the third lays out text-entry modes itself. commandAction identifies the fired
 * Command by reference and checks the fields for the current mode. On a failed check it shows an
 * alert and returns with the form still open; otherwise it writes results into game state and
 * calls game.resume. itemStateChanged and trimItems grow and shrink a chain of up to four popup
 * choice groups at the end of the mode 9 form.
 */
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * The form is its own CommandListener and, when built through buildItems, its own
 * ItemStateListener, so every callback reads the same per-instance fields. An instance is laid out
 * once for the mode fixed at construction and is not rebuilt for another mode.
 */
public final class Dialog
extends Form
implements CommandListener, ItemStateListener
{
    /**
     * Chooses the layout in the constructor or buildItems and the branch taken in commandAction.
     * Both places must agree on the number: a mode that has a layout but no case in commandAction,
     * such as 7 or 11, does nothing when confirmed.
     */
    private int mode = 0;
    /**
     * commandAction compares the fired command with this field by reference. Several modes
     * therefore replace it with a new Command before it is added to the form. Replacing it after
     * addCommand would leave the visible command matching none of the branches.
     */
    private Command confirmCommand = new Command(LocalizedStrings.lookupString((byte)1, 735), Command.OK, 0);
    /**
     * Every mode gets this command. Its effect per mode is in the backCommand branch of
     * commandAction, which always calls game.resume and, for modes 1, 8 and 16, also changes game
     * state.
     */
    private Command backCommand = new Command(LocalizedStrings.lookupString((byte)0, 1), Command.CANCEL, 1);

    /**
     * Text field slots shared by all modes. Which ones exist depends on the mode, and the rest
     * stay null, so each commandAction branch may only touch the fields its own layout created.
     */
    private TextField firstField; private TextField secondField; private TextField thirdField;
    private TextField fourthField; private TextField fifthField; private TextField sixthField;
    private TextField seventhField;
    /**
     * Both popups are created only in modes 9, 15, 16 and 34; flagChoice only in mode 9.
     */
    private ChoiceGroup optionChoice; private ChoiceGroup flagChoice;

    /**
     * Created lazily by itemStateChanged in mode 9 only. The mode 9 layout appends six items
     * first, so these groups sit at form indexes 6, 7 and 8, which trimItems relies on.
     */
    private ChoiceGroup firstChoice; private ChoiceGroup secondChoice;
    private ChoiceGroup thirdChoice; private ChoiceGroup fourthChoice;
    private final GameScreen2 game;
    /**
     * Set only by the third constructor. In mode 1 a send or back then also calls
     * game.changeState((byte)10, true).
     */
    private boolean returnToMain;
    /**
     * Set to 99 whenever a layout is built and to -1 by removeApplyCommand.
     */
    private byte state;
    /**
     * Static, so every Dialog shares one bound. The second constructor sets it, and the mode 18
     * confirm reads it, so the most recently built instance wins. For example, with 50 stored, an
     * entry of 51 is rejected and 50 is accepted.
     */
    private static int maxValue;
    /**
     * Picks the mode 1 layout variant, 0 to 5. It also sets the request kind passed to
     * sendGroupRequest, which is always subType plus one: 0 sends 1 and 5 sends 6.
     */
    private byte subType;
    /**
     * Added to the form only by the mode 8 layout. removeApplyCommand takes it off again.
     */
    private Command applyCommand = new Command(LocalizedStrings.lookupString((byte)1, 194), Command.CANCEL, 1);
    // Cascading choice lists; index 4 and 9..32 stay empty
    private final String[][] optionLists;
    /**
     * Entries for flagChoice in mode 9. Choosing index 0 stores searchFlag false, and index 1
     * stores true.
     */
    private final String[] yesNoLabels;
    /**
     * Public static labels shown by the mode 15 period popup, in the same order as periodSeconds.
     */
    public static final String[] periodLabels = { LocalizedStrings.lookupString((byte)1, 219), LocalizedStrings.lookupString((byte)1, 220), LocalizedStrings.lookupString((byte)1, 221) };
    /**
     * Parallel to periodLabels by index. The values are 12, 24 and 48 hours expressed in seconds.
     */
    public static final int[] periodSeconds = { 43200, 86400, 172800 };
    /**
     * The 36 one-character strings a to z and 0 to 9 read by containsOnlyAllowed. Callers
     * lowercase input first, so uppercase letters also pass.
     */
    private String[] allowedChars;
    /**
     * The three extra commands and altCommand are added only for modes 1 and 2. The extras save
     * the unfinished text to GameScreen2 statics before switching views.
     */
    private Command firstExtraCommand;
    private Command secondExtraCommand;
    private Command thirdExtraCommand;
    /**
     * Has the same label text as confirmCommand but is typed CANCEL with priority 0. In modes 1
     * and 2 it is the command that sends, because those modes never add confirmCommand.
     */
    private Command altCommand;
    /**
     * Holds the text being sent in modes 1, 2 and 36, from the moment the field is read until it
     * is passed to the request call.
     */
    private String pendingText;
    /**
     * Depth of the last choice group changed in the mode 9 chain: 0 after the first, up to 3 after
     * the fourth. The mode 9 confirm reads it to decide how many of searchTerms[5..7] to fill from
     * live groups rather than blank.
     */
    private int selectedLevel;

    /**
     * Returns true only when every character of input equals some entry of allowedChars, scanning
     * the whole list per character. After the first miss it keeps scanning, but the result stays
     * false. An empty string returns true, so callers check blank text and length separately. For
     * example, "abc9" gives true, while "ab c" gives false because of the space.
     */
    private boolean containsOnlyAllowed(String input)
    {
        boolean success = true;

        for (int charIndex = 0; charIndex < input.length(); charIndex++) {
            // allowedChars holds strings rather than chars, so each character is cut out as a
            // one-character substring and compared with equals.
            String currentChar = input.substring(charIndex, charIndex + 1);
            boolean found = false;

            for (int allowedIndex = 0; allowedIndex < allowedChars.length; allowedIndex++) {
                if (currentChar.equals(allowedChars[allowedIndex])) {
                    found = true;
                    break;
                }
            }

            if (found == false) {
                success = false;
            }
        }

        return success;
    }

    /**
     * Fills the option lists and commands, then lays out the given mode through buildItems. Only
     * modes 9, 15, 18, 19, 26, 27, 28, 29, 31 and 33 get fields there; any other mode gets only
     * the confirm and back commands on an empty form.
     */
    public Dialog(String title, GameScreen2 game, int mode)
    {
        super(title);
        // 48 slots, of which only 0 to 3, 5 to 8 and 33 to 39 are filled. itemStateChanged treats
        // a null slot as having no deeper list. Every filled list starts with the same
        // lookupString((byte)1, 19) entry, which itemStateChanged never opens.
        String[][] lists = new String[48][];
        lists[0] = new String[] { LocalizedStrings.lookupString((byte)1, 19), LocalizedStrings.lookupString((byte)1, 1621),
                LocalizedStrings.lookupString((byte)1, 599), LocalizedStrings.lookupString((byte)1, 666),
                LocalizedStrings.lookupString((byte)1, 1612), LocalizedStrings.lookupString((byte)1, 1622) };
        lists[1] = new String[] { LocalizedStrings.lookupString((byte)1, 19), LocalizedStrings.lookupString((byte)1, 664),
                LocalizedStrings.lookupString((byte)1, 301), LocalizedStrings.lookupString((byte)1, 733) };
        lists[2] = new String[] { LocalizedStrings.lookupString((byte)1, 19), LocalizedStrings.lookupString((byte)1, 665),
                LocalizedStrings.lookupString((byte)1, 195) };
        lists[3] = new String[] { LocalizedStrings.lookupString((byte)1, 19), LocalizedStrings.lookupString((byte)1, 1724),
                LocalizedStrings.lookupString((byte)1, 1725), LocalizedStrings.lookupString((byte)1, 1726),
                LocalizedStrings.lookupString((byte)1, 1720), LocalizedStrings.lookupString((byte)1, 196),
                LocalizedStrings.lookupString((byte)1, 197), LocalizedStrings.lookupString((byte)1, 198) };
        lists[5] = new String[] { LocalizedStrings.lookupString((byte)1, 19), LocalizedStrings.lookupString((byte)1, 199),
                LocalizedStrings.lookupString((byte)1, 379), LocalizedStrings.lookupString((byte)1, 200),
                LocalizedStrings.lookupString((byte)1, 201), LocalizedStrings.lookupString((byte)1, 202),
                LocalizedStrings.lookupString((byte)1, 203), LocalizedStrings.lookupString((byte)1, 204),
                LocalizedStrings.lookupString((byte)1, 205), LocalizedStrings.lookupString((byte)1, 206) };
        lists[6] = new String[] { LocalizedStrings.lookupString((byte)1, 19), LocalizedStrings.lookupString((byte)1, 1727),
                LocalizedStrings.lookupString((byte)1, 1728), LocalizedStrings.lookupString((byte)1, 1729),
                LocalizedStrings.lookupString((byte)1, 1690), LocalizedStrings.lookupString((byte)1, 1691),
                LocalizedStrings.lookupString((byte)1, 207) };
        lists[7] = new String[] { LocalizedStrings.lookupString((byte)1, 19), LocalizedStrings.lookupString((byte)1, 208),
                LocalizedStrings.lookupString((byte)1, 209), LocalizedStrings.lookupString((byte)1, 210),
                LocalizedStrings.lookupString((byte)1, 1718), LocalizedStrings.lookupString((byte)1, 211),
                LocalizedStrings.lookupString((byte)1, 212), LocalizedStrings.lookupString((byte)1, 213),
                LocalizedStrings.lookupString((byte)1, 214) };
        lists[8] = new String[] { LocalizedStrings.lookupString((byte)1, 19), LocalizedStrings.lookupString((byte)1, 732),
                LocalizedStrings.lookupString((byte)1, 733) };
        // Slots 33 to 39 hold the same four entries. The fourth level of the mode 9 chain reaches
        // them as the third-level selection plus 33.
        lists[33] = new String[] { LocalizedStrings.lookupString((byte)1, 19), LocalizedStrings.lookupString((byte)1, 215),
                LocalizedStrings.lookupString((byte)1, 216), LocalizedStrings.lookupString((byte)1, 217) };
        lists[34] = new String[] { LocalizedStrings.lookupString((byte)1, 19), LocalizedStrings.lookupString((byte)1, 215),
                LocalizedStrings.lookupString((byte)1, 216), LocalizedStrings.lookupString((byte)1, 217) };
        lists[35] = new String[] { LocalizedStrings.lookupString((byte)1, 19), LocalizedStrings.lookupString((byte)1, 215),
                LocalizedStrings.lookupString((byte)1, 216), LocalizedStrings.lookupString((byte)1, 217) };
        lists[36] = new String[] { LocalizedStrings.lookupString((byte)1, 19), LocalizedStrings.lookupString((byte)1, 215),
                LocalizedStrings.lookupString((byte)1, 216), LocalizedStrings.lookupString((byte)1, 217) };
        lists[37] = new String[] { LocalizedStrings.lookupString((byte)1, 19), LocalizedStrings.lookupString((byte)1, 215),
                LocalizedStrings.lookupString((byte)1, 216), LocalizedStrings.lookupString((byte)1, 217) };
        lists[38] = new String[] { LocalizedStrings.lookupString((byte)1, 19), LocalizedStrings.lookupString((byte)1, 215),
                LocalizedStrings.lookupString((byte)1, 216), LocalizedStrings.lookupString((byte)1, 217) };
        lists[39] = new String[] { LocalizedStrings.lookupString((byte)1, 19), LocalizedStrings.lookupString((byte)1, 215),
                LocalizedStrings.lookupString((byte)1, 216), LocalizedStrings.lookupString((byte)1, 217) };
        // Assigned once to the final field, so the lists cannot be replaced after construction,
        // though their entries are plain arrays.
        optionLists = lists;
        yesNoLabels = new String[] { LocalizedStrings.lookupString((byte)1, 218), LocalizedStrings.lookupString((byte)0, 8) };
        allowedChars = new String[] { "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" };
        firstExtraCommand = new Command(LocalizedStrings.lookupString((byte)1, 681), Command.CANCEL, 1);
        secondExtraCommand = new Command(LocalizedStrings.lookupString((byte)1, 1715), Command.CANCEL, 1);
        thirdExtraCommand = new Command(LocalizedStrings.lookupString((byte)1, 1716), Command.CANCEL, 1);
        altCommand = new Command(LocalizedStrings.lookupString((byte)1, 735), Command.CANCEL, 0);
        // game must be set before buildItems runs, because the mode 29 layout reads game.titleText
        // and game.title2.
        this.game = game;
        this.mode = mode;
        buildItems();
        // Cleared after the layout is built, on the game instance this form reports to.
        this.game.active2 = false;
    }

    /**
     * Lays out mode 18 whatever mode is passed, and records maxValue as the upper bound that the
     * mode 18 confirm accepts. The lists and commands are filled exactly as in the first
     * constructor.
     */
    public Dialog(String title, GameScreen2 game, int mode, int maxValue)
    {
        super(title);
        String[][] lists = new String[48][];
        lists[0] = new String[] { LocalizedStrings.lookupString((byte)1, 19), LocalizedStrings.lookupString((byte)1, 1621),
                LocalizedStrings.lookupString((byte)1, 599), LocalizedStrings.lookupString((byte)1, 666),
                LocalizedStrings.lookupString((byte)1, 1612), LocalizedStrings.lookupString((byte)1, 1622) };
        lists[1] = new String[] { LocalizedStrings.lookupString((byte)1, 19), LocalizedStrings.lookupString((byte)1, 664),
                LocalizedStrings.lookupString((byte)1, 301), LocalizedStrings.lookupString((byte)1, 733) };
        lists[2] = new String[] { LocalizedStrings.lookupString((byte)1, 19), LocalizedStrings.lookupString((byte)1, 665),
                LocalizedStrings.lookupString((byte)1, 195) };
        lists[3] = new String[] { LocalizedStrings.lookupString((byte)1, 19), LocalizedStrings.lookupString((byte)1, 1724),
                LocalizedStrings.lookupString((byte)1, 1725), LocalizedStrings.lookupString((byte)1, 1726),
                LocalizedStrings.lookupString((byte)1, 1720), LocalizedStrings.lookupString((byte)1, 196),
                LocalizedStrings.lookupString((byte)1, 197), LocalizedStrings.lookupString((byte)1, 198) };
        lists[5] = new String[] { LocalizedStrings.lookupString((byte)1, 19), LocalizedStrings.lookupString((byte)1, 199),
                LocalizedStrings.lookupString((byte)1, 379), LocalizedStrings.lookupString((byte)1, 200),
                LocalizedStrings.lookupString((byte)1, 201), LocalizedStrings.lookupString((byte)1, 202),
                LocalizedStrings.lookupString((byte)1, 203), LocalizedStrings.lookupString((byte)1, 204),
                LocalizedStrings.lookupString((byte)1, 205), LocalizedStrings.lookupString((byte)1, 206) };
        lists[6] = new String[] { LocalizedStrings.lookupString((byte)1, 19), LocalizedStrings.lookupString((byte)1, 1727),
                LocalizedStrings.lookupString((byte)1, 1728), LocalizedStrings.lookupString((byte)1, 1729),
                LocalizedStrings.lookupString((byte)1, 1690), LocalizedStrings.lookupString((byte)1, 1691),
                LocalizedStrings.lookupString((byte)1, 207) };
        lists[7] = new String[] { LocalizedStrings.lookupString((byte)1, 19), LocalizedStrings.lookupString((byte)1, 208),
                LocalizedStrings.lookupString((byte)1, 209), LocalizedStrings.lookupString((byte)1, 210),
                LocalizedStrings.lookupString((byte)1, 1718), LocalizedStrings.lookupString((byte)1, 211),
                LocalizedStrings.lookupString((byte)1, 212), LocalizedStrings.lookupString((byte)1, 213),
                LocalizedStrings.lookupString((byte)1, 214) };
        lists[8] = new String[] { LocalizedStrings.lookupString((byte)1, 19), LocalizedStrings.lookupString((byte)1, 732),
                LocalizedStrings.lookupString((byte)1, 733) };
        lists[33] = new String[] { LocalizedStrings.lookupString((byte)1, 19), LocalizedStrings.lookupString((byte)1, 215),
                LocalizedStrings.lookupString((byte)1, 216), LocalizedStrings.lookupString((byte)1, 217) };
        lists[34] = new String[] { LocalizedStrings.lookupString((byte)1, 19), LocalizedStrings.lookupString((byte)1, 215),
                LocalizedStrings.lookupString((byte)1, 216), LocalizedStrings.lookupString((byte)1, 217) };
        lists[35] = new String[] { LocalizedStrings.lookupString((byte)1, 19), LocalizedStrings.lookupString((byte)1, 215),
                LocalizedStrings.lookupString((byte)1, 216), LocalizedStrings.lookupString((byte)1, 217) };
        lists[36] = new String[] { LocalizedStrings.lookupString((byte)1, 19), LocalizedStrings.lookupString((byte)1, 215),
                LocalizedStrings.lookupString((byte)1, 216), LocalizedStrings.lookupString((byte)1, 217) };
        lists[37] = new String[] { LocalizedStrings.lookupString((byte)1, 19), LocalizedStrings.lookupString((byte)1, 215),
                LocalizedStrings.lookupString((byte)1, 216), LocalizedStrings.lookupString((byte)1, 217) };
        lists[38] = new String[] { LocalizedStrings.lookupString((byte)1, 19), LocalizedStrings.lookupString((byte)1, 215),
                LocalizedStrings.lookupString((byte)1, 216), LocalizedStrings.lookupString((byte)1, 217) };
        lists[39] = new String[] { LocalizedStrings.lookupString((byte)1, 19), LocalizedStrings.lookupString((byte)1, 215),
                LocalizedStrings.lookupString((byte)1, 216), LocalizedStrings.lookupString((byte)1, 217) };
        optionLists = lists;
        yesNoLabels = new String[] { LocalizedStrings.lookupString((byte)1, 218), LocalizedStrings.lookupString((byte)0, 8) };
        allowedChars = new String[] { "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" };
        firstExtraCommand = new Command(LocalizedStrings.lookupString((byte)1, 681), Command.CANCEL, 1);
        secondExtraCommand = new Command(LocalizedStrings.lookupString((byte)1, 1715), Command.CANCEL, 1);
        thirdExtraCommand = new Command(LocalizedStrings.lookupString((byte)1, 1716), Command.CANCEL, 1);
        altCommand = new Command(LocalizedStrings.lookupString((byte)1, 735), Command.CANCEL, 0);
        this.game = game;
        // Fixed to 18 before buildItems, so the single two-digit numeric field and the replaced
        // confirmCommand are built.
        this.mode = 18;
        buildItems();
        // Stored after buildItems; buildItems does not read it. Because the field is static, this
        // also changes the bound for any other Dialog instance still open.
        Dialog.maxValue = maxValue;
        this.game.active2 = false;
    }

    /**
     * Lays out text-entry modes inline instead of calling buildItems, so no ItemStateListener is
     * registered and itemStateChanged never fires for these forms. The title may be replaced per
     * mode with setTitle. defaultValue fills the first field of mode 2 and of mode 1 with subType
     * 0.
     */
    public Dialog(int mode,
                  boolean returnToMenu,
                  String defaultValue, GameScreen2 game, int subType)
    {

        super(LocalizedStrings.lookupString((byte)1, 1658));
        String[][] lists = new String[48][];
        lists[0] = new String[] { LocalizedStrings.lookupString((byte)1, 19), LocalizedStrings.lookupString((byte)1, 1621),
                LocalizedStrings.lookupString((byte)1, 599), LocalizedStrings.lookupString((byte)1, 666),
                LocalizedStrings.lookupString((byte)1, 1612), LocalizedStrings.lookupString((byte)1, 1622) };
        lists[1] = new String[] { LocalizedStrings.lookupString((byte)1, 19), LocalizedStrings.lookupString((byte)1, 664),
                LocalizedStrings.lookupString((byte)1, 301), LocalizedStrings.lookupString((byte)1, 733) };
        lists[2] = new String[] { LocalizedStrings.lookupString((byte)1, 19), LocalizedStrings.lookupString((byte)1, 665),
                LocalizedStrings.lookupString((byte)1, 195) };
        lists[3] = new String[] { LocalizedStrings.lookupString((byte)1, 19), LocalizedStrings.lookupString((byte)1, 1724),
                LocalizedStrings.lookupString((byte)1, 1725), LocalizedStrings.lookupString((byte)1, 1726),
                LocalizedStrings.lookupString((byte)1, 1720), LocalizedStrings.lookupString((byte)1, 196),
                LocalizedStrings.lookupString((byte)1, 197), LocalizedStrings.lookupString((byte)1, 198) };
        lists[5] = new String[] { LocalizedStrings.lookupString((byte)1, 19), LocalizedStrings.lookupString((byte)1, 199),
                LocalizedStrings.lookupString((byte)1, 379), LocalizedStrings.lookupString((byte)1, 200),
                LocalizedStrings.lookupString((byte)1, 201), LocalizedStrings.lookupString((byte)1, 202),
                LocalizedStrings.lookupString((byte)1, 203), LocalizedStrings.lookupString((byte)1, 204),
                LocalizedStrings.lookupString((byte)1, 205), LocalizedStrings.lookupString((byte)1, 206) };
        lists[6] = new String[] { LocalizedStrings.lookupString((byte)1, 19), LocalizedStrings.lookupString((byte)1, 1727),
                LocalizedStrings.lookupString((byte)1, 1728), LocalizedStrings.lookupString((byte)1, 1729),
                LocalizedStrings.lookupString((byte)1, 1690), LocalizedStrings.lookupString((byte)1, 1691),
                LocalizedStrings.lookupString((byte)1, 207) };
        lists[7] = new String[] { LocalizedStrings.lookupString((byte)1, 19), LocalizedStrings.lookupString((byte)1, 208),
                LocalizedStrings.lookupString((byte)1, 209), LocalizedStrings.lookupString((byte)1, 210),
                LocalizedStrings.lookupString((byte)1, 1718), LocalizedStrings.lookupString((byte)1, 211),
                LocalizedStrings.lookupString((byte)1, 212), LocalizedStrings.lookupString((byte)1, 213),
                LocalizedStrings.lookupString((byte)1, 214) };
        lists[8] = new String[] { LocalizedStrings.lookupString((byte)1, 19), LocalizedStrings.lookupString((byte)1, 732),
                LocalizedStrings.lookupString((byte)1, 733) };
        lists[33] = new String[] { LocalizedStrings.lookupString((byte)1, 19), LocalizedStrings.lookupString((byte)1, 215),
                LocalizedStrings.lookupString((byte)1, 216), LocalizedStrings.lookupString((byte)1, 217) };
        lists[34] = new String[] { LocalizedStrings.lookupString((byte)1, 19), LocalizedStrings.lookupString((byte)1, 215),
                LocalizedStrings.lookupString((byte)1, 216), LocalizedStrings.lookupString((byte)1, 217) };
        lists[35] = new String[] { LocalizedStrings.lookupString((byte)1, 19), LocalizedStrings.lookupString((byte)1, 215),
                LocalizedStrings.lookupString((byte)1, 216), LocalizedStrings.lookupString((byte)1, 217) };
        lists[36] = new String[] { LocalizedStrings.lookupString((byte)1, 19), LocalizedStrings.lookupString((byte)1, 215),
                LocalizedStrings.lookupString((byte)1, 216), LocalizedStrings.lookupString((byte)1, 217) };
        lists[37] = new String[] { LocalizedStrings.lookupString((byte)1, 19), LocalizedStrings.lookupString((byte)1, 215),
                LocalizedStrings.lookupString((byte)1, 216), LocalizedStrings.lookupString((byte)1, 217) };
        lists[38] = new String[] { LocalizedStrings.lookupString((byte)1, 19), LocalizedStrings.lookupString((byte)1, 215),
                LocalizedStrings.lookupString((byte)1, 216), LocalizedStrings.lookupString((byte)1, 217) };
        lists[39] = new String[] { LocalizedStrings.lookupString((byte)1, 19), LocalizedStrings.lookupString((byte)1, 215),
                LocalizedStrings.lookupString((byte)1, 216), LocalizedStrings.lookupString((byte)1, 217) };
        optionLists = lists;
        yesNoLabels = new String[] { LocalizedStrings.lookupString((byte)1, 218), LocalizedStrings.lookupString((byte)0, 8) };
        allowedChars = new String[] { "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" };
        firstExtraCommand = new Command(LocalizedStrings.lookupString((byte)1, 681), Command.CANCEL, 1);
        secondExtraCommand = new Command(LocalizedStrings.lookupString((byte)1, 1715), Command.CANCEL, 1);
        thirdExtraCommand = new Command(LocalizedStrings.lookupString((byte)1, 1716), Command.CANCEL, 1);
        altCommand = new Command(LocalizedStrings.lookupString((byte)1, 735), Command.CANCEL, 0);
        this.mode = mode;

        this.game = game;
        this.game.active2 = false;
        this.returnToMain = returnToMenu;
        // Mirrors the value buildItems sets, so state is 99 after any constructor.
        state = 99;
        // Stored as a byte; commandAction and the extra commands compare it against 0 to 5.
        this.subType = (byte)subType;

        // Modes not listed here fall to default with no items, but still receive confirm and back
        // below.
        switch (this.mode) {
          case 1: {
            // The TextField constructor throws IllegalArgumentException when the initial text is
            // longer than maxSize. chatText is therefore cut to 50 before the 50-character fields
            // are built, and the saved text itself is shortened as well.
            if (GameScreen2.chatText.length() > 50) {
                GameScreen2.chatText = GameScreen2.chatText.substring(0, 50);
            }
            // Only subType 0 has a first field: 6 characters, prefilled with defaultValue, above
            // the message field. Subtypes 1 to 5 build only secondField and leave firstField null,
            // which the extra commands allow for.
            if (subType == 0) {
                firstField = new TextField(LocalizedStrings.lookupString((byte)1, 237), defaultValue,
                                           6,
                                           TextField.ANY);
                secondField = new TextField(LocalizedStrings.lookupString((byte)1, 238),
                                            GameScreen2.chatText, 50,
                                            TextField.ANY);
                append(firstField);
                append(secondField);
            }
            else if (subType == 1) {
                secondField = new TextField(LocalizedStrings.lookupString((byte)1, 222),
                                        GameScreen2.chatText, 50,
                                        TextField.ANY);
                append(secondField);
            }
            else if (subType == 2) {
                secondField = new TextField(LocalizedStrings.lookupString((byte)1, 223),
                                        GameScreen2.chatText, 50,
                                        TextField.ANY);
                append(secondField);
            }
            else if (subType == 3) {
                // Subtypes 3 to 5 differ only in their label. Each one prefills
                // gameData.defaultFeedback when no text was saved, and the saved text otherwise.
                if (GameScreen2.chatText.equals("")) {
                    secondField = new TextField(LocalizedStrings.lookupString((byte)1, 224),
                                            this.game.gameData.defaultFeedback,
                                            50,
                                            TextField.ANY);
                }
                else {
                    secondField = new TextField(LocalizedStrings.lookupString((byte)1, 224),
                                            GameScreen2.chatText,
                                            50,
                                            TextField.ANY);
                }
                append(secondField);
            }
            else if (subType == 4) {
                if (GameScreen2.chatText.equals("")) {
                    secondField = new TextField(LocalizedStrings.lookupString((byte)1, 225),
                                            this.game.gameData.defaultFeedback,
                                            50,
                                            TextField.ANY);
                }
                else {
                    secondField = new TextField(LocalizedStrings.lookupString((byte)1, 225),
                                            GameScreen2.chatText,
                                            50,
                                            TextField.ANY);
                }
                append(secondField);
            }
            else if (subType == 5) {
                if (GameScreen2.chatText.equals("")) {
                    secondField = new TextField(LocalizedStrings.lookupString((byte)1, 226),
                                            this.game.gameData.defaultFeedback,
                                            50,
                                            TextField.ANY);
                }
                else {
                    secondField = new TextField(LocalizedStrings.lookupString((byte)1, 226),
                                            GameScreen2.chatText,
                                            50,
                                            TextField.ANY);
                }
                append(secondField);
            }
            break;
            }

          // Same two fields as mode 1 subType 0, but the first is uneditable, so the send always
          // uses defaultValue as given.
          case 2: {
            firstField = new TextField(LocalizedStrings.lookupString((byte)1, 237), defaultValue,
                                       6,
                                       TextField.UNEDITABLE);
            secondField = new TextField(LocalizedStrings.lookupString((byte)1, 238),
                                        GameScreen2.chatText, 50,
                                        TextField.ANY);
            append(firstField);
            append(secondField);
            break;
            }

          // Modes 3 to 6 and 30 share a single 12- or 6-character field and one confirm branch.
          // That branch rejects an empty entry or the player's own name.
          case 3: {
            firstField = new TextField(LocalizedStrings.lookupString((byte)1, 227), null,
                                       12,
                                       TextField.ANY);
            append(firstField);
            break;
            }

          case 4: {
            firstField = new TextField(LocalizedStrings.lookupString((byte)1, 228), null,
                                       12,
                                       TextField.ANY);
            append(firstField);
            break;
            }

          case 5: {
            firstField = new TextField(LocalizedStrings.lookupString((byte)1, 229), null,
                                       12,
                                       TextField.ANY);
            append(firstField);
            break;
            }

          case 6: {
            firstField = new TextField(LocalizedStrings.lookupString((byte)1, 230), null,
                                       12,
                                       TextField.ANY);
            append(firstField);
            break;
            }

          // Two short fields, of 2 characters and 1 character. commandAction has no confirm case
          // for mode 7, so only back acts.
          case 7: {
            firstField = new TextField(LocalizedStrings.lookupString((byte)1, 232), null,
                                       2,
                                       TextField.ANY);
            secondField = new TextField(LocalizedStrings.lookupString((byte)1, 233), null,
                                        1,
                                        TextField.ANY);
            append(firstField);
            append(secondField);
            break;
            }

          // Three fields, the second prefilled from game.areaName. This is the only layout that
          // adds applyCommand, which copies all three fields into game.
          case 8: {
            firstField = new TextField(LocalizedStrings.lookupString((byte)1, 234), null,
                                       10,
                                       TextField.ANY);
            secondField = new TextField(LocalizedStrings.lookupString((byte)1, 235), this.game.areaName,
                                        12,
                                        TextField.ANY);
            thirdField = new TextField(LocalizedStrings.lookupString((byte)1, 236), null, 150,
                                       TextField.ANY);
            append(firstField);
            append(secondField);
            append(thirdField);
            addCommand(this.applyCommand);
            break;
            }

          case 10: {
            firstField = new TextField(LocalizedStrings.lookupString((byte)1, 239), "", 50,
                                       TextField.ANY);
            append(firstField);
            break;
            }

          // The first field is fixed to "GM" and uneditable. There is no confirm case for mode 11.
          case 11: {
            firstField = new TextField(LocalizedStrings.lookupString((byte)1, 237),
                                       "GM",
                                       12,
                                       TextField.UNEDITABLE);
            secondField = new TextField(LocalizedStrings.lookupString((byte)1, 238), null, 50,
                                        TextField.ANY);
            append(firstField);
            append(secondField);
            break;
            }

          case 12: {
            firstField = new TextField(LocalizedStrings.lookupString((byte)1, 240), "", 20,
                                       TextField.ANY);
            append(firstField);
            break;
            }

          case 13: {
            firstField = new TextField(LocalizedStrings.lookupString((byte)1, 241), "", 6,
                                       TextField.ANY);
            // Replaced before the addCommand call at the end of the constructor, so the command on
            // screen is the one commandAction compares against.
            confirmCommand = new Command(LocalizedStrings.lookupString((byte)1, 1457), Command.OK, 0);
            append(firstField);
            break;
            }

          case 14: {
            firstField = new TextField(LocalizedStrings.lookupString((byte)1, 242), "", 1,
                                       TextField.ANY);
            confirmCommand = new Command(LocalizedStrings.lookupString((byte)1, 1457), Command.OK, 0);
            append(firstField);
            break;
            }

          // Two info items are followed by five fields, a popup and a sixth field, in that form
          // order. The second and third fields get the same default, so they match until edited.
          // The concatenated defaults must fit in 16 characters, or the TextField constructor
          // throws IllegalArgumentException.
          case 16: {
            setTitle(LocalizedStrings.lookupString((byte)1, 653));
            StringItem infoItem = new StringItem(LocalizedStrings.lookupString((byte)1, 243),
                                                 LocalizedStrings.lookupString((byte)1, 244));
            StringItem formatInfoItem = new StringItem("",
                LocalizedStrings.lookupString((byte)1, 245));
            firstField = new TextField(LocalizedStrings.lookupString((byte)1, 1575),
                                       String.valueOf(this.game.gameData.suggestedAccount) + GameClientConfig.userName,
                                       16, TextField.ANY);
            secondField = new TextField(LocalizedStrings.lookupString((byte)1, 1568),
                                        String.valueOf(this.game.gameData.suggestedPassword) +
                                        GameClientConfig.userName,
                                        16, TextField.ANY);
            thirdField = new TextField(LocalizedStrings.lookupString((byte)1, 1539),
                                       String.valueOf(this.game.gameData.suggestedPassword) +
                                       GameClientConfig.userName,
                                       16, TextField.ANY);
            fourthField = new TextField(LocalizedStrings.lookupString((byte)1, 246),
                                        this.game.gameData.suggestedCode,
                                        6,
                                        TextField.ANY);
            fifthField = new TextField(LocalizedStrings.lookupString((byte)1, 1562), "", 16,
                                       TextField.ANY);
            sixthField = new TextField(LocalizedStrings.lookupString((byte)1, 1567), "", 18,
                                       TextField.ANY);
            // The confirm sends the chosen index plus one, so these three labels map to "1", "2"
            // and "3".
            String[] optionLabels = new String[] {
                LocalizedStrings.lookupString((byte)1, 1563), LocalizedStrings.lookupString((byte)1, 1564), LocalizedStrings.lookupString((byte)1, 1565) };
            optionChoice = new ChoiceGroup(LocalizedStrings.lookupString((byte)1, 1566),
                                           ChoiceGroup.POPUP, optionLabels,
                                           null);

            append(infoItem);
            append(formatInfoItem);
            append(firstField);
            append(secondField);
            append(thirdField);
            append(fourthField);
            append(fifthField);
            append(optionChoice);
            append(sixthField);
            break;
            }

          // Four fields, the first prefilled from GameClientConfig.menuLabels[0]. confirmCommand
          // is replaced with priority 1 before being added.
          case 17: {
            setTitle(LocalizedStrings.lookupString((byte)1, 247));
            confirmCommand = new Command(LocalizedStrings.lookupString((byte)0, 0), Command.OK, 1);
            firstField = new TextField(LocalizedStrings.lookupString((byte)1, 1575), GameClientConfig.menuLabels[0], 16,
                                       TextField.ANY);
            secondField = new TextField(LocalizedStrings.lookupString((byte)1, 248), "", 16,
                                        TextField.ANY);
            thirdField = new TextField(LocalizedStrings.lookupString((byte)1, 1569), "", 16,
                                       TextField.ANY);
            fourthField = new TextField(LocalizedStrings.lookupString((byte)1, 1570), "", 16,
                                        TextField.ANY);
            String formatHint = LocalizedStrings.lookupString((byte)1, 249);
            StringItem formatInfoItem = new StringItem(LocalizedStrings.lookupString((byte)1, 1574), formatHint);
            append(formatInfoItem);

            append(firstField);
            append(secondField);
            append(thirdField);
            append(fourthField);
            break;
            }

          case 30: {
            firstField = new TextField(LocalizedStrings.lookupString((byte)1, 231), null, 6,
                                       TextField.ANY);
            append(firstField);
            break;
            }

          case 32: {
            firstField = new TextField(LocalizedStrings.lookupString((byte)1, 250), "", 3,
                                       TextField.ANY);
            confirmCommand = new Command(LocalizedStrings.lookupString((byte)0, 0), Command.OK, 0);
            append(firstField);
            break;
            }
          // A single four-entry popup. The confirm passes the selected index, 0 to 3, to
          // townScreen.requestList. This case adds confirm and back itself, and they are added
          // again at the end of the constructor.
          case 34: {
            setTitle(LocalizedStrings.lookupString((byte)1, 1893));
            String[] optionLabels = new String[] { LocalizedStrings.lookupString((byte)1, 511),
                LocalizedStrings.lookupString((byte)1, 512), LocalizedStrings.lookupString((byte)1, 513), LocalizedStrings.lookupString((byte)1, 514) };
            optionChoice = new ChoiceGroup(LocalizedStrings.lookupString((byte)1, 1686),
                                           ChoiceGroup.POPUP, optionLabels,
                                           null);
            confirmCommand = new Command(LocalizedStrings.lookupString((byte)0, 0), Command.OK, 0);
            append(optionChoice);
            addCommand(confirmCommand);
            addCommand(backCommand);
            break;
            }

          // Both fields are checked through rejectIfBlank on confirm; the trailing StringItem is
          // only text.
          case 35: {
            setTitle(LocalizedStrings.lookupString((byte)1, 1985));
            firstField = new TextField(LocalizedStrings.lookupString((byte)1, 1986), "", 30,
                                       TextField.ANY);
            secondField = new TextField(LocalizedStrings.lookupString((byte)1, 1987), "", 16,
                                        TextField.ANY);
            append(firstField);
            append(secondField);
            append(new StringItem("", LocalizedStrings.lookupString((byte)1, 1988)));
            break;
          }

          // The layout depends on game.btnIndex at construction time. Index 3 builds three fields
          // and, when favoriteLines is non-null, a leading item from its first entry. Indexes 0 to
          // 2, 4 and 5 build one field, and any other value leaves the form without fields.
          case 36: {
            if (game.btnIndex == 0) {
              setTitle(LocalizedStrings.lookupString((byte)1, 2021));
              StringItem formatInfoItem = new StringItem(LocalizedStrings.lookupString((byte)1, 2022), "");
              firstField = new TextField(LocalizedStrings.lookupString((byte)1, 1912) + "：",
                                         "",
                                         50,
                                         TextField.ANY);
              append(formatInfoItem);
              append(firstField);
            } else if (game.btnIndex == 1) {
              setTitle(LocalizedStrings.lookupString((byte)1, 2023));
              StringItem formatInfoItem = new StringItem(LocalizedStrings.lookupString((byte)1, 2024), "");
              firstField = new TextField(LocalizedStrings.lookupString((byte)1, 1387) + "：",
                                         "",
                                         50,
                                         TextField.ANY);
              append(formatInfoItem);
              append(firstField);
            }
            else if (game.btnIndex == 2) {
              setTitle(LocalizedStrings.lookupString((byte)1, 2025));
              StringItem formatInfoItem = new StringItem(LocalizedStrings.lookupString((byte)1, 2026), "");
              firstField = new TextField(LocalizedStrings.lookupString((byte)1, 2027) + "：",
                                         "",
                                         50,
                                         TextField.ANY);
              append(formatInfoItem);
              append(firstField);
            }
            else if (game.btnIndex == 3) {
                 setTitle(LocalizedStrings.lookupString((byte)1, 2028));

                 if (game.gameData.favoriteLines != null) {
                     append(new StringItem(game.gameData.favoriteLines[0], ""));
                 }
                 StringItem formatInfoItem = new StringItem(LocalizedStrings.lookupString((byte)1, 2029), "");
                 firstField = new TextField(LocalizedStrings.lookupString((byte)1, 2030), "",
                                            50,
                                            TextField.ANY);
                 secondField = new TextField(LocalizedStrings.lookupString((byte)1, 1507), "",
                                             50,
                                             TextField.ANY);
                 thirdField = new TextField(LocalizedStrings.lookupString((byte)1, 2031), "",
                                            50,
                                            TextField.ANY);
                 append(formatInfoItem);
                 append(firstField);
                 append(secondField);
                 append(thirdField);
            }
            else if (game.btnIndex == 4) {
              setTitle(LocalizedStrings.lookupString((byte)1, 2032));
              StringItem formatInfoItem = new StringItem(LocalizedStrings.lookupString((byte)1, 2033), "");
              firstField = new TextField(LocalizedStrings.lookupString((byte)1, 502) + "：",
                                         "",
                                         50,
                                         TextField.ANY);
              append(formatInfoItem);
              append(firstField);
            }
            else if (game.btnIndex == 5) {
              setTitle(LocalizedStrings.lookupString((byte)1, 2034));
              StringItem formatInfoItem = new StringItem(LocalizedStrings.lookupString((byte)1, 2035), "");
              firstField = new TextField(LocalizedStrings.lookupString((byte)1, 2036) + "：",
                                         "",
                                         50,
                                         TextField.ANY);
              append(formatInfoItem);
              append(firstField);
            }
            break;
          }

          // The label comes from gameData.verifyLabel, and the confirm sends the answer paired
          // with gameData.verifyTarget.
          case 37: {
            setTitle(LocalizedStrings.lookupString((byte)1, 2020));

            StringItem formatInfoItem = new StringItem(game.gameData.verifyLabel, "");
            firstField = new TextField(LocalizedStrings.lookupString((byte)1, 1581) + "：",
                                       "",
                                       50,
                                       TextField.ANY);
            append(formatInfoItem);
            append(firstField);
            break;

          }

          default:
            break;
        }

        // Modes 1 and 2 show the three extras, back and altCommand instead of confirmCommand, so
        // their send runs through the altCommand branch.
        if (this.mode != 1 && this.mode != 2) {
            addCommand(confirmCommand);
            addCommand(backCommand);
        }
        else {
            // An info item is appended after the fields, so it sits below the message field.
            append(new StringItem("", LocalizedStrings.lookupString((byte)1, 251)));
            addCommand(thirdExtraCommand); addCommand(secondExtraCommand); addCommand(firstExtraCommand); addCommand(backCommand); addCommand(altCommand);
        }
        setCommandListener(this);
    }

  /**
   * Lays out the modes of the first two constructors, then adds confirm and back and registers
   * both listeners. Modes 18, 28 and 33 replace confirmCommand inside the switch, before it is
   * added.
   */
  private void buildItems()
  {
    // Cleared here too, so the state field reads 99 however the layout was built.
    state = 99;
    switch (mode) {
    case 9: {
      firstField = new TextField(LocalizedStrings.lookupString((byte)1, 252), "", 7,
                                 TextField.ANY);
      secondField = new TextField(LocalizedStrings.lookupString((byte)1, 253), "",
                                  3,
                                  TextField.NUMERIC);
      thirdField = new TextField(LocalizedStrings.lookupString((byte)1, 254), "",
                                 3,
                                 TextField.NUMERIC);
      // Mode 9 appends exactly six items: a name field, two 3-digit numeric bounds, a popup from
      // GameClientConfig.sideLabels, the yes/no popup and the first cascade popup. This fixes the
      // deeper chain at indexes 6 to 8.
      optionChoice = new ChoiceGroup(LocalizedStrings.lookupString((byte)1, 255),
                                     ChoiceGroup.POPUP, GameClientConfig.sideLabels,
                                     null);
      flagChoice = new ChoiceGroup(LocalizedStrings.lookupString((byte)1, 256),
                                   ChoiceGroup.POPUP, yesNoLabels, null);
      // The first level of the chain always uses optionLists[0]. Changing it makes
      // itemStateChanged append a second group.
      firstChoice = new ChoiceGroup(LocalizedStrings.lookupString((byte)1, 257),
                                    ChoiceGroup.POPUP,
                                    optionLists[0], null);
      append(firstField);
      append(secondField);
      append(thirdField);

      append(optionChoice);
      append(flagChoice);
      append(firstChoice);
      break;
      }

    // Start year, month and day, end year, month and day, the period popup and a seventh field.
    // The 4- and 2-digit limits keep month and day under 100, so packed dates in commandAction
    // never overlap.
    case 15: {
      firstField = new TextField(LocalizedStrings.lookupString((byte)1, 258), "", 4,
                                 TextField.NUMERIC);
      secondField = new TextField(LocalizedStrings.lookupString((byte)1, 259), "", 2,
                                  TextField.NUMERIC);
      thirdField = new TextField(LocalizedStrings.lookupString((byte)1, 260), "", 2,
                                 TextField.NUMERIC);
      fourthField = new TextField(LocalizedStrings.lookupString((byte)1, 261), "", 4,
                                  TextField.NUMERIC);
      fifthField = new TextField(LocalizedStrings.lookupString((byte)1, 262), "", 2,
                                 TextField.NUMERIC);
      sixthField = new TextField(LocalizedStrings.lookupString((byte)1, 263), "", 2,
                                 TextField.NUMERIC);
      seventhField = new TextField(LocalizedStrings.lookupString((byte)1, 391), "", 2,
                                   TextField.NUMERIC);
      optionChoice = new ChoiceGroup(LocalizedStrings.lookupString((byte)1, 393),
                                     ChoiceGroup.POPUP, periodLabels,
                                     null);

      append(firstField);
      append(secondField);
      append(thirdField);
      append(fourthField);
      append(fifthField);
      append(sixthField);
      append(optionChoice);
      append(seventhField);
      break;
      }

    // A two-digit numeric field, so at most 99 can be entered whatever maxValue holds. A leading
    // minus fits in the two characters, and commandAction rejects it as negative.
    case 18: {
      firstField = new TextField(LocalizedStrings.lookupString((byte)1, 266), "", 2,
                                 TextField.NUMERIC);
      append(firstField);
      confirmCommand = new Command(LocalizedStrings.lookupString((byte)1, 1457), Command.OK, 0);
      break;
      }

    case 19: {
      firstField = new TextField(LocalizedStrings.lookupString((byte)1, 1787), "", 4,
                                 TextField.NUMERIC);
      append(firstField);
      break;
      }

    case 26: {
      firstField = new TextField(LocalizedStrings.lookupString((byte)1, 843), "", 5,
                                 TextField.NUMERIC);
      append(firstField);
      break;
      }

    case 27: {
      firstField = new TextField(LocalizedStrings.lookupString((byte)1, 1802), "", 2,
                                 TextField.NUMERIC);
      append(firstField);
      break;
      }

    // Hours allow 4 digits, minutes and seconds 2 each, matching the packing in commandAction,
    // where minutes and seconds each take two decimal places.
    case 28: {
      firstField = new TextField(LocalizedStrings.lookupString((byte)1, 267) + "：", "", 4,
                                 TextField.NUMERIC);
      secondField = new TextField(LocalizedStrings.lookupString((byte)1, 268) + "：",
                                  "", 2,
                                  TextField.NUMERIC);
      thirdField = new TextField(LocalizedStrings.lookupString((byte)1, 269) + "：", "", 2,
                                 TextField.NUMERIC);
      append(firstField);

      append(secondField);
      append(thirdField);
      confirmCommand = new Command(LocalizedStrings.lookupString((byte)1, 1457), Command.OK, 0);
      break;
      }

    case 29: {
      // The label includes the number 30, which matches the field's maximum size. The field is
      // prefilled with game.titleText unless it equals game.title2, in which case it starts empty.
      firstField = new TextField(LocalizedStrings.lookupString((byte)1, 264) + 30 +
                                 LocalizedStrings.lookupString((byte)1, 265),
                                 this.game.titleText.equals(this.
          game.title2) ? "" : this.game.titleText, 30,
                                 TextField.ANY);
      append(firstField);
      break;
      }

    case 31: {
      firstField = new TextField(LocalizedStrings.lookupString((byte)1, 1787), "", 2,
                                 TextField.NUMERIC);
      append(firstField);
      break;
      }

    // 16 characters allowed; the confirm requires at least 6 after trimming.
    case 33: {
      firstField = new TextField(LocalizedStrings.lookupString((byte)1, 1569), "", 16,
                                 TextField.ANY);
      confirmCommand = new Command(LocalizedStrings.lookupString((byte)0, 0), Command.OK, 0);
      append(firstField);
      break;
      }

    default:
      break;
    }

    // Added after the switch, so any per-mode replacement of confirmCommand is the command that
    // appears.
    addCommand(confirmCommand); addCommand(backCommand);

    setItemStateListener(this);
    setCommandListener(this);

  }

  /**
   * Sets state to -1 and removes applyCommand. LCDUI ignores removeCommand for a command that is
   * not on the Displayable, so this may be called for any mode.
   */
  public final void removeApplyCommand(byte subType)
  {
    state = -1;
    if (state == -1) {
            removeCommand(this.applyCommand);
    }
  }

    /**
     * Dispatches on the fired command by reference: confirm, back, apply, the three extras, then
     * alt. labelNoValue is looked up on every call but is used only by mode 35.
     */
    public final void commandAction(Command com, Displayable disp)
  {
    String labelNoValue = LocalizedStrings.lookupString((byte)1, 1989);

    // Each case checks its fields in order. The first failure shows an alert for the given number
    // of milliseconds and returns with the form open, and only full success writes results and
    // calls resume.
    if (com == confirmCommand) {
      switch (mode) {
      // Modes 1 and 2 never add confirmCommand, so in practice these two cases run through the
      // identical code under altCommand below.
      case 1: {
        pendingText = secondField.getString();
        if (pendingText.trim().equals("")) {
          game.showAlert(LocalizedStrings.lookupString((byte)1, 299), 2000);
          return;
        }
        // Subtype 0 also needs a non-blank recipient and passes it; subtype 1 needs at least one
        // entry in gameData.recipients. Each subtype n sends request kind n + 1 with slot 0.
        if (subType == 0) {
          if (firstField.getString().trim().equals("")) {
            game.showAlert(LocalizedStrings.lookupString((byte)1, 300), 2000);
            return;
          }
          this.game.gameData.sendGroupRequest((byte)1,
            pendingText, firstField.getString(), 0);
        }
        else if (subType == 1) {
          if (this.game.gameData.recipients.size() <= 0) {
              game.showAlert(LocalizedStrings.lookupString((byte)1, 490), 2000);
              return;
          }
          this.game.gameData.sendGroupRequest((byte)2, pendingText,
                               null, 0);
        }
        else if (subType == 2) {
          this.game.gameData.sendGroupRequest((byte)3,
                               pendingText, null, 0);
        }
        else if (subType == 3) {
          this.game.gameData.sendGroupRequest((byte)4,
                               pendingText, null, 0);
        }
        else if (subType == 4) {
          this.game.gameData.sendGroupRequest((byte)5, pendingText, null, 0);
        } else if (subType == 5) {
          this.game.gameData.sendGroupRequest((byte)6, pendingText, null, 0);
        }
        // After any send, the shared draft is reset and the game resumed. When returnToMain was
        // set, game state 10 follows.
        GameScreen2.resetState();
        game.resume();
        if (returnToMain) {
          game.changeState((byte)10, true);
        }
        return;
      }

      case 2: {
        pendingText = secondField.getString();
        if (pendingText.trim().equals("")) {
          game.showAlert(LocalizedStrings.lookupString((byte)1, 299), 2000);
          return;
        }
        if (firstField.getString().trim().equals("")) {
          game.showAlert(LocalizedStrings.lookupString((byte)1, 300), 2000);
          return;
        }
        // Unlike mode 1, the request carries game.groupSlot instead of 0.
        this.game.gameData.sendGroupRequest((byte)1,
                                    pendingText, firstField.getString(),
                                    this.game.groupSlot);
        GameScreen2.resetState();
        game.resume();
        return;
      }

      case 3:
      case 4:
      case 5:
      case 6:
      case 30: {
        // The comparison with player.name is exact and untrimmed, so a name with a leading space
        // passes this check. Each mode shows its own alert for its own name.
        String target = firstField.getString();
        if (target == null || "".equals(target)) {
          game.showAlert(LocalizedStrings.lookupString((byte)1, 277), 1500);
          return;
        }
        else if (target.equals(this.game.gameData.player.name)) {
          if (mode == 3) {
            game.showAlert(LocalizedStrings.lookupString((byte)1, 272), 1500);
          }
          else if (mode == 6) {
            game.showAlert(LocalizedStrings.lookupString((byte)1, 273), 1500);
          }
          else if (mode == 5) {
            game.showAlert(LocalizedStrings.lookupString((byte)1, 274), 1500);
          }
          else if (mode == 4) {
            game.showAlert(LocalizedStrings.lookupString((byte)1, 275), 1500);
          }
          else if (mode == 30) {
            game.showAlert(LocalizedStrings.lookupString((byte)1, 276), 1500);
          }
          return;
        }
        else {
          if (mode == 3) {
            this.game.gameData.sendNameCommand(firstField.getString());
          }
          else if (mode == 6) {
            this.game.gameData.addFriend(true, firstField.getString());
          }
          else if (mode == 5) {
            this.game.gameData.addToBlacklist(true, firstField.getString());
          }
          else if (mode == 4) {
            this.game.gameData.townScreen.sendQuery(firstField.getString());
          }
          else if (mode == 30) {
            game.gameData.sendValueCommand((byte)2, 0, firstField.getString());
          }
          // Cleared only after a request goes out; the rejection paths above leave pendingRequest
          // as it was.
          this.game.gameData.pendingRequest = 0;
          game.resume();
        }
        return;
      }

      case 8: {
        // TextField.size counts characters including spaces, so a field holding only spaces
        // passes. On success the form stays open, with no resume here.
        if (firstField.size() != 0 && secondField.size() != 0 && thirdField.size() != 0) {
          this.game.gameData.createProject(firstField.getString(), secondField.getString(),
                                           thirdField.getString());
          return;
        }
        game.showAlert(LocalizedStrings.lookupString((byte)1, 277), 1500);
        return;
      }

      case 9: {
        // searchTerms layout: 0 name, 1 low bound, 2 high bound, 3 side label, 4 to 7 chain
        // labels. searchIndices: 0 to 3 chain positions, 4 side position.
        this.game.gameData.searchTerms[0] = firstField.getString().trim();
        try {
          // An empty low bound is stored as "-1", which the high-bound check below uses to skip
          // the comparison.
          if (secondField.getString().equals("")) {
            this.game.gameData.searchTerms[1] = "-1";
          }
          else {
            this.game.gameData.searchTerms[1] = secondField.getString().trim();
          }
        }
        catch (Exception ex) {
          game.showAlert(LocalizedStrings.lookupString((byte)1, 282), 2000);
          secondField.setString("");
          return;
        }
        try {
          if (thirdField.getString().equals("")) {
            this.game.gameData.searchTerms[2] = "-1";
          }
          else if (!secondField.getString().equals("")) {
            if (Integer.parseInt(thirdField.getString().trim()) <
                Integer.parseInt(secondField.getString().trim())) {
              game.showAlert(LocalizedStrings.lookupString((byte)1, 279), 2000);
              thirdField.setString("");
              return;
            }
            else {
              this.game.gameData.searchTerms[2] = thirdField.getString().trim();
            }
          }
          else {
            // With no low bound, the high bound only has to be non-negative.
            if (Integer.parseInt(thirdField.getString().trim()) < 0) {
              game.showAlert(LocalizedStrings.lookupString((byte)1, 281), 2000);
              thirdField.setString("");
              return;
            }
            else {
              this.game.gameData.searchTerms[2] = thirdField.getString().trim();
            }
          }
        }
        catch (Exception ex) {
          game.showAlert(LocalizedStrings.lookupString((byte)1, 282), 2000);
          thirdField.setString("");
          return;
        }
        this.game.gameData.searchTerms[3] = optionChoice.getString(optionChoice.
            getSelectedIndex());
        this.game.gameData.searchIndices[4] = (byte)optionChoice.getSelectedIndex();
        // yesNoLabels order ties index 0 to false.
        if (flagChoice.getSelectedIndex() == 0) {
          this.game.gameData.searchFlag = false;
        }
        else {
          this.game.gameData.searchFlag = true;
        }

        this.game.gameData.searchTerms[4] = firstChoice.getString(firstChoice.
            getSelectedIndex());
        this.game.gameData.searchIndices[0] = (byte)firstChoice.getSelectedIndex();
        // Only groups up to selectedLevel are read, and deeper term slots are blanked so text from
        // an earlier search is not kept. For example, level 1 fills terms 4 and 5 and blanks 6 and
        // 7.
        if (this.selectedLevel >= 1) {
          this.game.gameData.searchTerms[5] = secondChoice.getString(secondChoice.
              getSelectedIndex());
          this.game.gameData.searchIndices[1] = (byte)secondChoice.getSelectedIndex();
          if (this.selectedLevel >= 2) {
            this.game.gameData.searchTerms[6] = thirdChoice.getString(thirdChoice.
                getSelectedIndex());
            this.game.gameData.searchIndices[2] = (byte)thirdChoice.getSelectedIndex();
            if (this.selectedLevel >= 3) {
              this.game.gameData.searchTerms[7] = fourthChoice.getString(fourthChoice.
                  getSelectedIndex());
              this.game.gameData.searchIndices[3] = (byte)fourthChoice.getSelectedIndex();
            }
            else {
              this.game.gameData.searchTerms[7] = "";
            }
          }
          else {
            this.game.gameData.searchTerms[6] = "";
            this.game.gameData.searchTerms[7] = "";
          }
        }
        else {
          this.game.gameData.searchTerms[5] = "";
          this.game.gameData.searchTerms[6] = "";
          this.game.gameData.searchTerms[7] = "";
        }

        // startSearch runs only after all eight terms and the flag are written.
        this.game.gameData.startSearch();
        game.resume();
        return;
      }

      case 10: {

        // The text must be stored in townScreen.text before sendBoardMessage, which takes no
        // argument.
        if (firstField.size() == 0) {
          game.showAlert(LocalizedStrings.lookupString((byte)1, 277), 1500);
        }
        else {
          this.game.gameData.townScreen.text = firstField.getString();
          this.game.gameData.townScreen.sendBoardMessage();
          game.resume();
        }
        return;

      }

      case 12: {
        if (firstField.size() == 0) {
          game.showAlert(LocalizedStrings.lookupString((byte)1, 277), 1500);
        }
        else {
          String gName = firstField.getString().trim();
          this.game.gameData.townScreen.sendQuery(gName);
          game.resume();
        }
        return;
      }

      case 13: {
        if (firstField.size() == 0) {
          game.showAlert(LocalizedStrings.lookupString((byte)1, 277), 1500);
        }
        else {
          // Modes 13 and 14 only store the text on townScreen and resume; nothing is sent from
          // here.
          this.game.gameData.townScreen.nameInput = firstField.getString();
          game.resume();
        }
        return;
      }

      case 14: {
        if (firstField.size() == 0) {
          game.showAlert(LocalizedStrings.lookupString((byte)1, 277), 1500);
        }
        else {
          this.game.gameData.townScreen.codeInput = firstField.getString();
          game.resume();
        }
        return;
      }

      // For each of the seven numeric fields, empty text becomes "0" and a negative value is
      // rejected with only that field cleared. A parse failure anywhere clears all seven.
      // timeRange[6] receives the period label text rather than a number.
      case 15: {
        try {
          if (!firstField.getString().equals("")) {
            if (Integer.parseInt(firstField.getString().trim()) < 0) {
              game.showAlert(LocalizedStrings.lookupString((byte)1, 283), 2000);
              firstField.setString("");
              return;
            }
            else {
              this.game.gameData.timeRange[0] = firstField.getString().trim();
            }
          }
          else {
            this.game.gameData.timeRange[0] = "0";
          }

          if (!secondField.getString().equals("")) {
            if (Integer.parseInt(secondField.getString().trim()) < 0) {
              game.showAlert(LocalizedStrings.lookupString((byte)1, 283), 2000);
              secondField.setString("");
              return;
            }
            else {
              this.game.gameData.timeRange[1] = secondField.getString().trim();
            }
          }
          else {
            this.game.gameData.timeRange[1] = "0";
          }

          if (!thirdField.getString().equals("")) {
            if (Integer.parseInt(thirdField.getString().trim()) < 0) {
              game.showAlert(LocalizedStrings.lookupString((byte)1, 283), 2000);
              thirdField.setString("");
              return;
            }
            else {
              this.game.gameData.timeRange[2] = thirdField.getString().trim();
            }
          }
          else {
            this.game.gameData.timeRange[2] = "0";
          }

          if (!fourthField.getString().equals("")) {
            if (Integer.parseInt(fourthField.getString().trim()) < 0) {
              game.showAlert(LocalizedStrings.lookupString((byte)1, 283), 2000);
              fourthField.setString("");
              return;
            }
            else {
              this.game.gameData.timeRange[3] = fourthField.getString().trim();
            }
          }
          else {
            this.game.gameData.timeRange[3] = "0";
          }

          if (!fifthField.getString().equals("")) {
            if (Integer.parseInt(fifthField.getString().trim()) < 0) {
              game.showAlert(LocalizedStrings.lookupString((byte)1, 283), 2000);
              fifthField.setString("");
              return;
            }
            else {
              this.game.gameData.timeRange[4] = fifthField.getString().trim();
            }
          }
          else {
            this.game.gameData.timeRange[4] = "0";
          }

          if (!sixthField.getString().equals("")) {
            if (Integer.parseInt(sixthField.getString().trim()) < 0) {
              game.showAlert(LocalizedStrings.lookupString((byte)1, 283), 2000);
              sixthField.setString("");
              return;
            }
            else {
              this.game.gameData.timeRange[5] = sixthField.getString().trim();
            }
          }
          else {
            this.game.gameData.timeRange[5] = "0";
          }

          this.game.gameData.timeRange[6] = optionChoice.getString(optionChoice.
              getSelectedIndex());
          if (!seventhField.getString().equals("")) {
            if (Integer.parseInt(seventhField.getString().trim()) < 0) {
              game.showAlert(LocalizedStrings.lookupString((byte)1, 283), 2000);
              seventhField.setString("");
              return;
            }
            else {
              this.game.gameData.timeRange[7] = seventhField.getString().trim();
            }
          }
          else {
            this.game.gameData.timeRange[7] = "0";
          }

        }
        catch (Exception ex) {
          game.showAlert(LocalizedStrings.lookupString((byte)1, 282), 2000);
          firstField.setString("");
          secondField.setString("");
          thirdField.setString("");

          fourthField.setString("");
          fifthField.setString("");
          sixthField.setString("");
          seventhField.setString("");
          return;
        }

        // Dates packed as yyyy*10000 + mm*100 + dd
        int startDate = Integer.parseInt(this.game.gameData.timeRange[0]) * 10000 +
                      Integer.parseInt(this.game.gameData.timeRange[1]) * 100 +
                      Integer.parseInt(this.game.gameData.timeRange[2]);
        int endDate = Integer.parseInt(this.game.gameData.timeRange[3]) * 10000 +
                      Integer.parseInt(this.game.gameData.timeRange[4]) * 100 +
                      Integer.parseInt(this.game.gameData.timeRange[5]);
        // Both dates zero is rejected. The end must be after the start unless it is zero, meaning
        // no end was entered. For example, start 1, 2, 3 packs to 10203; an end of 1, 2, 4 gives
        // 10204 and passes, while an end of 1, 2, 3 is rejected.
        if (endDate == 0 &&
            startDate == 0) {
          game.showAlert(LocalizedStrings.lookupString((byte)1, 284), 2000);
          return;
        }
        if (endDate <= startDate &&
            endDate != 0) {
          game.showAlert(LocalizedStrings.lookupString((byte)1, 285), 2000);
          return;
        }
        ( (DateItem)this.game.formScene.getObject( (byte)3)).value =
            startDate;
        ( (DateItem)this.game.formScene.getObject( (byte)4)).value =
            endDate;
        // Reached only after both packed values are written into the DateItem objects 3 and 4 of
        // game.formScene.
        game.resume();
        return;
      }

      // Checks run in order: first and second non-blank, fourth non-blank, second equal to third,
      // allowed characters, trimmed length of at least 6, fifth non-blank. Only then is the data
      // passed to register.
      case 16: {
        if (!firstField.getString().trim().equals("") &&
            !secondField.getString().trim().equals("")) {
          if (fourthField.getString().trim().equals("")) {
            game.showAlert(LocalizedStrings.lookupString((byte)1, 287), 2000);
            return;
          }
          else if (!secondField.getString().equals(thirdField.getString())) {
            game.showAlert(LocalizedStrings.lookupString((byte)1, 291), 2000);
            return;
          }
          else {
            // Lowercasing lets uppercase letters pass. The text is not trimmed here, so a space
            // fails even though the blank checks above trim.
            if (!containsOnlyAllowed(firstField.getString().toLowerCase()) ||
                !containsOnlyAllowed(secondField.getString().toLowerCase())) {
              game.showAlert(LocalizedStrings.lookupString((byte)1, 288), 2000);
              return;
            }
            else if (firstField.getString().trim().length() < 6 ||
                     secondField.getString().trim().length() < 6) {
              game.showAlert(LocalizedStrings.lookupString((byte)1, 289), 2000);
              return;
            }
            else {
              boolean success = true; String quota = null; String representation = null; String description = null;
              // A blank fifth field shows its alert and leaves the form open, because the success
              // flag skips register and resume.
              if (fifthField.getString().trim().equals("")) {
                  game.showAlert(LocalizedStrings.lookupString((byte)1, 290), 2000);
                  success = false;
              } else {
                  quota = fifthField.getString();
                  // The popup index becomes a 1-based string, so the first entry sends "1".
                  representation = (1 + optionChoice.getSelectedIndex()) + "";
                  description = sixthField.getString();
              }

              if (success) {
                  // Fixed order: first, second, fourth, GameClientConfig.userName, fifth,
                  // representation, sixth. The third field only confirms the second and is not
                  // sent.
                  String[] array = {
                                   firstField.getString(),
                                   secondField.getString(),
                                   fourthField.getString(),
                                   GameClientConfig.userName,
                                   quota,
                                   representation,
                                   description};

                  this.game.gameData.register(array);
                  game.resume();
              }
              return;
            }
          }
        }
        else {
          game.showAlert(LocalizedStrings.lookupString((byte)1, 286), 2000);
          return;
        }
      }

      // Order: all four non-blank after trimming, allowed characters, untrimmed length of at least
      // 6, third equal to fourth, and second different from fourth. changePassword receives the
      // first three fields.
      case 17: {
        if (firstField.getString().trim().equals("") ||
            secondField.getString().trim().equals("") ||
            thirdField.getString().trim().equals("") ||
            fourthField.getString().trim().equals("")) {
          game.showAlert(LocalizedStrings.lookupString((byte)1, 1585), 2000);
          return;
        }
        if (!(containsOnlyAllowed(firstField.getString().toLowerCase()) &&
            containsOnlyAllowed(secondField.getString().toLowerCase()) &&
            containsOnlyAllowed(thirdField.getString().toLowerCase()) &&
            containsOnlyAllowed(fourthField.getString().toLowerCase()))) {
          game.showAlert(LocalizedStrings.lookupString((byte)1, 1586), 2000);
          return;
        }
        if (!(firstField.getString().length() >= 6 &&
              secondField.getString().length() >= 6 &&
              thirdField.getString().length() >= 6 &&
              fourthField.getString().length() >= 6) ) {
            game.showAlert(LocalizedStrings.lookupString((byte)1, 1603), 2000);
          return;
        }
        else if (!thirdField.getString().equals(fourthField.getString())) {
          game.showAlert(LocalizedStrings.lookupString((byte)1, 292), 2000);
          return;
        }
        else if (secondField.getString().equals(fourthField.getString())) {
          game.showAlert(LocalizedStrings.lookupString((byte)1, 293), 2000);
          return;
        }

        this.game.gameData.changePassword(firstField.getString(),
                                           secondField.getString(),
                                           thirdField.getString());
        game.resume();
        return;
      }

      // An empty entry, a negative entry or one above maxValue is rejected; the upper-bound alert
      // appends maxValue and "。". For example, with maxValue 20, "21" is refused and "20" is
      // stored in game.title4 and shown through Display2.textInput after resume.
      case 18: {
        String levelInput = firstField.getString().trim();
        if (levelInput.equals("")) {
          game.showAlert(LocalizedStrings.lookupString((byte) 1, 440) +
                         "！", 2000);
          return;
        }
        else if (Integer.parseInt(levelInput) < 0) {
          game.showAlert(LocalizedStrings.lookupString((byte)1, 294), 2000);
          return;
        }
        else if (Integer.parseInt(levelInput) > maxValue) {
          game.showAlert(LocalizedStrings.lookupString((byte)1, 295) + maxValue + "。", 2000);
          return;
        }
        else {
          this.game.title4 = levelInput;
          game.resume();
          Display2.textInput.setText(levelInput);
        }
        return;
      }

      // Same steps as mode 18 without an upper bound. The stored value also goes to
      // Display2.textInput.
      case 19:
      case 31: {
        String lifeInput = firstField.getString().trim();
        if (lifeInput.equals("")) {
          game.showAlert(LocalizedStrings.lookupString((byte)1, 440), 2000);
          return;
        }
        else if (Integer.parseInt(lifeInput) < 0) {
          game.showAlert(LocalizedStrings.lookupString((byte)1, 1804), 2000);
          return;
        }
        else {
          this.game.title4 = lifeInput;
          this.game.resume();
          Display2.textInput.setText(lifeInput);
        }
        return;
      }

      // Mode 26 stores its value in game.footerText, and mode 27 in game.title4; neither updates
      // Display2.textInput.
      case 26: {
        String valueInput = firstField.getString().trim();
        if (valueInput.equals("")) {
          game.showAlert(LocalizedStrings.lookupString((byte)1, 1781), 2000);
          return;
        }
        else if (Integer.parseInt(valueInput) < 0) {
          game.showAlert(LocalizedStrings.lookupString((byte)1, 1804), 2000);
          return;
        }
        else {
          this.game.footerText = valueInput;
          game.resume();
        }
        return;
      }

      case 27: {
        String valueInput = firstField.getString().trim();
        if (valueInput.equals("")) {
          game.showAlert(LocalizedStrings.lookupString((byte)1, 1782), 2000);
          return;
        }
        else if (Integer.parseInt(valueInput) < 0) {
          game.showAlert(LocalizedStrings.lookupString((byte)1, 1804), 2000);
          return;
        }
        else {
          this.game.title4 = valueInput;
          game.resume();
        }
        return;
      }

      // Empty parts become "0" both for the new total and for the text saved into timeParts below.
      // Each non-empty part must be non-negative.
      case 28: {
        String hoursInput = firstField.getString().trim();
        String minutesInput = secondField.getString().trim();
        String secondsInput = thirdField.getString().trim();
        if (!hoursInput.equals("")) {
          if (Integer.parseInt(hoursInput) < 0) {
            game.showAlert(LocalizedStrings.lookupString((byte)1, 296), 2000);
            return;
          }
        }
        else {
          hoursInput = "0";
        }
        if (!minutesInput.equals("")) {
          if (Integer.parseInt(minutesInput) < 0) {
            game.showAlert(LocalizedStrings.lookupString((byte)1, 296), 2000);
            return;
          }
        }
        else {
          minutesInput = "0";
        }
        if (!secondsInput.equals("")) {
          if (Integer.parseInt(secondsInput) < 0) {
            game.showAlert(LocalizedStrings.lookupString((byte)1, 296), 2000);
            return;
          }
        }
        else {
          secondsInput = "0";
        }
        // Times are packed as hours * 10000 + minutes * 100 + seconds, so 1, 30 and 5 give 13005.
        // oldTotal is built the same way from the parts kept in timeParts, with empty parts counting
        // as zero.
        long oldTotal = 0;
        if (!game.timeParts[0].equals("")) {
          oldTotal = 10000 * Long.parseLong(game.timeParts[0]);
        }
        if (!game.timeParts[1].equals("")) {
          oldTotal += 100 * Long.parseLong(game.timeParts[1]);
        }
        if (!game.timeParts[2].equals("")) {
          oldTotal += Long.parseLong(game.timeParts[2]);
        }
        long newTotal = 10000 * Long.parseLong(hoursInput) + 100 *
            Long.parseLong(minutesInput) +
            Long.parseLong(secondsInput);
        // Minutes and seconds are not capped at 59, so 1, 75 and 0 packs to 17500. Against a
        // timeLimit of 13005, an entry of 1, 30, 6 gives 13006 and is rejected.
        if (newTotal > this.game.gameData.player.timeLimit) {
          game.showAlert(LocalizedStrings.lookupString((byte)1, 297), 2000);
          return;
        }
        else {
          // clock.duration is always updated. sendTime runs only when the packed total differs
          // from the one stored before, and setVersion follows after timeParts is saved.
          this.game.gameData.clock.duration =
              newTotal;
          if (oldTotal != newTotal) {
            this.game.gameData.sendTime( (byte)0, (byte)0,
                newTotal, false);
          }
          // timeParts keeps the accepted parts as text, with empty parts stored as "0". The next
          // edit compares against these values.
          game.timeParts[0] = hoursInput;
          game.timeParts[1] = minutesInput;
          game.timeParts[2] = secondsInput;
          this.game.setVersion();
          game.resume();
          return;
        }
      }

      // An unchanged title only resumes. A changed one is sent through sendTitle and the form is
      // left open, with no resume in that path.
      case 29: {
        String titleInput = firstField.getString().trim();
        if (titleInput != null && titleInput.equals(this.game.titleText)) {
          game.resume();
        }
        else {
          this.game.gameData.sendTitle( (byte)2, titleInput, (byte) 0);
        }
        return;
      }

      case 32: {
        String valueInput = firstField.getString().trim();
        // The check is on text, so "0" is refused but "00" passes to applyValue.
        if (valueInput.equals("") || valueInput.equals("0")) {
          game.showAlert(LocalizedStrings.lookupString((byte)1, 440) + "！", 2000);
          return;
        }
        game.applyValue(valueInput);
        game.resume();
        return;
      }

      case 33: {
        String nameInput = firstField.getString().trim();
        if (nameInput.equals("")) {
          game.showAlert(LocalizedStrings.lookupString((byte)1, 298), 2000);
          return;
        }
        // The length is checked after trimming. The value goes both to Display2.textInput and to
        // game.detail.
        if (nameInput.length() < 6) {
          game.showAlert(LocalizedStrings.lookupString((byte)1, 1648), 2000);
          return;
        }
        Display2.textInput.setText(nameInput);
        game.detail = nameInput;
        game.resume();
        return;
      }

      case 34: {
        // The popup has four entries, so the byte passed to requestList is 0 to 3.
        int selectedIndex = optionChoice.getSelectedIndex();
        this.game.gameData.townScreen.requestList( (byte)0, (byte)selectedIndex);
        game.resume();
        return;
      }

      case 35: {
        // rejectIfBlank clears a blank field and alerts, so the user sees an empty field again.
        // The first failure stops the check.
        if (rejectIfBlank(firstField, labelNoValue)) {
          return;
        }
        if (rejectIfBlank(secondField, labelNoValue)) {
          return;
        }
        this.game.gameData.sendContact(firstField.getString(),
                secondField.getString());
        game.resume();
        // Leaves the switch with break, then the shared return after it ends the call.
        break;
      }

      case 36: {
        pendingText = firstField.getString();
        // btnIndex 3 needs all three fields. Every other index sends only the first, with empty
        // strings for the rest, and btnIndex is passed through to sendForm.
        if (game.btnIndex == 3) {
            String secondValue = secondField.getString();
            String thirdValue = thirdField.getString();
            if (pendingText.trim().equals("") || secondValue.trim().equals("") || thirdValue.trim().equals("")) {
                game.showAlert(LocalizedStrings.lookupString((byte)1, 2037), 2000);
                return;
            }
            game.gameData.sendForm(game.btnIndex, pendingText, secondValue, thirdValue, (byte)0);
        }
        else {
            if (pendingText.trim().equals("")) {
              game.showAlert(LocalizedStrings.lookupString((byte)1, 2037), 2000);
              return;
            }
            game.gameData.sendForm(game.btnIndex, pendingText, "", "", (byte)0);
        }
        GameScreen2.resetState();
        game.resume();
        return;
      }

      case 37: {
        String answer = firstField.getString();

        if (answer.trim().equals("")) {
          game.showAlert(LocalizedStrings.lookupString((byte)1, 298), 2000);
          return;
        }

        // The raw answer, untrimmed, is sent together with gameData.verifyTarget.
        game.gameData.sendContact(game.gameData.verifyTarget, answer);

        GameScreen2.resetState();
        game.resume();
        return;
      }

      // Modes without a case here, such as 7 and 11, ignore confirm.
      default:
        break;
      }
      return;
    }
    else if (com == backCommand) {
      // Most modes only resume. Mode 1 also returns to state 10 when returnToMain is set, mode 8
      // clears dialogActive and changes to state 10 with false, and mode 16 changes to state 10
      // with true.
      switch (mode) {
      case 1: {
        game.resume();
        if (returnToMain) {
          game.changeState((byte)10, true);
        }
        break;
      }
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 9:
      case 10:
      case 11:
      case 12:
      case 13:
      case 14:
      case 15:
      case 17:
      case 18:
      case 19:
      case 26:
      case 27:
      case 28:
      case 30:
      case 31:
      case 32:
      case 33:
      case 34:
      case 35: {
        game.resume();
        break;
      }
      case 8: {
        game.dialogActive = false;
        game.resume();
        game.changeState((byte)10, false);
        break;
      }

      case 16: {
        game.resume();
        game.changeState((byte)10, true);
        break;
      }

      case 29: {
        game.resume();
        break;
      }

      case 36:
      case 37: {
          game.resume();
          break;
      }

      default:
        break;
      }
      // Runs after the switch has resumed the game, so for modes 1 and 2 the saved draft is
      // dropped and game.state set to 0 last.
      if (mode == 1 || mode == 2) {
        GameScreen2.resetState();
        game.state = 0;
        return;
      }
    }

    else if (com == applyCommand) {
      // applyProject runs before the three field texts are copied into game.mapName, areaName and
      // title3, so anything it reads from those game fields is the earlier value.
      game.resume();
      game.phase = 0;
      this.game.gameData.applyProject();
      game.mapName = firstField.getString();
      game.areaName = secondField.getString();
      game.title3 = thirdField.getString();
    }

    else if (com == firstExtraCommand) {
      // firstField exists only in mode 2 and in mode 1 with subType 0. The other subTypes leave it
      // null, so they store "" instead. The statics keep the mode, subType and second field text
      // after this dialog is gone, and the third constructor fills the second field of modes 1 and
      // 2 from chatText.
      if (mode == 2) {
        GameScreen2.chatTarget = firstField.getString() + "";
      }
      else if (mode == 1) {
        if (subType == 0) {
          GameScreen2.chatTarget = firstField.getString() + "";
        }
        else {
          GameScreen2.chatTarget = "";
        }
      }
      // Storing mode, subType and text lets a later third-constructor Dialog restore the draft,
      // since modes 1 and 2 prefill from chatText.
      GameScreen2.chatMode = mode;
      GameScreen2.chatSubType = subType;
      GameScreen2.chatText = secondField.getString();

      // previewing is set before loadPreview, which receives the player's id and -1. The view
      // switches to mode 2 with the softkey bar enabled.
      this.game.gameData.previewing = true;
      this.game.gameData.loadPreview( (byte)0,
                                                this.game.gameData.player.id,
                                                -1);
      this.game.setViewMode(2);
      SoftkeyBar.getInstance().setEnabled( true);

      game.resume();
      return;
    }
    else if (com == secondExtraCommand) {
      // Saves the draft like the first extra command but only switches to view mode 0, without a
      // preview.
      if (mode == 2) {
        GameScreen2.chatTarget = firstField.getString() + "";
      }
      else if (mode == 1) {
        if (subType == 0) {
          GameScreen2.chatTarget = firstField.getString() + "";
        }
        else {
          GameScreen2.chatTarget = "";
        }
      }
      GameScreen2.chatMode = mode;
      GameScreen2.chatSubType = subType;
      GameScreen2.chatText = secondField.getString();

      this.game.setViewMode(0);
      game.resume();
      return;
    }
    else if (com == this.thirdExtraCommand) {
      if (mode == 2) {
        GameScreen2.chatTarget = firstField.getString() + "";
      }
      else if (mode == 1) {
        if (subType == 0) {
          GameScreen2.chatTarget = firstField.getString() + "";
        }
        else {
          GameScreen2.chatTarget = "";
        }
      }
      // Also sets GameScreen2.busy2 and calls restartLevel after switching to view mode 1, all
      // before resume.
      GameScreen2.busy2 = true;
      GameScreen2.chatSubType = subType;
      GameScreen2.chatText = secondField.getString();
      GameScreen2.chatMode = mode;
      this.game.setViewMode(1);
      this.game.restartLevel();
      game.resume();
      return;
    }

    else if (com == altCommand) {
      // Repeats the mode 1 and 2 send logic of the confirm branch, since altCommand is what those
      // modes show. With returnToMain set, mode 1 returns right after changeState.
      switch (mode) {
      case 1: {
        pendingText = secondField.getString();
        if (pendingText.trim().equals("")) {
          game.showAlert(LocalizedStrings.lookupString((byte)1, 299), 2000);
          return;
        }
        if (subType == 0) {
          if (firstField.getString().trim().equals("")) {
            game.showAlert(LocalizedStrings.lookupString((byte)1, 300), 2000);
            return;
          }
          this.game.gameData.sendGroupRequest((byte)1,
            pendingText, firstField.getString(), 0);
        }
        else if (subType == 1) {
          if (this.game.gameData.recipients.size() <= 0) {
                game.showAlert(LocalizedStrings.lookupString((byte)1, 490), 2000);
                return;
          }
          this.game.gameData.sendGroupRequest((byte)2, pendingText, null, 0);
        }
        else if (subType == 2) {
          this.game.gameData.sendGroupRequest((byte)3, pendingText, null, 0);
        }
        else if (subType == 3) {
          this.game.gameData.sendGroupRequest((byte)4, pendingText, null, 0);
        }
        else if (subType == 4) {
          this.game.gameData.sendGroupRequest((byte)5, pendingText, null, 0);
        } else if (subType == 5) {
          this.game.gameData.sendGroupRequest((byte)6, pendingText, null, 0);
        }
        GameScreen2.resetState();
        game.resume();
        if (returnToMain) {
          game.changeState((byte)10, true);
          return;
        }
        break;

      }
      case 2: {
        pendingText = secondField.getString();
        if (pendingText.trim().equals("")) {
          game.showAlert(LocalizedStrings.lookupString((byte)1, 299), 2000);
          return;
        }
        if (firstField.getString().trim().equals("")) {
          game.showAlert(LocalizedStrings.lookupString((byte)1, 300), 2000);
          return;
        }
        this.game.gameData.sendGroupRequest((byte)1,
                                    pendingText, firstField.getString(),
                                    this.game.groupSlot);
        GameScreen2.resetState();
        game.resume();
        break;
      }
      default:
        break;
      }
    }
  }

    /**
     * A null field counts as not blank, so callers can pass a field the current layout never
     * built. A blank one is emptied, the message shown, and true returned to stop the caller.
     */
    private boolean rejectIfBlank(TextField field, String message) {
        if (field == null) {
            return false;
        }
        // Blankness is decided by TextUtil.isBlank. The field is then set to "" so only whitespace
        // is not left behind.
        if (TextUtil.isBlank(field.getString())) {
            field.setString("");
            this.game.showAlert(message, 2000);
            return true;
        }
        return false;
    }

    /**
     * Writes into the first three fields, so the current layout must have built all three, as
     * modes 8, 9, 15, 16, 17 and 28 do. Otherwise the first null field throws
     * NullPointerException.
     */
    public final void setFieldValues(String first, String second,
                                     String third)
  {
    firstField.setString(first);
    secondField.setString(second);
    thirdField.setString(third);
  }

    // Each choice replaces the deeper choice groups with the matching sub-list
    public final void itemStateChanged(Item item)
  {
    // Each change removes every deeper group before possibly appending one new group, so the chain
    // never holds stale levels.
    if (item == firstChoice) {

        int selectedIndex = firstChoice.getSelectedIndex();
        String selectedOption = firstChoice.getString(selectedIndex);

        // Deletes form indexes 8, 7 and 6 and nulls the second, third and fourth groups, leaving
        // the first group at index 5 as the last item.
        trimItems(5, 3);
      this.selectedLevel = 0;
        // The second group opens for the list at the first group's index, unless that slot is null
        // or the shared first entry was picked. For example, index 2 opens lists[2] with three
        // entries, labelled with the chosen text; index 4 opens nothing.
        if (this.optionLists[selectedIndex] != null &&
            !selectedOption.equals(LocalizedStrings.lookupString((byte)1, 19))) {
        secondChoice = new ChoiceGroup(selectedOption,
                                       ChoiceGroup.POPUP,
                                       optionLists[selectedIndex], null);
        append(secondChoice);
      }
    }
    else if (item == secondChoice) {

        int selectedIndex = secondChoice.getSelectedIndex();
        String selectedOption = secondChoice.getString(selectedIndex);

        trimItems(6, 2);
      this.selectedLevel = 1;
        // The list index is the sum of the two selections. First 1 and second 2 give lists[3];
        // first 5 and second 6 give 11, an empty slot, so nothing is appended.
        int listIndex = firstChoice.getSelectedIndex() + selectedIndex;
        if (this.optionLists[listIndex] != null
            &&
            !selectedOption.equals(LocalizedStrings.lookupString((byte)1, 19))) {
        thirdChoice = new ChoiceGroup(selectedOption,
                                      ChoiceGroup.POPUP,
                                      this.optionLists[listIndex], null);
        append(thirdChoice);
      }
    }
    else if (item == thirdChoice) {

        int selectedIndex = thirdChoice.getSelectedIndex();
        String selectedOption = thirdChoice.getString(selectedIndex);

        trimItems(7, 1);
      this.selectedLevel = 2;
        // The fourth group opens only when the third group's label equals lookupString((byte)1,
        // 301), which in the filled lists appears at lists[1] index 2. The list used is slot
        // selection plus 33. From lists[3], selections 1 to 6 reach slots 34 to 39, while
        // selection 7 reaches slot 40, which is empty.
        if (this.thirdChoice.getLabel().equals(LocalizedStrings.lookupString((byte)1, 301))
            &&
            !selectedOption.equals(LocalizedStrings.lookupString((byte)1, 19)) &&
            this.optionLists[ (selectedIndex + 33)] != null) {
        fourthChoice = new ChoiceGroup(selectedOption,
                                       ChoiceGroup.POPUP,
                                       this.optionLists[ (selectedIndex + 33)],
                                       null);
        append(fourthChoice);
      }
    }
    else if (item == fourthChoice) {
      // Changing the last group only records the depth; nothing is appended below it.
      this.selectedLevel = 3;
    }
  }

    /**
     * Deletes form indexes start + count down to start + 1, highest first, so deleting one item
     * does not shift the indexes still to be deleted. Indexes at or beyond size() are skipped. For
     * example, (6, 2) deletes 8 then 7 when present.
     */
    private void trimItems(int start, int count)
  {
    for (int i = start + count; i > start; i--) {
      if (i < size()) {
        delete(i);
      }
    }

    // Every caller passes a start of 5 or more, so the references are always cleared by count: 3
    // clears the second to fourth groups, 2 the third and fourth, 1 only the fourth.
    if (start >= 5) {
            if (this.secondChoice != null && count >= 3) {
                this.secondChoice = null;
            }
            if (this.thirdChoice != null && count >= 2) {
                this.thirdChoice = null;
            }
            if (this.fourthChoice != null && count >= 1) {
                this.fourthChoice = null;
            }
    }
    // Requests a garbage collection after the groups are dropped; the JVM may treat this only as a
    // hint.
    System.gc();
  }
}
