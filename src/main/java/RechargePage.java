/*
 * Runs a two-stage recharge screen on top of a GameState controller. Stage 0 is a query page where
 * the player enters an amount, which is checked against maxAmount and sent as request 290. Stage 1
 * is a payment page whose layout, field ids and request depend on the recharge type that
 * handleMessage reads from the server. Key input goes through keyPressed, and onConfirm maps
 * touches either to the same key codes or to prompts. Replies 289 and 299 set dialogState so that
 * paint shows a result dialog, which the right key dismisses. Every request resets the
 * controller's shared writer before writing, and every reply is read field by field from its
 * reader in a fixed order.
 */
import javax.microedition.lcdui.Graphics;

public final class RechargePage {
    /**
     * Supplies the shared writer, reader and connection and performs the screen changes. It is
     * nulled in dispose, so the page must get no keys or replies after that.
     */
    private GameState controller;
    /**
     * Holds 0 while input is active, 1 after a success reply and 2 after a failure reply. It is
     * reset through netIdle, which also equals 0.
     */
    private byte dialogState = 0;
    private String message = "";
    public GameScene scene;
    /**
     * Starts at -1, so paint draws nothing and keyPressed ignores keys until setStage or
     * handleMessage picks stage 0 or 1.
     */
    private byte stage = -1;
    /**
     * Passed to setNetworkBusy. Only netBusy turns the waiting indicator on, while netIdle and
     * netDone both just clear the flag.
     */
    private static byte netIdle = 0;
    private static byte netBusy = 1;
    private static byte netDone = 2;
    private String resultText = "";
    /**
     * Read from the server in handleMessage type 2. It picks the layout file, the confirm button
     * id and the request code used in stage 1.
     */
    private String rechargeType = "";
    /**
     * Read for CARD recharges and sent as the final int of request 289.
     */
    private int cardAmount;
    /**
     * Upper limit for the amount typed on the query page, read in handleMessage types 1 and 3.
     */
    private int maxAmount;
    /**
     * Used only by the SMS branch of keyPressed, as the text and number handed to SmsSender.
     */
    private String smsContent;
    private String smsNumber;

    public RechargePage(GameState controller) {
        this.controller = controller;
    }

    public final void paint(Graphics graphics) {
        // Both stages draw a heading split at width 200 and then the scene. Only stage 1 can add a
        // result dialog over the scene.
        if (this.stage == 0) {
            UiRenderer.drawSplitText(graphics, LocalizedStrings.lookupString((byte) 1, 847), 200);
            if (this.scene != null) {
                this.scene.paintAll(graphics);
            }
        } else if (this.stage == 1) {
            UiRenderer.drawSplitText(graphics, LocalizedStrings.lookupString((byte) 1, 855), 200);
            if (this.scene != null) {
                this.scene.paintAll(graphics);
                // A failure reply stores whatever string the reader returned, so a null text is
                // replaced by the default message before drawing.
                if (this.message == null) {
                    this.message = LocalizedStrings.lookupString((byte) 1, 1311);
                }
                if (this.dialogState != 0) {
                    UiRenderer.drawDialogByCode(graphics, this.message, (byte) 1);
                }
            }
        }
    }

