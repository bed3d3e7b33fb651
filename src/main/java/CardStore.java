/**
 * What the client keeps about the account's roles: the role last entered
 * (GameClientConfig.lastSelection, also given by the quick-login reply).
 */
public final class CardStore {

    /** Forgets a deleted role. */
    public static void removeCard(int cardId) {
        if (GameClientConfig.lastSelection == cardId) {
            GameClientConfig.lastSelection = -1;
        }
    }
}
