/*
 * A layout node of kind 11 drawn as a boxed label, an outlined label or an image overlay, chosen
 * by bytes read from the layout stream. Its owning GameScene supplies selection and vertical
 * scroll: paint takes the scroll as an argument, hitTest shifts by owner.pivotX, and hits and keys
 * go back to the owner under this item's align id.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class MapItem extends LayoutNode {
   byte displayMode = 0;
   private GameScene owner;
   public String label;
   private byte imageIndex = -1;
   private byte overlayIndex;
   private boolean labelCentered = false;
   byte variant = 0;

   public MapItem(GameScene owner) {
      super(owner);
      this.owner = owner;
      this.kind = 11;
   }

   /**
    * The four bytes follow the base fields in this fixed order; a read error is printed and leaves
    * the fields not yet read as they were.
    */
   public final void read(DataInputStream stream) {
      try {
         super.read(stream);
         this.variant = stream.readByte();
         this.displayMode = stream.readByte();
         this.imageIndex = stream.readByte();
         this.overlayIndex = stream.readByte();
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   public final void paint(Graphics graphics, short scroll) {
      // Mode 0 prefers the palette label over label; mode 1 indexes Palette.labels directly, so it
      // needs imageIndex set.
      if (this.displayMode == 0) {
         if (this.imageIndex != -1) {
            UiRenderer.drawBoxedText(Palette.labels[this.imageIndex], this.layoutX, this.layoutY - scroll, this.width, this.height, graphics, false);
         } else if (this.label != null) {
            UiRenderer.drawBoxedText(this.label, this.layoutX, this.layoutY - scroll, this.width, this.height, graphics, this.labelCentered);
         }
      } else if (this.displayMode == 1) {
         UiRenderer.drawOutlinedText(Palette.labels[this.imageIndex], this.layoutX, this.layoutY - scroll, GameClientConfig.listRowCount, 3147014, 16765184, graphics);
      }

      if (this.overlayIndex != -1) {
         graphics.drawImage(Palette.images[this.overlayIndex], this.layoutX, this.layoutY - scroll, GameClientConfig.listRowCount);
      }

   }

   public final void measure() {
   }

   /**
    * Returns align on a hit and -1 otherwise; a hit also selects this item and clears the pointer.
    */
   public final byte hitTest(int x, int y) {
      byte hit = -1;
      if (TouchInput.isInRect(x, y, new int[]{this.layoutX, this.layoutY - this.owner.pivotX, this.layoutX + this.width, this.layoutY + this.height - this.owner.pivotX})) {
         this.owner.select(this.align);
         hit = this.align;
         TouchInput.clearPointer();
      }

      return hit;
   }

   public final void handleKey(int key) {
      this.owner.selectWithKey(this.align, key);
   }

   public final void setVisible(boolean centered) {
      this.labelCentered = centered;
   }
}
