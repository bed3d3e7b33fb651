/**
 * The callbacks of the native account forms (AuthForm), one per form mode; GameScreen3 implements
 * them and turns each into its login-server request.
 */
public interface AccountManager {

    void sendRecord(String name, String password, String realName, byte certType, String idNumber);

    void sendAction(String userName, byte need);

    void sendMessage(String login, String pass, String locale);

    void sendItem(String input, String count);

    void sendEntry(String mailbox, String query, String user);

    void sendValue(String tradeId, String locale);

    void sendDetailed(String itemId, String amount, String label, String r3, byte label2, String label3);

    void sendLookup(String cardId, String messageText);

    void sendSearch(String name, String password, String advancedPassword);

    void sendFlagged(String name, String oldPassword, String newPassword, boolean flag);

    void sendUpdate(String amount, String label);

    void setCredentials(String loginName, String pass);

    void sendFallback(String name, String oldPassword, String newPassword, boolean flag);

    String[] getCredentials();

    void leave();
}