    // -6 / -5: left soft key or fire, -7: right soft key
    public final void keyPressed(int i) {
        // The scene always sees the key first, so focus moves and typing happen before the confirm
        // and back checks.
        if (this.stage == 0) {
            if (this.scene != null) {
                this.scene.handleKey(i);
                if (i == -6 || i == -5) {
                    String str;
                    // Field id 3 holds the amount on the query page. For example, with maxAmount
                    // 500, "600" shows message 850, "0" shows 851 and "200" calls
                    // sendSelection(200).
                    if ((str = getEntry(3).text).equals("")) {
                        this.controller.showMessage(LocalizedStrings.lookupString((byte) 1, 849));
                    } else {
                        int amount;
                        if ((amount = Integer.parseInt(str)) > this.maxAmount) {
                            this.controller.showMessage(LocalizedStrings.lookupString((byte) 1, 850));
                        } else if (amount <= 0) {
                            this.controller.showMessage(LocalizedStrings.lookupString((byte) 1, 851));
                        } else {
                            sendSelection(amount);
                        }
                    }
                } else if (i == -7) {
                    if (this.scene != null) {
                        // measure() is called on the scene before it is dropped, as dispose also
                        // does.
                        this.scene.measure();
                        this.scene = null;
                    }
                    this.controller.changeScreen((byte) 3, true);
                }
            }
        } else if (this.stage == 1) {
            // With no scene in stage 1, any key leaves for screen 10.
            if (this.scene == null) {
                this.controller.changeScreen((byte) 10, true);
                return;
            }
            // Filled only for CARD, with fields 5 to 8 at indexes 0 to 3. For other types the
            // entries stay null and are only read inside CARD branches.
            TextField2[] textFieldArr = new TextField2[4];
            if (this.rechargeType.equals("CARD")) {
                for (int idx = 0; idx < textFieldArr.length; idx++) {
                    textFieldArr[idx] = getEntry(idx + 5);
                }
            }
            // While a result dialog is open, the scene gets no keys and only the right key has an
            // effect.
            if (this.dialogState == 0) {
                this.scene.handleKey(i);
                if (i == -6 || i == -5) {
                    if (this.rechargeType.equals("CARD")) {
                        // Fields at indexes 1 to 3 are required, but index 0 may be empty because
                        // it falls back to menuLabels[0] when sent.
                        if (textFieldArr[1].text.equals("")) {
                            this.controller.showMessage(LocalizedStrings.lookupString((byte) 1, 857));
                        } else if (textFieldArr[2].text.equals("")) {
                            this.controller.showMessage(LocalizedStrings.lookupString((byte) 1, 858));
                        } else if (textFieldArr[3].text.equals("")) {
                            this.controller.showMessage(LocalizedStrings.lookupString((byte) 1, 859));
                        } else {
                            String str = textFieldArr[0].text;
                            String str2 = textFieldArr[1].text;
                            String str3 = textFieldArr[2].text;
                            String str4 = textFieldArr[3].text;
                            // Turns on the waiting indicator, which stays up until onResponse
                            // handles reply 289.
                            setNetworkBusy(netBusy);
                            // Request 289 carries four strings followed by the card amount as an
                            // int. The reset keeps earlier bytes in the shared writer out of it.
                            this.controller.writer.reset();
                            if (str.equals("")) {
                                this.controller.writer.writeString(GameClientConfig.menuLabels[0]);
                            } else {
                                this.controller.writer.writeString(str);
                            }
                            this.controller.writer.writeString(str2);
                            this.controller.writer.writeString(str3);
                            this.controller.writer.writeString(str4);
                            this.controller.writer.writeInt(this.cardAmount);
                            this.controller.connection.send(289, this.controller.writer.toBytes());
                        }
                    } else if (this.rechargeType.equals("CMCC_NEW_PLT") || this.rechargeType.equals("WAP")) {
                        // Sends the type string and the first selected index of list id 1 as a
                        // byte in request 299.
                        byte selected = getListItem(1).getSelected()[0];
                        setNetworkBusy(netBusy);
                        this.controller.writer.reset();
                        this.controller.writer.writeString(this.rechargeType);
                        this.controller.writer.writeByte(selected);
                        this.controller.connection.send(299, this.controller.writer.toBytes());
                    } else {
                        String countText;
                        // Field id 1 holds the SMS count, and an empty count or "0" is rejected
                        // before parsing.
                        if ((countText = getEntry(1).text).equals("") || countText.equals("0")) {
                            this.controller.showMessage(LocalizedStrings.lookupString((byte) 1, 860));
                        } else {
                            int parseInt = Integer.parseInt(countText);
                            // A negative count gives result 2 without sending anything, so "-3"
                            // shows message 862. Result 0 shows 861. In every case the scene is
                            // then dropped and screen 3 opens.
                            byte result = parseInt <= 0 ? (byte) 2 : new SmsSender().sendSms(this.smsNumber, this.smsContent, parseInt);
                            if (result == 0) {
                                this.controller.showMessage(LocalizedStrings.lookupString((byte) 1, 861));
                            } else {
                                this.controller.showMessage(LocalizedStrings.lookupString((byte) 1, 862));
                            }
                            this.scene.measure();
                            this.scene = null;
                            this.controller.changeScreen((byte) 3, true);
                        }
                    }
                } else if (i == -7) {
                    this.scene.measure();
                    this.scene = null;
                    this.controller.changeScreen((byte) 3, true);
                } else if (i == 35 && this.rechargeType.equals("CARD") && this.scene.activeId == 5) {
                    // '#' toggles the input mode of the first card field
                    textFieldArr[this.scene.activeId - 5].inputMode = (byte) (1 - textFieldArr[this.scene.activeId - 5].inputMode);
                }
                // The check guards the branches above that dropped the scene before switching
                // screens.
                if (this.scene != null) {
                    this.scene.clearFocus();
                }
            } else if (this.dialogState == 1) {
                // Dismisses a success dialog. It clears every card field and calls closeInput once
                // per field before the next recharge.
                if (i == -7) {
                    this.dialogState = netIdle;
                    this.controller.changeScreen((byte) 3, true);
                    if (this.rechargeType.equals("CARD")) {
                        for (int idx = 0; idx < textFieldArr.length; idx++) {
                            textFieldArr[idx].text = "";
                            TextField2.closeInput();
                        }
                    }
                }
            } else if (this.dialogState == 2 && i == -7) {
                // Dismisses a failure dialog, clearing the card fields exactly as the success case
                // does.
                this.dialogState = netIdle;
                this.controller.changeScreen((byte) 3, true);
                if (this.rechargeType.equals("CARD")) {
                    for (int idx = 0; idx < textFieldArr.length; idx++) {
                        textFieldArr[idx].text = "";
                        TextField2.closeInput();
                    }
                }
            }
        }
    }

