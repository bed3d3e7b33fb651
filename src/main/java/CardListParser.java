/**
 * Reads the card lists of the role-list replies: a byte count, then that many cards.
 */
public final class CardListParser {
    private Card[] cards;

    private static Card[] readList(DataReader reader) {
        Card[] list = new Card[reader.readByte()];
        for (int i = 0; i < list.length; i++) {
            list[i] = Card.read(reader);
        }
        return list;
    }

    /** Creation templates, indexed job * 2 + gender. */
    public final void readTemplates(DataReader reader) {
        this.cards = readList(reader);
    }

    public final Card[] getTemplates() {
        return this.cards;
    }

    /** The account's roles, at most four. */
    public final void readCards(DataReader reader) {
        this.cards = readList(reader);
    }

    public final Card[] getCards() {
        return this.cards;
    }
}
