/*
 * Draws one animation from per-frame tile parts of a Screen2 sheet. The frame shown follows the
 * sheet's shared frameTick, so every SpriteFrame on a sheet advances in step.
 */
import javax.microedition.lcdui.Graphics;

public final class SpriteFrame {
  public Screen2 sheet;
  public byte[] frameData;
  public byte shiftX = 0;
  public byte shiftY = 0;
  public byte frameCount;

  public final void draw(Graphics graphics, int drawX, int drawY, boolean y, boolean flipX) {
    // three bytes per frame: part, variant, flags (0x80 skips, 2 and 1 toggle the flips)
    int frameIndex = sheet.frameTick % frameCount;
    int step = frameIndex * 3;
    byte flip = frameData[step + 2];
    if ((flip & 0x80) != 0) return;
    // A set flag bit inverts the caller's flip instead of forcing it: flag 2 with y true gives
    // swapX false.
    boolean swapX = (flip & 2) > 0
        ? !y : y;
    boolean swapY =
        (flip & 1) > 0
        ? !flipX : flipX;
    sheet.tiles.drawPart(graphics,
        frameData[step], frameData[step + 1], drawX, drawY, swapX,
        swapY);
  }
}
