import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

/**
 * The in-game controller: the socket to the game server and its packet buffers, the player's
 * data, the page shown (role list or world) and the popups the server drives. Replies come back
 * with their request's type and are dispatched here to the page that handles them.
 */
public final class GameState {
    /** Frame counter of the game loop, read by the blinking and scrolling drawings. */
    public static int tick;
    public static int lastIndex;
    /** The state a popup enters while its request is out. */
    public static final byte waitState = 1;
    /** Pages: the role list, the world page, then the guild's pages. */
    public static final int CARDS = 0;
    public static final int DETAIL = 1;
    public static final int GUILD = 2;
    public static final int BUILD = 3;
    public static final int CREATE = 4;
    public static final int SKILLS = 14;
    /** The waiting indicator: a request is out, or its reply has come. */
    public static final byte MODE_SEND = 1;
    public static final byte MODE_RECV = 2;
    /** Requests of our own from the guild's member menus: add a friend, blacklist, invite to team. */
    static final int FRIEND = 600;
    static final int BLACKLIST = 601;
    static final int TEAM = 602;
    /** Details of one guild skill (id, level): lines for the detail overlay. */
    static final int SKILL_INFO = 603;
    /**
     * What the server pushes to drive the screen: a notice (ItemList), a table (CommList), a
     * choice (OptionMenu2), the tutorial (Animator) and a plain message.
     */
    static final int NOTICE = 800;
    static final int TABLE = 801;
    static final int CHOICE = 802;
    static final int TUTORIAL = 803;
    static final int NOTE = 804;
    /** Requests of our own: open the session for the account, enter the world with a role. */
    static final int SESSION = 1;
    static final int ENTER = 17;
    public byte state;
    public int screenId = CARDS;
    public Display2 host;
    public GameScreen2 displayable;
    public MessageSender connection;
    /** Set by SessionFetcher's thread once the redirect gave both session tokens. */
    public volatile boolean sessionReady;
    public DataReader reader = new DataReader();
    public DataReader writer = new DataReader();
    public CardScreen cardScreen;
    /** The role in the world, from the world-entry reply. */
    public Card player;
    public boolean hasMessage;
    public String message;
    public Object pendingView;
    public boolean popupActive;
    public ItemList popup;
    public TownScreen townScreen;
    /** The server-driven popups: a table, and a choice over it. */
    public CommList table;
    public OptionMenu2 choice;
    /** The table stays up while dialogPending; inputBusy while its request is out. */
    public boolean dialogPending;
    public boolean inputBusy;
    public int entryText;
    public boolean waitingInput;
    /** InputForm2's entry: type 1 takes up to three characters, 2 up to four; start text, result. */
    public byte inputType;
    public String inputValue;
    public String inputText;
    /**
     * The code-word grid of TextInputForm2: the texts of each cell ([3] is its note), the
     * cell under the cursor, and the code word typed for it.
     */
    public String[][][] gridTexts;
    public final Cursor cursor = new Cursor();
    public String codeWord;
    public int pendingActions;
    /** The tutorial's portrait (7167: the bundled one) and the world list it walks. */
    public int imageId = 7167;
    public Vector worldList = new Vector();
    /** Icons loaded for the guild's skill lists, by id; cleared on leaving the guild. */
    public Hashtable selectionCache = new Hashtable();
    public byte mode;
    /** The scene the role is in; 30 is the world. */
    public int sceneId = 30;
    /** The detail overlay: its lines and their colours, the icon, and the skill it describes. */
    public boolean listMode;
    public Vector listItems = new Vector();
    public Vector listColors = new Vector();
    public int listValue;
    public String selectedKey;
    public String selectedLabel;
    public byte selectedFlag;
    /** A toast shown for a few seconds, and a confirm dialog whose OK goes back by its id. */
    public String toast;
    private int toastEnd;
    public String confirmText;
    public int confirmId;
    private String account;
    private String password;
    private String role;

