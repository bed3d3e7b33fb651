/*
 * Lists up to four character cards fetched from the server and lets the player create a new one,
 * enter the game with one, or send a card id with typed text (command 22) whose success reply
 * removes that card. A byte `state` picks the screen: -4 confirm, -3 waiting or result dialog, 0
 * card list, 1 create form, 2 text entry; in state 0 a `mode` adds the option menu (1) or a dialog
 * (2, 3). Keys arrive through setKeyCode, touch through update and drawing through paint, and all
 * three switch on `state`. Requests go out through the owner's shared writer and connection, and
 * onServerResponse reads the owner's reader, fills cards or templates and sets `status`. Paint and
 * the state -3 key handling then turn that status into a dialog or a state change.
 */
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.StringItem;

public final class CardScreen
{
	/**
	 * Outcome of the last reply: 0 while waiting (paint shows the loading screen), -1 for a list
	 * reply of -2, and positive codes that pick a result dialog. Volatile so a write from one
	 * thread is seen by others.
	 */
	private volatile int status = 0;
	private Graphics graphics;
	private OptionMenu menu;
	/**
	 * Last key code; -1000 matches none of the codes the handlers test.
	 */
	private volatile int keyCode = -1000;
	/**
	 * Frame counter that paint wraps back to 0 after 10.
	 */
	private byte tick = 0;
	/**
	 * Create form choices as strings: [0] job index, [1] gender index, [2] attribute index, [3]
	 * name. sendSave parses the first three as bytes, so they must stay numeric.
	 */
	public String[] selections = { "0", "0", "0", "" };
	private String description;
	private Vector pendingList;
	/**
	 * Raised by a successful create reply and lowered by a successful removal reply.
	 */
	private int cardCount;
	private byte state;
	/**
	 * Where the result dialog or a confirm leads next; the -3 handlers also read it to tell which
	 * request is pending (-5 list load, 0 list action, 1 create).
	 */
	private byte returnState;
	/**
	 * Create form row in focus, used as the index into selections for rows 0 to 2; 3 is the name
	 * field and 4 the description panel.
	 */
	private int cursor;
	private int selectedValue;
	private DataReader reader;
	private DataReader writer;
	private MessageSender connection;
	GameState owner;
	private StringItem infoItem;
	/**
	 * Preview cards for the create form, stored in pairs per job at index job * 2 + gender.
	 */
	private Card[] templates;
	/**
	 * Set to 1 by a rejected text entry; paint shows a blinking banner and then clears it.
	 */
	private int errorShown;
	/**
	 * Id of the card that the next command 22 request carries.
	 */
	private int selectedId;
	/**
	 * Cleared just before quitting, after which paint draws nothing.
	 */
	private boolean visible;
	private String dialogText;
	private String[] jobDescriptions;
	private String[] descriptionLines;
	/**
	 * Card slots; after a list reply it holds exactly four entries, with null marking an empty
	 * slot.
	 */
	private Vector cards;
	private byte cardIndex;
	/**
	 * Sub-screen of state 0: 0 list, 1 option menu, 2 and 3 menu plus a dialog.
	 */
	private byte mode;
	/**
	 * Only entries 0, 1, 3 and 4 are drawn, as the label before name, level, attribute and title.
	 */
	private String[] cardLabels;
	/**
	 * Options of the menu opened for a locked card; their order fixes the choice numbers
	 * handleMenuKey tests.
	 */
	private String[] menuOptions;
	/**
	 * Set after any successful create reply.
	 */
	static boolean registered;
	private byte blinkCounter;
	/**
	 * Typed text, written only through setInputText while in state 2.
	 */
	private String inputText;
	private String message;
	private TextInputForm inputForm;
	private Alert alert;

	// looks up the screen title once when the class loads
	static
	{
		LocalizedStrings.lookupString((byte)1, 1660);
	}

	/**
	 * Starts in state -3 with status 0, so paint shows the loading screen until a reply sets
	 * status. The connection, reader and writer are the owner's, so this screen's requests and
	 * replies share the owner's buffers.
	 */
	public CardScreen(GameState owner)
	{
		String[] headerLabels = { LocalizedStrings.lookupString((byte)1, 1686), LocalizedStrings.lookupString((byte)1, 1645),
			LocalizedStrings.lookupString((byte)1, 1663), LocalizedStrings.lookupString((byte)1, 1644) };
		this.description = "";
		this.pendingList = new Vector(3);
		this.cardCount = 0;
		this.state = -3;
		this.returnState = -3;
		this.cursor = 0;
		this.selectedValue = 0;
		this.infoItem = null;
		this.errorShown = 0;
		this.selectedId = 0;
		int[][] buttonRects = { { 413, 60, 105, 35 }, { 413, 85, 105, 35 }, { 413, 113, 105, 35 }, { 413, 140, 105, 35 } };
		this.visible = true;
		this.dialogText = "";
		this.jobDescriptions = new String[] { LocalizedStrings.lookupString((byte)1, 1653), LocalizedStrings.lookupString((byte)1, 1654),
			LocalizedStrings.lookupString((byte)1, 1655), LocalizedStrings.lookupString((byte)1, 1656) };
		this.cards = new Vector();
		this.cardIndex = 0;
		this.mode = 0;
		String[] shortLabels = { LocalizedStrings.lookupString((byte)1, 1661), LocalizedStrings.lookupString((byte)1, 1662),
			LocalizedStrings.lookupString((byte)1, 1663) };
		this.cardLabels = new String[] { LocalizedStrings.lookupString((byte)1, 1661), LocalizedStrings.lookupString((byte)1, 1377),
			LocalizedStrings.lookupString((byte)1, 1002), LocalizedStrings.lookupString((byte)1, 1663),
			LocalizedStrings.lookupString((byte)1, 1783) };
		String[] menuLabels = { LocalizedStrings.lookupString((byte)1, 1667), LocalizedStrings.lookupString((byte)1, 1668),
			LocalizedStrings.lookupString((byte)1, 1669) };
		this.menuOptions = new String[] { LocalizedStrings.lookupString((byte)1, 1666), LocalizedStrings.lookupString((byte)1, 1667),
			LocalizedStrings.lookupString((byte)1, 1668), LocalizedStrings.lookupString((byte)1, 1669) };
		this.blinkCounter = 0;
		this.inputText = "";
		this.message = "";
		this.inputForm = null;
		this.alert = null;
		this.owner = owner;
		this.connection = owner.connection;
		this.reader = owner.reader;
		this.writer = owner.writer;
	}

