import javax.microedition.lcdui.Graphics;

/**
 * Card for one unit, showing two current/maximum bars, job icon, number, name and badge.
 */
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

  /**
   * -1, or a template missing from Cache, leaves slots null, and setSlotItem then does nothing.
   */
  public UnitCard(short paramShort)
  {
    if (paramShort != -1) {
      this.template = ((ParticleTarget)Cache.get(Cache.templates, String.valueOf(paramShort), false));
      if (this.template != null)
        this.slots = new Bitmap[this.template.frames.length];
    }
  }

  public final void setSlotItem(short paramShort, int paramInt)
  {
    // Only slot 0 is ever filled. The previous bitmap's handle is released before it is replaced,
    // and -1 leaves the slot empty.
    if ((this.slots == null) || (0 >= this.slots.length))
      return;
    Component localComponent;
    if ((localComponent = this.slots[0]) != null)
      Cache.release((byte)0, localComponent.handle);
    this.slots[0] = null;
    if (paramShort != -1)
      this.slots[0] = ((Bitmap)Cache.get((byte)0, String.valueOf(paramShort), false));
  }

  public final void drawStatusBars(int paramInt1, int paramInt2, Graphics paramGraphics) {
    paramGraphics.setColor(97, 55, 41);
    paramGraphics.fillRect(11, paramInt2, 32, 11);

    paramGraphics.setColor(230, 0, 17);
    // Fill width is scaled to 30 px. For example, 50/200 gives 7 px with integer division. maximum
    // and secondMaximum must be non-zero or the division throws.
    paramGraphics.fillRect(12, paramInt2 + 2, this.current * 30 / this.maximum, 3);

    paramGraphics.setColor(0, 104, 183);
    paramGraphics.fillRect(12, paramInt2 + 7, this.secondCurrent * 30 / this.secondMaximum, 3);

    UiRenderer.drawImageClipped(GameClientConfig.imgJobSmall, 0, paramInt2, this.iconIndex * 11, 0, 11, 11, paramGraphics);
    UiRenderer.drawNumber(42, paramInt2 + 2, this.iconId, paramGraphics);

    if (this.badge == 1)
      UiRenderer.drawImageClipped(GameClientConfig.imgJobSmall, 52, paramInt2 + 2, 44, 0, 9, 7, paramGraphics);
  }

  public final void drawCard(int paramInt1, int paramInt2, Graphics paramGraphics)
  {
    int i = paramInt2 + 16;
    // Scaled to 70 px the same way: 50/200 gives 17 px.
    UiPainter.getInstance().drawTiled(GameClientConfig.imgHp, 0, 0, 19, 4, 0, 27, i, this.current * 70 / this.maximum, 6);
    UiPainter.getInstance().drawTiled(GameClientConfig.imgMp, 0, 0, 19, 4, 0, 27, i + 9, this.secondCurrent * 70 / this.secondMaximum, 4);

    paramGraphics.drawImage(GameClientConfig.imgHeadSmall, 0, paramInt2, 0);
    paramGraphics.setClip(8, paramInt2 + 10, 16, 16);

    if (this.template != null)
      this.template.render(paramGraphics, 0, 16, paramInt2 + 18, false, false, this, (byte)0);
    paramGraphics.setClip(0, 0, GameClientConfig.screenWidth, GameClientConfig.screenHeight);

    UiRenderer.drawNumber(42, paramInt2 + 6, this.iconId, paramGraphics);
    UiRenderer.drawImageClipped(GameClientConfig.imgJobSmall, 28, paramInt2 + 3, this.iconIndex * 11, 0, 11, 11, paramGraphics);
    // The name is drawn only when slot (2, 0) is enabled.
    if (GameClientConfig.isSlotEnabled((byte)2, (byte)0))
      UiRenderer.drawOutlinedText(this.name, 102, paramInt2 + 8, GameClientConfig.listRowCount, 0, 16762624, paramGraphics);
    if (this.badge == 1)
      UiRenderer.drawImageClipped(GameClientConfig.imgJobSmall, 1, paramInt2 + 2, 44, 0, 9, 7, paramGraphics);
  }

  public final Bitmap[] getSlots()
  {
    return this.slots;
  }

  public final void drawSlot(Graphics paramGraphics, Bitmap paramBitmap, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6, byte paramByte)
  {
    // Bit 0x2 of the flags is passed as the first boolean and bit 0x1 as the second. The other int
    // arguments are unused.
    paramBitmap.draw(paramGraphics, paramInt2, paramInt3, paramInt4, (paramByte & 0x2) != 0, (paramByte & 0x1) != 0, (byte)0);
  }
}
