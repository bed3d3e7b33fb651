/*
 * Drives a J2ME role-selection screen: it lists up to four roles and lets the player enter the
 * game, delete a role after typing a confirmation text or password, rename a flagged role, or
 * create a new one from server-supplied templates. The pair screenType/subMode picks what
 * handleKey and paint do, and enterMode is the single place that switches it. Each request sets
 * status to 0, so paint shows a waiting screen until onPacketReceived parses the reply and sets
 * status. paint then reads that status and either shows a result message or moves to the next
 * screen. Requests go out through the host's shared writer and connection, and replies come in
 * through its shared reader.
 */
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;

public final class RoleListScreen implements InputListener {
	/**
	 * Result code of the last request: 0 while waiting, positive or negative once onPacketReceived
	 * stores the reply. Being volatile, a write on one thread is seen by the thread that runs
	 * paint and handleKey.
	 */
	private volatile int status = 0;
	private Graphics graphics;
	private PopupMenu menu;
	private volatile int keyCode = -1000;
	/**
	 * Advanced once per painted frame and wrapped, so it cycles through 0..10.
	 */
	private byte frameCounter = 0;
	/**
	 * Values for a new role, held as strings: name, profession index, gender index, country index.
	 * Entries 1..3 are parsed back with Integer.parseInt and Byte.parseByte, so they must stay
	 * numeric.
	 */
	public String[] roleFields = {"", "0", "0", "0"};
	private String hintText = "";
	private Vector pendingRoles = new Vector(3);
	private int roleCount = 0;
	/**
	 * Selects the screen: -3 waiting/result, -4 titled message box, 0 role list, 1 creation form,
	 * 2 text input.
	 */
	private byte screenType = -3;
	/**
	 * Meaning depends on screenType. Under -3 it names the operation whose result is awaited (0
	 * delete/rename, 1 create, -5 list fetch), and several handlers pass it back as the next
	 * screenType to return where they came from.
	 */
	private byte subMode = -3;
	/**
	 * Focus index copied from the creation form: 0 profession, 1 gender, 2 country. Up/down also
	 * yield 3, which shows the naming rule.
	 */
	private int selectedField = 0;
	/**
	 * Current choice for selectedField, written back into roleFields[selectedField + 1].
	 */
	private int selectedValue = 0;
	private DataPacket reader;
	private DataPacket writer;
	private ConnectionConfig connection;
	GameActivity host;
	private StringItem infoItem = null;
	/**
	 * Role templates from the server, two per profession: index profIdx*2 for gender 0 and
	 * profIdx*2+1 for gender 1. Non-null only between a template reply and role creation or
	 * release.
	 */
	private RoleInfo[] roles;
	/**
	 * Set to 1 when the typed delete text fails validation; paint then shows the hint box for
	 * several frames.
	 */
	private int alertTicks = 0;
	private int selectedRoleId = 0;
	private boolean active = true;
	private String title = "";
	/**
	 * Profession descriptions, indexed by profession in setHintText.
	 */
	private String[] classDescriptions = new String[]{"力士，意志坚如磐石，防御刀枪难入，战阵中勇往无前，是同伴们的坚实壁垒，钢铁防线。", "刺客，技法多变，毒术专精，动若惊鸿乍起，攻如游龙戏斗，万军阵中过，滴血不沾衣。", "唤雷师，九天电闪燐雷落，牛鬼蛇神惊断肠。擅长群攻，配合队友可对敌方发动致命绝杀。", "天师，阵法符咒定战局，妙手回春显神通。生存有道，攻守兼得，值得同伴性命相托。"};
	private Image bgImage = null;
	private Image createRoleImage = null;
	private Image[] professionIcons = new Image[MapData.professionNames.length];
	private Image selectedMark = null;
	private Image selectedFrame = null;
	private Image genderIcon = null;
	/**
	 * One focus highlight for each of the creation form's first three fields, indexed by
	 * focusIndex.
	 */
	private Image[] focusImages = new Image[3];
	private ServerListScreen createRoleForm = null;
	/**
	 * The hint label turns one page every blinkInterval frames: at 30 frames it stays on each page
	 * for 30 paints.
	 */
	private byte blinkTick = 0;
	private byte blinkInterval = 30;
	private static String roleListTitle = "角色列表";
	/**
	 * Always four entries once the list reply arrives; a null entry is an empty slot. drawRoleList
	 * reads indices 0..3 directly, so the size must stay at least four.
	 */
	private Vector roleSlots = new Vector();
	private byte selectedSlot = 0;
	/**
	 * Sub-state of the list screen: 0 plain list, 1 popup menu open, 2 menu plus "roles full" box,
	 * 3 menu plus "rename first" box.
	 */
	private byte viewMode = 0;
	private String[] normalMenu = new String[]{"进入游戏", "删除角色", "创建角色"};
	/**
	 * Menu for roles with needsRename set; its indices are shifted by one against normalMenu,
	 * which handleKey accounts for.
	 */
	private String[] customMenu = new String[]{"修改名称", "进入游戏", "删除角色", "创建角色"};
	/**
	 * Set to true by a successful create reply; never cleared in this class.
	 */
	static boolean roleCreated = false;
	private byte alertCounter = 0;
	private String inputText = "";
	private String promptText = "";
	private InputForm inputDialog = null;
	private Alert alert = null;

	/**
	 * Shares the host's connection, reader and writer, so every packet built here reuses the
	 * single writer after reset().
	 */
	public RoleListScreen(GameActivity activity) {
		this.host = activity;
		this.connection = activity.connection;
		this.reader = activity.reader;
		this.writer = activity.writer;
	}

