/*
 * Runs a two-mode page for coin exchange and account recharge. handleRequest reads a server
 * description from controller.reader, builds a ServerListScreen form from a layout resource and
 * sets mode; paint and onKeyPressed then act on that form. Mode 0 checks an exchange amount and
 * sends command 290. Mode 1, depending on the payType sent by the server, submits card data (289),
 * submits a payment choice (299) or sends SMS messages from the handset. onServerReply handles the
 * matching replies and moves state off STATE_IDLE so paint overlays the result message, while
 * setBusy toggles the shared loading indicator and each request refills the controller's shared
 * writer after a reset.
 */
import javax.microedition.lcdui.Graphics;

public final class CoinRechargePage implements Page {
	private AppController controller;
	/**
	 * 页面状态
	 */
	private byte state = 0;
    /**
     * Result text drawn over the recharge form whenever state is not STATE_IDLE; onServerReply
     * sets it.
     */
    private String message = "";
    /**
     * Stays -1 until handleRequest or setMode picks a mode, so until then paint draws nothing and
     * keys are ignored; 0 is the exchange form, 1 the recharge form.
     */
    private byte mode = -1;
	
	/**
	 * Items are fetched by index, so each index used below must match the layout that was loaded;
	 * null before a request builds a form and after the page leaves.
	 */
	private ServerListScreen form;

	/**
	 * 当前页面状态
	 */
	private static byte STATE_IDLE = 0;
	/**
	 * In recharge mode STATE_BUSY also marks a successful reply and STATE_WAITING a failed one;
	 * both keep the message overlay up.
	 */
	private static byte STATE_BUSY = 1;
	private static byte STATE_WAITING = 2;

	/**
	 * 服务器返回消息
	 */
	private String reply = "";
	
	/**
	 * Recharge type read in handleRequest; it picks the layout, the submit packet and the key
	 * handling, and stays empty until a type-2 request.
	 */
	private String payType = "";
	
	/**
	 * Sent back as the last field of the card recharge packet 289.
	 */
	private int channelId;
	
	/**
	 * Upper bound for an exchange amount, read with each exchange request.
	 */
	private int maxCoins;
	
	/**
	 * Destination and text for the SMS recharge, read only when payType is SMS.
	 */
	private String smsNumber;
	private String smsContent;


	/**
	 * 构造函数
	 */
	public CoinRechargePage(AppController controller) {
		this.controller = controller;
	}


	/**
	 * 绘制页面
	 * @param g
	 */
    public final void paint(Graphics g) {
        // Title and soft-key labels are drawn even while no form exists yet.
        if (this.mode == 0) {
            GraphicsHelper.drawTitle("\u8bdb\u795e\u5e01\u5151\u6362\u67e5\u8be2", g);
            GraphicsHelper.drawButtons("\u5151\u6362", "\u8fd4\u56de", g);
            if (this.form != null) {
                this.form.paint(g);
            }
        } else if (this.mode == 1) {
            GraphicsHelper.drawTitle("\u7528\u6237\u5145\u503c", g);
            GraphicsHelper.drawButtons("\u5145\u503c", "\u8fd4\u56de", g);
            if (this.form != null) {
                this.form.paint(g);
                // A null reply string is replaced with a fixed text so drawMessage always gets
                // one.
                if (this.message == null) {
                    this.message = "\u5145\u503c\u6210\u529f\uff01";
                }
                if (this.state != STATE_IDLE) {
                    GraphicsHelper.drawMessage(g, this.message, (byte) 1);
                }
            }
        }
    }

