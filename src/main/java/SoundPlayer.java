/*
 * Plays MIDI resources from the class path through an MMAPI Player, only while the static
 * soundEnabled flag is set. Each play releases the previous player and stream before opening the
 * new one, so one SoundPlayer sounds one track at a time; stop releases them as well.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class SoundPlayer
{
  static boolean soundEnabled = false;

  private String resourceName = null;

  private int loopCount;
  private Player player = null;
  private InputStream stream = null;
  public static int playCount = 0;

  public SoundPlayer(int loops) {
    // loopCount is -1, which setLoopCount treats as looping without end.
    this.loopCount = -1;
  }

  public final void play(String resource)
  {
    if (soundEnabled)
      startPlayback(resource);
  }

  private synchronized void startPlayback(String resource) {
    releaseResources();
    this.resourceName = resource;
    this.player = null;

    if (this.resourceName != null)
      try {
        this.stream = getClass().getResourceAsStream(this.resourceName);
        this.player = Manager.createPlayer(this.stream, "audio/midi");
        this.player.realize();
        this.player.setLoopCount(this.loopCount);
        this.player.start();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
      catch (MediaException e) {
        e.printStackTrace();
      }
  }

  private void releaseResources()
  {
    if (this.player != null) {
      this.player.close();
      this.player = null;
    }
    if (this.stream != null) {
      try {
        this.stream.close();
      }
      catch (Exception e) {
      }
      this.stream = null;
    }
    this.resourceName = null;
  }

  public final void stop() {
    releaseResources();
  }
}
