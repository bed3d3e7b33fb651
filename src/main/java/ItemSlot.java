/**
 * ItemSlot - Item slot data.
 */
public final class ItemSlot {
	/** Title text */
	String title;

	/** Description text */
	String description;

	/** State (-1 by default) */
	byte state = -1;

	/** Level (1 by default) */
	byte level = 1;

	/** Lock flag */
	boolean locked = false;

	/** Icon reference */
	public ParticleEmitter icon = null;

	/** Amount */
	public int amount;

	/** Weight */
	public short weight;
}