    public final void onConfirm() {
        if (this.stage == 0) {
            if (this.scene != null) {
                // The arguments alternate between item and pointer: x with pointerX, y with
                // pointerY, then width and height. A tap on button id 4 acts like the left soft
                // key.
                if (TouchInput.isInside(getButtonItem(4).layoutX, TouchInput.pointerX, getButtonItem(4).layoutY, TouchInput.pointerY, getButtonItem(4).width, getButtonItem(4).height)) {
                    keyPressed(-6);
                    return;
                }
                // hitTest sets lastHit and the static focusState, and a hit is acted on only when
                // focusState is 0.
                this.scene.hitTest(TouchInput.pointerX, TouchInput.pointerY);
                if (GameScene.focusState == 0) {
                    ScrollList scrollList;
                    switch (this.scene.lastHit) {
                        case 0:
                            scrollList = (ScrollList) this.scene.getObject((byte) 0);
                            // Each tap on a text item advances scrollStep and wraps it back to 1
                            // once it passes scrollState. With scrollState 3 the steps go 1, 2, 3
                            // and then back to 1.
                            scrollList.scrollStep++;
                            if (scrollList.scrollStep > scrollList.scrollState) {
                                scrollList.scrollStep = 1;
                                return;
                            }
                            return;
                        case 1:
                            scrollList = (ScrollList) this.scene.getObject((byte) 1);
                            scrollList.scrollStep++;
                            if (scrollList.scrollStep > scrollList.scrollState) {
                                scrollList.scrollStep = 1;
                                return;
                            }
                            return;
                        case 3:
                            // A tap on the amount field opens prompt code 1, with this page passed
                            // as the receiver.
                            GameState.showPrompt(LocalizedStrings.lookupString((byte) 1, 1794), this, (byte) 1);
                            return;
                        default:
                            return;
                    }
                }
                return;
            }
            return;
        } else if (this.stage == 1) {
            if (this.scene == null) {
                this.controller.changeScreen((byte) 10, true);
                return;
            }
            // Each layout has its own confirm button id (SMS 3, CARD 9, mobile 2), matching the
            // ids set in showRechargePage.
            if (this.rechargeType.equals("SMS")) {
                if (TouchInput.isInside(getButtonItem(3).layoutX, TouchInput.pointerX, getButtonItem(3).layoutY, TouchInput.pointerY, getButtonItem(3).width, getButtonItem(3).height)) {
                    keyPressed(-6);
                    return;
                }
            } else if (this.rechargeType.equals("CARD")) {
                if (TouchInput.isInside(getButtonItem(9).layoutX, TouchInput.pointerX, getButtonItem(9).layoutY, TouchInput.pointerY, getButtonItem(9).width, getButtonItem(9).height)) {
                    keyPressed(-6);
                    return;
                }
            } else if ((this.rechargeType.equals("CMCC_NEW_PLT") || this.rechargeType.equals("WAP")) && TouchInput.isInside(getButtonItem(2).layoutX, TouchInput.pointerX, getButtonItem(2).layoutY, TouchInput.pointerY, getButtonItem(2).width, getButtonItem(2).height)) {
                keyPressed(-6);
                return;
            }
            if (this.dialogState == 0) {
                // Only taps made with no dialog open reach the scene.
                this.scene.hitTest(TouchInput.pointerX, TouchInput.pointerY);
                if (GameScene.focusState == 0) {
                    ScrollList scrollList;
                    switch (this.scene.lastHit) {
                        case 0:
                            scrollList = (ScrollList) this.scene.getObject((byte) 0);
                            scrollList.scrollStep++;
                            if (scrollList.scrollStep > scrollList.scrollState) {
                                scrollList.scrollStep = 1;
                                return;
                            }
                            return;
                        case 1:
                            // The SMS count field (id 1) opens prompt code 6, and card fields 5 to 8
                            // open codes 2 to 5. On the mobile page id 1 is the list, not a field.
                            if (this.rechargeType.equals("SMS")) {
                                GameState.showPrompt(LocalizedStrings.lookupString((byte) 1, 1795), this, (byte) 6);
                            }
                            return;
                        case 5:
                            GameState.showPrompt(LocalizedStrings.lookupString((byte) 1, 1796), this, (byte) 2);
                            return;
                        case 6:
                            GameState.showPrompt(LocalizedStrings.lookupString((byte) 1, 1797), this, (byte) 3);
                            return;
                        case 7:
                            GameState.showPrompt(LocalizedStrings.lookupString((byte) 1, 1798), this, (byte) 4);
                            return;
                        case 8:
                            GameState.showPrompt(LocalizedStrings.lookupString((byte) 1, 1799), this, (byte) 5);
                            return;
                        default:
                            return;
                    }
                }
                return;
            } else if (TouchInput.checkRegionB() || TouchInput.consumeRightButton()) {
                keyPressed(-7);
            }
        }
    }

