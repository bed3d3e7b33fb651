/**
 * Item data whose level starts at 1, speed and phase at 0, and inherited type at 0.
 */
public final class ObjectState extends ItemInfo {
	public short duration;
	public byte level;
	public byte speed;
	public byte phase;
	public byte kind;
	public boolean visible2;
	public boolean active;
	
	public ObjectState() {
		this.level = 1;
		this.speed = 0;
		this.phase = 0;
		super.type = 0;
	}
}