    public GameState(Display2 host) {
        this.host = host;
        this.displayable = new GameScreen2(this);
        try {
            this.connection = new MessageSender();
        } catch (IOException e) {
            this.transition((byte) -11);
            return;
        }
        this.cardScreen = new CardScreen(this);
        this.writer.reset();
        this.writer.writeInt(Integer.parseInt(GameClientConfig.menuLabels[2]));
        this.writer.writeString(GameClientConfig.menuLabels[0]);
        this.connection.send(SESSION, this.writer.toBytes());
        this.cardScreen.requestCards(false);
        this.cardScreen.setState((byte) -3, (byte) -5);
        this.displayable.start();
    }

    /** Takes the frames that have arrived and hands each to the page that handles its type. */
    final void update() {
        byte[] frame;
        while (this.connection != null && (frame = this.connection.receive()) != null) {
            this.reader.load(frame);
            int type = this.reader.readShort() & 0xFFFF;
            if (type == ENTER) {
                if (this.reader.readByte() == 1) {
                    this.player = Card.read(this.reader);
                    this.townScreen = new TownScreen(this);
                    this.screenId = DETAIL;
                } else {
                    this.showMessage(this.reader.readString());
                }
            } else if (this.mailReply(type)) {
                this.changeState((byte) 0);
            } else if (this.rechargeReply(type)) {
                this.changeState((byte) 0);
            } else if (type >= NOTICE && type <= NOTE) {
                this.serverScreen(type);
            } else if (this.townScreen != null && this.guildReply(type)) {
                this.mode = 0;
            } else if (type >= FRIEND && type <= TEAM) {
                this.reader.readByte();
                this.showToast(this.reader.readString());
            } else if (type == SKILL_INFO) {
                this.listItems.removeAllElements();
                this.listColors.removeAllElements();
                for (int n = this.reader.readByte(); n > 0; n--) {
                    this.showColoredText(this.reader.readString(), 16777215);
                }
                this.listMode = true;
            } else if (this.cardScreen != null) {
                this.cardScreen.onServerResponse(type);
            }
        }
    }

    public final void showMessage(String text) {
        this.message = text;
        this.hasMessage = true;
    }

    /** waitState while a popup's request is out; a reply ends it. */
    public final void changeState(byte state) {
        this.state = state;
        this.inputBusy = state == waitState;
    }

    /** Builds the popup the server pushed. */
    private void serverScreen(int type) {
        DataReader r = this.reader;
        this.changeState((byte) 0);
        if (type == NOTICE) {
            this.popup = new ItemList(r.readString(), r.readString(), r.readInt(), this, r.readByte());
            this.popup.requestId = r.readInt();
            this.popup.flags = r.readByte();
            this.popup.payload = new byte[0];
            this.popupActive = true;
        } else if (type == TABLE) {
            this.table = new CommList(this);
            this.table.load(r);
            this.table.payload = new byte[0];
            this.dialogPending = true;
            this.displayable.count++;
            if (this.displayable.model == null) {
                this.displayable.model = new GameScreen2.Model(this.screenId);
            }
        } else if (type == CHOICE) {
            String title = r.readString();
            String[] values = new String[r.readByte()];
            for (int i = 0; i < values.length; i++) {
                values[i] = r.readString();
            }
            this.choice = new OptionMenu2(title, this, values);
            this.choice.requestId = r.readInt();
            this.choice.flags = r.readByte();
            this.choice.payload = new byte[0];
        } else if (type == TUTORIAL) {
            this.displayable.animator = new Animator(this.displayable);
            this.displayable.animator.load(r);
        } else {
            this.showMessage(r.readString());
        }
    }

    /** Closes the table and goes back to the page it was opened over. */
    public final void setState(int state, int param) {
        this.table = null;
        this.dialogPending = false;
        this.displayable.model = null;
        this.screenId = state;
    }

    /** The tutorial's portrait is ready at once: images come with the client. */
    public final boolean isReady() {
        return true;
    }

    public final void hideLoading() {
        this.changeState((byte) 0);
    }

    public final void closePopup() {
        this.popupActive = false;
        this.popup = null;
    }

    /** Frees what the role list loaded. */
    public final void reset() {
        Cache.release();
    }

