/*
 * Builds a pop-up form for one of thirteen account dialogs and sends the input it checks to the
 * account manager. The byte mode passed to the constructor (-1 to -13) decides which text fields,
 * choice groups and info text go on the form. The same mode then decides which checks
 * commandAction runs when OK is pressed. When all checks pass, commandAction makes exactly one
 * AccountManager call with the field values and closes the form through dispose. Cancel reads the
 * mode stored on the shared LoginView to decide which screen state to restore, then closes the
 * form too. When a check fails, commandAction shows a timed alert and returns, so the form keeps
 * what was typed.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Choice;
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

/**
 * One form serves one dialog and is its own command listener, so every OK or Cancel press comes
 * back to commandAction with the mode fixed at construction. Its life ends with dispose, which
 * clears every reference it holds.
 */
public final class AuthForm extends Form implements CommandListener, ItemStateListener {

    /**
     * Shared LoginView: the constructor writes selection, and Cancel reads selection,
     * pendingAction and phase, then calls setState. It is null after dispose.
     */
    private LoginView gameState = null;

    /**
     * Gets exactly one send or set call per accepted OK press, plus leave() when the form closes.
     */
    private AccountManager accountManager = null;

    //命令按钮
    private Command okCommand = null;
    /**
     * Created for every mode before the switch, but it is only added to the form inside a case, so
     * an unknown mode shows no commands at all.
     */
    private Command backCommand = null;

    //文字输入项
    private TextField nameField = null;
    /**
     * Second text field; its label and maximum length (16 or 18) change with the mode, so the
     * field name does not say what it holds.
     */
    private TextField passwordField = null;
    /**
     * Third text field: in modes -13, -10, -9, -5 and -3 it is checked for equality against the
     * fourth field, while in mode -1 the second field must equal this one.
     */
    private TextField confirmField = null;
    /**
     * Fourth text field; in modes -7 and -1 it is a separate input that OK reads on its own rather
     * than as a match for the third field.
     */
    private TextField emailField = null;
    /**
     * Fifth text field, created only in modes -7 and -1, with an 18-character limit; in every
     * other mode it stays null and is never read.
     */
    private TextField codeField = null;

    //文字项
    private StringItem infoItem = null;

    //选择项
    private ChoiceGroup optionGroup = null;

    //允许输入的字符
    private String[] allowedChars = null;

    //对话框类型
    private byte mode;