	/**
	 * Frees every card and template, drops both lists, resets the owner and clears the loading
	 * images and pending view. The status 6 branch of handleKeyCode repeats these steps before
	 * switching screens.
	 */
	public final void release()
	{
		for (byte i = 0; i < this.cards.size(); i++)
		{
			Card card;
			if ((card = (Card)this.cards.elementAt(i)) != null)
				card.release();
		}
		this.cards.removeAllElements();
		if (this.templates != null)
		{
			for (byte i = 0; i < this.templates.length; i++)
			{
				if (this.templates[i] != null)
					this.templates[i].release();
				this.templates[i] = null;
			}
		}
		this.templates = null;
		this.owner.reset();
		UiRenderer.loadingImage1 = null;
		UiRenderer.loadingImage2 = null;
		this.owner.pendingView = null;
		GameClientConfig.loadJobIcon(false);
	}

	/**
	 * Every state change resets cursor, progress, touch and status. Because status goes back to 0
	 * here, callers that report a result must set status after calling this, as the create reply
	 * does.
	 */
	public final void setState(byte state, byte returnState)
	{
		this.state = state;
		this.returnState = returnState;
		this.cursor = 0;
		UiRenderer.progressValue = 0;
		this.status = 0;
		TouchInput.resetAll();
		switch (state)
		{
			case -3:
				this.tick = 0;
				return;
			case 1:
				// Recomputes the panel text for the current job, so entering the form always shows
				// the selected job's description.
				updateDescription(0, Integer.parseInt(this.selections[0]));
				return;
			case 2:
				// Text entry starts with the current inputText so earlier typing is kept.
				Display2.textInput.active = true;
				Display2.textInput.setText(this.inputText);
				break;
			case 0:
				// The card list takes its selector, slot 0, back from the create form's rows.
				SlotSelector.reset();
				SlotSelector.init((byte)0);
				break;
			default:
				break;
		}
	}

	/**
	 * Stores the key and handles it at once.
	 */
	public final void setKeyCode(int keyCode)
	{
		this.keyCode = keyCode;
		handleKeyCode();
	}

	private void handleKeyCode()
	{
		// a key press first dismisses a shown message
		if (this.owner.hasMessage)
		{
			this.owner.hasMessage = false;
			return;
		}
		int key = this.keyCode;
		// Keys -6 and -5 confirm and -7 cancels in every state below; touch regions A and B stand
		// in for confirm and cancel.
		switch (this.state)
		{
			case -4:
				handleBack(key);
				return;
			case -3:
				// No key does anything while a reply is still pending (status 0) or after a -2
				// list reply (status -1).
				if (status > 0)
				{
					if (key != -6 && key != -5 && !TouchInput.checkRegionA())
					{
						// Cancel only applies to list actions (returnState 0): failures 3 to 5 go
						// back to the list, and a status 6 result reloads the list and waits for
						// it with returnState -5.
						if ((key == -7 || TouchInput.checkRegionB()) && returnState == 0)
						{
							if (status == 3 || status == 4 || status == 5)
							{
								setState(returnState, (byte)-3);
							}
							else if (status == 6)
							{
								mode = 0;
								templates = null;
								requestCards(false);
								setState((byte)-3, (byte)-5);
							}
						}
					}
					else if (returnState == -5)
					{
						visible = false;
						owner.host.quit();
					}
					else if (returnState != 0)
					{
						// After a create result, confirm returns to the form and reopens the name
						// prompt.
						if (returnState == 1)
						{
							setState(returnState, (byte)-3);
							showPrompt(null, selections[3], false);
						}
						else
						{
							setState(returnState, (byte)-3);
						}
					}
					else if (status == 6)
					{
						Card card;
						if ((card = selectedCard()) != null)
						{
							GameClientConfig.defaultValues[0] = Integer.toString(card.id);
							GameClientConfig.defaultValues[GameClientConfig.tabRoleList] = card.name;
							GameClientConfig.defaultValues[GameClientConfig.tabGame] = String.valueOf(card.job);
							GameClientConfig.defaultValues[GameClientConfig.tabShop] = String.valueOf(card.gender);
							GameClientConfig.defaultValues[GameClientConfig.tabBag] = String.valueOf(card.attribute);
							GameClientConfig.defaultValues[GameClientConfig.tabMail] = String.valueOf(card.level);
							mode = 0;
							for (byte i = 0; i < this.cards.size(); i++)
							{
								Card other;
								if ((other = (Card)this.cards.elementAt(i)) != null)
									other.release();
							}
							this.cards.removeAllElements();
							if (this.templates != null)
							{
								for (byte i = 0; i < this.templates.length; i++)
								{
									if (this.templates[i] != null)
										this.templates[i].release();
									this.templates[i] = null;
								}
							}
							this.templates = null;
							owner.reset();
							UiRenderer.loadingImage1 = null;
							UiRenderer.loadingImage2 = null;
							owner.pendingView = null;
							owner.transition((byte)16);
							GameClientConfig.loadJobIcon(false);
						}
					}
					else if (status == 3 || status == 4 || status == 5)
					{
						// Failures 3 to 5 of a list action reopen a cancellable prompt.
						showPrompt(null, null, true);
					}
				}
				return;
			case 0:
				if (mode == 0)
					handleCardKey(key);
				else if (mode == 1)
					handleMenuKey(key);
				else if (mode == 2)
				{
					// Both dialogs close back to the option menu on either key; mode 2 also
					// accepts touch regions A and B.
					if (key == -6 || key == -5 || key == -7)
					{
						TouchInput.resetAll();
						mode = 1;
					}
					if (TouchInput.checkRegionA() || TouchInput.checkRegionB())
					{
						TouchInput.resetAll();
						mode = 1;
					}
				}
				else if (mode == 3 && (key == -6 || key == -5 || key == -7))
				{
					mode = 1;
				}
				return;
			case 1:
				// The selector moves first on every key, and selectedValue is read back from it at
				// the end whatever branch ran.
				byte slot = SlotSelector.findSelected();
				SlotSelector.handleKey(slot, key);
				if (key != -5 && key != -6)
				{
					if (key == -7)
					{
						// Leaving the form goes to transition -11 when the muted flag is set,
						// clearing it; otherwise it returns to the card list.
						if (GameClientConfig.isMuted)
						{
							owner.transition((byte)-11);
							GameClientConfig.isConnected = true;
							GameClientConfig.isMuted = false;
						}
						else
						{
							setState((byte)0, (byte)1);
						}
					}
					else if (key == 35)
					{
						showPrompt(null, selections[3], false);
					}
				}
				else if (selections[3].equals(""))
				{
					showPrompt(null, selections[3], false);
				}
				else
				{
					sendSave();
					setState((byte)-3, (byte)1);
				}
				selectedValue = SlotSelector.getSlotOffset(slot);
				return;
			case 2:
				handleInput(key);
				break;
			default:
				break;
		}
	}