	/**
	 * 按键处理
	 * @param keyCode
	 */
	public final void onKeyPressed(int keyCode) {
	    if (this.mode == 0) {
	    	//兑换页面
            if (this.form != null) {
                // The key reaches the form first, so a digit typed on this press is already in
                // item 3 when it is read.
                this.form.handleKey(keyCode);
                // 确定
                if (keyCode == -6 || keyCode == -5) {
                    String str = getInputItem(3).value;
                    if (str.equals("")) {
                        this.controller.showMessage("\u8bf7\u8f93\u5165\u8981\u5151\u6362\u7684\u8bdb\u795e\u5e01\u6570\uff01");
                        return;
                    }
                    // A non-numeric entry makes parseInt throw NumberFormatException, which is not
                    // caught here.
                    int coinNum = Integer.parseInt(str);
                    // With maxCoins 50: "60" is refused here, "0" or "-5" by the next branch, and
                    // "20" goes on to submitExchange(20).
                    if (coinNum > this.maxCoins) {
                        this.controller.showMessage("\u8c8c\u4f3c\u6ca1\u90a3\u4e48\u591a\u8bdb\u795e\u5e01\u54e6\uff01");
                        return;

                    } else if (coinNum <= 0) {
                        this.controller.showMessage("\u8981\u60f3\u5145\u503c\u8bf7\u5230\u5145\u503c\u754c\u9762\uff01");
                        return;

                    } else {
                        submitExchange(coinNum);
                    }

                } else if (keyCode == -7) {
                    // The form is released and dropped before leaving so the next request builds a
                    // fresh one.
                    if (this.form != null) {
                        this.form.release();
                        this.form = null;
                    }
                    this.controller.switchPage((byte) 3, true);
                }
            }

        } else if (this.mode == 1) {
            if (this.form == null) {
                // With no form, for example when a request built none, any key leaves to page 10.
                this.controller.switchPage((byte) 10, true);
            } else {
                // For card recharge items 5 to 8 fill input[0..3]: account, card number, password
                // and amount. For other types the array stays null and is only read inside CARD
                // branches.
                InputItem[] input = new InputItem[4];
                if (this.payType.equals("CARD")) {
                    for (int i = 0; i < input.length; i++) {
                        input[i] = getInputItem(i + 5);
                    }
                }
                // Only the idle state lets keys edit and submit the form.
                if (this.state == STATE_IDLE) {
                    //充值页面
                    this.form.handleKey(keyCode);
                    // 确定
                    if (keyCode == -6) {
                        if (this.payType.equals("CARD")) {
                            if (input[1].value.equals("")) {
                                this.controller.showMessage("\u8bf7\u8f93\u5165\u5361\u53f7\uff01");
                            } else if (input[2].value.equals("")) {
                                this.controller.showMessage("\u8bf7\u8f93\u5165\u5145\u503c\u5361\u5bc6\u7801\uff01");
                            } else if (input[3].value.equals("")) {
                                this.controller.showMessage("\u8bf7\u8f93\u5165\u5145\u503c\u91d1\u989d\uff01");
                            } else {
                                String userName = input[0].value;
                                String cardId = input[1].value;
                                String cardPwd = input[2].value;
                                String rmb = input[3].value;
                                // The loading indicator stays on until onServerReply gets reply
                                // 289.
                                setBusy(STATE_BUSY);
                                // Field order of packet 289: account, card number, password,
                                // amount as strings, then channelId as an int.
                                this.controller.writer.reset();
                                // An empty account falls back to tabNames[0], the same value the
                                // field is prefilled with.
                                if (userName.equals("")) {
                                    this.controller.writer.writeString(GameConfig.tabNames[0]);
                                } else {
                                    this.controller.writer.writeString(userName);
                                }
                                this.controller.writer.writeString(cardId);
                                this.controller.writer.writeString(cardPwd);
                                this.controller.writer.writeString(rmb);
                                this.controller.writer.writeInt(this.channelId);
                                this.controller.network.send(289, this.controller.writer.build());

                            }
                        } else if (this.payType.equals("CMCC_NEW_PLT") || this.payType.equals("WAP")) {
                            // Sends payType and the first byte of the choice selection as command
                            // 299.
                            byte payCode = getChoiceItem(1).getSelection()[0];
                            setBusy(STATE_BUSY);
                            this.controller.writer.reset();
                            this.controller.writer.writeString(this.payType);
                            this.controller.writer.writeByte(payCode);
                            this.controller.network.send(299, this.controller.writer.build());
                        } else {
                            String str = getInputItem(1).value;
                            // Empty or "0" is refused; a negative count such as "-3" passes here
                            // and ends with sendState 2, reported as failure without sending.
                            if (str.equals("") || str.equals("0")) {
                                this.controller.showMessage("请输入发送简讯数目");
                            } else {
                                int _count = Integer.parseInt(str);
                                byte sendState = 0;
                                if (_count <= 0) {
                                    sendState = 2;
                                } else {
                                    // A return of 0 is taken as sent; any other value shows the
                                    // failure text.
                                    sendState = new SmsSender().send(this.smsContent, this.smsNumber, _count);
                                }
                                if (sendState == 0) {
                                    this.controller.showMessage("简讯已经发送请查看回复简讯进行后继操作");
                                } else {
                                    this.controller.showMessage("充值简讯发送失败，请重新发送！");
                                }
                                // Whatever the result, the form is dropped and the page returns to
                                // page 3.
                                this.form.release();
                                this.form = null;
                                this.controller.switchPage((byte) 3, true);
                            }
                        }
                    } else if (keyCode == -7) {
                        this.form.release();
                        this.form = null;
                        this.controller.switchPage((byte) 3, true);
                    } else if (keyCode == 35 && this.payType.equals("CARD") && this.form.focus == 5) {
                        input[this.form.focus - 5].flag = (byte) (1 - input[this.form.focus - 5].flag);
                        if (input[this.form.focus - 5].flag == 0)
                            GameEngine.audio.stop();
                        else
                            GameEngine.audio.play();
                    }
                    // The form may have been released by the branches above.
                    if (this.form != null) {
                        this.form.update();
                    }

                } else if (this.state == STATE_BUSY) {
                    // After a reply the overlay is up and only key -7 acts: it clears state,
                    // leaves to page 3 and, for card recharge, empties the four fields and calls
                    // InputItem.clear once per field.
                    if (keyCode == -7) {
                        this.state = 0;
                        this.controller.switchPage((byte) 3, true);
                        if (this.payType.equals("CARD")) {
                            for (int i2 = 0; i2 < input.length; i2++) {
                                input[i2].value = "";
                                InputItem.clear();
                            }
                        }
                    }
                } else if (this.state == STATE_WAITING) {
                    if (keyCode == -7) {
                        this.state = 0;
                        this.controller.switchPage((byte) 3, true);
                        if (this.payType.equals("CARD")) {
                            for (int i2 = 0; i2 < input.length; i2++) {
                                input[i2].value = "";
                                InputItem.clear();
                            }
                        }
                    }
                }
            }
        }
    }
	/**
	 * 网络事件处理
	 * @param recvCmd
	 */
	public final void onServerReply(int recvCmd) {
		
		// Each case must read reply fields in the order the server wrote them; 395 and 396 read
		// nothing.
		switch (recvCmd) {
		case 396:
			break;
		case 395:
			break;
		case 290:// 发送兑换请求回复
			// STATE_WAITING falls to setBusy's else branch and only clears the loading indicator;
			// the page state is not changed.
			setBusy(STATE_WAITING);
			byte isSucceed = this.controller.reader.readByte();
			if (isSucceed == 1) {
				// 提交成功
				this.reply = this.controller.reader.readString();
				try {
					// On success the reply text also replaces label item 0; a missing form or a
					// different item type raises a RuntimeException that is printed and skipped,
					// so the message still shows.
					Label label = (Label) this.form.getItem((byte) 0);
					label.setText(this.reply);
				} catch (RuntimeException exception) {
					exception.printStackTrace();
				}
			} else {
				// 提交失败
				this.reply = this.controller.reader.readString();
			}
			this.controller.showMessage(this.reply);
			break;
		case 289:// 游戏卡充值请求回复
			// Loading is cleared first, then state set so paint shows the message: STATE_BUSY with
			// a fixed text on success, STATE_WAITING with the server text on failure.
			setBusy(STATE_IDLE);
			isSucceed = this.controller.reader.readByte();

			if (isSucceed == 1) {
				this.state = STATE_BUSY;
                this.message = "\u5145\u503c\u4fe1\u606f\u5df2\u7ecf\u63d0\u4ea4 \u8bf7\u7a0d\u540e\u5230'\u8bdb\u795e\u5e01\u67e5\u8be2&元宝兑换'中查看结果！";
				
			} else {
				this.state = STATE_WAITING;
				this.message = this.controller.reader.readString();
			}
			break;
		case 299:
			// Same pattern as 289, with its own fixed success text.
			setBusy(STATE_IDLE);
			isSucceed = this.controller.reader.readByte();
            if (isSucceed == 1) {
                this.state = STATE_BUSY;
                this.message = "\u5145\u503c\u6210\u529f\uff01";
            } else {
                this.state = STATE_WAITING;
                this.message = this.controller.reader.readString();
            }
			break;
		default:
			break;
		}
	}
    /**
     * 设置页面显示模式
     *
     * @param _mode
     */
    public final void setMode(byte _mode) {
        // Maps the caller's 1 to exchange mode 0 and 2 to recharge mode 1; for bank types, which
        // get no form, mode and state stay as they are. Other values do nothing.
        if (_mode == 1) {
            this.mode = 0;
        } else if (_mode == 2) {
            if (!this.payType.equals("BANK_TRANSFER") && !this.payType.equals("ONLINE_BANKING")) {
                this.state = 0;
                this.mode = 1;
            }
        }
    }

