/*
 * A native form that shows the current text of the grid cell under the cursor and asks for a new
 * value of up to 50 characters. OK with blank input shows an alert for 2000 ms and keeps the form
 * open; otherwise the text goes to gameData.submitInput and the owner resumes, as it does on
 * cancel.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

final class TextInputForm2 extends Form implements CommandListener {
   private Command okCommand;
   private Command cancelCommand;
   private TextField inputField;
   private StringItem currentItem;
   private StringItem hintItem;
   private String hintText;
   private GameScreen2 owner;

   public TextInputForm2(GameScreen2 owner, String text) {
      super(LocalizedStrings.lookupString((byte)1, 871));
      this.owner = owner;
      // Command types 4 and 3 are the MIDP OK and CANCEL types.
      this.okCommand = new Command(LocalizedStrings.lookupString((byte)0, 0), 4, 1);
      this.cancelCommand = new Command(LocalizedStrings.lookupString((byte)0, 1), 3, 1);
      this.hintText = LocalizedStrings.lookupString((byte)1, 870);
      if (this.currentItem == null) {
         // Entry 3 of the cell under the cursor is shown as the current value.
         this.currentItem = new StringItem(LocalizedStrings.lookupString((byte)1, 872), owner.gameData.gridTexts[owner.gameData.cursor.row][owner.gameData.cursor.column][3]);
         this.append(this.currentItem);
      }

      // Constraint 0 accepts any characters, and the caller's text is the starting value.
      this.inputField = new TextField(LocalizedStrings.lookupString((byte)1, 873), text, 50, 0);
      this.hintItem = new StringItem("", this.hintText);
      this.append(this.inputField);
      this.addCommand(this.okCommand);
      this.addCommand(this.cancelCommand);
      this.setCommandListener(this);
      this.append(this.hintItem);
   }

   public final void commandAction(Command command, Displayable displayable) {
      if (command == this.okCommand) {
         if (this.inputField.getString().trim().equals("")) {
            this.owner.showAlert(LocalizedStrings.lookupString((byte)1, 874), 2000);
         } else {
            this.owner.gameData.submitInput(this.inputField.getString());
            this.owner.resume();
         }
      } else if (command == this.cancelCommand) {
         this.owner.resume();
      }

   }
}
