/**
 * Background loop started by the constructor: each pass flushes the owning MessageSender, stamps
 * its elapsed time with TextUtil.now() and waits 100 ms; an exception marks the owner as errored
 * and closes it.
 */
final class RefreshThread
  implements Runnable
{
  private Thread thread;
  private MessageSender owner;

  public RefreshThread(MessageSender sender)
  {
    this.owner = sender;

    this.thread = new Thread(this);
    this.thread.start();
  }

  public final void run() {
    Thread current = Thread.currentThread();
    // Nulling thread in the catch ends this loop.
    while (current == this.thread)
      try
      {
        TextUtil.now();
        MessageSender.flush(this.owner);

        MessageSender.getData(this.owner).elapsed = TextUtil.now();

        synchronized (this) {
          wait(100L);
        }
        Thread.yield();
      } catch (Exception e) {
        this.owner.status = MessageSender.errorState;
        this.thread = null;
        this.owner.close();
      }
  }
}