    /** The login data the world entry sends: account id, password and the role picked. */
    public final void setLogin(String account, String password, String role) {
        this.account = account;
        this.password = password;
        this.role = role;
        GameClientConfig.lastSelection = Integer.parseInt(role);
    }

    /** DETAIL asks the server to enter the world; its reply shows the world page. */
    public final void showScreen(int id) {
        if (id == DETAIL) {
            this.writer.reset();
            this.writer.writeInt(Integer.parseInt(this.account));
            this.writer.writeString(this.password);
            this.writer.writeInt(Integer.parseInt(this.role));
            this.connection.send(ENTER, this.writer.toBytes());
        } else {
            this.screenId = id;
        }
    }

    /** 16 continues into the world with the role picked; -11 goes back to the login scene. */
    public final void transition(byte to) {
        if (to == 16) {
            this.setLogin(GameClientConfig.menuLabels[2], GameClientConfig.menuLabels[1], GameClientConfig.defaultValues[0]);
            this.showScreen(DETAIL);
        } else if (to == -11) {
            this.displayable.stop();
            if (this.connection != null) {
                this.connection.close();
            }
            // The login scene logs in again by itself and shows the server list.
            GameClientConfig.isSystemBusy = true;
            GameScreen login = new GameScreen(this.host);
            SoftkeyBar.getInstance().setListener(login);
            login.show();
        }
    }

    /** Renames a locked role; the reply (303) lets it enter the world. */
    public final void submitInput(String name, int cardId) {
        this.writer.reset();
        this.writer.writeInt(cardId);
        this.writer.writeString(name);
        this.connection.send(303, this.writer.toBytes());
    }

    /** Keeps the code word typed in TextInputForm2, untrimmed. */
    public final void submitInput(String text) {
        this.codeWord = text;
    }

    /** Hands a guild reply or push to the guild screen, switching to the page it fills. */
    private boolean guildReply(int type) {
        TownScreen t = this.townScreen;
        switch (type) {
            case 96: t.handleCreateResponse(); break;
            case 99: this.displayable.openList(); t.handleListResponse(); break;
            case 98: t.handleInvitation(); break;
            case 97: t.handleSimpleResponse(); break;
            case 103: t.handleDisbandResponse(); break;
            case 100: t.handleRankUpdate(); break;
            case 101: t.handleRankChange(); break;
            case 102: t.handleRemoveItem(); break;
            case 276: t.handleHandoverResponse(); break;
            case 105: t.handleQuitResponse(); break;
            case 254: t.handleNotice(); break;
            case 252:
                t.handleGuildInfo();
                this.screenId = this.player.targetId == -1 ? CREATE : GUILD;
                break;
            case 107: this.screenId = BUILD; t.handleStatusResponse(); break;
            case 225: t.handleResearchList(); break;
            case 226: t.handleUpgradeResponse(); break;
            case 227: t.handleResearchResponse(); break;
            case 228: t.handleLearnResponse(); break;
            case 106: this.screenId = SKILLS; t.handleLearnList(); break;
            case 415: t.handleMuteResponse(); break;
            case 416: t.handleRecruitInviteResponse(); break;
            case 253: t.handleOfficeChange(); break;
            case 417: t.handleRankSet(); break;
            default: return false;
        }
        return true;
    }

    /**
     * Opens the guild: asks for its info (252), whose reply shows the info page, or the create
     * page without a guild; the page shown stays until then.
     */
    public final void openGuild() {
        this.townScreen.requestGuildInfo();
    }

    public final void enterState(byte mode) {
        this.mode = mode;
    }

    /** Leaves the guild's pages for the world scene. */
    public final void closeGuild(byte scene) {
        this.screenId = DETAIL;
        this.selectionCache.clear();
    }

    /** Loads the skill tree with this id into the guild screen's grid. */
    public final void loadSkillTree(short id) {
        try {
            this.townScreen.setPageData(new GameData(id));
        } catch (IOException e) {
            this.showToast(e.toString());
        }
    }

    public final void showToast(String text) {
        this.toast = text;
        this.toastEnd = tick + 30;
    }

    final boolean toastShown() {
        return this.toast != null && tick < this.toastEnd;
    }