	/**
	 * Frees every listed role and template, then the host and GraphicsHelper caches. handleKey
	 * repeats the same steps inline before entering the game.
	 */
	public final void release() {
		for (byte i = 0; i < roleSlots.size(); i++) {
			RoleInfo role;
			if ((role = (RoleInfo) roleSlots.elementAt(i)) != null)
				role.release();
		}
		roleSlots.removeAllElements();
		if (roles != null) {
			for (byte i = 0; i < roles.length; i++) {
				if (roles[i] != null)
					roles[i].release();
				roles[i] = null;
			}
		}
		roles = null;
		host.releaseResources();
		GraphicsHelper.imageCache = null;
		GraphicsHelper.frameCache = null;
		host.sceneData = null;
		GameConfig.loadJobIcon(false);
	}

	/**
	 * Switches the screen and resets focus, animation and status. Because status drops to 0, any
	 * caller that wants a result shown must set status after this call.
	 */
	public final void enterMode(byte screenType, byte subMode) {
		this.screenType = screenType;
		this.subMode = subMode;
		selectedField = 0;
		GraphicsHelper.animTick = 0;
		status = 0;
		if (bgImage == null)
			bgImage = GraphicsHelper.loadImage("/login/roleList.png");
		if (createRoleImage == null)
			createRoleImage = GraphicsHelper.loadImage("/login/createRole.png");
		// Profession icons and focus images are loaded on every call; the other images are loaded
		// only while their field is still null.
		professionIcons[0] = GraphicsHelper.loadImage("/login/zy0.png");
		professionIcons[1] = GraphicsHelper.loadImage("/login/zy1.png");
		professionIcons[2] = GraphicsHelper.loadImage("/login/zy2.png");
		professionIcons[3] = GraphicsHelper.loadImage("/login/zy3.png");
		if (selectedMark == null)
			selectedMark = GraphicsHelper.loadImage("/login/xuanzhong1.png");
		if (selectedFrame == null)
			selectedFrame = GraphicsHelper.loadImage("/login/xuanzhong2.png");
		if (genderIcon == null)
			genderIcon = GraphicsHelper.loadImage("/login/men.png");
		focusImages[0] = GraphicsHelper.loadImage("/login/focus0.png");
		focusImages[1] = GraphicsHelper.loadImage("/login/focus1.png");
		focusImages[2] = GraphicsHelper.loadImage("/login/focus2.png");

		switch (screenType) {
			case 1:
				// The form is built only once per visit. Pressing back or confirming disposes it
				// and sets it to null, so the next entry rebuilds it and reapplies the profession
				// hint for selectedValue.
				if (createRoleForm == null) {
					createRoleForm = null;
					createRoleForm = new ServerListScreen();
					createRoleForm.load("/data/ui/createRole.bin");
					UiElement label;
					(label = (Label)createRoleForm.getComponent((byte)4)).x = 8;
					label.y = 210;
					// Centres the hint label on the 240-pixel screen: with x = 8 the width is 240
					// - 16 + 1 = 225.
					label.width = (short)(240 - 2 * label.x + 1);
					label.height = 73;
					setHintText(0, selectedValue);
					resetBlink();
				}
				break;
			case -3:
				frameCounter = 0;
				break;
			case 2:
				// Hands key input to GameEngine's text editor and starts from any text already
				// typed.
				GameEngine.instance.active = true;
				GameEngine.instance.listener = this;
				GameEngine.instance.setText(inputText);
				// password mode 0 confirms deletion by typing "delete"
				if (host.canvas.passwordMode == 0)
					GameEngine.instance.setMaxLength(6);
				else
					GameEngine.instance.setMaxLength(16);
				break;
		}
	}

