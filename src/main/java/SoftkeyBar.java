/*
 * Draws an on-screen touch control, a four-key cross pad plus two separate keys, and turns pointer
 * events into key codes for an IndexListener. initLayout must run before drawing or hit tests,
 * since it derives the hit boxes and loads the images. A press or a move onto a key calls
 * onSelect, and releasing it, or pressing off every key, calls onChange. tick repeats onSelect
 * while a pad key stays held.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SoftkeyBar
{
  private static SoftkeyBar instance;
  private IndexListener listener;
  private Image[] keyImages;
  private boolean enabled = true;
  private byte mode = 0;
  private int selected = -1;
  private int cooldown;
  /**
   * Six rectangles {x, y, width, height}: 0 top, 1 bottom, 2 left and 3 right arm of the pad,
   * whose 126 px bounding square ends 18 px above the screen bottom; 4 and 5 are separate keys at
   * the right edge.
   */
  public static int[][] layout = { { 38, GameClientConfig.screenHeight - 18 - 126, 56, 35 }, { 38, GameClientConfig.screenHeight - 18 - 35, 56, 35 }, { 3, GameClientConfig.screenHeight - 18 - 126 + 35, 35, 56 }, { 94, GameClientConfig.screenHeight - 18 - 126 + 35, 35, 56 }, { GameClientConfig.screenWidth - 6 - 61, GameClientConfig.screenHeight - 6 - 61, 61, 61 }, { GameClientConfig.screenWidth - 6 - 47, 119, 47, 47 } };

  /**
   * Row chosen by mode, column by key index; the two rows differ only for key 5.
   */
  private static int[][] keyCodes = { { -1, -2, -3, -4, -5, -7 }, { -1, -2, -3, -4, -5, 48 } };
  private int pressCount = 0;

  private int originX;
  private int originY;
  private int areaWidth;
  private int areaHeight;
  private int altX;
  private int altY;
  private int altWidth;
  private int altHeight;
  private Image[] softkeys;
  /**
   * Transform codes for Image.createImage, applied alternately to the normal and pressed base
   * images to build keyImages 0 to 7.
   */
  private int[] transforms = { 0, 0, 1, 1, 4, 4, 7, 7 };

  private SoftkeyBar()
  {
  }

  /**
   * With the defaults the pad box starts at (3, screenHeight-144) and is 126 by 126, since the
   * right arm ends at 94+35 = 129 and 129-3 = 126; the side box runs from key 5's top to key 4's
   * right and bottom edges.
   */
  public final void initLayout()
  {
    this.originX = layout[2][0];
    this.originY = layout[0][1];
    this.areaWidth = (short)(layout[3][0] + layout[3][2] - this.originX);
    this.areaHeight = (short)(layout[1][1] + layout[1][3] - this.originY);
    this.altX = layout[4][0];
    this.altY = layout[5][1];
    this.altWidth = (short)(layout[4][0] + layout[4][2] - this.altX);
    this.altHeight = (short)(layout[4][1] + layout[4][3] - this.altY);
    this.softkeys = new Image[2];
    this.softkeys[0] = TextUtil.loadImage("/softkey/key_n.png");
    this.softkeys[1] = TextUtil.loadImage("/softkey/key_s.png");
    // Entries are normal/pressed pairs at 2*key and 2*key+1; 0 to 7 are transformed base images, 8
    // to 13 load from numbered files, and 12 and 13 serve key 5 in mode 1.
    this.keyImages = new Image[14];
    for (int i = 0; i < this.keyImages.length; i++) {
      if (i < this.transforms.length)
        this.keyImages[i] = Image.createImage(this.softkeys[(i % 2)], 0, 0, this.softkeys[(i % 2)].getWidth(), this.softkeys[(i % 2)].getHeight(), this.transforms[i]);
      else
        this.keyImages[i] = TextUtil.loadImage(new StringBuffer("/softkey/").append(i).append(".png").toString());
    }
  }

  public static SoftkeyBar getInstance()
  {
    if (instance == null)
      instance = new SoftkeyBar();
    return instance;
  }

  public final void setMode(byte mode)
  {
    this.mode = mode;
  }

  public final void setListener(IndexListener listener)
  {
    this.listener = listener;
  }

  public final void setEnabled(boolean enabled)
  {
    this.enabled = enabled;
    if (!this.enabled)
      this.pressCount = 0;
  }

  public final boolean isEnabled()
  {
    return this.enabled;
  }

  public final void drawSoftkeys(Graphics g) {
    if ((g == null) || (!this.enabled)) {
      return;
    }
    g.setClip(0, 0, GameClientConfig.screenWidth, GameClientConfig.screenHeight);
    int i = 0;
    int j = 0;
    int k = 0;
    int l = layout.length;
    for (int i1 = 0; i1 < l; i1++) {
      // Pad keys are anchored on the edges of the 126 px square around its centre (origin+63) with
      // Graphics anchor flags, e.g. 17 is TOP|HCENTER; keys 4 and 5 use TOP|LEFT and shift up-left
      // by 3 or 2 px when pressed.
      switch (i1) {
      case 0:
        i = this.originX + 63;
        j = this.originY;
        k = 17;
        break;
      case 1:
        i = this.originX + 63;
        j = this.originY + 126;
        k = 33;
        break;
      case 2:
        i = this.originX;
        j = this.originY + 63;
        k = 6;
        break;
      case 3:
        i = this.originX + 126;
        j = this.originY + 63;
        k = 10;
        break;
      case 4:
        i = layout[i1][0];
        j = layout[i1][1];
        k = 20;
        if (this.selected == i1) {
          i -= 3;
          j -= 3;
        }
        break;
      case 5:
        i = layout[i1][0];
        j = layout[i1][1];
        k = 20;
        if (this.selected == i1) {
          i -= 2;
          j -= 2;
        }
      }

      int i2 = this.selected == i1 ? 1 : 0;
      if ((i1 == 5) && (this.mode == 1))
        g.drawImage(i2 != 0 ? this.keyImages[13] : this.keyImages[12], i, j, k);
      else
        g.drawImage(i2 != 0 ? this.keyImages[((i1 << 1) + 1)] : this.keyImages[(i1 << 1)], i, j, k);
    }
    g.setClip(0, 0, GameClientConfig.screenWidth, GameClientConfig.screenHeight);
  }

  /**
   * While a pad key (0 to 3) stays selected, cooldown counts down from 30 and on reaching zero
   * fires onSelect again and restarts, so a held key repeats every 30 ticks; keys 4 and 5 do not
   * repeat.
   */
  public final void tick() {
    if ((!this.enabled) || (this.cooldown <= 0)) {
      return;
    }
    this.cooldown -= 1;
    if ((this.cooldown == 0) && (this.selected >= 0) && (this.selected <= 3)) {
      this.cooldown = 30;
      this.listener.onSelect(getKeyCode(this.selected));
    }
  }

  protected final boolean onPointerPressed(int x, int y)
  {
    if (!this.enabled) {
      return false;
    }
    boolean bool = false;
    int i;
    if ((i = findKeyAt(x, y)) != -1) {
      select(i);
      bool = true;
    }
    else {
      release();
    }
    return bool;
  }

  /**
   * Returns whether a key was held, then releases it. While disabled only the first call after
   * setEnabled(false) gets through, since that reset pressCount to 0 and this call raises it to 1.
   */
  protected final boolean onKeyPressed()
  {
    if ((!this.enabled) && (this.pressCount != 0)) {
      return false;
    }
    if (!this.enabled) {
      this.pressCount += 1;
    }
    boolean bool = this.selected != -1;
    release();
    return bool;
  }

  protected final boolean onPointerMoved(int x, int y)
  {
    if (!this.enabled) {
      return false;
    }
    boolean bool = false;
    int i;
    // Only a move onto a different key reselects; moving off all keys keeps the current selection.
    if (((i = findKeyAt(x, y)) != -1) && (i != this.selected)) {
      select(i);
      bool = true;
    }
    return bool;
  }

  private void select(int key) {
    if ((key >= 0) && (key <= 3)) {
      this.cooldown = 30;
    }
    this.selected = key;
    this.listener.onSelect(getKeyCode(this.selected));
  }

  private void release() {
    if (this.selected != -1) {
      this.listener.onChange(getKeyCode(this.selected));
    }
    this.selected = -1;
    this.cooldown = 0;
  }

  private int getKeyCode(int key) {
    return keyCodes[this.mode][key];
  }

  private int findKeyAt(int x, int y) {
    byte b = -1;
    if (contains(x, y, this.originX, this.originY, this.areaWidth, this.areaHeight))
    {
      for (byte i = 0; i <= 3; i = (byte)(i + 1)) {
        if (contains(x, y, layout[i][0], layout[i][1], layout[i][2], layout[i][3])) {
          b = i;
          break;
        }
      }
      if (b == -1)
      {
        // Not on a key rectangle: split the square below-right of the pad origin along its diagonals
        int i = x - (this.originX + 35);
        int j = y - (this.originY + 35);
        int k = 56;
        if ((i > 0) && (j > 0) && (i <= k) && (j <= k))
        {
          int m;
          // The diagonals split the square into four triangles: near the top gives 0, left 2,
          // right 3, bottom 1. For i=40, j=10 the sum 50 is below 56 and i>j, so key 0.
          if (i + j < k)
            m = i > j ? 0 : 2;
          else
            m = i > j ? 3 : 1;
          b = (byte)m;
        } else {
          b = -1;
        }
      }
    }
    else if (contains(x, y, this.altX, this.altY, this.altWidth, this.altHeight))
    {
      for (byte i = 4; i <= 5; i = (byte)(i + 1)) {
        if (contains(x, y, layout[i][0], layout[i][1], layout[i][2], layout[i][3])) {
          b = i;
          break;
        }
      }
    }
    return b;
  }

  private static boolean contains(int x, int y, int left, int top, int width, int height) {
    // Edges are excluded, so a point exactly on a border misses.
    return (x > left) && (x < left + width) && (y > top) && (y < top + height);
  }
}