    /** A question whose OK sends the guild request the id names. */
    public final void showDialog(String text, int id) {
        this.confirmText = text;
        this.confirmId = id;
    }

    /** The answer to showDialog's question: OK sends its request; an invitation (98) is answered either way. */
    final void confirm(boolean ok) {
        String text = this.confirmText;
        this.confirmText = null;
        if (text == null || !ok && this.confirmId != 98) {
            return;
        }
        TownScreen t = this.townScreen;
        switch (this.confirmId) {
            case 102: t.sendKick(t.entryIndex); break;
            case 276: t.sendHandover(t.entryIndex); break;
            case 105: t.sendQuit(); break;
            case 98: t.sendInviteAnswer((byte) (ok ? 1 : 0)); break;
            case 103: t.requestDisband((byte) 1); break;
            case 226: t.sendGuildUpgrade((byte) 1); break;
            case 227: t.sendResearch(t.selectedKey, (byte) 1); break;
            case 228: t.sendLearnSkill(t.selectedKey, (byte) 1); break;
        }
    }

    /** Adds a line to the detail overlay. */
    public final void showColoredText(String text, int color) {
        this.listItems.addElement(text);
        this.listColors.addElement(new Integer(color));
    }

    /** Asks the server for the details of a skill at a level; the reply fills the overlay. */
    public final void requestSkillInfo(short id, short level) {
        this.writer.reset();
        this.writer.writeShort(id);
        this.writer.writeShort(level);
        this.connection.send(SKILL_INFO, this.writer.toBytes());
    }

    /** Loads the icon with this id into selectionCache. */
    public final void loadIcon(byte kind, short id) {
        String key = String.valueOf(id);
        if (!this.selectionCache.containsKey(key)) {
            Image icon = TextUtil.loadImage("/icon/" + id + ".png");
            if (icon != null) {
                this.selectionCache.put(key, icon);
            }
        }
    }

    public final void loadIcons(byte kind, short[] ids, boolean all) {
        for (int i = 0; i < ids.length; i++) {
            this.loadIcon(kind, ids[i]);
        }
    }

    /** The rest of a learnt skill's reply: the role's contribution left. */
    public final void readItemData(DataReader reader) {
        this.player.targetValue = reader.readInt();
    }

    /** Sends without the waiting indicator. */
    public final boolean send(int type, byte[] body) {
        return this.connection.send(type, body);
    }

    private void request(int type, String name) {
        this.writer.reset();
        this.writer.writeString(name);
        this.connection.send(type, this.writer.toBytes());
    }

    public final void addFriend(boolean add, String name) {
        this.request(FRIEND, name);
    }

    public final void addToBlacklist(boolean add, String name) {
        this.request(BLACKLIST, name);
    }

    public final void inviteToTeam(String name) {
        this.request(TEAM, name);
    }

    /** Shows a form again after a guild member was picked for it. */
    public final void showForm(Dialog form) {
        Display.getDisplay(this.host.application).setCurrent(form);
    }

    /** Requests sent by the Dialog forms; a reply comes back under the same type. */
    static final int SEND_GROUP_REQUEST = 501;
    static final int SEND_NAME_COMMAND = 502;
    static final int SEND_VALUE_COMMAND = 506;
    static final int CREATE_PROJECT = 507;
    static final int APPLY_PROJECT = 508;
    static final int START_SEARCH = 509;
    static final int REGISTER = 510;
    static final int CHANGE_PASSWORD = 511;
    static final int SEND_TIME = 513;
    static final int SEND_TITLE = 514;
    static final int SEND_CONTACT = 515;
    static final int SEND_FORM = 516;
    static final int LOAD_PREVIEW = 517;

