/**
 * Abstract work unit with a status byte and next link; subclasses implement execute.
 */
public abstract class Task
{
  public byte status = 0;
  public Task next = null;

  public abstract void execute();
}