    /**
     * Handles replies to the requests sent from this page, keyed by their request codes. The
     * status byte must be read before any text.
     */
    public final void onResponse(int i) {
        switch (i) {
            case 289:
                setNetworkBusy(netIdle);
                byte status;
                // Status 1 means success and shows the default message. Any other status is
                // followed by a server text that becomes the dialog message.
                if ((status = this.controller.reader.readByte()) == 1) {
                    this.dialogState = 1;
                    this.message = LocalizedStrings.lookupString((byte) 1, 1310);
                    return;
                }
                this.dialogState = 2;
                this.message = this.controller.reader.readString();
                return;
            case 290:
                // On success, the result text also replaces text item 0 of the query page. A
                // RuntimeException, such as from a null scene or an item of another type, is
                // printed and the message is still shown.
                setNetworkBusy(netDone);
                if (this.controller.reader.readByte() == 1) {
                    this.resultText = this.controller.reader.readString();
                    try {
                        ((ScrollList) this.scene.getObject((byte) 0)).setText(this.resultText);
                    } catch (RuntimeException ex) {
                        ex.printStackTrace();
                    }
                } else {
                    this.resultText = this.controller.reader.readString();
                }
                this.controller.showMessage(this.resultText);
                return;
            case 299:
                setNetworkBusy(netIdle);
                byte status2;
                if ((status2 = this.controller.reader.readByte()) == 1) {
                    this.dialogState = 1;
                    this.message = LocalizedStrings.lookupString((byte) 1, 1311);
                    return;
                }
                this.dialogState = 2;
                this.message = this.controller.reader.readString();
                return;
            // Codes 395 and 396 are accepted and have no effect.
            case 395:
                return;
            case 396:
                return;
            default:
                return;
        }
    }