	/**
	 * Routes a key by screenType. Codes -6 and -5 confirm, -7 cancels or goes back, -1/-2 move
	 * up/down and -3/-4 move left/right. While a host message is visible, a key only dismisses it.
	 */
	public final void handleKey(int keyCode) {
		this.keyCode = keyCode;
		if (host.messageVisible) {
			host.messageVisible = false;
			return;
		}
		switch (screenType) {
			case -3:
				int code = this.keyCode;
				// Keys are ignored while status is 0, so nothing can be confirmed before the
				// server replies.
				if (status > 0) {
					if (code == -6 || code == -5) {
						// Under -5 the shown result is a failed list fetch, and confirming closes
						// the application.
						if (subMode == -5) {
							active = false;
							host.app.exit();
						} else if (subMode == 0) {
							// Status 6 means the rename succeeded. Confirming saves the role into
							// GameConfig.defaultPlayer, frees everything this screen holds, and
							// switches the host to state 16.
							if (status == 6) {
								RoleInfo role;
								if ((role = getSelectedRole()) != null) {
									GameConfig.defaultPlayer[0] = Integer.toString(role.id);
									GameConfig.defaultPlayer[GameConfig.stateLogin] = role.name;
									GameConfig.defaultPlayer[GameConfig.stateMain] = String.valueOf(role.profession);
									GameConfig.defaultPlayer[GameConfig.stateBattle] = String.valueOf(role.gender);
									GameConfig.defaultPlayer[GameConfig.stateShop] = String.valueOf(role.country);
									GameConfig.defaultPlayer[GameConfig.stateExit] = String.valueOf(role.level);
									viewMode = 0;
									byte i;
									RoleInfo entry;
									for (i = 0; i < roleSlots.size(); i++) {
										if ((entry = (RoleInfo) roleSlots.elementAt(i)) != null)
											entry.release();
									}
									roleSlots.removeAllElements();
									if (roles != null) {
										for (i = 0; i < roles.length; i++) {
											if (roles[i] != null)
												roles[i].release();
											roles[i] = null;
										}
									}
									roles = null;
									host.releaseResources();
									GraphicsHelper.imageCache = null;
									GraphicsHelper.frameCache = null;
									host.sceneData = null;
									host.switchState((byte)16);
									GameConfig.loadJobIcon(false);
								}
							} else if (status == 3 || status == 4 || status == 5)
								showInputDialog(null, null, true);
						} else if (subMode == 1) {
							// Passes the old subMode (1, create) as the new screenType, returning
							// to the creation form, and reopens the name dialog with the rejected
							// name.
							enterMode(subMode, (byte)-3);
							showInputDialog(null, roleFields[0], false);
						} else
							enterMode(subMode, (byte)-3);
					} else if (code == -7 && subMode == 0) {
						if (status == 3 || status == 4 || status == 5)
							enterMode(subMode, (byte)-3);
						else if (status == 6) {
							// Declining the login after a rename clears the templates and
							// refetches the list; status 1 on that reply sends paint to the list
							// screen.
							viewMode = 0;
							roles = null;
							sendRoleListRequest(false);
							enterMode((byte)-3, (byte)-5);
						}
					}
				}
				break;
			case 2:
				code = this.keyCode;
				if (GameEngine.instance.ready) {
					if (code == -6 || code == -5) {
						if (subMode == 0) {
							// An empty entry on -5 opens the platform text form instead of
							// validating. With passwordMode 0 it asks for the word "delete" and
							// allows 6 characters, otherwise a 16-character password.
							if (code == -5 && inputText.equals("")) {
								inputDialog = null;
								if (host.canvas.passwordMode == 0)
									inputDialog = new InputForm(this, "请输入delete", "", 6, 0);
								else
									inputDialog = new InputForm(this, "请输入高级密码", "", 16, 0);
								Display.getDisplay(host.app.midlet).setCurrent(inputDialog);
							} else {
								int valid;
								// Mode 0 accepts only the exact text "delete". Otherwise the
								// password must be 6 to 16 characters long.
								if (host.canvas.passwordMode == 0) {
									if (!inputText.equals("delete"))
										valid = 0;
									else
										valid = 1;
								} else {
									if (inputText.equals(""))
										valid = 0;
									else if (inputText.length() < 6 || inputText.length() > 16)
										valid = 0;
									else
										valid = 1;
								}
								if (valid != 0) {
									// On success, sendDeleteRole sets status 0 and enterMode(-3,
									// 0) shows the waiting screen. The typed text is cleared
									// afterwards.
									sendDeleteRole(selectedRoleId, inputText);
									enterMode((byte)-3, (byte)0);
									resetInputState();
									inputText = "";
									viewMode = 0;
								} else
									alertTicks = 1;
							}
						}
					} else if (code == -7 && subMode == 0) {
						// Cancel returns to the list: screenType 0, subMode 2.
						enterMode(subMode, (byte)2);
						resetInputState();
						inputText = "";
					}
				}
				// The key goes to the text editor on every path, including after confirm or
				// cancel.
				GameEngine.instance.handleKey(code);
				break;
			case -4:
				code = this.keyCode;
				// The -4 box resends the delete when its subMode is 0 and returns to the creation
				// form when its subMode is 1. Cancel returns to the screen named by subMode.
				if (code == -6 || code == -5) {
					if (subMode == 0) {
						sendDeleteRole(selectedRoleId, inputText);
						enterMode((byte)-3, (byte)0);
					} else if (subMode == 1)
						enterMode((byte)1, (byte)-4);
				} else if (code == -7)
					if (subMode == 0) {
						enterMode(subMode, (byte)-4);
					} else if (subMode == 1) {
						enterMode((byte)1, (byte)-4);
					}
				break;
			case 0:
				code = this.keyCode;
				if (viewMode == 0) {
					int key = code;
					switch (key) {
					case -7:
						// Back from the list leaves for host state -11 and sets
						// GameConfig.netReady.
						host.switchState((byte)-11);
						GameConfig.netReady = true;
						return;
					case -6:
					case -5:
						RoleInfo role;
						// On a filled slot, confirm opens the menu that matches the role's rename
						// flag. On an empty slot it requests templates and waits for them under
						// subMode 1.
						if ((role = (RoleInfo)roleSlots.elementAt(selectedSlot)) != null) {
							if (role.needsRename) {
								menu = new PopupMenu(customMenu);
							} else {
								menu = new PopupMenu(normalMenu);
							}
							viewMode = 1;
							return;
						}
						requestTemplates();
						enterMode((byte)-3, (byte)1);
						return;
					case -2:
					case -1:
						// Moves the selection among the four slots; the wrap rule is
						// GraphicsHelper.moveVertical's.
						selectedSlot = (byte)GraphicsHelper.moveVertical(selectedSlot, 4, key);
						return;
					default:
						return;
					}
				} else if (viewMode == 1) {
					int key = code;
					RoleInfo role = (RoleInfo)roleSlots.elementAt(selectedSlot);
					menu.handleKey(key);
					byte action;
					// getSelection returns -1 while no choice is made and -2 when the menu is
					// cancelled; other values index the menu's entries.
					if ((action = menu.getSelection()) != -1) {
						if (action == -2) {
							menu = null;
							viewMode = 0;
						} else if (role.needsRename) {
							if (action == 0) {
								// Rename: the dialog opens with a true flag and no initial text.
								showInputDialog(null, null, true);
							} else if (action == 1) {
								// A role that must be renamed cannot enter the game; mode 3 shows
								// a message instead.
								viewMode = 3;
							} else if (action == 2) {
								if (role != null) {
									selectedRoleId = role.id;
									GameEngine.instance.prepare();
									resetInputState();
									inputText = "";
									// Starts the delete input screen. enterMode runs before
									// promptText is set, and the prompt is the longer warning form
									// of the hint.
									enterMode((byte)2, (byte)0);
									promptText = getHint(false);
								}
							} else if (action == 3) {
								int idx;
								// Creation is allowed only if some slot is null. The first null
								// found requests templates and opens the creation screen.
								for (idx = 0; idx < roleSlots.size(); idx++) {
									RoleInfo entry;
									if ((entry = (RoleInfo)roleSlots.elementAt(idx)) == null) {
										requestTemplates();
										enterMode((byte)1, (byte)0);
										return;
									}
								}
							}
						} else if (action == 0) {
							if (role != null) {
								GameConfig.defaultPlayer[0] = Integer.toString(role.id);
								GameConfig.defaultPlayer[GameConfig.stateLogin] = role.name;
								GameConfig.defaultPlayer[GameConfig.stateMain] = String.valueOf(role.profession);
								GameConfig.defaultPlayer[GameConfig.stateBattle] = String.valueOf(role.gender);
								GameConfig.defaultPlayer[GameConfig.stateShop] = String.valueOf(role.country);
								GameConfig.defaultPlayer[GameConfig.stateExit] = String.valueOf(role.level);
								viewMode = 0;
								// Stores the selected role in GameConfig.defaultPlayer and saves
								// the login fields before the host loads the game scene.
								host.saveLoginInfo(GameConfig.tabNames[2], GameConfig.tabNames[1], GameConfig.defaultPlayer[0]);
								host.enterScene(GameActivity.gameScene);
								host.canvas.startGame();
							}
						} else if (action == 1) {
							if (role != null) {
								selectedRoleId = role.id;
								GameEngine.instance.prepare();
								resetInputState();
								inputText = "";
								enterMode((byte)2, (byte)0);
								promptText = getHint(false);
							}
						} else if (action == 2) {
							int slot;
							for (slot = 0; slot < roleSlots.size(); slot++) {
								RoleInfo entry;
								if ((entry = (RoleInfo)roleSlots.elementAt(slot)) == null) {
									requestTemplates();
									enterMode((byte)1, (byte)0);
									return;
								}
							}
							// Reached only when all slots are filled, so the "roles full" box is
							// shown.
							viewMode = 2;
						}
					}
					// The menu can be set to null above by a cancel, hence the check before
					// update.
					if (menu != null)
						menu.update();
				} else if (viewMode == 2) {
					if (code == -6 || code == -5 || code == -7) {
						viewMode = 1;
					}
				} else if (viewMode == 3 && (code == -6 || code == -5 || code == -7)) {
					viewMode = 1;
				}
				break;
			case 1:
				code = this.keyCode;
				int key = code;
				if (createRoleForm != null) {
					// Up on the first field and down on the third are swallowed before the form
					// sees them, so these keys cannot move focus out past either end from there.
					if ((key == -1 && createRoleForm.focusIndex == 0) || (key == -2 && createRoleForm.focusIndex == 2))
						return;
					createRoleForm.handleKey(key);
				}
				switch (key) {
				case -7:
					// The GameConfig.soundOn flag makes back leave for host state -11 and clears
					// the flag. Otherwise back disposes the form and returns to the list.
					if (GameConfig.soundOn) {
						host.switchState((byte)-11);
						GameConfig.netReady = true;
						GameConfig.soundOn = false;
						return;
					}
					if (createRoleForm != null) {
						createRoleForm.dispose();
						createRoleForm = null;
					}
					enterMode((byte)0, (byte)1);
					return;
				case -6:
				case -5:
					// Creation needs a non-empty name. Without one the case breaks and falls
					// through to the name dialog below, the same as key 35 (Canvas.KEY_POUND).
					if (!roleFields[0].equals("")) {
						if (createRoleForm != null) {
							createRoleForm.dispose();
							createRoleForm = null;
						}
						 sendCreateRole();
						 enterMode((byte)-3, (byte)1);
						return;
					}
					break;
				case -4:
				case -3:
					// Cycles the focused field's value over its name table's length. The new value
					// is written into roleFields, and the hint is refreshed for profession and
					// country only.
					if (selectedField == 0)
						selectedValue = GraphicsHelper.moveHorizontal(selectedValue, MapData.professionNames.length, key);
					else if (selectedField == 1)
						selectedValue = GraphicsHelper.moveHorizontal(selectedValue, MapData.genderNames.length, key);
					else if (selectedField == 2)
						selectedValue = GraphicsHelper.moveHorizontal(selectedValue, MapData.countryNames.length, key);
					if (selectedField >= 0 && selectedField <= 2)
						roleFields[selectedField + 1] = String.valueOf(selectedValue);
					if (selectedField == 0 || selectedField == 2)
						setHintText(selectedField, selectedValue);
					return;
				case -2:
				case -1:
					// The form has already handled the key above, so focusIndex here is the new
					// focus, and its stored value is loaded into selectedValue.
					selectedField = createRoleForm.focusIndex;
					if (selectedField >= 0 && selectedField <= 2)
						selectedValue = Integer.parseInt(roleFields[selectedField + 1]);
					if (selectedField == 0 || selectedField == 2 || selectedField == 3)
						setHintText(selectedField, selectedValue);
					return;
				case 35:
					break;
				default:
					return;
				}
				showInputDialog(null, roleFields[0], false);
				break;
			}
	}

