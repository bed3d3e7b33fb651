/*
 * Runs a guild screen for the client: it keeps the guild's details, a paged member or recruit
 * list, a grid of learnable or researchable entries and a guild-creation form, and turns key and
 * touch input into server requests. Input goes through the integer state machine in handleKeyPress
 * and handleTouchInput, which opens option menus, checks lockTable against game.player.classIndex
 * and calls the send methods. Each request calls enterState(MODE_SEND), resets the shared
 * game.writer, writes its fields and sends an opcode. Each matching handle method calls
 * enterState(MODE_RECV) and reads game.reader fields in a fixed order, then refreshes the items
 * rows, entries or guild fields that the draw methods paint.
 */
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class TownScreen {
    // Per page (main, item, manage menu), per class index: 1 marks a locked option
    private int[][][] lockTable;

    /**
     * Owning game state; supplies the player, the shared writer and reader, the connection,
     * toasts, dialogs and the popup info list (listMode, listItems, listColors).
     */
    private GameState game;
    /**
     * Cached from game.displayable at construction; holds the list panel, option menu, dialog
     * state and slot geometry this class drives.
     */
    private GameScreen2 screen;

    /**
     * Node layout for the learn or research grid, set by setPageData; both grid draw methods skip
     * drawing while it or entryMap is null.
     */
    private GameData chapter;
    /**
     * Guild fields below are filled by handleGuildInfo and partly by handleStatusResponse, then
     * shown by buildInfoRows and drawSubPanel.
     */
    public String guildName;
    public String guildCode;
    /**
     * Guild level; it also sets the grid cap in drawSubPanel and is compared with the required
     * level derived from a node's weight.
     */
    public int rank;
    public int guildFund;
    public short memberCount;
    public int maintainFund;
    /**
     * Notice text from handleGuildInfo; drawListPage wraps it into lines, and sendBoardMessage
     * sends it back with the guild id.
     */
    public String text;

    /**
     * Static, so every instance shares it; while focus is in the creation form's hint lines it is
     * the highlighted hint line, otherwise -1.
     */
    private static byte focusIndex = -1; // -1 means none focused

    /**
     * Each element is a String[13] row built by handleListResponse: 0 id, 1 name, 2 level, 3 type,
     * 4 category, 5 icon, 6 office or cost, 7 count or base price, 8 class level, 9 duration text,
     * 10 team flag, 11 price.
     */
    public Vector items;
    /**
     * Zero-based page sent by requestList; changePage keeps it within 0..lastMemberPage.
     */
    private int memberPage;
    /**
     * Highest page index reported by the server in handleListResponse; drawScreen shows it plus
     * one as the page total.
     */
    private int lastMemberPage;
    private byte listFilter; // the job filter of the last recruit list (list type 0) asked for
    /**
     * Rows of [id, label, level, maxLevel, iconId] as strings, filled by loadEntries;
     * buildInfoRows appends them after the fixed info rows.
     */
    public String[][] entries;
    /**
     * Maps an entry id, as a decimal string, to its DataItem; a missing key means the focused grid
     * node has no entry, and the confirm paths check for this before sending.
     */
    private Hashtable entryMap;
    /**
     * Last failure text from a research or learn response; it is also passed to showDialog when
     * the server asks for confirmation.
     */
    private String failText;
    /**
     * Failure text from the last upgrade response; sendGuildUpgrade clears it before each request.
     */
    private String pendingText;
    /**
     * Static table of the fixed label/value rows, rebuilt by every buildInfoRows call; state 5's
     * '0' key uses its length to tell entry rows from info rows, so it must have been drawn at
     * least once.
     */
    public static String[][] infoRows;
    /**
     * Picks where backing out of the info page goes: 0 switches to screen 17, any other value to
     * screen 10.
     */
    public byte kind;
    /**
     * Index 0 is the online count read from the server, index 1 the member count; shown as
     * "online/total".
     */
    private int[] onlineCounts;
    /**
     * Non-positive values are shown as a fixed localized string instead of a number.
     */
    private byte tier;
    private int upgradeFund;
    private String personalOffice;
    /**
     * Five [current, limit] pairs created by handleGuildInfo; null until then, so buildInfoRows
     * and the info page cannot run before the first guild info reply.
     */
    private int[][] stats;

    /**
     * buildItemRows reads it: 1 maps column 6 through positionNames and shows column 11, any other
     * value shows raw columns 6 and 7.
     */
    public byte listMode; // 0 or 1, as sent by the server
    private String[] mainMenu;
    private String[] confirmMenu;
    private String[] serviceMenu;
    private String[] manageMenu;

    /**
     * Screen state: 0 member list, 8 recruit list, 1 main menu over the info page, 3 member
     * detail, 4 manage submenu, 5 info page, 6 leave confirmation, 7 member action menu, 9 recruit
     * action menu.
     */
    private int state;
    /**
     * Result of OptionMenu.takeResult: -1 means no choice yet, -2 means cancelled, any other value
     * is the chosen option index.
     */
    private short selection;
    /**
     * Same -1/-2/index convention as selection, for the manage submenu in state 4.
     */
    private short subChoice;
    /**
     * Index into items of the focused list row; synced from the table's selectedRow and used by
     * every action on a member.
     */
    public int entryIndex;
    /**
     * Cursor into rows on the info page; values at or above infoRows.length address appended
     * entries.
     */
    public int rowIndex;
    public String[][] rows;
    /**
     * First visible wrapped notice line; the up/down keys in state 5 scroll it only once rowIndex
     * reaches an end.
     */
    public int pageOffset;
    public String[] lines;
    /**
     * Number of notice lines that fit, computed in drawListPage from the font height.
     */
    private byte visibleLines;
    /**
     * Top line of the member detail list in state 3, kept within 0..detailLines.length-1.
     */
    private int scrollOffset;
    /**
     * Built by drawScreen in state 3 from the focused row; the key handler bounds scrolling by its
     * length, so a draw must come first.
     */
    private String[] detailLines;
    /**
     * Guild panel page: 0 shows guild figures and two buttons, 1 shows the research grid.
     */
    private int subState;
    /**
     * Focused button on sub-panel page 0; wraps from 0 to 1 and back.
     */
    private int buttonFocus;
    /**
     * Id string of the focused grid node; the common key into entryMap and chapter.nodeMap.
     */
    public String selectedKey;
    /**
     * TreeNode for selectedKey; its values array gives neighbour ids for navigation and its weight
     * drives the level checks.
     */
    private TreeNode currentInfo;
    public String nameInput;
    public String codeInput;
    /**
     * Creation form focus: 0 name field, 1 code field, 2 (the label count) means focus has moved
     * into the hint lines.
     */
    private int inputFocus;

    /**
     * Invitation fields are stored by handleInvitation and sendInviteAnswer echoes the id and code
     * back.
     */
    public int inviteGuildId;
    private int inviteCode;
    public String inviteTitle;
    public String inviteText;

    /**
     * Needs game.displayable to be set already, since the screen reference is cached here; menu
     * labels are looked up once, so their order fixes the option indices used by the switch
     * statements.
     */
    public TownScreen(GameState game) {
        // Example: classIndex 2 on page 0 reads {0,0,0,0,1,1,0}, locking options 4 and 5; on page
        // 2 every class from 3 up has all five options locked.
        lockTable = new int[][][]{
            { { 0, 0, 0, 0, 0, 0, 1 }, { 0, 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 1, 1, 0 }, { 0, 0, 0, 0, 1, 1, 0 }, { 0, 0, 1, 1, 1, 1, 0 }, { 0, 0, 1, 1, 1, 1, 0 }, { 0, 0, 1, 1, 1, 1, 0 } },
            { { 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 0, 0 }, { 0, 0, 0, 1, 0, 0 }, { 0, 0, 0, 1, 0, 0 }, { 0, 0, 0, 1, 0, 0 }, { 0, 0, 0, 1, 0, 0 } },
            { { 0, 0, 0, 0, 0 }, { 0, 0, 0, 0, 1 }, { 0, 0, 0, 0, 1 }, { 1, 1, 1, 1, 1 }, { 1, 1, 1, 1, 1 }, { 1, 1, 1, 1, 1 }, { 1, 1, 1, 1, 1 } }, };
        guildName = "";
        guildCode = "";
        rank = 1;
        memberCount = 0;
        maintainFund = 0;
        items = new Vector();
        memberPage = 0;
        lastMemberPage = 0;
        failText = "";
        pendingText = "";
        kind = 0;
        onlineCounts = new int[2];
        tier = 0;
        upgradeFund = 0;
        personalOffice = null;
        stats = null;
        listMode = 0;

        mainMenu = new String[]{
            LocalizedStrings.lookupString((byte)1, 1375),
            LocalizedStrings.lookupString((byte)1, 59),
            LocalizedStrings.lookupString((byte)1, 1351),
            LocalizedStrings.lookupString((byte)1, 1894),
            LocalizedStrings.lookupString((byte)1, 1373),
            LocalizedStrings.lookupString((byte)1, 1392),
            LocalizedStrings.lookupString((byte)1, 1355)
        };
        confirmMenu = new String[]{
            LocalizedStrings.lookupString((byte)1, 1352),
            LocalizedStrings.lookupString((byte)1, 1353),
            LocalizedStrings.lookupString((byte)1, 1383),
            LocalizedStrings.lookupString((byte)1, 1354),
            LocalizedStrings.lookupString((byte)1, 1356),
            LocalizedStrings.lookupString((byte)1, 1357)
        };
        serviceMenu = new String[]{
            LocalizedStrings.lookupString((byte)1, 1895),
            LocalizedStrings.lookupString((byte)1, 1352),
            LocalizedStrings.lookupString((byte)1, 1893)
        };
        manageMenu = new String[]{
            LocalizedStrings.lookupString((byte)1, 1359),
            LocalizedStrings.lookupString((byte)1, 1360),
            LocalizedStrings.lookupString((byte)1, 1896),
            LocalizedStrings.lookupString((byte)1, 1897),
            LocalizedStrings.lookupString((byte)1, 1362)
        };
        state = 0;
        selection = 0;
        subChoice = 0;
        entryIndex = 0;
        scrollOffset = 0;
        subState = 0;
        buttonFocus = 0;
        currentInfo = null;
        nameInput = "";
        codeInput = "";
        inputFocus = 0;

        this.game = game;
        this.screen = game.displayable;
    }

    /**
     * Clears guild figures and grid data when leaving the grid panels; items and memberPage are
     * kept, and because entries becomes null buildInfoRows then returns only the fixed rows.
     */
    private void resetState() {
        guildName = "";
        rank = 0;
        memberCount = 0;
        guildFund = 0;
        maintainFund = 0;
        failText = "";
        pendingText = "";
        entries = null;
        focusIndex = -1;

        // Drops cached selections held by the game so the next grid starts empty.
        game.selectionCache.clear();

        chapter = null;
        entryMap = null;

        selectedKey = "";
        currentInfo = null;
    }

    /**
     * Builds the info page table: 16 fixed label/value rows, followed by one row per entry when
     * entries exist. Example: with 3 entries the result has 19 rows and rows 16 to 18 are entries,
     * which the '0' key maps back with rowIndex - infoRows.length.
     */
    private String[][] buildInfoRows() {
        infoRows = new String[][]{
                { LocalizedStrings.lookupString((byte)1, 1887), onlineCounts[0] + "/" + onlineCounts[1] },
                { LocalizedStrings.lookupString((byte)1, 1387), guildName },
                { LocalizedStrings.lookupString((byte)1, 1349), guildCode },
                { LocalizedStrings.lookupString((byte)1, 1388), rank + LocalizedStrings.lookupString((byte)1, 634) },
                { LocalizedStrings.lookupString((byte)1, 1888), (tier <= 0) ? LocalizedStrings.lookupString((byte)1, 1743) : String.valueOf(tier) },
                { LocalizedStrings.lookupString((byte)1, 1389), memberCount + LocalizedStrings.lookupString((byte)1, 2332) },
                { LocalizedStrings.lookupString((byte)1, 1391), String.valueOf(maintainFund) },
                { LocalizedStrings.lookupString((byte)1, 1390), String.valueOf(guildFund) },
                { LocalizedStrings.lookupString((byte)1, 1891), String.valueOf(upgradeFund) },
                { LocalizedStrings.lookupString((byte)1, 1892), personalOffice },
                { LocalizedStrings.lookupString((byte)1, 1350), "" },
                { LocalizedStrings.lookupString((byte)1, 103), stats[0][0] + "/" + stats[0][1] },
                { LocalizedStrings.lookupString((byte)1, 104), stats[1][0] + "/" + stats[1][1] },
                { LocalizedStrings.lookupString((byte)1, 105), stats[2][0] + "/" + stats[2][1] },
                { LocalizedStrings.lookupString((byte)1, 106), stats[3][0] + "/" + stats[3][1] },
                { LocalizedStrings.lookupString((byte)1, 1890), stats[4][0] + "/" + stats[4][1] }, };
        String[][] rowsFromEntries = buildEntryRows();
        if (rowsFromEntries == null) {
            return infoRows;
        }
        // Row arrays are allocated and then replaced by the arraycopy calls below, so merged
        // shares row objects with infoRows and the entry rows.
        String[][] merged = new String[infoRows.length + rowsFromEntries.length][2];
        System.arraycopy(infoRows, 0, merged, 0, infoRows.length);
        System.arraycopy(rowsFromEntries, 0, merged, infoRows.length, rowsFromEntries.length);
        return merged;
    }

    /**
     * Entry getters parse their column on every call; a non-numeric value throws
     * NumberFormatException.
     */
    public final int getEntryId(int idx) {
        return Integer.parseInt(entries[idx][0]);
    }

    public final int getEntryLevel(int idx) {
        return Integer.parseInt(entries[idx][2]);
    }

    public final int getEntryIconId(int idx) {
        return Integer.parseInt(entries[idx][4]);
    }

    /**
     * Returns null when no entries are loaded, which buildInfoRows treats as nothing to append;
     * otherwise each row is [label, "Lv." + level].
     */
    private String[][] buildEntryRows() {
        if (entries == null) {
            return null;
        }
        String[][] rowsOut = new String[entries.length][2];
        for (int i = 0; i < rowsOut.length; i++) {
            rowsOut[i][0] = entries[i][1];
            rowsOut[i][1] = "Lv." + getEntryLevel(i);
        }
        return rowsOut;
    }

    /**
     * True only for classIndex 0 or 1; -1 is excluded, so for example 1 gives true and 2 or -1
     * give false. It gates opening dialog 10.
     */
    private static boolean isLowRank(int classIndex) {
        return classIndex != -1 && classIndex < 2;
    }

    /**
     * Returns null for an empty or null list, so callers that index the result straight away rely
     * on the list having rows.
     */
    private String[] getItemRow(int idx) {
        if (isListEmpty()) {
            return null;
        }
        return (String[])items.elementAt(idx);
    }

    /**
     * Parses column 6 as an index into ColorTable.positionNames, so column 6 must hold a valid
     * index (handleMuteResponse writes 5 or 6 there).
     */
    private String getItemLabel(int idx) {
        return ColorTable.positionNames[Integer.parseInt(getItemRow(idx)[6])];
    }

    private boolean isListEmpty() {
        return items == null || items.isEmpty();
    }

    /**
     * Marks the player as in a guild: rank 1, fund 0, and the guild id, name and code copied into
     * the player's target fields with targetValue zeroed.
     */
    public final void enterGuild(int targetId, int guildLevel, int fund, String targetName, String targetText, int contribution) {
        rank = 1;
        guildFund = 0;
        game.player.targetId = targetId;
        game.player.targetName = targetName;
        game.player.targetText = targetText;
        game.player.targetValue = 0;
    }

    /**
     * Undoes guild membership: targetId -1 marks no guild (drawSubPanel checks for it), the list
     * is emptied and the game is told to close with code 10.
     */
    private void leaveGuild() {
        rank = 0;
        guildFund = 0;
        game.player.targetId = -1;
        game.player.targetName = "";
        game.player.targetText = "";
        game.player.targetValue = 0;
        if (items != null) {
            items.removeAllElements();
        }
        game.closeGuild((byte)10);
    }

    /**
     * Builds four-column table rows from items; column 3 is "(" plus the level plus a localized
     * suffix, which handleListResponse appends to column 0. Returns null for an empty list.
     */
    public final String[][] buildItemRows() {
        if (isListEmpty()) {
            return null;
        }
        String[][] rowsOut = new String[items.size()][4];
        for (int i = 0; i < rowsOut.length; i++) {
            rowsOut[i][0] = getItemRow(i)[1];
            if (listMode != 1) {
                rowsOut[i][1] = ((String[])items.elementAt(i))[6];
                rowsOut[i][2] = ((String[])items.elementAt(i))[7];
            } else {
                rowsOut[i][1] = getItemLabel(i);
                rowsOut[i][2] = getItemRow(i)[11];
            }
            rowsOut[i][3] = "(" + getItemRow(i)[2] + LocalizedStrings.lookupString((byte)1, 1363);
        }
        return rowsOut;
    }

    /**
     * Switches the GameScreen2 to the given screen id through changeScreen.
     */
    private void switchScreen(byte screenId, boolean animate) {
        this.screen.changeScreen(screenId, true);
    }

    /**
     * Key dispatcher for every state; each branch reads screen.optionMenu or screen.listPanel, so
     * those must already hold the menu or panel that matches the state.
     */
    public final void handleKeyPress(int key) {
        if (state == 0 || state == 8) {
            if (screen.listPanel != null) {
                // The panel moves its own selection first; the cases below only copy the table's
                // selectedRow into entryIndex.
                screen.listPanel.handleKey(key);
                LayoutNode item = screen.listPanel.getObject(screen.listPanel.activeId);
                switch (key) {
                    case -1:
                        entryIndex = ((TableList)item).selectedRow;
                        return;
                    case -2:
                        entryIndex = ((TableList)item).selectedRow;
                        return;
                    case -7:
                        // When the list was opened from another screen, backing out returns there
                        // and clears the flag instead of going to the info page.
                        if (screen.returnPending) {
                            switchScreen((byte)-1, true);
                            screen.returnPending = false;
                            return;
                        }
                        // Backing out of the list resets the cursor and page, then fetches guild
                        // info; handleGuildInfo later sets state 5 again on success.
                        entryIndex = 0;
                        memberPage = 0;
                        this.state = 5;
                        requestGuildInfo();
                        return;
                    case -5:
                    case -6:
                        entryIndex = ((TableList)item).selectedRow;
                        // In select mode the list serves as a picker: the focused row's name fills
                        // the pending form and the form is shown, after the panel is disposed.
                        if (screen.selectMode) {
                            if (screen.listPanel != null) {
                                screen.listPanel.measure();
                                screen.listPanel = null;
                            }
                            screen.mode = 0;
                            switchScreen((byte)-1, true);
                            screen.pickedName = game.townScreen.getItemRow(entryIndex)[1];
                            screen.pickRequest.setFieldValues(screen.pickContext, screen.pickedName, screen.pickExtra);
                            screen.pickHandler.showForm(screen.pickRequest);
                            screen.pickActive = false;
                            return;
                        }
                        // An empty list opens no menu; the recruit list (state 8) gets serviceMenu
                        // with all colors zero, the member list gets confirmMenu colored by
                        // lockTable page 1.
                        if (!isListEmpty()) {
                            if (this.state == 8) {
                                this.state = 9;
                                screen.optionMenu = new OptionMenu(this.serviceMenu);
                                screen.optionMenu.setItemColors(new byte[this.serviceMenu.length]);
                                return;
                            }
                            this.state = 7;
                            screen.optionMenu = new OptionMenu(this.confirmMenu);
                            screen.optionMenu.setItemColors(getAllowedFlags(1));
                        }
                        break;
                    case -3:
                        changePage(0);
                        return;
                    case -4:
                        changePage(1);
                        return;
                }
            }
        } else if (state == 1) {
            // Main menu over the info page; results come from takeResult, with -2 returning to the
            // info page.
            if (screen.optionMenu == null) {
                return;
            }
            screen.optionMenu.handleKey(key);
            selection = screen.optionMenu.takeResult();
            if (selection != -1) {
                if (selection == -2) {
                    this.selection = 0;
                    this.state = 5;
                } else {
                    byte classLevel = game.player.classIndex;
                    // Locked choice: example classIndex 2 picking option 4 finds
                    // lockTable[0][2][4] = 1, shows the toast and returns before the menu reset
                    // below, so the menu keeps its state.
                    if (lockTable[0][classLevel][this.selection] != 0) {
                        game.showToast(LocalizedStrings.lookupString((byte)1, 1370));
                        return;
                    }
                    switch (this.selection) {
                        case 0:
                            // Option 0 asks for the member list (type 1), option 3 for the recruit
                            // list (type 0); requestList itself sets state 0 or 8.
                            requestList((byte)1, (byte)-1);
                            break;
                        case 1:
                            // Loads skill tree 14 before asking for the learn list, whose reply
                            // fills entries and entryMap for the grid.
                            game.loadSkillTree((short)14);
                            game.townScreen.requestLearnList();
                            break;
                        case 2:
                            screen.openDialog(12, false, null, 0);
                            this.state = 5;
                            break;
                        case 3:
                            requestList((byte)0, (byte)-1);
                            break;
                        case 4:
                            // Dialog 10 opens only for classIndex 0 or 1; every other class gets
                            // the toast, and the state returns to the info page either way.
                            if (isLowRank(game.player.classIndex)) {
                                screen.openDialog(10, false, null, 0);
                            } else {
                                game.showToast(LocalizedStrings.lookupString((byte)1, 1370));
                            }
                            this.state = 5;
                            break;
                        case 5:
                            requestStatus();
                            break;
                        case 6:
                            // Moves to the confirmation state; dialogState 1 makes drawScreen
                            // paint the prompt and the state 6 handler act on it.
                            this.state = 6;
                            screen.dialogState = 1;
                            break;
                        case 7:
                            this.selection = 0;
                            this.state = 0;
                            game.addFriend(true, game.townScreen.getItemRow(this.entryIndex)[1]);
                            break;
                        case 8:
                            this.selection = 0;
                            this.state = 0;
                            game.addToBlacklist(true, game.townScreen.getItemRow(this.entryIndex)[1]);
                            break;
                        case 9:
                            this.selection = 0;
                            this.state = 0;
                            break;
                    }
                }
            }
            // The menu is reset after each handled key, whether or not a choice was made.
            screen.optionMenu.reset();
            return;

        } else if (state == 3) {
            // Member detail view: keys -2 and -1 scroll within the lines drawScreen built, and -7
            // returns to the member list.
            switch (key) {
                case -7:
                    state = 0;
                    break;
                case -2:
                    if (scrollOffset < detailLines.length - 1) {
                        scrollOffset++;
                    }
                    break;
                case -1:
                    if (scrollOffset > 0) {
                        scrollOffset--;
                    }
                    break;
            }
            return;
        } else if (state == 4) {
                // Manage submenu on the focused member; checks use lockTable page 2. Example:
                // classIndex 1 has row {0,0,0,0,1}, so only option 4 is locked.
                screen.optionMenu.handleKey(key);
                subChoice = screen.optionMenu.takeResult();
                if (subChoice != -1) {
                    if (subChoice == -2) {
                        subChoice = 0;
                        state = 0;
                        // Cancelling rebuilds the main menu object while returning to state 0.
                        screen.optionMenu = new OptionMenu(mainMenu);
                    } else {
                        byte classLevel = game.player.classIndex;
                        if (lockTable[2][classLevel][subChoice] != 0) {
                            game.showToast(LocalizedStrings.lookupString((byte)1, 1370));
                            return;
                        } else {
                            String[] row = getItemRow(entryIndex);
                            switch (subChoice) {
                                case 0:
                                    sendPromote(entryIndex);
                                    break;
                                case 1:
                                    sendDemote(entryIndex);
                                    break;
                                case 2:
                                    // Option 2 sends the member id from column 0 of the focused
                                    // row.
                                    sendMute(
                                        (Integer.parseInt(getItemRow(entryIndex)[0])));
                                    break;
                                case 3:
                                    // Option 3 opens confirmation dialog 102 only when the
                                    // player's classIndex is lower than the number in column 6 of
                                    // the member's row; otherwise it shows the toast. Both paths
                                    // return to the list.
                                    int memberClass = Integer.parseInt(row[6]);
                                    if (game.player.classIndex >= memberClass) {
                                        game.showToast(LocalizedStrings.lookupString((byte)1, 1370));
                                    } else {
                                        game.showDialog(LocalizedStrings.lookupString((byte)1, 1366), 102);
                                    }
                                    subChoice = 0;
                                    state = 0;
                                    break;
                                case 4:
                                    // Option 4 needs classIndex 0 and a target other than the
                                    // player (player id compared with column 0); the dialog is
                                    // opened with code 0x114, the same number sendHandover sends.
                                    if (game.player.classIndex > 0) {
                                        game.showToast(LocalizedStrings.lookupString((byte)1, 1370));
                                    } else if (String.valueOf(game.player.id).equals(row[0])) {
                                        game.showToast(LocalizedStrings.lookupString((byte)1, 1367));
                                    } else {
                                        String msg = LocalizedStrings.lookupString((byte)1, 1368) + row[1] + LocalizedStrings.lookupString((byte)1, 1369);
                                        game.showDialog(msg, 0x114);
                                    }
                                    break;
                            }
                        }
                    }
                }
                screen.optionMenu.reset();
            return;
        } else if (state == 5) {
            // While the popup info list is open it takes the keys: -1 and -2 move
            // GameScreen2.listCursor within listItems, -7 closes it and resets the cursor.
            if (game.listMode) {
                switch(key) {
                    case -1:
                        if (GameScreen2.listCursor > 0) {
                            GameScreen2.listCursor--;
                        }
                        break;
                    case -2:
                        if (GameScreen2.listCursor < game.listItems.size() - 1) {
                            GameScreen2.listCursor++;
                        }
                        break;
                    case -7:
                        GameScreen2.listCursor = 0;
                        game.listMode = false;
                        break;
                    default:
                        return;
                }
            } else {
                switch (key) {
                    // Leaving the info page disposes the list panel and returns to screen 17 or 10
                    // depending on kind.
                    case -7: {
                        this.rowIndex = 0;
                        this.state = 5;
                        rows = null;

                        if (screen.listPanel != null) {
                            screen.listPanel.measure();
                            screen.listPanel = null;
                        }

                        if (kind == 0) {
                            switchScreen((byte)17, true);
                        } else {
                            switchScreen((byte)10, true);
                        }
                        break;
                    }
                    case -6:
                    case -5:
                        // Either select key opens the main menu, colored by lockTable page 0 for
                        // the player's class.
                        state = 1;
                        screen.optionMenu = new OptionMenu(mainMenu);
                        screen.optionMenu.setItemColors(getAllowedFlags(0));
                        break;
                    case -2:
                        // Down moves rowIndex through the table first and then scrolls the notice;
                        // example with 19 rows, rowIndex 18 and 12 lines: pageOffset rises one
                        // step per press up to 11. Nothing moves until drawListPage has set lines.
                        if (lines != null) {
                            if (rowIndex < rows.length - 1) {
                                rowIndex++;
                                break;
                            } else {
                                if (pageOffset < lines.length - 1) {
                                    pageOffset++;
                                    break;
                                }
                                break;
                            }
                        }
                        break;
                    case -1:
                        // Up undoes that order: pageOffset falls to 0 first, then rowIndex moves
                        // up.
                        if (lines != null) {
                            if (pageOffset > 0) {
                                pageOffset--;
                                break;
                            } else {
                                if (rowIndex > 0) {
                                    rowIndex--;
                                    break;
                                }
                                break;
                            }
                        }
                        break;
                    // The '0' character code asks for details of the focused entry and loads its
                    // icon; it does nothing on the fixed info rows, where itemIdx is negative.
                    case '0': {
                        // Rows after the fixed info rows are entries
                        int itemIdx = rowIndex - infoRows.length;
                        if (itemIdx >= 0) {
                            int itemId = getEntryId(itemIdx);
                            int iconId = getEntryIconId(itemIdx);
                            game.requestSkillInfo((short)itemId, (short)1);
                            game.loadIcon((byte)5, (short)iconId);
                            game.listValue = iconId;
                        }
                        break;
                    }
                }
            }
        } else if (state == 6) {
            // Confirmation: a select key with dialogState 1 opens dialog 105 (the same number
            // sendQuit sends) and returns to the info page; -7 dismisses it.
            if (key == -5 || key == -6) {
                if (screen.dialogState == 1) {
                    game.showDialog(LocalizedStrings.lookupString((byte)1, 1364), 105);
                    screen.dialogState = 0;
                    state = 5;
                    return;
                }
            } else if (key == -7) {
                if (screen.dialogState == 1) {
                    screen.dialogState = 0;
                }
                state = 5;
                return;
            }
        } else if (state == 7) {
            // Member action menu (confirmMenu) checked against lockTable page 1; example
            // classIndex 3 has row {0,0,0,1,0,0}, so only the manage option is locked.
            if (screen.optionMenu == null) {
                return;
            }
            screen.optionMenu.handleKey(key);
            selection = screen.optionMenu.takeResult();
            if (selection != -1) {
                if (selection == -2) {
                    selection = 0;
                    state = 0;
                } else {
                    // Returns early when the list emptied while the menu was open, since every
                    // option reads the focused row.
                    if (isListEmpty()) {
                        return;
                    }
                    byte classLevel = game.player.classIndex;
                    if (lockTable[1][classLevel][selection] != 0) {
                        game.showToast(LocalizedStrings.lookupString((byte)1, 1370));
                        return;
                    }
                    switch(selection){
                        case 0:
                            openChat(this.entryIndex);
                            break;
                        case 1:
                        {
                            // Team invitation is refused when the focused name equals the player's
                            // own name.
                            String targetItemName = game.townScreen.getItemRow(entryIndex)[1];
                            if (game.player.name.equals(targetItemName)) {
                                game.showToast(LocalizedStrings.lookupString((byte)1, 1365));
                            } else {
                                game.inviteToTeam(targetItemName);
                            }
                            break;
                        }
                        case 2:
                            this.state = 3;
                            break;
                        case 3:
                            // Opening the manage submenu replaces the option menu; state 4 then
                            // reads subChoice from it.
                            screen.optionMenu = new OptionMenu(manageMenu);
                            this.state = 4;
                            break;
                        case 4:
                            this.selection = 0;
                            this.state = 0;
                            game.addFriend(true, game.townScreen.getItemRow(entryIndex)[1]);
                            break;
                        case 5:
                            this.selection = 0;
                            this.state = 0;
                            game.addToBlacklist(true, game.townScreen.getItemRow(entryIndex)[1]);
                            break;
                    }
                }
            }
            screen.optionMenu.reset();
            return;
        } else if (state == 9) {
            // Recruit action menu (serviceMenu) has no lock check; cancelling returns to the
            // recruit list in state 8.
            if (screen.optionMenu == null) {
                return;
            }
            screen.optionMenu.handleKey(key);
            selection = screen.optionMenu.takeResult();
            if (selection != -1) {
                if (selection == -2) {
                    selection = 0;
                    state = 8;
                } else {
                    if (isListEmpty()) {
                        return;
                    }
                    switch(selection){
                        case 0:
                        {
                            // Option 0 invites the focused recruit by the id in column 0; the
                            // reply goes to handleRecruitInviteResponse.
                            String[] entryRow = getItemRow(entryIndex);
                            int targetId = Integer.parseInt(entryRow[0]);
                            sendRecruitInvite(targetId);
                            break;
                        }
                        case 1:
                            openChat(entryIndex);
                            break;
                        case 2:
                            screen.openDialog(34, true, LocalizedStrings.lookupString((byte)1, 1898), 0);
                            break;
                    }
                }
            }
            screen.optionMenu.reset();
        }
    }

    /**
     * Touch counterpart of handleKeyPress with the same states; buttons are consumed through
     * TouchInput, and some returns differ, such as the list's right button going straight to
     * screen 10 and state 6 returning to state 1.
     */
    public final void handleTouchInput() {
        if (state == 0 || state == 8) {
            if (screen.listPanel != null) {
                // Left button or a select tap opens the action menu for the focused row, using the
                // same menu choice as the key path.
                if (TouchInput.consumeLeftButton() || TouchInput.consumeSelect()) {
                    if (!this.isListEmpty()) {
                        if (this.state == 8) {
                            this.state = 9;
                            screen.optionMenu = new OptionMenu(this.serviceMenu);
                            screen.optionMenu.setItemColors(new byte[this.serviceMenu.length]);
                        } else {
                            this.state = 7;
                            screen.optionMenu = new OptionMenu(this.confirmMenu);
                            screen.optionMenu.setItemColors(this.getAllowedFlags(1));
                        }
                    }
                }else if (TouchInput.consumeRightButton()) {
                    entryIndex = 0;
                    memberPage = 0;
                    screen.listPanel.measure();
                    screen.listPanel = null;
                    switchScreen((byte)10, true);
                }else{
                    // Any other touch hit-tests the table, copies its selected row into entryIndex
                    // and relayouts the panel.
                    screen.listPanel.hitTest(TouchInput.pointerX, TouchInput.pointerY);
                    TableList table = (TableList)screen.listPanel.getObject(screen.listPanel.activeId);
                    entryIndex = table.selectedRow;
                    if (screen.listPanel != null) {
                        screen.listPanel.relayout();
                    }
                }
            }
        } else if (state == 1) {
            if (screen.optionMenu != null) {
                screen.optionMenu.handleTouch();
                selection = screen.optionMenu.takeResult();
                if (selection != -1) {
                    // Cancelling the main menu by touch returns to the list state 0.
                    if (selection == -2) {
                        selection = 0;
                        state = 0;
                    } else {
                        byte classLevel = game.player.classIndex;
                        if (lockTable[0][classLevel][selection] != 0) {
                            game.showToast(LocalizedStrings.lookupString((byte)1, 1370));
                            return;
                        }
                        switch(selection){
                            case 0:
                                requestList((byte)1, (byte)-1);
                                break;
                            case 1:
                                game.loadSkillTree((short)14);
                                game.townScreen.requestLearnList();
                                break;
                            case 2:
                                screen.openDialog(12, false, null, 0);
                                this.state = 5;
                                break;
                            case 3:
                                requestList((byte)0, (byte)-1);
                                break;
                            case 4:
                                if (isLowRank(game.player.classIndex)) {
                                    screen.openDialog(10, false, null, 0);
                                } else {
                                    game.showToast(LocalizedStrings.lookupString((byte)1, 1370));
                                }
                                this.state = 5;
                                break;
                            case 5:
                                requestStatus();
                                break;
                            case 6:
                                this.state = 6;
                                screen.dialogState = 1;
                                break;
                            case 7:
                                this.selection = 0;
                                this.state = 0;
                                game.addFriend(true, game.townScreen.getItemRow(entryIndex)[1]);
                                break;
                            case 8:
                                this.selection = 0;
                                this.state = 0;
                                game.addToBlacklist(true, game.townScreen.getItemRow(entryIndex)[1]);
                                break;
                            case 9:
                                this.selection = 0;
                                this.state = 0;
                                break;
                        }
                    }
                }
                screen.optionMenu.reset();

            }
        } else if (state == 3) {
            if (TouchInput.consumeRightButton()) {
                state = 0;
            }
        } else if (state == 4) {
                // Manage submenu by touch, applying the same page 2 locks and per-option checks as
                // the key path.
                screen.optionMenu.handleTouch();
                subChoice = screen.optionMenu.takeResult();
                if (subChoice != -1) {
                    if (subChoice == -2) {
                        subChoice = 0;
                        state = 0;
                        screen.optionMenu = new OptionMenu(mainMenu);
                    } else {
                        byte classLevel = game.player.classIndex;
                        if (lockTable[2][classLevel][subChoice] != 0) {
                            game.showToast(LocalizedStrings.lookupString((byte)1, 1370));
                            return;
                        } else {
                            String[] row = getItemRow(entryIndex);
                            switch (subChoice) {
                                case 0:
                                    sendPromote(entryIndex);
                                    break;
                                case 1:
                                    sendDemote(entryIndex);
                                    break;
                                case 2:
                                    sendMute(
                                        (Integer.parseInt(getItemRow(entryIndex)[0])));
                                    break;
                                case 3:
                                    int memberClass = Integer.parseInt(row[6]);
                                    if (game.player.classIndex >= memberClass) {
                                        game.showToast(LocalizedStrings.lookupString((byte)1, 1370));
                                    } else {
                                        game.showDialog(LocalizedStrings.lookupString((byte)1, 1366), 102);
                                    }
                                    subChoice = 0;
                                    state = 0;
                                    break;
                                case 4:
                                    if (game.player.classIndex > 0) {
                                        game.showToast(LocalizedStrings.lookupString((byte)1, 1370));
                                    } else if (String.valueOf(game.player.id).equals(row[0])) {
                                        game.showToast(LocalizedStrings.lookupString((byte)1, 1367));
                                    } else {
                                        String msg = LocalizedStrings.lookupString((byte)1, 1368) + row[1] + LocalizedStrings.lookupString((byte)1, 1369);
                                        game.showDialog(msg, 0x114);
                                    }
                                    break;
                            }
                        }
                    }
                }
                screen.optionMenu.reset();
        } else if (state == 5) {
            // While the popup info list is open only the right button is handled, and it closes
            // the list.
            if (game.listMode) {
                if (TouchInput.consumeRightButton()) {
                    GameScreen2.listCursor = 0;
                    game.listMode = false;
                }
            } else if (TouchInput.consumeLeftButton()) {
                if (game.displayable.mode != 47) {
                    if (isLowRank(game.player.classIndex)) {
                        screen.openDialog(10, false, null, 0);
                    } else {
                        game.showToast(LocalizedStrings.lookupString((byte)1, 1370));
                    }
                }
            } else if (TouchInput.consumeRightButton()) {
                // The right button reopens the main menu state and drops the cached table rows.
                rowIndex = 0;
                state = 1;
                rows = null;
            }else if (TouchInput.isZonePressed(1)) {
                if(isLowRank(game.player.classIndex)){
                    screen.openDialog(10, false, null, 0);
                }else{
                    game.showToast(LocalizedStrings.lookupString((byte)1, 1370));
                }
                state = 5;
            }
        } else if (state == 6) {
            // Top or left button confirms when the prompt is up; both confirm and right button
            // return to state 1.
            if (TouchInput.consumeTopButton() || TouchInput.consumeLeftButton()) {
                if (screen.dialogState == 1) {
                    game.showDialog(LocalizedStrings.lookupString((byte)1, 1364), 105);
                    screen.dialogState = 0;
                    state = 1;
                    return;
                }
            } else if (TouchInput.consumeRightButton()) {
                if (screen.dialogState == 1) {
                    screen.dialogState = 0;
                }
                state = 1;
                return;
            }
        } else if (state == 7) {
            // Member action menu by touch, with the same empty-list guard and page 1 locks as the
            // key path.
            if (screen.optionMenu == null) {
                return;
            }
            screen.optionMenu.handleTouch();
            selection = screen.optionMenu.takeResult();
            if (selection != -1) {
                if (selection == -2) {
                    selection = 0;
                    state = 0;
                } else {
                    if (isListEmpty()) {
                        return;
                    }
                    byte classLevel = game.player.classIndex;
                    if (lockTable[1][classLevel][selection] != 0) {
                        game.showToast(LocalizedStrings.lookupString((byte)1, 1370));
                        return;
                    }
                    switch(selection){
                        case 0:
                            openChat(entryIndex);
                            break;
                        case 1:
                        {
                            String targetItemName = game.townScreen.getItemRow(entryIndex)[1];
                            if (game.player.name.equals(targetItemName)) {
                                game.showToast(LocalizedStrings.lookupString((byte)1, 1365));
                            } else {
                                game.inviteToTeam(targetItemName);
                            }
                            break;
                        }
                        case 2:
                            this.state = 3;
                            break;
                        case 3:
                            screen.optionMenu = new OptionMenu(manageMenu);
                            this.state = 4;
                            break;
                        case 4:
                            this.selection = 0;
                            this.state = 0;
                            game.addFriend(true, game.townScreen.getItemRow(entryIndex)[1]);
                            break;
                        case 5:
                            this.selection = 0;
                            this.state = 0;
                            game.addToBlacklist(true, game.townScreen.getItemRow(entryIndex)[1]);
                            break;
                    }
                }
            }
            screen.optionMenu.reset();

        } else if (state == 9) {
            // Recruit action menu by touch; cancelling returns to state 8.
            if (screen.optionMenu == null) {
                return;
            }
            screen.optionMenu.handleTouch();
            selection = screen.optionMenu.takeResult();
            if (selection != -1) {
                if (selection == -2) {
                    selection = 0;
                    state = 8;
                } else {
                    if (isListEmpty()) {
                        return;
                    }
                    switch(selection){
                        case 0:
                        {
                            String[] entryRow = getItemRow(entryIndex);
                            int targetId = Integer.parseInt(entryRow[0]);
                            sendRecruitInvite(targetId);
                            break;
                        }
                        case 1:
                            openChat(entryIndex);
                            break;
                        case 2:
                            screen.openDialog(34, true, LocalizedStrings.lookupString((byte)1, 1898), 0);
                            break;
                    }
                }
            }
            screen.optionMenu.reset();
        }
    }

    /**
     * Direction 0 pages back, 1 forward, within 0..lastMemberPage; at either end nothing is sent.
     * Example: memberPage 2 with lastMemberPage 2 going forward returns at once. State 8
     * re-requests the recruit list with the stored filter, any other state the member list.
     */
    private void changePage(int direction) {
        if (direction == 0) {
            if (memberPage <= 0) {
                return;
            }
            memberPage--;
            requestList((byte)(state == 8 ? 0 : 1), state == 8 ? listFilter : (byte)-1);
        } else if (direction == 1) {
            if (memberPage >= lastMemberPage) {
                return;
            }
            memberPage++;
            requestList((byte)(state == 8 ? 0 : 1), state == 8 ? listFilter : (byte)-1);
        } else {
            return;
        }
        // The cursor returns to the first row only after a new page has been requested.
        entryIndex = 0;
    }

    /**
     * Paints the info page: the table of info and entry rows on the left and the wrapped notice
     * text on the right, each with a slider.
     */
    public final void drawListPage(Graphics g) {
        int left = GameClientConfig.leftPanelX;
        UiRenderer.drawSplitText(g, LocalizedStrings.lookupString((byte)1, 1372), 310);
        // Rows are rebuilt on every paint so new guild or entry data shows without another call.
        this.rows = this.buildInfoRows();
        // Rows that fit in 220 pixels; example with a 20-pixel font, maxRows is 11.
        byte maxRows = (byte)(220 / GameClientConfig.smallFontHeight);
        int tableX = left + 10;
        byte selected = (byte)this.rowIndex;
        // While the notice is scrolled the table highlight is hidden by passing -1 as the selected
        // row.
        if (this.pageOffset > 0) {
            selected = -1;
        }
        // One attribute per row: -1 for the fixed rows and the icon id for each entry row, so the
        // table can draw entry icons.
        short[] rowAttrs = new short[this.buildInfoRows().length];
        for (int i = 0; i < TownScreen.infoRows.length; ++i) {
            rowAttrs[i] = -1;
        }
        if (this.entries != null) {
            for (int i = 0; i < this.entries.length; ++i) {
                rowAttrs[i + TownScreen.infoRows.length] = (short)this.getEntryIconId(i);
            }
        }

        this.screen.drawTable(g, (short)tableX, (short)47, selected, maxRows, true, this.rows, null, 110, rowAttrs);
        UiRenderer.drawSlider(this.rows.length, maxRows, this.rowIndex, GameClientConfig.leftPanelX + 310 - 14 - 2, 57, maxRows * GameClientConfig.smallFontHeight, g);
        int x = left + 310;
        if (this.text != null) {
            // Notice wrapped to 136 pixels; visibleLines = 217 / font height - 1, for example 9
            // with a 20-pixel font.
            this.lines = TextUtil.wrapText(this.text, 136);
            int totalLines = this.lines.length;
            this.visibleLines = (byte)(217 / GameClientConfig.smallFontHeight - 1);
            int start = this.pageOffset;
            int end = this.pageOffset + this.visibleLines;
            if (end > totalLines) {
                end = totalLines;
            }
            UiRenderer.drawBoxedText(LocalizedStrings.lookupString((byte)1, 1373), x + 15, 244, 100, 30, g, false);
            // Registers touch zone 1 over the button drawn just above; the state 5 touch handler
            // reads it.
            TouchInput.setZone(1, x + 15, 239, 100, 30);
            for (int i = start; i < end; ++i) {
                UiRenderer.drawOutlinedText(this.lines[i], x + 10, 37 + (i - start) * GameClientConfig.smallFontHeight, GameClientConfig.listRowCount, 0, 16762624, g);
            }
            int scrollY = this.pageOffset;
            if (totalLines > this.visibleLines) {
                // Maps the line offset onto the slider: total * offset / (total - visible).
                // Example 15 lines, 9 visible, offset 3 gives 45 / 6 = 7.
                scrollY = totalLines * scrollY / (totalLines - this.visibleLines);
            }
            UiRenderer.drawSlider(totalLines, this.visibleLines, scrollY, x + 170 - 14 - 8, 37, this.visibleLines * GameClientConfig.smallFontHeight, g);
        }
        if (game.listMode) {
            this.screen.drawInfoList((short)GameClientConfig.leftPanelX, (short)32, (short)460, (short)250,
                game.listItems, g, game.listColors, GameScreen2.listCursor, game.listValue, true);
        }
        // The help bar appears only while the cursor is on an entry row.
        if (this.rowIndex > TownScreen.infoRows.length - 1) {
            UiRenderer.drawCenteredBanner(this.screen.helpBar, g);
        }
    }

    /**
     * Chat opens dialog 2 with the focused name, unless that name is the player's own, which only
     * shows a toast.
     */
    private void openChat(int index) {
        String[] targetRow = getItemRow(index);
        String targetName = targetRow[1];
        if (game.player.name.equals(targetName)) {
            game.showToast(LocalizedStrings.lookupString((byte)1, 1374));
        } else {
            screen.openDialog(2, false, targetName, 2);
        }
    }

    /**
     * Each member action follows the same pattern: take the id from column 0 of the row, switch to
     * send mode, write the id into the reset shared writer and send it with the action's opcode
     * (100 here).
     */
    private void sendPromote(int row) {
        String[] targetItem = getItemRow(row);
        int itemId = Integer.parseInt(targetItem[0]);
            enterState(GameState.MODE_SEND);
            game.writer.reset();
            game.writer.writeInt(itemId);
            game.connection.send(100, game.writer.toBytes());
    }

    /**
     * Same pattern as sendPromote with opcode 101.
     */
    private void sendDemote(int row) {
        String[] rowData = getItemRow(row);
        int itemId = Integer.parseInt(rowData[0]);
            enterState(GameState.MODE_SEND);
            game.writer.reset();
            game.writer.writeInt(itemId);
            game.connection.send(101, game.writer.toBytes());
    }

    /**
     * Same pattern with opcode 102; public so code outside this class can call it.
     */
    public final void sendKick(int row) {
        String[] rowData = getItemRow(row);
        int itemId = Integer.parseInt(rowData[0]);
            enterState(GameState.MODE_SEND);
            game.writer.reset();
            game.writer.writeInt(itemId);
            game.connection.send(102, game.writer.toBytes());
    }

    /**
     * Same pattern with opcode 0x114, the number state 4 also passes to showDialog.
     */
    public final void sendHandover(int row) {
        String[] rowData = getItemRow(row);
        int itemId = Integer.parseInt(rowData[0]);
            enterState(GameState.MODE_SEND);
            game.writer.reset();
            game.writer.writeInt(itemId);
            game.connection.send(0x114, game.writer.toBytes());
    }

    /**
     * Turns lockTable[page][classIndex] into menu color codes: 1 becomes 5, anything else 0.
     * Example classIndex 1 on page 2 gives {0,0,0,0,5}.
     */
    private byte[] getAllowedFlags(int page) {
        byte level = game.player.classIndex;
        byte[] flags = new byte[lockTable[page][level].length];
        for (int i = 0; i < flags.length; i++) {
            if (lockTable[page][level][i] != 1) {
                flags[i] = 0;
            } else {
                flags[i] = 5;
            }
        }
        return flags;
    }

    /**
     * States 0, 4, 7, 8 and 9 paint the paged list with a title; every other state paints the info
     * page, and states 1, 3 and 6 add an overlay on top.
     */
    public final void drawScreen(GameScene menu, OptionMenu optionMenu, Graphics g) {
        String title = "";
        if (state != 0 && state != 4 && state != 7 && state != 8 && state != 9) {
            drawListPage(g);
        } else {
            if (state == 8) {
                title = new StringBuffer("[").append(LocalizedStrings.lookupString((byte)1, 1894)).append("]").toString();
            } else if (game.player.targetName != "") {
                title = new StringBuffer("[").append(game.player.targetName).append("]").toString();
            }

            UiRenderer.drawWideText(g, title + LocalizedStrings.lookupString((byte)1, 1375));

            if (menu == null) {
                return;
            }

            menu.paintAll(g);

            // The page counter and action menus are drawn only when the list has rows.
            if (isListEmpty()) {
                return;
            }

            g.setColor(16762624);
            int centerX = GameClientConfig.screenCenterX;
            int pageY = GameClientConfig.screenHeight - 36 - 10;
            // Page numbers are shown one-based, left and right of centre; example memberPage 0
            // with lastMemberPage 2 shows 1 and 3 with a short diagonal line between them.
            UiRenderer.drawNumber(centerX - 10, pageY, memberPage + 1, g);
            UiRenderer.drawNumber(centerX + 10, pageY, lastMemberPage + 1, g);

            g.setColor(Palette.colors[2]);
            g.drawLine(centerX + 0, pageY + 5, centerX + 5, pageY + 0);

            // Action menus of states 4, 7 and 9 are drawn over the list.
            if (state == 7 || state == 4 || state == 9) {
                if (optionMenu == null) {
                    return;
                }
                optionMenu.paint(g);
            }
        }

        if (state == 1) {
            if (optionMenu == null) {
                return;
            }
            optionMenu.paint(g);
        } else if (state == 3) {
            Graphics gfx = g;
            // Builds nine label/value lines from the focused row; column 3 indexes
            // ColorTable.jobNames and column 6 goes through getItemLabel, so both must hold valid
            // indexes.
            String[] itemRow = getItemRow(entryIndex);
            if (itemRow != null) {
                String[] detailLines = new String[9];
                String padding = "                        ";
                detailLines[0] = LocalizedStrings.lookupString((byte)1, 1661) + padding + getItemRow(entryIndex)[1];
                detailLines[1] = LocalizedStrings.lookupString((byte)1, 1377) + padding + getItemRow(entryIndex)[2];
                detailLines[2] = LocalizedStrings.lookupString((byte)1, 1686) + padding + ColorTable.jobNames[Integer.parseInt(getItemRow(entryIndex)[3])];
                detailLines[3] = LocalizedStrings.lookupString((byte)1, 1378) + padding + getItemRow(entryIndex)[4];
                detailLines[4] = LocalizedStrings.lookupString((byte)1, 1379) + padding + getItemRow(entryIndex)[5];
                detailLines[5] = LocalizedStrings.lookupString((byte)1, 1404) + padding + getItemLabel(entryIndex);
                detailLines[6] = LocalizedStrings.lookupString((byte)1, 1380) + padding + itemRow[7];
                detailLines[7] = LocalizedStrings.lookupString((byte)1, 1381) + "                 " + getItemRow(entryIndex)[9];
                detailLines[8] = LocalizedStrings.lookupString((byte)1, 1382) + "                 " + itemRow[11];
                // Stored so the state 3 key handler can bound scrolling by the number of lines.
                this.detailLines = detailLines;
                UiRenderer.drawMenuList(LocalizedStrings.lookupString((byte)1, 1383), this.detailLines, this.scrollOffset, gfx, (byte)(GameClientConfig.rowHeight + 1));
            }
        } else if (state == 6 && screen.dialogState == 1) {
                UiRenderer.drawDialogByCode(g, LocalizedStrings.lookupString((byte)1, 1376), (byte)3);
        }
    }

    /**
     * Keys for the learn grid: the popup info list takes them while open, -7 leaves and resets, a
     * select key sends a learn request for the focused node, and all others move the focus.
     */
    public final void handleCommandKey(int key) {
        if (game.listMode) {
            screen.handleInfoList();
            return;
        } else if (key == -7) {
            if (state == 1) {
                requestGuildInfo();
            } else {
                switchScreen((byte)17, true);
            }
            this.resetState();
            return;
        } else if (key == -6 || key == -5) {
            // A learn request is sent only when the focused node has an entry; otherwise a toast
            // is shown.
            DataItem info = (DataItem)this.entryMap.get(this.selectedKey);
            if (info == null) {
                this.game.showToast(LocalizedStrings.lookupString((byte)1, 1384));
                return;
            }
            this.sendLearnSkill(this.selectedKey, (byte)0);
            return;
        } else {
            this.applyNavigation(key);
            return;
        }
    }

    /**
     * Touch for the learn grid: an 18-pixel box around each slot origin selects that slot's key,
     * then the right button leaves, the left button learns and other taps go to handleSlotTap.
     */
    public final void handleCommandTouch() {
        for (int slot = 0; slot < screen.slotX.length; slot++) {
            int[] bounds = {
                    screen.slotX[slot],
                    screen.slotY[slot],
                    screen.slotX[slot] + 18,
                    screen.slotY[slot] + 18
            };
            if (TouchInput.isInRect(TouchInput.pointerX, TouchInput.pointerY, bounds)) {
                TouchInput.clearPointer();
                selectedKey = screen.slotKeys[slot];
                break;
            }
        }
        if (!game.listMode) {
            if (TouchInput.consumeRightButton()) {
                switchScreen((byte)17, true);
                resetState();
                return;
            }
            if (TouchInput.consumeLeftButton()) {
                DataItem info = (DataItem)entryMap.get(selectedKey);
                if (info == null) {
                    game.showToast(LocalizedStrings.lookupString((byte)1, 1803));
                    return;
                }
                sendLearnSkill(selectedKey, (byte)0);
                return;
            }
            handleSlotTap();
        }
    }

    /**
     * Paints the learn grid, the player's targetValue at the bottom right and, while no dialog is
     * up, the focused node's label and the popup info list.
     */
    public final void drawCommandPanel(Graphics g) {
        // Addition binds tighter than the shift, so this is (leftPanelX + 166) / 2 + 24; example
        // leftPanelX 10 gives 112.
        int gridX = (GameClientConfig.leftPanelX + 166 >> 1) + 24;
        if (chapter != null && entryMap != null) {
            screen.drawGrid(g, chapter, entryMap, selectedKey, game.player.level);
            String valueText = LocalizedStrings.lookupString((byte)1, 1385) + game.player.targetValue;
            int stringWidth = GameClientConfig.smallFont.stringWidth(valueText);
            UiRenderer.drawOutlinedText(valueText, GameClientConfig.leftPanelX + 460 - 14 - stringWidth, 314 - UiRenderer.footerHeight - GameClientConfig.smallFontHeight, GameClientConfig.listRowCount, 0, 16375552, g);
            if (screen.dialogState == 0) {
                if (screen.isLabelVisible()) {
                    String label = currentInfo.label;
                    byte column = currentInfo.depth;
                    byte row = currentInfo.mode;
                    // Label placed by the node's grid cell: 30 pixels per column from gridX and 20
                    // per row from y 64, plus 3.
                    GameScreen2.drawLabel(label, column * 30 + gridX + 3, row * 20 + 37 + 24 + 3, g, 16762624);
                }
                if (game.listMode) {
                    int index;
                    if (game.listItems != null && !game.listItems.isEmpty()
                            && (index = findIndexByPrefix(LocalizedStrings.lookupString((byte)1, 1396))) != -1) {
                        // Required guild level is (weight - 1) / 10; example weight 25 gives 2,
                        // and that line is recolored when rank is below it.
                        int requiredGuildLevel = (currentInfo.weight - 1) / 10;
                        game.listItems.setElementAt(LocalizedStrings.lookupString((byte)1, 1397) + requiredGuildLevel, index);
                        game.listColors.elementAt(index);
                        if (this.rank < requiredGuildLevel) {
                            Integer color = new Integer(GameClientConfig.rarityColors[1]);
                            game.listColors.setElementAt(color, index);
                        }
                        // The player's level is compared with the node weight to choose between
                        // the two rarity colors for the extra text.
                        if (game.player.level < currentInfo.weight) {
                            game.showColoredText(LocalizedStrings.lookupString((byte)1, 1386) + currentInfo.weight, GameClientConfig.rarityColors[1]);
                        } else {
                            game.showColoredText(LocalizedStrings.lookupString((byte)1, 1386) + currentInfo.weight, GameClientConfig.rarityColors[0]);
                        }
                    }
                    screen.drawInfoList((short)GameClientConfig.leftPanelX, (short)32, (short)460, (short)250,
                            game.listItems, g, game.listColors, GameScreen2.listCursor, game.listValue, true);
                }
            }
        }
    }

    /**
     * Keys for the guild panel: on page 0 up and down cycle between two buttons and select acts on
     * the focused one; on page 1 the grid handles navigation and select sends a research request.
     */
    public final void handleSubKey(int key) {
        if (subState == 0) {
            String[] buttons = new String[]{ LocalizedStrings.lookupString((byte)1, 1393), LocalizedStrings.lookupString((byte)1, 1394) };
            switch (key) {
                case -1:
                    if (buttonFocus > 0) {
                        buttonFocus--;
                    } else {
                        buttonFocus = buttons.length - 1;
                    }
                    break;
                case -2:
                    if (buttonFocus < buttons.length - 1) {
                        buttonFocus++;
                    } else {
                        buttonFocus = 0;
                    }
                    break;
                case -5:
                case -6:
                    if (buttonFocus == 0) {
                        // The research list is requested and skill tree 14 loaded before switching
                        // to the grid page.
                        this.requestResearchList();
                        game.loadSkillTree((short)14);
                        subState = 1;
                    } else if (buttonFocus == 1) {
                        // Sent with confirmed 0; the reply handler decides whether a dialog or a
                        // toast follows.
                        this.sendGuildUpgrade((byte)0);
                    }
                    break;
                case -7:
                    // Backing out of page 0 resets the button focus, leaves the panel and clears
                    // the grid data.
                    subState = 0;
                    buttonFocus = 0;
                    if (state == 1) {
                        requestGuildInfo();
                    } else {
                        switchScreen((byte)17, true);
                    }
                    resetState();
                    break;
            }
        } else if (subState == 1) {
            if (this.game.listMode) {
                this.screen.handleInfoList();
                return;
            }
            switch (key) {
                case -7:
                    subState = 0;
                    break;
                case -6:
                case -5:
                    this.sendResearch(this.selectedKey, (byte)0);
                    break;
                default:
                    this.applyNavigation(key);
                    break;
            }
        }
    }

    /**
     * Touch for the guild panel: zones 1 and 2, registered by drawSubPanel, need to be both
     * pressed and hovered to act.
     */
    public final void handleSubTouch() {
        if (subState == 0) {
            if (TouchInput.isZonePressed(1) && TouchInput.isZoneHovered(1)) {
                this.requestResearchList();
                game.loadSkillTree((short)14);
                subState = 1;
            } else if (TouchInput.isZonePressed(2) && TouchInput.isZoneHovered(2)) {
                this.sendGuildUpgrade((byte)0);
            }

        } else if (subState == 1) {
            if (game.listMode) {
                screen.handleInfoList();
                return;
            }
            handleSlotTap();
        }
    }

    /**
     * Page 0 draws six label/value rows and two boxed buttons, and draws nothing when targetId is
     * -1; page 1 draws the research grid and the guild fund.
     */
    public final void drawSubPanel(Graphics g) {
        if (subState == 0) {
            if (this.game.player.targetId == -1) {
                return;
            }
            UiRenderer.drawSplitTextCentered(g, LocalizedStrings.lookupString((byte)1, 1392), 230);
            String[][] labels = {
                    { LocalizedStrings.lookupString((byte)1, 1387), this.guildName },
                    { LocalizedStrings.lookupString((byte)1, 1388), String.valueOf(this.rank) },
                    { LocalizedStrings.lookupString((byte)1, 1389), String.valueOf(this.memberCount) },
                    { LocalizedStrings.lookupString((byte)1, 1390), String.valueOf(this.guildFund) },
                    { LocalizedStrings.lookupString((byte)1, 1891), String.valueOf(this.upgradeFund) },
                    { LocalizedStrings.lookupString((byte)1, 1391), String.valueOf(this.maintainFund) },
                };
            int startY = 46;
            for (int row = 0; row < labels.length; row++) {
                int x = GameClientConfig.leftPanelX + 10;
                for (int col = 0; col < 2; col++) {
                    UiRenderer.drawOutlinedText(labels[row][col], x, startY, GameClientConfig.listRowCount, -1, 16762624, g);
                    x += 110;
                }
                startY += GameClientConfig.smallFontHeight;
            }
            int buttonStartY = 114;
            int buttonX = GameClientConfig.screenCenterX + 115 - 80;
            String[] buttonLabels = { LocalizedStrings.lookupString((byte)1, 1393), LocalizedStrings.lookupString((byte)1, 1394) };
            for (int i = 0; i < buttonLabels.length; i++) {
                g.setColor(7753216);
                UiRenderer.drawBoxedText(buttonLabels[i], buttonX, buttonStartY, 160, 30, g, false);
                // Button i gets touch zone i + 1; buttons sit 60 pixels apart from y 114, so zones
                // 1 and 2 start at 114 and 174.
                TouchInput.setZone(i + 1, buttonX, buttonStartY, 160, 30);
                buttonStartY += 60;
            }
        } else if (subState == 1) {
            int gridX = (GameClientConfig.leftPanelX + 166 >> 1) + 24;
            if (this.chapter == null || this.entryMap == null) {
                return;
            }
            // The grid level cap passed here is (rank + 1) * 10, for example 30 at rank 2.
            this.screen.drawGrid(g, this.chapter, this.entryMap, this.selectedKey, (short)((this.game.townScreen.rank + 1) * 10));
            int fundY = 314 - UiRenderer.footerHeight - GameClientConfig.smallFontHeight;
            UiRenderer.drawOutlinedText(LocalizedStrings.lookupString((byte)1, 1395) + this.guildFund, GameClientConfig.leftPanelX + 460 - 180, fundY, GameClientConfig.listRowCount, -1, 16777215, g);
            if (this.screen.dialogState == 0) {
                if (this.screen.isLabelVisible()) {
                    String label = this.currentInfo.label;
                    byte column = this.currentInfo.depth;
                    byte row = this.currentInfo.mode;
                    GameScreen2.drawLabel(label, column * 30 + gridX + 3, row * 20 + 37 + 24 + 3, g, 16762624);
                }
                if (game.listMode) {
                    int index;
                    if (this.game.listItems != null && !this.game.listItems.isEmpty()
                            && (index = this.findIndexByPrefix(LocalizedStrings.lookupString((byte)1, 1396))) != -1) {
                        int requiredGuildLevel = (this.currentInfo.weight - 1) / 10;
                        this.game.listItems.setElementAt(LocalizedStrings.lookupString((byte)1, 1397) + requiredGuildLevel, index);
                        this.game.listColors.elementAt(index);
                        if (this.rank < requiredGuildLevel) {
                            Integer color = new Integer(GameClientConfig.rarityColors[1]);
                            this.game.listColors.setElementAt(color, index);
                        }
                    }
                    this.screen.drawInfoList((short)GameClientConfig.leftPanelX, (short)32, (short)460, (short)250,
                           this.game.listItems, g, this.game.listColors,
                            GameScreen2.listCursor, this.game.listValue, true);
                }
            }
        }

    }

    /**
     * Must run before any navigation or grid draw: it focuses the first node so currentInfo and
     * selectedKey are never null afterwards.
     */
    public final void setPageData(GameData chapter) {
        this.chapter = chapter;
        this.currentInfo = chapter.nodes[0];
        this.selectedKey = this.currentInfo.name;
    }

    /**
     * Moves focus using the neighbour ids in currentInfo.values (index 0 for -1, 2 for -2, 3 for
     * -3, 1 for -4); a neighbour id of -1 leaves focus unchanged.
     */
    private void applyNavigation(int direction) {
        if (direction == -1) {
            if (this.currentInfo.values[0] != -1) {
                this.selectedKey = String.valueOf(this.currentInfo.values[0]);
            }
        } else if (direction == -2) {
            if (this.currentInfo.values[2] != -1) {
                this.selectedKey = String.valueOf(this.currentInfo.values[2]);
            }
        } else if (direction == -3) {
            if (this.currentInfo.values[3] != -1) {
                this.selectedKey = String.valueOf(this.currentInfo.values[3]);
            }
        } else if (direction == -4) {
            if (this.currentInfo.values[1] != -1) {
                this.selectedKey = String.valueOf(this.currentInfo.values[1]);
            }
        } else if (direction == '0') {
            DataItem orig = (DataItem)this.entryMap.get(this.selectedKey);
            this.currentInfo = (TreeNode)this.chapter.nodeMap.get(this.selectedKey);
            if (orig != null) {
                this.game.requestSkillInfo(Short.parseShort(this.selectedKey), (short)orig.level);
            } else {
                this.game.requestSkillInfo(Short.parseShort(this.selectedKey), (short)1);
            }
            this.game.selectedKey = this.selectedKey;
            this.game.selectedLabel = this.currentInfo.label;
            this.game.listValue = this.currentInfo.code;
            this.game.selectedFlag = 0;
            GameScreen2.listCursor = 0;

        }
        // currentInfo is looked up again after every move so it always matches selectedKey before
        // the grid repaints.
        this.currentInfo = (TreeNode)this.chapter.nodeMap.get(this.selectedKey);
        this.screen.refreshGrid();
    }

    /**
     * Tap handling for the grid: a 24-pixel box around each slot origin selects that slot, select
     * opens its info like the '0' key, and currentInfo is resynced at the end.
     */
    private void handleSlotTap() {
        for (int slot = 0; slot < screen.slotX.length; slot++) {
            int[] bounds = {
                    screen.slotX[slot],
                    screen.slotY[slot],
                    screen.slotX[slot] + 24,
                    screen.slotY[slot] + 24
            };
            if (TouchInput.isInRect(TouchInput.pointerX, TouchInput.pointerY, bounds)) {
                TouchInput.clearPointer();
                String previousKey = selectedKey;
                selectedKey = screen.slotKeys[slot];
                // Tapping the already selected slot acts as a confirm key
                if (previousKey == selectedKey) {
                    screen.keyPressed(-6);
                }
                break;
            }
        }

        if (TouchInput.consumeSelect()) {
            DataItem entry = (DataItem) entryMap.get(selectedKey);
            currentInfo = (TreeNode) chapter.nodeMap.get(selectedKey);
            if (entry != null) {
                game.requestSkillInfo(Short.parseShort(selectedKey), (short) entry.level);
            } else {
                game.requestSkillInfo(Short.parseShort(selectedKey), (short) 1);
            }
            game.selectedKey = selectedKey;
            game.selectedLabel = currentInfo.label;
            game.listValue = currentInfo.code;
            game.selectedFlag = 0;
            GameScreen2.listCursor = 0;
        }

        currentInfo = (TreeNode) chapter.nodeMap.get(selectedKey);
        screen.refreshGrid();
    }

    /**
     * Finds the first list item longer than the prefix whose opening characters equal it; example
     * with prefix "ab", "ab" is skipped and "abc" matches. Returns -1 when none match.
     */
    private int findIndexByPrefix(String prefix) {
        for (int i = 0; i < game.listItems.size(); i++) {
            String item = (String) game.listItems.elementAt(i);
            if (item.length() <= prefix.length()) {
                continue;
            }
            if (item.substring(0, prefix.length()).endsWith(prefix)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Keys for the creation form: -7 cancels and clears both inputs, -6 sends once both are
     * filled, -1 and -2 move focus through the two fields and the hint lines, and key code 35
     * opens the editor for the focused field.
     */
    public final void handleNameKey(int key) {
        String[] inputLabels = new String[] {
                LocalizedStrings.lookupString((byte)1, 1661),
                LocalizedStrings.lookupString((byte)1, 1399)
        };
        String hintText = LocalizedStrings.lookupString((byte)1, 1400);
        // The hint is wrapped to the screen width minus both side margins, so lineCount depends on
        // the screen and font.
        String[] hintLines = TextUtil.wrapText(hintText, GameClientConfig.screenWidth - ((GameClientConfig.leftPanelX + 14) << 1));
        int lineCount = hintLines.length;
        switch (key) {
            case -7:
                state = 5;
                switchScreen((byte)17, true);
                nameInput = "";
                codeInput = "";
                break;
            case -6:
                if (nameInput != "" && codeInput != "") {
                    sendCreate(nameInput, codeInput);
                    state = 0;
                    nameInput = "";
                    codeInput = "";
                }
                break;
            case -2:
                // Down from the code field walks the hint lines; example with 3 lines focusIndex
                // goes 0, 1, 2, then wraps to -1 and focus returns to the name field.
                if (inputFocus >= inputLabels.length - 1) {
                    if (focusIndex < lineCount - 1) {
                        focusIndex++;
                        inputFocus = inputLabels.length;
                    } else {
                        focusIndex = -1;
                        inputFocus = 0;
                    }
                } else {
                    inputFocus++;
                }
                break;
            case -1:
                if (focusIndex > 0) {
                    focusIndex--;
                } else if (inputFocus == 0) {
                    inputFocus = inputLabels.length;
                    focusIndex = 0;
                } else {
                    inputFocus--;
                }
                break;
            case 35:
                if (inputFocus == 0) {
                    screen.openDialog(13, false, null, 0);
                } else if (inputFocus == 1) {
                    screen.openDialog(14, false, null, 0);
                }
                break;
        }
        // Leaving the hint lines always clears the highlighted line.
        if (inputFocus != inputLabels.length) {
            focusIndex = -1;
        }
    }

    /**
     * Touch for the creation form: the first tap on a field focuses it and a second tap opens its
     * editor; zone 3 or a select tap sends the form once both inputs are filled.
     */
    public final void handleNamePointer() {
        byte zone = TouchInput.getSelectedSlot(true);
        // The touched hint slot is offset by the list's current page to get the absolute line.
        focusIndex = (zone != -1) ? (byte)(zone + TouchInput.lastPage) : -1;

        // Tap to edit name
        if (TouchInput.isZonePressed(1) && TouchInput.isZoneHovered(1)) {
            if (inputFocus == 0) {
                screen.openDialog(13, false, null, 0);
            }
            inputFocus = 0;
            return;
        }

        // Tap to edit code
        if (TouchInput.isZonePressed(2) && TouchInput.isZoneHovered(2)) {
            if (inputFocus == 1) {
                screen.openDialog(14, false, null, 0);
            }
            inputFocus = 1;
            return;
        }

        // Tap confirm
        if ((TouchInput.isZonePressed(3) && TouchInput.isZoneHovered(3)) || TouchInput.consumeSelect()) {
            if (nameInput == "" || codeInput == "") {
                return;
            }
            sendCreate(nameInput, codeInput);
            state = 0;
            nameInput = "";
            codeInput = "";
        }
    }

    /**
     * Paints the creation form: the hint list at the top, two labelled input fields 40 pixels
     * apart from y 46 with the focused one highlighted, and a confirm button; touch zones 1 to 3
     * match them.
     */
    public final void drawNameInput(Graphics g) {
        String[] placeHolder = new String[] {
                "",
                ""
        };

        int fieldX = GameClientConfig.leftPanelX + 14;
        int fieldY = 46;
        String[] hintText = TextUtil.wrapText(LocalizedStrings.lookupString((byte)1, 1400), 386);
        UiRenderer.drawOptionList(GameClientConfig.leftPanelX, 416, 116, 4 * GameClientConfig.smallFontHeight, LocalizedStrings.lookupString((byte)1, 1398), hintText, TownScreen.focusIndex, g, false, (byte)3);
        String[] inputLabels = new String[] {
                LocalizedStrings.lookupString((byte)1, 1661),
                LocalizedStrings.lookupString((byte)1, 1399)
        };
        for (int row = 0; row < inputLabels.length; row++) {
            if (row == this.inputFocus) {
                UiPainter.getInstance().drawSpliceRect((byte)9, fieldX, fieldY, 416, GameClientConfig.smallFontHeight);
            }
            UiRenderer.drawOutlinedText(inputLabels[row], fieldX, fieldY, GameClientConfig.listRowCount, -1, 16762624, g);
            TouchInput.setZone(row + 1, fieldX, fieldY, 416, GameClientConfig.smallFontHeight);
            int labelWidth;
            String inputText;
            if (row == 0) {
                labelWidth = GameClientConfig.tipDuration - 15;
                inputText = this.nameInput;
            } else {
                labelWidth = 40;
                inputText = this.codeInput;
            }
            UiRenderer.drawTitledPanel(g, inputText, fieldX + 50, fieldY, labelWidth + 20, GameClientConfig.tipDelay + 4);
            UiRenderer.drawOutlinedText(placeHolder[row], fieldX + 30 + labelWidth + 5, fieldY, GameClientConfig.listRowCount, -1, 16762624, g);

            fieldY += 40;
        }
        // The confirm button sits four font lines below the last field; example fieldY ends at
        // 126, so with a 20-pixel font it is at 206.
        int confirmY = fieldY + 4 * GameClientConfig.smallFontHeight;
        UiRenderer.drawBoxedText(LocalizedStrings.lookupString((byte)1, 1665), GameClientConfig.screenCenterX - 60, confirmY, 120, 30, g, false);
        TouchInput.setZone(3, GameClientConfig.screenCenterX - 60, confirmY, 120, 30);
    }

    private void enterState(byte mode) {
        game.enterState(mode);
    }

    private void showMessage(String message) {
        game.showToast(message);
    }

    /**
     * Sends opcode 0x60 with the name and code strings; handleCreateResponse reads the reply.
     */
    private boolean sendCreate(String name, String code) {
            enterState(GameState.MODE_SEND);
            game.writer.reset();
            game.writer.writeString(name);
            game.writer.writeString(code);
            return game.connection.send(0x60, game.writer.toBytes());
    }

    /**
     * On result 1 reads id, name, code and a long in that order, joins the new guild with name and
     * code as the player's target fields and stores the long in timeValue; otherwise reads and
     * shows the server's message.
     */
    public final void handleCreateResponse() {
            enterState(GameState.MODE_RECV);
            byte result = game.reader.readByte();
            if (result == 1) {
                int id = game.reader.readInt();
                String name = game.reader.readString();
                String code = game.reader.readString();
                long money = game.reader.readLong();
                enterGuild(id, 1, 0, name, code, 0);
                game.player.timeValue = money;
                showMessage(LocalizedStrings.lookupString((byte)1, 1402));
                switchScreen((byte)17, true);
            } else {
                String errMsg = game.reader.readString();
                showMessage(errMsg);
            }
    }

    /**
     * Type 1 (members) is refused when the player has no guild code; type 0 (recruits) also sends
     * the filter byte. The state is set before sending so the list screen knows which menu to
     * open.
     */
    public final boolean requestList(byte listType, byte filter) {
        if (listType == 1 && game.player.targetText.equals("")) {
            showMessage(LocalizedStrings.lookupString((byte)1, 1403));
            return false;
        }
        enterState(GameState.MODE_SEND);
        if (listType == 0) {
            state = 8;
        } else {
            state = 0;
        }
        game.writer.reset();
        game.writer.writeByte((byte)memberPage);
        game.writer.writeByte(listType);
        if (listType == 0) {
            // Stored so changePage can ask for other pages with the same filter.
            listFilter = filter;
            game.writer.writeByte(filter);
        }
        return game.connection.send(99, game.writer.toBytes());
    }

    /**
     * Parses a list page into items; items becomes null first, so every early return leaves the
     * list empty.
     */
    public final void handleListResponse() {
            enterState(GameState.MODE_RECV);
            byte mode = game.reader.readByte();
            items = null;
            int itemCount = 0;
            listMode = mode;
            if (mode == 0) {
                // In mode 0 a zero flag byte ends parsing before the page count is read.
                if (game.reader.readByte() == 0) {
                    return;
                }
                lastMemberPage = game.reader.readByte();
                itemCount = game.reader.readShort();
                if (itemCount == 0) {
                    return;
                }
            }
            if (mode == 1) {
                itemCount = game.reader.readShort();
                // In mode 1 an empty member list means the player is no longer in a guild, so the
                // local state is cleared.
                if (itemCount == 0) {
                    leaveGuild();
                    return;
                }
                // The member list header refreshes the player's guild id, name and own class,
                // which the lock checks then use.
                game.player.targetId = game.reader.readInt();
                game.player.targetName = game.reader.readString();
                game.player.classIndex = game.reader.readByte();
                lastMemberPage = game.reader.readByte();
            }
            items = new Vector(itemCount);
            for (int i = 0; i < itemCount; i++) {
                String category = "";
                String icon = "";
                int flags = -1;
                int count = 0;
                byte classLevel = 0;
                int duration = 0;
                byte team = 0;
                int price = 0;
                int cost = 0;
                int basePrice = 0;
                int itemId = game.reader.readInt();
                String itemName = game.reader.readString();
                // Id, name, level and type come first for both modes; the fields after them depend
                // on the mode, and the reads must stay in this order to match the stream.
                short itemLevel = game.reader.readShort();
                byte itemType = game.reader.readByte();
                if (mode == 1) {
                    category = game.reader.readString();
                    icon = game.reader.readString();
                    flags = game.reader.readInt();
                    count = game.reader.readInt();
                    classLevel = game.reader.readByte();
                    duration = game.reader.readValue();
                    team = game.reader.readByte();
                    price = game.reader.readInt();
                } else if (mode == 0) {
                    cost = game.reader.readInt();
                    basePrice = game.reader.readInt();
                    team = game.reader.readByte();
                }
                String[] item = new String[13];
                item[0] = String.valueOf(itemId);
                item[1] = itemName;
                item[2] = String.valueOf((int)itemLevel);
                item[3] = String.valueOf((int)itemType);
                item[4] = category;
                item[5] = icon;
                if (mode == 1) {
                    // Columns 6 and 7 hold flags and count in mode 1 but cost and base price in
                    // mode 0; buildItemRows picks columns by listMode to match.
                    item[6] = String.valueOf(flags);
                    item[7] = String.valueOf(count);
                } else if (mode == 0) {
                    item[6] = String.valueOf(cost);
                    item[7] = String.valueOf(basePrice);
                }
                item[8] = String.valueOf((int)classLevel);
                item[9] = duration + LocalizedStrings.lookupString((byte)1, 1697);
                item[10] = String.valueOf((int)team);
                item[11] = String.valueOf(price);
                items.addElement(item);
            }
            // The visible table is rebuilt only while the screen is in mode 75; otherwise the new
            // rows are shown on the next build.
            if (screen.listPanel == null) {
                return;
            } else if (screen.mode == 75) {
                screen.listPanel.relayout();
                TableList list = (TableList)screen.listPanel.getObject(screen.listPanel.activeId);
                list.clearRows();

                String[][] rowsData = buildItemRows();
                for (int row = 0; row < rowsData.length; row++) {
                    byte team = Byte.parseByte(((String[]) items.elementAt(row))[10]);
                    // Rows whose team column is 1 get one text color, all others the second color.
                    int[] rowColors = new int[]{ (team == 1) ? 16777215 : 8947848 };
                    Cell[] cells = new Cell[list.getColumnCount()];
                    for (int col = 0; col < list.getColumnCount(); col++) {
                        cells[col] = new Cell();
                        // The first column shows the name with the bracketed level appended; the
                        // remaining columns use the prepared texts.
                        String content = (col == 0)
                                ? (String.valueOf(rowsData[row][col]) + rowsData[row][3])
                                : rowsData[row][col];
                        cells[col].setContent(null, rowColors, new String[] { content }, null, null, -1, null,
                                (col != 0));
                    }
                    list.addRow(cells);
                }
                screen.listPanel.select(list.align);
                screen.listPanel.pairType = 2;
            }
    }

    /**
     * Answers an invitation with the guild id and code saved by handleInvitation, under opcode 98.
     */
    public final boolean sendInviteAnswer(byte answer) {
        game.writer.reset();
        game.writer.writeByte(answer);
        game.writer.writeInt(inviteGuildId);
        game.writer.writeInt(inviteCode);
        return game.connection.send(98, game.writer.toBytes());
    }

    /**
     * Reads result, guild id, message, code, title and text in that order; result -1 only shows
     * the message, anything else opens dialog 98, the same number sendInviteAnswer sends.
     */
    public final void handleInvitation() {
            byte result = game.reader.readByte();
            inviteGuildId = game.reader.readInt();
            String msg = game.reader.readString();
            inviteCode = game.reader.readInt();
            inviteTitle = game.reader.readString();
            inviteText = game.reader.readString();
            if (result == -1) {
                game.showToast(msg);
            } else {
                game.showDialog(msg, 98);
            }
    }

    /**
     * Sends a name under opcode 97 through the shared writer and connection.
     */
    public final boolean sendQuery(String name) {
            game.writer.reset();
            game.writer.writeString(name);
            return game.connection.send(97, game.writer.toBytes());
    }

    /**
     * Same opcode 97 payload as sendQuery, built in a fresh DataReader and sent through game.send
     * without touching the shared writer.
     */
    public final void sendDirectQuery(String name) {
        DataReader writer = new DataReader();
        writer.reset();
        writer.writeString(name);
        game.send(97, writer.toBytes());
    }

    /**
     * Result 0 carries a server message to show; any other result shows a fixed localized message.
     */
    public final void handleSimpleResponse() {
                byte result = game.reader.readByte();
                if (result == 0) {
                    String errMsg = game.reader.readString();
                    showMessage(errMsg);
                } else {
                    String msg = LocalizedStrings.lookupString((byte)1, 1405);
                    showMessage(msg);
                }
    }

    /**
     * Sends opcode 103 with the confirmed byte; handleDisbandResponse reads the reply.
     */
    public final boolean requestDisband(byte confirmed) {
            enterState(GameState.MODE_SEND);
            game.writer.reset();
            game.writer.writeByte(confirmed);
            return game.connection.send(103, game.writer.toBytes());
    }

    /**
     * Reads result and flag first; on success flag 0 opens dialog 103 and any other flag clears
     * guild membership; on failure a message string follows the two bytes.
     */
    public final void handleDisbandResponse() {
            enterState(GameState.MODE_RECV);
            byte result = game.reader.readByte();
            byte flag = game.reader.readByte();
            if (result == 1) {
                if (flag == 0) {
                    enterState((byte)0);
                    String msg = LocalizedStrings.lookupString((byte)1, 1406);
                    game.showDialog(msg, 103);
                } else {
                    leaveGuild();
                    enterState((byte)0);
                    String msg = LocalizedStrings.lookupString((byte)1, 1407);
                    showMessage(msg);
                }
            } else {
                String msg = game.reader.readString();
                enterState((byte)0);
                showMessage(msg);
            }
    }

    /**
     * Rewrites the three cells of one table row from its items row, keeping the first cell's icon
     * and color; it acts only in screen mode 75, where listPanel object 0 is the table.
     */
    private void refreshItemCells(int index) {
        if (screen.mode == 75) {
            Cell[] cells = ((TableList)screen.listPanel.getObject((byte)0)).getRow(index);
            int[] colorRow = new int[] { cells[0].colors[0] };
            String label = getItemRow(index)[1];
            String role = getItemLabel(index);
            String resource = getItemRow(index)[11];
            String levelText = "(" + getItemRow(index)[2] + LocalizedStrings.lookupString((byte)1, 1363);
            cells[0].setContent(cells[0].icon, colorRow, new String[] { label + levelText }, null, null, -1, null, false);
            cells[1].setContent(null, colorRow, new String[] { role }, null, null, -1, null, true);
            cells[2].setContent(null, colorRow, new String[] { resource }, null, null, -1, null, true);
        }
    }

    /**
     * On success reads the new value into column 6 of the row entryIndex points at when the reply
     * arrives, then redraws that row's cells.
     */
    public final void handleRankUpdate() {
            enterState(GameState.MODE_RECV);
            byte v = game.reader.readByte();
            if (v == 0) {
                String msg = game.reader.readString();
                showMessage(msg);
            } else {
                v = game.reader.readByte();
                String[] itemRow = getItemRow(entryIndex);
                itemRow[6] = String.valueOf((int)v);
                refreshItemCells(entryIndex);
                String msg = LocalizedStrings.lookupString((byte)1, 1408);
                showMessage(msg);
            }
    }

    /**
     * Same flow as handleRankUpdate with its own success message.
     */
    public final void handleRankChange() {
            enterState(GameState.MODE_RECV);
            byte result = game.reader.readByte();
            if (result == 0) {
                String msg = game.reader.readString();
                showMessage(msg);
            } else {
                result = game.reader.readByte();
                String[] row = getItemRow(entryIndex);
                row[6] = String.valueOf((int)result);
                refreshItemCells(entryIndex);
                String okMsg = LocalizedStrings.lookupString((byte)1, 1409);
                showMessage(okMsg);
            }
    }

    /**
     * On success removes the focused row from both items and the table, keeping their indexes
     * aligned.
     */
    public final void handleRemoveItem() {
            enterState(GameState.MODE_RECV);
            byte result = game.reader.readByte();
            if (result == 0) {
                String msg = game.reader.readString();
                showMessage(msg);
            } else {
                int index = entryIndex;
                if (!isListEmpty()) {
                    items.removeElementAt(index);
                }
                ((TableList)screen.listPanel.getObject((byte)0)).removeRow((short)entryIndex);
                // The table moved its selection; the entry the menus act on follows it.
                entryIndex = ((TableList)screen.listPanel.getObject((byte)0)).selectedRow;
                String okMsg = LocalizedStrings.lookupString((byte)1, 1683);
                showMessage(okMsg);
            }
    }

    public final void handleHandoverResponse() {
            enterState(GameState.MODE_RECV);
            byte result = game.reader.readByte();
            if (result == 0) {
                String msg = game.reader.readString();
                showMessage(msg);
            } else {
                String msg = LocalizedStrings.lookupString((byte)1, 1410);
                showMessage(msg);
            }
    }

    /**
     * Sends opcode 105 with an empty payload; handleQuitResponse reads the reply.
     */
    public final boolean sendQuit() {
            enterState(GameState.MODE_SEND);
            game.writer.reset();
            return game.connection.send(105, game.writer.toBytes());
    }

    /**
     * Result 0 only shows a message; any other result clears guild membership and shows the
     * success text.
     */
    public final void handleQuitResponse() {
            enterState(GameState.MODE_RECV);
            byte result = game.reader.readByte();
            if (result == 0) {
                String msg = LocalizedStrings.lookupString((byte)1, 1411);
                showMessage(msg);
            } else {
                leaveGuild();
                String msg = LocalizedStrings.lookupString((byte)1, 1412);
                showMessage(msg);
            }
    }

    /**
     * Sends the guild id and the notice text under opcode 254 through a fresh DataReader and
     * game.send.
     */
    public final void sendBoardMessage() {
        DataReader writer = new DataReader();
        writer.reset();
        writer.writeInt(game.player.targetId);
        writer.writeString(text);
        game.send(254, writer.toBytes());
    }

    /**
     * Shows a message only for result 1; any other result is ignored.
     */
    public final void handleNotice() {
            enterState(GameState.MODE_RECV);
            byte result = game.reader.readByte();
            if (result == 1) {
                String msg = LocalizedStrings.lookupString((byte)1, 1413);
                showMessage(msg);
            }
    }

    /**
     * Sends opcode 252 with an empty payload; handleGuildInfo reads the reply.
     */
    public final boolean requestGuildInfo() {
        enterState(GameState.MODE_SEND);
        game.writer.reset();
        return game.connection.send(252, game.writer.toBytes());
    }

    /**
     * Mode 1 fills the guild fields and stats in stream order and then shows the info page (state
     * 5); any other mode reads a message, resets the game state to 0 and shows the message.
     */
    public final void handleGuildInfo() {
        enterState(GameState.MODE_RECV);
        byte mode = game.reader.readByte();
        if (mode == 1) {
            game.player.classIndex = game.reader.readByte();
            game.player.targetId = game.reader.readInt();
            game.player.targetText = game.reader.readString();
            stats = new int[5][2];
            // The guild code is the same string stored in the player's targetText.
            guildCode = game.player.targetText;
            guildName = game.reader.readString();
            rank = game.reader.readByte();
            this.memberCount = game.reader.readShort();
            guildFund = game.reader.readInt();
            maintainFund = game.reader.readInt();
            text = game.reader.readString();
            onlineCounts[0] = game.reader.readShort();
            onlineCounts[1] = this.memberCount;
            tier = game.reader.readByte();
            upgradeFund = game.reader.readInt();
            personalOffice = game.reader.readString();
            // The first pair's limit is always 1; the others read both values from the stream
            // except the last, whose current value is the member count.
            stats[0][0] = game.reader.readByte();
            stats[0][1] = 1;

            stats[1][0] = game.reader.readByte();
            stats[1][1] = game.reader.readByte();

            stats[2][0] = game.reader.readByte();
            stats[2][1] = game.reader.readByte();

            stats[3][0] = game.reader.readByte();
            stats[3][1] = game.reader.readByte();

            stats[4][0] = this.memberCount;
            stats[4][1] = game.reader.readByte();
            state = 5;
        } else {
            enterState((byte)0);
            String msg = game.reader.readString();
            showMessage(msg);
        }
    }

    /**
     * Sends opcode 107 with an empty payload; handleStatusResponse reads the reply.
     */
    public final boolean requestStatus() {
        enterState(GameState.MODE_SEND);
        game.writer.reset();
        return game.connection.send(107, game.writer.toBytes());
    }

    /**
     * Refreshes name, rank, members and the three funds; unlike handleGuildInfo it leaves stats,
     * notice text and state alone.
     */
    public final void handleStatusResponse() {
            enterState(GameState.MODE_RECV);
            byte result = game.reader.readByte();
            if (result == 1) {
                guildName = game.reader.readString();
                rank = game.reader.readByte();
                this.memberCount = game.reader.readShort();
                guildFund = game.reader.readInt();
                maintainFund = game.reader.readInt();
                upgradeFund = game.reader.readInt();
            } else {
                enterState((byte)0);
                String msg = game.reader.readString();
                showMessage(msg);
            }
    }

    /**
     * Sends opcode 225; handleResearchList loads the entries from the reply.
     */
    private boolean requestResearchList() {
            enterState(GameState.MODE_SEND);
            game.writer.reset();
            return game.connection.send(225, game.writer.toBytes());
    }

    public final void handleResearchList() {
            enterState(GameState.MODE_RECV);
            byte result = game.reader.readByte();
            if (result == 1) {
                loadEntries();
            } else {
                showMessage(LocalizedStrings.lookupString((byte)1, 1416));
            }
    }

    /**
     * Sends opcode 226 with the confirmed byte after clearing the previous failure text.
     */
    public final boolean sendGuildUpgrade(byte confirmed) {
        pendingText = "";
        enterState(GameState.MODE_SEND);
        game.writer.reset();
        game.writer.writeByte(confirmed);
        return game.connection.send(226, game.writer.toBytes());
    }

    /**
     * On success shows a message and requests status so the funds shown update; on failure the
     * text is kept, and flag 0 opens dialog 226 while any other flag shows a toast.
     */
    public final void handleUpgradeResponse() {
            enterState(GameState.MODE_RECV);
            byte result = game.reader.readByte();
            byte v = game.reader.readByte();
            if (result == 1) {
                String msg = LocalizedStrings.lookupString((byte)1, 1414);
                showMessage(msg);
                requestStatus();
            } else {
                pendingText = game.reader.readString();
                if (v == 0) {
                    game.showDialog(pendingText, 226);
                } else {
                    showMessage(pendingText);
                }
            }
    }

    /**
     * The id string must be numeric; it is sent as an int with the confirmed byte under opcode
     * 227.
     */
    public final boolean sendResearch(String skillId, byte confirmed) {
        enterState(GameState.MODE_SEND);
        game.writer.reset();
        game.writer.writeInt(Integer.parseInt(skillId));
        game.writer.writeByte(confirmed);
        return game.connection.send(227, game.writer.toBytes());
    }

    /**
     * On success reads the new guild fund and re-requests the research list; on failure flag 0
     * opens dialog 227, otherwise a toast is shown.
     */
    public final void handleResearchResponse() {
        enterState(GameState.MODE_RECV);
            byte result = game.reader.readByte();
            byte v = game.reader.readByte();
            if (result == 1) {
                String msg = LocalizedStrings.lookupString((byte)1, 1414);
                showMessage(msg);
                guildFund = game.reader.readInt();
                requestResearchList();
            } else {
                failText = game.reader.readString();
                if (v == 0) {
                    game.showDialog(failText, 227);
                } else {
                    showMessage(failText);
                }
            }
    }

    /**
     * Requires entryMap to hold skillId, since the entry's level is written after the id and
     * confirmed byte; the confirm paths check this before calling.
     */
    public final boolean sendLearnSkill(String skillId, byte confirmed) {
        int id = Integer.parseInt(skillId);
        DataItem item = (DataItem)entryMap.get(skillId);
        enterState(GameState.MODE_SEND);
        game.writer.reset();
        game.writer.writeInt(id);
        game.writer.writeByte(confirmed);
        game.writer.writeShort((short)item.level);
        return game.connection.send(228, game.writer.toBytes());
    }

    /**
     * On success reads a long into timeValue, lets the game parse item data from the reader, then
     * re-requests the learn list.
     */
    public final void handleLearnResponse() {
        enterState(GameState.MODE_RECV);
            byte result = game.reader.readByte();
            byte v = game.reader.readByte();
            if (result == 1) {
                game.player.timeValue = game.reader.readLong();
                game.readItemData(game.reader);
                String msg = LocalizedStrings.lookupString((byte)1, 1415);
                showMessage(msg);
                requestLearnList();
            } else {
                failText = game.reader.readString();
                if (v == 0) {
                    game.showDialog(failText, 228);
                } else {
                    showMessage(failText);
                }
            }
    }

    /**
     * Sends opcode 106 with an empty payload; handleLearnList reads the reply.
     */
    public final boolean requestLearnList() {
        enterState(GameState.MODE_SEND);
        game.writer.reset();
        return game.connection.send(106, game.writer.toBytes());
    }

    /**
     * Reads a byte count and then per entry an int id, label, and shorts for level, max level and
     * icon; the string table and entryMap are rebuilt together, then icons are requested.
     */
    private void loadEntries() {
            byte count = game.reader.readByte();
            entries = new String[count][5];
            entryMap = new Hashtable();
            for (int i = 0; i < count; i++) {
                int id = game.reader.readInt();
                String label = game.reader.readString();
                short level = game.reader.readShort();
                short maxLevel = game.reader.readShort();
                short iconId = game.reader.readShort();
                entries[i][0] = String.valueOf(id);
                entries[i][1] = label;
                entries[i][2] = String.valueOf(level);
                entries[i][3] = String.valueOf(maxLevel);
                entries[i][4] = String.valueOf(iconId);
                // The DataItem narrows id to short and the levels to byte, and the map key is
                // built from the narrowed id.
                DataItem saved = new DataItem();
                saved.id = (short)id;
                saved.name = label;
                saved.level = (byte)level;
                saved.maxLevel = (byte)maxLevel;
                saved.iconId = iconId;
                entryMap.put(String.valueOf((int)saved.id), saved);
            }
            pushEntryCodes();
    }

    /**
     * On success reads the guild level as a short and the player's targetValue before the entries;
     * on failure resets the game state and shows a message.
     */
    public final void handleLearnList() {
        enterState(GameState.MODE_RECV);
            byte result = game.reader.readByte();
            if (result == 1) {
                rank = game.reader.readShort();
                game.player.targetValue = game.reader.readInt();
                loadEntries();
            } else {
                enterState((byte)0);
                String msg = LocalizedStrings.lookupString((byte)1, 1416);
                showMessage(msg);
            }
    }

    /**
     * Collects every entry's icon id and asks the game to load them as icon category 5 in one
     * call.
     */
    public final void pushEntryCodes() {
        short[] codes = new short[entries.length];
        for (int i = 0; i < entries.length; i++) {
            codes[i] = (short)getEntryIconId(i);
        }
        game.loadIcons((byte)5, codes, true);
    }

    /**
     * Reads the guild id, name, code, new class and targetValue; a guild id of -1 clears
     * membership, and in scene 30 a message tells whether the class number fell or rose before it
     * is stored.
     */
    public final void handleOfficeChange() {
        game.player.targetId = game.reader.readInt();
        game.player.targetName = game.reader.readString();
        game.player.targetText = game.reader.readString();
        byte newClass = game.reader.readByte();
        game.player.targetValue = game.reader.readInt();
        if (game.player.targetId == -1) {
            leaveGuild();
        }
        if (game.sceneId == 30) {
            if (game.player.classIndex > newClass) {
                String msg = LocalizedStrings.lookupString((byte)1, 1417);
                showMessage(msg);
            } else if (game.player.classIndex < newClass) {
                String msg = LocalizedStrings.lookupString((byte)1, 1418);
                showMessage(msg);
            }
        }
        game.player.classIndex = newClass;
    }

    /**
     * On success writes the returned value into column 8 of the focused row and redraws the row;
     * no message is shown.
     */
    public final void handleRankSet() {
            enterState(GameState.MODE_RECV);
            byte result = game.reader.readByte();
            if (result == 0) {
                String msg = game.reader.readString();
                showMessage(msg);
                return;
            } else {
                result = game.reader.readByte();
                String[] row = getItemRow(entryIndex);
                row[8] = String.valueOf((int)result);
                refreshItemCells(entryIndex);
            }
    }

    /**
     * Sends the member id under opcode 415; handleMuteResponse reads the reply.
     */
    private boolean sendMute(int memberId) {
        enterState(GameState.MODE_SEND);
        game.writer.reset();
        game.writer.writeInt(memberId);
        return game.connection.send(415, game.writer.toBytes());
    }

    /**
     * On success flag 0 stores 5 in column 6 and any other flag stores 6, each with its own
     * message, then redraws the focused row so its label comes from positionNames at that index.
     */
    public final void handleMuteResponse() {
            enterState(GameState.MODE_RECV);
            byte result = game.reader.readByte();
            byte flag = game.reader.readByte();
            if (result == 0) {
                String msg = LocalizedStrings.lookupString((byte)1, 1370);
                showMessage(msg);
                return;
            } else {
                int newFlag;
                if (flag == 0) {
                    newFlag = 5;
                    showMessage(LocalizedStrings.lookupString((byte)1, 1899));
                } else {
                    newFlag = 6;
                    showMessage(LocalizedStrings.lookupString((byte)1, 1900));
                }
                String[] row = getItemRow(entryIndex);
                row[6] = String.valueOf(newFlag);
                refreshItemCells(entryIndex);
            }
    }

    /**
     * Sends the recruit id under opcode 416 without switching to send mode.
     */
    private boolean sendRecruitInvite(int memberId) {
        game.writer.reset();
        game.writer.writeInt(memberId);
        return game.connection.send(416, game.writer.toBytes());
    }

    /**
     * Always shows the server message; on success the recruit list is requested again with filter
     * -1, which also replaces the stored filter.
     */
    public final void handleRecruitInviteResponse() {
            byte result = game.reader.readByte();
            String msg = game.reader.readString();
            showMessage(msg);
            if (result != 0) {
                requestList((byte)0, (byte)-1);
            }
    }
}