	/**
	 * Polls touch input each frame, feeding taps into the same handlers the keys use.
	 */
	public final void update()
	{
		switch (this.state)
		{
			case -4:
				if (TouchInput.checkRegionA() || TouchInput.consumeLeftButton())
				{
					handleBack(-6);
					break;
				}
				if (TouchInput.checkRegionB() || TouchInput.consumeRightButton())
					handleBack(-7);
				return;
			case -3:
				// A tap confirms a shown result: after a failed initial load it quits, otherwise
				// it goes to returnState without running the per-status branches of handleKeyCode.
				if (status > 0 && (TouchInput.consumeLeftButton() || TouchInput.checkRegionA()))
				{
					if (returnState == -5)
					{
						visible = false;
						owner.host.quit();
						break;
					}
					setState(returnState, (byte)-3);
				}
				return;
			case 0:
				if (mode == 0)
				{
					// Zone 1 is the create button: request templates and wait. Zone 2 opens text
					// entry for the selected card. Any other tap moves the slot 0 selector, and a
					// long press acts as a confirm key.
					if (TouchInput.isZoneHovered(1))
					{
						requestTemplates();
						setState((byte)-3, (byte)1);
					}
					else if (!TouchInput.isZoneHovered(2))
					{
						SlotSelector.handlePointer(TouchInput.gridX, TouchInput.gridY, (byte)0);
						byte slot;
						if ((slot = SlotSelector.findSelected()) == 0)
						{
							cardIndex = (byte)SlotSelector.getSlotOffset(slot);
							if (SlotSelector.isLongSelected(slot))
								handleCardKey(-6);
						}
					}
					else
					{
						Card card;
						if ((card = (Card)this.cards.elementAt(cardIndex)) == null)
							break;
						selectedId = card.id;
						clearInputText();
						inputText = "";
						setState((byte)2, (byte)0);
						message = LocalizedStrings.lookupString((byte)1, 1650);
					}
				}
				else if (mode == 1)
				{
					menu.handleTouch();
					// A menu choice from touch is finished through the key path with a confirm
					// key, which takes the stored result.
					if (menu.takeResult() != -1)
						handleMenuKey(-6);
				}
				else if (mode == 2 && (TouchInput.consumeLeftButton() || TouchInput.consumeRightButton()
					|| TouchInput.checkRegionA() || TouchInput.checkRegionB()))
				{
					TouchInput.resetAll();
					mode = 1;
				}
				return;
			case 1:
				// Side panel hits are passed through handleKeyCode as key codes -1 and -2.
				if (TouchInput.isLeftPanelHit())
				{
					keyCode = -1;
					handleKeyCode();
					return;
				}
				if (TouchInput.isRightPanelHit())
				{
					keyCode = -2;
					handleKeyCode();
					return;
				}
				SlotSelector.handlePointer(TouchInput.pointerX, TouchInput.pointerY, (byte)0);
				byte slot = SlotSelector.findSelected();
				// Slot 1 is the attribute row and slot 2 the gender row, while selections stores
				// gender at [1] and attribute at [2], hence the crossed cursor values. Tapping the
				// third attribute gives slot 1, offset 2, cursor 2, so selections[2] = "2".
				if (slot == 0)
				{
					cursor = 0;
					selectedValue = SlotSelector.getSlotOffset(slot);
				}
				else if (slot == 1)
				{
					cursor = 2;
					selectedValue = SlotSelector.getSlotOffset(slot);
				}
				else if (slot == 2)
				{
					cursor = 1;
					selectedValue = SlotSelector.getSlotOffset(slot);
				}
				else if (slot == 3)
				{
					showPrompt(null, selections[3], false);
					cursor = 3;
				}
				else if (slot == 4)
				{
					cursor = 4;
				}
				if (cursor >= 0 && cursor <= 2)
					selections[cursor] = String.valueOf(selectedValue);
				// Only the job and attribute rows have descriptions; a gender change keeps the
				// current text.
				if (cursor == 0 || cursor == 2)
					updateDescription(cursor, selectedValue);
				return;
			case 2:
				// Tapping the text box opens a system form sized 6 for inputKind 0 and 16
				// otherwise, the lengths handleInput checks; touchRects 0 and 1 act as confirm and
				// cancel.
				if (TouchInput.isInRect(TouchInput.pointerX, TouchInput.pointerY, UiRenderer.touchRect))
				{
					inputForm = null;
					if (owner.displayable.inputKind == 0)
						inputForm = new TextInputForm(this, LocalizedStrings.lookupString((byte)1, 1646), "", 6, 0);
					else
						inputForm = new TextInputForm(this, LocalizedStrings.lookupString((byte)1, 1647), "", 16, 0);
					Display.getDisplay(owner.host.application).setCurrent(inputForm);
				}
				if (TouchInput.isInRect(TouchInput.pointerX, TouchInput.pointerY, UiRenderer.touchRects[0]))
					handleInput(-6);
				if (TouchInput.isInRect(TouchInput.pointerX, TouchInput.pointerY, UiRenderer.touchRects[1]))
					handleInput(-7);
				break;
			default:
				break;
		}
	}

	/**
	 * Acts only while the shared text input is enabled, and only for a list action (returnState
	 * 0); cancel drops the text and returns to the list.
	 */
	private void handleInput(int key)
	{
		if (Display2.textInput.enabled)
		{
			if (key != -6 && key != -5)
			{
				if (key == -7 && returnState == 0)
				{
					setState(returnState, (byte)2);
					clearInputText();
					inputText = "";
				}
			}
			else if (returnState == 0)
			{
				// Confirming with nothing typed opens the system form instead of validating. For
				// example, with inputKind 1, "abc" (3 characters) fails and "abcdef" passes.
				if (key == -5 && inputText.equals(""))
				{
					inputForm = null;
					if (owner.displayable.inputKind == 0)
						inputForm = new TextInputForm(this, LocalizedStrings.lookupString((byte)1, 1646), "", 6, 0);
					else
						inputForm = new TextInputForm(this, LocalizedStrings.lookupString((byte)1, 1647), "", 16, 0);
					Display.getDisplay(owner.host.application).setCurrent(inputForm);
					return;
				}
				// inputKind 0 accepts only the exact text "delete"; otherwise a length of 6 to 16
				// is accepted. Invalid input keeps the text and sets errorShown for paint.
				boolean valid;
				if (owner.displayable.inputKind == 0)
					valid = inputText.equals("delete");
				else if (inputText.equals(""))
					valid = false;
				else
					valid = inputText.length() >= 6 && inputText.length() <= 16;
				if (!valid)
				{
					errorShown = 1;
					return;
				}
				// A valid entry sends command 22 and waits with returnState 0; the text is cleared
				// so the next entry starts empty.
				sendRename(selectedId, inputText);
				setState((byte)-3, (byte)0);
				clearInputText();
				inputText = "";
				mode = 0;
			}
		}
	}

