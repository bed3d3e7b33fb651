/*
 * Builds a password form that listens to its own commands. OK rejects blank input with a
 * two-second message; otherwise it saves the typed text through the owner's data and closes. Back
 * closes without saving.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

final class PasswordForm extends Form implements CommandListener {
   private Command okCommand;
   private Command backCommand;
   private TextField passwordField;
   private StringItem hintItem;
   private StringItem infoItem;
   private String message;
   private DeviceInfo owner;

   public final void commandAction(Command command, Displayable displayable) {
      if(command == this.okCommand) {
         // Whitespace-only text counts as blank, and the form stays open.
         if(this.passwordField.getString().trim().equals("")) {
            this.owner.showMessage("想当特务？口令到底是什么？", 2000);
            return;
         }

         // The untrimmed text is stored, so surrounding spaces are kept.
         this.owner.data.setPassword(this.passwordField.getString());
         this.owner.close();
      } else if(command == this.backCommand) {
         this.owner.close();
         return;
      }

   }

   public PasswordForm(DeviceInfo owner, String initialText) {
      super("口令");
      this.owner = owner;
      // Type 4 is Command.OK and type 3 is Command.CANCEL, both with priority 1.
      this.okCommand = new Command("确定", 4, 1);
      this.backCommand = new Command("返回", 3, 1);
      this.message = "请您在输入框中输入正确的启动码信息每个启动码仅可使用一次!";
      if(this.hintItem == null) {
         // The hint is element 3 of the grid cell at the current state's row and column.
         this.hintItem = new StringItem("说明", owner.data.grid[owner.data.state.row][owner.data.state.col][3]);
         this.append(this.hintItem);
      }

      // Input is capped at 50 characters; constraint 0 is TextField.ANY.
      this.passwordField = new TextField("请输入口令：", initialText, 50, 0);
      this.infoItem = new StringItem("", this.message);
      this.append(this.passwordField);
      this.addCommand(this.okCommand);
      this.addCommand(this.backCommand);
      this.setCommandListener(this);
      this.append(this.infoItem);
   }
}
