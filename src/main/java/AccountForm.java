/*
 * Builds a MIDP form for one of thirteen account operations, chosen by a negative mode byte, and
 * sends the validated input to one AccountService method. setUp creates and appends the fields and
 * commands for the mode. It also writes the mode into the parent MenuScreen's formMode, which the
 * back handler later reads to choose where to go. commandAction runs that mode's checks in a fixed
 * order: the first failing check shows a short Alert and leaves the form open with its entries. A
 * successful submit or a back press usually ends in reset, which notifies the service and drops
 * every reference the form holds. isAllowed limits account names and passwords to lowercase
 * letters and digits; callers lowercase the text before they call it.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public final class AccountForm extends Form implements CommandListener, ItemStateListener {
    /**
     * Parent screen. setUp copies this form's mode into its formMode, and the back handler reads
     * formMode, focusIndex and prevState from it. It must be non-null when setUp runs, and reset
     * sets it to null.
     */
    private MenuScreen menu  = null; // parent screen
    /**
     * Receives each submission that passes validation, and the onFormClosed notification from
     * reset.
     */
    private AccountService service  = null;
    /**
     * Holds a value from -1 to -13. Any other value builds an empty form with no commands or
     * listener, and commandAction's default case ignores it.
     */
    private byte mode;
    /**
     * Created per mode in setUp. commandAction compares the incoming command to this field by
     * reference, so it must be the same instance that was added to the form.
     */
    private Command okCommand  = null;  // 确定
    /**
     * Type 3 is Command.CANCEL in MIDP. Unlike okCommand, it is created once when the object is
     * built and shared by every mode, and commandAction identifies it by reference.
     */
    private Command backCommand = new Command("\u8fd4\u56de", 3, 1); // 返回
    // the meaning of the text fields depends on the form mode
    private TextField accountField  = null; // 账号
    /**
     * Holds a password, an advanced password or an ID number, depending on the mode. In -11 and -8
     * it is an 18-character ID number field; in the other modes it is capped at 16 characters.
     */
    private TextField secondField  = null;
    /**
     * Stays null in modes -12, -11, -8, -6, -4 and -2. commandAction reads it only in the modes
     * that create it.
     */
    private TextField thirdField  = null;
    /**
     * In -13, -10, -9, -5 and -3 it holds the confirmation of thirdField, and commandAction
     * compares the two before submitting.
     */
    private TextField fourthField  = null;
    /**
     * Created only in modes -7 and -1, with room for 18 characters.
     */
    private TextField idNumberField  = null; // 证件号
    /**
     * Shown only in modes -13, -12 and -1. It is display text and is never read back.
     */
    private StringItem noteItem = null; // 说明
    /**
     * Type 4 is Choice.POPUP. It lists certificate types in -7 and -1 and recovery ways in -2, and
     * commandAction forwards only its selected index.
     */
    private ChoiceGroup choiceGroup  = null;
    // characters accepted in account names and passwords
    private String[] allowedChars = new String[]{
        "a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9"
    };
    
    
    /**
     * Builds the whole form at once: Form takes the title, and setUp decides everything else from
     * mode.
     */
    public AccountForm(AccountService service, MenuScreen menu, byte mode, String title) {
        super(title);
        this.setUp(service, menu, mode);
    }

    /**
     * Shows the text in an untitled Alert on the MIDlet's display for 2000 ms. With the
     * single-argument setCurrent, MIDP returns to the screen that was current before, so the user
     * comes back to this form with the typed values intact.
     */
    private static void showAlert(String text, int timeout) {
        Alert alert;
        (alert = new Alert("")).setString(text);
        alert.setTimeout(2000);
        Display.getDisplay(GameMIDlet.getInstance()).setCurrent(alert);
    }

    /**
     * Stores the state first and then builds the items for the mode. Fields that the chosen case
     * does not create stay null, and commandAction relies on reading only the fields its matching
     * case created.
     */
    private void setUp(AccountService service, MenuScreen menu, byte mode){
        this.mode = mode;
        // Written before any item is built. The back handler decides where to return by reading
        // menu.formMode, not this.mode.
        menu.formMode = this.mode;
        this.menu = menu;
        this.service = service;

        // Each case follows the same pattern: create okCommand and the needed fields, append them
        // in display order, add both commands, then register this form as the command listener.
        switch(this.mode) {
        // Password change: an explanatory note first, then the account, old password, new password
        // and confirmation. The account field is prefilled from GameConfig.tabNames[0].
        case -13:
            this.okCommand = new Command("\u786e\u5b9a", 4, 1);
            // The TextField arguments are label, initial text, maxSize and constraints. Constraint
            // 0 is TextField.ANY. The maxSize of 16 sets the upper length bound, so commandAction
            // only has to test the lower bound of 6.
            this.accountField = new TextField("\u8bf7\u8f93\u5165\u8d26\u53f7\uff1a", GameConfig.tabNames[0], 16, 0);
            this.secondField = new TextField("\u8f93\u5165\u65e7\u5bc6\u7801\uff1a", "", 16, 0); // 输入旧密码
            this.thirdField = new TextField("\u8f93\u5165\u65b0\u5bc6\u7801\uff1a", "", 16, 0); // 输入新密码
            this.fourthField = new TextField("\u8bf7\u786e\u8ba4\u65b0\u5bc6\u7801\uff1a", "", 16, 0); // 请确认新密码
            this.noteItem = new StringItem("\u8bf4\u660e:", "\u8bf7\u786e\u8ba4\u60a8\u7684\u8d26\u53f7\u548c\u5bc6\u7801\uff0c\u53ea\u80fd\u75316~16\u4f4d\u6570\u5b57\u6216\u5b57\u6bcd\u7ec4\u6210\u3002");
            
            this.append(this.noteItem);
            this.append(this.accountField);
            this.append(this.secondField);
            this.append(this.thirdField);
            this.append(this.fourthField);
            this.addCommand(this.okCommand);
            this.addCommand(this.backCommand);
            this.setCommandListener(this);
            break;
        // Login: the account and password are prefilled from the menu's text widgets 0 and 1.
        // These are the same values the back command passes to service.login for this mode.
        case -12:
            this.okCommand = new Command("\u786e\u5b9a", 4, 1);
            this.accountField = new TextField("\u8bf7\u8f93\u5165\u8d26\u53f7\uff1a", this.menu.getTextWidget(0).text, 16, 0);
            this.secondField = new TextField("\u8bf7\u8f93\u5165\u5bc6\u7801\uff1a", this.menu.getTextWidget(1).text, 16, 0);
            this.noteItem = new StringItem("\u8bf4\u660e:", "\u8bf7\u786e\u8ba4\u60a8\u7684\u8d26\u53f7\u548c\u5bc6\u7801\uff0c\u53ea\u80fd\u75316~16\u4f4d\u6570\u5b57\u6216\u5b57\u6bcd\u7ec4\u6210\u3002");
            this.append(this.accountField);
            this.append(this.secondField);
            this.append(this.noteItem);
            this.addCommand(this.okCommand);
            this.addCommand(this.backCommand);
            this.setCommandListener(this);
            break;
        // Modes -11 and -8 build the same two fields, an account and an 18-character ID number. On
        // submit, -11 calls bindIdCard and -8 calls verifyIdCard.
        case -11:
            this.okCommand = new Command("\u786e\u5b9a", 4, 1);
            this.accountField = new TextField("\u8bf7\u8f93\u5165\u8d26\u53f7\uff1a", GameConfig.tabNames[0], 16, 0);
            this.secondField = new TextField("\u8bf7\u8f93\u5165\u8bc1\u4ef6\u53f7\u7801\uff1a", "", 18, 0); // 请输入证件号码
            this.append(this.accountField);
            this.append(this.secondField);
            this.addCommand(this.okCommand);
            this.addCommand(this.backCommand);
            this.setCommandListener(this);
            break;
        // Advanced password change: the account, old advanced password, new advanced password and
        // its confirmation, in that order.
        case -10:  
            this.okCommand = new Command("\u786e\u5b9a", 4, 1);
            this.accountField = new TextField("\u8bf7\u8f93\u5165\u8d26\u53f7\uff1a", GameConfig.tabNames[0], 16, 0);
            this.secondField = new TextField("\u8bf7\u8f93\u5165\u65e7\u9ad8\u7ea7\u5bc6\u7801\uff1a", "", 16, 0); // 请输入旧高级密码
            this.thirdField = new TextField("\u8bf7\u8f93\u5165\u65b0\u9ad8\u7ea7\u5bc6\u7801\uff1a", "", 16, 0); // 请输入新高级密码
            this.fourthField = new TextField("\u8bf7\u786e\u8ba4\u65b0\u9ad8\u7ea7\u5bc6\u7801\uff1a", "", 16, 0); // 请确认新高级密码
            this.append(this.accountField);
            this.append(this.secondField);
            this.append(this.thirdField);
            this.append(this.fourthField);
            this.addCommand(this.okCommand);
            this.addCommand(this.backCommand);
            this.setCommandListener(this);
            break;
        // Advanced password setup: the account, login password, advanced password and its
        // confirmation. commandAction also rejects an advanced password equal to the login
        // password.
        case -9:
            this.okCommand = new Command("\u786e\u5b9a", 4, 1);
            this.accountField = new TextField("\u8bf7\u8f93\u5165\u8d26\u53f7\uff1a", GameConfig.tabNames[0], 16, 0);
            this.secondField = new TextField("\u8bf7\u8f93\u5165\u5bc6\u7801\uff1a", "", 16, 0); // 请输入密码
            this.thirdField = new TextField("\u8bf7\u8f93\u5165\u9ad8\u7ea7\u5bc6\u7801\uff1a", "", 16, 0); // 请输入高级密码
            this.fourthField = new TextField("\u8bf7\u786e\u8ba4\u9ad8\u7ea7\u5bc6\u7801\uff1a", "", 16, 0); // 请确认高级密码
            this.append(this.accountField);
            this.append(this.secondField);
            this.append(this.thirdField);
            this.append(this.fourthField);
            this.addCommand(this.okCommand);
            this.addCommand(this.backCommand);
            this.setCommandListener(this);
            break;
        case -8:
            this.okCommand = new Command("\u786e\u5b9a", 4, 1);
            this.accountField = new TextField("\u8bf7\u8f93\u5165\u8d26\u53f7\uff1a", GameConfig.tabNames[0], 16, 0);
            this.secondField = new TextField("\u8bf7\u8f93\u5165\u8bc1\u4ef6\u53f7\uff1a", "", 18, 0); // 请输入证件号
            this.append(this.accountField);
            this.append(this.secondField);
            this.addCommand(this.okCommand);
            this.addCommand(this.backCommand);
            this.setCommandListener(this);
            break;
        // Full registration with six items. The certificate-type popup sits between the real-name
        // field and the ID number field.
        case -7:  
        	this.okCommand = new Command("\u786e\u5b9a", 4, 1);
            this.accountField = new TextField("\u8bf7\u8f93\u5165\u8d26\u53f7\uff1a", GameConfig.tabNames[0], 16, 0);
            this.secondField = new TextField("\u8bf7\u8f93\u5165\u5bc6\u7801\uff1a", "", 16, 0); // 请输入密码
            this.thirdField = new TextField("\u8bf7\u8f93\u5165\u9ad8\u7ea7\u5bc6\u7801\uff1a", "", 16, 0); // 请输入高级密码
            this.fourthField = new TextField("\u8bf7\u8f93\u5165\u771f\u5b9e\u59d3\u540d:", "", 16, 0); // 请输入真实姓名
            this.idNumberField = new TextField("\u8bf7\u8f93\u5165\u8bc1\u4ef6\u53f7\uff1a", "", 18, 0); // 请输入证件号
            String[] certTypes = new String[]{"\u8eab\u4efd\u8bc1", "\u519b\u5b98\u8bc1", "\u62a4\u7167"}; // 身份证 军官证 护照
            // Three entries. commandAction adds 1 to the selected index, so ID card, officer card
            // and passport are sent as 1, 2 and 3.
            this.choiceGroup = new ChoiceGroup("\u9009\u62e9\u8bc1\u4ef6\u7c7b\u578b", 4, certTypes, null); // 选择证件类型
            this.append(this.accountField);
            this.append(this.secondField);
            this.append(this.thirdField);
            this.append(this.fourthField);
            this.append(this.choiceGroup);
            this.append(this.idNumberField);
            this.addCommand(this.okCommand);
            this.addCommand(this.backCommand);
            this.setCommandListener(this);
            break;
        // Modes -6 and -4 build identical account and advanced-password forms. They differ only in
        // the service call made on submit: loginAdvanced for -6 and checkAdvanced for -4.
        case -6:
            this.okCommand = new Command("\u786e\u5b9a", 4, 1);
            this.accountField = new TextField("\u8bf7\u8f93\u5165\u8d26\u53f7\uff1a", GameConfig.tabNames[0], 16, 0);
            this.secondField = new TextField("\u8bf7\u8f93\u5165\u9ad8\u7ea7\u5bc6\u7801\uff1a", "", 16, 0); // 请输入高级密码
            this.append(this.accountField);
            this.append(this.secondField);
            this.addCommand(this.okCommand);
            this.addCommand(this.backCommand);
            this.setCommandListener(this);
            break;
        // Email binding. The two email fields allow 50 characters, unlike the 16-character account
        // and password fields.
        case -5:
            this.okCommand = new Command("\u786e\u5b9a", 4, 1);
            this.accountField = new TextField("\u8bf7\u8f93\u5165\u8d26\u53f7\uff1a", GameConfig.tabNames[0], 16, 0);
            this.secondField = new TextField("\u8bf7\u8f93\u5165\u9ad8\u7ea7\u5bc6\u7801\uff1a", "", 16, 0); // 请输入高级密码
            this.thirdField = new TextField("\u8bf7\u8f93\u5165\u90ae\u7bb1\u5730\u5740:", "", 50, 0); // 请输入邮箱地址
            this.fourthField = new TextField("\u8bf7\u786e\u8ba4\u90ae\u7bb1\u5730\u5740:", "", 50, 0); // 请确认邮箱地址
            this.append(this.accountField);
            this.append(this.secondField);
            this.append(this.thirdField);
            this.append(this.fourthField);
            this.addCommand(this.okCommand);
            this.addCommand(this.backCommand);
            this.setCommandListener(this);
            break;
        case -4:
            this.okCommand = new Command("\u786e\u5b9a", 4, 1);
            this.accountField = new TextField("\u8bf7\u8f93\u5165\u8d26\u53f7\uff1a", GameConfig.tabNames[0], 16, 0);
            this.secondField = new TextField("\u8bf7\u8f93\u5165\u9ad8\u7ea7\u5bc6\u7801\uff1a", "", 16, 0); // 请输入高级密码
            this.append(this.accountField);
            this.append(this.secondField);
            this.addCommand(this.okCommand);
            this.addCommand(this.backCommand);
            this.setCommandListener(this);
            break;
            
        // Phone binding. The phone fields are capped at 11 characters, which matches the
        // exact-length check in commandAction.
        case -3:
            this.okCommand = new Command("\u786e\u5b9a", 4, 1);
            this.accountField = new TextField("\u8bf7\u8f93\u5165\u8d26\u53f7\uff1a", GameConfig.tabNames[0], 16, 0);
            this.secondField = new TextField("\u8bf7\u8f93\u5165\u9ad8\u7ea7\u5bc6\u7801\uff1a", "", 16, 0); // 请输入高级密码
            this.thirdField = new TextField("\u8bf7\u8f93\u5165\u624b\u673a\u53f7\uff1a", "", 11, 0); // 请输入手机号
            this.fourthField = new TextField("\u8bf7\u786e\u8ba4\u624b\u673a\u53f7\uff1a", "", 11, 0); // 请确认手机号
            this.append(this.accountField);
            this.append(this.secondField);
            this.append(this.thirdField);
            this.append(this.fourthField);
            this.addCommand(this.okCommand);
            this.addCommand(this.backCommand);
            this.setCommandListener(this);
            break;
        // Account recovery: the account plus a two-way choice of recovery method.
        case -2: 
            this.okCommand = new Command("\u786e\u5b9a", 4, 1);
            this.accountField = new TextField("\u8bf7\u8f93\u5165\u8d26\u53f7\uff1a", GameConfig.tabNames[0], 16, 0);
            String[] recoveryWays = new String[]{"\u624b\u673a\u627e\u56de", "\u90ae\u7bb1\u627e\u56de"}; // 手机找回 邮箱找回
            // Index 0 is phone recovery and index 1 is email recovery. The index goes to
            // service.recover unchanged, without the +1 used for certificate types.
            this.choiceGroup = new ChoiceGroup("\u627e\u56de\u65b9\u5f0f\uff1a", 4, recoveryWays, null); // 找回方式
            this.append(this.accountField);
            this.append(this.choiceGroup);
            this.addCommand(this.okCommand);
            this.addCommand(this.backCommand);
            this.setCommandListener(this);
            break;
        // Registration. Whether the fields are prefilled depends on menu.focusIndex, and whether
        // the extra identity fields are shown depends on GameConfig.pageIndex.
        case -1:
            // Read only in the focusIndex 1 branch. In that branch the array needs at least two
            // entries: the account at 0 and the password at 1.
            String[] credentials = this.service.loadCredentials();
            this.okCommand = new Command("\u786e\u5b9a", 4, 1);
            // When focus is 1, the password and its confirmation both start as credentials[1]. If
            // the user submits without editing them, they match and pass the equality check.
            if(this.menu.focusIndex == 1) {
                this.accountField = new TextField("\u8bf7\u8f93\u5165\u8d26\u53f7\uff1a", credentials[0], 16, 0);
                this.secondField = new TextField("\u8bf7\u8f93\u5165\u5bc6\u7801\uff1a", credentials[1], 16, 0);
                this.thirdField = new TextField("\u8bf7\u786e\u8ba4\u5bc6\u7801\uff1a", credentials[1], 16, 0);
            } else {
                this.accountField = new TextField("\u8bf7\u8f93\u5165\u8d26\u53f7\uff1a", "", 16, 0);
                this.secondField = new TextField("\u8bf7\u8f93\u5165\u5bc6\u7801\uff1a", "", 16, 0);
                this.thirdField = new TextField("\u8bf7\u786e\u8ba4\u5bc6\u7801\uff1a", "", 16, 0);
            }

            // Created in every -1 form but appended only when pageIndex is 1. When hidden,
            // commandAction still reads it and gets its empty initial text.
            this.fourthField = new TextField("\u8bf7\u8f93\u5165E-mail", "", 16, 0);
            this.idNumberField = new TextField("\u8bf7\u8f93\u5165\u8bc1\u4ef6\u53f7\uff1a", "", 18, 0);
            String[] idTypes = new String[]{"\u8eab\u4efd\u8bc1", "\u519b\u5b98\u8bc1", "\u62a4\u7167"};
            this.choiceGroup = new ChoiceGroup("\u9009\u62e9\u8bc1\u4ef6\u7c7b\u578b", 4, idTypes, null);
            this.append(this.accountField);
            this.append(this.secondField);
            this.append(this.thirdField);
            // The same pageIndex test in commandAction decides whether the real name and ID number
            // are required. The two tests must stay in step, or a hidden field could be demanded.
            if(GameConfig.pageIndex == 1) {
                this.append(this.fourthField);
                this.append(this.choiceGroup);
                this.append(this.idNumberField);
            }

            // Appended after any optional items, so the note always ends the form.
            this.noteItem = new StringItem("\u8bf4\u660e:", "\u8bf7\u786e\u8ba4\u60a8\u7684\u8d26\u53f7\u548c\u5bc6\u7801\uff0c\u53ea\u80fd\u75316~16\u4f4d\u6570\u5b57\u6216\u5b57\u6bcd\u7ec4\u6210\u3002");
            this.append(this.noteItem);
            this.addCommand(this.okCommand);
            this.addCommand(this.backCommand);
            this.setCommandListener(this);
            break;
        // An unknown mode builds nothing, so the form shows no commands and commandAction is never
        // invoked for it.
        default:
            break;
        }

    }

    /**
     * The OK branch validates the fields for the current mode. A check that fails shows an alert
     * and returns before reset, so the form stays up for correction. A submission that passes
     * breaks out of the switch and reaches reset at the end.
     */
    public final void commandAction(Command command, Displayable displayable) {
        if(command == this.okCommand) { // 确定
            switch(this.mode) {
            // Checks run in this order: empty fields, then new password equality, then characters,
            // then length. Only the first failure is reported.
            case -13: {
                String account = this.accountField.getString();
            	String oldPassword = this.secondField.getString();
            	String newPassword = this.thirdField.getString();
            	String confirmPassword = this.fourthField.getString();
                
            	// If any of the four fields is blank, the one shared empty-field alert is shown.
            	if (account.trim().equals("") || oldPassword.trim().equals("") || newPassword.trim().equals("") || confirmPassword.equals("")) {
                    showAlert("\u7528\u6237\u540d\u548c\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a", 2000);// 用户名和密码不能为空
                    return;
                }

                // Equality is tested before the character and length checks. For example, "abc123"
                // and "abc124" fail here even though both would pass the later checks.
                if(!newPassword.equals(confirmPassword)) {
                    showAlert("\u4e24\u6b21\u8f93\u5165\u7684\u5bc6\u7801\u4e0d\u4e00\u81f4\uff01", 2000);// 两次输入的密码不一致！
                    return;
                }

                // Each value is lowercased before isAllowed, so "AbC123" passes as "abc123". A
                // value containing an underscore or a space fails.
                if(!isAllowed(account.toLowerCase()) || !isAllowed(oldPassword.toLowerCase()) || !isAllowed(newPassword.toLowerCase()) || !isAllowed(confirmPassword.toLowerCase())) {
                	AccountForm.showAlert("\u975e\u6cd5\u5b57\u7b26\uff0c\u7528\u6237\u540d\u548c\u5bc6\u7801\u53ea\u80fd\u4e3a\u6570\u5b57\u548c\u82f1\u6587\u7ec4\u5408\u3002", 2000);// 非法字符，用户名和密码只能为数字和英文组合
                    return;
                }

                // Tests only the lower bound of 6, because the fields cap input at 16. The
                // confirmation is not measured, since it already equals newPassword.
                if(account.length() < 6 || newPassword.length() < 6 || oldPassword.length() < 6) {
                	AccountForm.showAlert("\u7528\u6237\u540d\u548c\u5bc6\u7801\u7684\u957f\u5ea6\u4e3a6\uff5e16", 2000);// 用户名和密码的长度为6～16
                    return;
                }

                // Breaking here reaches reset, which closes the form after the request is handed
                // to the service.
                this.service.register(account, oldPassword, newPassword, false);
                break;
            }
            // Login: empty check, then characters, then length of the account and password.
            case -12: {
                String account = this.accountField.getString();
                String password = this.secondField.getString();
                if(account.trim().equals("") || password.trim().equals("")) {
                	AccountForm.showAlert("\u7528\u6237\u540d\u548c\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a", 2000);
                    return;
                }

                if(!isAllowed(account.toLowerCase()) || !isAllowed(password.toLowerCase())) {
                	AccountForm.showAlert("\u975e\u6cd5\u5b57\u7b26\uff0c\u7528\u6237\u540d\u548c\u5bc6\u7801\u53ea\u80fd\u4e3a\u6570\u5b57\u548c\u82f1\u6587\u7ec4\u5408\u3002", 2000);
                    return;
                }

                if(account.length() < 6 || password.length() < 6) {
                	AccountForm.showAlert("\u7528\u6237\u540d\u548c\u5bc6\u7801\u7684\u957f\u5ea6\u4e3a6\uff5e16", 2000);
                    return;
                }
                this.service.login(account, password); // 登陆
                break;
            }
            // Unlike the other modes, this one calls reset itself and returns. The net effect is
            // the same as breaking to the shared reset.
            case -11: {
                String account = this.accountField.getString();
                String idNumber = this.secondField.getString();
                if(account.trim().equals("")) {
                    showAlert("\u8d26\u53f7\u4e0d\u80fd\u4e3a\u7a7a\u3002", 2000);// 账号不能为空。
                    return;
                }

                // The ID number is only tested for being non-blank. No character or length rule is
                // applied to it.
                if(idNumber.trim().equals("")) {
                    showAlert("\u8bf7\u8f93\u5165\u8d26\u53f7\u7ed1\u5b9a\u7684\u8bc1\u4ef6\u53f7\u7801", 2000); // 请输入账号绑定的证件号码
                    return;
                }

                this.service.bindIdCard(account, idNumber);
                this.reset();
                return;
            }
            // Each field has its own empty-field message. The match, character and length checks
            // follow.
            case -10: {
                String account = this.accountField.getString();
                String oldAdvanced = this.secondField.getString();
                String newAdvanced = this.thirdField.getString();
                String confirmAdvanced = this.fourthField.getString();
                if(account.trim().equals("")) {
                    showAlert("\u8d26\u53f7\u4e0d\u80fd\u4e3a\u7a7a", 2000);
                    return;
                }

                if(oldAdvanced.trim().equals("")) {
                    showAlert("\u65e7\u9ad8\u7ea7\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a", 2000);// 旧高级密码不能为空
                    return;
                }

                if(newAdvanced.trim().equals("")) {
                    showAlert("\u8bf7\u8f93\u5165\u4f60\u7684\u65b0\u9ad8\u7ea7\u5bc6\u7801", 2000);//请输入你的新高级密码
                    return;
                }

                if(confirmAdvanced.trim().equals("")) {
                    showAlert("\u8bf7\u786e\u5b9a\u60a8\u7684\u65b0\u9ad8\u7ea7\u5bc6\u7801", 2000); //请确定您的新高级密码
                    return;
                }

                // The comparison is exact and untrimmed, so "abc123" and "ABC123" count as
                // different here even though the character check lowercases them.
                if(!newAdvanced.equals(confirmAdvanced)) {
                	 showAlert("\u4e24\u6b21\u8f93\u5165\u7684\u65b0\u9ad8\u7ea7\u5bc6\u7801\u4e0d\u4e00\u81f4\uff01", 2000);//两次输入的新高级密码不一致！
                    return;
                }

                if(!isAllowed(account.toLowerCase()) || !isAllowed(oldAdvanced.toLowerCase()) || !isAllowed(newAdvanced.toLowerCase()) || !isAllowed(confirmAdvanced.toLowerCase())) {
                	 showAlert("\u975e\u6cd5\u5b57\u7b26\uff0c\u8d26\u53f7\u548c\u5bc6\u7801\u53ea\u80fd\u4e3a\u6570\u5b57\u548c\u82f1\u6587\u7ec4\u5408\u3002", 2000);//非法字符，账号和密码只能为数字和英文组合。
                    return;
                }

                // The confirmation is not measured, because it equals newAdvanced by this point.
                if(account.length() < 6 || newAdvanced.length() < 6 || oldAdvanced.length() < 6) {
                	  showAlert("\u8d26\u53f7\u548c\u5bc6\u7801\u7684\u957f\u5ea6\u4e3a6\uff5e16", 2000);//账号和密码的长度为6～16
                    return;
                }
                this.service.changeAdvancedPassword(account, oldAdvanced, newAdvanced, true);
                
            	break;
            }
            // Unlike -10, this mode checks length before equality, and it also checks that the two
            // passwords differ.
            case -9: {
                String account = this.accountField.getString();
                String password = this.secondField.getString();
                String advanced = this.thirdField.getString();
                String confirmAdvanced = this.fourthField.getString();
                if(account.trim().equals("")) {
                	 showAlert("\u8d26\u53f7\u4e0d\u80fd\u4e3a\u7a7a", 2000);//账号不能为空
                    return;
                }

                if(password.trim().equals("")) {
                	 showAlert("\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a", 2000);//密码不能为空
                    return;
                }

                if(advanced.trim().equals("")) {
                	 showAlert("\u8bf7\u8f93\u5165\u60a8\u7684\u9ad8\u7ea7\u5bc6\u7801", 2000);//请输入您的高级密码
                    return;
                }

                if(confirmAdvanced.trim().equals("")) {
                	 showAlert("\u8bf7\u786e\u5b9a\u60a8\u7684\u9ad8\u7ea7\u5bc6\u7801", 2000);//请确定您的高级密码
                    return;
                }

                if(!isAllowed(account.toLowerCase()) || !isAllowed(password.toLowerCase()) || !isAllowed(advanced.toLowerCase()) || !isAllowed(confirmAdvanced.toLowerCase())) {
                	 showAlert("\u975e\u6cd5\u5b57\u7b26\uff0c\u7528\u6237\u540d\u548c\u5bc6\u7801\u53ea\u80fd\u4e3a\u6570\u5b57\u548c\u82f1\u6587\u7ec4\u5408\u3002", 2000);//非法字符，用户名和密码只能为数字和英文组合。
                    return;
                }

                // All four values must have at least 6 characters. For example, an advanced
                // password "abc12" stops here even if its confirmation matches.
                if(account.length() < 6 || password.length() < 6 || advanced.length() < 6 || confirmAdvanced.length() < 6) {
                	 showAlert("\u7528\u6237\u540d\u548c\u5bc6\u7801\u7684\u957f\u5ea6\u4e3a6\uff5e16\u3002", 2000);//用户名和密码的长度为6~16。
                    return;
                }

                if(!advanced.equals(confirmAdvanced)) {
                	 showAlert("\u4e24\u6b21\u8f93\u5165\u7684\u9ad8\u7ea7\u5bc6\u7801\u4e0d\u4e00\u81f4\u3002", 2000);//两次输入的高级密码不一致。
                    return;
                }

                // advanced already equals confirmAdvanced at this point, so this check rejects an
                // advanced password identical to the login password.
                if(password.equals(confirmAdvanced)) {
                	 showAlert("\u5bc6\u7801\u548c\u9ad8\u7ea7\u5bc6\u7801\u4e0d\u80fd\u76f8\u540c\u3002", 2000);//密码和高级密码不能相同。
                    return;
                }

                this.service.setAdvancedPassword(account, password, advanced);
                break;
            }
            case -8: {
                String account = this.accountField.getString();
                String idNumber = this.secondField.getString();
                if(account.trim().equals("")) {
                	showAlert("\u8d26\u53f7\u4e0d\u80fd\u4e3a\u7a7a", 2000);
                    return;
                }

                if(idNumber.trim().equals("")) {
                	showAlert("\u8bf7\u8f93\u5165\u8d26\u53f7\u7ed1\u5b9a\u7684\u8bc1\u4ef6\u53f7\u7801", 2000);// 请输入账号绑定的证件号码
                    return;
                }

                this.service.verifyIdCard(account, idNumber);
                break;
            }
            // This mode only checks that each of the five text fields is non-blank before sending
            // them with the certificate type.
            case -7: {
                String account = this.accountField.getString();
                String password = this.secondField.getString();
                String advanced = this.thirdField.getString();
                String realName = this.fourthField.getString();
                String idNumber = this.idNumberField.getString();
                if(account.trim().equals("")) {
                	showAlert("\u8d26\u53f7\u4e0d\u80fd\u4e3a\u7a7a", 2000);//账号不能为空
                    return;
                }

                if(password.trim().equals("")) {
                	showAlert("\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a", 2000);//密码不能为空
                    return;
                }

                if(advanced.trim().equals("")) {
                	showAlert("\u9ad8\u7ea7\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a", 2000);//高级密码不能为空
                    return;
                }

                if(realName.trim().equals("")) {
                	showAlert("\u8bf7\u8f93\u5165\u60a8\u7684\u771f\u5b9e\u59d3\u540d", 2000);//请输入您的真实姓名
                    return;
                }

                if(idNumber.trim().equals("")) {
                	showAlert("\u8bc1\u4ef6\u53f7\u4e0d\u80fd\u4e3a\u7a7a", 2000);//证件号不能为空
                    return;
                }
                // The selected index 0 to 2 becomes certificate type 1 to 3, the same mapping the
                // -1 registration uses.
                this.service.registerFull(account, password, advanced, realName, (byte)(1 + this.choiceGroup.getSelectedIndex()), idNumber);
                break;
            }
            // Advanced login needs only a non-blank account and advanced password before calling
            // loginAdvanced.
            case -6: {
                String account = this.accountField.getString();
                String advanced = this.secondField.getString();
                if(account.trim().equals("")) {
                	showAlert("\u8d26\u53f7\u4e0d\u80fd\u4e3a\u7a7a", 2000);// 账号不能为空
                    return;
                }

                if(advanced.trim().equals("")) {
                	showAlert("\u9ad8\u7ea7\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a", 2000);//高级密码不能为空
                    return;
                }
                this.service.loginAdvanced(account, advanced);
                break;
            }
            // Checks run in this order: account, advanced password, both emails blank, length,
            // then email equality.
            case -5: {
                String account = this.accountField.getString();
                String advanced = this.secondField.getString();
                String email = this.thirdField.getString();
                String confirmEmail = this.fourthField.getString();
                if(account.trim().equals("")) {
                	showAlert("\u8d26\u53f7\u4e0d\u80fd\u4e3a\u7a7a", 2000);// 账号不能为空
                    return;
                }

                if(advanced.trim().equals("")) {
                	showAlert("\u9ad8\u7ea7\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a", 2000);//高级密码不能为空
                    return;
                }

                // One alert covers both the email field and its confirmation.
                if(email.trim().equals("") || confirmEmail.trim().equals("")) {
                	showAlert("\u90ae\u7bb1\u4e0d\u80fd\u4e3a\u7a7a", 2000);//邮箱不能为空
                    return;
                }

                // Only the account and advanced password have the minimum length of 6. Email
                // length is bounded only by the 50-character field cap.
                if(account.length() < 6 || advanced.length() < 6) {
                	showAlert("\u7528\u6237\u540d\u548c\u5bc6\u7801\u7684\u957f\u5ea6\u4e3a6\uff5e16", 2000);//用户名和密码的长度为6~16
                    return;
                }

                // Both sides are trimmed before comparing, so leading or trailing spaces on either
                // email do not cause a mismatch.
                if(!email.trim().equals(confirmEmail.trim())) {
                	showAlert("\u4e24\u6b21\u8f93\u5165\u7684\u90ae\u7bb1\u4e0d\u4e00\u81f4\u3002", 2000);//两次输入的邮箱不一致。
                    return;
                }

                this.service.registerEmail(account, advanced, email);
                break;
            }
            // Advanced-password check: the same two non-blank tests as -6, but the values go to
            // checkAdvanced.
            case -4: {
                String account = this.accountField.getString();
                String advanced = this.secondField.getString();
                if(account.trim().equals("")) {
                	showAlert("\u8d26\u53f7\u4e0d\u80fd\u4e3a\u7a7a", 2000);// 账号不能为空
                    return;
                }

                if(advanced.trim().equals("")) {
                	showAlert("\u8bf7\u8f93\u5165\u8d26\u53f7\u7684\u9ad8\u7ea7\u5bc6\u7801", 2000);//请输入账号的高级密码
                    return;
                }
                this.service.checkAdvanced(account, advanced);
                break;
            }
            // Checks run in this order: account and advanced password non-blank, both phones
            // present, phone length, phone equality, then characters and length of the account and
            // advanced password.
            case -3: {
                String account = this.accountField.getString();
                String advanced = this.secondField.getString(); //高级密码
                String phone = this.thirdField.getString();//手机号
                String confirmPhone = this.fourthField.getString(); //确认手机号
                if(account.trim().equals("")) {
                	showAlert("\u8d26\u53f7\u4e0d\u80fd\u4e3a\u7a7a", 2000);
                    return;
                }

                if(advanced.trim().equals("")) {
                	showAlert("\u9ad8\u7ea7\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a", 2000);
                    return;
                }

                // Tests the raw text against the empty string, without trimming as the account
                // checks do.
                if(phone.equals("")) {
                	showAlert("\u624b\u673a\u53f7\u4e0d\u80fd\u4e3a\u7a7a", 2000);
                    return;
                }

                if(confirmPhone.equals("")) {
                	showAlert("\u8bf7\u786e\u8ba4\u624b\u673a\u53f7", 2000);
                    return;
                }

                // The phone must be exactly 11 characters, which the field cap of 11 also allows
                // as a maximum. For example, a 10-digit entry fails here. The phone's characters
                // are not checked.
                if(phone.length() != 11) {
                	showAlert("\u624b\u673a\u53f7\u4e0d\u6b63\u786e", 2000);
                    return;
                }

                // Trimmed comparison. Since the phone already has exactly 11 characters, this
                // mainly catches a different confirmation.
                if(!phone.trim().equals(confirmPhone.trim())) {
                	showAlert("\u4e24\u6b21\u8f93\u5165\u7684\u624b\u673a\u53f7\u4e0d\u4e00\u81f4", 2000);
                    return;
                }

                // The length check is nested inside the character check. If either value contains
                // a disallowed character, control skips to the illegal-character alert below.
                if(isAllowed(account.toLowerCase()) && isAllowed(advanced.toLowerCase())) {
                    if(account.length() < 6 || advanced.length() < 6) {
                    	showAlert("\u8d26\u53f7\u3001\u9ad8\u7ea7\u5bc6\u7801\u7684\u957f\u5ea6\u4e3a6\uff5e16", 2000);
                        return;
                    }

                    this.service.registerMobile(account, advanced, phone);
                    break;
                }

                // Reached only when the account or the advanced password fails isAllowed.
                showAlert("\u975e\u6cd5\u5b57\u7b26\uff0c\u8d26\u53f7\u3001\u9ad8\u7ea7\u5bc6\u7801\u53ea\u80fd\u4e3a\u6570\u5b57\u548c\u82f1\u6587\u7ec4\u5408\u3002", 2000);
                return;
            }
            // Recovery requires only a non-blank account. The choice index 0 or 1 is cast to a
            // byte and sent as is.
            case -2: {
                String account;
                if((account = this.accountField.getString()).trim().equals("")) {
                	showAlert("\u8d26\u53f7\u4e0d\u80fd\u4e3a\u7a7a", 2000); //账号不能为空
                    return;
                }
                this.service.recover(account, (byte)this.choiceGroup.getSelectedIndex());
                break;
            }
            // Checks run in this order: account non-blank, both passwords present, equality,
            // characters, length, then the identity fields when pageIndex is 1.
            case -1: {
                String account = this.accountField.getString();
                String password = this.secondField.getString();
                String confirmPassword = this.thirdField.getString();
                String realName = this.fourthField.getString();
                String idNumber = this.idNumberField.getString();
                if(account.trim().equals("")) {
                	showAlert("\u8d26\u53f7\u4e0d\u80fd\u4e3a\u7a7a", 2000);
                    return;
                }

                // If either password field is blank, control skips past this block to the
                // password-empty alert at the end of the case.
                if(!password.trim().equals("") && !confirmPassword.trim().equals("")) {
                    if(!password.equals(confirmPassword)) {
                    	showAlert("\u4e24\u6b21\u8f93\u5165\u7684\u5bc6\u7801\u4e0d\u4e00\u81f4\u3002", 2000);//两次输入的密码不一致。
                        return;
                    }

                    if(isAllowed(account.toLowerCase()) && isAllowed(password.toLowerCase())) {
                        if(account.length() < 6 || password.length() < 6) {
                        	showAlert("\u8d26\u53f7\u548c\u5bc6\u7801\u7684\u957f\u5ea6\u4e3a6\uff5e16\u4f4d\u3002", 2000);
                            return;
                        }

                        // certType stays 0 unless pageIndex is 1 and both identity fields are
                        // filled, in which case it becomes the selected index plus 1, for example
                        // passport gives 3.
                        byte certType = 0;
                        boolean valid = true;
                        if(GameConfig.pageIndex == 1) {
                            if(realName.trim().equals("")) {
                            	showAlert("\u8bf7\u8f93\u5165\u60a8\u7684\u771f\u5b9e\u59d3\u540d", 2000);
                                valid = false;
                            } else if(idNumber.trim().equals("")) {
                            	showAlert("\u8bf7\u8f93\u5165\u8bc1\u4ef6\u53f7", 2000);
                                valid = false;
                            } else {
                                certType = (byte)(this.choiceGroup.getSelectedIndex() + 1);
                            }
                        }

                        // valid is false only after an identity-field alert has been shown. That
                        // path returns without reset, so the user can fill in the missing field.
                        if(valid) {
                            this.service.registerWithCert(account, password, realName, certType, idNumber);
                            break;
                        }

                        return;
                    }

                    showAlert("\u975e\u6cd5\u5b57\u7b26\uff0c\u8d26\u53f7\u548c\u5bc6\u7801\u53ea\u80fd\u4e3a\u6570\u5b57\u548c\u82f1\u6587\u7ec4\u5408\u3002", 2000); //非法字符，账号和密码只能为数字和英文组合。
                    return;
                }

                // Reached when the password or its confirmation is blank.
                showAlert("\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a", 2000);//密码不能为空
                return;
            }
            default:
                return;
            }
        } else if(command == this.backCommand) { //返回
            // For registration, the focused menu item picks the target state, 11 for focus 0 and 2
            // otherwise. When GameConfig.debugOverlay is set, both choices become state 1.
            if(this.menu.formMode == -1) {
                if(this.menu.focusIndex == 0) {
                    this.menu.setState(GameConfig.debugOverlay ? (byte)1 : (byte)11, (byte)8);
                } else {
                    this.menu.setState(GameConfig.debugOverlay ? (byte)1 : (byte)2, (byte)8);
                }
            } else if(this.menu.formMode == -13) {
                // Returns to the menu's previous state and clears its initialized flag.
                this.menu.setState(this.menu.prevState, (byte)8);
                this.menu.initialized = false;
            } else if(this.menu.formMode == -12) { // login
                // Leaving the login form still calls login, using the menu's stored widget text
                // rather than whatever was typed into this form.
                this.service.login(this.menu.getTextWidget(0).text, this.menu.getTextWidget(1).text);
            } else {
                // Every other mode simply returns to the menu's previous state.
                this.menu.setState(this.menu.prevState, (byte)8);
            }
        } else {
            // Commands other than OK and back leave the form and its fields untouched.
            return;
        }

        // Reached after a successful submit in every mode except -11, and after any back command.
        // It is not reached after a failed check or in the default case.
        this.reset();
    }

    /**
     * Calls onFormClosed while service is still set, then drops every reference. After this,
     * commandAction and isAllowed would dereference null fields, so a reset form must not receive
     * further commands.
     */
    private void reset() {
        this.service.onFormClosed();
        this.menu = null;
        this.service = null;
        this.okCommand = null;
        this.backCommand = null;
        this.accountField = null;
        this.secondField = null;
        this.thirdField = null;
        this.fourthField = null;
        this.idNumberField = null;
        this.noteItem = null;
        this.choiceGroup = null;
        this.allowedChars = null;
    }

    /**
     * Empty body: changing an item triggers nothing, and all validation waits for the OK command.
     */
    public final void itemStateChanged(Item item) {  }

    // true when every character of the text is a lowercase letter or a digit
    private boolean isAllowed(String text) {
        // Scans every character without stopping at the first miss; a single missing character
        // makes the result false. An empty string returns true, which is why callers test for
        // blank text first.
        boolean allowed = true;
        
        for(int index = 0; index < text.length(); ++index) {
            // Each one-character substring is compared with the 36 entries of allowedChars. For
            // example, "ab1" finds all three characters and returns true, while "ab!" misses on
            // "!" and returns false.
            String character = text.substring(index, index + 1);
            boolean found = false;
            
            for(int charIndex = 0; charIndex < this.allowedChars.length; ++charIndex) {
                if(character.equals(this.allowedChars[charIndex])) {
                    found = true;
                    break;
                }
            }

            if(!found) {
                allowed = false;
            }
        }
        return allowed;
    }
}
