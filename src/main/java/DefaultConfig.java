/**
 * Item info whose constructor sets its type field to 2.
 */
public final class DefaultConfig extends ItemInfo
{
  public DefaultConfig()
  {
    this.type = 2;
  }
}