	/**
	 * Keys other than confirm either leave the screen (-7, to transition -11) or move the slot 0
	 * selector and copy its offset into cardIndex.
	 */
	private void handleCardKey(int key)
	{
		if (key != -5 && key != -6)
		{
			if (key == -7)
			{
				owner.transition((byte)-11);
				GameClientConfig.isConnected = true;
				return;
			}
			byte slot;
			if ((slot = SlotSelector.findSelected()) == 0)
			{
				SlotSelector.handleKey(slot, key);
				cardIndex = (byte)SlotSelector.getSlotOffset(slot);
			}
			return;
		}
		Card card;
		// On a filled slot, a locked card opens the option menu and any other card opens the
		// detail view. Only the menu sets mode 1; the detail view leaves the list in mode 0.
		if ((card = (Card)this.cards.elementAt(cardIndex)) != null)
		{
			if (card.locked)
			{
				menu = new OptionMenu(menuOptions);
				mode = 1;
			}
			else if (card != null)
			{
				// Entering with a card stores its id, name, job, gender, attribute and level as
				// the login defaults before opening the detail screen.
				GameClientConfig.defaultValues[0] = Integer.toString(card.id);
				GameClientConfig.defaultValues[GameClientConfig.tabRoleList] = card.name;
				GameClientConfig.defaultValues[GameClientConfig.tabGame] = String.valueOf(card.job);
				GameClientConfig.defaultValues[GameClientConfig.tabShop] = String.valueOf(card.gender);
				GameClientConfig.defaultValues[GameClientConfig.tabBag] = String.valueOf(card.attribute);
				GameClientConfig.defaultValues[GameClientConfig.tabMail] = String.valueOf(card.level);
				mode = 0;
				owner.setLogin(GameClientConfig.menuLabels[2], GameClientConfig.menuLabels[1], GameClientConfig.defaultValues[0]);
				owner.showScreen(GameState.DETAIL);
			}
			TouchInput.resetAll();
			return;
		}
		// Confirm on an empty slot starts a create: templates are requested and the reply opens
		// the form.
		requestTemplates();
		setState((byte)-3, (byte)1);
	}

	/**
	 * Chooses the prompt text (false) or the error banner text (true), with a second pair of
	 * strings when inputKind is not 0.
	 */
	private String buttonLabel(boolean middle)
	{
		String label = middle ? LocalizedStrings.lookupString((byte)1, 1649) : LocalizedStrings.lookupString((byte)1, 1650);
		if (owner.displayable.inputKind != 0)
			label = middle ? LocalizedStrings.lookupString((byte)1, 1651) : LocalizedStrings.lookupString((byte)1, 1652);
		return label;
	}

	/**
	 * The menu reports -1 for no choice yet and -2 to close. For a locked card, 0 opens a prompt,
	 * 1 shows dialog mode 3, 2 starts text entry and 3 creates in a free slot. For other cards, 0
	 * enters, 1 starts text entry and 2 creates, or shows dialog mode 2 when all four slots are
	 * filled.
	 */
	private void handleMenuKey(int key)
	{
		Card card = (Card)this.cards.elementAt(this.cardIndex);
		this.menu.handleKey(key);
		byte choice;
		if ((choice = this.menu.takeResult()) != -1)
		{
			if (choice == -2)
			{
				this.menu = null;
				this.mode = 0;
			}
			else if (card.locked)
			{
				if (choice == 0)
				{
					showPrompt(null, null, true);
				}
				else if (choice == 1)
				{
					this.mode = 3;
				}
				else if (choice == 2)
				{
					if (card != null)
					{
						selectedId = card.id;
						clearInputText();
						inputText = "";
						setState((byte)2, (byte)0);
						message = buttonLabel(false);
					}
				}
				else if (choice == 3)
				{
					// A locked card's create choice does nothing when no slot is free.
					for (int i = 0; i < this.cards.size(); i++)
					{
						if (this.cards.elementAt(i) == null)
						{
							requestTemplates();
							setState((byte)1, (byte)0);
							return;
						}
					}
				}
			}
			else if (choice == 0)
			{
				if (card != null)
				{
					GameClientConfig.defaultValues[0] = Integer.toString(card.id);
					GameClientConfig.defaultValues[GameClientConfig.tabRoleList] = card.name;
					GameClientConfig.defaultValues[GameClientConfig.tabGame] = String.valueOf(card.job);
					GameClientConfig.defaultValues[GameClientConfig.tabShop] = String.valueOf(card.gender);
					GameClientConfig.defaultValues[GameClientConfig.tabBag] = String.valueOf(card.attribute);
					GameClientConfig.defaultValues[GameClientConfig.tabMail] = String.valueOf(card.level);
					this.mode = 0;
					this.owner.setLogin(GameClientConfig.menuLabels[2], GameClientConfig.menuLabels[1], GameClientConfig.defaultValues[0]);
					this.owner.showScreen(GameState.DETAIL);
				}
			}
			else if (choice == 1)
			{
				if (card != null)
				{
					selectedId = card.id;
					clearInputText();
					inputText = "";
					setState((byte)2, (byte)0);
					message = buttonLabel(false);
				}
			}
			else if (choice == 2)
			{
				for (int i = 0; i < this.cards.size(); i++)
				{
					if (this.cards.elementAt(i) == null)
					{
						requestTemplates();
						setState((byte)1, (byte)0);
						return;
					}
				}
				this.mode = 2;
			}
		}
		// Choice -2 may have cleared the menu above.
		if (this.menu != null)
			this.menu.reset();
	}

	/**
	 * Null for an empty slot. The list must already be filled by a command 20 reply, since
	 * Vector.elementAt throws for an index past the end.
	 */
	public final Card selectedCard()
	{
		return (Card)this.cards.elementAt(this.cardIndex);
	}

