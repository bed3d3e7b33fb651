/**
 * StringTable - Label tables built from localized strings at class initialization.
 */
public final class StringTable {
	/** First label table */
	public static final String[] primaryStrings = {
		LocalizedStrings.lookupString((byte) 1, 1709),
		LocalizedStrings.lookupString((byte) 1, 1710),
		LocalizedStrings.lookupString((byte) 1, 1711),
		LocalizedStrings.lookupString((byte) 1, 1704),
		LocalizedStrings.lookupString((byte) 1, 1706),
		LocalizedStrings.lookupString((byte) 1, 1712),
		LocalizedStrings.lookupString((byte) 1, 1713),
		LocalizedStrings.lookupString((byte) 1, 1714),
		LocalizedStrings.lookupString((byte) 1, 326),
		LocalizedStrings.lookupString((byte) 1, 380),
		LocalizedStrings.lookupString((byte) 1, 1676)
	};

	/** Second label table; the last entry is a fixed literal */
	public static final String[] secondaryStrings;

	static {
		// The local array goes out of scope when this block ends, yet its nine lookups still run
		// during class initialization, before secondaryStrings is filled.
		String[] labelsA = {
			LocalizedStrings.lookupString((byte) 1, 1630),
			LocalizedStrings.lookupString((byte) 1, 1631),
			LocalizedStrings.lookupString((byte) 1, 1632),
			LocalizedStrings.lookupString((byte) 1, 1633),
			LocalizedStrings.lookupString((byte) 1, 1634),
			LocalizedStrings.lookupString((byte) 1, 1635),
			LocalizedStrings.lookupString((byte) 1, 1636),
			LocalizedStrings.lookupString((byte) 1, 1637),
			LocalizedStrings.lookupString((byte) 1, 1944)
		};  // unused

		// Being static final, secondaryStrings must be assigned exactly once in this block; its
		// second entry reads table 0, index 4, while the others read table 1, and the sixth is
		// fixed text that takes no lookup.
		secondaryStrings = new String[] {
			LocalizedStrings.lookupString((byte) 1, 1638),
			LocalizedStrings.lookupString((byte) 0, 4),
			LocalizedStrings.lookupString((byte) 1, 1640),
			LocalizedStrings.lookupString((byte) 1, 1641),
			LocalizedStrings.lookupString((byte) 1, 1642),
			"未接"
		};

		// These two lookups run last, after both public tables are filled, and their results are
		// not kept past this block.
		String[] labelsB = {
			LocalizedStrings.lookupString((byte) 1, 1643),
			LocalizedStrings.lookupString((byte) 1, 1756)
		};  // unused
	}
}