    /**
     * Needs a non-null gameState. Mode -12 also needs gameState.getItem(0) and getItem(1), and
     * mode -1 with pendingAction 1 needs getCredentials() to return at least two entries. An
     * unlisted mode gives a titled form with no items and no commands. The mode is written to
     * gameState.selection before anything else so the Cancel branch, which reads that field rather
     * than mode, can pick its path.
     */
    public AuthForm(AccountManager accountman, LoginView gameState, byte mode, String title) {
        //创建用户界面窗口
        super(title);

        //创建取消按钮
        backCommand = new Command(LocalizedStrings.lookupString((byte) 0, 1), Command.CANCEL, 1);

        //初始化允许输入的字符
        allowedChars = new String[]{"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z", "0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};

        //设置窗口模式
        this.mode = mode;

        //设置状态
        gameState.selection = this.mode;

        //获取引用
        this.gameState = gameState;
        // From here the form holds the manager until dispose, which calls its leave() and then
        // drops it.
        this.accountManager = accountman;

        //根据不同模式显示不同弹出窗口
        switch(this.mode) {
            // Info text goes first, then four 16-character fields with the first prefilled from
            // GameClientConfig.menuLabels[0]; OK later requires the fourth to equal the third.
            case -13:
                //创建确认按钮
                okCommand = new Command(LocalizedStrings.lookupString((byte) 0, 0), Command.OK, 1);

                //创建输入字段
                nameField = new TextField(LocalizedStrings.lookupString((byte) 1, 1575), GameClientConfig.menuLabels[0], 16, TextField.ANY);
                passwordField = new TextField(LocalizedStrings.lookupString((byte) 1, 1540), "", 16, TextField.ANY);
                confirmField = new TextField(LocalizedStrings.lookupString((byte) 1, 1543), "", 16, TextField.ANY);
                emailField = new TextField(LocalizedStrings.lookupString((byte) 1, 1541), "", 16, TextField.ANY);

                //创建信息文字
                infoItem = new StringItem(LocalizedStrings.lookupString((byte) 1, 1574), LocalizedStrings.lookupString((byte) 1, 1542));

                //添加文字项
                this.append(infoItem);

                //添加元素
                this.append(nameField);
                this.append(passwordField);
                this.append(confirmField);
                this.append(emailField);

                //添加命令到对话框
                addCommand(okCommand);
                addCommand(backCommand);

                //设置命令监听
                setCommandListener(this);
                break;

            // Both fields start with the text of LoginView items 0 and 1. Cancel writes those same
            // two values back through setCredentials, so pressing it undoes any edit.
            case -12:
                //创建确认按钮
                okCommand = new Command(LocalizedStrings.lookupString((byte) 0, 0), Command.OK, 1);

                //创建用户名输入框
                nameField = new TextField(LocalizedStrings.lookupString((byte) 1, 1575), gameState.getItem(0).text, 16, TextField.ANY);

                //创建密码输入框
                passwordField = new TextField(LocalizedStrings.lookupString((byte) 1, 1568), gameState.getItem(1).text, 16, TextField.ANY);

                //创建信息字符串
                infoItem = new StringItem(LocalizedStrings.lookupString((byte) 1, 1574), LocalizedStrings.lookupString((byte) 1, 1542));

                //添加输入字段
                this.append(nameField);
                // Unlike mode -13, the info text here sits below the fields.
                this.append(passwordField);

                //添加文字项
                this.append(infoItem);

                //添加命令到对话框
                addCommand(okCommand);
                addCommand(backCommand);

                //设置命令监听
                setCommandListener(this);
                break;

            // Two fields, the second allowing 18 characters; OK in this mode only checks that both
            // are non-empty.
            case -11:
                //创建确认按钮
                okCommand = new Command(LocalizedStrings.lookupString((byte) 0, 0), Command.OK, 1);

                //创建用户名输入框
                nameField = new TextField(LocalizedStrings.lookupString((byte) 1, 1575), GameClientConfig.menuLabels[0], 16, TextField.ANY);

                //创建第二个输入框
                passwordField = new TextField(LocalizedStrings.lookupString((byte) 1, 1576), "", 18, TextField.ANY);

                //添加输入字段
                this.append(nameField);
                this.append(passwordField);

                //添加命令到对话框
                addCommand(okCommand);
                addCommand(backCommand);

                //设置命令监听
                setCommandListener(this);
                break;

            // Same layout as mode -9: four 16-character fields, told apart only by the labels of
            // fields two to four.
            case -10:
                //创建确认按钮
                okCommand = new Command(LocalizedStrings.lookupString((byte) 0, 0), Command.OK, 1);

                //创建输入字段
                nameField = new TextField(LocalizedStrings.lookupString((byte) 1, 1575), GameClientConfig.menuLabels[0], 16, TextField.ANY);
                passwordField = new TextField(LocalizedStrings.lookupString((byte) 1, 1571), "", 16, TextField.ANY);
                confirmField = new TextField(LocalizedStrings.lookupString((byte) 1, 1572), "", 16, TextField.ANY);
                emailField = new TextField(LocalizedStrings.lookupString((byte) 1, 1573), "", 16, TextField.ANY);

                //添加输入字段
                this.append(nameField);
                this.append(passwordField);
                this.append(confirmField);
                this.append(emailField);

                //添加命令到对话框
                addCommand(okCommand);
                addCommand(backCommand);

                //设置命令监听
                setCommandListener(this);
                break;

            // Four 16-character fields. On OK the third and fourth must match and the fourth must
            // differ from the second.
            case -9:
                //创建确认按钮
                okCommand = new Command(LocalizedStrings.lookupString((byte) 0, 0), Command.OK, 1);

                //创建输入字段
                nameField = new TextField(LocalizedStrings.lookupString((byte) 1, 1575), GameClientConfig.menuLabels[0], 16, TextField.ANY);
                passwordField = new TextField(LocalizedStrings.lookupString((byte) 1, 1568), "", 16, TextField.ANY);
                confirmField = new TextField(LocalizedStrings.lookupString((byte) 1, 1569), "", 16, TextField.ANY);
                emailField = new TextField(LocalizedStrings.lookupString((byte) 1, 1570), "", 16, TextField.ANY);

                //添加输入字段
                this.append(nameField);
                this.append(passwordField);
                this.append(confirmField);
                this.append(emailField);

                //添加命令到对话框
                addCommand(okCommand);
                addCommand(backCommand);

                //设置命令监听
                setCommandListener(this);
                break;

            // Two fields with an 18-character second field; OK only checks that both are
            // non-empty.
            case -8:
                //创建确认按钮
                okCommand = new Command(LocalizedStrings.lookupString((byte) 0, 0), Command.OK, 1);

                //创建输入字段
                nameField = new TextField(LocalizedStrings.lookupString((byte) 1, 1575), GameClientConfig.menuLabels[0], 16, TextField.ANY);
                passwordField = new TextField(LocalizedStrings.lookupString((byte) 1, 1567), "", 18, TextField.ANY);

                //添加输入字段
                this.append(nameField);
                this.append(passwordField);

                //添加命令到对话框
                addCommand(okCommand);
                addCommand(backCommand);

                //设置命令监听
                setCommandListener(this);
                break;

            // The String[] options declared here lives in the switch body's single scope. That
            // lets modes -2 and -1 assign it again without declaring it, as long as each case
            // assigns it before reading it.
            case -7:
                //创建确认按钮
                okCommand = new Command(LocalizedStrings.lookupString((byte) 0, 0), Command.OK, 1);

                //创建输入字段
                nameField = new TextField(LocalizedStrings.lookupString((byte) 1, 1575), GameClientConfig.menuLabels[0], 16, TextField.ANY);
                passwordField = new TextField(LocalizedStrings.lookupString((byte) 1, 1568), "", 16, TextField.ANY);
                confirmField = new TextField(LocalizedStrings.lookupString((byte) 1, 1569), "", 16, TextField.ANY);
                emailField = new TextField(LocalizedStrings.lookupString((byte) 1, 1562), "", 16, TextField.ANY);

                //创建附加输入字段
                codeField = new TextField(LocalizedStrings.lookupString((byte) 1, 1567), "", 18, TextField.ANY);

                //定义选项列表
                String[] options = {LocalizedStrings.lookupString((byte) 1, 1563), LocalizedStrings.lookupString((byte) 1, 1564), LocalizedStrings.lookupString((byte) 1, 1565)};

                //创建选项组
                optionGroup = new ChoiceGroup(LocalizedStrings.lookupString((byte) 1, 1566), Choice.POPUP, options, null);

                //添加输入字段
                this.append(nameField);
                this.append(passwordField);
                this.append(confirmField);
                this.append(emailField);
                // The choice group sits between the fourth and fifth fields, so on screen it comes
                // before the 18-character field.
                this.append(optionGroup);
                this.append(codeField);

                //添加命令到对话框
                addCommand(okCommand);
                addCommand(backCommand);

                //设置命令监听
                setCommandListener(this);
                break;

            // Two 16-character fields; the second reuses label 1569, the same label as modes -5,
            // -4 and -3.
            case -6:
                //创建确认按钮
                okCommand = new Command(LocalizedStrings.lookupString((byte) 0, 0), Command.OK, 1);

                //创建输入字段
                nameField = new TextField(LocalizedStrings.lookupString((byte) 1, 1575), GameClientConfig.menuLabels[0], 16, TextField.ANY);
                passwordField = new TextField(LocalizedStrings.lookupString((byte) 1, 1569), "", 16, TextField.ANY);

                //添加输入字段
                this.append(nameField);
                this.append(passwordField);

                //添加命令到对话框
                addCommand(okCommand);
                addCommand(backCommand);

                //设置命令监听
                setCommandListener(this);
                break;

            // The third and fourth fields allow 50 characters each. On OK they are compared only
            // after trimming.
            case -5:
                //创建确认按钮
                okCommand = new Command(LocalizedStrings.lookupString((byte) 0, 0), Command.OK, 1);

                //创建输入字段
                nameField = new TextField(LocalizedStrings.lookupString((byte) 1, 1575), GameClientConfig.menuLabels[0], 16, TextField.ANY);
                passwordField = new TextField(LocalizedStrings.lookupString((byte) 1, 1569), "", 16, TextField.ANY);
                confirmField = new TextField(LocalizedStrings.lookupString((byte) 1, 1560), "", 50, TextField.ANY);
                emailField = new TextField(LocalizedStrings.lookupString((byte) 1, 1561), "", 50, TextField.ANY);

                //添加输入字段
                this.append(nameField);
                this.append(passwordField);
                this.append(confirmField);
                this.append(emailField);

                //添加命令到对话框
                addCommand(okCommand);
                addCommand(backCommand);

                //设置命令监听
                setCommandListener(this);
                break;

            // Same two-field layout as mode -6; only the OK call and the error text differ.
            case -4:
                //创建确认按钮
                okCommand = new Command(LocalizedStrings.lookupString((byte) 0, 0), Command.OK, 1);

                //创建输入字段
                nameField = new TextField(LocalizedStrings.lookupString((byte) 1, 1575), GameClientConfig.menuLabels[0], 16, TextField.ANY);
                passwordField = new TextField(LocalizedStrings.lookupString((byte) 1, 1569), "", 16, TextField.ANY);

                //添加输入字段
                this.append(nameField);
                this.append(passwordField);

                //添加命令到对话框
                addCommand(okCommand);
                addCommand(backCommand);

                //设置命令监听
                setCommandListener(this);
                break;

            // Third and fourth fields are capped at 11 characters, the same length OK later
            // requires exactly for the third.
            case -3:
                //创建确认按钮
                okCommand = new Command(LocalizedStrings.lookupString((byte) 0, 0), Command.OK, 1);

                //创建输入字段
                nameField = new TextField(LocalizedStrings.lookupString((byte) 1, 1575), GameClientConfig.menuLabels[0], 16, TextField.ANY);
                passwordField = new TextField(LocalizedStrings.lookupString((byte) 1, 1569), "", 16, TextField.ANY);
                confirmField = new TextField(LocalizedStrings.lookupString((byte) 1, 1558), "", 11, TextField.ANY);
                emailField = new TextField(LocalizedStrings.lookupString((byte) 1, 1559), "", 11, TextField.ANY);

                //添加输入字段
                this.append(nameField);
                this.append(passwordField);
                this.append(confirmField);
                this.append(emailField);

                //添加命令到对话框
                addCommand(okCommand);
                addCommand(backCommand);

                //设置命令监听
                setCommandListener(this);
                break;

            // Name field plus a two-option pop-up; OK sends the raw selected index, 0 or 1, unlike
            // mode -7, which adds one.
            case -2:
                //创建确认按钮
                okCommand = new Command(LocalizedStrings.lookupString((byte) 0, 0), Command.OK, 1);

                //创建用户名输入框
                nameField = new TextField(LocalizedStrings.lookupString((byte) 1, 1575), GameClientConfig.menuLabels[0], 16, TextField.ANY);

                //定义选项列表
                options = new String[]{LocalizedStrings.lookupString((byte) 1, 1555), LocalizedStrings.lookupString((byte) 1, 1556)};

                //创建选项输入框
                optionGroup = new ChoiceGroup(LocalizedStrings.lookupString((byte) 1, 1557), Choice.POPUP, options, null);

                //添加控件
                this.append(nameField);
                this.append(optionGroup);

                //添加命令到对话框
                addCommand(okCommand);
                addCommand(backCommand);

                //设置命令监听
                setCommandListener(this);
                break;

            // options first holds the saved credentials, and only the pendingAction 1 branch
            // indexes it. It is then reused for the choice labels.
            case -1:
                //获取已保存的用户名和密码
                options = accountman.getCredentials();

                //创建确认按钮
                okCommand = new Command(LocalizedStrings.lookupString((byte) 0, 0), Command.OK, 1);

                //创建用户输入框
                if (gameState.pendingAction == 1) {
                    // The second and third fields are both prefilled with the saved entry 1, so
                    // the equality check on OK passes when neither field is edited.
                    nameField = new TextField(LocalizedStrings.lookupString((byte) 1, 1575), options[0], 16, TextField.ANY);
                    passwordField = new TextField(LocalizedStrings.lookupString((byte) 1, 1568), options[1], 16, TextField.ANY);
                    confirmField = new TextField(LocalizedStrings.lookupString((byte) 1, 1539), options[1], 16, TextField.ANY);
                } else {
                    nameField = new TextField(LocalizedStrings.lookupString((byte) 1, 1575), "", 16, TextField.ANY);
                    passwordField = new TextField(LocalizedStrings.lookupString((byte) 1, 1568), "", 16, TextField.ANY);
                    confirmField = new TextField(LocalizedStrings.lookupString((byte) 1, 1539), "", 16, TextField.ANY);
                }
                // The fourth and fifth fields and the group are built even when they are not
                // appended. If they stay off the form, OK reads their empty initial text.
                emailField = new TextField(LocalizedStrings.lookupString((byte) 1, 1759), "", 16, TextField.ANY);

                //创建附加输入字段
                codeField = new TextField(LocalizedStrings.lookupString((byte) 1, 1567), "", 18, TextField.ANY);

                //定义选项列表
                options = new String[]{LocalizedStrings.lookupString((byte) 1, 1563), LocalizedStrings.lookupString((byte) 1, 1564), LocalizedStrings.lookupString((byte) 1, 1565)};

                //创建选项输入框
                optionGroup = new ChoiceGroup(LocalizedStrings.lookupString((byte) 1, 1566), Choice.POPUP, options, null);

                //添加输入控件
                this.append(nameField);
                this.append(passwordField);
                this.append(confirmField);

                //根据配置添加额外控件
                if (GameClientConfig.selectedIndex == 1) {
                    // The extra inputs appear only when GameClientConfig.selectedIndex is 1;
                    // commandAction checks the same value to decide whether to validate them.
                    this.append(emailField);
                    this.append(optionGroup);
                    this.append(codeField);
                }

                //创建信息文字
                infoItem = new StringItem(LocalizedStrings.lookupString((byte) 1, 1574), LocalizedStrings.lookupString((byte) 1, 1542));

                //添加文字项
                this.append(infoItem);

                //添加命令到对话框
                addCommand(okCommand);
                addCommand(backCommand);

                //设置命令监听
                setCommandListener(this);
                break;
        }
    }

    /**
     * Shows the message in an untitled alert for 2000 ms on the MIDlet's display. Setting an Alert
     * as current in MIDP returns to the previous screen afterwards, so the form comes back with
     * its text kept.
     */
    private static void showAlert(String str, int nTimeout) {
        //创建提示对话框
        Alert alert = new Alert("");

        //设置提示对话框文字
        alert.setString(str);

        //设置超时时间
        alert.setTimeout(2000);

        //设置处于显示状态
        Display.getDisplay(GameMIDlet.getInstance()).setCurrent(alert);
    }

    /**
     * OK runs the mode's checks in a fixed order and stops at the first failure with its own
     * message. When all pass it makes one manager call and breaks to the shared dispose at the
     * end. Cancel restores a LoginView state and also ends in dispose.
     */
    public final void commandAction(Command command, Displayable displayable) {
        if (command == okCommand) {
            //字符串变量
            String s1;
            String s2;
            String s3;
            String s4;
            String s5;

            //处理命令
            switch(mode) {
                // Order of checks: the first three trimmed fields and the untrimmed fourth must be
                // non-empty, the third must equal the fourth, all four must pass isAllowed, then
                // the first three need at least 6 characters. The fourth needs no length check
                // because it already equals the third.
                case -13:
                    //获取文字输入框文字
                    s1 = nameField.getString();
                    s2 = passwordField.getString();
                    s3 = confirmField.getString();
                    s4 = emailField.getString();

                    //判断输入是否为空
                    if (s1.trim().equals("") || s2.trim().equals("") || s3.trim().equals("") || s4.equals("")) {
                        //显示错误信息
                        showAlert(LocalizedStrings.lookupString((byte) 1, 1585), 2000);
                        return;
                    }

                    //判断两次输入是否一致
                    if (!s3.equals(s4)) {
                        //显示错误信息
                        showAlert(LocalizedStrings.lookupString((byte) 1, 1580), 2000);
                        return;
                    }

                    //判断是否是合法的字符串
                    if (!isAllowed(s1.toLowerCase()) || !isAllowed(s2.toLowerCase()) || !isAllowed(s3.toLowerCase()) || !isAllowed(s4.toLowerCase())) {
                        //显示错误信息
                        showAlert(LocalizedStrings.lookupString((byte) 1, 1586), 2000);
                        return;
                    }

                    //判断长度是否大于等于6位
                    if (s1.length() < 6 || s3.length() < 6 || s2.length() < 6) {
                        //显示错误信息
                        showAlert(LocalizedStrings.lookupString((byte) 1, 1603), 2000);
                        return;
                    }

                    // Only the first three values are sent, with a false flag; the fourth field
                    // served only for the match check.
                    accountManager.sendFallback(s1, s2, s3, false);
                    // break leads to dispose at the end of the method, which closes the form.
                    break;

                // Both fields must be non-empty after trimming, contain only letters and digits,
                // and be at least 6 characters long.
                case -12:
                    //获取用户名和密码输入框文字
                    s1 = nameField.getString();
                    s2 = passwordField.getString();

                    //判断帐号和密码是否为空
                    if (s1.trim().equals("") || s2.trim().equals("")) {
                        //显示错误信息
                        showAlert(LocalizedStrings.lookupString((byte) 1, 1585), 2000);
                        return;
                    }

                    //判断是否是合法的字符串
                    if (!isAllowed(s1.toLowerCase()) || !isAllowed(s2.toLowerCase())) {
                        //显示错误信息
                        showAlert(LocalizedStrings.lookupString((byte) 1, 1586), 2000);
                        return;
                    }

                    //判断字符串长度是否大于等于6
                    if (s1.length() < 6 || s2.length() < 6) {
                        //显示错误信息
                        showAlert(LocalizedStrings.lookupString((byte) 1, 1603), 2000);
                        return;
                    }

                    // The same setCredentials call is used by Cancel for this mode, there with the
                    // original LoginView texts instead of the edited ones.
                    accountManager.setCredentials(s1, s2);
                    break;

                // No character or length rules here, only two separate emptiness messages.
                case -11:
                    //获取输入框文字
                    s1 = nameField.getString();
                    s2 = passwordField.getString();

                    //判断输入是否为空
                    if (s1.trim().equals("")) {
                        //显示错误信息
                        showAlert(LocalizedStrings.lookupString((byte) 1, 1610), 2000);
                        return;
                    }
                    if (s2.trim().equals("")) {
                        //显示错误信息
                        showAlert(LocalizedStrings.lookupString((byte) 1, 1611), 2000);
                        return;
                    }

                    accountManager.sendUpdate(s1, s2);

                    //释放窗口资源
                    dispose();
                    // Returns straight after its own dispose so the shared dispose at the end is
                    // skipped; a second run would find accountManager already null.
                    return;

                // Each empty field gets its own message, checked top to bottom. After that come
                // the third/fourth match, the character set, and a minimum of 6 characters for
                // fields one to three.
                case -10:
                    //获取输入框文字
                    s1 = nameField.getString();
                    s2 = passwordField.getString();
                    s3 = confirmField.getString();
                    s4 = emailField.getString();

                    //判断输入是否为空
                    if (s1.trim().equals("")) {
                        //显示错误信息
                        showAlert(LocalizedStrings.lookupString((byte) 1, 1609), 2000);
                        return;
                    } else if (s2.trim().equals("")) {
                        //显示错误信息
                        showAlert(LocalizedStrings.lookupString((byte) 1, 1589), 2000);
                        return;
                    } else if (s3.trim().equals("")) {
                        //显示错误信息
                        showAlert(LocalizedStrings.lookupString((byte) 1, 1590), 2000);
                        return;
                    } else if (s4.trim().equals("")) {
                        //显示错误信息
                        showAlert(LocalizedStrings.lookupString((byte) 1, 1591), 2000);
                        return;
                    }

                    //判断两次输入是否一致
                    if (!s3.equals(s4)) {
                        //显示错误信息
                        showAlert(LocalizedStrings.lookupString((byte) 1, 1592), 2000);
                        return;
                    }

                    //判断是否是合法的字符串
                    if (!isAllowed(s1.toLowerCase()) || !isAllowed(s2.toLowerCase()) || !isAllowed(s3.toLowerCase()) || !isAllowed(s4.toLowerCase())) {
                        //显示错误信息
                        showAlert(LocalizedStrings.lookupString((byte) 1, 1593), 2000);
                        return;
                    }

                    //判断字符串长度是否大于等于6
                    if (s1.length() < 6 || s3.length() < 6 || s2.length() < 6) {
                        //显示错误信息
                        showAlert(LocalizedStrings.lookupString((byte) 1, 1594), 2000);
                        return;
                    }

                    // Same shape of call as mode -13, but with a true flag, and the fourth field
                    // used only for matching.
                    accountManager.sendFlagged(s1, s2, s3, true);
                    break;

                // Here the length check covers all four fields and runs before the match checks.
                // Example: second "oldpw1" with third and fourth "newpw1" passes. If the fourth
                // were "oldpw1", it would match the second and be rejected with message 1584.
                case -9:
                    //获取用户名密码输入框文字
                    s1 = nameField.getString();
                    s2 = passwordField.getString();
                    s3 = confirmField.getString();
                    s4 = emailField.getString();

                    //判断输入是否为空
                    if (s1.trim().equals("")) {
                        //显示错误信息
                        showAlert(LocalizedStrings.lookupString((byte) 1, 1609), 2000);
                        return;
                    } else if (s2.trim().equals("")) {
                        //显示错误信息
                        showAlert(LocalizedStrings.lookupString((byte) 1, 1605), 2000);
                        return;
                    } else if (s3.trim().equals("")) {
                        //显示错误信息
                        showAlert(LocalizedStrings.lookupString((byte) 1, 1581), 2000);
                        return;
                    } else if (s4.trim().equals("")) {
                        //显示错误信息
                        showAlert(LocalizedStrings.lookupString((byte) 1, 1582), 2000);
                        return;
                    }

                    //判断是否是合法的字符串
                    if (!isAllowed(s1.toLowerCase()) || !isAllowed(s2.toLowerCase()) || !isAllowed(s3.toLowerCase()) || !isAllowed(s4.toLowerCase())) {
                        //显示错误信息
                        showAlert(LocalizedStrings.lookupString((byte) 1, 1586), 2000);
                        return;
                    }

                    //判断长度是否大于等于6
                    if (s1.length() < 6 || s2.length() < 6 || s3.length() < 6 || s4.length() < 6) {
                        //显示错误信息
                        showAlert(LocalizedStrings.lookupString((byte) 1, 1587), 2000);
                        return;
                    }

                    //判断新密码和确认密码是否一致
                    if (!s3.equals(s4)) {
                        //显示错误信息
                        showAlert(LocalizedStrings.lookupString((byte) 1, 1583), 2000);
                        return;
                    }

                    //判断新密码是否和旧密码一样
                    if (s2.equals(s4)) {
                        //显示错误信息
                        showAlert(LocalizedStrings.lookupString((byte) 1, 1584), 2000);
                        return;
                    }

                    //修改密码
                    accountManager.sendSearch(s1, s2, s3);
                    // All checks passed, so the form closes through the shared dispose.
                    break;

                // Only emptiness is checked; the second field may hold any 18 characters.
                case -8:
                    //获取输入框文字
                    s1 = nameField.getString();
                    s2 = passwordField.getString();

                    //判断输入是否为空
                    if (s1.trim().equals("")) {
                        //显示错误信息
                        showAlert(LocalizedStrings.lookupString((byte) 1, 1609), 2000);
                        return;
                    }
                    if (s2.trim().equals("")) {
                        //显示错误信息
                        showAlert(LocalizedStrings.lookupString((byte) 1, 1611), 2000);
                        return;
                    }

                    accountManager.sendLookup(s1, s2);
                    break;

                // All five text values must be non-empty after trimming; there is no character-set
                // or length rule in this mode.
                case -7:
                    //获取文字输入框文字
                    s1 = nameField.getString();
                    s2 = passwordField.getString();
                    s3 = confirmField.getString();
                    s4 = emailField.getString();
                    s5 = codeField.getString();

                    //判断输入是否为空
                    if (s1.trim().equals("")) {
                        //显示错误信息
                        showAlert(LocalizedStrings.lookupString((byte) 1, 1609), 2000);
                        return;
                    } else if (s2.trim().equals("")) {
                        //显示错误信息
                        showAlert(LocalizedStrings.lookupString((byte) 1, 1605), 2000);
                        return;
                    } else if (s3.trim().equals("")) {
                        //显示错误信息
                        showAlert(LocalizedStrings.lookupString((byte) 1, 1606), 2000);
                        return;
                    } else if (s4.trim().equals("")) {
                        //显示错误信息
                        showAlert(LocalizedStrings.lookupString((byte) 1, 1607), 2000);
                        return;
                    } else if (s5.trim().equals("")) {
                        //显示错误信息
                        showAlert(LocalizedStrings.lookupString((byte) 1, 1608), 2000);
                        return;
                    }

                    // The pop-up index is 0-based, so adding one sends 1 for the first of the
                    // three labels and 3 for the last.
                    accountManager.sendDetailed(s1, s2, s3, s4, (byte)(1 + optionGroup.getSelectedIndex()), s5);
                    break;

                // Two non-empty fields, then a single sendValue call.
                case -6:
                    //获取文字输入框文字
                    s1 = nameField.getString();
                    s2 = passwordField.getString();

                    //判断输入是否为空
                    if (s1.trim().equals("")) {
                        //显示错误信息
                        showAlert(LocalizedStrings.lookupString((byte) 1, 1609), 2000);
                        return;
                    } else if (s2.trim().equals("")) {
                        //显示错误信息
                        showAlert(LocalizedStrings.lookupString((byte) 1, 1606), 2000);
                        return;
                    }

                    accountManager.sendValue(s1, s2);
                    break;

                // No isAllowed check in this mode. One message covers an empty third or fourth
                // field, then the first two need at least 6 characters.
                case -5:
                    //获取输入框文字
                    s1 = nameField.getString();
                    s2 = passwordField.getString();
                    s3 = confirmField.getString();
                    s4 = emailField.getString();

                    //判断输入是否为空
                    if (s1.trim().equals("")) {
                        //显示错误信息
                        showAlert(LocalizedStrings.lookupString((byte) 1, 1609), 2000);
                        return;
                    } else if (s2.trim().equals("")) {
                        //显示错误信息
                        showAlert(LocalizedStrings.lookupString((byte) 1, 1606), 2000);
                        return;
                    } else if (s3.trim().equals("") || s4.trim().equals("")) {
                        //显示错误信息
                        showAlert(LocalizedStrings.lookupString((byte) 1, 1602), 2000);
                        return;
                    }

                    //判断长度是否大于等于6
                    if (s1.length() < 6 || s2.length() < 6) {
                        //显示错误信息
                        showAlert(LocalizedStrings.lookupString((byte) 1, 1603), 2000);
                        return;
                    }

                    //判断两次输入是否一致
                    if (!s3.trim().equals(s4.trim())) {
                        //显示错误信息
                        showAlert(LocalizedStrings.lookupString((byte) 1, 1604), 2000);
                        return;
                    }

                    accountManager.sendEntry(s1, s2, s3);
                    break;

                // Two non-empty fields, with message 1601 for the second; no other rules.
                case -4:
                    //获取输入框文字
                    s1 = nameField.getString();
                    s2 = passwordField.getString();

                    //判断输入是否为空
                    if (s1.trim().equals("")) {
                        //显示错误信息
                        showAlert(LocalizedStrings.lookupString((byte) 1, 1609), 2000);
                        return;
                    } else if (s2.trim().equals("")) {
                        //显示错误信息
                        showAlert(LocalizedStrings.lookupString((byte) 1, 1601), 2000);
                        return;
                    }

                    accountManager.sendItem(s1, s2);
                    break;

                // The third and fourth fields are tested for emptiness without trimming, so text
                // made only of spaces passes that step.
                case -3:
                    //获取文字输入框文字
                    s1 = nameField.getString();
                    s2 = passwordField.getString();
                    s3 = confirmField.getString();
                    s4 = emailField.getString();

                    //判断输入是否为空
                    if (s1.trim().equals("")) {
                        //显示错误信息
                        showAlert(LocalizedStrings.lookupString((byte) 1, 1609), 2000);
                        return;
                    } else if (s2.trim().equals("")) {
                        //显示错误信息
                        showAlert(LocalizedStrings.lookupString((byte) 1, 1606), 2000);
                        return;
                    } else if (s3.equals("")) {
                        //显示错误信息
                        showAlert(LocalizedStrings.lookupString((byte) 1, 1595), 2000);
                        return;
                    } else if (s4.equals("")) {
                        //显示错误信息
                        showAlert(LocalizedStrings.lookupString((byte) 1, 1596), 2000);
                        return;
                    }

                    //判断输入是否为11位
                    if (s3.length() != 11) {
                        //显示错误信息
                        showAlert(LocalizedStrings.lookupString((byte) 1, 1597), 2000);
                        return;
                    }

                    //判断两次输入是否一致
                    if (!s3.trim().equals(s4.trim())) {
                        //显示错误信息
                        showAlert(LocalizedStrings.lookupString((byte) 1, 1598), 2000);
                        return;
                    }

                    //判断是否是合法的字符串
                    if (!isAllowed(s1.toLowerCase()) || !isAllowed(s2.toLowerCase())) {
                        //显示错误信息
                        showAlert(LocalizedStrings.lookupString((byte) 1, 1599), 2000);
                        return;
                    }

                    //判断字符串长度是否大于等于6
                    if (s1.length() < 6 || s2.length() < 6) {
                        //显示错误信息
                        showAlert(LocalizedStrings.lookupString((byte) 1, 1600), 2000);
                        return;
                    }

                    // The fourth field is not sent; it was only used to confirm the third.
                    accountManager.sendMessage(s1, s2, s3);
                    break;

                // Only the name is required; the pop-up always has a selection.
                case -2:
                    //获取用户名
                    s1 = nameField.getString();

                    //判断帐号是否为空
                    if (s1.trim().equals("")) {
                        //显示错误信息
                        showAlert(LocalizedStrings.lookupString((byte) 1, 1609), 2000);
                        return;
                    }

                    // Sends the 0-based index, so the two labels map to 0 and 1.
                    accountManager.sendAction(s1, (byte)optionGroup.getSelectedIndex());
                    break;

                // Checks run in this order: name non-empty, second and third non-empty (one shared
                // message), second equals third, name and second pass isAllowed, then name and
                // second have at least 6 characters. The extra fields are checked only after all
                // of that.
                case -1:
                    //获取用户名密码确认密码
                    s1 = nameField.getString();
                    s2 = passwordField.getString();
                    s3 = confirmField.getString();
                    s4 = emailField.getString();
                    s5 = codeField.getString();

                    //判断帐号和密码是否为空
                    if (s1.trim().equals("")) {
                        //显示错误信息
                        showAlert(LocalizedStrings.lookupString((byte) 1, 1609), 2000);
                        return;
                    } else if (s2.trim().equals("") || s3.trim().equals("")) {
                        //显示错误信息
                        showAlert(LocalizedStrings.lookupString((byte) 1, 1605), 2000);
                        return;
                    }

                    //判断密码和确认密码是否一致
                    if (!s2.equals(s3)) {
                        //显示错误信息
                        showAlert(LocalizedStrings.lookupString((byte) 1, 1577), 2000);
                        return;
                    }

                    //判断是否是合法的字符串
                    if (!isAllowed(s1.toLowerCase()) || !isAllowed(s2.toLowerCase())) {
                        //显示错误信息
                        showAlert(LocalizedStrings.lookupString((byte) 1, 1593), 2000);
                        return;
                    }

                    //判断字符串长度是否大于等于6
                    if (s1.length() < 6 || s2.length() < 6) {
                        //显示错误信息
                        showAlert(LocalizedStrings.lookupString((byte) 1, 289), 2000);
                        return;
                    }

                    //保存状态码
                    boolean nStatus = true;

                    //根据配置判断附加输入是否合法
                    byte nGender = 0;
                    // Repeats the constructor's condition. When it is not 1, the fourth and fifth
                    // fields were never shown, their empty text is sent, and nGender stays 0.
                    if (GameClientConfig.selectedIndex == 1) {
                        //判断输入是否为空
                        if (s4.trim().equals("")) {
                            //显示错误信息
                            showAlert(LocalizedStrings.lookupString((byte) 1, 1607), 2000);
                            // A failed extra check only clears nStatus; the return at the bottom
                            // stops the submit after the alert has been shown.
                            nStatus = false;
                        } else if (s5.trim().equals("")) {
                            //显示错误信息
                            showAlert(LocalizedStrings.lookupString((byte) 1, 1579), 2000);
                            // Reached only when both extra fields are filled; the group index 0 to
                            // 2 becomes 1 to 3.
                            nStatus = false;
                        } else {
                            //获取选项编号
                            nGender = (byte)(optionGroup.getSelectedIndex() + 1);
                        }
                    }

                    //如果符合注册条件则注册账号
                    if (nStatus) {
                        // nGender is 0 when the extra inputs were hidden and 1 to 3 otherwise; the
                        // third field is not sent because it only confirmed the second.
                        accountManager.sendRecord(s1, s2, s4, nGender, s5);
                    } else {
                        // Keeps the form open with its input, since an alert has already been
                        // shown.
                        return;
                    }
                    break;

                // An unlisted mode ignores OK and skips dispose, leaving the form as it is.
                default:
                    return;
            }
        } else if (command == backCommand) {
            //设置显示模式
            if (gameState.selection == -1) {
                // Mode -1 picks its target state from pendingAction and
                // GameClientConfig.isTextEntry; every Cancel path passes 8 as the second argument
                // to setState.
                if (gameState.pendingAction == 0) {
                    gameState.setState(GameClientConfig.isTextEntry ? (byte) 1 : (byte) 11, (byte) 8);
                } else {
                    gameState.setState(GameClientConfig.isTextEntry ? (byte) 1 : (byte) 2, (byte) 8);
                }
            } else if (gameState.selection == -13) {
                // Mode -13 returns to the LoginView's current phase.
                gameState.setState(gameState.phase, (byte) 8);
                // Cleared only for mode -13, right after its setState call.
                gameState.needsRedraw = false;
            } else if (gameState.selection == -12) {
                // Mode -12 makes no setState call and instead resubmits the values the form was
                // opened with.
                accountManager.setCredentials(gameState.getItem(0).text, gameState.getItem(1).text);
            } else {
                // Every other mode simply returns to the current phase.
                gameState.setState(gameState.phase, (byte) 8);
            }
        } else {
            // Only okCommand and backCommand are ever added, so any other command is ignored
            // without closing the form.
            return;
        }

        // Reached after any accepted OK, except in mode -11, and after any Cancel, so each of
        // those paths closes the form exactly once.
        dispose();
    }

    /**
     * Tells the manager the dialog is gone and then drops every reference. After this the form
     * holds null fields, so it must not handle another command.
     */
    private void dispose() {
        //通知账号管理器窗口已关闭
        accountManager.leave();
        // leave() has to run before the reference is cleared, because it is the manager's only
        // notice that the form has closed.
        accountManager = null;

        //释放命令按钮
        okCommand = null;
        backCommand = null;

        //释放文字输入框
        nameField = null;
        // Dropping the items lets them be collected once the form is no longer shown; the Form
        // keeps its own list of appended items.
        passwordField = null;
        confirmField = null;
        emailField = null;
        codeField = null;

        //释放文字项
        infoItem = null;

        //释放选项输入框
        optionGroup = null;

        //释放允许字符表
        allowedChars = null;

        //释放状态
        gameState = null;
    }

    /**
     * The body is empty, so edits to any item take effect only when OK reads the fields.
     */
    public final void itemStateChanged(Item item) {
    }

    /**
     * Returns true only when every one-character substring of input is one of the 36 entries in
     * allowedChars. Callers lowercase first, so uppercase letters are accepted too. For example,
     * "user01" gives true, while "user_01" gives false because "_" is not listed.
     */
    private boolean isAllowed(String input) {
        //循环判断是否是允许输入的字符
        boolean result = true;
        // The loop checks every character even after a miss; the result is the same as stopping
        // early, just with more work.
        for (int i = 0; i < input.length(); i++) {
            //获取当前字符
            String tempStr = input.substring(i, i + 1);

            //判断是否是允许的字符
            boolean isAllowed = false;
            // Linear search over the 36 lowercase letters and digits; a match ends this inner loop
            // only.
            for (int n = 0; n < allowedChars.length; n++) {
                if (tempStr.equals(allowedChars[n])) {
                    isAllowed = true;
                    break;
                }
            }

            //如果不是允许的字符则置false
            if (!isAllowed) {
                // Once false, result never goes back to true, since nothing later in the loop sets
                // it.
                result = false;
            }
        }

        // An empty string skips the loop and returns true; every caller rejects empty input before
        // it gets here.
        return result;
    }
}