	/**
	 * Returns the short prompt when inputPrompt is true and the longer warning when false. The
	 * wording depends on whether the delete confirmation is the word "delete" or a password.
	 */
	private String getHint(boolean inputPrompt) {
		String hint = inputPrompt ? "请输入delete。" : "删除角色将无法寻回，请输入delete再确认。";
		if (host.canvas.passwordMode != 0) {
			hint = inputPrompt ? "请输入6~16位高级密码" : "为了您的账号安全，请您输入高级密码：";
		}
		return hint;
	}

	/**
	 * Throws if the slot vector is shorter than selectedSlot + 1, for example before the first
	 * list reply.
	 */
	public final RoleInfo getSelectedRole() {
		return (RoleInfo)roleSlots.elementAt(selectedSlot);
	}

	/**
	 * Paints only while active; handleKey sets active to false just before exiting the
	 * application. The graphics object is kept in a field so the creation screen can paint through
	 * it.
	 */
	public final void paint(Graphics gfx) {
		if (active) {
			++frameCounter;
			if(frameCounter > 10) frameCounter = 0;
			gfx.setFont(GameConfig.font);
			graphics = gfx;
			Graphics g = gfx;
			switch (screenType) {
				case -4:
					GraphicsHelper.drawMessageBox(g, title, (byte)3);
					break;
				case -3:
					RoleListScreen screen = this;
					if (status == 0) {
						// Status 0 means a reply is pending.
						GraphicsHelper.drawWaiting(g);
					} else if (screen.status == -1) {
						GraphicsHelper.drawNotice("合服", g);
						GraphicsHelper.drawCommands(null, null, g);
					} else {
						g.setColor(16777215);
						String message = "";
						boolean messageFlag = false;
						// status 10: connection lost
						if (screen.status == 10) {
							message = "网络中断！";
							messageFlag = true;
						}
						switch(screen.subMode) {
							case 0:
								if (screen.status == 1) {
									// A successful delete reply at this point returns straight to
									// the list, so its message is never drawn.
									screen.enterMode((byte)0, (byte)-3);
									message = "删除成功";
								} else if (screen.status == 2) {
									message = "删除失败";
									messageFlag = true;
								} else if (screen.status == 3) {
									message = "角色名为空或超过长度限制是否重新修改角色？";
									messageFlag = true;
								} else if (screen.status == 4) {
									message = "角色名中有非法字符是否重新修改角色？";
									messageFlag = true;
								} else if (screen.status == 5) {
									message = "角色名已存在是否重新修改角色？";
									messageFlag = true;
								} else if (screen.status == 6) {
									message = "修改角色名成功是否登录？";
									messageFlag = true;
								}
								break;
							case 1:
								if (screen.status == 1) {
									// A created role returns to the list; onPacketReceived has
									// already placed it in a slot and selected it.
									screen.enterMode((byte)0, (byte)1);
								} else if (screen.status == 2) {
									message = "角色名已存在，请另换一个！";
									messageFlag = true;
								} else if (screen.status == 3) {
									message = "创建失败";
									messageFlag = true;
								} else if (screen.status == 4) {
									message = "该角色名不能注册，请另换一个！";
									messageFlag = true;
								}
								break;
							case -5:
								if (screen.status == 1) {
									RoleInfo role;
									// The first slot is empty only when the account has no roles,
									// since the list reply fills slots from index 0. An empty
									// account goes straight to creation.
									if ((role = (RoleInfo)screen.roleSlots.elementAt(0)) == null) {
										screen.requestTemplates();
										screen.enterMode((byte)-3, (byte)1);
									} else {
										screen.enterMode((byte)0, (byte)-5);
									}
								} else if (screen.status == 2) {
									message = "获取失败";
									messageFlag = true;
								} else if (screen.status == 3) {
									message = "版本太低";
									messageFlag = true;
								}
								break;
						}
						if (messageFlag) {
							// Rename results use message box style 3, which matches their
							// confirm/cancel choice in handleKey; every other message uses style
							// 0.
							if (!(screen.subMode == 0 && (screen.status == 6 || screen.status == 5 || screen.status == 4 || screen.status == 3))) {
								GraphicsHelper.drawMessageBox(g, message, (byte)0);
							} else {
								GraphicsHelper.drawMessageBox(g, message, (byte)3);
							}
						}
					}
					break;
				case 0:
					drawByMode(g);
					break;
				case 1:
					screen = this;
					// The creation screen is drawn only once templates have arrived.
					if (roles != null) {
						screen.graphics.drawImage(screen.createRoleImage, 1, 0, GameConfig.panelWidth);
						GraphicsHelper.fillGradient(0, 0, 240, GraphicsHelper.screenHeight, 2828325, 2637893, screen.graphics);
						GraphicsHelper.drawText("创建角色", 120, 5, GameConfig.gapX, 16762624, screen.graphics);
						GraphicsHelper.drawSoftKeys("输入", "返回", screen.graphics);

						int profIdx;
						int genderIdx;
						int countryIdx;
						// Example: profession 2, gender 1 draws templates 4 and 5, and places the
						// gender icon at x 132.
						profIdx = Integer.parseInt(screen.roleFields[1]);
						genderIdx = Integer.parseInt(screen.roleFields[2]);
						countryIdx = Integer.parseInt(screen.roleFields[3]);

						RoleInfo robotA;
						robotA = screen.roles[profIdx << 1];

						int idx;
						RoleInfo robotB;
						robotB = screen.roles[(profIdx << 1) + 1];
						// The icon is at x 17 for gender 0 and x 132 for gender 1, beside its template.
						screen.graphics.drawImage(screen.genderIcon, 17 + (genderIdx == 0 ? 0 : 1) * 115, 28, GameConfig.panelWidth);
						if (robotA != null) {
							drawRole(screen.graphics, 63, 110, robotA, (byte)3);
						}
						if (robotB != null) {
							drawRole(screen.graphics, 178, 110, robotB, (byte)3);
						}
						// The highlight is drawn at y 137 + 28 * focusIndex, one pixel higher for
						// the third field: focus 1 gives 165, focus 2 gives 136 + 56 = 192.
						int focusY = 137;
						if (screen.createRoleForm.focusIndex == 2) {
							--focusY;
						}
						screen.graphics.drawImage(screen.focusImages[screen.createRoleForm.focusIndex], 8, focusY + screen.createRoleForm.focusIndex * 28, GameConfig.panelWidth);
						for (idx = 0; idx < MapData.professionNames.length; ++idx) {
							if (profIdx == idx) {
								screen.graphics.drawImage(screen.professionIcons[idx], 20, 45, GameConfig.panelWidth);
								screen.graphics.drawImage(screen.professionIcons[idx], 140, 45, GameConfig.panelWidth);
								screen.graphics.drawImage(screen.selectedMark, 53 + idx * 47, 136, GameConfig.panelWidth);
							}
							// Buttons step 48 pixels from x 55, while the selection mark steps 47
							// from x 53. Index 2 gives a button at 151 and a mark at 147.
							GraphicsHelper.drawButton(MapData.professionNames[idx], 55 + idx * 48, 135, 42, screen.graphics);
						}
						screen.graphics.drawImage(screen.selectedMark, 53 + genderIdx * 47, 164, GameConfig.panelWidth);
						GraphicsHelper.drawText("男", 65, 165, 0, 16777215, screen.graphics);
						GraphicsHelper.drawText("女", 113, 165, 0, 16777215, screen.graphics);
						for (idx = 0; idx < MapData.countryNames.length; ++idx) {
							if (countryIdx == idx) {
								screen.graphics.drawImage(screen.selectedMark, 53 + idx * 47, 190, GameConfig.panelWidth);
							}
							GraphicsHelper.drawButton(MapData.countryNames[idx], 55 + idx * 48, 190, 42, screen.graphics);
						}
						screen.graphics.setColor(GameConfig.colorNormal);
						if (screen.createRoleForm != null) {
							screen.createRoleForm.paint(screen.graphics);
							if (screen.createRoleForm.focusIndex == 4) {
								UiElement label;
								label = (Label)screen.createRoleForm.getComponent((byte)4);
								screen.graphics.setColor(5439234);
								screen.graphics.drawRect(label.x, label.y + 3, label.width, label.height);
							}
						}
						// page through the hint text while the text area is not focused
						if (screen.createRoleForm != null && screen.createRoleForm.focusIndex != 4) {
							if (screen.createRoleForm != null) {
								Label label;
								label = (Label)screen.createRoleForm.getComponent((byte)4);
								++screen.blinkTick;
								if (screen.blinkTick >= screen.blinkInterval) {
									screen.blinkTick = 0;
									if (label.page >= label.pageCount) {
										label.page = 1;
									} else {
										++label.page;
									}
								}
							}
						}
					}
					break;
				case 2:
					if (subMode == 0)
						drawByMode(g);
					GraphicsHelper.drawInputBox(g, promptText, inputText);
					// Shows the hint while alertCounter counts 1..7, then clears both counters on
					// the eighth frame.
					if (alertTicks == 1) {
						String message = getHint(true);
						alertCounter++;
						if (alertCounter < 8) {
							g.setColor(3932168);
							g.fillRect(20, 140, 200, 40);
							GraphicsHelper.drawText(message, 120 - GraphicsHelper.textWidth(message) / 2, 150, 20, 16777215, g);
						} else {
							alertCounter = 0;
							alertTicks = 0;
						}
					}
					break;
			}
		}
	}

