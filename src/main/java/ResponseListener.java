import javax.microedition.lcdui.Graphics;

public interface ResponseListener {

   /**
    * Shared constants, so every implementer sees the same two DataReader instances.
    */
   public static final DataReader emptyData = new DataReader();
   public static final DataReader defaultData = new DataReader();

   public abstract void paint(Graphics g);

   public abstract void setState(int state);

   public abstract void setPosition(int x, int y);

   public abstract void update();

   void loadData(byte[] data);

   byte[] saveData();

   public abstract void reset();

   public abstract void hide();

   public abstract boolean isActive();
}
