import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * Keeps the single running MIDlet in a static field, so getInstance can reach it from anywhere.
 */
public class GameMIDlet extends MIDlet {

   private Display2 engine;
   private SplashCanvas canvas;
   private static GameMIDlet instance;

   public GameMIDlet() {
      // getInstance returns null until this constructor has run.
      instance = this;
   }

   public final void initEngine() {
      engine = new Display2();
   }

   public static GameMIDlet getInstance() {
      return instance;
   }

   public void startApp() {
      // The splash starts here, not in the constructor: its thread starts the engine, whose
      // resources the host finds only once startApp has been called.
      if (canvas == null) {
         canvas = new SplashCanvas(this);
         Display.getDisplay(this).setCurrent(canvas);
      }
   }

   protected void pauseApp() {
   }

   protected void destroyApp(final boolean unconditional) {
   }

   protected final void shutdown() {
      try {
         // The cache is released before the MIDlet reports itself destroyed.
         Cache.release();
         this.destroyApp(true);
         this.notifyDestroyed();
      } catch (Exception e) {
      }
   }

}