	/**
	 * Type 3 sets the naming rule, 0 a profession description and 2 a country description, with
	 * index into that table. Any other type keeps the previous text. Non-empty text is loaded into
	 * the label starting from page 1.
	 */
	private void setHintText(int type, int index) {
		if (type == 3) {
			hintText = "名字可由字母、数字、汉字组成，最多不超过六个。";
		} else if (type == 0) {
			hintText = classDescriptions[index];
		} else if (type == 2) {
			hintText = MapData.countryDescriptions[index];
		}
		if (createRoleForm != null) {
			Label label;
			label = (Label)createRoleForm.getComponent((byte)4);
			if (hintText != null && !"".equals(hintText)) {
				label.pageCount = 0;
				label.setText(hintText);
				resetBlink();
			}
		}
	}

	/**
	 * Drops the image references; enterMode reloads only the ones that are null.
	 */
	public final void releaseImages() {
		bgImage = null;
		createRoleImage = null;
		professionIcons = null;
		selectedMark = null;
		selectedFrame = null;
		genderIcon = null;
		focusImages = null;
	}

	private void resetBlink() {
		blinkTick = 0;
		if (createRoleForm != null) {
			Label label;
			(label = (Label)createRoleForm.getComponent((byte)4)).page = 1;
		}
	}

