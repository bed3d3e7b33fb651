/*
 * Runs the login and settings screen shown before play. paint draws whatever view.state selects,
 * handleKey turns key codes into state changes and outgoing requests, and handlePointer turns
 * touches into the same key codes so both inputs share one path. Each request is built the same
 * way: reset the shared ResponseListener.writer, write its fields, then enqueue a byte request id
 * on the HttpWorker singleton. nextRequest returns the bytes the writer holds at that moment.
 * Replies come back through onResponse, which fills message, mode, credentials and the server
 * lists that paint and handleKey then act on.
 */
import java.util.Vector;
import javax.microedition.lcdui.Graphics;

/**
 * Login and configuration screen.
 */
public final class GameScreen3 implements ResponseListener, AccountManager {
    /**
     * Holds the sub-screen in view.state, which selects the branch in paint, handleKey and
     * handlePointer. State 7 also branches on view.phase. Callers mostly pass the state being left
     * as the second argument of setState.
     */
    private LoginView view = null;
    private GameScreen canvas = null;
    /**
     * Returned by isPending and set through markPending. paint clears it when HttpWorker reports a
     * timeout while waiting in state 7.
     */
    private boolean pending = false;
    /**
     * Animation counter passed to the loading indicator. paint advances it once per frame and
     * wraps it before it can overflow.
     */
    private int frameCount = 0;
    /**
     * Selects the dialog drawn over the screen; -1 means none. 0 is a message closed with -6 or
     * -5. 1 is an error closed with -7. 2 is the wait text shown while a LoginThread or
     * RecoverThread runs. 3 is a two-way choice, or the notice after saving in state 10. While
     * mode is 0 or more, states 0 and 2 drop keys.
     */
    private byte mode = -1;
    /**
     * One six-string row per server, built by readServerList: id, name, host, type name, player
     * count, extra text. null means no list has been read since the last reply cleared it.
     */
    private String[][] serverList = null;
    /**
     * Three strings per server (name, player count, type name), at the same indexes as serverList.
     * Both arrays are always built together.
     */
    private String[][] serverDetails = null;
    /**
     * Text of the current dialog. It is only drawn while mode is 0 or more.
     */
    private String message = "";
    /**
     * Shown by drawTimedBanner only while mode is -1. It is set when a login field is left empty
     * in state 2, or through setHint.
     */
    private String hint = "";
    private String title = "";
    private String url = "";
    private boolean active = false;
    /**
     * Name passed to the last sendRegister call. A -43 reply with result 1 copies it into
     * GameClientConfig.chatInput, and sendRegister writes chatInput whenever currentPage is not 0.
     */
    private String account = "";
    /**
     * Read only from a -43 reply with result 4. The same string is also put into credentials[0].
     */
    private String statusCode = "";
    /**
     * Wrapped description from the -50 or -32 reply, 12 pixels narrower than the screen. Its line
     * count bounds scrolling in state 1.
     */
    private WrappedText banner = null;
    /**
     * Options listed in state 10. The cursor index chosen there is stored into
     * GameClientConfig.screenMode.
     */
    private String[] choices = null;
    /**
     * Two slots, login then password. Replies, retryLogin and state 11 read and write them, and
     * getCredentials hands out this same array.
     */
    private String[] credentials = null;
    /**
     * Ten help texts at the same indexes as menuItems. The entry at view.lastHitIndex is rewrapped
     * into view.hints whenever the cursor moves.
     */
    private String[] detailTexts = null;
    /**
     * Ten entries of the state 9 menu. Each one is also the title of the prompt opened from it.
     */
    private String[] menuItems = null;
    /**
     * Key code that handlePointer makes up and passes to handleKey. -1000 means no key was
     * produced.
     */
    private int pendingAction = -1000;
    // screen states in which the soft buttons are not mapped to soft keys
    private int[] blockedKeys = {0, 7};

    /**
     * The listener is set before start() is called, so it is already registered when the worker
     * begins. credentials gets its two slots here because replies write into it directly.
     */
    public GameScreen3(GameScreen canvas) {
        this.canvas = canvas;
        this.credentials = new String[2];
        this.view = new LoginView();
        HttpWorker.setListener(this);
        HttpWorker.getInstance().start();
    }

    /**
     * Drops every reference and releases the view's resources. Afterwards view is null, so paint
     * and the input handlers must not be called again.
     */
    public final void dispose() {
        url = null;
        title = null;
        message = null;
        hint = null;
        serverList = null;
        serverDetails = null;
        account = null;
        statusCode = null;
        banner = null;
        choices = null;
        credentials = null;
        detailTexts = null;
        menuItems = null;
        view.clearResources();
        view = null;
    }

    /**
     * Draws the panel for view.state and any dialog for mode. Then it layers the loading indicator
     * and the hint banner on top, which happens in every state.
     */
    public final void paint(Graphics g) {
        switch (view.state) {
            case 0:
                view.drawDataSourcePanel(g);
                // Mode 2 is set just before a LoginThread starts in state 0, so the wait text
                // covers the panel while the thread runs.
                if (this.mode == 2) {
                    UiRenderer.drawDialogByCode(g, this.message, this.mode);
                }
                // While platformType is 1 a three-choice bar is drawn. In handleKey, -6 and -7
                // both set platformType to 2, so the bar is gone on the next frame.
                if (GameClientConfig.platformType == 1) {
                    UiRenderer.drawThreeChoice(g,
                            LocalizedStrings.lookupString((byte) 1, 2325),
                            LocalizedStrings.lookupString((byte) 0, 8),
                            LocalizedStrings.lookupString((byte) 0, 9));
                }
                break;
            case 1:
                view.drawHelpText(g, this.title, this.banner);
                break;
            case 2:
                view.drawHelp(g);
                if (this.mode == 2) {
                    UiRenderer.drawDialogByCode(g, this.message, this.mode);
                }
                break;
            case 5:
                view.drawPageHeader(g);
                UiRenderer.drawCornerIcon(g);
                break;
            case 6:
                view.drawPageList(g);
                break;
            case 7:
                // With a dialog up, these phases pick the dialog style from mode. Any other phase
                // always uses drawDialogByCode. With no dialog, the info panel is drawn and the
                // wait state is polled.
                if (mode >= 0) {
                    if ((view.phase == 8 && view.selection == -1)
                            || view.phase == 2
                            || view.phase == 0) {
                        if (this.mode == 3) {
                            UiRenderer.drawThreeChoice(g, this.message,
                                    LocalizedStrings.lookupString((byte) 1, 1482),
                                    LocalizedStrings.lookupString((byte) 1, 1667));
                        } else if (this.mode == 0) {
                            // The style follows what handleKey will do on select. With no pending
                            // URL and no server list it is a plain dialog. With a list it is a
                            // message box. With a pending URL it is a choice, and select then
                            // opens that URL.
                            if (GameClientConfig.pendingMessage.equals("")) {
                                if (this.serverList == null) {
                                    UiRenderer.drawDialogByCode(g, this.message, this.mode);
                                } else {
                                    UiRenderer.drawMessageBox(g, this.message,
                                            LocalizedStrings.lookupString((byte) 1, 1667), null, true, 1);
                                }
                            } else {
                                UiRenderer.drawThreeChoice(g, this.message,
                                        LocalizedStrings.lookupString((byte) 1, 1482), null);
                            }
                        } else if (this.mode == 1) {
                            UiRenderer.drawDialogByCode(g, this.message, this.mode);
                        }
                    } else {
                        UiRenderer.drawDialogByCode(g, this.message, this.mode);
                    }
                } else {
                    LoginView.drawInfo(g);
                    // While waiting, paint also polls for a timeout each frame. A timeout clears
                    // pending, and a timeout or a done session returns to state 0.
                    if (view.phase == -1) {
                        boolean timedOut = HttpWorker.getInstance().checkTimeout();
                        if (timedOut) {
                            this.pending = false;
                        }
                        if (SessionManager.isDone() || timedOut) {
                            view.setState((byte) 0, (byte) 7);
                        }
                        // Once the progress bar is full, the dialog reports either a lost
                        // connection or the other text. handleKey shuts the application down on -6
                        // or -5 under this same condition.
                        if (UiRenderer.progressValue >= UiRenderer.progressMax) {
                            if (HttpWorker.getInstance().isConnectionLost()) {
                                this.message = LocalizedStrings.lookupString((byte) 1, 435);
                            } else {
                                this.message = LocalizedStrings.lookupString((byte) 1, 1477);
                            }
                            UiRenderer.drawDialogByCode(g, this.message, (byte) 0);
                        }
                    }
                }
                break;
            case 9:
                view.drawOptionList(g, menuItems);
                UiRenderer.drawCornerIcon(g);
                break;
            case 10:
                view.drawStatusList(g, choices);
                if (this.mode == 3) {
                    UiRenderer.drawDialogByCode(g, this.message, this.mode);
                }
                break;
            case 11:
                view.drawLogin(g);
                break;
            default:
                break;
        }
        // hasPending also makes handleKey and handlePointer return at once, so this indicator is
        // shown exactly while input is locked.
        if (LoginView.hasPending) {
            UiRenderer.drawLoadingIndicator(this.frameCount, g);
        }
        // The banner is drawn only when no dialog is up, so hint never overlaps message.
        if (this.mode == -1) {
            UiRenderer.drawTimedBanner(g, this.hint);
        }
        this.frameCount++;
        // The counter is reset as soon as it reaches Integer.MAX_VALUE. For example, MAX_VALUE - 1
        // becomes MAX_VALUE after the increment and is then set to 0, so it never turns negative.
        if (this.frameCount >= Integer.MAX_VALUE) {
            this.frameCount = 0;
        }
    }

