/*
 * Declares a listener that consumes response bytes and supplies the next request bytes.
 */
import javax.microedition.lcdui.Graphics;

public interface ResponseListener {

   public static final DataReader reader = new DataReader();
   public static final DataReader writer = new DataReader();

   void onResponse(byte[] data);

   byte[] nextRequest();
}