    /** The request a form was opened for; Dialog sets it back to 0 once it has sent. */
    public int pendingRequest = 0;
    /**
     * Search form (Dialog mode 9): 0 name, 1 lowest and 2 highest level ("-1" = any),
     * 3 category text, 4 to 7 the cascade texts ("" below the depth picked).
     */
    public String[] searchTerms = {"", "", "", "", "", "", "", ""};
    /** Search form: 0 to 3 the cascade indexes, 4 the category index. */
    public byte[] searchIndices = new byte[5];
    /** Search form: false for the first yes/no entry, true for the second. */
    public boolean searchFlag;
    /**
     * Date range form (Dialog mode 15): 0-2 start year, month, day; 3-5 end year, month, day;
     * 6 the period text; 7 the last number. Empty entries are kept as "0".
     */
    public String[] timeRange = {"0", "0", "0", "0", "0", "0", "0", "0"};
    /** The player's timer; Dialog mode 28 sets its duration, packed as h * 10000 + m * 100 + s. */
    public final Clock clock = new Clock();
    /** True while the chat form's first extra command shows the player's own preview. */
    public boolean previewing;
    /** Names picked as recipients of a group message (Dialog mode 1, subType 1). */
    public Vector recipients = new Vector();
    /** Lines shown above form layout 3 of Dialog mode 36; null shows none. */
    public String[] favoriteLines;
    /** Question shown by the verification form (Dialog mode 37). */
    public String verifyLabel = "";
    /** Who the verification answer goes to (Dialog mode 37, through sendContact). */
    public String verifyTarget = "";
    /** Registration form (Dialog mode 16) defaults, each joined with GameClientConfig.userName. */
    public String suggestedAccount = "";
    public String suggestedPassword = "";
    /** Registration form default for the six-character code field. */
    public String suggestedCode = "";
    /** Text the feedback forms (Dialog mode 1, subTypes 3 to 5) start with when no draft is kept. */
    public String defaultFeedback = "";

    /** A countdown the player sets; duration is packed as h * 10000 + m * 100 + s. */
    public static final class Clock {
        public long duration;
    }

    /** A cell of the code-word grid. */
    public static final class Cursor {
        public int row;
        public int column;
    }

    /**
     * Sends a chat or mail text: byte channel (1 to a name, 2 to the recipients, 3 to 6 the
     * other channels), the text, the target name ("" if none), int slot; channel 2 then adds
     * short count and each recipient name.
     */
    public final boolean sendGroupRequest(byte channel, String text, String target, int slot) {
        this.writer.reset();
        this.writer.writeByte(channel);
        this.writer.writeString(text);
        this.writer.writeString(target);
        this.writer.writeInt(slot);
        if (channel == 2) {
            this.writer.writeShort((short) this.recipients.size());
            for (int i = 0; i < this.recipients.size(); i++) {
                this.writer.writeString(String.valueOf(this.recipients.elementAt(i)));
            }
        }
        return this.connection.send(SEND_GROUP_REQUEST, this.writer.toBytes());
    }

    /** Sends the player name typed in Dialog mode 3. */
    public final boolean sendNameCommand(String name) {
        this.writer.reset();
        this.writer.writeString(name);
        return this.connection.send(SEND_NAME_COMMAND, this.writer.toBytes());
    }

    /** Sends byte kind, int value and a name (Dialog mode 30 sends kind 2, value 0). */
    public final boolean sendValueCommand(byte kind, int value, String name) {
        this.writer.reset();
        this.writer.writeByte(kind);
        this.writer.writeInt(value);
        this.writer.writeString(name);
        return this.connection.send(SEND_VALUE_COMMAND, this.writer.toBytes());
    }

    /** Sends the three fields of Dialog mode 8 in form order. */
    public final boolean createProject(String first, String second, String third) {
        this.writer.reset();
        this.writer.writeString(first);
        this.writer.writeString(second);
        this.writer.writeString(third);
        return this.connection.send(CREATE_PROJECT, this.writer.toBytes());
    }

    /** The apply command of Dialog mode 8; the request has no body. */
    public final boolean applyProject() {
        this.writer.reset();
        return this.connection.send(APPLY_PROJECT, this.writer.toBytes());
    }