	/**
	 * Keeps g in a field for the create form drawing. Some branches change state while painting,
	 * so a result can move the screen on before any key is pressed.
	 */
	public final void paint(Graphics g)
	{
		if (visible)
		{
			tick++;
			if (tick > 10)
				tick = 0;
			g.setFont(GameClientConfig.smallFont);
			this.graphics = g;
			switch (state)
			{
				case -4:
					UiRenderer.drawDialogByCode(g, dialogText, (byte)3);
					return;
				case -3:
				{
					if (status == 0)
					{
						UiRenderer.drawLoadingScreen(g);
						break;
					}
					if (status == -1)
					{
						UiRenderer.drawHeaderBar(LocalizedStrings.lookupString((byte)1, 1672), g);
						UiRenderer.drawTwoTabs(null, null, g);
						break;
					}
					// Status 10 shows its text whatever the pending request, unless a returnState
					// branch below replaces it.
					g.setColor(16777215);
					String text = "";
					boolean show = false;
					if (status == 10)
					{
						text = LocalizedStrings.lookupString((byte)1, 1673);
						show = true;
					}
					switch (returnState)
					{
						case -5:
							// A successful list load switches straight to the card list; this
							// setState resets status, so the dialog code below draws nothing this
							// frame.
							if (status == 1)
								setState((byte)0, (byte)-5);
							else if (status == 2)
							{
								text = LocalizedStrings.lookupString((byte)1, 1674);
								show = true;
							}
							else if (status == 3)
							{
								text = LocalizedStrings.lookupString((byte)1, 1675);
								show = true;
							}
							break;
						case 0:
							if (status == 1)
							{
								setState((byte)0, (byte)-3);
								text = LocalizedStrings.lookupString((byte)1, 1683);
							}
							else if (status == 2)
							{
								text = LocalizedStrings.lookupString((byte)1, 1684);
								show = true;
							}
							else if (status == 3)
							{
								text = LocalizedStrings.lookupString((byte)1, 1679);
								show = true;
							}
							else if (status == 4)
							{
								text = LocalizedStrings.lookupString((byte)1, 1680);
								show = true;
							}
							else if (status == 5)
							{
								text = LocalizedStrings.lookupString((byte)1, 1681);
								show = true;
							}
							else if (status == 6)
							{
								text = LocalizedStrings.lookupString((byte)1, 1682);
								show = true;
							}
							break;
						case 1:
							if (status == 1)
								setState((byte)0, (byte)1);
							else if (status == 2)
							{
								text = LocalizedStrings.lookupString((byte)1, 1202);
								show = true;
							}
							else if (status == 3)
							{
								text = LocalizedStrings.lookupString((byte)1, 1677);
								show = true;
							}
							else if (status == 4)
							{
								text = LocalizedStrings.lookupString((byte)1, 1678);
								show = true;
							}
							break;
						default:
							break;
					}
					if (show)
					{
						// List action failures use dialog style 3, which the key handler accepts
						// with confirm or cancel; other results use style 0.
						if (returnState == 0 && (status == 6 || status == 5 || status == 4 || status == 3))
							UiRenderer.drawDialogByCode(g, text, (byte)3);
						else
							UiRenderer.drawDialogByCode(g, text, (byte)0);
					}
					return;
				}
				case 0:
					paintPhase(g);
					return;
				case 1:
				{
					// Nothing is drawn until a template reply has filled templates.
					if (templates == null)
						return;
					UiRenderer.drawHeaderBar(LocalizedStrings.lookupString((byte)1, 1669), this.graphics);
					UiRenderer.drawTwoTabs(LocalizedStrings.lookupString((byte)1, 1665), LocalizedStrings.lookupString((byte)0, 1), this.graphics);
					int job = Integer.parseInt(selections[0]);
					int attribute = Integer.parseInt(selections[2]);
					int gender = Integer.parseInt(selections[1]);
					String name = selections[3];

					// job row
					int jobCount = ColorTable.jobNames.length;
					int rowWidth = GameClientConfig.screenWidth - 30;
					Graphics jobGraphics = this.graphics;
					UiPainter.getInstance().drawSpliceRect((byte)45, 15, 38, rowWidth, 130);
					// Centres the job row: with a 640 pixel screen, rowWidth is 610 and left = 15
					// + ((610 - 563) >> 1) = 38, each job 147 pixels apart.
					int left = 15 + (rowWidth - 488 - 75 >> 1);
					Card card = null;
					// Unselected jobs are drawn first, then the panel is drawn again and the
					// selected job last, so it sits on top. With job 2 and gender 1 the preview is
					// templates[5].
					for (int i = 0; i < jobCount; i++)
					{
						if (i != job)
						{
							if (gender == 0)
								card = templates[i << 1];
							else if (gender == 1)
								card = templates[(i << 1) + 1];
							jobGraphics.drawImage(GameClientConfig.imgCreateProfBack[0], left + i * 147 + 2, 42, GameClientConfig.listRowCount);
							jobGraphics.drawImage(GameClientConfig.imgCreateUnderframe, left + i * 147, 42, GameClientConfig.listRowCount);
							jobGraphics.drawImage(GameClientConfig.imgCreateRing, left + i * 147 + 22, 119, GameClientConfig.listRowCount);
							drawCardItem(jobGraphics, left + i * 147 + 22 + 38, 134, card, (byte)3);
							jobGraphics.drawImage(GameClientConfig.imgCreateProfession[i], left + i * 147 + 2, 43, GameClientConfig.listRowCount);
						}
					}
					UiPainter.getInstance().drawSpliceRect((byte)45, 15, 38, rowWidth, 130);
					jobGraphics.drawImage(GameClientConfig.imgCreateLace[0], 15, 147, GameClientConfig.listRowCount);
					jobGraphics.drawImage(GameClientConfig.imgCreateLace[1], rowWidth + 15 - 23, 147, GameClientConfig.listRowCount);
					if (gender == 0)
						card = templates[job << 1];
					else if (gender == 1)
						card = templates[(job << 1) + 1];
					jobGraphics.drawImage(GameClientConfig.imgCreateProfBack[1], left + job * 147 + 2, 42, GameClientConfig.listRowCount);
					jobGraphics.drawImage(GameClientConfig.imgCreateUnderframe, left + job * 147, 42, GameClientConfig.listRowCount);
					jobGraphics.drawImage(GameClientConfig.imgCreateRing, left + job * 147 + 22, 119, GameClientConfig.listRowCount);
					drawCardItem(jobGraphics, left + job * 147 + 22 + 38, 134, card, (byte)3);
					jobGraphics.drawImage(GameClientConfig.imgCreateProfession[job], left + job * 147 + 2, 43, GameClientConfig.listRowCount);
					SlotSelector.setSlotRect(0, left - 12, 38, jobCount * 147, 130, 147, 130);
					SlotSelector.updateSlot(0);

					// attribute row
					int attributeCount = ColorTable.attributeNames.length;
					Graphics attributeGraphics = this.graphics;
					// 173 plus half of (40 minus the font height) centres the label in the 40
					// pixel row; the gender and name rows use the same sum.
					UiRenderer.drawOutlinedText(LocalizedStrings.lookupString((byte)1, 635), 25, 173 + (40 - GameClientConfig.smallFontHeight >> 1),
						GameClientConfig.listRowCount, -1, 16762624, attributeGraphics);
					for (int i = 0; i < attributeCount; i++)
					{
						if (i == attribute)
						{
							attributeGraphics.drawImage(GameClientConfig.imgCreateCountryBack[1], 75 + i * 69, 173, GameClientConfig.listRowCount);
							// Attribute i draws cell i + 2 of the 22 pixel wide text strip, while
							// gender i uses cell i; index 1 of the images is the highlighted look.
							TextUtil.draw(attributeGraphics, GameClientConfig.imgCreateText[1], (i + 2) * 22, 0, 22, 25, 0, 93 + i * 69, 179, GameClientConfig.listRowCount);
						}
						else
						{
							attributeGraphics.drawImage(GameClientConfig.imgCreateCountryBack[0], 75 + i * 69, 173, GameClientConfig.listRowCount);
							TextUtil.draw(attributeGraphics, GameClientConfig.imgCreateText[0], (i + 2) * 22, 0, 22, 25, 0, 93 + i * 69, 179, GameClientConfig.listRowCount);
						}
					}
					SlotSelector.setSlotRect(1, 70, 173, attributeCount * 69, 40, 69, 40);
					SlotSelector.updateSlot(1);

					// gender row
					int genderCount = ColorTable.genderNames.length;
					Graphics genderGraphics = this.graphics;
					UiRenderer.drawOutlinedText(LocalizedStrings.lookupString((byte)1, 1001), 25, 218 + (45 - GameClientConfig.smallFontHeight >> 1),
						GameClientConfig.listRowCount, -1, 16762624, genderGraphics);
					for (int i = 0; i < genderCount; i++)
					{
						if (i == gender)
						{
							genderGraphics.drawImage(GameClientConfig.imgCreateGender[i][1], 75 + i * 89, 218, GameClientConfig.listRowCount);
							TextUtil.draw(genderGraphics, GameClientConfig.imgCreateText[1], i * 22, 0, 22, 25, 0, 122 + i * 89, 226, GameClientConfig.listRowCount);
						}
						else
						{
							genderGraphics.drawImage(GameClientConfig.imgCreateGender[i][0], 75 + i * 89, 218, GameClientConfig.listRowCount);
							TextUtil.draw(genderGraphics, GameClientConfig.imgCreateText[0], i * 22, 0, 22, 25, 0, 122 + i * 89, 226, GameClientConfig.listRowCount);
						}
					}
					SlotSelector.setSlotRect(2, 65, 218, genderCount * 89, 45, 89, 45);
					SlotSelector.updateSlot(2);

					// name field
					Graphics nameGraphics = this.graphics;
					UiRenderer.drawOutlinedText(LocalizedStrings.lookupString((byte)1, 252), 25, 268 + (30 - GameClientConfig.smallFontHeight >> 1),
						GameClientConfig.listRowCount, -1, 16762624, nameGraphics);
					UiRenderer.drawCaretText(nameGraphics, name, 75, 270, 200, 26, SlotSelector.findSelected(), 3);
					SlotSelector.setSlotRect(3, 75, 268, 200, 30, 200, 30);
					SlotSelector.updateSlot(3);

					// description panel
					int panelX = GameClientConfig.screenCenterX;
					int panelWidth = GameClientConfig.screenCenterX - 15;
					int panelHeight = GameClientConfig.screenHeight - 173 - 60;
					Graphics panelGraphics = this.graphics;
					UiPainter.getInstance().drawSpliceRect((byte)45, panelX, 173, panelWidth - 15 - 14, panelHeight);
					UiRenderer.drawManagedListFixed(panelGraphics, descriptionLines, 4, panelX + 10, 183, panelWidth - 15 - 14 - 20, panelHeight - 20, 30);
					// The description panel registers as selector slot 4 on every frame before its
					// slider is drawn.
					SlotSelector.init((byte)4);
					UiRenderer.drawManagedSlider(panelGraphics, 4, panelX + panelWidth - 14, 173, panelHeight);
					UiRenderer.drawCornerIcon(this.graphics);
					return;
				}
				case 2:
				{
					// Text entry for a list action is drawn over the list.
					if (returnState == 0)
						paintPhase(g);
					UiRenderer.drawStackedBox(g, message, inputText);
					if (errorShown == 1)
					{
						String text = buttonLabel(true);
						// The banner shows for frames 1 to 7 of blinkCounter; the eighth frame
						// clears both counters and it disappears.
						blinkCounter++;
						if (blinkCounter < 8)
						{
							g.setColor(3932168);
							g.fillRect(20, GameClientConfig.screenHeight / 2 - 20, GameClientConfig.screenWidth - 40, 40);
							UiRenderer.drawOutlinedText(text, GameClientConfig.screenWidth / 2 - TextUtil.stringWidth(text) / 2,
								GameClientConfig.screenHeight / 2 - 20 + 10, 20, -1, 16777215, g);
							return;
						}
						blinkCounter = 0;
						errorShown = 0;
					}
					break;
				}
				default:
					break;
			}
		}
	}

