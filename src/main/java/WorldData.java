/**
 * One entry of the world list the tutorial walks through.
 */
public final class WorldData {
    public String name;
}