    /**
     * Sends the search form: name, lowest and highest level as text, category text, byte
     * category index, boolean flag, then per cascade level its byte index, or -1 for a level
     * not picked (its text is "").
     */
    public final boolean startSearch() {
        this.writer.reset();
        this.writer.writeString(this.searchTerms[0]);
        this.writer.writeString(this.searchTerms[1]);
        this.writer.writeString(this.searchTerms[2]);
        this.writer.writeString(this.searchTerms[3]);
        this.writer.writeByte(this.searchIndices[4]);
        this.writer.writeBoolean(this.searchFlag);
        for (int i = 0; i < 4; i++) {
            if (this.searchTerms[4 + i] == null || this.searchTerms[4 + i].equals("")) {
                this.writer.writeByte((byte) -1);
            } else {
                this.writer.writeByte(this.searchIndices[i]);
            }
        }
        return this.connection.send(START_SEARCH, this.writer.toBytes());
    }

    /** Sends the registration form (Dialog mode 16): byte count, then each field as text. */
    public final boolean register(String[] fields) {
        this.writer.reset();
        this.writer.writeByte((byte) fields.length);
        for (int i = 0; i < fields.length; i++) {
            this.writer.writeString(fields[i]);
        }
        return this.connection.send(REGISTER, this.writer.toBytes());
    }

    /** Sends the password change (Dialog mode 17): account, old password, new password. */
    public final boolean changePassword(String account, String oldPassword, String newPassword) {
        this.writer.reset();
        this.writer.writeString(account);
        this.writer.writeString(oldPassword);
        this.writer.writeString(newPassword);
        return this.connection.send(CHANGE_PASSWORD, this.writer.toBytes());
    }

    /**
     * Sends byte kind, byte index, the packed time as a big-endian long (two ints, high first)
     * and a boolean flag. Dialog mode 28 sends (0, 0, total, false).
     */
    public final boolean sendTime(byte kind, byte index, long time, boolean flag) {
        this.writer.reset();
        this.writer.writeByte(kind);
        this.writer.writeByte(index);
        this.writer.writeInt((int) (time >> 32));
        this.writer.writeInt((int) time);
        this.writer.writeBoolean(flag);
        return this.connection.send(SEND_TIME, this.writer.toBytes());
    }

    /** Sends byte kind, the title text and a byte flag (Dialog mode 29 sends kind 2, flag 0). */
    public final boolean sendTitle(byte kind, String title, byte flag) {
        this.writer.reset();
        this.writer.writeByte(kind);
        this.writer.writeString(title);
        this.writer.writeByte(flag);
        return this.connection.send(SEND_TITLE, this.writer.toBytes());
    }

    /** Sends two texts: the contact form (mode 35) or the verification target and answer (37). */
    public final boolean sendContact(String first, String second) {
        this.writer.reset();
        this.writer.writeString(first);
        this.writer.writeString(second);
        return this.connection.send(SEND_CONTACT, this.writer.toBytes());
    }

    /** Sends one of the six forms of Dialog mode 36: int layout, three texts, byte flag. */
    public final boolean sendForm(int layout, String first, String second, String third, byte flag) {
        this.writer.reset();
        this.writer.writeInt(layout);
        this.writer.writeString(first);
        this.writer.writeString(second);
        this.writer.writeString(third);
        this.writer.writeByte(flag);
        return this.connection.send(SEND_FORM, this.writer.toBytes());
    }

    /** Asks for a preview: byte kind, int id, int extra (the chat form sends 0, own id, -1). */
    public final boolean loadPreview(byte kind, int id, int extra) {
        this.writer.reset();
        this.writer.writeByte(kind);
        this.writer.writeInt(id);
        this.writer.writeInt(extra);
        return this.connection.send(LOAD_PREVIEW, this.writer.toBytes());
    }

    /** The recharge page: coin exchange and top-ups, entered from the world page's options. */
    public static final int RECHARGE = 5;
    /**
     * Request of our own: open a recharge page. Body: byte kind, then for kind 2 str channel.
     * Kind 0 asks for the top-up channels the server offers, 1 for the exchange (query) page,
     * 2 for the top-up page of one channel. The reply (same code) starts with byte kind:
     * 0: byte n, n x (str label, str channel); 1 and 3: str title, str text, int max (the most
     * coins one exchange may take); 2: str error, str type, int status (0 ok; otherwise only the
     * error shows), then by type: SMS str text, str number; CARD int amount, byte n, n x str;
     * CMCC_NEW_PLT and WAP byte n, n x str; BANK_TRANSFER and ONLINE_BANKING str url.
     * Replies 289 (card), 290 (exchange) and 299 (mobile) go to RechargePage.onResponse.
     */
    static final int RECHARGE_PAGE = 700;
    public RechargePage recharge;
    /** The top-up channels of the last kind-0 reply: the recharge menu's labels and their codes. */
    public String[] rechargeLabels = new String[0];
    public String[] rechargeChannels = new String[0];
    /** The label of the channel picked: the text of the page its reply opens. */
    private String rechargeHeader = "";