	/**
	 * Row 0 picks the job description and row 2 the attribute description; row 3 uses a fixed
	 * text, and row 1 or a negative row or value leaves the text unchanged. The result is wrapped
	 * to the panel width so the list drawer can page it.
	 */
	private void updateDescription(int row, int value)
	{
		if (row >= 0 && value >= 0)
		{
			if (row == 3)
				description = LocalizedStrings.lookupString((byte)1, 1657);
			else if (row == 0)
				description = jobDescriptions[value];
			else if (row == 2)
				description = ColorTable.attributeDescriptions[value];
			int width = GameClientConfig.screenCenterX - 45 - 1 - 14;
			descriptionLines = TextUtil.wrapText(description, width);
		}
	}

	/**
	 * Skips empty slots.
	 */
	private static void drawCardItem(Graphics g, int x, int y, Card card, byte style)
	{
		if (card != null)
			card.draw(g, x, y, 2, 3);
	}

	/**
	 * Needs four entries in cards. Because + and - bind tighter than >>, start is innerLeft +
	 * ((innerWidth - 549) >> 1); columns are 141 pixels apart, so selector slot 0 covers 4 * 141 =
	 * 564 pixels.
	 */
	private void paintCardList(Graphics g)
	{
		UiRenderer.drawHeaderBar(LocalizedStrings.lookupString((byte)1, 1660), g);
		UiRenderer.drawTwoTabs(LocalizedStrings.lookupString((byte)1, 1474), LocalizedStrings.lookupString((byte)0, 1), g);
		int width = GameClientConfig.screenWidth - 40;
		int height = GameClientConfig.screenHeight - 100;
		int left = GameClientConfig.screenWidth - width >> 1;
		UiPainter.getInstance().drawSpliceRect((byte)45, left, 43, width, height);
		int innerWidth = width - 40;
		int innerLeft = left + (width - innerWidth >> 1);
		// As in the create form, unselected columns are drawn first and the selected one over the
		// inner panel.
		byte selected = cardIndex;
		int start = innerLeft + (innerWidth - 504 - 45 >> 1);
		for (int i = 0; i < 4; i++)
		{
			if (i != selected)
			{
				g.drawImage(GameClientConfig.imgCreateProfBack[0], start + i * 141 + 4, 66, GameClientConfig.listRowCount);
				UiPainter.getInstance().drawSpliceRect((byte)42, start + i * 141, 49, 126, 157);
				g.drawImage(GameClientConfig.imgCreateRing, start + i * 141 + 24, 154, GameClientConfig.listRowCount);
				Card card;
				if ((card = (Card)this.cards.elementAt(i)) != null)
				{
					drawCardItem(g, start + i * 141 + 24 + 38, 169, card, (byte)3);
					g.drawImage(GameClientConfig.imgCreateProfession[card.job], start + i * 141 + 4, 53, GameClientConfig.listRowCount);
				}
			}
		}
		UiPainter.getInstance().drawSpliceRect((byte)45, innerLeft, 48, innerWidth, 160);
		g.drawImage(GameClientConfig.imgCreateProfBack[1], start + selected * 141 + 4, 66, GameClientConfig.listRowCount);
		UiPainter.getInstance().drawSpliceRect((byte)42, start + selected * 141, 49, 126, 157);
		g.drawImage(GameClientConfig.imgCreateRing, start + selected * 141 + 24, 154, GameClientConfig.listRowCount);
		Card selectedItem;
		if ((selectedItem = (Card)this.cards.elementAt(selected)) != null)
		{
			drawCardItem(g, start + selected * 141 + 24 + 38, 169, selectedItem, (byte)3);
			g.drawImage(GameClientConfig.imgCreateProfession[selectedItem.job], start + selected * 141 + 4, 53, GameClientConfig.listRowCount);
		}
		SlotSelector.setSlotRect(0, start - 7, 48, 564, 160, 141, 160);
		SlotSelector.updateSlot(0);

		Card card;
		if ((card = (Card)this.cards.elementAt(cardIndex)) != null)
		{
			int column = innerLeft + 180 + 20;
			UiRenderer.drawOutlinedText(cardLabels[0] + "  " + card.name, innerLeft, 228, GameClientConfig.listRowCount, -1, 16762624, g);
			UiRenderer.drawOutlinedText(cardLabels[1] + "  " + card.level + LocalizedStrings.lookupString((byte)1, 634), column, 228,
				GameClientConfig.listRowCount, -1, 16762624, g);
			UiRenderer.drawOutlinedText(cardLabels[3] + "  " + ColorTable.attributeNames[card.attribute], innerLeft, 258,
				GameClientConfig.listRowCount, -1, 16762624, g);
			// The title shows at most its first three characters.
			UiRenderer.drawOutlinedText(cardLabels[4] + "  " + (card.title.length() >= 3 ? card.title.substring(0, 3) : card.title), column, 258,
				GameClientConfig.listRowCount, -1, 16762624, g);
		}
		int buttonX = left + width - 93 - 20;
		UiRenderer.drawTouchButton(LocalizedStrings.lookupString((byte)1, 1669), buttonX, 218, 93, 37, g, false, 1);
		UiRenderer.drawTouchButton(LocalizedStrings.lookupString((byte)1, 1668), buttonX, 260, 93, 37, g, false, 2);
	}