    /**
     * Code 1 selects the query stage. Code 2 selects the payment stage unless the type is a bank
     * type, which opens a URL instead and has no page. Any other code leaves the stage unchanged.
     */
    public final void setStage(byte b) {
        if (b == 1) {
            this.stage = (byte) 0;
        } else if (b == 2 && !this.rechargeType.equals("BANK_TRANSFER") && !this.rechargeType.equals("ONLINE_BANKING")) {
            this.dialogState = netIdle;
            this.stage = (byte) 1;
        }
    }

    /**
     * Texts and labels are set on ids 0, 1, 2 and 4 before relayout().
     */
    private void showQueryPage(String str, String str2) {
        // The new scene replaces any old one without calling measure(). Ids 0 and 1 receive the
        // title and the text.
        this.scene = new GameScene();
        this.scene.loadFromResource("/data/ui/QueryChange.bin");
        getTextItem(0).setText(str);
        getTextItem(1).setText(str2);
        getChoiceItem(2).text = LocalizedStrings.lookupString((byte) 1, 846);
        getButtonItem(4).label = LocalizedStrings.lookupString((byte) 1, 848);
        this.scene.relayout();
    }

    private void showRechargePage(String str, String[] strArr, String str2) {
        if (this.scene != null) {
            this.scene = null;
        }
        this.scene = new GameScene();
        // pairType is set before the layout file is loaded.
        this.scene.pairType = (byte) 2;
        if (str.equals("SMS")) {
            this.scene.loadFromResource("/data/ui/sms_recharge.bin");
            // Sets the input mode of the SMS count field to 0.
            getEntry(1).inputMode = (byte) 0;
            getTextItem(0).setText(str2);
            getChoiceItem(2).text = LocalizedStrings.lookupString((byte) 1, 852);
            getButtonItem(3).label = LocalizedStrings.lookupString((byte) 1, 856);
            this.scene.relayout();
        } else if (str.equals("CARD")) {
            this.scene.loadFromResource("/data/ui/card_recharge.bin");
            getTextItem(0).setText(str2);
            getChoiceItem(1).text = LocalizedStrings.lookupString((byte) 1, 1439);
            getChoiceItem(2).text = LocalizedStrings.lookupString((byte) 1, 853);
            getChoiceItem(3).text = LocalizedStrings.lookupString((byte) 1, 1440);
            getChoiceItem(4).text = LocalizedStrings.lookupString((byte) 1, 854);
            // Pre-fills the first card field with the same default that keyPressed sends when that
            // field is empty.
            getEntry(5).setText(GameClientConfig.menuLabels[0], true);
            getButtonItem(9).label = LocalizedStrings.lookupString((byte) 1, 856);
            this.scene.relayout();
        } else if (str.equals("CMCC_NEW_PLT") || str.equals("WAP")) {
            // Here relayout() runs before the items are filled, unlike the other two layouts. An
            // unknown type leaves an empty scene.
            this.scene.loadFromResource("/data/ui/NewMobile_recharge.bin");
            this.scene.relayout();
            getTextItem(0).setText(str2);
            getListItem(1).setItems(strArr, null);
            getButtonItem(2).label = LocalizedStrings.lookupString((byte) 1, 856);
        }
    }

