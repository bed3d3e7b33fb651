/*
 * Shows a form with a single text field that is seeded from the shared GameState. OK stores the
 * trimmed text in the settings and passes it to the navigator's first player field. It shows a
 * message when that text is not empty, then resumes the navigator. Back resumes the navigator
 * without storing anything.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class InputForm2 extends Form implements CommandListener {

	private GameState settings;
	private GameScreen2 navigator;

	private Command okCommand = new Command(LocalizedStrings.lookupString((byte) 0, 0), Command.OK, 0);
	private Command backCommand = new Command(LocalizedStrings.lookupString((byte) 0, 1), Command.CANCEL, 1);

	private TextField textField;

	public InputForm2(String title, GameState settings, GameScreen2 navigator, Display2 display) {
		super(title);
		this.settings = settings;
		this.navigator = navigator;

		// inputType 1 gives a field of at most 3 characters and type 2 at most 4, both with no
		// input constraint.
		if (this.settings.inputType == 1) {
			textField = new TextField("", this.settings.inputValue, 3, TextField.ANY);
		} else if (this.settings.inputType == 2) {
			textField = new TextField("", this.settings.inputValue, 4, TextField.ANY);
		}
		this.append(textField);

		this.addCommand(okCommand);
		this.addCommand(backCommand);
		this.setCommandListener(this);
	}

	public final void commandAction(Command command, Displayable displayable) {
		if (command == okCommand) {
			// The text is trimmed first, so an entry made only of spaces is stored as empty and
			// shows no message.
			this.settings.inputText = textField.getString().trim();

			TextField2 field = navigator.getPlayerAt(0);
			field.setText(this.settings.inputText, true);
			if (this.settings.inputText.length() > 0) {
				this.settings.showMessage(LocalizedStrings.lookupString((byte) 1, 437));
			}

			// Resuming comes last, so the stored text and the field's new text are both in place
			// before the navigator continues.
			navigator.resume();
		}

		if (command == backCommand) {
			navigator.resume();
		}
	}
}