	private void paintDetail(Graphics g)
	{
		paintCardList(g);
		if (menu != null)
			menu.paint(g);
	}

	/**
	 * Modes 2 and 3 lay their dialog over the list and menu; an owner message is drawn on top of
	 * everything.
	 */
	private void paintPhase(Graphics g)
	{
		if (mode == 0)
		{
			paintCardList(g);
		}
		else if (mode == 1)
		{
			paintDetail(g);
		}
		else if (mode == 2)
		{
			paintDetail(g);
			UiRenderer.drawDialogByCode(g, LocalizedStrings.lookupString((byte)1, 1670), (byte)3);
		}
		else if (mode == 3)
		{
			paintDetail(g);
			UiRenderer.drawDialogByCode(g, LocalizedStrings.lookupString((byte)1, 1671), (byte)3);
		}
		if (owner.hasMessage)
			UiRenderer.drawDialogByCode(g, owner.message, (byte)1);
	}

	/**
	 * Ignored outside state 2, so form text arriving later cannot replace inputText.
	 */
	public final void setInputText(String text)
	{
		if (state == 2)
			inputText = text;
	}

	/**
	 * Command 18 is sent with an empty payload.
	 */
	private void requestTemplates()
	{
		writer.reset();
		connection.send(18, writer.toBytes());
	}

	/**
	 * Command 16 payload in order: account id parsed from menuLabels[2], name, then job, gender
	 * and attribute as bytes. Status 0 puts the -3 screen into waiting.
	 */
	private void sendSave()
	{
		status = 0;
		writer.reset();
		writer.writeInt(Integer.parseInt(GameClientConfig.menuLabels[2]));
		writer.writeString(selections[3]);
		writer.writeByte(Byte.parseByte(selections[0]));
		writer.writeByte(Byte.parseByte(selections[1]));
		writer.writeByte(Byte.parseByte(selections[2]));
		connection.send(16, writer.toBytes());
	}

	/**
	 * Command 22 payload: card id, then the text.
	 */
	private void sendRename(int cardId, String name)
	{
		status = 0;
		writer.reset();
		writer.writeInt(cardId);
		writer.writeString(name);
		connection.send(22, writer.toBytes());
	}

	/**
	 * Command 20 payload is a single boolean.
	 */
	final void requestCards(boolean flag)
	{
		status = 0;
		writer.reset();
		writer.writeBoolean(flag);
		connection.send(20, writer.toBytes());
	}