	/**
	 * Draws a role at the given point through RoleInfo.draw with fixed arguments 2 and 3.
	 */
	private static void drawRole(Graphics g, int x, int y, RoleInfo robot, byte direction) {
		if (robot != null) {
			robot.draw(g, x, y, 2, 3);
		}
	}

	/**
	 * Draws four rows. The selected filled row also shows profession, level, country and map at
	 * the bottom and the role's figure. An empty selected row changes the soft keys to "create".
	 */
	private void drawRoleList(Graphics g) {
		RoleInfo slot;
		g.drawImage(bgImage, 1, 0, GameConfig.panelWidth);
		GraphicsHelper.fillGradient(0, 0, 240, GraphicsHelper.screenHeight, 2828325, 2637893, g);
		GraphicsHelper.drawText(roleListTitle, 120, 5, GameConfig.gapX, 16762624, g);
		GraphicsHelper.drawSoftKeys("操作", "返回", g);
		try {
			slot = (RoleInfo)roleSlots.elementAt(selectedSlot);
		} catch (Exception ex) {
		}
		for (int i = 0; i < 4; ++i) {
			slot = (RoleInfo)roleSlots.elementAt(i);
			if (selectedSlot == i) {
				g.drawImage(selectedFrame, 18, 48 + i * 26, GameConfig.panelWidth);
				if (slot != null) {
					g.setColor(16777215);
					GraphicsHelper.drawScrollingText(g, slot.name, 20, 50 + i * 25, 60, 20, 10, 16777215, 16777215, true);
					g.setColor(16777215);
					g.drawString(new StringBuffer(String.valueOf(MapData.professionNames[slot.profession])).append("  ").append(slot.level).append("级").append("  ").append(MapData.countryNames[slot.country]).toString(), 20, 230, 0);
					g.drawString(new StringBuffer("地图：").append(slot.mapName).toString(), 20, 250, 0);
					drawRole(g, 167, 143, slot, (byte)3);
				} else {
					GraphicsHelper.drawSoftKeys("创建", "返回", g);
				}
			} else {
				if (slot != null) {
					g.setColor(16777215);
					GraphicsHelper.drawScrollingText(g, slot.name, 20, 50 + i * 25, 60, 20, 10, 16777215, 16777215, true);
				}
			}
			if (slot == null)
				GraphicsHelper.drawButton("创建", 25, 50 + i * 25, 60, g);
		}
	}

