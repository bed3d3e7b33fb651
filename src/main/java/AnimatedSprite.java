/**
 * An item whose selected flag is already true once it is constructed.
 */
public final class AnimatedSprite extends ItemInfo {

	public AnimatedSprite() {
		this.selected = true;
	}
}