	/**
	 * 游戏币兑换页面
	 * @param _title
	 * @param _info
	 */
    private void initExchangeForm(String _title, String _info) {
        this.form = new ServerListScreen();
        // Items 0 and 1 take title and info, label item 2 the prompt; item 3 is the amount input
        // read in onKeyPressed.
        this.form.loadLayout("/data/ui/QueryChange.bin");
        getTextItem(0).setText(_title);
        getTextItem(1).setText(_info);
        getLabelItem(2).lines[0] = "\u8bf7\u8f93\u5165\u8981\u5151\u6362\u7684\u8bdb\u795e\u5e01\u6570:";
    }
	
	/**
	 * 游戏币充值页面
	 * @param _type
	 * @param _items
	 * @param _title
	 */
	private void buildRechargeForm(String _type, String[] _items, String _title) {
		// A form replaced here is released first.
		if (this.form != null) {
			this.form.release();
			this.form = null;
		}
		this.form = new ServerListScreen();
		// The layout value is set before loadLayout runs.
		this.form.layout = 2;

		if (_type.equals("SMS")) {
			this.form.loadLayout("/data/ui/sms_recharge.bin");
			// The SMS count input gets flag 0.
			getInputItem(1).flag = 0;
			getTextItem(0).setText(_title);
			getLabelItem(2).lines[0] = "发送简讯条数:";
			
		}
		else if (_type.equals("CARD")) {
			this.form.loadLayout("/data/ui/card_recharge.bin");
			getTextItem(0).setText(_title);
			getLabelItem(1).lines[0] = "账号:";
			getLabelItem(2).lines[0] = "卡号:";
			getLabelItem(3).lines[0] = "密码:";
			getLabelItem(4).lines[0] = "面额:";
			// The account input is prefilled with tabNames[0] and marked with true.
			getInputItem(5).setValue(GameConfig.tabNames[0], true);

		}
		else if (_type.equals("CMCC_NEW_PLT") || _type.equals("WAP")) {
			this.form.loadLayout("/data/ui/NewMobile_recharge.bin");
			getTextItem(0).setText(_title);
			// The options read from the server become choice item 1.
			getChoiceItem(1).setOptions(_items, null);
		}
	}
	
