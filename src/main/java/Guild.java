/*
 * Drives the client's guild screens: the info and notice view, the own-guild and recruit member
 * lists with their popup menus, guild creation, the facility page and the two guild skill trees.
 * Key handlers branch on mode (or on skillViewState or inputCursor) to move between views. Most
 * actions write a request through app.writer, send it on app.connection under a numeric code and
 * put the app into its waiting mode. The handle methods read a reply from app.reader in a fixed
 * field order, switch to the received mode and update the shared state (members, skills,
 * skillTable, guild figures and app.player's guild fields) that the draw methods render each
 * frame. permissionTable, indexed by the player's guildPosition, gates menu items both when a
 * popup's states are built and again when an item is chosen.
 */
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Guild {
    // [menu][guild position][menu item]: 1 marks an item that the position may not use
    private int[][][] permissionTable;

    public GameActivity app;
    private DeviceInfo panel;
    public ResourceTable world;
    /**
     * Top y of the create form; drawCreate starts its first row 15 pixels below this value.
     */
    private short startY;

    public String guildName;
    public String guildCode;
    public int guildLevel;
    public int guildFund;
    public short memberCount;
    public int maintainFund;
    /**
     * Notice-board text read by handleInfo. drawInfo wraps it into noticeLines again on every
     * frame.
     */
    public String boardText;
    /**
     * One String[12] per listed member, filled by handleMemberList: slot 0 holds the id, 1 the
     * name, 2 the level, 3 the profession index, 6 the position (own guild) or recruit info, 7 the
     * contribution or recruit count, 8 the status, 9 the online hours, 10 the online flag and 11
     * the weekly contribution.
     */
    public Vector members;
    /**
     * Zero-based page sent with each list request. changePage keeps it between 0 and
     * memberPageCount.
     */
    private int memberPage;
    /**
     * Last page index as sent by the server. The footer draws this plus one as the page total.
     */
    private int memberPageCount;
    private byte memberFilter; // the job filter of the last recruit list (listType 0) asked for
    /**
     * One row per guild skill from loadSkills: id, name, level, max level and icon id, all held as
     * strings that the getters below parse back.
     */
    public String[][] skills;
    /**
     * GuildSkill objects keyed by the skill id as a string, the same key form as selectedSkillId
     * and world.nameIndex.
     */
    private Hashtable skillTable;
    private String skillError;
    private String upgradeError;
    /**
     * Static, and replaced on each buildInfoTable call. Its length of 16 marks where skill rows
     * begin in infoTable, which onKey, drawInfo and the '0' hint all rely on.
     */
    public static String[][] infoRows;
    /**
     * Chooses where back leaves the info view: 0 goes to scene 17 and any other value to scene 10.
     */
    public byte entryMode;
    /**
     * [0] is the online count read from the server and [1] the member count, drawn as
     * "online/total".
     */
    private int[] onlineCounts;
    /**
     * Guild ranking; a value of 0 or below is shown as 无 (none).
     */
    private byte rank;
    private int upgradeFund;
    private String personalOffice;
    /**
     * Five [count, max] pairs for leader, deputy leader, elder, hall master and all members. It is
     * null until handleInfo succeeds.
     */
    private int[][] officeStats;
    /**
     * The list type of the last member list reply: 1 for the own guild and 0 for the recruit list.
     * It decides how getMemberRows reads slots 6 and 7.
     */
    public byte memberListMode;
    private String[] mainMenu;
    private String[] memberMenu;
    private String[] inviteMenu;
    private String[] adminMenu;
    /**
     * View state: 0 own member list, 1 main menu, 3 member detail, 4 admin menu, 5 guild info, 6
     * quit confirm, 7 member menu, 8 recruit list, 9 recruit menu.
     */
    private int mode;
    private short selectedAction;
    private short selectedMemberAction;
    /**
     * Index into members that the member, admin and invite actions act on. It follows the list
     * table's selected row.
     */
    public int selectedIndex;
    /**
     * Highlighted row of infoTable in the info view. Rows from infoRows.length onward are skills.
     */
    public int rowIndex;
    public String[][] infoTable;
    /**
     * First visible line of noticeLines.
     */
    public int noticeScroll;
    public String[] noticeLines;
    /**
     * Baseline of the contribution or fund line under a skill tree, one font height above y 293;
     * with a font height of 16 that is y 277.
     */
    private int skillLineY;
    /**
     * 0 shows the facility menu and 1 shows the research skill tree.
     */
    private int skillViewState;
    /**
     * Highlighted facility menu item, 0 or 1.
     */
    private int skillCursor;
    /**
     * Id string of the highlighted skill cell. It keys both skillTable and world.nameIndex.
     */
    public String selectedSkillId;
    /**
     * The world cell for selectedSkillId. selectSkill reloads it after every key, and the tree
     * draw methods read its name, position and required level.
     */
    public ResourceItem selectedCell;
    public String inputName;
    public String inputCode;
    /**
     * 0 highlights the name field and 1 the code field of the create form.
     */
    private int inputCursor;
    /**
     * Filled in by handleApplyReply and sent back unchanged by requestJoin, together with
     * targetCode.
     */
    public int targetId;
    private int targetCode;
    /**
     * Title and body from the last application reply, kept for whatever shows the pending request.
     */
    public String pendingTitle;
    public String pendingBody;


    
    /**
     * Builds the permission table and the four menus and zeroes the view state. panel is copied
     * from app.panel here, so app.panel must already exist when a Guild is made.
     */
    public Guild(GameActivity app){
        this.permissionTable = new int[][][] {
                {
                        { 0, 0, 0, 0, 0, 0, 1 },
                        { 0, 0, 0, 0, 0, 0, 0 },
                        { 0, 0, 0, 0, 1, 1, 0 },
                        { 0, 0, 0, 0, 1, 1, 0 },
                        { 0, 0, 1, 1, 1, 1, 0 },
                        { 0, 0, 1, 1, 1, 1, 0 },
                        { 0, 0, 1, 1, 1, 1, 0 }
                },
                {
                        { 0, 0, 0, 0, 0, 0},
                        { 0, 0, 0, 0, 0, 0},
                        { 0, 0, 0, 0, 0, 0},
                        { 0, 0, 0, 1, 0, 0},
                        { 0, 0, 0, 1, 0, 0},
                        { 0, 0, 0, 1, 0, 0},
                        { 0, 0, 0, 1, 0, 0}
                },
                {
                        { 0, 0, 0, 0, 0 },
                        { 0, 0, 0, 0, 1 },
                        { 0, 0, 0, 0, 1 },
                        { 1, 1, 1, 1, 1 },
                        { 1, 1, 1, 1, 1 },
                        { 1, 1, 1, 1, 1 },
                        { 1, 1, 1, 1, 1 }
                }
                };
        this.startY = 25;
        this.guildName = "";
        this.guildCode = "";
        this.guildLevel = 1;
        this.memberCount = 0;
        this.maintainFund = 0;
        this.members = new Vector();
        this.memberPage = 0;
        this.memberPageCount = 0;
        this.skillError = "";
        this.upgradeError = "";
        this.entryMode = 0;
        this.onlineCounts = new int[2];
        this.rank = 0;
        this.upgradeFund = 0;
        this.personalOffice = null;
        this.officeStats = (int[][])null;
        this.memberListMode = 0;
        this.mainMenu = new String[]{"成员列表", "学习技能", "添加帮众", "招兵买马", "帮派留言", "帮派建设", "退出帮派"};
        this.memberMenu = new String[]{"悄悄话", "邀请组队", "帮众信息", "帮众管理", "加为好友", "加入黑名单"};
        this.inviteMenu = new String[]{"邀请入帮", "悄悄话", "按条件搜索"};
        this.adminMenu = new String[]{"帮众升职", "帮众降职", "禁言/解禁", "踢出帮派", "退位让贤"};
        this.mode = 0;
        this.selectedAction = 0;
        this.selectedMemberAction = 0;
        this.selectedIndex = 0;
        this.skillLineY = 293 - GameConfig.fontHeight;
        this.skillViewState = 0;
        this.skillCursor = 0;
        this.selectedCell = null;
        this.inputName = "";
        this.inputCode = "";
        this.inputCursor = 0;
        this.app = app;
        this.panel = app.panel;
    }
    /**
     * Drops the guild figures and the skill-tree data when leaving the skill screens. world and
     * skillTable become null, so drawResearch and drawFacility draw no tree until new data
     * arrives. guildCode, members and mode are left as they were.
     */
    private void resetGuild() {
        this.guildName = "";
        this.guildLevel = 0;
        this.memberCount = 0;
        this.guildFund = 0;
        this.maintainFund = 0;
        this.skillError = "";
        this.upgradeError = "";
        this.skills = null;
        this.app.guildCache.clear();
        this.world = null;
        this.skillTable = null;
        this.selectedSkillId = "";
        this.selectedCell = null;
    }
    /**
     * Fills infoRows from the latest handleInfo data, then appends one name/level row per loaded
     * skill. officeStats is indexed without a null check, so handleInfo must have succeeded first.
     * For example, 16 info rows plus 3 skills give a 19-row table in which rows 16 to 18 are
     * skills.
     */
    private String[][] buildInfoTable() {
        Guild.infoRows = new String[][] { { "在线人数", new StringBuffer(String.valueOf(String.valueOf(this.onlineCounts[0]))).append("/").append(String.valueOf(this.onlineCounts[1])).toString() }, { "帮派名称", this.guildName }, { "帮派代号", this.guildCode }, { "帮派等级", new StringBuffer(String.valueOf(String.valueOf(this.guildLevel))).append("级").toString() }, { "帮派排名", (this.rank <= 0) ? "无" : String.valueOf(this.rank) }, { "帮派成员", new StringBuffer(String.valueOf(String.valueOf(this.memberCount))).append("人").toString() }, { "维护资金", String.valueOf(this.maintainFund) }, { "帮派资金", String.valueOf(this.guildFund) }, { "升级资金", String.valueOf(this.upgradeFund) }, { "个人职务", this.personalOffice }, { "----管理列表----", "" }, { "帮主", new StringBuffer(String.valueOf(String.valueOf(this.officeStats[0][0]))).append("/").append(String.valueOf(this.officeStats[0][1])).toString() }, { "副帮主", new StringBuffer(String.valueOf(String.valueOf(this.officeStats[1][0]))).append("/").append(String.valueOf(this.officeStats[1][1])).toString() }, { "长老", new StringBuffer(String.valueOf(String.valueOf(this.officeStats[2][0]))).append("/").append(String.valueOf(this.officeStats[2][1])).toString() }, { "堂主", new StringBuffer(String.valueOf(String.valueOf(this.officeStats[3][0]))).append("/").append(String.valueOf(this.officeStats[3][1])).toString() }, { "总成员", new StringBuffer(String.valueOf(String.valueOf(this.officeStats[4][0]))).append("/").append(String.valueOf(this.officeStats[4][1])).toString() } };
        final String[][] skillRows;
        // With no skills loaded, the static infoRows array itself is returned rather than a copy.
        if ((skillRows = this.buildSkillRows()) == null) {
            return Guild.infoRows;
        }
        final String[][] rows = new String[Guild.infoRows.length + skillRows.length][2];
        System.arraycopy(Guild.infoRows, 0, rows, 0, Guild.infoRows.length);
        System.arraycopy(skillRows, 0, rows, Guild.infoRows.length, skillRows.length);
        return rows;
    }

    /**
     * Each getter parses one column of a skills row; skills must be loaded and n must be in range.
     */
    public final int getSkillId(final int n) {
        return Integer.parseInt(this.skills[n][0]);
    }

    public final int getSkillLevel(final int n) {
        return Integer.parseInt(this.skills[n][2]);
    }

    public final int getSkillIconId(final int n) {
        return Integer.parseInt(this.skills[n][4]);
    }
    /**
     * Turns each skill into a [name, "Lv.n"] pair; a level 3 skill gives "Lv.3". Returns null when
     * no skills are loaded, which buildInfoTable treats as "info rows only".
     */
    private String[][] buildSkillRows() {
        if (this.skills == null) {
            return null;
        }
        final String[][] rows;
        final int length = (rows = new String[this.skills.length][2]).length;
        for (int i = 0; i < length; ++i) {
            rows[i][0] = this.skills[i][1];
            rows[i][1] = new StringBuffer("Lv.").append(this.getSkillLevel(i)).toString();
        }
        return rows;
    }
    /**
     * Returns null only when the list is empty; a non-empty list still needs n in range.
     */
    private String[] getMember(final int n) {
        if (this.isMemberListEmpty()) {
            return null;
        }
        return (String[])this.members.elementAt(n);
    }
    /**
     * Maps slot 6 through positionNames. The record must therefore come from an own-guild list,
     * where slot 6 is a numeric position; recruit records may hold 无 there.
     */
    private String getMemberJobName(final int n) {
        return MapData.positionNames[Integer.parseInt(this.getMember(n)[6])];
    }
    private boolean isMemberListEmpty() {
        if (this.members == null || this.members.isEmpty()) return true;
        {
            return false;
        }
    }
    /**
     * Records the guild on app.player and resets the player's contribution to 0, starting the
     * local level at 1 with no fund.
     */
    public final void enterGuild(final int guildId, final int level, final int fund, final String guildName, final String guildCode, final int contribution) {
        this.guildLevel = 1;
        this.guildFund = 0;
        app.player.guildId = guildId;
        app.player.guildName = guildName;
        app.player.guildCode = guildCode;
        app.player.guildContribution = 0;
    }
    /**
     * Puts app.player into the no-guild state (guildId -1, which drawFacility and
     * handleOfficeChange test for), empties members and switches to scene 10.
     */
    private void leaveGuild() {
        this.guildLevel = 0;
        this.guildFund = 0;
        app.player.guildId = -1;
        app.player.guildName = "";
        app.player.guildCode = "";
        app.player.guildContribution = 0;
        if (this.members != null) {
            this.members.removeAllElements();
        }
        this.app.updateScene((byte)10);
    }
    /**
     * Builds four display columns per member: the name, then the position and contribution for the
     * own guild or the two recruit fields otherwise, then the level text. Level 35, for example,
     * gives "(35级)". handleMemberList later joins column 0 with column 3 into one cell.
     */
    public final String[][] getMemberRows() {
        if (this.isMemberListEmpty()) {
            return null;
        }
        final String[][] rows;
        final int size = (rows = new String[this.members.size()][4]).length;
        for (int i = 0; i < size; ++i) {
            rows[i][0] = this.getMember(i)[1];
            // Recruit records keep raw strings in slots 6 and 7, so positionNames is consulted
            // only for memberListMode 1.
            if (this.memberListMode != 1) {
                rows[i][1] = ((String[])this.members.elementAt(i))[6];
                rows[i][2] = ((String[])this.members.elementAt(i))[7];
            } else {
                rows[i][1] = this.getMemberJobName(i);
                rows[i][2] = this.getMember(i)[11];
            }
            rows[i][3] = new StringBuffer("(").append(this.getMember(i)[2]).append("级)").toString();
        }
        return rows;
    }
    /**
     * Hands the scene id to panel.changeScene; -1 is used when a list or pick flow closes.
     */
    private void showScene(final byte sceneId, final boolean animate) {
        this.panel.changeScene(sceneId, true);
    }
    /**
     * Key handler for the list, menu, detail, info and quit views, chosen by mode. Keys -1 and -2
     * move up and down, -3 and -4 page, -5 and -6 confirm, -7 goes back and 48 is '0'. Popup modes
     * forward the key to panel.menu and read its selection: -1 means no choice yet and -2 backs
     * out. They then clear the selection, so each choice is handled once.
     */
    public final void onKey(final int n) {
        if (this.mode == 0 || this.mode == 8) {
            if (this.panel.listView == null) {
                return;
            }
            // The list moves its selection before the item is read, so selectedIndex below picks
            // up the row after this key.
            this.panel.listView.handleKey(n);
            final Entity item = this.panel.listView.getItem(this.panel.listView.currentIndex);
            switch (n) {
                case -7: {
                    // backPending makes back leave the list scene altogether instead of returning
                    // to the info view.
                    if (this.panel.backPending) {
                        this.showScene((byte) -1, true);
                        this.panel.backPending = false;
                        return;
                    }
                    // Returning to the info view restarts at the first page and asks for fresh
                    // guild info; handleInfo puts mode back to 5 on success.
                    this.selectedIndex = 0;
                    this.memberPage = 0;
                    this.mode = 5;
                    this.requestGuildInfo();
                    return;
                }
                case -2: {
                    this.selectedIndex = ((TableList)item).selectedRow;
                    return;
                }
                case -1: {
                    this.selectedIndex = ((TableList)item).selectedRow;
                    return;
                }
                case -3: {
                    this.changePage(0);
                    return;
                }
                case -4: {
                    this.changePage(1);
                    return;
                }
                case -6:
                case -5: {
                    this.selectedIndex = ((TableList)item).selectedRow;
                    // In pick mode the list only supplies a member name for panel.pickForm. The
                    // list is closed, the name in slot 1 is filled into the form, the form is
                    // opened and the panel stops taking input.
                    if (this.panel.pickMode) {
                        if (this.panel.listView != null) {
                            this.panel.listView.close();
                            this.panel.listView = null;
                        }
                        this.panel.pageId = 0;
                        this.showScene((byte)(-1), true);
                        this.panel.pickName = this.app.guild.getMember(this.selectedIndex)[1];
                        this.panel.pickForm.fill(this.panel.pickKey, this.panel.pickName, this.panel.pickValue);
                        this.panel.app.openForm(this.panel.pickForm);
                        this.panel.active = false;
                        return;
                    }
                    if (this.isMemberListEmpty()) {
                        return;
                    }
                    // Recruit-list entries get the invite menu with every state 0. Own-guild
                    // entries get the member menu, whose states come from permission table 1.
                    if (this.mode == 8) {
                        this.mode = 9;
                        this.panel.menu = new PopupMenu(this.inviteMenu);
                        this.panel.menu.setStates(new byte[this.inviteMenu.length]);
                        return;
                    }
                    this.mode = 7;
                    this.panel.menu = new PopupMenu(this.memberMenu);
                    this.panel.menu.setStates(this.buildMenuStates(1));
                    return;
                }
            }
            return;
        }
        if (this.mode == 1) {
            if (this.panel.menu == null) {
                return;
            }
            this.panel.menu.handleKey(n);
            if ((this.selectedAction = this.panel.menu.getSelection()) != -1) {
                if (this.selectedAction == -2) {
                    this.selectedAction = 0;
                    this.mode = 5;
                } else {
                    // The table is checked on selection as well as when states are built. A
                    // position 4 player choosing item 2 meets a 1 in row 4 and only sees the
                    // no-permission tip, with mode left at 1.
                    final byte position = this.app.player.guildPosition;
                    if (this.permissionTable[0][position][this.selectedAction] != 0) {
                        this.app.showTip("你没有权限");
                        return;
                    }
                    switch (this.selectedAction) {
                        case 1: {
                            this.app.setScreen((short)14);
                            this.app.guild.requestLearnableSkills();
                            break;
                        }
                        case 0: {
                            // Item 0 opens the own member list; item 3 opens the recruit list with
                            // no job filter (-1).
                            this.requestMemberList((byte)1, (byte)(-1));
                            break;
                        }
                        case 2: {
                            this.panel.openInput(12, false, null, 0);
                            this.mode = 5;
                            break;
                        }
                        case 3: {
                            this.requestMemberList((byte)0, (byte)(-1));
                            break;
                        }
                        case 4: {
                            // The notice board is limited to positions 0 and 1. Permission table 0
                            // already marks column 4 for rows 2 to 6.
                            if (position != -1 && position < 2) {
                                this.panel.openInput(10, false, null, 0);
                            } else {
                                this.app.showTip("你没有权限");
                            }
                            this.mode = 5;
                            break;
                        }
                        // Quitting goes through mode 6, whose confirm box is drawn while
                        // confirmState is 1.
                        case 6: {
                            this.mode = 6;
                            this.panel.confirmState = 1;
                            break;
                        }
                        case 5: {
                            this.requestUpgradeGuild();
                            break;
                        }
                        case 8: {
                            this.selectedAction = 0;
                            this.mode = 0;
                            this.app.addToBlacklist(true, this.app.guild.getMember(this.selectedIndex)[1]);
                            break;
                        }
                        case 7: {
                            this.selectedAction = 0;
                            this.mode = 0;
                            this.app.addFriend(true, this.app.guild.getMember(this.selectedIndex)[1]);
                            break;
                        }
                        case 9: {
                            this.selectedAction = 0;
                            this.mode = 0;
                            break;
                        }
                    }
                }
            }
            // Clearing on every pass keeps a choice from being acted on again on the next key.
            this.panel.menu.clearSelection();
            return;
        }
        // The member detail box closes only on back, which returns to the own member list.
        if (this.mode == 3) {
            switch (n) {
                case -7: {
                    this.mode = 0;
                    return;
                }
                default: {
                    return;
                }
            }
        } else {
            if (this.mode == 4) {
                this.panel.menu.handleKey(n);
                if ((this.selectedMemberAction = this.panel.menu.getSelection()) == -1) {
                    this.panel.menu.clearSelection();
                    return;
                }
                // Backing out of the admin menu returns to the list in mode 0 and puts a fresh
                // main menu popup in panel.menu.
                if (this.selectedMemberAction == -2) {
                    this.selectedMemberAction = 0;
                    this.mode = 0;
                    this.panel.menu = new PopupMenu(this.mainMenu);
                    this.panel.menu.clearSelection();
                    return;
                }
                // Permission table 2 gives positions 3 to 6 no admin items and takes item 4 (hand
                // over leadership) from positions 1 and 2; position 0 may use all five.
                final byte position2 = this.app.player.guildPosition;
                if (this.permissionTable[2][position2][this.selectedMemberAction] != 0) {
                    this.app.showTip("你没有权限");
                    return;
                }
                final String[] member = this.getMember(this.selectedIndex);
                switch (this.selectedMemberAction) {
                    // Promote, demote and mute each send the member id under their own code (100,
                    // 101 and 415) and wait. The handle methods below that read a new position or
                    // status write it into the selected member's record.
                    case 0: {
                        final int memberId = Integer.parseInt(this.getMember(this.selectedIndex)[0]);
                        this.switchMode(GameActivity.MODE_WAITING);
                        this.app.writer.reset();
                        this.app.writer.writeInt(memberId);
                        this.app.connection.send(100, this.app.writer.toByteArray());
                        break;
                    }
                    case 1: {
                        final int memberId = Integer.parseInt(this.getMember(this.selectedIndex)[0]);
                        this.switchMode(GameActivity.MODE_WAITING);
                        this.app.writer.reset();
                        this.app.writer.writeInt(memberId);
                        this.app.connection.send(101, this.app.writer.toByteArray());
                        break;
                    }
                    case 2: {
                        final int memberId = Integer.parseInt(this.getMember(this.selectedIndex)[0]);
                        this.switchMode(GameActivity.MODE_WAITING);
                        this.app.writer.reset();
                        this.app.writer.writeInt(memberId);
                        this.app.connection.send(415, this.app.writer.toByteArray());
                        break;
                    }
                    case 3: {
                        // Lower position numbers are higher offices, so kicking needs a strictly
                        // smaller number than the target's: position 2 may kick a 3 but not
                        // another 2. The confirm is tagged 102, the code expelMember sends.
                        if (this.app.player.guildPosition >= Integer.parseInt(member[6])) {
                            this.app.showTip("你没有权限");
                        } else {
                            this.app.showConfirm("你确定要删除吗？", 102);
                        }
                        this.selectedMemberAction = 0;
                        this.mode = 0;
                        break;
                    }
                    case 4: {
                        // Only position 0 may hand over leadership, and never to itself, checked
                        // by comparing ids. The confirm is tagged 276, the code transferLeader
                        // sends.
                        if (this.app.player.guildPosition > 0) {
                            this.app.showTip("你没有权限");
                        } else if (this.app.player.idText.equals(member[0])) {
                            this.app.showTip("不能对自己使用");
                        } else {
                            this.app.showConfirm(new StringBuffer("你确定要让位给【").append(member[1]).append("】吗?").toString(), 276);
                        }
                        break;
                    }
                }
                this.panel.menu.clearSelection();
                return;
            }
            if (this.mode == 5) {
                // While a skill detail box is open, keys scroll or close it instead of acting on
                // the info table.
                if (this.app.detailVisible) {
                    switch (n) {
                        case -7: {
                            DeviceInfo.detailLine = 0;
                            this.app.detailVisible = false;
                            return;
                        }
                        case -1: {
                            if (DeviceInfo.detailLine > 0) {
                                --DeviceInfo.detailLine;
                                return;
                            }
                            return;
                        }
                        case -2: {
                            // Scrolling stops at the last detail line.
                            if (DeviceInfo.detailLine < this.app.detailLines.size() - 1) {
                                ++DeviceInfo.detailLine;
                                return;
                            }
                            return;
                        }
                        default: {
                            return;
                        }
                    }
                } else {
                    switch (n) {
                        case -7: {
                            // Leaving the info view drops the cached table and closes any list
                            // still open before the scene changes.
                            this.rowIndex = 0;
                            this.mode = 5;
                            this.infoTable = null;
                            if (this.panel.listView != null) {
                                this.panel.listView.close();
                                this.panel.listView = null;
                            }
                            if (this.entryMode == 0) {
                                this.showScene((byte)17, true);
                                return;
                            }
                            this.showScene((byte)10, true);
                            return;
                        }
                        case -6:
                        case -5: {
                            this.mode = 1;
                            this.panel.menu = new PopupMenu(this.mainMenu);
                            this.panel.menu.setStates(this.buildMenuStates(0));
                            return;
                        }
                        case -1: {
                            // Until drawInfo has wrapped some notice text (noticeLines non-null),
                            // neither the notice nor the table scrolls.
                            if (this.noticeLines == null) {
                                return;
                            }
                            // Up scrolls the notice back to its top before it moves the table
                            // cursor. Down does the reverse: it moves the table cursor to the last
                            // row first and only then scrolls the notice.
                            if (this.noticeScroll > 0) {
                                --this.noticeScroll;
                                return;
                            }
                            if (this.rowIndex > 0) {
                                --this.rowIndex;
                                return;
                            }
                            return;
                        }
                        case -2: {
                            if (this.noticeLines == null) {
                                return;
                            }
                            if (this.rowIndex < this.infoTable.length - 1) {
                                ++this.rowIndex;
                                return;
                            }
                            if (this.noticeScroll < this.noticeLines.length - 1) {
                                ++this.noticeScroll;
                                return;
                            }
                            return;
                        }
                        case 48: {
                            // Rows past the info rows are skills: with 16 info rows, rowIndex 17
                            // is skill 1. The skill's details are requested at level 1 and its
                            // icon is loaded for the detail box.
                            final int skillRow = this.rowIndex - Guild.infoRows.length;
                            if (skillRow >= 0) {
                                final int skillId = this.getSkillId(skillRow);
                                final int iconId = this.getSkillIconId(skillRow);
                                this.app.requestSkillInfo((short)skillId, (short)1);
                                this.app.loadIcon((byte)5, (short)iconId);
                                this.app.detailIcon = iconId;
                                return;
                            }
                            return;
                        }
                        default: {
                            return;
                        }
                    }
                }
            } else {
                if (this.mode == 6) {
                    switch (n) {
                        case -6:
                        case -5: {
                            // The confirm is tagged 105, the code requestQuit sends. Mode returns
                            // to the info view whether the player confirms or backs out.
                            if (this.panel.confirmState == 1) {
                                this.app.showConfirm("当您退出帮派后，您的帮贡将被清零。确定要退出帮会吗?", 105);
                                this.panel.confirmState = 0;
                                this.mode = 5;
                            }
                            return;
                        }
                        case -7: {
                            if (this.panel.confirmState == 1) {
                                this.panel.confirmState = 0;
                            }
                            this.mode = 5;
                            return;
                        }
                        default: {
                            return;
                        }
                    }
                } else {
                    if (this.mode == 7) {
                        if (this.panel.menu == null) {
                            return;
                        }
                        this.panel.menu.handleKey(n);
                        if ((this.selectedAction = this.panel.menu.getSelection()) != -1) {
                            if (this.selectedAction == -2) {
                                this.selectedAction = 0;
                                this.mode = 0;
                            } else {
                                // Member actions need a record to act on, so an empty list ignores
                                // the choice without clearing it.
                                if (this.isMemberListEmpty()) {
                                    return;
                                }
                                final byte position3 = this.app.player.guildPosition;
                                // Permission table 1 blocks only item 3 (management), and only for
                                // positions 3 to 6.
                                if (this.permissionTable[1][position3][this.selectedAction] != 0) {
                                    this.app.showTip("你没有权限");
                                    return;
                                }
                                switch (this.selectedAction) {
                                    case 3: {
                                        this.panel.menu = new PopupMenu(this.adminMenu);
                                        this.mode = 4;
                                        break;
                                    }
                                    case 1: {
                                        final String memberName = this.app.guild.getMember(this.selectedIndex)[1];
                                        // Names are compared so the player cannot invite
                                        // themselves to a team.
                                        if (this.app.player.name.equals(memberName)) {
                                            this.app.showTip("不能邀请自己组队！");
                                            break;
                                        }
                                        this.app.inviteToTeam(memberName);
                                        break;
                                    }
                                    case 0: {
                                        this.startChat(this.selectedIndex);
                                        break;
                                    }
                                    case 5: {
                                        this.selectedAction = 0;
                                        this.mode = 0;
                                        this.app.addToBlacklist(true, this.app.guild.getMember(this.selectedIndex)[1]);
                                        break;
                                    }
                                    case 4: {
                                        this.selectedAction = 0;
                                        this.mode = 0;
                                        this.app.addFriend(true, this.app.guild.getMember(this.selectedIndex)[1]);
                                        break;
                                    }
                                    case 2: {
                                        // Mode 3 makes draw show drawMemberDetail for
                                        // selectedIndex.
                                        this.mode = 3;
                                        break;
                                    }
                                }
                            }
                        }
                        this.panel.menu.clearSelection();
                        return;
                    }
                    if (this.mode == 9) {
                        if (this.panel.menu == null) {
                            return;
                        }
                        this.panel.menu.handleKey(n);
                        if ((this.selectedAction = this.panel.menu.getSelection()) != -1) {
                            // Backing out of the invite menu returns to the recruit list view,
                            // mode 8.
                            if (this.selectedAction == -2) {
                                this.selectedAction = 0;
                                this.mode = 8;
                            } else {
                                if (this.isMemberListEmpty()) {
                                    return;
                                }
                                switch (this.selectedAction) {
                                    case 2: {
                                        // Opens input 34 titled 职业搜索 (job search).
                                        this.panel.openInput(34, true, "职业搜索", 0);
                                        break;
                                    }
                                    case 1: {
                                        this.startChat(this.selectedIndex);
                                        break;
                                    }
                                    case 0: {
                                        // Sends the recruit's id under code 416 without putting
                                        // the app into waiting mode.
                                        final int memberId = Integer.parseInt(this.getMember(this.selectedIndex)[0]);
                                        this.app.writer.reset();
                                        this.app.writer.writeInt(memberId);
                                        this.app.connection.send(416, this.app.writer.toByteArray());
                                        break;
                                    }
                                }
                            }
                        }
                        this.panel.menu.clearSelection();
                    }
                }
            }
        }
    }
    /**
     * Steps memberPage by one and asks again for the same kind of list. In mode 8 that is the
     * recruit list with the last job filter; otherwise it is the own guild. Nothing is sent at
     * either end: with memberPageCount 2 the pages run 0 to 2. The selection returns to the first
     * row.
     */
    private void changePage(final int n) {
        if (n == 0) {
            if (this.memberPage <= 0) {
                return;
            }
            --this.memberPage;
            this.requestMemberList((byte)(this.mode == 8 ? 0 : 1), this.mode == 8 ? this.memberFilter : (byte)(-1));
            this.selectedIndex = 0;
            return;
        } else {
            if (n != 1) {
                return;
            }
            if (this.memberPage >= this.memberPageCount) {
                return;
            }
            ++this.memberPage;
            this.requestMemberList((byte)(this.mode == 8 ? 0 : 1), this.mode == 8 ? this.memberFilter : (byte)(-1));
            this.selectedIndex = 0;
        }
    }
    /**
     * Draws the info table with a scroll bar in the upper frame, the wrapped notice board in the
     * lower frame, then any open skill detail, the soft keys and the '0' hint. infoTable is
     * rebuilt each frame, so it follows the latest guild data. With a font height of 16 the table
     * shows 145/16 - 1 = 8 rows and the notice 80/16 - 1 = 4 lines.
     */
    public final void drawInfo(final Graphics graphics) {
        DeviceInfo.drawFrame("帮派信息", graphics, 0, 0, 240, 183);
        this.infoTable = this.buildInfoTable();
        final byte visibleRows = (byte)(145 / GameConfig.fontHeight - 1);
        // info rows have no icon (-1); skill rows show their skill icon
        final short[] rowIcons = new short[this.buildInfoTable().length];
        // Info rows carry -1 and each skill row carries its icon id, so rowIcons lines up row for
        // row with infoTable.
        for (int i = 0; i < Guild.infoRows.length; ++i) {
            rowIcons[i] = -1;
        }
        if (this.skills != null) {
            for (int i = 0; i < this.skills.length; ++i) {
                rowIcons[i + Guild.infoRows.length] = (short)this.getSkillIconId(i);
            }
        }
        this.panel.drawTable(graphics, (short)10, (short)30, (byte)this.rowIndex, visibleRows, true, this.infoTable, null, 80, rowIcons);
        DeviceInfo.drawScrollBar(this.infoTable.length, visibleRows, this.rowIndex, 235, 33, 139, graphics);
        DeviceInfo.drawFrame("帮派留言", graphics, 0, 183, 240, 110);
        if (this.boardText != null) {
            this.noticeLines = GraphicsHelper.wrapText(this.boardText, 220);
            final int length = this.noticeLines.length;
            final byte visibleLines = (byte)(80 / GameConfig.fontHeight - 1);
            int noticeEnd = visibleLines;
            if ((noticeEnd += this.noticeScroll) > length) {
                noticeEnd = length;
            }
            for (int i = this.noticeScroll; i < noticeEnd; ++i) {
                GraphicsHelper.drawString(this.noticeLines[i], 10, 213 + (i - this.noticeScroll) * GameConfig.fontHeight, GameConfig.defaultFont, 16762624, graphics);
            }
            DeviceInfo.drawScrollBar(length, visibleLines, this.noticeScroll, 235, 215, 67, graphics);
        }
        if (this.app.detailVisible) {
            this.panel.drawDetail((short)0, (short)0, (short)240, (short)320, this.app.detailLines, graphics, this.app.detailColors, DeviceInfo.detailLine, this.app.detailIcon, true);
        }
        // Page 47 shows only the back key, with no action key.
        if (this.app.panel.pageId != 47) {
            GraphicsHelper.drawSoftKeys("操作", "返回", graphics);
        } else {
            GraphicsHelper.drawSoftKeys(null, "返回", graphics);
        }
        // The '0' quick-view hint appears only while a skill row is highlighted, which is when the
        // 48 case in onKey acts.
        if (this.rowIndex > Guild.infoRows.length - 1) {
            DeviceInfo.drawHint("'0'键快速查看", graphics);
        }
    }
    /**
     * Opens chat input 2 addressed to the member's name, refusing the player's own name.
     */
    private void startChat(final int n) {
        final String s;
        if (this.app.player.name.equals(s = this.getMember(n)[1])) {
            this.app.showTip("不能和自己聊天！");
            return;
        }
        this.panel.openInput(2, false, s, 2);
    }
    /**
     * Sends code 102 with member n's id and waits for the reply, which handleKick reads back
     * through selectedIndex.
     */
    public final void expelMember(final int n) {
        final int memberId = Integer.parseInt(this.getMember(n)[0]);
        this.switchMode(GameActivity.MODE_WAITING);
        this.app.writer.reset();
        this.app.writer.writeInt(memberId);
        this.app.connection.send(102, this.app.writer.toByteArray());
    }

    /**
     * Sends code 276 with member n's id and waits for the reply.
     */
    public final void transferLeader(final int n) {
        final int memberId = Integer.parseInt(this.getMember(n)[0]);
        this.switchMode(GameActivity.MODE_WAITING);
        this.app.writer.reset();
        this.app.writer.writeInt(memberId);
        this.app.connection.send(276, this.app.writer.toByteArray());
    }
    /**
     * Maps one permission table row to popup states: 1 becomes state 5 and 0 stays 0. For position
     * 2 in menu 0, the row 0,0,0,0,1,1,0 gives states 0,0,0,0,5,5,0.
     */
    private byte[] buildMenuStates(final int n) {
        final byte position = this.app.player.guildPosition;
        final byte[] states = new byte[this.permissionTable[n][position].length];
        for (int i = 0; i < states.length; ++i) {
            if (this.permissionTable[n][position][i] != 1) {
                states[i] = 0;
            } else {
                states[i] = 5;
            }
        }
        return states;
    }
    /**
     * Frame drawing, chosen by mode. List modes draw the title, the list, the page counter and,
     * for modes 4, 7 and 9, the popup over the list. Mode 5 draws the info view, mode 1 only its
     * popup, mode 3 the member detail and mode 6 the quit box.
     */
    public final void draw(final ServerListScreen list, final PopupMenu choice, final Graphics graphics) {
        if (this.mode == 5) {
            this.drawInfo(graphics);
        }
        if (this.mode == 0 || this.mode == 4 || this.mode == 7 || this.mode == 8 || this.mode == 9) {
            final short top = GraphicsHelper.titleHeight;
            final int n = 293 - top;
            String string = "";
            // The title names the recruit list, or the player's guild in brackets.
            if (this.mode == 8) {
                string = "[招兵买马]";
            } else if (this.app.player.guildName != "") {
                string = new StringBuffer("[").append(this.app.player.guildName).append("]").toString();
            }
            DeviceInfo.drawTitle(new StringBuffer(String.valueOf(string)).append("成员列表").toString(), graphics);
            GraphicsHelper.fillPanel(0, top, 240, n, 0, graphics);
            // With no list, or an empty member list, the page counter and any popup are not drawn.
            if (list == null) {
                return;
            }
            list.draw(graphics);
            GraphicsHelper.drawSoftKeys("操作", "返回", graphics);
            if (this.isMemberListEmpty()) {
                return;
            }
            graphics.setColor(16762624);
            // The footer shows page and total one-based: memberPage 0 with memberPageCount 2 draws
            // 1 and 3, with a short slash between x 120 and 125. With a font height of 16 it sits
            // at y 279.
            final int pageY = 320 - GameConfig.fontHeight - 25;
            GraphicsHelper.drawNumber(110, pageY, this.memberPage + 1, graphics);
            GraphicsHelper.drawNumber(130, pageY, this.memberPageCount + 1, graphics);
            graphics.setColor(Palette.colors[2]);
            graphics.drawLine(120, pageY + 5, 125, pageY + 0);
            if (this.mode == 7 || this.mode == 4 || this.mode == 9) {
                if (choice == null) {
                    return;
                }
                choice.draw(graphics);
            }
        }
        if (this.mode == 1) {
            if (choice == null) {
                return;
            }
            choice.draw(graphics);
            return;
        } else {
            if (this.mode == 3) {
                this.drawMemberDetail(graphics);
                return;
            }
            if (this.mode == 6 && this.panel.confirmState == 1) {
                GraphicsHelper.drawMessageBox(graphics, "您确定要退出吗？", (byte)3);
            }
        }
    }
    /**
     * Draws nine label/value rows in a box centred on y 160. The box is rows times the font height
     * plus 40 tall, so with a font height of 16 it is 184 tall and starts at y 68. The profession
     * and position rows parse slots 3 and 6, so the record must come from an own-guild list.
     */
    private void drawMemberDetail(final Graphics graphics) {
        final String[] member;
        if ((member = this.getMember(this.selectedIndex)) == null) {
            return;
        }
        final String[][] rows = { { "名称", this.getMember(this.selectedIndex)[1] }, { "等级", this.getMember(this.selectedIndex)[2] }, { "职业", MapData.professionNames[Integer.parseInt(this.getMember(this.selectedIndex)[3])] }, { "修为", this.getMember(this.selectedIndex)[4] }, { "官职", this.getMember(this.selectedIndex)[5] }, { "职务", this.getMemberJobName(this.selectedIndex) }, { "贡献", member[7] }, { "本周上线", this.getMember(this.selectedIndex)[9] }, { "本周贡献", member[11] } };
        final int n = rows.length * GameConfig.fontHeight + 40;
        int i = 160 - n / 2;
        DeviceInfo.drawFrame("帮众信息", graphics, 25, i, 190, n);
        for (int j = 0; j < rows.length; ++j) {
            int x = 45;
            for (int k = 0; k < 2; ++k) {
                GraphicsHelper.drawString(rows[j][k], x, i + 25, GameConfig.defaultFont, 16762624, graphics);
                x += 70;
            }
            i += GameConfig.fontHeight;
        }
    }

    /**
     * Key handler for the learnable-skill tree. Back returns either through a new info request
     * (mode still 1) or to scene 17, and in both cases drops the tree data with resetGuild.
     * Confirm learns the highlighted skill. Any other key moves the cursor or opens details
     * through selectSkill, unless a detail box is open, which takes the key first.
     */
    public final void onInfoKey(final int n) {
        if (this.app.detailVisible) {
            this.panel.handleDetailKey();
            return;
        }
        if (n == -7) {
            if (this.mode == 1) {
                this.requestGuildInfo();
            } else {
                this.showScene((byte)17, true);
            }
            this.resetGuild();
            return;
        }
        if (n == -6 || n == -5) {
            final GuildSkill skill;
            // requestLearnSkillById reads the level from the skillTable entry, so skills missing
            // from it are stopped here with the 技能未研究 (not researched) tip.
            if ((skill = (GuildSkill)this.skillTable.get(this.selectedSkillId)) == null) {
                this.app.showTip("技能未研究");
                return;
            }
            this.requestLearnSkillById(this.selectedSkillId, (byte)0);
            return;
        } else {
            this.selectSkill(n);
        }
    }

    /**
     * Draws the learning tree, passing the player's level to drawSkillTree, with the player's
     * guild contribution under it, a blinking name label on the selected cell and the detail box.
     * Nothing is drawn until both world and skillTable are set.
     */
    public final void drawResearch(final Graphics graphics) {
        if (this.world != null && this.skillTable != null) {
            this.panel.drawSkillTree(graphics, this.world, this.skillTable, this.selectedSkillId, this.app.player.level);
            GraphicsHelper.drawString("帮派贡献度:" + this.app.player.guildContribution, 5, this.skillLineY, GameConfig.defaultFont, 16777215, graphics);
            // While a confirm is up, the cell label and the detail box are left out.
            if (this.panel.confirmState != 0) return;
            if (this.panel.isBlinkOn()) {
                // Cells are laid out in 20-pixel steps, so the label sits at x = column*20+18, y =
                // row*20+50; cell (2, 1) puts it at (58, 70).
                DeviceInfo.drawCursorLabel(this.selectedCell.name, this.selectedCell.column * 20 + 20 - 2, this.selectedCell.row * 20 + 30 + 20, graphics, 16762624);
            }
            if (this.app.detailVisible) {
                if (this.app.detailLines != null && !this.app.detailLines.isEmpty()) {
                    final int findNoticeLine;
                    // The server's required-level line is rewritten as a guild-level line, and a
                    // character-level line is appended. The rewritten text no longer begins with
                    // the searched prefix, so this block runs once per detail load rather than
                    // appending on every frame. A required level of 35 gives guild level (35-1)/10
                    // = 3.
                    if ((findNoticeLine = this.findNoticeLine("需要等级:")) != -1) {
                        final int n;
                        this.app.detailLines.setElementAt("需要帮派等级:" + (n = (this.selectedCell.requiredLevel - 1) / 10), findNoticeLine);
                        this.app.detailColors.elementAt(findNoticeLine);
                        // The guild-level line takes levelColors[1] when the guild is below it.
                        // The appended character line takes levelColors[1] or levelColors[0]
                        // depending on the player's level.
                        if (this.guildLevel < n) {
                            this.app.detailColors.setElementAt(new Integer(GameConfig.levelColors[1]), findNoticeLine);
                        }
                        if(this.app.player.level<this.selectedCell.requiredLevel)
                            this.app.addDetailLine("需要角色等级:" + this.selectedCell.requiredLevel,GameConfig.levelColors[1]);
                        else
                            this.app.addDetailLine("需要角色等级:" + this.selectedCell.requiredLevel,GameConfig.levelColors[0]);
                    }
                }
                this.panel.drawDetail((short)0, (short)0, (short)240, (short)320, this.app.detailLines, graphics, this.app.detailColors, DeviceInfo.detailLine, this.app.detailIcon, true);
            }
        }
    }

    /**
     * Key handler for the facility page. In state 0, up and down wrap the cursor over the two
     * items. Confirm on item 0 asks for the research tree and moves to state 1; confirm on item 1
     * sends the upgrade request. In state 1 an open detail takes keys first, back returns to state
     * 0, confirm researches the highlighted skill and other keys go to selectSkill.
     */
    public final void onFacilityKey(final int n) {
        if (this.skillViewState == 0) {
            final String[] items = { "帮派技能研究", "帮派升级" };
            switch (n) {
                case -6:
                case -5: {
                    if (this.skillCursor == 0) {
                        this.requestResearch();
                        this.app.setScreen((short)14);
                        this.skillViewState = 1;
                        return;
                    }
                    if (this.skillCursor == 1) {
                        this.requestSkillUpgrade((byte)0);
                        return;
                    }
                    return;
                }
                // Back resets the page and leaves either through a fresh info request (mode 1) or
                // through scene 17, then drops the tree data.
                case -7: {
                    this.skillViewState = 0;
                    this.skillCursor = 0;
                    if (this.mode == 1) {
                        this.requestGuildInfo();
                    } else {
                        this.showScene((byte)17, true);
                    }
                    this.resetGuild();
                    return;
                }
                case -1: {
                    if (this.skillCursor > 0) {
                        --this.skillCursor;
                        return;
                    }
                    this.skillCursor = items.length - 1;
                    return;
                }
                case -2: {
                    if (this.skillCursor < items.length - 1) {
                        ++this.skillCursor;
                        return;
                    }
                    this.skillCursor = 0;
                }
            }
            return;
        }
        if (this.skillViewState == 1) {
            if (this.app.detailVisible) {
                this.panel.handleDetailKey();
            }
            else if (n == -7) {
                this.skillViewState = 0;
            }
            else if(n == -6 || n == -5){
                this.requestResearchSkill(selectedSkillId,(byte)0);
            }
            else
                this.selectSkill(n);
        }
    }
    /**
     * State 0 draws six guild figures and the two-item menu, and stops early when the player has
     * no guild (guildId -1). State 1 draws the research tree with (guildLevel+1)*10 as the level
     * given to drawSkillTree (30 for guild level 2), then the guild fund, the cell label and the
     * detail box.
     */
    public final void drawFacility(final Graphics graphics) {
        if (this.skillViewState == 0) {
            if (this.app.player.guildId == -1) {
                return;
            }
            final String[][] rows = { { "帮派名称", this.guildName }, { "帮派等级", String.valueOf(this.guildLevel) }, { "帮派成员", String.valueOf(this.memberCount) }, { "帮派资金", String.valueOf(this.guildFund) }, { "升级资金", String.valueOf(this.upgradeFund) }, { "维护资金", String.valueOf(this.maintainFund) } };
            DeviceInfo.drawTitle("帮派建设", graphics);
            GraphicsHelper.fillPanel(0, 25, 240, 140, 0, graphics);
            int n = 40;
            for (int i = 0; i < rows.length; ++i) {
                int x = 20;
                for (int j = 0; j < 2; ++j) {
                    GraphicsHelper.drawString(rows[i][j], x, n, GameConfig.defaultFont, 16762624, graphics);
                    x += 90;
                }
                // Figure rows step by the font height plus 2, starting at y 40. The menu below
                // starts at y 185 and steps by 28.
                n += GameConfig.fontHeight + 2;
            }
            int y = 165;
            GraphicsHelper.fillPanel(0, y, 240, 155, 0, graphics);
            y += 20;
            final String[] items = { "帮派技能研究", "帮派升级" };
            for (int k = 0; k < items.length; ++k) {
                graphics.setColor(7753216);
                if (k == this.skillCursor) {
                    graphics.fillRect(10, y - 4, 220, 25);
                }
                GraphicsHelper.drawString(items[k], 20, y, GameConfig.defaultFont, 16762624, graphics);
                y += 28;
            }
            GraphicsHelper.drawSoftKeys("确定", "返回", graphics);
            return;
        }
        else if (this.skillViewState == 1 && this.world != null && this.skillTable != null) {
            this.panel.drawSkillTree(graphics, this.world, this.skillTable, this.selectedSkillId, (short)((this.app.guild.guildLevel + 1) * 10));
            GraphicsHelper.drawString("帮派资金:" + this.guildFund, 5, this.skillLineY, GameConfig.defaultFont, 16777215, graphics);
            if (this.panel.confirmState != 0) {
                return;
            }
            if (this.panel.isBlinkOn()) {
                DeviceInfo.drawCursorLabel(this.selectedCell.name, this.selectedCell.column * 20 + 20 - 2, this.selectedCell.row * 20 + 30 + 20, graphics, 16762624);
            }
            if (this.app.detailVisible) {
                if (this.app.detailLines != null && !this.app.detailLines.isEmpty()) {
                    final int findNoticeLine;
                    // Same rewrite as in drawResearch but without the character-level line. Once
                    // rewritten, the line no longer matches, so the rewrite happens once per
                    // detail load.
                    if ((findNoticeLine = this.findNoticeLine("需要等级:")) != -1) {
                        final int requiredGuildLevel = (this.selectedCell.requiredLevel - 1) / 10;
                        this.app.detailLines.setElementAt("需要帮派等级:" + requiredGuildLevel, findNoticeLine);
                        this.app.detailColors.elementAt(findNoticeLine);
                        if (this.guildLevel < requiredGuildLevel) {
                            this.app.detailColors.setElementAt(new Integer(GameConfig.levelColors[1]), findNoticeLine);
                        }
                    }
                }
                this.panel.drawDetail((short)0, (short)0, (short)240, (short)320, this.app.detailLines, graphics, this.app.detailColors, DeviceInfo.detailLine, this.app.detailIcon, true);
            }
        }
    }
    /**
     * Moves the skill cursor through the cell's neighbours: up uses neighbors[0], right [1], down
     * [2] and left [3], and -1 means no neighbour, so the cursor stays. The '0' key asks for the
     * skill's details at its learned level, or at level 1 when it is not in skillTable, and fills
     * the app's detail fields. Every key ends by reloading selectedCell for the current id and
     * restarting the blink.
     */
    private void selectSkill(final int n) {
        if (n == -1) {
            if (this.selectedCell.neighbors[0] != -1) {
                this.selectedSkillId = String.valueOf(this.selectedCell.neighbors[0]);
            }
        }
        else if (n == -2) {
            if (this.selectedCell.neighbors[2] != -1) {
                this.selectedSkillId = String.valueOf(this.selectedCell.neighbors[2]);
            }
        }
        else if (n == -3) {
            if (this.selectedCell.neighbors[3] != -1) {
                this.selectedSkillId = String.valueOf(this.selectedCell.neighbors[3]);
            }
        }
        else if (n == -4) {
            if (this.selectedCell.neighbors[1] != -1) {
                this.selectedSkillId = String.valueOf(this.selectedCell.neighbors[1]);
            }
        }
        else if (n == 48) {
            final GuildSkill skill = (GuildSkill)this.skillTable.get(this.selectedSkillId);
            this.selectedCell = (ResourceItem)this.world.nameIndex.get(this.selectedSkillId);
            if (skill != null) {
                this.app.requestSkillInfo(Short.parseShort(this.selectedSkillId), (short) skill.level);
            }
            else {
                this.app.requestSkillInfo(Short.parseShort(this.selectedSkillId), (short)1);
            }
            this.app.detailId = this.selectedSkillId;
            this.app.detailTitle = this.selectedCell.name;
            this.app.detailIcon = this.selectedCell.iconId;
            this.app.detailScroll = 0;
            DeviceInfo.detailLine = 0;
        }
        this.selectedCell = (ResourceItem)this.world.nameIndex.get(this.selectedSkillId);
        this.panel.resetBlink();
    }

    /**
     * Returns the index of the first detail line that starts with str and has more text after it,
     * or -1. Taking a prefix of str's length and testing endsWith amounts to a prefix check:
     * "需要等级:30" matches "需要等级:", but a line holding only the prefix does not.
     */
    private int findNoticeLine(final String str) {
        for (int i = 0; i < this.app.detailLines.size(); ++i) {
            final String s;
            if ((s = (String) this.app.detailLines.elementAt(i)).length() > str.length() && s.substring(0, str.length()).endsWith(str)) {
                return i;
            }
        }
        return -1;
    }
    /**
     * Key handler for the create form. '#' opens text input 13 for the name or 14 for the code,
     * depending on the highlighted row; up and down move between the two rows without wrapping.
     * Back returns to scene 17 and clears both fields.
     */
    public final void onCreateKey(final int n) {
        final String[] labels = { "名称", "代号" };
        switch (n) {
            case -7: {
                this.mode = 5;
                this.showScene((byte)17, true);
                this.inputName = "";
                this.inputCode = "";
                return;
            }
            case 35: {
                if (this.inputCursor == 0) {
                    this.panel.openInput(13, false, null, 0);
                    return;
                }
                if (this.inputCursor == 1) {
                    this.panel.openInput(14, false, null, 0);
                    return;
                }
                return;
            }
            case -6: {
                // Sends code 96 with the name and then the code, and clears both fields. Mode 0 is
                // set now, so the member list views are the ones drawn after the reply.
                if (this.inputName != "" && this.inputCode != "") {
                    final String inputName = this.inputName;
                    final String inputCode = this.inputCode;
                    switchMode(GameActivity.MODE_WAITING);
                    this.app.writer.reset();
                    this.app.writer.writeString(inputName);
                    this.app.writer.writeString(inputCode);
                    this.app.connection.send(96, this.app.writer.toByteArray());
                    this.mode = 0;
                    this.inputName = "";
                    this.inputCode = "";
                    return;
                }
                return;
            }
            case -1: {
                if (this.inputCursor > 0) {
                    --this.inputCursor;
                    return;
                }
                return;
            }
            case -2: {
                if (this.inputCursor < labels.length - 1) {
                    ++this.inputCursor;
                }
            }
        }
    }
    /**
     * Draws the two input rows from y startY+15 (40 with startY 25), 28 pixels apart. The name box
     * is buttonWidth-15 wide and the code box 60. The creation terms and soft keys follow.
     */
    public final void drawCreate(final Graphics graphics) {
        DeviceInfo.drawTitle("新建帮派", graphics);
        final String[] labels = { "名称", "代号" };
        final String[] suffixes = { "", "" };
        int n = this.startY + 15;
        for (int i = 0; i < labels.length; ++i) {
            graphics.setColor(7753216);
            if (i == this.inputCursor) {
                graphics.fillRect(10, n - 4, 220, 25);
            }
            GraphicsHelper.drawString(labels[i], 11, n, GameConfig.defaultFont, 16762624, graphics);
            int boxWidth;
            String s;
            if (i == 0) {
                boxWidth = GameConfig.buttonWidth - 15;
                s = this.inputName;
            }
            else {
                boxWidth = 60;
                s = this.inputCode;
            }
            GraphicsHelper.drawInputBox(graphics, s, 50, n - 2, boxWidth, GameConfig.lineSpacing + 4, 0, 3);
            GraphicsHelper.drawString(suffixes[i], boxWidth + 50 + 5, n, GameConfig.defaultFont, 16762624, graphics);
            n += 28;
        }
        GraphicsHelper.drawWrappedText("帮派名称最多6个字符，帮派代号（在游戏中会显示在帮派成员头顶）只能1个字符。组建帮派需要200金，你是否确定要建立帮派？", 20, n + 10, 16777215, graphics);
        GraphicsHelper.drawSoftKeys("创建", "返回", graphics);
        
            GraphicsHelper.drawBottomHint("#键输入名称", graphics);
           
    }
    /**
     * Every waiting or received transition in this class goes through here to app.setMode.
     */
    private void switchMode(final byte b) {
        this.app.setMode(b);
    }
    public final void showMessage(final String s) {
        this.app.showTip(s);
    }
    /**
     * Reads a create reply. Result 1 carries the new id, name and code and the player's money as a
     * long, after which the player joins the guild and scene 17 opens; any other result carries an
     * error text.
     */
    public final void handleCreateResult() {
        this.switchMode(GameActivity.MODE_RECEIVED);
        final byte result;
        if ((result = this.app.reader.readByte()) == 1) {
            final int guildId = this.app.reader.readInt();
            final String name = this.app.reader.readString();
            final String code = this.app.reader.readString();
            final long money = this.app.reader.readLong();
            this.enterGuild(guildId, 1, 0, name, code, 0);
            this.app.player.money = money;
            this.showMessage("创建成功！");
            this.showScene((byte)17, true);
            return;
        }
        this.showMessage(this.app.reader.readString());
    }
    /**
     * Sends request 99 for a member list page. listType 1 asks for the player's own guild and
     * needs a guild code. listType 0 asks for the recruit list and adds a filter byte. mode is set
     * before sending so the reply is drawn in the matching view.
     */
    public final boolean requestMemberList(final byte listType, final byte filter) {
        if (listType == 1 && this.app.player.guildCode.equals("")) {
            this.showMessage("你没有帮派");
            return false;
        }
        this.switchMode(GameActivity.MODE_WAITING);
        if (listType == 0) {
            this.mode = 8;
        }
        else {
            this.mode = 0;
        }
        this.app.writer.reset();
        // The page is sent as a single byte, so the page index must fit in a byte.
        this.app.writer.writeByte((byte)this.memberPage);
        this.app.writer.writeByte(listType);
        if (listType == 0) {
            // The filter is kept so that changePage can repeat the same search on another page.
            this.memberFilter = filter;
            this.app.writer.writeByte(filter);
        }
        return this.app.connection.send(99, this.app.writer.toByteArray());
    }
    /**
     * Parses a member list reply. The list type comes first. Recruit lists (0) then carry a
     * has-members byte, the page count and a short count; own lists (1) carry a short count, the
     * guild id and name, the player's position and the page count. Each record is read in wire
     * order and stored as a String[12], and fields that one list type does not send keep their
     * defaults. On page 75 the table is rebuilt from getMemberRows.
     */
    public final void handleMemberList() {
        this.switchMode(GameActivity.MODE_RECEIVED);
        final byte listType = this.app.reader.readByte();
        // members is dropped before any early return, so an empty reply leaves no list and the
        // member menus refuse to open.
        this.members = null;
        short count = 0;
        this.memberListMode = listType;
        if (listType == 0) {
            final byte hasMembers;
            if ((hasMembers = this.app.reader.readByte()) == 0) {
                return;
            }
            this.memberPageCount = this.app.reader.readByte();
            if ((count = this.app.reader.readShort()) == 0) {
                return;
            }
        }
        if (listType == 1) {
            // An empty own-guild list means the player is no longer in a guild, so the guild state
            // is cleared.
            if ((count = this.app.reader.readShort()) == 0) {
                this.leaveGuild();
                return;
            }
            this.app.player.guildId = this.app.reader.readInt();
            this.app.player.guildName = this.app.reader.readString();
            this.app.player.guildPosition = this.app.reader.readByte();
            this.memberPageCount = this.app.reader.readByte();
        }
        this.members = new Vector<String[]>(count);
        for (int i = 0; i < count; ++i) {
            String cultivation = "";
            String officialRank = "";
            int position = -1;
            int contribution = 0;
            byte status = 0;
            int onlineHours = 0;
            byte online = 0;
            int weeklyContribution = 0;
            int recruitInfo = 0;
            int recruitCount = 0;
            final int memberId = this.app.reader.readInt();
            final String memberName = this.app.reader.readString();
            final short level = this.app.reader.readShort();
            final byte profession = this.app.reader.readByte();
            if (listType == 1) {
                cultivation = this.app.reader.readString();
                officialRank = this.app.reader.readString();
                position = this.app.reader.readInt();
                contribution = this.app.reader.readInt();
                status = this.app.reader.readByte();
                onlineHours = this.app.reader.readUnsignedByte();
                online = this.app.reader.readByte();
                weeklyContribution = this.app.reader.readInt();
            }
            else if (listType == 0) {
                recruitInfo = this.app.reader.readInt();
                recruitCount = this.app.reader.readInt();
                online = this.app.reader.readByte();
            }
            final String[] member;
            (member = new String[12])[0] = String.valueOf(memberId);
            member[1] = memberName;
            member[2] = String.valueOf(level);
            member[3] = String.valueOf(profession);
            member[4] = cultivation;
            member[5] = officialRank;
            if (listType == 1) {
                member[6] = String.valueOf(position);
                member[7] = String.valueOf(contribution);
            }
            else if (listType == 0) {
                // A recruit info of -1 is shown as 无 (none).
                member[6] = ((recruitInfo == -1) ? "无" : String.valueOf(recruitInfo));
                member[7] = String.valueOf(recruitCount);
            }
            member[8] = String.valueOf(status);
            // Online hours are read unsigned, 0 to 255, and stored with the 小时 (hours) suffix.
            member[9] = new StringBuffer(String.valueOf(onlineHours)).append("小时").toString();
            member[10] = String.valueOf(online);
            member[11] = String.valueOf(weeklyContribution);
            this.members.addElement(member);
        }
        if (this.panel.listView == null) {
            return;
        }
        if (this.panel.pageId == 75) {
            this.panel.listView.clear();
            final TableList list;
            (list = (TableList)this.panel.listView.getItem(this.panel.listView.currentIndex)).clearRows();
            final String[][] memberRows = this.getMemberRows();
            for (int i = 0; i < memberRows.length; ++i) {
                // Online members (flag 1) are drawn white (0xFFFFFF) and the others grey
                // (0x888888).
                final int[] color = { Byte.parseByte(((String[])this.members.elementAt(i))[10]) == 1 ? 16777215 : 8947848 };
                final ListRow[] rows = new ListRow[list.columnCount()];
                for (int column = 0; column < list.columnCount(); ++column) {
                    rows[column] = new ListRow();
                    // Column 0 joins name and level text; every other column gets its own value
                    // and the last flag set to true.
                    rows[column].set(null, color, new String[] { (column == 0) ? (String.valueOf(memberRows[i][column]) + memberRows[i][3]) : memberRows[i][column] }, null, null, -1, null, column != 0);
                }
                list.addRow(rows);
            }
            this.panel.listView.setItemCount(list.rowCount);
            this.panel.listView.state = 2;
        }
    }
    /**
     * Answers an application under code 98 with byte b plus the targetId and targetCode that
     * handleApplyReply stored. Code 98 is also the tag that reply's confirm uses.
     */
    public final boolean requestJoin(final byte b) {
        this.app.writer.reset();
        this.app.writer.writeByte(b);
        this.app.writer.writeInt(this.targetId);
        this.app.writer.writeInt(this.targetCode);
        return this.app.connection.send(98, this.app.writer.toByteArray());
    }
    /**
     * Reads result, target id, message, target code, title and body, in that order, and stores
     * them all before deciding. A result of -1 only shows the message; any other result asks for
     * confirmation tagged 98.
     */
    public final void handleApplyReply() {
        final byte result = this.app.reader.readByte();
        this.targetId = this.app.reader.readInt();
        final String message = this.app.reader.readString();
        this.targetCode = this.app.reader.readInt();
        this.pendingTitle = this.app.reader.readString();
        this.pendingBody = this.app.reader.readString();
        if (result == -1) {
            this.app.showTip(message);
            return;
        }
        this.app.showConfirm(message, 98);
    }
    /**
     * Both invite sends use code 97 with one string. This one goes through the shared writer and
     * connection; requestFindGuild uses a fresh PacketWriter and app.sendPacket.
     */
    public final boolean requestInvite(final String s) {
        this.app.writer.reset();
        this.app.writer.writeString(s);
        return this.app.connection.send(97, this.app.writer.toByteArray());
    }
    public final void requestFindGuild(final String s) {
        final PacketWriter writer;
        (writer = new PacketWriter()).reset();
        writer.writeString(s);
        this.app.sendPacket(97, writer.toByteArray());
    }
    /**
     * Result 0 carries an error text; any other result shows the 已发送 (sent) notice.
     */
    public final void handleInviteReply() {
        final byte result;
        if ((result = this.app.reader.readByte()) == 0) {
            this.showMessage(this.app.reader.readString());
            return;
        }
        this.showMessage("邀请信息已发送");
    }
    /**
     * Sends code 103 with byte b and waits.
     */
    public final boolean requestDisband(final byte b) {
        this.switchMode(GameActivity.MODE_WAITING);
        this.app.writer.reset();
        this.app.writer.writeByte(b);
        return this.app.connection.send(103, this.app.writer.toByteArray());
    }
    /**
     * Disbanding takes two steps. Result 1 with disbanded 0 asks for confirmation tagged 103;
     * result 1 with disbanded set clears the guild state; any other result carries an error text.
     * Each path returns the app to mode 0.
     */
    public final void handleDisbandReply() {
        this.switchMode(GameActivity.MODE_RECEIVED);
        final byte result = this.app.reader.readByte();
        final byte disbanded = this.app.reader.readByte();
        if (result == 1) {
            if (disbanded == 0) {
                this.switchMode((byte)0);
                this.app.showConfirm("你确定要解散帮派吗？", 103);
                return;
            }
            this.leaveGuild();
            this.switchMode((byte)0);
            this.showMessage("帮派已经解散");
            return;
        }
        else {
            final String message = this.app.reader.readString();
            this.switchMode((byte)0);
            this.showMessage(message);
        }
    }
    /**
     * After a change, rewrites the three visible cells of table row n from members, keeping the
     * row's colour and column 0's image. Only page 75 has such a table, and it uses the own-guild
     * layout (job name and weekly contribution).
     */
    private void refreshMemberRow(final int n) {
        if (this.panel.pageId == 75) {
            final ListRow[] rows = ((TableList)this.panel.listView.getItem((byte)0)).getRow(n);
            final int[] color = { rows[0].colors[0] };
            final String name = this.getMember(n)[1];
            final String jobName = this.getMemberJobName(n);
            final String weekly = this.getMember(n)[11];
            final String levelText = new StringBuffer("(").append(this.getMember(n)[2]).append("级)").toString();
            rows[0].set(rows[0].image, color, new String[] { String.valueOf(name) + levelText }, null, null, -1, null, false);
            rows[1].set(null, color, new String[] { jobName }, null, null, -1, null, true);
            rows[2].set(null, color, new String[] { weekly }, null, null, -1, null, true);
        }
    }
    /**
     * Promotion reply: result 0 carries an error text; otherwise a new position byte replaces slot
     * 6 of the selected member and that row is redrawn.
     */
    public final void handleGuildUpdate() {
        this.switchMode(GameActivity.MODE_RECEIVED);
        final byte result;
        if ((result = this.app.reader.readByte()) == 0) {
            this.showMessage(this.app.reader.readString());
            return;
        }
        final byte position = this.app.reader.readByte();
        this.getMember(this.selectedIndex)[6] = String.valueOf(position);
        this.refreshMemberRow(this.selectedIndex);
        this.showMessage("升职成功");
    }
    /**
     * Demotion reply, handled the same way as a promotion: the new position byte replaces slot 6.
     */
    public final void handleDemote() {
        this.switchMode(GameActivity.MODE_RECEIVED);
        final byte result;
        if ((result = this.app.reader.readByte()) == 0) {
            this.showMessage(this.app.reader.readString());
            return;
        }
        final byte position = this.app.reader.readByte();
        this.getMember(this.selectedIndex)[6] = String.valueOf(position);
        this.refreshMemberRow(this.selectedIndex);
        this.showMessage("降职成功");
    }
    /**
     * On success, removes the selected member from both members and the table so the two keep the
     * same indexes.
     */
    public final void handleKick() {
        this.switchMode(GameActivity.MODE_RECEIVED);
        final byte result;
        if ((result = this.app.reader.readByte()) == 0) {
            this.showMessage(this.app.reader.readString());
            return;
        }
        final int selectedIndex = this.selectedIndex;
        if (!this.isMemberListEmpty()) {
            this.members.removeElementAt(selectedIndex);
        }
        ((TableList)this.panel.listView.getItem((byte)0)).removeRow((short)this.selectedIndex);
        // The table moved its selection; the member the menus act on follows it.
        this.selectedIndex = ((TableList)this.panel.listView.getItem((byte)0)).selectedRow;
        this.showMessage("删除成功");
    }
    public final void handleTransfer() {
        this.switchMode(GameActivity.MODE_RECEIVED);
        final byte result;
        if ((result = this.app.reader.readByte()) == 0) {
            this.showMessage(this.app.reader.readString());
            return;
        }
        this.showMessage("传位成功");
    }
    /**
     * Code 105 with an empty body; the quit confirm in onKey uses the same tag.
     */
    public final boolean requestQuit() {
        this.switchMode(GameActivity.MODE_WAITING);
        this.app.writer.reset();
        return this.app.connection.send(105, this.app.writer.toByteArray());
    }
    /**
     * Result 0 shows that the leader cannot quit. Any other result clears the local guild state
     * through leaveGuild.
     */
    public final void handleQuit() {
        this.switchMode(GameActivity.MODE_RECEIVED);
        final byte result;
        if ((result = this.app.reader.readByte()) == 0) {
            this.showMessage("帮主不能退出帮会");
            return;
        }
        this.leaveGuild();
        this.showMessage("退出成功");
    }
    /**
     * Only success gives feedback; a failure just leaves the waiting state.
     */
    public final void handleLeaveMessage() {
        this.switchMode(GameActivity.MODE_RECEIVED);
        final byte result;
        if ((result = this.app.reader.readByte()) == 1) {
            this.showMessage("留言成功!");
        }
    }
    /**
     * Code 252 with an empty body.
     */
    public final boolean requestGuildInfo() {
        this.switchMode(GameActivity.MODE_WAITING);
        this.app.writer.reset();
        return this.app.connection.send(252, this.app.writer.toByteArray());
    }
    /**
     * Parses guild info in wire order: position, id, code, name, level, member count, fund,
     * maintenance, notice, online count, rank, upgrade fund, personal office, then the office
     * counts. The leader's maximum is fixed at 1, and the member total comes from memberCount
     * rather than the stream. Success sets mode 5 so the info view draws; failure returns to mode
     * 0 with the server text.
     */
    public final void handleInfo() {
        this.switchMode(GameActivity.MODE_RECEIVED);
        final byte result;
        if ((result = this.app.reader.readByte()) == 1) {
            this.app.player.guildPosition = this.app.reader.readByte();
            this.app.player.guildId = this.app.reader.readInt();
            this.app.player.guildCode = this.app.reader.readString();
            this.officeStats = new int[5][2];
            this.guildCode = this.app.player.guildCode;
            this.guildName = this.app.reader.readString();
            this.guildLevel = this.app.reader.readByte();
            this.memberCount = this.app.reader.readShort();
            this.guildFund = this.app.reader.readInt();
            this.maintainFund = this.app.reader.readInt();
            this.boardText = this.app.reader.readString();
            this.onlineCounts[0] = this.app.reader.readShort();
            this.onlineCounts[1] = this.memberCount;
            this.rank = this.app.reader.readByte();
            this.upgradeFund = this.app.reader.readInt();
            this.personalOffice = this.app.reader.readString();
            this.officeStats[0][0] = this.app.reader.readByte();
            this.officeStats[0][1] = 1;
            this.officeStats[1][0] = this.app.reader.readByte();
            this.officeStats[1][1] = this.app.reader.readByte();
            this.officeStats[2][0] = this.app.reader.readByte();
            this.officeStats[2][1] = this.app.reader.readByte();
            this.officeStats[3][0] = this.app.reader.readByte();
            this.officeStats[3][1] = this.app.reader.readByte();
            this.officeStats[4][0] = this.memberCount;
            this.officeStats[4][1] = this.app.reader.readByte();
            this.mode = 5;
            return;
        }
        this.switchMode((byte)0);
        this.showMessage(this.app.reader.readString());
    }
    /**
     * Code 107 with an empty body. handleSkillUpgrade also sends it after a successful upgrade to
     * refresh the figures.
     */
    public final boolean requestUpgradeGuild() {
        this.switchMode(GameActivity.MODE_WAITING);
        this.app.writer.reset();
        return this.app.connection.send(107, this.app.writer.toByteArray());
    }
    /**
     * Refreshes the figures that the facility page shows. Failure returns to mode 0 with the
     * server text.
     */
    public final void handleGuildInfoUpdate() {
        this.switchMode(GameActivity.MODE_RECEIVED);
        final byte result;
        if ((result = this.app.reader.readByte()) == 1) {
            this.guildName = this.app.reader.readString();
            this.guildLevel = this.app.reader.readByte();
            this.memberCount = this.app.reader.readShort();
            this.guildFund = this.app.reader.readInt();
            this.maintainFund = this.app.reader.readInt();
            this.upgradeFund = this.app.reader.readInt();
            return;
        }
        this.switchMode((byte)0);
        this.showMessage(this.app.reader.readString());
    }
    /**
     * Code 225 asks for the research tree. It is sent when entering facility state 1 and again
     * after a research upgrade succeeds.
     */
    private boolean requestResearch() {
        this.switchMode(GameActivity.MODE_WAITING);
        this.app.writer.reset();
        return this.app.connection.send(225, this.app.writer.toByteArray());
    }
    /**
     * Result 1 is followed directly by the skill records; anything else shows 没有帮派技能 (no guild
     * skills).
     */
    public final void handleSkillList() {
        this.switchMode(GameActivity.MODE_RECEIVED);
        final byte result;
        if ((result = this.app.reader.readByte()) == 1) {
            this.loadSkills();
            return;
        }
        this.showMessage("没有帮派技能");
    }
    /**
     * Clears the last error, then sends code 226 with byte b.
     */
    public final boolean requestSkillUpgrade(final byte b) {
        this.skillError = "";
        this.switchMode(GameActivity.MODE_WAITING);
        this.app.writer.reset();
        this.app.writer.writeByte(b);
        return this.app.connection.send(226, this.app.writer.toByteArray());
    }
    /**
     * Result and error type always come first. Success refreshes the guild figures through code
     * 107. On failure, error type 0 puts the text into a confirm tagged 226, the same code, and
     * any other type only shows the text.
     */
    public final void handleSkillUpgrade() {
        this.switchMode(GameActivity.MODE_RECEIVED);
        final byte result = this.app.reader.readByte();
        final byte errorType = this.app.reader.readByte();
        if (result == 1) {
            this.showMessage("升级成功！");
            this.requestUpgradeGuild();
            return;
        }
        this.skillError = this.app.reader.readString();
        if (errorType == 0) {
            this.app.showConfirm(this.skillError, 226);
            return;
        }
        this.showMessage(this.skillError);
    }
    /**
     * Sends the skill id as an int plus byte b under code 227; s must be a numeric id string.
     */
    public final boolean requestResearchSkill(final String s, final byte b) {
        this.switchMode(GameActivity.MODE_WAITING);
        this.app.writer.reset();
        this.app.writer.writeInt(Integer.parseInt(s));
        this.app.writer.writeByte(b);
        return this.app.connection.send(227, this.app.writer.toByteArray());
    }
    /**
     * Success reads the new guild fund and reloads the research tree. Failures follow the same
     * error-type rule, with confirm tag 227.
     */
    public final void handleFacilityUpgrade() {
        this.switchMode(GameActivity.MODE_RECEIVED);
        final byte result = this.app.reader.readByte();
        final byte errorType = this.app.reader.readByte();
        if (result == 1) {
            this.showMessage("升级成功！");
            this.guildFund = this.app.reader.readInt();
            this.requestResearch();
            return;
        }
        this.upgradeError = this.app.reader.readString();
        if (errorType == 0) {
            this.app.showConfirm(this.upgradeError, 227);
            return;
        }
        this.showMessage(this.upgradeError);
    }
    /**
     * Sends the id, byte b and the learned level from skillTable under code 228. The id must be
     * present in skillTable, which onInfoKey checks before calling.
     */
    public final boolean requestLearnSkillById(final String s, final byte b) {
        final int skillId = Integer.parseInt(s);
        final GuildSkill skill = (GuildSkill)this.skillTable.get(s);
        this.switchMode(GameActivity.MODE_WAITING);
        this.app.writer.reset();
        this.app.writer.writeInt(skillId);
        this.app.writer.writeByte(b);
        this.app.writer.writeShort((short)skill.level);
        return this.app.connection.send(228, this.app.writer.toByteArray());
    }
    /**
     * Success reads the player's money, passes the reader to applyUpdate for the rest of the reply
     * and reloads the learnable list. Failures use confirm tag 228 for error type 0.
     */
    public final void handleResearch() {
        this.switchMode(GameActivity.MODE_RECEIVED);
        final byte result = this.app.reader.readByte();
        final byte errorType = this.app.reader.readByte();
        if (result == 1) {
            this.app.player.money = this.app.reader.readLong();
            this.app.applyUpdate(this.app.reader);
            this.showMessage("学习成功！");
            this.requestLearnableSkills();
            return;
        }
        this.upgradeError = this.app.reader.readString();
        if (errorType == 0) {
            this.app.showConfirm(this.upgradeError, 228);
            return;
        }
        this.showMessage(this.upgradeError);
    }
    /**
     * Code 106 with an empty body.
     */
    public final boolean requestLearnableSkills() {
        this.switchMode(GameActivity.MODE_WAITING);
        this.app.writer.reset();
        return this.app.connection.send(106, this.app.writer.toByteArray());
    }
    /**
     * Reads a byte count, then for each skill the id (int), name, level, max level and icon
     * (shorts). Each skill goes into skills as strings and into skillTable as a GuildSkill keyed
     * by its id string. Icons are requested once all skills are read.
     */
    private void loadSkills() {
        final byte count = this.app.reader.readByte();
        this.skills = new String[count][5];
        this.skillTable = new Hashtable();
        for (int i = 0; i < count; ++i) {
            final int id = this.app.reader.readInt();
            final String name = this.app.reader.readString();
            final short level = this.app.reader.readShort();
            final short maxLevel = this.app.reader.readShort();
            final short iconId = this.app.reader.readShort();
            this.skills[i][0] = String.valueOf(id);
            this.skills[i][1] = name;
            this.skills[i][2] = String.valueOf(level);
            this.skills[i][3] = String.valueOf(maxLevel);
            this.skills[i][4] = String.valueOf(iconId);
            final GuildSkill skill;
            (skill = new GuildSkill()).id = (short)id;
            skill.name = name;
            skill.level = (byte)level;
            skill.maxLevel = (byte)maxLevel;
            skill.iconId = iconId;
            this.skillTable.put(String.valueOf(skill.id), skill);
        }
        this.syncSkills();
    }
    /**
     * Works like handleSkillList, except the reply first carries the guild level (short) and the
     * player's contribution (int). Failure also returns the app to mode 0.
     */
    public final void handleSkillsLoaded() {
        this.switchMode(GameActivity.MODE_RECEIVED);
        final byte result;
        if ((result = this.app.reader.readByte()) == 1) {
            this.guildLevel = this.app.reader.readShort();
            this.app.player.guildContribution = this.app.reader.readInt();
            this.loadSkills();
            return;
        }
        this.switchMode((byte)0);
        this.showMessage("没有帮派技能");
    }
    /**
     * Requests category 5 icons for every skill in order; skills must already be loaded.
     */
    public final void syncSkills() {
        final short[] iconIds = new short[this.skills.length];
        for (int i = 0; i < this.skills.length; ++i) {
            iconIds[i] = (short) this.getSkillIconId(i);
        }
        this.app.loadIcons((byte)5, iconIds, true);
    }

    /**
     * Reads a pushed office update: guild id, name, code, new position and contribution. A guild
     * id of -1 clears the guild state. On scene 30 a tip reports whether the office rose or fell.
     */
    public final void handleOfficeChange() {
        this.app.player.guildId = this.app.reader.readInt();
        this.app.player.guildName = this.app.reader.readString();
        this.app.player.guildCode = this.app.reader.readString();
        final byte position = this.app.reader.readByte();
        this.app.player.guildContribution = this.app.reader.readInt();
        if (this.app.player.guildId == -1) {
            this.leaveGuild();
        }
        if (this.app.sceneId == 30) {
            // Lower position numbers are higher offices (0 is the leader), so a drop in the number
            // is a promotion. The comparison must run before the last line overwrites the old
            // position.
            if (this.app.player.guildPosition > position) {
                this.showMessage("你的帮派职务提升了");
            }
            else if (this.app.player.guildPosition < position) {
                this.showMessage("你的帮派职务下降了");
            }
        }
        this.app.player.guildPosition = position;
    }
    /**
     * Writes the returned status byte into slot 8 of the selected member and refreshes its row;
     * result 0 carries an error text instead.
     */
    public final void handleMemberTitle() {
        this.switchMode(GameActivity.MODE_RECEIVED);
        final byte result;
        if ((result = this.app.reader.readByte()) == 0) {
            this.showMessage(this.app.reader.readString());
            return;
        }
        final byte status = this.app.reader.readByte();
        this.getMember(this.selectedIndex)[8] = String.valueOf(status);
        this.refreshMemberRow(this.selectedIndex);
    }

    /**
     * Mute toggling is stored as a position in slot 6: 6 when muted and 5 when unmuted, so the
     * row's job name reflects the state. Result 0 only shows the no-permission tip.
     */
    public final void handleMuteResult() {
        this.switchMode(GameActivity.MODE_RECEIVED);
        final byte result = this.app.reader.readByte();
        final byte muted = this.app.reader.readByte();
        if (result == 0) {
            this.showMessage("你没有权限");
            return;
        }
        int position;
        if (muted == 0) {
            position = 5;
            this.showMessage("解禁成功");
        }
        else {
            position = 6;
            this.showMessage("禁言成功");
        }
        this.getMember(this.selectedIndex)[6] = String.valueOf(position);
        this.refreshMemberRow(this.selectedIndex);
    }
}
