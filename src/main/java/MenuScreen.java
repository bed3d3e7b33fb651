/*
 * Drives a set of front-end screens chosen by a numeric state: the main menu, an agreement page,
 * the login form, help, about, a personal-center list, network settings and account registration.
 * setState records the new and previous state and loads what the new state needs. It also frees
 * the login widget tree when leaving state 2, unless the move is to state 8. Each screen has a
 * draw method, and most have a key handler that moves a cursor or page and returns or applies a
 * choice. selectedIndex is shared by the personal-center list and network settings, and pageIndex
 * by help and about.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen {
    /**
     * Current screen id, normally set through setState; handleRegisterKey writes 0 to it directly.
     */
    public byte screenState = 0;

    /**
     * Screen that was just left; setState checks it to decide whether the login widgets are freed.
     */
    public byte prevState = -1;

    public boolean initialized = false;
    /**
     * Highlighted main-menu button, wrapping between 0 and GameConfig.cellRects.length - 1.
     * setState(0) starts it at 1 when a login is saved and at 2 when music is on.
     */
    private byte menuIndex = 1;
    public String[] serverNames = null;

    public String[] helpLines = null;
    public int lineCount = 0;
    public byte visibleLines= 0;
    public byte defaultSelection = 0;
    public static boolean enabled = false;
    /**
     * Cursor shared by the personal-center list and the network-settings options; setState seeds
     * it for states 9 and 10.
     */
    private byte selectedIndex = 0;
    private static String footerText = "";
    public static boolean offlineMode = false;
    public boolean autoLogin = false;
    /**
     * Set by drawHelp, so the page limit used by handleHelpKey comes from the last paint.
     */
    private int helpPageCount;
    /**
     * Shared by help and about; entering either state resets it to 0.
     */
    private int pageIndex = 0;
    private String[][] aboutPages = null;
    /**
     * Login id and password put into the form when the saved login is not used.
     */
    public String[] credentials = {"", ""};
    private String helpContent = null;
    private Image titleImage = null;
    private Image bgImage = null;
    private Image frameImage = null;
    private Image registImage = null;
    private Image selectImage = null;
    private Image highlightImage = null;
    private Image[] buttonImages = new Image[4];
    private Image[] buttonHoverImages = new Image[4];
    /**
     * Computed once when the object is built, so GameConfig.lineHeight must be set and nonzero by
     * then; with a line height of 18 this gives 15 lines.
     */
    private final int linesPerPage = 270 / GameConfig.lineHeight;
    private String agreementText = null;
    /**
     * Set by scrolling down and cleared by scrolling up; while set, the link text is underlined
     * and the center command is shown.
     */
    private boolean linkUnderlined = false;
    /**
     * Index of the first agreement line shown, moved in whole pages of linesPerPage.
     */
    private int scrollOffset = 0;
    /**
     * Login form widgets, built in state 2 and freed by releaseUi or release.
     */
    private ServerListScreen uiRoot = null;
    public byte pendingAction;
    public int cursorIndex = 0;
    private String[] inputValues;
    public int focusIndex = 0;
    /**
     * The register rectangle for cursorIndex 1 to 3 starts at this x and at cursorY, each row
     * cursorStep lower, giving rows at y 153, 178 and 203.
     */
    private int cursorX = 81;
    private int cursorY = 153;
    private int cursorStep = 25;

    public final void drawPersonalCenter(Graphics graphics, String[] items) {
        GraphicsHelper.drawTitle("个人中心", graphics);
        GraphicsHelper.drawPanel(0, 25, 240, 95, 1184274, graphics);
        GraphicsHelper.drawInsetPanel(20, 125, 200, 160, 1184274, graphics);
        byte selected = selectedIndex;
        int beginIndex;
        int endIndex;
        // at most four entries are shown; scroll so the selected one stays visible
        if (items.length > 4) {
            // Example: 6 items with entry 5 selected show rows 2 to 5; with entry 2 selected, the
            // first four rows stay.
            if (selected + 1 > 4) {
                beginIndex = selected + 1 - 4;
                endIndex = beginIndex + 4;
            } else {
                beginIndex = 0;
                endIndex = 4;
            }
        } else {
            beginIndex = 0;
            endIndex = items.length;
        }

        for (int i = beginIndex; i < endIndex; i++) {
            if (selected == i) {
                graphics.setColor(7753216);
                graphics.fillRect(20, 35 + (i - beginIndex) * GameConfig.lineHeight, GameConfig.font.stringWidth(items[i]) + 10, GameConfig.lineHeight);
                GraphicsHelper.drawText(items[i], 25, 35 + (i - beginIndex) * GameConfig.lineHeight, GameConfig.panelWidth, 16375552, graphics);
            } else {
                GraphicsHelper.drawText(items[i], 25, 35 + (i - beginIndex) * GameConfig.lineHeight, GameConfig.panelWidth, 16777215, graphics);
            }
        }

        Label.drawScrollBar(items.length, 4, selected, 240, 38 + 1, 69, graphics);
        if (helpLines.length <= this.visibleLines) {
            for (byte lineIndex = 0; lineIndex < helpLines.length; ++lineIndex) {
                GraphicsHelper.drawText(helpLines[lineIndex], 40, 135 + lineIndex * GameConfig.lineHeight, GameConfig.panelWidth, 16762624, graphics);
            }
        } else {
            beginIndex = lineCount - this.visibleLines;

            for (int i = beginIndex; i < lineCount; i++) {
                GraphicsHelper.drawText(helpLines[i], 40, 135 + (i - beginIndex) * GameConfig.lineHeight, GameConfig.panelWidth, 16762624, graphics);
            }

            Label.drawScrollBar(helpLines.length, visibleLines, lineCount - 1, 220, 125, 159, graphics);
        }

    }

    public final byte moveSelection(int direction, int count) {
        // Delegates to GraphicsHelper.cycleIndex with count as the list size, then stores the
        // result so the next draw highlights it, and returns it.
        selectedIndex = GraphicsHelper.cycleIndex(selectedIndex, (byte) count, direction);
        return selectedIndex;
    }

    public final void drawMainMenu(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        graphics.drawImage(titleImage, 1, 0, GameConfig.panelWidth);
        // version number in the footer
        GraphicsHelper.drawNumber(83, 312, 1, graphics);
        GraphicsHelper.drawImageFrame(GameConfig.normalNumImg, 88, 317, 51, 5, 3, 2, graphics);
        GraphicsHelper.drawNumber(91, 312, 0, graphics);
        GraphicsHelper.drawNumber(96, 312, 6, graphics);
        GraphicsHelper.drawImageFrame(GameConfig.normalNumImg, 101, 317, 51, 5, 3, 2, graphics);
        GraphicsHelper.drawNumber(104, 312, 0, graphics);
        GraphicsHelper.drawNumber(109, 312, 2, graphics);
        GraphicsHelper.drawImageFrame(GameConfig.normalNumImg, 114, 317, 51, 5, 3, 2, graphics);
        GraphicsHelper.drawNumber(119, 312, 12040911, graphics);
        // Up to 8 buttons are visible at 28 pixels per row, in a range chosen around menuIndex.
        // The hover image is drawn over the button in the same slot.
        int[] range = GraphicsHelper.visibleRange(GameConfig.cellRects.length, 8, menuIndex);
        for (int i = range[0]; i < range[1]; i++) {
            graphics.drawImage(buttonImages[i], 15, 205 + 28 * (i - range[0]), GameConfig.panelWidth);
        }
        graphics.drawImage(buttonHoverImages[menuIndex], 2, 201 + 28 * (menuIndex - range[0]), GameConfig.panelWidth);
    }

    public final byte handleMainMenuKey(int keyCode) {
        byte result = -1;
        switch (keyCode) {
            // Confirm codes stop GameConfig.currentState, which setState(0) started with the menu
            // tune, and return the highlighted index. Every other code returns -1, meaning no
            // choice yet.
            case -6:
            case -5:
                GameConfig.currentState.stop();
                result = menuIndex;
                break;
            // These codes move down, wrapping from the last button to 0; the group below moves up,
            // wrapping from 0 to the last.
            case -4:
            case -2:
            case 54:
            case 56:
                if (menuIndex == GameConfig.cellRects.length - 1) {
                    menuIndex = 0;
                } else {
                    ++menuIndex;
                }
                break;
            case -3:
            case -1:
            case 50:
            case 52:
                if (menuIndex == 0) {
                    menuIndex = (byte) (GameConfig.cellRects.length - 1);
                } else {
                    --menuIndex;
                }
        }
        return result;
    }

    public final void drawLogin(Graphics graphics) {
        GraphicsHelper.clearScreen(0, 0, 240, 320, graphics);
        GraphicsHelper.drawGradient(0, 0, 240, GraphicsHelper.titleHeight, 2828325, 2637893, graphics);
        GraphicsHelper.drawText("开始游戏", 120, 5, GameConfig.gapX, 16762624, graphics);
        this.uiRoot.paint(graphics);
        // Widgets 0 and 1 are the two input fields set up in setState, so they get no highlight
        // image.
        if (this.uiRoot.focusedId != 0 && this.uiRoot.focusedId != 1) {
            graphics.drawImage(highlightImage, this.uiRoot.getWidget(this.uiRoot.focusedId).x - 5, this.uiRoot.getWidget(this.uiRoot.focusedId).y - 2, GameConfig.panelWidth);
        }

        GraphicsHelper.drawSoftKeys("选择", "返回", graphics);
    }

    public final byte handleLoginKey(int actionIndex) {
        byte result = -1;
        // While GameConfig.editMode is set, keys are not forwarded and -1 is returned. Otherwise
        // the focused widget's id after the key is returned.
        if (!GameConfig.editMode) {
            this.uiRoot.keyPressed(actionIndex);
            result = this.uiRoot.focused.id;
        }

        return result;
    }

    private void releaseUi() {
        if (uiRoot != null) {
            uiRoot.release();
        }

        uiRoot = null;
    }

    public final void setState(byte screenState, byte prevState) {
        this.screenState = screenState;
        this.prevState = prevState;
        // Runs on every state change, before the per-state setup.
        NetworkManager.getInstance().setActive(true);
        switch (this.screenState) {
            case 0:
                // A saved login id puts the cursor on button 1 and sets GameConfig.paused, which
                // also picks the image variant of the second button when images load below.
                if (!GameConfig.savedLogin[0].equals("")) {
                    menuIndex = 1;
                    GameConfig.paused = true;
                } else if (GameConfig.loginStep == 0) {
                    GameConfig.loginStep = 1;
                }

                // Images load only when titleImage is null, that is, on first entry or after
                // release(). A later change of GameConfig.paused keeps the variant already loaded.
                if (titleImage == null) {
                    // release() drops both button arrays as well.
                    buttonImages = new Image[4];
                    buttonHoverImages = new Image[4];
                    titleImage = GraphicsHelper.loadImage("/Main_Title.png");
                    bgImage = GraphicsHelper.loadImage("/mm1.png");
                    frameImage = GraphicsHelper.loadImage("/mm2.png");
                    GraphicsHelper.loadImage("/mm4.png");
                    GraphicsHelper.loadImage("/mm5.png");
                    registImage = GraphicsHelper.loadImage("/login/regist.png");
                    selectImage = GraphicsHelper.loadImage("/login/xuanzhong3.png");
                    highlightImage = GraphicsHelper.loadImage("/login/xuanzhong4.png");
                    frameImage.getWidth();
                    frameImage.getHeight();
                    bgImage.getWidth();
                    buttonImages[0] = GraphicsHelper.loadImage("/login/botton1.png");
                    if (GameConfig.paused) {
                        buttonImages[1] = GraphicsHelper.loadImage("/login/botton2.png");
                    } else {
                        buttonImages[1] = GraphicsHelper.loadImage("/login/botton3.png");
                    }

                    buttonImages[2] = GraphicsHelper.loadImage("/login/botton5.png");
                    buttonImages[3] = GraphicsHelper.loadImage("/login/botton4.png");
                    buttonHoverImages[0] = GraphicsHelper.loadImage("/login/botton11.png");
                    if (GameConfig.paused) {
                        buttonHoverImages[1] = GraphicsHelper.loadImage("/login/botton12.png");
                    } else {
                        buttonHoverImages[1] = GraphicsHelper.loadImage("/login/botton13.png");
                    }

                    buttonHoverImages[2] = GraphicsHelper.loadImage("/login/botton15.png");
                    buttonHoverImages[3] = GraphicsHelper.loadImage("/login/botton14.png");
                }

                // Music on overrides the earlier choice and starts the cursor on button 2.
                if (GameConfig.musicOn) {
                    menuIndex = 2;
                }
                GameConfig.currentState.play("/mid/0.mid");
                break;
            case 1:
                linkUnderlined = false;
                scrollOffset = 0;
                agreementText = "请点此查看协议详情";
                break;
            case 2:
                this.releaseUi();
                this.uiRoot = new ServerListScreen();
                // The login layout must provide input fields 0 and 1, choice 2, labels 3 and 4,
                // and text items 5 to 12, or the casts below fail.
                this.uiRoot.load("/data/ui/login.bin");
                this.uiRoot.mode = 2;
                InputItem loginIdField = this.getTextWidget(0);
                InputItem passwordField = this.getTextWidget(1);
                ChoiceItem serverChoice = (ChoiceItem) this.uiRoot.getWidget((byte) 2);
                serverChoice.reset();
                Label loginIdLabel = this.getLabel(3);
                Label passwordLabel = this.getLabel(4);
                loginIdLabel.setText("账号:");
                loginIdLabel.showText = true;
                passwordLabel.setText("密码:");
                passwordLabel.showText = true;
                loginIdField.x = (short) loginIdField.x;
                passwordField.x = (short) passwordField.x;
                loginIdLabel.x = (short) loginIdLabel.x;
                passwordLabel.x = (short) passwordLabel.x;
                if (GameConfig.enabled && this.autoLogin) {
                    loginIdField.setValue(GameConfig.savedLogin[0], true);
                    passwordField.setValue(GameConfig.savedLogin[1], false);
                } else {
                    loginIdField.setValue(this.credentials[0], true);
                    passwordField.setValue(this.credentials[1], false);
                }

                String[] items = {"登录游戏", "注册账号", "个人中心", "修改密码", "联网方式", "修复游戏", "官方网站", "www.game.example"};

                // Item ids run from 5 to 12, one per string: id 5 gets the first string and id 12
                // the last.
                for (byte itemId = 5; itemId < items.length + 5; itemId++) {
                    ((UiItem) this.uiRoot.getWidget(itemId)).text = items[itemId - 5];
                }

                // With a login id already filled, focus starts on widget 5, the first text item;
                // otherwise it starts on widget 6.
                if (!loginIdField.text.equals("")) {
                    this.uiRoot.setFocus((byte) 5);
                } else {
                    this.uiRoot.setFocus((byte) 6);
                }
                break;
            case 5:
                try {
                    // Help text is built from two resources and passed to decodeText. The first is
                    // read in one call sized by available(); the second is read whole. An
                    // IOException leaves helpContent unchanged.
                    InputStream inputStream = this.getClass().getResourceAsStream("/c");
                    byte[] buffer = new byte[inputStream.available()];
                    inputStream.read(buffer);
                    inputStream.close();
                    inputStream = this.getClass().getResourceAsStream("/b");
                    byte[] data = GraphicsHelper.readStream(inputStream);
                    this.helpContent = GraphicsHelper.decodeText(buffer, data, 0);
                    this.pageIndex = 0;
                } catch (IOException e) {
                }
                break;
            case 6:
                // A single page, so paging in handleAboutKey has nowhere to move.
                this.aboutPages = new String[][]{{"版权声明：", "examplesoft出品，版权所有", "24小时客服电话：", "000-00000000", "诛神官网：", "www.game.example"}};
                this.pageIndex = 0;
                break;
            case 7:
                GraphicsHelper.scrollLine = 0;
                break;
            case 9:
                this.selectedIndex = this.defaultSelection;
                break;
            case 10:
                // Opens the network options on the mode now in use.
                this.selectedIndex = GameConfig.screenMode;
        }

        // Leaving the login screen frees its widgets unless the next state is 8, which keeps them.
        if (this.prevState == 2 && this.screenState != 8) {
            this.releaseUi();
        }

    }

    public final void drawHelp(Graphics graphics) {
        GraphicsHelper.drawTitle("游戏帮助", graphics);
        GraphicsHelper.drawCommands(null, "返回", graphics);
        graphics.setFont(GameConfig.font);
        graphics.setColor(16762624);
        int totalLines = GraphicsHelper.drawParagraph(graphics, helpContent, 5, 32, 16762624, GameConfig.listRows * this.pageIndex, GameConfig.listRows);
        // Example: 25 painted lines with listRows 10 give 25/10 + 1 = 3 pages.
        this.helpPageCount = totalLines / GameConfig.listRows + 1;
        GraphicsHelper.drawNumber(110, 283, this.pageIndex + 1, graphics);
        GraphicsHelper.drawNumber(130, 283, this.helpPageCount, graphics);
        graphics.setColor(16777215);
        // The short diagonal between the two numbers separates the current page from the page
        // count.
        graphics.drawLine(120, 288, 125, 283);
    }

    public final void handleHelpKey(int keyCode) {
        this.handlePageKey(keyCode, this.helpPageCount, (byte) 5);
    }

    public final void drawAbout(Graphics graphics) {
        GraphicsHelper.drawTitle("游戏关于", graphics);
        GraphicsHelper.drawCommands(null, "返回", graphics);
        String[] pageContent = this.aboutPages[this.pageIndex];
        graphics.setFont(GameConfig.font);
        GraphicsHelper.drawText("版本号：" + GameConfig.getVersion(), 10, 30, 20, 16762624, graphics);
        GraphicsHelper.drawText("资源号：" + GameConfig.buildVersion, 10, 30 + GameConfig.lineHeight, 20, 16762624, graphics);

        for (int i = 0; i < pageContent.length; ++i) {
            // Page lines start two rows down, below the version and resource lines.
            GraphicsHelper.drawText(pageContent[i], 10, 30 + 2 * GameConfig.lineHeight + i * GameConfig.lineHeight, 20, 16762624, graphics);
        }

    }

    public final void handleAboutKey(int keyCode) {
        this.handlePageKey(keyCode, this.aboutPages.length, (byte) 6);
    }

    private void handlePageKey(int keyCode, int pageCount, byte returnScreen) {
        switch (keyCode) {
            // Returns to the main menu, passing the screen being left as prevState.
            case -7:
                this.setState((byte) 0, returnScreen);
                break;
            // Down codes stop at the last page and up codes at the first, so neither direction
            // wraps.
            case -2:
            case 56:
                if (this.pageIndex < pageCount - 1) {
                    ++this.pageIndex;
                }
                break;
            case -1:
            case 50:
                if (this.pageIndex > 0) {
                    --this.pageIndex;
                }
        }

    }

    public static void drawMessage(Graphics graphics) {
        GraphicsHelper.drawDimmer(graphics);
        GraphicsHelper.drawText(footerText, 120, 170, GameConfig.gapX, 16762624, graphics);
    }

    public final void drawNetworkSettings(Graphics graphics, String[] options) {
        GraphicsHelper.drawTitle("联网方式设置", graphics);
        // options needs an entry for each GameConfig.screenMode value, since the current mode
        // indexes it.
        GraphicsHelper.drawOptionDialog(50, 220, 35, "您现在的网络连接方式为[" + options[GameConfig.screenMode] + "]", options, selectedIndex, graphics, true);
    }

    public final void drawAgreement(Graphics graphics, String title, ListView content) {
        GraphicsHelper.drawTitle(title, graphics);
        if (content != null) {
            // Paints rows from scrollOffset up to linesPerPage - 1 rows further, clamped to
            // content.size().
            content.paint(10, 35, scrollOffset, scrollOffset + this.linesPerPage - 1 > content.size() ? content.size() : scrollOffset + this.linesPerPage - 1, graphics, -1);
            GraphicsHelper.drawNumber(110, 285, scrollOffset / this.linesPerPage + 1, graphics);
            // The page total is rounded up: 32 lines at 15 per page give 32/15 + 1 = 3 pages,
            // while 30 lines give exactly 2.
            if (content.size() <= this.linesPerPage) {
                GraphicsHelper.drawNumber(130, 285, 1, graphics);
            } else if (content.size() % this.linesPerPage == 0) {
                GraphicsHelper.drawNumber(130, 285, content.size() / this.linesPerPage, graphics);
            } else {
                GraphicsHelper.drawNumber(130, 285, content.size() / this.linesPerPage + 1, graphics);
            }

            graphics.setColor(16777215);
            graphics.drawLine(120, 290, 125, 285);
            // The link text sits below all content rows, at a y based on the full content size
            // rather than on the scroll position.
            int startY = 35 + content.size() * GameConfig.lineHeight;
            String[] lines = GraphicsHelper.wrapText(agreementText, 220);
            int lineCount = lines.length;

            for (int i = 0; i < lineCount; ++i) {
                int y = startY + i * GameConfig.lineHeight;
                graphics.setColor(16762624);
                graphics.drawString(lines[i], 10, y, 0);
                if (linkUnderlined) {
                    graphics.setColor(16776960);
                    graphics.drawLine(10, y + GameConfig.lineHeight + 1, 10 + GraphicsHelper.stringWidth(lines[i]), y + GameConfig.lineHeight + 1);
                }
            }
        }

        GraphicsHelper.drawCommands("同意", "返回", graphics);
        if (linkUnderlined) {
            GraphicsHelper.drawCenterCommand("查看", graphics);
        }

    }

    public final boolean scrollAgreement(int direction, int totalLines) {
        // -1 moves back a page and -2 moves forward one. For example, 32 lines at 15 per page step
        // the offset through 0, 15 and 30, then stop, since 30 + 15 is not below 32. Scrolling
        // down marks the link, scrolling up clears it, and the mark is returned.
        if (direction == -1) {
            if (scrollOffset > 0) {
                scrollOffset -= linesPerPage;
            }

            if (linkUnderlined) {
                linkUnderlined = false;
            }
        } else if (direction == -2) {
            if (scrollOffset + linesPerPage < totalLines) {
                scrollOffset += linesPerPage;
            }

            if (!linkUnderlined) {
                linkUnderlined = true;
            }
        }

        return linkUnderlined;
    }

    public final void setInputValues(String[] data) {
        this.inputValues = data;
    }

    public final void drawRegister(Graphics graphics) {
        graphics.drawImage(this.registImage, 1, 0, GameConfig.panelWidth);
        GraphicsHelper.drawGradient(0, 0, 240, GraphicsHelper.titleHeight, 2828325, 2637893, graphics);
        GraphicsHelper.drawText("账号注册", 120, 5, GameConfig.gapX, 16762624, graphics);
        GraphicsHelper.drawSoftKeys("确定", "返回", graphics);
        // inputValues must hold at least two strings, given through setInputValues, before this
        // runs.
        graphics.drawString(this.inputValues[0], 90, 52, 0);
        graphics.drawString(this.inputValues[1], 90, 78, 0);
        // Positions 0 and 4 are the two enter-game rows at y 103 and 229, matching the labels
        // drawn in the loop below.
        if (this.cursorIndex == 0) {
            graphics.drawImage(this.selectImage, 43, 103, GameConfig.panelWidth);
        }

        if (this.cursorIndex == 4) {
            graphics.drawImage(this.selectImage, 43, 229, GameConfig.panelWidth);
        }

        if (this.cursorIndex >= 1 && this.cursorIndex <= 3) {
            int rectX = this.cursorX;
            int rectY = this.cursorY + (this.cursorIndex - 1) * this.cursorStep;
            graphics.drawRect(rectX, rectY, 112, 18);
        }

        graphics.setColor(16777215);

        for (int yIdx = 0; yIdx < 2; ++yIdx) {
            graphics.drawString("进入游戏", 90, 103 + (yIdx * 126), 0);
        }

    }

    public final void handleRegisterKey(int keyCode) {
        switch (keyCode) {
            // Goes back to state 0 by setting the field directly, so none of setState's loading or
            // cleanup runs.
            case -7:
                this.screenState = 0;
                return;
            case -6:
            case -5:
                return;
            // The cursor wraps over positions 0 to 4 in both directions.
            case -2:
                if (this.cursorIndex < 4) {
                    ++this.cursorIndex;
                    break;
                }

                this.cursorIndex = 0;
                break;
            case -1:
                if (this.cursorIndex > 0) {
                    --this.cursorIndex;
                    break;
                }

                this.cursorIndex = 4;
        }

    }

    public final InputItem getTextWidget(int elementId) {
        // The cast throws ClassCastException when the widget with that id is not an InputItem.
        return (InputItem) this.uiRoot.getWidget((byte) elementId);
    }

    private Label getLabel(int elementId) {
        return (Label) this.uiRoot.getWidget((byte) elementId);
    }

    public final void release() {
        // Afterwards, setState(0) reloads every menu image, since titleImage is null again.
        if (this.uiRoot != null) {
            this.uiRoot.release();
        }

        this.aboutPages = null;
        this.helpContent = null;
        this.uiRoot = null;
        this.titleImage = null;
        this.bgImage = null;
        this.frameImage = null;
        this.registImage = null;
        this.selectImage = null;
        this.highlightImage = null;
        this.buttonImages = null;
        this.buttonHoverImages = null;
    }
}
