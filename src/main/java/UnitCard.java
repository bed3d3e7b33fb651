/*
 * Holds one unit's display values and draws them either as a compact status row or as a full card,
 * at fixed x positions so only y moves the drawing. The card also renders an animation template
 * from Cache, passing this object as its SlotRenderer so the template draws slot bitmaps through
 * drawSlot.
 */
import javax.microedition.lcdui.Graphics;

public final class UnitCard
  implements SlotRenderer
{
  public int itemId;
  public String name;
  public int current;
  public int maximum;
  public int secondCurrent;
  public int secondMaximum;
  public short iconId;
  public byte badge = 0;
  public byte iconIndex;
  public byte kind;
  private byte state = 0;
  private ParticleTarget template;
  private Bitmap[] slots = null;

  public UnitCard(short templateId)
  {
    // Slots get one entry per template frame; with id -1 or no cached template, slots stay null
    // and setSlotItem does nothing.
    if (templateId != -1) {
      this.template = ((ParticleTarget)Cache.get(Cache.templates, String.valueOf(templateId), false));
      if (this.template != null)
        this.slots = new Bitmap[this.template.frames.length];
    }
  }

  public final void setSlotItem(short bitmapId, int slot)
  {
    // Works on entry 0 only: the previous bitmap's cache handle is released before the new one is
    // fetched, and id -1 leaves the entry empty.
    if ((this.slots == null) || (0 >= this.slots.length))
      return;
    Component previous;
    if ((previous = this.slots[0]) != null)
      Cache.release((byte)0, previous.handle);
    this.slots[0] = null;
    if (bitmapId != -1)
      this.slots[0] = ((Bitmap)Cache.get((byte)0, String.valueOf(bitmapId), false));
  }

  public final void drawStatusBars(int x, int y, Graphics g) {
    g.setColor(97, 55, 41);
    g.fillRect(11, y, 32, 11);

    g.setColor(230, 0, 17);
    // maximum and secondMaximum must be nonzero; e.g. current 45 of 90 fills 45*30/90 = 15 of the
    // 30 px bar.
    g.fillRect(12, y + 2, this.current * 30 / this.maximum, 3);

    g.setColor(0, 104, 183);
    g.fillRect(12, y + 7, this.secondCurrent * 30 / this.secondMaximum, 3);

    UiRenderer.drawImageClipped(GameClientConfig.imgJobSmall, 0, y, this.iconIndex * 11, 0, 11, 11, g);
    UiRenderer.drawNumber(42, y + 2, this.iconId, g);

    if (this.badge == 1)
      UiRenderer.drawImageClipped(GameClientConfig.imgJobSmall, 52, y + 2, 44, 0, 9, 7, g);
  }

  public final void drawCard(int x, int y, Graphics g)
  {
    int barY = y + 16;
    UiPainter.getInstance().drawTiled(GameClientConfig.imgHp, 0, 0, 19, 4, 0, 27, barY, this.current * 70 / this.maximum, 6);
    UiPainter.getInstance().drawTiled(GameClientConfig.imgMp, 0, 0, 19, 4, 0, 27, barY + 9, this.secondCurrent * 70 / this.secondMaximum, 4);

    g.drawImage(GameClientConfig.imgHeadSmall, 0, y, 0);
    // The clip limits the template to a 16 px square head area and is reset to the full screen
    // afterwards.
    g.setClip(8, y + 10, 16, 16);

    if (this.template != null)
      this.template.render(g, 0, 16, y + 18, false, false, this, (byte)0);
    g.setClip(0, 0, GameClientConfig.screenWidth, GameClientConfig.screenHeight);

    UiRenderer.drawNumber(42, y + 6, this.iconId, g);
    UiRenderer.drawImageClipped(GameClientConfig.imgJobSmall, 28, y + 3, this.iconIndex * 11, 0, 11, 11, g);
    if (GameClientConfig.isSlotEnabled((byte)2, (byte)0))
      UiRenderer.drawOutlinedText(this.name, 102, y + 8, GameClientConfig.listRowCount, 0, 16762624, g);
    if (this.badge == 1)
      UiRenderer.drawImageClipped(GameClientConfig.imgJobSmall, 1, y + 2, 44, 0, 9, 7, g);
  }

  public final Bitmap[] getSlots()
  {
    return this.slots;
  }

  public final void drawSlot(Graphics paramGraphics, Bitmap paramBitmap, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6, byte paramByte)
  {
    // Bits 0x2 and 0x1 of the flag byte become Bitmap.draw's two boolean arguments, in that order.
    paramBitmap.draw(paramGraphics, paramInt2, paramInt3, paramInt4, (paramByte & 0x2) != 0, (paramByte & 0x1) != 0, (byte)0);
  }
}
