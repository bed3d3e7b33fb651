/*
 * A map object fixed to one cell of its owner that draws either a SpriteFrame animation or a fixed
 * palette part at that cell's pixel position. place sets bit 2 of the cell's owner.buffer entry.
 * prepare clears that bit and removes the item once the cell falls outside the owner's bounds.
 */
import javax.microedition.lcdui.Graphics;

public final class MapItem2 extends Node {
  private byte frameIndex;
  private byte variant;
  private SpriteFrame frame;

  private int cellIndex;

  public MapItem2() {
    kind = 0;
    alignment = 1;
    state = 0;
    phase = 0;
  }

  public final void place(int x, int y, int part, int detail, boolean cursor, boolean typePlug, int cellId, int heightOfItem, SpriteFrame source){
  this.posX = (short) x;
    this.posY = (short) y;
    cellIndex = cellId;
    owner.buffer[cellIndex] |= 2;
    marginLeft = (short) (posX * owner.cellWidth);
    marginTop = (short) (posY * owner.cellHeight);
    // width and height hold far-edge coordinates, not sizes: with cellHeight 16 and heightOfItem
    // 3, height is marginTop + halfCellHeight + 24.
    width = (short) (marginLeft + owner.halfCellWidth);
    height = (short) (marginTop + owner.halfCellHeight + heightOfItem * owner.cellHeight
                      / 2);
    frameIndex = (byte) part;
    variant = (byte) detail;
    visible = cursor;
    enabled = false;
    frame = source;
  }

  /**
   * After the base execute the frame is dropped, so later paints fall back to the palette part.
   */
  public final void execute() {
    super.execute();
    frame = null;
  }

  public final byte prepare() {
    // once the cell leaves the loaded range, clear its mark and drop the item
    if ((posX < owner.selectedIndex || posX >= owner.firstRow)
        || (posY < owner.highlightIndex || posY >= owner.firstCol)) {
      owner.buffer[cellIndex] &= 253;
      owner.remove(this);
    }
    return 1;
  }

  public final void paintFrame(Graphics g) {
    if (frame != null) {
      frame.draw(g, marginLeft - owner.scrollX, marginTop - owner.scrollY, visible, enabled);
    } else {
      owner.palette.drawPart(g, frameIndex, variant, marginLeft - owner.scrollX, marginTop - owner.scrollY, visible, enabled);
    }
  }

  public final void paintContent(Graphics g) {

  }

  public final void paintOverlay(Graphics g) {

  }

}
