/**
 * Receives index events.
 */
public interface IndexListener {
    /**
     * Implementations must supply both callbacks, since neither has a default body.
     */
    public abstract void onSelect(int index);

    public abstract void onChange(int index);
}