	/**
	 * Each reply starts with a result byte read from the owner's reader, and the later reads
	 * follow the server's field order.
	 */
	public final void onServerResponse(int command)
	{
		switch (command)
		{
			case 16:
			{
				byte result;
				if ((result = reader.readByte()) == 1)
				{
					registered = true;
					cardCount++;
					new Card();
					int job = Integer.parseInt(selections[0]);
					int gender;
					Card card;
					// Gender 0 takes the even template and any other value the odd one; that
					// template object becomes the new card.
					if ((gender = Integer.parseInt(selections[1])) == 0)
						card = templates[job << 1];
					else
						card = templates[(job << 1) + 1];
					card.id = reader.readInt();
					card.title = reader.readString();
					card.attribute = Byte.parseByte(selections[2]);
					card.name = selections[3];
					card.gender = Byte.parseByte(selections[1]);
					// The card goes into the first empty slot and becomes the selection; with no
					// empty slot it is not added to the list.
					for (int i = 0; i < cards.size(); i++)
					{
						if (cards.elementAt(i) == null)
						{
							cards.setElementAt(card, i);
							cardIndex = (byte)i;
							break;
						}
					}
					if (templates != null)
					{
						for (byte i = 0; i < templates.length; i++)
						{
							// Every template but the reused one is released.
							if (templates[i] != null && templates[i] != card)
								templates[i].release();
							templates[i] = null;
						}
						templates = null;
					}
					selections[3] = "";
					// status is set after setState, which would otherwise reset it; paint then
					// switches to the list.
					setState((byte)-3, (byte)1);
					status = 1;
					GameClientConfig.defaultValues[0] = Integer.toString(card.id);
					GameClientConfig.defaultValues[GameClientConfig.tabRoleList] = card.name;
					GameClientConfig.defaultValues[GameClientConfig.tabGame] = String.valueOf(job);
					GameClientConfig.defaultValues[GameClientConfig.tabShop] = String.valueOf(card.gender);
					GameClientConfig.defaultValues[GameClientConfig.tabBag] = String.valueOf(card.attribute);
					GameClientConfig.defaultValues[GameClientConfig.tabMail] = String.valueOf(card.level);
					owner.setLogin(GameClientConfig.menuLabels[2], GameClientConfig.menuLabels[1], GameClientConfig.defaultValues[0]);
					showButtons();
					break;
				}
				// The create result maps 4 to status 2 and 5 to status 4, and any other value to
				// 3; paint shows these under returnState 1.
				if (result == 4)
				{
					status = 2;
					showButtons();
					break;
				}
				if (result == 5)
				{
					status = 4;
					showButtons();
					break;
				}
				status = 3;
				showButtons();
				return;
			}
			case 18:
			{
				if (reader.readByte() == 1)
				{
					CardListParser parser = new CardListParser();
					parser.readTemplates(reader);
					templates = parser.getTemplates();
					// The reply gives the attribute byte before the job byte.
					byte attribute = reader.readByte();
					byte job = reader.readByte();
					selections[3] = "";
					selections[0] = String.valueOf(job);
					selections[2] = String.valueOf(attribute);
					cursor = 0;
					selectedValue = 0;
					// This shows job 0's text, but setState(1, 0) below recomputes it from
					// selections[0]; its status reset also clears the status 1 set here.
					updateDescription(cursor, selectedValue);
					status = 1;
					showButtons();
					mode = 0;
				}
				else
				{
					// A refused request leaves the create form closed: the list shows the failure.
					setState((byte)0, (byte)1);
					owner.showMessage(LocalizedStrings.lookupString((byte)1, 1674));
					return;
				}
				setState((byte)1, (byte)0);
				return;
			}
			case 20:
			{
				byte result;
				if ((result = reader.readByte()) == 1)
				{
					pendingList.removeAllElements();
					cards.removeAllElements();
					// Four null slots are made first so setElementAt can fill them by index; a
					// list longer than four would throw ArrayIndexOutOfBoundsException.
					for (int i = 0; i < 4; i++)
						cards.addElement(null);
					CardListParser parser = new CardListParser();
					parser.readCards(reader);
					Card[] list = parser.getCards();
					for (int i = 0; i < list.length; i++)
						cards.setElementAt(list[i], i);
					status = 1;
					showButtons();
					break;
				}
				// Result 0 becomes status 2, -1 becomes 3 and -2 becomes -1; any other value
				// leaves status 0, so the loading screen stays.
				if (result == 0)
				{
					status = 2;
					showButtons();
					break;
				}
				if (result == -1)
				{
					status = 3;
					showButtons();
					break;
				}
				if (result == -2)
					status = -1;
				return;
			}
			case 22:
			{
				byte result;
				if ((result = reader.readByte()) == 1)
				{
					// On success the card leaves the store, is released and its slot is emptied.
					CardStore.removeCard(((Card)cards.elementAt(cardIndex)).id);
					((Card)cards.elementAt(cardIndex)).release();
					cards.setElementAt(null, cardIndex);
					cardCount--;
					Vector remaining = new Vector();
					int size = cards.size();
					// Compacts the list: filled cards move to the front, then elementAt throwing
					// past the end triggers padding with nulls. For [A, B, C, null] with B
					// removed: [A, null, C, null] gives [A, C], padded to [A, C, null, null].
					for (int i = 0; i < size; i++)
					{
						if (cards.elementAt(i) != null)
							remaining.addElement(cards.elementAt(i));
					}
					// pad the list back to its former size with empty slots
					for (int i = 0; i < size; i++)
					{
						try
						{
							remaining.elementAt(i);
						}
						catch (Exception ex)
						{
							remaining.addElement(null);
						}
					}
					cards = remaining;
					cardIndex = 0;
					owner.showMessage(LocalizedStrings.lookupString((byte)1, 1683));
				}
				else if (result == 0)
				{
					owner.showMessage(LocalizedStrings.lookupString((byte)1, 1684));
				}
				else if (result == 2)
				{
					owner.showMessage(LocalizedStrings.lookupString((byte)1, 1685));
				}
				else if (result == 101)
				{
					owner.showMessage(reader.readString());
				}
				// Every result ends on the list, marked with returnState -4; the message is shown
				// over it.
				setState((byte)0, (byte)-4);
				return;
			}
			case 303:
			{
				byte result;
				// Maps the result to the status codes that the returnState 0 dialogs and keys
				// handle: 1 gives 6, -1 gives 3, -2 gives 4 and -3 gives 5; other values leave
				// status unchanged.
				if ((result = reader.readByte()) == 1)
				{
					status = 6;
					showButtons();
					return;
				}
				if (result == -1)
				{
					status = 3;
					showButtons();
					return;
				}
				if (result == -2)
				{
					status = 4;
					showButtons();
					return;
				}
				if (result == -3)
				{
					status = 5;
					showButtons();
				}
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Called after each status change that ends a wait, to register the dialog's touch region.
	 */
	private static void showButtons()
	{
		TouchInput.setTouch(21, 81, 184, 60, 28);
	}

	/**
	 * Empties the shared text input and marks it inactive.
	 */
	private void clearInputText()
	{
		Display2.textInput.clear();
		Display2.textInput.active = false;
	}

	/**
	 * Confirm with returnState 0 sends command 22 again with the stored id and text and waits;
	 * cancel returns to the list. For returnState 1 both keys go back to the create form.
	 */
	private void handleBack(int key)
	{
		if (key != -6 && key != -5)
		{
			if (key == -7)
			{
				if (returnState == 0)
				{
					setState(returnState, (byte)-4);
					return;
				}
				if (returnState == 1)
					setState((byte)1, (byte)-4);
			}
		}
		else
		{
			if (returnState == 0)
			{
				sendRename(selectedId, inputText);
				setState((byte)-3, (byte)0);
				return;
			}
			if (returnState == 1)
				setState((byte)1, (byte)-4);
		}
	}

	/**
	 * Reuses one Alert, shown for 2000 ms.
	 */
	public final void showAlert(String text, int id)
	{
		if (alert == null)
			alert = new Alert("");
		alert.setString(text);
		alert.setTimeout(2000);
		Display.getDisplay(GameMIDlet.getInstance()).setCurrent(alert);
	}

	/**
	 * Replaces any earlier form with a new one built from title and cancellable, and makes it
	 * current.
	 */
	private void showPrompt(String button, String title, boolean cancellable)
	{
		inputForm = null;
		inputForm = new TextInputForm(this, null, title, cancellable);
		Display.getDisplay(GameMIDlet.getInstance()).setCurrent(inputForm);
	}

	/**
	 * Returns the display to the owner's displayable.
	 */
	public final void showHome()
	{
		Display.getDisplay(GameMIDlet.getInstance()).setCurrent(this.owner.displayable);
	}

	/**
	 * Static accessors give other classes access to the private info item.
	 */
	static void setInfoItem(CardScreen screen, StringItem item)
	{
		screen.infoItem = item;
	}

	static StringItem getInfoItem(CardScreen screen)
	{
		return screen.infoItem;
	}

	/**
	 * Sends command 16 from the current selections without changing state; only status goes back
	 * to 0.
	 */
	static void invokeSave(CardScreen screen)
	{
		screen.sendSave();
	}
}
