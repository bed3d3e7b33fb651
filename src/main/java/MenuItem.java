/**
 * Holder for one menu entry's index, label, size, flags and hint.
 */
final class MenuItem {
	int index;
	String label;
	short width;
	short height;
	byte flags;
	String hint;

	MenuItem(GameState form) {
	}
}