    /**
     * Message types 1 and 3 read the same fields in the same order (title, text and maxAmount) and
     * open the query page. Type 2 sets up a payment page, with str shown as text item 0 of that
     * page.
     */
    public final void handleMessage(byte b, String str) {
        if (b == 1) {
            String title = this.controller.reader.readString();
            String text = this.controller.reader.readString();
            this.maxAmount = this.controller.reader.readInt();
            showQueryPage(title, text);
        } else if (b == 2) {
            String str2 = str;
            String errorText = this.controller.reader.readString();
            this.rechargeType = this.controller.reader.readString();
            // An int of 0 lets the type-specific fields follow. Any other value shows errorText
            // and reads nothing more.
            if (this.controller.reader.readInt() == 0) {
                String[] options = null;
                if (this.rechargeType.equals("SMS")) {
                    this.smsContent = this.controller.reader.readString();
                    this.smsNumber = this.controller.reader.readString();
                    showRechargePage(this.rechargeType, null, str2);
                    this.stage = (byte) 1;
                    return;
                } else if (this.rechargeType.equals("CARD")) {
                    this.cardAmount = this.controller.reader.readInt();
                    byte count;
                    // A count byte is followed by that many strings. A count of 0 or less leaves
                    // options null.
                    if ((count = this.controller.reader.readByte()) > 0) {
                        options = new String[count];
                        for (byte idx = 0; idx < count; idx++) {
                            options[idx] = this.controller.reader.readString();
                        }
                    }
                    showRechargePage(this.rechargeType, options, str2);
                    this.stage = (byte) 1;
                    return;
                } else if (this.rechargeType.equals("CMCC_NEW_PLT") || this.rechargeType.equals("WAP")) {
                    byte count;
                    // For the mobile types a count of 0 or less opens no page and leaves the stage
                    // unchanged.
                    if ((count = this.controller.reader.readByte()) > 0) {
                        options = new String[count];
                        for (byte idx = 0; idx < count; idx++) {
                            options[idx] = this.controller.reader.readString();
                        }
                        showRechargePage(this.rechargeType, options, str2);
                        this.stage = (byte) 1;
                        return;
                    }
                    return;
                } else if (!this.rechargeType.equals("BANK_TRANSFER") && !this.rechargeType.equals("ONLINE_BANKING")) {
                    return;
                } else {
                    // Bank types carry a URL, which is opened through the MIDlet instead of
                    // showing a page.
                    String url = this.controller.reader.readString();
                    TextUtil.openUrl(GameMIDlet.getInstance(), url);
                    return;
                }
            }
            this.controller.showMessage(errorText);
        } else if (b == 3) {
            String title = this.controller.reader.readString();
            String text = this.controller.reader.readString();
            this.maxAmount = this.controller.reader.readInt();
            showQueryPage(title, text);
        }
    }

    /**
     * The connection's send result is returned, though keyPressed ignores it. The waiting
     * indicator stays up until reply 290 is handled.
     */
    public final boolean sendSelection(int i) {
        setNetworkBusy(netBusy);
        this.controller.writer.reset();
        this.controller.writer.writeInt(i);
        return this.controller.connection.send(290, this.controller.writer.toBytes());
    }

    /**
     * Casts scene object i to TextField2, and any other object type fails the cast.
     */
    public final TextField2 getEntry(int i) {
        return (TextField2) this.scene.getObject((byte) i);
    }

    private ScrollList getTextItem(int i) {
        return (ScrollList) this.scene.getObject((byte) i);
    }

    // always returns the object with id 1, whatever the argument
    private SelectList getListItem(int i) {
        return (SelectList) this.scene.getObject((byte) 1);
    }

    private ImageWidget getChoiceItem(int i) {
        return (ImageWidget) this.scene.getObject((byte) i);
    }

    private MapItem getButtonItem(int i) {
        return (MapItem) this.scene.getObject((byte) i);
    }

    /**
     * Delegates directly to the controller.
     */
    public final void sendPending() {
        this.controller.sendPending();
    }

    /**
     * The scene is kept, but the controller and the result text are released.
     */
    public final void dispose() {
        if (this.scene != null) {
            this.scene.measure();
        }
        this.controller = null;
        this.resultText = null;
    }

    /**
     * Only netBusy calls showWaiting. Every other value just clears the waiting flag.
     */
    private void setNetworkBusy(byte b) {
        if (b == netBusy) {
            Cache.waiting = true;
            Cache.showWaiting();
            return;
        }
        Cache.waiting = false;
    }
}