    /** From the world page's options: the recharge page, on the exchange page with its amounts. */
    public final void openRecharge() {
        this.recharge = new RechargePage(this);
        this.displayable.rechargeMenu = null;
        this.screenId = RECHARGE;
        this.requestRecharge((byte) 1, "");
    }

    /** Sends the page-data request (RECHARGE_PAGE); the waiting indicator shows until its reply. */
    final void requestRecharge(byte kind, String channel) {
        Cache.waiting = true;
        Cache.showWaiting();
        this.writer.reset();
        this.writer.writeByte(kind);
        if (kind == 2) {
            this.writer.writeString(channel);
        }
        this.connection.send(RECHARGE_PAGE, this.writer.toBytes());
    }

    /** An entry of the recharge menu: 0 the exchange page, then the server's channels in order. */
    final void pickRecharge(int entry) {
        if (entry == 0) {
            this.requestRecharge((byte) 1, "");
        } else if (entry <= this.rechargeChannels.length) {
            this.rechargeHeader = this.rechargeLabels[entry - 1];
            this.requestRecharge((byte) 2, this.rechargeChannels[entry - 1]);
        }
    }

    /**
     * The recharge page's exits: 3 back to the recharge menu (asked of the server again), 10 and
     * any other page back to the world. A page still shown is finished first.
     */
    public final void changeScreen(byte page, boolean animate) {
        if (this.recharge != null && this.recharge.scene != null) {
            this.recharge.scene.measure();
            this.recharge.scene = null;
        }
        if (page == 3 && this.recharge != null) {
            this.requestRecharge((byte) 0, "");
            return;
        }
        if (this.recharge != null) {
            this.recharge.dispose();
        }
        this.recharge = null;
        this.displayable.rechargeMenu = null;
        Cache.waiting = false;
        this.screenId = DETAIL;
    }

    /** Opens the recharge page's entry form for the field the prompt code names. */
    public static void showPrompt(String title, RechargePage page, byte code) {
        Display.getDisplay(GameMIDlet.getInstance()).setCurrent(new InputForm(title, page, code));
    }

    /**
     * After the entry form: the game canvas again. The form wrote the text of the page's focused
     * field straight into it, so the shared text input, whose length TextField2 paints its caret
     * at, takes that text too.
     */
    public final void sendPending() {
        RechargePage page = this.recharge;
        LayoutNode field = page == null || page.scene == null ? null : page.scene.getObject(page.scene.activeId);
        if (field instanceof TextField2) {
            Display2.textInput.setText(((TextField2) field).text);
        }
        Display.getDisplay(this.host.application).setCurrent(this.displayable);
    }

    /**
     * Replies for the recharge page: RECHARGE_PAGE, 289, 290, 299 and the pushes 395, 396, which
     * it ignores. Those that come after the page was left are dropped. False for other types.
     */
    final boolean rechargeReply(int type) {
        if (type != RECHARGE_PAGE && type != 289 && type != 290 && type != 299 && type != 395 && type != 396) {
            return false;
        }
        RechargePage page = this.recharge;
        if (page == null) {
            return true;
        }
        if (type != RECHARGE_PAGE) {
            page.onResponse(type);
            return true;
        }
        Cache.waiting = false;
        byte kind = this.reader.readByte();
        if (kind == 0) {
            int n = this.reader.readByte();
            this.rechargeLabels = new String[n > 0 ? n : 0];
            this.rechargeChannels = new String[this.rechargeLabels.length];
            String[] entries = new String[this.rechargeLabels.length + 1];
            entries[0] = LocalizedStrings.lookupString((byte) 1, 847);
            for (int i = 0; i < this.rechargeLabels.length; i++) {
                this.rechargeLabels[i] = this.reader.readString();
                this.rechargeChannels[i] = this.reader.readString();
                entries[i + 1] = this.rechargeLabels[i];
            }
            this.displayable.rechargeMenu = new OptionMenu(entries);
            return true;
        }
        page.handleMessage(kind, kind == 2 ? this.rechargeHeader : "");
        // A page was built: it replaces the menu. Otherwise (a refusal, the bank types' URL) the
        // menu stays, with the message over it.
        if (page.scene != null) {
            page.setStage(kind == 2 ? (byte) 2 : (byte) 1);
            this.displayable.rechargeMenu = null;
        }
        return true;
    }