	/**
	 * Draws the list with the popup menu over it; menu must be non-null.
	 */
	private void drawRoleScreen(Graphics g) {
		drawRoleList(g);
		menu.paint(g);
	}

	/**
	 * A visible host message is drawn over every list mode.
	 */
	private void drawByMode(Graphics g) {
		if (viewMode == 0) {
			drawRoleList(g);
		} else if (viewMode == 1) {
			drawRoleScreen(g);
		} else if (viewMode == 2) {
			drawRoleScreen(g);
			GraphicsHelper.drawMessageBox(g, "角色已满！", (byte)3);
		} else if (viewMode == 3) {
			drawRoleScreen(g);
			GraphicsHelper.drawMessageBox(g, "您的名字不符合规范请先修改名称！", (byte)3);
		}
		if (host.messageVisible) {
			GraphicsHelper.drawMessageBox(g, host.messageText, (byte)1);
		}
	}

	/**
	 * Text arrives here only while the input screen is showing; other screens ignore it.
	 */
	public final void setInput(String text) {
		if (screenType == 2) {
			inputText = text;
		}
	}

	/**
	 * Packet 18 carries an empty body; its reply fills roles.
	 */
	private void requestTemplates() {
		writer.reset();
		connection.send(18, writer.toBytes());
	}

	/**
	 * Packet 16 body: account id parsed from GameConfig.tabNames[2], name, then the profession,
	 * gender and country bytes. Each parse throws if its string is not numeric.
	 */
	private void sendCreateRole() {
		status = 0;
		writer.reset();
		writer.writeInt(Integer.parseInt(GameConfig.tabNames[2]));
		writer.writeString(roleFields[0]);
		writer.writeByte(Byte.parseByte(roleFields[1]));
		writer.writeByte(Byte.parseByte(roleFields[2]));
		writer.writeByte(Byte.parseByte(roleFields[3]));
		connection.send(16, writer.toBytes());
	}

	/**
	 * Packet 22 body: role id, then the typed confirmation text.
	 */
	private void sendDeleteRole(int roleId, String password) {
		status = 0;
		writer.reset();
		writer.writeInt(roleId);
		writer.writeString(password);
		connection.send(22, writer.toBytes());
	}

	/**
	 * Packet 20 body: a single boolean.
	 */
	final void sendRoleListRequest(boolean showList) {
		status = 0;
		writer.reset();
		writer.writeBoolean(showList);
		connection.send(20, writer.toBytes());
	}