	/**
	 * 处理服务器请求
	 * @param requestID
	 * @param _title
	 */
	public final void handleRequest(byte requestID, String _title) {
		// Exchange requests 1 and 3 read title, info and maximum amount, overriding the passed
		// title. Request 2 reads status, payType and a return code; only code 0 reads
		// type-specific fields, any other code shows status.
		String info = null;
		if (requestID == 1) {
			// 兑换
			_title = this.controller.reader.readString();// 标题
			info = this.controller.reader.readString();// 说明文字
			this.maxCoins = this.controller.reader.readInt();// 可兑换的最大数量
			initExchangeForm(_title, info);
		} else if(requestID == 2) {
			String status = this.controller.reader.readString();// 说明文字
			String error = this.controller.reader.readString();// 充值类型
			this.payType = error;			
			int returnCode = this.controller.reader.readInt();
			if (returnCode == 0) {
				String[] option = null;
				if (this.payType.equals("SMS")) {
					this.smsNumber = this.controller.reader.readString();
					this.smsContent = this.controller.reader.readString();
					buildRechargeForm(error, null, _title);
					this.mode = 1;
				}
				else if (this.payType.equals("CARD")) {
					this.channelId = this.controller.reader.readInt();
					// The option count is a byte, so at most 127 strings; zero or negative reads
					// none.
					byte mid_len = this.controller.reader.readByte();
					if ( mid_len <= 0) {
						option = null;
					} else {
						option = new String[mid_len];
						for (byte mid = 0; mid < mid_len; mid++) {
							option[mid] = this.controller.reader.readString();
						}						
					}
					buildRechargeForm(error, option, _title);
					this.mode = 1;
					return;
				}
				else if(this.payType.equals("CMCC_NEW_PLT") || this.payType.equals("WAP")) {
					byte mid_len = this.controller.reader.readByte();
					// With no options no form is built and mode is not changed.
					if (mid_len > 0) {
						option = new String[mid_len];
						for (byte mid = 0; mid < mid_len; mid++) {
							option[mid] = this.controller.reader.readString();
						}						
						buildRechargeForm(error, option, _title);
						this.mode = 1;
					}
				}
				else if(this.payType.equals("BANK_TRANSFER") || this.payType.equals("ONLINE_BANKING")) {
					// Bank types show the account text on a separate info screen and leave mode
					// unchanged.
					String accNum = this.controller.reader.readString();// 说明文字
                    GraphicsHelper.showInfo(GameMIDlet.getInstance(), accNum);
				}
			} else {
				this.controller.showMessage(status);
			}
		} else if (requestID == 3) {
			// 兑换
			_title = this.controller.reader.readString();// 标题
			info = this.controller.reader.readString();// 说明文字
			this.maxCoins = this.controller.reader.readInt();// 可兑换的最大数量
			initExchangeForm(_title, info);
		}
	}
	