    /** The mail list page (GameScreen2.mailPaint / mailKey / mailTouch). */
    public static final int MAIL = 6;
    /**
     * Requests of our own for the mail list; the reply comes back under the same type.
     * MAIL_LIST: byte page, byte rows per page. MAIL_DELETE: byte page, byte rows per page, short
     * n, n x int mail id. Replies: MAIL_DELETE starts with str text (a toast, "" for none); then
     * both: byte page, byte pages, byte n, n x (int id, str title, str time "MM/DD", bool unread,
     * bool attachment, byte colour state: 4 yellow, other white).
     */
    static final int MAIL_LIST = 720;
    static final int MAIL_DELETE = 721;
    /** The mail list's delete question is up: OK sends the checked mails, back cancels it. */
    public boolean confirmPending;

    /** Opens the mail list at its first page, nothing checked; the reply shows the page. */
    public final void openMail() {
        this.displayable.mailPage = 0;
        this.reload();
    }

    /** Drops the question and the checks and asks for the page shown again. */
    public final void reload() {
        this.confirmPending = false;
        this.displayable.clearChecks();
        this.requestMail(this.displayable.mailPage);
    }

    /** Asks for a page of the role's mail; checks on other pages are kept. */
    public final boolean requestMail(int page) {
        this.writer.reset();
        this.writer.writeByte((byte) page);
        this.writer.writeByte((byte) this.displayable.itemTotal);
        return this.connection.send(MAIL_LIST, this.writer.toBytes());
    }

    /** Sends the ids of the checked mails (on every page) to be deleted; the reply is the list. */
    public final boolean deleteMail() {
        Vector ids = GameScreen2.getPendingList(this.displayable);
        this.confirmPending = false;
        this.writer.reset();
        this.writer.writeByte((byte) this.displayable.mailPage);
        this.writer.writeByte((byte) this.displayable.itemTotal);
        this.writer.writeShort((short) ids.size());
        for (int i = 0; i < ids.size(); i++) {
            this.writer.writeInt(Integer.parseInt(ids.elementAt(i).toString()));
        }
        return this.connection.send(MAIL_DELETE, this.writer.toBytes());
    }

    /** Reads a mail list reply into the list's rows and shows the page; false for other types. */
    public final boolean mailReply(int type) {
        if (type != MAIL_LIST && type != MAIL_DELETE) {
            return false;
        }
        GameScreen2 s = this.displayable;
        SelectionList list = s.mailList();
        if (type == MAIL_DELETE) {
            String text = this.reader.readString();
            if (text.length() > 0) {
                this.showToast(text);
            }
            s.clearChecks();
        }
        s.mailPage = this.reader.readByte();
        s.mailPages = this.reader.readByte();
        s.growChecks(s.mailPages);
        list.items.removeAllElements();
        for (int n = this.reader.readByte(); n > 0; n--) {
            MailListItem item = new MailListItem();
            item.offset = this.reader.readInt();
            item.title = this.reader.readString();
            item.time = this.reader.readString();
            item.unread = this.reader.readBoolean();
            item.visible = this.reader.readBoolean();
            item.colorState = this.reader.readByte();
            list.items.addElement(item);
        }
        if (list.selected >= list.items.size()) {
            list.selected = (byte) (list.items.size() > 0 ? list.items.size() - 1 : 0);
        }
        this.screenId = MAIL;
        return true;
    }
}