	/**
	 * Parses a reply by packet type and updates status, the slots or the host message. Each case
	 * reads the shared reader in the order the sender wrote the fields.
	 */
	public final void onPacketReceived(int packetType) {
		switch (packetType) {
			case 16:
				byte result;
				// Result 1 is success. Result 4 becomes status 2 (name taken), 5 becomes status 4
				// (name refused), and any other value becomes status 3 (create failed).
				if ((result = reader.readByte()) == 1) {
					roleCreated = true;
					roleCount++;
					RoleInfo role = new RoleInfo();
					int profIdx = Integer.parseInt(roleFields[1]);
					int genderIdx = Integer.parseInt(roleFields[2]);
					// The new role reuses the template object for the chosen profession and
					// gender. Example: profession 1, gender 0 uses roles[2], and its id and map
					// come from the reply.
					role = genderIdx == 0 ? roles[profIdx << 1] : roles[(profIdx << 1) + 1];
					role.id = reader.readInt();
					role.mapName = reader.readString();
					role.country = Byte.parseByte(roleFields[3]);
					role.name = roleFields[0];
					role.gender = Byte.parseByte(roleFields[2]);
					// The role goes into the first empty slot, which becomes selected. If no slot
					// is empty it is not listed.
					for (int i = 0; i < roleSlots.size(); i++) {
						if (roleSlots.elementAt(i) == null) {
							roleSlots.setElementAt(role, i);
							selectedSlot = (byte)i;
							break;
						}
					}
					if (roles != null) {
						for (byte j = 0; j < roles.length; j++) {
							if (roles[j] != null) {
								// All templates are released except the one now in the slot, which
								// is still in use.
								if (roles[j] != role)
									roles[j].release();
							}
							roles[j] = null;
						}
						roles = null;
					}
					roleFields[0] = "";
					enterMode((byte)-3, (byte)1);
					// Set after enterMode, which would otherwise reset it to 0. Status 1 under
					// subMode 1 makes paint return to the list.
					status = 1;
					GameConfig.defaultPlayer[0] = Integer.toString(role.id);
					GameConfig.defaultPlayer[GameConfig.stateLogin] = role.name;
					GameConfig.defaultPlayer[GameConfig.stateMain] = String.valueOf(profIdx);
					GameConfig.defaultPlayer[GameConfig.stateBattle] = String.valueOf(role.gender);
					GameConfig.defaultPlayer[GameConfig.stateShop] = String.valueOf(role.country);
					GameConfig.defaultPlayer[GameConfig.stateExit] = String.valueOf(role.level);
					host.saveLoginInfo(GameConfig.tabNames[2], GameConfig.tabNames[1], GameConfig.defaultPlayer[0]);
				} else if (result == 4) {
					status = 2;
				} else if (result == 5) {
					status = 4;
				} else {
					status = 3;
				}
				break;
			case 18:
				if ((result = reader.readByte()) == 1) {
					RoleParser parser;
					(parser = new RoleParser()).readTemplates(reader);
					roles = parser.getTemplates();
					// The reply holds the templates, then the default country byte, then the
					// default profession byte.
					byte country = reader.readByte();
					byte profession = reader.readByte();
					roleFields[0] = "";
					roleFields[1] = String.valueOf(profession);
					roleFields[3] = String.valueOf(country);
					selectedField = 0;
					selectedValue = profession;
					// The form may not exist yet; enterMode(1, 0) below builds it and applies the
					// profession hint.
					setHintText(selectedField, selectedValue);
					status = 1;
					viewMode = 0;
				} else {
					// A refused request leaves the create form closed: the list shows the failure.
					enterMode((byte)0, (byte)1);
					host.showMessage("获取失败");
					break;
				}
				// enterMode resets status to 0.
				enterMode((byte)1, (byte)0);
				break;
			case 20:
				if ((result = reader.readByte()) == 1) {
					// Result 1 rebuilds four empty slots and fills the first n from the reply, so
					// n must not exceed four. Results 0, -1 and -2 become statuses 2, 3 and -1.
					pendingRoles.removeAllElements();
					roleSlots.removeAllElements();
					for (int i = 0; i < 4; i++) {
						roleSlots.addElement(null);
					}
					RoleParser parser;
					(parser = new RoleParser()).readRoles(reader);
					RoleInfo[] newRoles = parser.getRoles();
					for (int i = 0; i < newRoles.length; i++) {
						roleSlots.setElementAt(newRoles[i], i);
					}
					status = 1;
				} else if (result == 0) {
					status = 2;
				} else if (result == -1) {
					status = 3;
				} else if (result == -2) {
					status = -1;
				}
				break;
			case 22:
				if ((result = reader.readByte()) == 1) {
					// The deleted role is the selected one. Its local data is removed and it is
					// released before its slot is cleared.
					ResourceManager.deleteRoleData(((RoleInfo)roleSlots.elementAt(selectedSlot)).id);
					((RoleInfo)roleSlots.elementAt(selectedSlot)).release();
					roleSlots.setElementAt(null, selectedSlot);
					roleCount--;
					// Compacts the remaining roles to the front and pads with nulls to the old
					// size. Example: [A, B, C, empty] minus B becomes [A, C, empty, empty].
					// Reading past the end throws, and that adds one null each time.
					Vector compacted = new Vector();
					int size = roleSlots.size();
					for (int i = 0; i < size; i++) {
						if (roleSlots.elementAt(i) != null) {
							compacted.addElement(roleSlots.elementAt(i));
						}
					}
					for (int i = 0; i < size; i++) {
						try {
							compacted.elementAt(i);
						} catch (Exception ex) {
							compacted.addElement(null);
						}
					}
					roleSlots = compacted;
					selectedSlot = 0;
					host.showMessage("删除成功");
				} else if (result == 0) {
					host.showMessage("删除失败");
				} else if (result == 2) {
					host.showMessage("高级密码错误！");
				} else if (result == 101) {
					host.showMessage(reader.readString());
				}
				// Every delete reply, including failures, returns to the list.
				enterMode((byte)0, (byte)-4);
				break;
			case 303:
				// Rename reply: 1 becomes status 6; -1, -2 and -3 become statuses 3, 4 and 5,
				// which paint shows as empty/too long, illegal characters and name taken.
				if ((result = reader.readByte()) == 1) {
					status = 6;
				} else if (result == -1) {
					status = 3;
				} else if (result == -2) {
					status = 4;
				} else if (result == -3) {
					status = 5;
				}
				break;
		}
	}

	/**
	 * Clears the editor text and stops it taking input.
	 */
	private void resetInputState() {
		GameEngine.instance.reset();
		GameEngine.instance.active = false;
	}

	/**
	 * Reuses one Alert, created on first use, and shows it for 2000 ms.
	 */
	public final void showTimedAlert(String message, int timeout) {
		if (alert == null) {
			alert = new Alert("");
		}
		alert.setString(message);
		alert.setTimeout(2000);
		Display.getDisplay(GameMIDlet.getInstance()).setCurrent(alert);
	}

	/**
	 * Replaces the display with a new text form that reports back to this screen. The flag is true
	 * on rename paths and false on create-name paths.
	 */
	private void showInputDialog(String caption, String text, boolean flag) {
		inputDialog = null;
		inputDialog = new InputForm(this, null, text, flag);
		Display.getDisplay(GameMIDlet.getInstance()).setCurrent(inputDialog);
	}

	/**
	 * Gives the display back to the host's canvas after a dialog.
	 */
	public final void returnToMenu() {
		Display.getDisplay(GameMIDlet.getInstance()).setCurrent(host.canvas);
	}

	/**
	 * Static accessors let code outside this instance reach the info item and send the create
	 * request.
	 */
	static void setInfoItem(RoleListScreen target, StringItem item) {
		target.infoItem = item;
	}

	static StringItem getInfoItem(RoleListScreen target) {
		return target.infoItem;
	}

	static void triggerCreateRole(RoleListScreen target) {
		target.sendCreateRole();
	}
}