	/**
	 * 处理兑换请求
	 * @param coinNum
	 */
	public final boolean submitExchange(int coinNum) {
		// Shows loading and sends the amount as one int in command 290; the result of network.send
		// is returned but onKeyPressed ignores it. The reply arrives through onServerReply case
		// 290.
		setBusy(STATE_BUSY);
		this.controller.writer.reset();
		this.controller.writer.writeInt(coinNum);
		boolean flag = this.controller.network.send(290, this.controller.writer
				.build());
		return flag;
	}
	
	private InputItem getInputItem(int index) {
		// The cast is unchecked, so an index holding another item type throws ClassCastException.
		return (InputItem) this.form.getItem((byte) index);
	}
	private Label getTextItem(int index) {
		return (Label) form.getItem((byte) index);
	}
	// 选择项固定位于第 1 项
	private ChoiceItem getChoiceItem(int index) {
		return (ChoiceItem) form.getItem((byte) 1);
	}
	private LabelItem getLabelItem(int index) {
		return (LabelItem) form.getItem((byte) index);
	}
	
	/**
	 * 释放资源
	 */
	public final void release() {
		// The form is released but the reference kept; controller is dropped, and every handler
		// reaches reader, writer or network through it, so the page cannot send or read after this
		// call.
		if (this.form != null) {
			this.form.release();
		}
		this.controller = null;
		this.reply = null;
	}
	
	/**
	 * 切换网络请求时的加载状态
	 * @param _state
	 */
	private void setBusy(byte _state) {
		// Only STATE_BUSY turns the loading indicator on and loads resources; any other value
		// turns it off.
		if (_state == STATE_BUSY) {
			GameConfig.loadLoadingImages(true);
			ResourceManager.busy = true;
			ResourceManager.loadResources();
		} else {
			GameConfig.loadLoadingImages(false);
			ResourceManager.busy = false;
		}
	}
}
