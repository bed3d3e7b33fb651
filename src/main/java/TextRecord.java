/**
 * Plain mutable holder for a string with offset, length, index and two byte tags.
 */
public final class TextRecord {
  public String text;
  public int offset, length;
  public int index;
  public byte flag;
  public byte kind;
}