    // ==========================================================
    //  KEY INPUT
    // ==========================================================

    public final void handleKey(int k) {
        // Keys are ignored while a request is outstanding. sendQuit, retryLogin and action 6 set
        // hasPending, and the -50, -34 and -13 replies clear it.
        if (LoginView.hasPending) {
            return;
        }
        switch (view.state) {
            case 0:
                // In this mode only -6 and -7 act. Both switch platformType to 2. -6 then sends
                // the quit request and sets isMuted, and -7 opens state 2.
                if (GameClientConfig.platformType == 1) {
                    if (k == -6) {
                        GameClientConfig.platformType = 2;
                        sendQuit();
                        GameClientConfig.isMuted = true;
                    }
                    if (k == -7) {
                        GameClientConfig.platformType = 2;
                        view.setState((byte) 2, (byte) 0);
                    }
                } else if (this.mode >= 0 || GameClientConfig.isSoundOn) {
                    return;
                } else {
                    // The view turns the key into an action code. 0 opens state 2. 1 logs in or
                    // quits. 2 starts a LoginThread behind the wait dialog. 3 connects with no
                    // lists. Other results do nothing.
                    byte result = view.handleKey(k);
                    if (result == 0) {
                        view.setState((byte) 2, (byte) 0);
                    } else if (result == 1) {
                        // This payload is field for field the one sendAuth writes, but it is
                        // enqueued as 44 instead of 42. State 7 is entered with phase 0 so the
                        // reply dialogs use the first branch.
                        if (GameClientConfig.isLoading) {
                            ResponseListener.writer.reset();
                            ResponseListener.writer.writeInt(GameClientConfig.screenMode);
                            ResponseListener.writer.writeByte((byte) 1);
                            ResponseListener.writer.writeByte((byte) 6);
                            ResponseListener.writer.writeByte((byte) 2);
                            ResponseListener.writer.writeByte((byte) 31);
                            ResponseListener.writer.writeString(GameClientConfig.resourceVersion);
                            ResponseListener.writer.writeString(GameClientConfig.menuLabels[0]);
                            ResponseListener.writer.writeString(GameClientConfig.menuLabels[1]);
                            ResponseListener.writer.writeString(GameClientConfig.userName);
                            ResponseListener.writer.writeBoolean(GameClientConfig.isMemoryLow);
                            // The platform property can be null. Writing the literal "null"
                            // instead keeps the number of fields the same.
                            String platform = System.getProperty("microedition.platform");
                            if (platform != null) {
                                ResponseListener.writer.writeString(platform);
                            } else {
                                ResponseListener.writer.writeString("null");
                            }
                            ResponseListener.writer.writeString("null");
                            ResponseListener.writer.writeString("null");
                            HttpWorker.getInstance().enqueue((byte) 44);
                            GameClientConfig.isFullScreen = true;
                            view.setState((byte) 7, (byte) 0);
                        } else {
                            sendQuit();
                            GameClientConfig.isMuted = true;
                        }
                    } else if (result == 2) {
                        // canvas is reset before the thread starts. Mode 2 makes paint show
                        // message over state 0 while it runs.
                        this.message = LocalizedStrings.lookupString((byte) 1, 1443);
                        this.mode = 2;
                        this.canvas.reset();
                        Thread relogin = new LoginThread(this);
                        relogin.start();
                    } else if (result == 3) {
                        this.canvas.connect(null, null, true);
                    }
                }
                return;
            case 1:
                // scrollHelp runs for every key, and its result is what allows key 48 to open url.
                // -6 starts retryLogin, and -7 returns to state 0.
                boolean dirty = view.scrollHelp(k, this.banner.getLineCount());
                if (k == -6) {
                    retryLogin();
                } else if (k == -7) {
                    view.setState((byte) 0, (byte) 1);
                } else if (k == 48 && dirty) {
                    TextUtil.openUrl(GameMIDlet.getInstance(), this.url);
                }
                return;
            case 2:
                if (this.mode >= 0 || GameClientConfig.isSoundOn) {
                    return;
                } else {
                    // -7 is handled before handleDataKey, so the back key never reaches the item
                    // actions.
                    if (k == -7) {
                        view.setState((byte) 0, (byte) 2);
                        return;
                    }
                    byte action = view.handleDataKey(k);
                    // A negative action means no item was hit. Action 2 toggles isTouchEnabled,
                    // which readServerList later checks, and it reacts to -5 only. Every other
                    // action needs -6 or -5.
                    if (action >= 0) {
                        if (action == 2) {
                            if (k == -5) {
                                GameClientConfig.isTouchEnabled = !GameClientConfig.isTouchEnabled;
                            }
                        } else if (k == -6 || k == -5) {
                            // Items 0 and 1 both open prompt -12 in state 8.
                            if (action == 0 || action == 1) {
                                view.setState((byte) 8, (byte) 2);
                                GameScreen.showPrompt(this, view, (byte) -12,
                                        LocalizedStrings.lookupString((byte) 1, 1444));
                            } else if (action == 5) {
                                // Both fields must be non-empty. They are copied into menuLabels
                                // before sendAuth because sendAuth writes menuLabels[0] and [1].
                                // If either is empty, isSoundOn blocks further keys here and the
                                // hint explains why.
                                String login = view.getItem(0).text;
                                String password = view.getItem(1).text;
                                if (!login.equals("") && !password.equals("")) {
                                    GameClientConfig.menuLabels[0] = login;
                                    GameClientConfig.menuLabels[1] = password;
                                    sendAuth();
                                    view.setState((byte) 7, (byte) 2);
                                } else {
                                    GameClientConfig.isSoundOn = true;
                                    this.hint = LocalizedStrings.lookupString((byte) 1, 1465);
                                }
                            } else if (action == 6) {
                                // view.pendingAction 1 is checked later in state 7. After the
                                // ping's reply, a closed mode 0 dialog opens the credential prompt
                                // instead of state 11. hasPending locks input until the -34 reply.
                                view.pendingAction = 1;
                                LoginView.hasPending = true;
                                sendPing();
                            } else if (action == 7) {
                                // Builds the ten menu entries and their help texts. The first one
                                // is wrapped to half the screen width minus 40; for example,
                                // screenCenterX 120 gives 80 pixels. scrollOffset starts at
                                // lastHit when the text has more lines than that, otherwise at the
                                // line count. A 9-line text gives 6, a 4-line text gives 4.
                                view.lastHit = 6;
                                view.lastHitIndex = 0;
                                this.menuItems = new String[] {
                                        LocalizedStrings.lookupString((byte) 1, 1530),
                                        LocalizedStrings.lookupString((byte) 1, 1531),
                                        LocalizedStrings.lookupString((byte) 1, 1532),
                                        LocalizedStrings.lookupString((byte) 1, 1533),
                                        LocalizedStrings.lookupString((byte) 1, 1534),
                                        LocalizedStrings.lookupString((byte) 1, 1535),
                                        LocalizedStrings.lookupString((byte) 1, 1536),
                                        LocalizedStrings.lookupString((byte) 1, 1537),
                                        LocalizedStrings.lookupString((byte) 1, 1538),
                                        LocalizedStrings.lookupString((byte) 1, 1528)
                                };
                                this.detailTexts = new String[] {
                                        LocalizedStrings.lookupString((byte) 1, 1518),
                                        LocalizedStrings.lookupString((byte) 1, 1519),
                                        LocalizedStrings.lookupString((byte) 1, 1520),
                                        LocalizedStrings.lookupString((byte) 1, 1521),
                                        LocalizedStrings.lookupString((byte) 1, 1522),
                                        LocalizedStrings.lookupString((byte) 1, 1523),
                                        LocalizedStrings.lookupString((byte) 1, 1524),
                                        LocalizedStrings.lookupString((byte) 1, 1525),
                                        LocalizedStrings.lookupString((byte) 1, 1526),
                                        LocalizedStrings.lookupString((byte) 1, 1527)
                                };
                                view.hints = TextUtil.wrapText(
                                        this.detailTexts[view.lastHitIndex],
                                        GameClientConfig.screenCenterX - 40);
                                if (view.hints.length > view.lastHit) {
                                    view.scrollOffset = view.lastHit;
                                } else {
                                    view.scrollOffset = view.hints.length;
                                }
                                view.setState((byte) 9, (byte) 2);
                            } else if (action == 8) {
                                // Prompt id -13 is the value state 7 later compares with
                                // view.selection to send an error dialog back to state 2.
                                view.setState((byte) 8, (byte) 2);
                                GameScreen.showPrompt(this, view, (byte) -13,
                                        LocalizedStrings.lookupString((byte) 1, 1497));
                            } else if (action == 9) {
                                // State 10 lists these two choices. Confirming one stores its
                                // index into screenMode.
                                this.choices = new String[] {
                                        LocalizedStrings.lookupString((byte) 1, 1511),
                                        LocalizedStrings.lookupString((byte) 1, 1512)
                                };
                                view.setState((byte) 10, (byte) 2);
                            } else if (action == 10) {
                                // Same wait pattern as result 2 in state 0, but it runs a
                                // RecoverThread.
                                this.message = LocalizedStrings.lookupString((byte) 1, 1443);
                                this.mode = 2;
                                this.canvas.reset();
                                Thread recover = new RecoverThread(this);
                                recover.start();
                            }
                        }
                    }
                }
                return;
            case 3:
                return;
            case 4:
                return;
            case 5:
                this.view.scrollPageKey(k);
                return;
            case 6:
                this.view.changePage(k);
                return;
            case 7:
                // The phase test matches paint's but also allows -9 and 11. In those two phases
                // this first branch handles the dialog, while paint draws it with
                // drawDialogByCode.
                if (mode >= 0) {
                    if ((view.phase == 8 && view.selection == -1)
                            || view.phase == 2
                            || view.phase == 0
                            || view.phase == -9
                            || view.phase == 11) {
                        // In a mode 3 choice, confirming opens pendingMessage and shuts the
                        // application down. -7 instead connects with the server lists already
                        // read.
                        if (this.mode == 3) {
                            if (k == -6 || k == -5) {
                                this.mode = -1;
                                TextUtil.openUrl(GameMIDlet.getInstance(), GameClientConfig.pendingMessage);
                                GameMIDlet.getInstance().shutdown();
                            } else if (k == -7) {
                                this.mode = -1;
                                this.canvas.connect(this.serverList, this.serverDetails, false);
                            }
                        } else if (this.mode == 0) {
                            // Only -6 or -5 close a mode 0 dialog. A pending URL wins over a
                            // server list. With neither, view.pendingAction picks the next step.
                            if (k == -6 || k == -5) {
                                this.mode = -1;
                                if (GameClientConfig.pendingMessage.equals("")) {
                                    if (this.serverList == null) {
                                        // view.pendingAction is 0 when coming from state 11 and 1
                                        // after the ping in state 2. So 0 goes back to the state
                                        // 11 panel, and 1 opens the credential prompt in state 8.
                                        if (view.pendingAction != 1) {
                                            view.setState((byte) 11, (byte) 7);
                                        } else {
                                            view.setState((byte) 8, view.state);
                                            GameScreen.showPrompt(this, view, (byte) -1,
                                                    LocalizedStrings.lookupString((byte) 1, 1483));
                                        }
                                    } else {
                                        // isMuted chooses the one-argument connect, as in the -43
                                        // success reply. isMuted is set on the quit paths in state
                                        // 0.
                                        if (GameClientConfig.isMuted) {
                                            this.mode = -1;
                                            this.canvas.connect(this.serverList);
                                        } else {
                                            this.mode = -1;
                                            this.canvas.connect(this.serverList, this.serverDetails, false);
                                        }
                                    }
                                } else {
                                    TextUtil.openUrl(GameMIDlet.getInstance(), GameClientConfig.pendingMessage);
                                    GameMIDlet.getInstance().shutdown();
                                }
                            }
                        } else if (this.mode == 1 && k == -7) {
                            this.mode = -1;
                            // Phase -9 is the login again of the title menu, where its refusal
                            // goes back to.
                            view.setState(view.phase == -9 ? 0 : view.phase, (byte) 1);
                        }
                    } else {
                        // Outside those phases, only -7 closes a mode 1 dialog. Where it returns
                        // depends on view.selection. The prompt ids opened from the state 9 menu
                        // (-2 through -11) lead back to state 9. For example, menu index 1 opens
                        // -9, so an error after it returns to state 9. -13 returns to state 2, and
                        // anything else to state 0.
                        if (k == -7 && this.mode == 1) {
                            this.mode = -1;
                            if (view.selection >= -11 && view.selection <= -2) {
                                view.setState((byte) 9, (byte) 7);
                            } else if (view.selection == -13) {
                                view.setState((byte) 2, (byte) 7);
                                view.needsRedraw = false;
                            } else {
                                view.setState((byte) 0, (byte) 7);
                            }
                        }
                    }
                }
                // This check sits outside the mode test, so it also applies with no dialog once
                // the wait bar is full.
                if (view.phase == -1
                        && (k == -6 || k == -5)
                        && UiRenderer.progressValue >= UiRenderer.progressMax) {
                    GameMIDlet.getInstance().shutdown();
                }
                return;
            case 9:
                // Scrolling only happens when the wrapped text has more than lastHit lines, and
                // scrollOffset stays between lastHit and the line count. With 9 lines and lastHit
                // 6 it moves between 6 and 9.
                if (k == -3) {
                    if (view.hints.length > view.lastHit && view.scrollOffset > view.lastHit) {
                        view.scrollOffset--;
                    }
                } else if (k == -4) {
                    if (view.hints.length > view.lastHit && view.scrollOffset < view.hints.length) {
                        view.scrollOffset++;
                    }
                } else if (k == -6 || k == -5) {
                    // Each menu index opens a prompt in state 8 with its own id, titled with the
                    // entry. The ids are not in index order: index 1 uses -9, 2 uses -10 and 9
                    // uses -11. Any change here must keep them inside the -11 to -2 range that
                    // state 7 sends back to state 9.
                    switch (view.lastHitIndex) {
                        case 0:
                            view.setState((byte) 8, view.state);
                            GameScreen.showPrompt(this, view, (byte) -2, menuItems[0]);
                            break;
                        case 1:
                            view.setState((byte) 8, view.state);
                            GameScreen.showPrompt(this, view, (byte) -9, menuItems[1]);
                            break;
                        case 2:
                            view.setState((byte) 8, view.state);
                            GameScreen.showPrompt(this, view, (byte) -10, menuItems[2]);
                            break;
                        case 3:
                            view.setState((byte) 8, view.state);
                            GameScreen.showPrompt(this, view, (byte) -3, menuItems[3]);
                            break;
                        case 4:
                            view.setState((byte) 8, view.state);
                            GameScreen.showPrompt(this, view, (byte) -4, menuItems[4]);
                            break;
                        case 5:
                            view.setState((byte) 8, view.state);
                            GameScreen.showPrompt(this, view, (byte) -5, menuItems[5]);
                            break;
                        case 6:
                            view.setState((byte) 8, view.state);
                            GameScreen.showPrompt(this, view, (byte) -6, menuItems[6]);
                            break;
                        case 7:
                            view.setState((byte) 8, view.state);
                            GameScreen.showPrompt(this, view, (byte) -7, menuItems[7]);
                            break;
                        case 8:
                            view.setState((byte) 8, view.state);
                            GameScreen.showPrompt(this, view, (byte) -8, menuItems[8]);
                            break;
                        case 9:
                            view.setState((byte) 8, view.state);
                            GameScreen.showPrompt(this, view, (byte) -11, menuItems[9]);
                            break;
                        default:
                            break;
                    }
                } else if (k == -7) {
                    view.setState((byte) 2, (byte) 0);
                    view.hints = null;
                    this.menuItems = null;
                    this.detailTexts = null;
                    view.lastHitIndex = 0;
                } else {
                    // Any other key moves the cursor inside the ten entries and rewraps that
                    // entry's help text. The starting scroll is chosen the same way as when the
                    // menu opens.
                    view.lastHitIndex = view.updateCursor(k, this.menuItems.length);
                    view.hints = TextUtil.wrapText(
                            this.detailTexts[view.lastHitIndex], GameClientConfig.screenCenterX - 40);
                    if (view.hints.length > view.lastHit) {
                        view.scrollOffset = view.lastHit;
                    } else {
                        view.scrollOffset = view.hints.length;
                    }
                }
                return;
            case 10:
                // While a dialog is up the cursor does not move, and selectedOption stays 0. So a
                // select in mode 3 only closes the dialog. In mode -1 it saves the cursor index as
                // screenMode and opens the mode 3 notice.
                byte selectedOption = 0;
                if (this.mode == -1) {
                    selectedOption = view.updateCursor(k, this.choices.length);
                }
                if (k == -6 || k == -5) {
                    if (selectedOption >= 0) {
                        if (this.mode == 3) {
                            this.mode = -1;
                        } else {
                            GameClientConfig.screenMode = selectedOption;
                            GameScreen.saveSettings();
                            this.message = LocalizedStrings.lookupString((byte) 1, 1514);
                            this.mode = 3;
                        }
                    }
                } else if (k == -7) {
                    // Back clears any dialog and returns to state 2. needsRedraw is cleared after
                    // setState.
                    this.mode = -1;
                    view.setState((byte) 2, (byte) 10);
                    view.needsRedraw = false;
                }
                return;
            case 11:
                // Direction keys move the panel focus first. On confirm, focus 0 sends the stored
                // credentials as a registration. Only focus 1 to 3 open the credential prompt;
                // other values do nothing.
                view.handleDirectionKey(k);
                if (k == -6 || k == -5) {
                    if (view.downKeyCode == 0) {
                        // The pair is also kept in savedCredentials, which a -43 success reply
                        // copies into menuLabels.
                        String login = credentials[0];
                        String password = credentials[1];
                        view.savedCredentials[0] = login;
                        view.savedCredentials[1] = password;
                        sendRegister(login, password, "", (byte) 0, "");
                        view.setState((byte) 7, view.state);
                        return;
                    }
                    if (view.downKeyCode == 4 || view.downKeyCode < 1 || view.downKeyCode > 3) {
                        return;
                    }
                    view.pendingAction = 0;
                    GameScreen.showPrompt(this, view, (byte) -1,
                            LocalizedStrings.lookupString((byte) 1, 1483));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns true when the value is one of blockedKeys. handlePointer passes view.state, so
     * states 0 and 7 skip the soft-button shortcut.
     */
    private boolean isBlocked(int k) {
        for (int i = 0; i < blockedKeys.length; i++) {
            if (k == blockedKeys[i]) {
                return true;
            }
        }
        return false;
    }

    // ==========================================================
    //  POINTER INPUT
    // ==========================================================

    public final void handlePointer(int px, int py) {
        // Works in two stages. First the soft buttons and regions A and B; if any gives a code,
        // handleKey gets it and nothing else runs. Otherwise the code is chosen from view.state
        // and forwarded at the end.
        if (LoginView.hasPending) {
            return;
        }
        pendingAction = -1000;
        // The consume calls run in order. A left button hit in a blocked state is consumed and
        // lost, and consumeRightButton is still called. If both regions report a hit, -6 wins
        // because region A is tested last.
        if (TouchInput.consumeLeftButton() && !isBlocked(view.state)) {
            pendingAction = -6;
        } else if (TouchInput.consumeRightButton() && !isBlocked(view.state)) {
            pendingAction = -7;
        } else {
            if (TouchInput.checkRegionB()) {
                pendingAction = -7;
            }
            if (TouchInput.checkRegionA()) {
                pendingAction = -6;
            }
        }
        int pushResult = pendingAction;
        if (pendingAction != -1000) {
            handleKey(pendingAction);
            return;
        }
        pendingAction = -1000;
        // pendingAction was reset above, so only a code set by one of these branches reaches
        // handleKey at the end.
        switch (view.state) {
            case 0:
                // In state 0 a release goes to the view first. A consumed select then becomes -5.
                view.handleTouchRelease();
                if (TouchInput.consumeSelect()) {
                    pendingAction = -5;
                }
                break;
            case 2:
                // The view handles the touch itself before the focus check below turns it into a
                // select.
                view.forwardInput(px, py);
                view.handleTouch(px, py);
                // Any focused field counts as a select tap; on item 2 its -5 toggles the tick in
                // handleKey, as the select key does.
                if (GameScene.focusState != -1) {
                    pendingAction = -5;
                }
                break;
            case 5:
                // The side panels become -1 and -2, which scrollPageKey receives through
                // handleKey.
                if (TouchInput.isLeftPanelHit()) {
                    pendingAction = -1;
                } else if (TouchInput.isRightPanelHit()) {
                    pendingAction = -2;
                }
                break;
            case 7:
                // Zone 1 on a mode 0 dialog calls handleKey(-6) directly. That call sets mode to
                // -1, so the block below is skipped and no second -6 is sent. State 7 is blocked
                // in the first stage, so the soft buttons are read here instead.
                if (mode >= 0
                        && ((view.phase == 8 && view.selection == -1)
                                || view.phase == 2
                                || view.phase == 0)
                        && this.mode == 0 && TouchInput.isZoneHovered(1)) {
                    handleKey(-6);
                }
                if (this.mode >= 0) {
                    if ((view.phase == 8 && view.selection == -1)
                            || view.phase == 2
                            || view.phase == 0) {
                        if (this.mode == 0) {
                            if (TouchInput.isZoneHovered(1) || TouchInput.checkRegionA()
                                    || TouchInput.checkRegionB() || TouchInput.consumeLeftButton()
                                    || TouchInput.consumeRightButton()) {
                                handleKey(-6);
                            }
                        } else if (this.mode == 3) {
                            // A mode 3 choice maps region A and the left button to -6, and region
                            // B and the right button to -7.
                            if (TouchInput.checkRegionA() || TouchInput.consumeLeftButton()) {
                                handleKey(-6);
                            } else if (TouchInput.checkRegionB() || TouchInput.consumeRightButton()) {
                                handleKey(-7);
                            }
                        } else if (this.mode == 1) {
                            // A mode 1 error closes on any region or button, always as -7.
                            if (TouchInput.checkRegionA() || TouchInput.checkRegionB()
                                    || TouchInput.consumeLeftButton() || TouchInput.consumeRightButton()) {
                                handleKey(-7);
                            }
                        }
                    } else {
                        if (TouchInput.checkRegionA() || TouchInput.checkRegionB()
                                || TouchInput.consumeLeftButton() || TouchInput.consumeRightButton()) {
                            handleKey(-7);
                        }
                    }
                }
                // While waiting, any touch becomes -6. handleKey acts on it only once the progress
                // bar is full.
                if (view.phase == -1) {
                    if (TouchInput.checkRegionA() || TouchInput.checkRegionB()
                            || TouchInput.consumeLeftButton() || TouchInput.consumeRightButton()) {
                        handleKey(-6);
                    }
                }
                break;
            case 9:
                // Builds one hit box per menu entry, stacked one small-font line apart. For
                // example, listX 20, listY 50 and font height 14 give a left edge of 25 and a
                // right edge of 125. Entry 2 then covers 88 to 102.
                if (TouchInput.isLeftPanelHit()) {
                    pendingAction = -1;
                } else if (TouchInput.isRightPanelHit()) {
                    pendingAction = -2;
                } else {
                    int textAreaLeft = view.listY + 10;
                    int textAreaTop = view.listX + 5;
                    int textAreaRight = textAreaTop + 100;
                    int itemHeight = GameClientConfig.smallFontHeight;
                    int[][] itemRects = new int[this.menuItems.length][4];
                    for (int ri = 0; ri < itemRects.length; ri++) {
                        itemRects[ri][0] = textAreaTop;
                        itemRects[ri][1] = textAreaLeft + itemHeight * ri;
                        itemRects[ri][2] = textAreaRight;
                        itemRects[ri][3] = textAreaLeft + itemHeight * (ri + 1);
                    }
                    view.handleHitAreas(itemRects);
                    // hoverIndex -5 reports a confirmed entry. It is reset to -1 so the same tap
                    // is not turned into a select again.
                    if (GameClientConfig.hoverIndex == -5) {
                        pendingAction = -5;
                        GameClientConfig.hoverIndex = -1;
                    }
                    // The cursor may have moved, so the help text is rewrapped and its starting
                    // scroll reset as on a key move.
                    view.hints = TextUtil.wrapText(
                            this.detailTexts[view.lastHitIndex], GameClientConfig.screenCenterX - 40);
                    if (view.hints.length > view.lastHit) {
                        view.scrollOffset = view.lastHit;
                    } else {
                        view.scrollOffset = view.hints.length;
                    }
                }
                break;
            case 10:
                // If both regions report a hit, -7 wins because region B is tested last.
                if (TouchInput.checkRegionA()) {
                    pendingAction = -5;
                }
                if (TouchInput.checkRegionB()) {
                    pendingAction = -7;
                }
                if (this.mode == -1) {
                    view.handleSelection();
                }
                // A confirmed row opens the mode 3 notice here directly, without passing through
                // handleKey.
                if (GameClientConfig.hoverIndex == -5) {
                    GameClientConfig.hoverIndex = -1;
                    this.mode = 3;
                    this.message = LocalizedStrings.lookupString((byte) 1, 1514);
                }
                break;
            case 11:
                // Same choice as the key path in state 11, but driven by the focus the touch left
                // in downKeyCode. Region B still maps to -7.
                view.handlePointer(px, py);
                if (view.downKeyCode == 0) {
                    String loginVal = credentials[0];
                    String passVal = credentials[1];
                    view.savedCredentials[0] = loginVal;
                    view.savedCredentials[1] = passVal;
                    sendRegister(loginVal, passVal, "", (byte) 0, "");
                    view.setState((byte) 7, view.state);
                } else if (view.downKeyCode != 4 && view.downKeyCode >= 1 && view.downKeyCode <= 3) {
                    view.pendingAction = 0;
                    GameScreen.showPrompt(this, view, (byte) -1,
                            LocalizedStrings.lookupString((byte) 1, 1483));
                }
                if (TouchInput.checkRegionB()) {
                    pendingAction = -7;
                }
                break;
            default:
                break;
        }
        if (pendingAction != -1000) {
            handleKey(pendingAction);
        }
    }

    // ==========================================================
    //  NETWORK RESPONSE HANDLING
    // ==========================================================

    public final void onResponse(byte[] data) {
        // The whole reply is loaded into the shared reader, and its first byte selects the case.
        // Each case reads fields in a fixed order, so every read must match what the server sent.
        // Unknown types are ignored.
        ResponseListener.reader.load(data);
        byte msgType = ResponseListener.reader.readByte();
        switch (msgType) {
            case -50: {
                title = ResponseListener.reader.readString();
                String descr = ResponseListener.reader.readString();
                // descr must not be empty, because charAt(0) throws on an empty string. A leading
                // space clears isTextEntry and keeps the current state. Anything else opens state
                // 1.
                char firstChar = descr.charAt(0);
                if (firstChar == ' ') {
                    GameClientConfig.isTextEntry = false;
                } else {
                    GameClientConfig.isTextEntry = true;
                    view.setState((byte) 1, view.state);
                }
                // State 1 draws and scrolls this text, as it does the -32 description.
                banner = new WrappedText(descr, 0xFFFFFF, (short) (GameClientConfig.screenWidth - 12));
                url = new StringBuffer("http://").append(ResponseListener.reader.readString()).toString();
                GameClientConfig.selectedIndex = ResponseListener.reader.readByte();
                LoginView.hasPending = false;
                LoginView.hasPending = false;
                // With flag 1, the login and password are stored and state 11 is set directly.
                // setLabels then shows them. Otherwise one string is consumed and both slots are
                // emptied.
                byte hasCredentials = ResponseListener.reader.readByte();
                if (hasCredentials == 1) {
                    credentials[0] = ResponseListener.reader.readString();
                    credentials[1] = ResponseListener.reader.readString();
                    view.state = 11;
                    view.setLabels(credentials);
                } else {
                    ResponseListener.reader.readString();
                    credentials[0] = "";
                    credentials[1] = "";
                }
                break;
            }
            case -44: {
                byte boxSub = ResponseListener.reader.readByte();
                // The pending URL and both lists are cleared first, so values from an earlier
                // reply cannot reach the dialogs.
                GameClientConfig.pendingMessage = "";
                serverList = null;
                serverDetails = null;
                // Sub-type 0 is a mode 1 error that also clears isFullScreen. Types 2 and 1 read
                // the same connection fields, but 2 first reads a choice text and URL and shows
                // them in mode 3. Type 1 connects at once. Type 3 is a mode 0 dialog with a URL.
                if (boxSub == 0) {
                    GameClientConfig.isFullScreen = false;
                    message = ResponseListener.reader.readString();
                    mode = 1;
                } else if (boxSub == 2) {
                    message = ResponseListener.reader.readString();
                    mode = 3;
                    GameClientConfig.pendingMessage = ResponseListener.reader.readString();
                    ResponseListener.reader.skip();
                    GameClientConfig.menuLabels[2] = Integer.toString(ResponseListener.reader.readInt());
                    GameClientConfig.pageStep = ResponseListener.reader.readByte();
                    MessageSender.address = new StringBuffer("socket://").append(ResponseListener.reader.readString()).toString();
                    GameClientConfig.lastSelection = ResponseListener.reader.readInt();
                    GameClientConfig.defaultValues[0] = Integer.toString(GameClientConfig.lastSelection);
                } else if (boxSub == 1) {
                    ResponseListener.reader.skip();
                    GameClientConfig.menuLabels[2] = Integer.toString(ResponseListener.reader.readInt());
                    GameClientConfig.pageStep = ResponseListener.reader.readByte();
                    MessageSender.address = new StringBuffer("socket://").append(ResponseListener.reader.readString()).toString();
                    GameClientConfig.lastSelection = ResponseListener.reader.readInt();
                    GameClientConfig.defaultValues[0] = Integer.toString(GameClientConfig.lastSelection);
                    canvas.connect(null, null, false);
                } else if (boxSub == 3) {
                    message = ResponseListener.reader.readString();
                    mode = 0;
                    GameClientConfig.pendingMessage = ResponseListener.reader.readString();
                }
                break;
            }
            case -43: {
                byte result = ResponseListener.reader.readByte();
                GameClientConfig.pendingMessage = "";
                serverList = null;
                serverDetails = null;
                // Result 1 counts successes in currentPage, capped at 127: 0 becomes 1, and 127
                // stays 127. It also stores the account name, which sendRegister writes next time
                // whenever currentPage is not 0. Then it connects straight away.
                if (result == 1) {
                    if (++GameClientConfig.currentPage > 127) {
                        GameClientConfig.currentPage = 127;
                    }
                    GameClientConfig.chatInput = this.account;
                    // The login pair is copied before readServerList because readServerList saves
                    // settings, and it must save these values.
                    GameClientConfig.menuLabels[0] = view.savedCredentials[0];
                    GameClientConfig.menuLabels[1] = view.savedCredentials[1];
                    readServerList();
                    if (GameClientConfig.isMuted) {
                        canvas.connect(this.serverList);
                    } else {
                        canvas.connect(this.serverList, this.serverDetails, false);
                    }
                    break;
                }
                // Every other result carries a message. Result 2 adds a URL and a server list for
                // the mode 3 choice. Result 3 adds a URL. Result 4 puts its string into
                // credentials[0]. Result 0 only shows the message.
                message = ResponseListener.reader.readString();
                if (result == 2) {
                    GameClientConfig.pendingMessage = ResponseListener.reader.readString();
                    readServerList();
                    mode = 3;
                } else if (result == 3) {
                    GameClientConfig.pendingMessage = ResponseListener.reader.readString();
                    mode = 0;
                } else if (result == 4) {
                    statusCode = ResponseListener.reader.readString();
                    credentials[0] = statusCode;
                    mode = 0;
                } else if (result == 0) {
                    mode = 0;
                }
                break;
            }
            case -42: {
                byte question = ResponseListener.reader.readByte();
                GameClientConfig.pendingMessage = "";
                serverList = null;
                serverDetails = null;
                // Question 1 reads the server list and connects at the end. The others read a
                // message, and 2 and 3 also read a URL, as in the -43 reply.
                if (question == 1) {
                    readServerList();
                } else {
                    message = ResponseListener.reader.readString();
                    if (question == 2) {
                        GameClientConfig.pendingMessage = ResponseListener.reader.readString();
                        readServerList();
                        mode = 3;
                    } else if (question == 3) {
                        GameClientConfig.pendingMessage = ResponseListener.reader.readString();
                        mode = 0;
                    } else if (question == 0) {
                        mode = 1;
                    }
                }
                // Unless isAutoLogin is set, a type 23 request is queued whatever the question
                // was. Its reply stores userName. The request is enqueued before connect runs for
                // question 1.
                if (!GameClientConfig.isAutoLogin) {
                    ResponseListener.writer.reset();
                    ResponseListener.writer.writeBoolean(true);
                    String platform = System.getProperty("microedition.platform");
                    if (platform != null) {
                        ResponseListener.writer.writeString(platform);
                    } else {
                        ResponseListener.writer.writeString("null");
                    }
                    ResponseListener.writer.writeByte((byte) 31);
                    String verStr = GameClientConfig.getVersion();
                    // The version must have at least two characters, or substring throws. The last
                    // two are replaced by 12041917, then "#" and the login are added. For example,
                    // "1.2.05" and "bob" give "1.2.12041917#bob".
                    String verBase = verStr.substring(0, verStr.length() - 2);
                    String versionString = new StringBuffer(String.valueOf(verBase)).append(12041917).toString();
                    ResponseListener.writer.writeString(new StringBuffer(String.valueOf(versionString)).append("#").append(GameClientConfig.menuLabels[0]).toString());
                    ResponseListener.writer.writeString(GameClientConfig.userName);
                    HttpWorker.getInstance().enqueue((byte) 23);
                }
                if (question == 1) {
                    canvas.connect(this.serverList, this.serverDetails, false);
                }
                break;
            }
            case -34: {
                // This is the reply to the ping. It unlocks input. If the -32 text started with a
                // space, login is retried at once; otherwise state 1 waits for -6.
                GameClientConfig.selectedIndex = ResponseListener.reader.readByte();
                LoginView.hasPending = false;
                if (!GameClientConfig.isTextEntry) {
                    retryLogin();
                }
                break;
            }
            case -33: {
                message = ResponseListener.reader.readString();
                mode = 1;
                break;
            }
            case -32: {
                // Same text parsing as -50, but with no index or credential fields. It ends with a
                // ping, whose -34 reply continues the flow.
                title = ResponseListener.reader.readString();
                String descr = ResponseListener.reader.readString();
                char firstChar = descr.charAt(0);
                if (firstChar == ' ') {
                    GameClientConfig.isTextEntry = false;
                } else {
                    GameClientConfig.isTextEntry = true;
                    view.setState((byte) 1, view.state);
                }
                banner = new WrappedText(descr, 0xFFFFFF, (short) (GameClientConfig.screenWidth - 12));
                url = new StringBuffer("http://").append(ResponseListener.reader.readString()).toString();
                sendPing();
                break;
            }
            case -31:
                // These codes each discard one leading byte and show the following text as a mode
                // 1 error. -21 and -20 have no leading byte.
                ResponseListener.reader.readByte();
                message = ResponseListener.reader.readString();
                mode = 1;
                break;
            case -30:
                ResponseListener.reader.readByte();
                message = ResponseListener.reader.readString();
                mode = 1;
                break;
            case -29:
                ResponseListener.reader.readByte();
                message = ResponseListener.reader.readString();
                mode = 1;
                break;
            case -28:
                ResponseListener.reader.readByte();
                message = ResponseListener.reader.readString();
                mode = 1;
                break;
            case -27:
                ResponseListener.reader.readByte();
                message = ResponseListener.reader.readString();
                mode = 1;
                break;
            case -26:
                ResponseListener.reader.readByte();
                message = ResponseListener.reader.readString();
                mode = 1;
                break;
            case -21:
                message = ResponseListener.reader.readString();
                mode = 1;
                break;
            case -20:
                message = ResponseListener.reader.readString();
                mode = 1;
                break;
            case -14:
                ResponseListener.reader.readByte();
                message = ResponseListener.reader.readString();
                mode = 1;
                break;
            case -13: {
                // Reply to request 13 from retryLogin. It unlocks input and, when credentials are
                // sent, opens the prompt already filled with them.
                LoginView.hasPending = false;
                byte hasCredentials = ResponseListener.reader.readByte();
                if (hasCredentials == 1) {
                    credentials[0] = ResponseListener.reader.readString();
                    credentials[1] = ResponseListener.reader.readString();
                    view.setState((byte) 8, view.state);
                    GameScreen.showPrompt(this, view, (byte) -1, LocalizedStrings.lookupString((byte) 1, 1483));
                } else {
                    ResponseListener.reader.readString();
                    credentials[0] = "";
                    credentials[1] = "";
                }
                break;
            }
            case -8: {
                byte dataSub = ResponseListener.reader.readByte();
                GameClientConfig.pendingMessage = "";
                serverList = null;
                serverDetails = null;
                // Sub-type 1 only sets the connection data and shows no dialog. pageStep keeps the
                // low byte of the int, so 300 becomes 44. Types 2 and 3 work as in -43, and any
                // other value is a mode 1 error.
                if (dataSub == 1) {
                    GameClientConfig.pageStep = (byte) ResponseListener.reader.readInt();
                    MessageSender.address = new StringBuffer("socket://").append(ResponseListener.reader.readString()).toString();
                } else {
                    message = ResponseListener.reader.readString();
                    if (dataSub == 2) {
                        GameClientConfig.pendingMessage = ResponseListener.reader.readString();
                        mode = 3;
                        readServerList();
                    } else if (dataSub == 3) {
                        GameClientConfig.pendingMessage = ResponseListener.reader.readString();
                        mode = 0;
                    } else {
                        mode = 1;
                    }
                }
                break;
            }
            case 23:
                // The stored userName is written by later requests and decides the retryLogin
                // branch.
                GameClientConfig.userName = ResponseListener.reader.readString();
                break;
            default:
                break;
        }
    }

    /**
     * Skips one field, stores the next int as menuLabels[2] and saves settings before parsing the
     * list. Both arrays are replaced even when no entry can be read.
     */
    private void readServerList() {
        ResponseListener.reader.skip();
        GameClientConfig.menuLabels[2] = String.valueOf(ResponseListener.reader.readInt());
        if (GameClientConfig.isTouchEnabled) {
            GameScreen.saveSettings();
        } else {
            // When touch is disabled, the two labels are emptied while GameScreen.saveSettings() runs and then
            // put back. After the call they hold the same login and password as before it.
            String saveLogin = GameClientConfig.menuLabels[0];
            String savePass = GameClientConfig.menuLabels[1];
            GameClientConfig.menuLabels[0] = "";
            GameClientConfig.menuLabels[1] = "";
            GameScreen.saveSettings();
            GameClientConfig.menuLabels[0] = saveLogin;
            GameClientConfig.menuLabels[1] = savePass;
        }
        // serverType indexes these five names. A value outside 0 to 4 throws, and the catch below
        // ends the list at that entry.
        String[] typeNames = new String[] {
                LocalizedStrings.lookupString((byte) 1, 1429),
                LocalizedStrings.lookupString((byte) 1, 1430),
                LocalizedStrings.lookupString((byte) 1, 1431),
                LocalizedStrings.lookupString((byte) 1, 1432),
                LocalizedStrings.lookupString((byte) 1, 1433)
        };
        // A zero or negative count reads no entries and leaves both arrays empty.
        int serverCount = ResponseListener.reader.readInt();
        Vector rows = new Vector();
        Vector detailRows = new Vector();
        try {
            // Each entry is id, name, host, type byte, player byte and extra text. A failure on
            // entry 2 of 3 keeps only entry 1.
            for (int i = 0; i < serverCount; i++) {
                int id = ResponseListener.reader.readInt();
                String name = ResponseListener.reader.readString();
                String host = ResponseListener.reader.readString();
                byte serverType = ResponseListener.reader.readByte();
                byte players = ResponseListener.reader.readByte();
                String extra = ResponseListener.reader.readString();
                String[] row = new String[6];
                String[] detailRow = new String[3];
                row[0] = String.valueOf(id);
                row[1] = name;
                row[2] = host;
                row[3] = typeNames[serverType];
                row[4] = String.valueOf(players);
                row[5] = extra;
                detailRow[0] = name;
                detailRow[1] = String.valueOf(players);
                detailRow[2] = typeNames[serverType];
                // The two rows are added together after all reads succeed, so both vectors always
                // have the same size.
                rows.addElement(row);
                detailRows.addElement(detailRow);
            }
        } catch (Exception ex) {
            // keep the entries read so far
        }
        this.serverList = new String[rows.size()][];
        this.serverDetails = new String[detailRows.size()][];
        for (int i = 0; i < this.serverList.length; i++) {
            this.serverList[i] = (String[]) rows.elementAt(i);
            this.serverDetails[i] = (String[]) detailRows.elementAt(i);
        }
    }

    // ==========================================================
    //  MESSAGE SENDING HELPERS
    // ==========================================================

    private static void sendAuth() {
        // Layout: screenMode, four fixed bytes, resource version, login, password, userName,
        // isMemoryLow, platform, then two "null" strings. It is enqueued as 42.
        ResponseListener.writer.reset();
        ResponseListener.writer.writeInt(GameClientConfig.screenMode);
        ResponseListener.writer.writeByte((byte) 1);
        ResponseListener.writer.writeByte((byte) 6);
        ResponseListener.writer.writeByte((byte) 2);
        ResponseListener.writer.writeByte((byte) 31);
        ResponseListener.writer.writeString(GameClientConfig.resourceVersion);
        ResponseListener.writer.writeString(GameClientConfig.menuLabels[0]);
        ResponseListener.writer.writeString(GameClientConfig.menuLabels[1]);
        ResponseListener.writer.writeString(GameClientConfig.userName);
        ResponseListener.writer.writeBoolean(GameClientConfig.isMemoryLow);
        String platform = System.getProperty("microedition.platform");
        if (platform != null) {
            ResponseListener.writer.writeString(platform);
        } else {
            ResponseListener.writer.writeString("null");
        }
        ResponseListener.writer.writeString("null");
        ResponseListener.writer.writeString("null");
        HttpWorker.getInstance().enqueue((byte) 42);
    }

    /**
     * Unlike sendAuth, isMemoryLow follows the fixed bytes, and the chatInput string is only
     * written when currentPage is not 0. So the number of fields varies. The name is kept in
     * account for the -43 success reply.
     */
    private void sendRegister(String name, String password, String realName, byte certType, String idNumber) {
        ResponseListener.writer.reset();
        ResponseListener.writer.writeInt(GameClientConfig.screenMode);
        ResponseListener.writer.writeByte((byte) 1);
        ResponseListener.writer.writeByte((byte) 6);
        ResponseListener.writer.writeByte((byte) 2);
        ResponseListener.writer.writeByte((byte) 31);
        ResponseListener.writer.writeBoolean(GameClientConfig.isMemoryLow);
        ResponseListener.writer.writeInt(GameClientConfig.currentPage);
        if (GameClientConfig.currentPage != 0) {
            ResponseListener.writer.writeString(GameClientConfig.chatInput);
        }
        ResponseListener.writer.writeString(GameClientConfig.resourceVersion);
        this.account = name;
        ResponseListener.writer.writeString(name);
        ResponseListener.writer.writeString(password);
        ResponseListener.writer.writeString(GameClientConfig.userName);
        ResponseListener.writer.writeString(realName);
        ResponseListener.writer.writeByte(certType);
        ResponseListener.writer.writeString(idNumber);
        String platform = System.getProperty("microedition.platform");
        if (platform != null) {
            ResponseListener.writer.writeString(platform);
        } else {
            ResponseListener.writer.writeString("null");
        }
        ResponseListener.writer.writeString("null");
        ResponseListener.writer.writeString("null");
        HttpWorker.getInstance().enqueue((byte) 43);
    }

    /**
     * advanced (the advanced password, else the login password) is the only difference between
     * sendFlagged (true) and sendFallback (false).
     */
    private static void sendRequest(String name, String oldPassword, String newPassword, boolean advanced) {
        // Four fields, enqueued as 14. Callers then enter state 7 to wait for the reply.
        ResponseListener.writer.reset();
        ResponseListener.writer.writeBoolean(advanced);
        ResponseListener.writer.writeString(name);
        ResponseListener.writer.writeString(oldPassword);
        ResponseListener.writer.writeString(newPassword);
        HttpWorker.getInstance().enqueue((byte) 14);
    }

    private static void sendQuit() {
        // Locks input with an empty body.
        LoginView.hasPending = true;
        ResponseListener.writer.reset();
        HttpWorker.getInstance().enqueue((byte) 50);
    }

    private static void sendPing() {
        // Empty body, enqueued as 34, and hasPending is left unchanged. The -34 reply clears it
        // anyway.
        ResponseListener.writer.reset();
        HttpWorker.getInstance().enqueue((byte) 34);
    }

    private void retryLogin() {
        // A stored login of two or more characters opens the prompt with both slots emptied; "ab"
        // does, "a" does not. Without a userName, request 13 is sent and input locked until -13
        // arrives. Otherwise userName fills both slots.
        if (GameClientConfig.menuLabels[0].length() > 1) {
            credentials[0] = "";
            credentials[1] = "";
            view.setState((byte) 8, view.state);
            GameScreen.showPrompt(this, view, (byte) -1, LocalizedStrings.lookupString((byte) 1, 1483));
        } else if (GameClientConfig.userName.equals("")) {
            LoginView.hasPending = true;
            ResponseListener.writer.reset();
            HttpWorker.getInstance().enqueue((byte) 13);
        } else {
            credentials[0] = GameClientConfig.userName;
            credentials[1] = GameClientConfig.userName;
            view.setState((byte) 8, view.state);
            GameScreen.showPrompt(this, view, (byte) -1, LocalizedStrings.lookupString((byte) 1, 1483));
        }
    }

    // ==========================================================
    //  AccountManager INTERFACE
    // ==========================================================

    public final byte[] nextRequest() {
        // Returns whatever the most recent send method wrote. Every sender resets the writer
        // first, so a new send replaces the previous body.
        return ResponseListener.writer.toBytes();
    }

    public final void cancel() {
        // Phase -9 marks this as a repeat login. It is set before sendAuth, so the reply dialog
        // sees it.
        view.setState((byte) 7, (byte) -9);
        sendAuth();
    }

    public final void refresh() {
        // The first call sets isActive and counts connectionType down, returning to state 0; 2
        // becomes 1. At 0 it is set to 98 and a RetryThread starts while state 7 phase -1 shows
        // the wait panel. The count is then saved. Later calls just return to state 0.
        view.rememberedLogin = true;
        if (!LoginView.isActive) {
            LoginView.isActive = true;
            if (GameClientConfig.connectionType != 0) {
                GameClientConfig.connectionType--;
                view.setState((byte) 0, view.state);
            } else {
                GameClientConfig.connectionType = 98;
                view.setState((byte) 7, (byte) -1);
                Thread retry = new RetryThread(this);
                retry.start();
            }
            GameScreen.saveSettings();
        } else {
            view.setState((byte) 0, view.state);
        }
    }

    public final void leave() {
        canvas.clear();
    }

    public final void sendRecord(String name, String password, String realName, byte certType, String idNumber) {
        // The pair is saved before sending, so a -43 success reply can copy it into menuLabels.
        view.savedCredentials[0] = name;
        view.savedCredentials[1] = password;
        sendRegister(name, password, realName, certType, idNumber);
        view.setState((byte) 7, view.state);
    }

    public final void sendAction(String userName, byte need) {
        // Like the senders below, it resets the writer, writes the arguments in order, enqueues
        // its own id and enters state 7 with the current state as phase. A mode 1 error then
        // returns through view.selection.
        ResponseListener.writer.reset();
        ResponseListener.writer.writeString(userName);
        ResponseListener.writer.writeByte(need);
        HttpWorker.getInstance().enqueue((byte) 26);
        view.setState((byte) 7, view.state);
    }

    public final void sendMessage(String login, String pass, String locale) {
        ResponseListener.writer.reset();
        ResponseListener.writer.writeString(login);
        ResponseListener.writer.writeString(pass);
        ResponseListener.writer.writeString(locale);
        HttpWorker.getInstance().enqueue((byte) 27);
        view.setState((byte) 7, view.state);
    }

    public final void sendItem(String input, String count) {
        ResponseListener.writer.reset();
        ResponseListener.writer.writeString(input);
        ResponseListener.writer.writeString(count);
        HttpWorker.getInstance().enqueue((byte) 28);
        view.setState((byte) 7, view.state);
    }

    public final void sendEntry(String mailbox, String query, String user) {
        ResponseListener.writer.reset();
        ResponseListener.writer.writeString(mailbox);
        ResponseListener.writer.writeString(query);
        ResponseListener.writer.writeString(user);
        HttpWorker.getInstance().enqueue((byte) 29);
        view.setState((byte) 7, view.state);
    }

    public final void sendValue(String tradeId, String locale) {
        ResponseListener.writer.reset();
        ResponseListener.writer.writeString(tradeId);
        ResponseListener.writer.writeString(locale);
        HttpWorker.getInstance().enqueue((byte) 30);
        view.setState((byte) 7, view.state);
    }

    public final void sendDetailed(String itemId, String amount, String label, String r3, byte label2, String label3) {
        ResponseListener.writer.reset();
        ResponseListener.writer.writeString(itemId);
        ResponseListener.writer.writeString(amount);
        ResponseListener.writer.writeString(label);
        ResponseListener.writer.writeString(r3);
        ResponseListener.writer.writeByte(label2);
        ResponseListener.writer.writeString(label3);
        HttpWorker.getInstance().enqueue((byte) 31);
        view.setState((byte) 7, view.state);
    }

    /**
     * This sender and sendSearch and sendUpdate open with the same four fixed bytes as sendAuth,
     * but without the screenMode int.
     */
    public final void sendLookup(String cardId, String messageText) {
        ResponseListener.writer.reset();
        ResponseListener.writer.writeByte((byte) 1);
        ResponseListener.writer.writeByte((byte) 6);
        ResponseListener.writer.writeByte((byte) 2);
        ResponseListener.writer.writeByte((byte) 31);
        ResponseListener.writer.writeString(cardId);
        ResponseListener.writer.writeString(messageText);
        HttpWorker.getInstance().enqueue((byte) 21);
        view.setState((byte) 7, view.state);
    }

    public final void sendSearch(String name, String password, String advancedPassword) {
        ResponseListener.writer.reset();
        ResponseListener.writer.writeByte((byte) 1);
        ResponseListener.writer.writeByte((byte) 6);
        ResponseListener.writer.writeByte((byte) 2);
        ResponseListener.writer.writeByte((byte) 31);
        ResponseListener.writer.writeString(name);
        ResponseListener.writer.writeString(password);
        ResponseListener.writer.writeString(advancedPassword);
        HttpWorker.getInstance().enqueue((byte) 20);
        view.setState((byte) 7, view.state);
    }

    /**
     * Always passes true to sendRequest, so the advanced password is changed.
     */
    public final void sendFlagged(String name, String oldPassword, String newPassword, boolean flag) {
        sendRequest(name, oldPassword, newPassword, true);
        view.setState((byte) 7, view.state);
    }

    public final void sendUpdate(String amount, String label) {
        ResponseListener.writer.reset();
        ResponseListener.writer.writeByte((byte) 1);
        ResponseListener.writer.writeByte((byte) 6);
        ResponseListener.writer.writeByte((byte) 2);
        ResponseListener.writer.writeByte((byte) 31);
        ResponseListener.writer.writeString(amount);
        ResponseListener.writer.writeString(label);
        HttpWorker.getInstance().enqueue((byte) 33);
        view.setState((byte) 7, view.state);
    }

    public final void setCredentials(String loginName, String pass) {
        // Stores the pair and returns to the state kept in view.phase. It passes 8, the state
        // prompts run in, as the new phase.
        view.rememberedLogin = false;
        view.savedCredentials[0] = loginName;
        view.savedCredentials[1] = pass;
        view.setState(view.phase, (byte) 8);
    }

    public final void sendFallback(String name, String oldPassword, String newPassword, boolean flag) {
        sendRequest(name, oldPassword, newPassword, false);
        view.setState((byte) 7, view.state);
    }

    public final String[] getCredentials() {
        // Returns the screen's own array, so a caller's writes change what replies and state 11
        // later use.
        return credentials;
    }

    public final boolean isPending() {
        return this.pending;
    }

    static void setHint(GameScreen3 screen, String hint) {
        screen.hint = hint;
    }

    static void resetMode(GameScreen3 screen, byte value) {
        // Setting -1 hides any dialog and lets the hint banner show again.
        screen.mode = -1;
    }

    static void markPending(GameScreen3 screen, boolean value) {
        // Sets the flag read by isPending. paint clears it again after a timeout.
        screen.pending = value;
    }

}
