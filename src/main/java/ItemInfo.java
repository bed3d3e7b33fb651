/**
 * ItemInfo - Item entry with display name, enhancement level and bonus.
 */
public class ItemInfo {
	/** Item display name */
	public String displayName = "";

	public byte type;

	public byte tier;

	public byte rarity;

	public boolean locked = false;

	public boolean hidden = false;

	/** Whether this item is usable; checked by isAvailableAt */
	public boolean usable = true;

	public boolean visible = true;

	public boolean equipped = false;

	public short count;

	public short maxCount;

	/** Enhancement level; also the minimum level in isAvailableAt */
	public short enhanceLevel = 0;

	/** Bonus marker (display "+N" suffix) */
	public byte bonus = 0;

	public boolean selected = false;

	public byte slot = 0;

	public int price;

	/**
	 * Returns the display name with enhancement level and bonus.
	 * Format: "Name(N<suffix>+M" where N = enhancement level, +M = bonus.
	 */
	public final String getDisplayName() {
		// Example: "Sword" with enhanceLevel 3 and bonus 2 gives "Sword(3", then the looked-up
		// suffix, then "+2". No closing parenthesis is added, and zero or negative values add
		// nothing.
		String name = displayName;
		if (enhanceLevel > 0) {
			name = new StringBuffer(String.valueOf(name)).append("(").append(enhanceLevel).append(LocalizedStrings.lookupString((byte) 1, 1363)).toString();
		}
		if (bonus > 0) {
			name = new StringBuffer(String.valueOf(name)).append("+").append(bonus).toString();
		}
		return name;
	}

	/**
	 * Returns the display name with bonus ("Name+M").
	 */
	public final String getNameWithBonus() {
		String result = displayName;
		if (bonus > 0) {
			result = new StringBuffer(String.valueOf(result)).append("+").append(bonus).toString();
		}
		return result;
	}

	/**
	 * Checks if this item is available at the given level.
	 * @param level the level to check against
	 * @return true if the level reaches enhanceLevel and the item is usable
	 */
	public final boolean isAvailableAt(int level) {
		boolean available = false;
		// With enhanceLevel 0, every non-negative level passes while usable is true.
		if (level >= enhanceLevel && usable) {
			available = true;
		}
		return available;
	}
}
