/*
 * A form with one text field and OK and Cancel commands that hands the text back to its owning
 * CardScreen. With a null title the field gets a localized label and a six-character limit, and an
 * info item is created on the owner and added below it. OK then rejects blank text with a
 * two-second alert, and otherwise either submits it with the selected card's id or stores it in
 * selections[3] and saves. With a title, OK passes the trimmed text to setInputText. Every path
 * except the blank rejection returns to showHome.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

final class TextInputForm extends Form implements CommandListener {
	private Command okCommand;
	private Command cancelCommand;
	private TextField inputField;
	private boolean remoteSubmit;
	private String fieldName;
	private CardScreen owner;

	public TextInputForm(CardScreen owner, String title, String text, boolean remoteSubmit) {
		super(LocalizedStrings.lookupString((byte) 1, 1688));
		
		this.owner = owner;
		this.okCommand = new Command(LocalizedStrings.lookupString((byte) 0, 0), Command.OK, 1);
		this.cancelCommand = new Command(LocalizedStrings.lookupString((byte) 0, 1), Command.CANCEL, 1);
		this.fieldName = title;
		if (this.fieldName == null) {
			// Kept only in the untitled case. With a title it stays false, and OK never reads it
			// there.
			this.remoteSubmit = remoteSubmit;
			this.inputField = new TextField(LocalizedStrings.lookupString((byte) 1, 1689), text, 6, TextField.ANY);
		} else {
			this.inputField = new TextField(this.fieldName, text, 6, TextField.ANY);
		}

		// The info item is stored on the owner first, so the append below reads it back from
		// there.
		CardScreen.setInfoItem(owner, new StringItem(LocalizedStrings.lookupString((byte) 1, 1574), LocalizedStrings.lookupString((byte) 1, 1860)));
		this.append(this.inputField);
		this.append(CardScreen.getInfoItem(owner));
		this.addCommand(this.okCommand);
		this.addCommand(this.cancelCommand);
		this.setCommandListener(this);
	}

	public TextInputForm(CardScreen owner, String title, String text, int maxSize, int height) {
		super(title);
		this.owner = owner;
		this.okCommand = new Command(LocalizedStrings.lookupString((byte) 0, 0), Command.OK, 1);
		this.cancelCommand = new Command(LocalizedStrings.lookupString((byte) 0, 1), Command.CANCEL, 1);
		// If title is null here as well, OK takes the blank-check path with remoteSubmit false.
		this.fieldName = title;
		this.inputField = new TextField(title, text, maxSize, TextField.ANY);
		this.append(this.inputField);
		this.addCommand(this.okCommand);
		this.addCommand(this.cancelCommand);
		this.setCommandListener(this);
	}

	public final void commandAction(Command command, final Displayable displayable) {
		if (command == this.okCommand) {
			if (this.fieldName == null) {
				// Whitespace-only input is rejected and the form stays open.
				if (this.inputField.getString().trim().equals("")) {
					this.owner.showAlert(LocalizedStrings.lookupString((byte) 1, 1757), 2000);
					return;
				}

				if (this.remoteSubmit) {
					// Submits the untrimmed text. setState(-3, 0) here and setState(-3, 1) in the
					// save branch tell the two outcomes apart.
					owner.owner.submitInput(inputField.getString(), owner.selectedCard().id);
					this.owner.setState((byte) -3, (byte) 0);
				} else {
					this.owner.selections[3] = this.inputField.getString();
					CardScreen.invokeSave(this.owner);
					this.owner.setState((byte) -3, (byte) 1);
				}
			} else {
				// Only this path trims the text it passes on.
				this.owner.setInputText(this.inputField.getString().trim());
			}
			this.owner.showHome();
		} else if (command == this.cancelCommand) {
			this.owner.showHome();
		}
	}
}
