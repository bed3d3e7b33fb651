/*
 * Builds a one-field form whose label, length limit and input type depend on mode, and on OK
 * copies the trimmed text into the owner RechargePage: into one of its entries, or for mode 6 into
 * the scene object with id 1. Empty text, a leading minus in modes 1, 5 and 6, or a mode-2
 * character outside lowercase letters and digits shows a two-second alert and leaves the form
 * open. An accepted OK, or Back in a known mode, ends in release, which makes the owner send its
 * pending data and drops the form's references.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

// A text-input form that writes the entered value back to its owner page.
public final class InputForm extends Form implements CommandListener, ItemStateListener
{
	// modes for what we're collecting
	private static final int MODE_DESCRIPTION = 1;
	private static final int MODE_FRIEND_NUMBER = 2;
	private static final int MODE_BIRTHDAY = 3;
	private static final int MODE_PAYMENT_ID = 4;
	private static final int MODE_CREDITS = 5;
	private static final int MODE_ZODIAC = 6;
	private RechargePage owner;
	private int mode = 0;
	private TextField input = null;
	private Command okCommand;
	private Command backCommand;
	// the characters accepted in MODE_FRIEND_NUMBER input
	private String[] allowedChars = { "a", "b", "c", "d", "e", "f", "g", "h", "i", "j",
		"k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z",
		"0", "1", "2", "3", "4", "5", "6", "7", "8", "9" };

	public InputForm(String title, RechargePage owner, int mode)
	{
		super(title);
		okCommand = new Command(LocalizedStrings.lookupString((byte) 1, 735), Command.OK, 0);
		backCommand = new Command(LocalizedStrings.lookupString((byte) 0, 1), Command.CANCEL, 1);
		this.owner = owner;
		this.mode = mode;
		// Modes 1 to 6 give limits of 6, 12, 19, 19, 3 and 2 characters. Only mode 2 accepts any
		// text; the rest are NUMERIC. Any other mode adds no field and leaves input null.
		switch (this.mode)
		{
			case MODE_DESCRIPTION:
				input = new TextField(LocalizedStrings.lookupString((byte) 1, 1801), 
					"", 6, TextField.NUMERIC);
				this.append((Item)input);
				break;
			case MODE_FRIEND_NUMBER:
				input = new TextField(LocalizedStrings.lookupString((byte) 1, 1796), 
					"", 12, TextField.ANY);
				this.append((Item)input);
				break;
			case MODE_BIRTHDAY:
				input = new TextField(LocalizedStrings.lookupString((byte) 1, 1797), 
					"", 19, TextField.NUMERIC);
				this.append((Item)input);
				break;
			case MODE_PAYMENT_ID:
				input = new TextField(LocalizedStrings.lookupString((byte) 1, 1798), 
					"", 19, TextField.NUMERIC);
				this.append((Item)input);
				break;
			case MODE_CREDITS:
				input = new TextField(LocalizedStrings.lookupString((byte) 1, 1799), 
					"", 3, TextField.NUMERIC);
				this.append((Item)input);
				break;
			case MODE_ZODIAC:
				input = new TextField(LocalizedStrings.lookupString((byte) 1, 1795), 
					"", 2, TextField.NUMERIC);
				this.append((Item)input);
				break;
		}
		this.addCommand(okCommand);
		this.addCommand(backCommand);
		// Input is read only when OK is pressed, because the item listener does nothing.
		this.setItemStateListener(this);
		this.setCommandListener(this);
	}

	
	
	public final void itemStateChanged(Item item)
	{
	}
	
	
	/**
	 * Each failed check shows an alert and returns before release, so the user can try again.
	 * Accepted text goes to owner entry 3, 5, 6, 7 or 8 for modes 1 to 5.
	 */
	public final void commandAction(Command c, Displayable d)
	{
		if (c == okCommand)
		{
			String content;
			switch (mode)
			{
				case MODE_DESCRIPTION:
					content = input.getString().trim();
					if (content.equals(""))
					{
						showAlert(LocalizedStrings.lookupString((byte) 1, 440), 2000);
						return;
					}
					// NUMERIC fields still accept a leading minus sign, so negative values and a
					// lone minus are rejected here.
					if (content.startsWith("-"))
					{
						showAlert(LocalizedStrings.lookupString((byte) 1, 294), 2000);
						return;
					}
					owner.getEntry(3).text = content;
					break;
				case MODE_FRIEND_NUMBER:
					content = input.getString().trim();
					if (content.equals(""))
					{
						showAlert(LocalizedStrings.lookupString((byte) 1, 1575), 2000);
						return;
					}
					// Each one-character substring is looked up in allowedChars, and one miss is
					// enough to reject the text. For example "ab12" passes, while "Ab12" and "a b"
					// fail because uppercase letters and inner spaces are not listed. Leading and
					// trailing spaces were already trimmed.
					boolean invalidChars = false;
					String currentChar;
					for (int i = 0; i < content.length(); i++)
					{
						currentChar = content.substring(i, i + 1);
						boolean matchFound = false;
						for (int j = 0; j < allowedChars.length; j++)
						{
							if (currentChar.equals(allowedChars[j]))
							{
								matchFound = true;
								break;
							}
						}
						if (!matchFound)
							invalidChars = true;
					}
					if (invalidChars)
					{
						showAlert(LocalizedStrings.lookupString((byte) 1, 1586), 2000);
						return;
					}
					owner.getEntry(5).text = content;
					break;
				case MODE_BIRTHDAY:
					content = input.getString().trim();
					if (content.equals(""))
					{
						showAlert(LocalizedStrings.lookupString((byte) 1, 857), 2000);
						return;
					}
					owner.getEntry(6).text = content;
					break;
				case MODE_PAYMENT_ID:
					content = input.getString().trim();
					if (content.equals(""))
					{
						showAlert(LocalizedStrings.lookupString((byte) 1, 1452), 2000);
						return;
					}
					owner.getEntry(7).text = content;
					break;
				case MODE_CREDITS:
					content = input.getString().trim();
					if (content.equals(""))
					{
						showAlert(LocalizedStrings.lookupString((byte) 1, 1779), 2000);
						return;
					}
					if (content.startsWith("-"))
					{
						showAlert(LocalizedStrings.lookupString((byte) 1, 294), 2000);
						return;
					}
					owner.getEntry(8).text = content;
					break;
				case MODE_ZODIAC:
					content = input.getString().trim();
					if (content.equals(""))
					{
						showAlert(LocalizedStrings.lookupString((byte) 1, 1780), 2000);
						return;
					}
					if (content.startsWith("-"))
					{
						showAlert(LocalizedStrings.lookupString((byte) 1, 294), 2000);
						return;
					}
					((TextField2) owner.scene.getObject((byte) 1)).text = content;
					break;
				default:
					return;
			}
		}
		else if (c == backCommand)
		{
			switch (mode)
			{
				case MODE_DESCRIPTION:
				// Back keeps no text but still falls through to release, so the owner's pending
				// data is sent on cancel too.
				case MODE_FRIEND_NUMBER:
				case MODE_BIRTHDAY:
				case MODE_PAYMENT_ID:
				case MODE_CREDITS:
				case MODE_ZODIAC:
					// Nothing to keep, nothing returned.
					break;
				default:
					return;
			}
		}
		else
			return;
		
		// For all above that break out of the switch, they get caught at the bottom of the command
		// handler and the same instructions are executed.
		
		release();
	}


	
	/**
	 * sendPending must run before owner is cleared. Afterwards okCommand and backCommand are null,
	 * so a later press matches neither and commandAction returns at once.
	 */
	private void release()
	{
		owner.sendPending();
		owner = null;
		okCommand = null;
		backCommand = null;
		allowedChars = null;
		input = null;
	}
	
	
	
	// Simply takes a string, sets up an Alert with a fixed 2 second timeout, and displays it.
	private static void showAlert(String s, int ms)
	{
		Alert a = new Alert("");
		a.setString(s);
		a.setTimeout(2000);
		// Display shows the Alert and, after it times out, goes back to the displayable that was
		// current before it, normally this form.
		Display.getDisplay(GameMIDlet.getInstance()).setCurrent(a);
	}


}
