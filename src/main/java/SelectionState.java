/**
 * Mutable selection fields with public defaults: indexes start at -1 and page size at 6.
 */
public class SelectionState {
    public int selected = -1;
    public int previous = -1;
    public short pageSize = 6;
    public byte mode = 0;
    public short anchor = -1;
}
