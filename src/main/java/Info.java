/**
 * Plain data record; priority starts at -1 and selected at false, the rest at Java defaults.
 */
public final class Info
{
    public byte kind;
    public byte level;
    public byte priority;
    public byte status;
    public int count;
    public int index;
    public boolean selected;
    public String title;
    public String summary;

    public Info() {
        this.priority = -1;
        this.selected = false;
    }
}
