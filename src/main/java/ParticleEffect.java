/*
 * Animates falling sprites from a cached Bitmap in two overlapping waves that repeat for a set
 * number of cycles. start loads the bitmap, and setup sizes the arrays and launches the first
 * wave. Each render call draws every particle, moves it 2 px down and advances that wave's
 * counter. At the halfway count of 125, the other wave starts with fresh random positions. Each
 * such launch and each wave end adds one to times, and the effect stops when times reaches cycle.
 * A nonzero state blocks both loading and drawing.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

public final class ParticleEffect {
  private Random random = new Random();
  /**
   * Raised once per mid-wave launch and once per wave end, then compared against cycle.
   */
  private byte state = 0;
  private byte times = 0;
  /**
   * Limit for times, one unit per 125 of the requested time.
   */
  private byte cycle = 0;
  private Bitmap mp = null;
  private boolean isRun = true;
  private int[] x;
  private int[] y;
  private int[] offset;
  private int number;
  /**
   * Frames left in the first wave; it starts at 250, and the second wave launches when it reaches
   * 125.
   */
  private short count = 250;
  private byte[] lenOfFrame;
  private int[] x2;
  private int[] y2;
  private int[] offset2;
  private byte[] lenOfFrame2;
  private short count2 = 250;
  /**
   * Which of the two waves is currently drawn and moved.
   */
  private boolean[] isPlay = new boolean[2];

  // horizontal sway applied to each particle as it falls
  private byte[] offsets;
  /**
   * Table length used to wrap each particle's sway index.
   */
  private int offsetCount;

  public ParticleEffect() {
    byte[] table = new byte[46];
    table[0] = -21;
    table[1] = -19;
    table[2] = -17;
    table[3] = -15;
    table[4] = -13;
    table[5] = -11;
    table[6] = -9;
    table[7] = -7;
    table[8] = -5;
    table[9] = -3;
    table[10] = -1;
    table[12] = 1;
    table[13] = 3;
    table[14] = 5;
    table[15] = 7;
    table[16] = 9;
    table[17] = 11;
    table[18] = 13;
    table[19] = 15;
    table[20] = 17;
    table[21] = 19;
    table[22] = 21;
    table[23] = 21;
    table[24] = 19;
    table[25] = 17;
    table[26] = 15;
    table[27] = 13;
    table[28] = 11;
    table[29] = 9;
    table[30] = 7;
    table[31] = 5;
    table[32] = 3;
    table[33] = 1;
    table[35] = -1;
    table[36] = -3;
    table[37] = -5;
    table[38] = -7;
    table[39] = -9;
    table[40] = -11;
    table[41] = -13;
    table[42] = -15;
    table[43] = -17;
    table[44] = -19;
    table[45] = -21;
    offsets = table;
    offsetCount = offsets.length;
  }

  public final void start(byte sort, int id) {
    // Loading happens once, so a later call with another id keeps the first bitmap.
    if (state != 0) return;
    if (mp == null) {
      mp = (Bitmap) Cache.load(sort, String.valueOf(id), false);
    }
  }

  public final void setup(int num, int time, boolean revolve) {
    number = num;
    // A time of 1000 gives cycle 8. A time under 125 gives 0, so the first render draws one frame
    // and stops, and the second wave, whose arrays exist only when cycle is positive, never
    // starts.
    cycle = (byte) (time / 125);
    times = 0;
    this.x = new int[number];
    this.y = new int[number];
    offset = new int[number];
    lenOfFrame = new byte[number];
    if (cycle > 0) {
      x2 = new int[number];
      y2 = new int[number];
      offset2 = new int[number];
      lenOfFrame2 = new byte[number];
    }
    initParticles();
    this.isRun = true;
  }

  private void initParticles() {
    isPlay[0] = true;
    count = 250;
    for (int i = 0; i < number; i++) {
      // nextInt can be negative, so x spreads on both sides of 100 by less than screenCenterX, and
      // y lands between -219 and 39, mostly above the top edge.
      x[i] = (random.nextInt() % GameClientConfig.screenCenterX + 100);
      y[i] = (random.nextInt() % 130 - 90);
      // offset starts each particle's sway at a random phase below count.
      offset[i] = (TextUtil.abs(random.nextInt() % count));
      lenOfFrame[i] = (byte) (TextUtil.abs(random.nextInt() % 4));
    }
  }

  public final void render(Graphics graphics) {
    if (state != 0) return;
    if (mp == null) return;
    // Nothing is drawn or advanced until the bitmap reports ready, so wave timing starts with the
    // first drawn frame.
    if (!mp.isReady()) return;
    if (isRun) {
      for (int i = 0; i < number; i++) {
        if (isPlay[0]) {
          // lenOfFrame 0 draws frame 0; other values switch between frames 1 and 2 every two ticks
          // of count.
          if (lenOfFrame[i] == 0) {
            mp.drawFrame(
                    graphics, 0, x[i] + offsets[offset[i] % offsetCount], this.y[i], lenOfFrame[i]);
          } else {
            if ((count % 4) < 2) {
              mp.drawFrame(
                      graphics,
                      1,
                      x[i] + offsets[offset[i] % offsetCount],
                      this.y[i],
                      lenOfFrame[i]);
            } else {
              mp.drawFrame(
                      graphics,
                      2,
                      x[i] + offsets[offset[i] % offsetCount],
                      this.y[i],
                      lenOfFrame[i]);
            }
            lenOfFrame[i] = (byte) (lenOfFrame[i] + 1);
            lenOfFrame[i] = (byte) (lenOfFrame[i] % 4 + 1);
          }
          this.y[i] = this.y[i] + 2;
          // The sway index grows each frame and cycles through offsets via the modulo above.
          offset[i] = (short) TextUtil.abs(offset[i] + 1);
        }
        if (isPlay[1]) {
          if (lenOfFrame2[i] == 0) {
            mp.drawFrame(
                    graphics,
                    0,
                    x2[i] + offsets[offset2[i] % offsetCount],
                    y2[i],
                    lenOfFrame2[i]);
          } else {
            if ((count % 4) < 2) {
              mp.drawFrame(
                      graphics,
                      1,
                      x2[i] + offsets[offset2[i] % offsetCount],
                      y2[i],
                      lenOfFrame2[i]);
            } else {
              mp.drawFrame(
                      graphics,
                      2,
                      x2[i] + offsets[offset2[i] % offsetCount],
                      y2[i],
                      lenOfFrame2[i]);
            }
            lenOfFrame2[i] = (byte) (lenOfFrame2[i] + 1);
            lenOfFrame2[i] = (byte) (lenOfFrame2[i] % 4 + 1);
          }
          y2[i] = y2[i] + 2;
          offset2[i] = (short) TextUtil.abs(offset2[i] + 1);
        }
      }
      if (isPlay[0]) {
        count--;
        if (count <= 0) {
          times++;
          isPlay[0] = false;
        } else {
          // Reaching 125 starts the second wave only while launches remain; otherwise the first
          // wave simply runs out at 0.
          if (count == 125) {
            if (times < cycle) {
              isPlay[1] = true;
              count2 = 250;
              for (int i = 0; i < number; i++) {
                x2[i] = (random.nextInt() % GameClientConfig.screenCenterX + 100);
                y2[i] = (random.nextInt() % 130 - 90);
                offset2[i] = (TextUtil.abs(random.nextInt() % count));
                lenOfFrame2[i] = (byte) (TextUtil.abs(random.nextInt() % 4));
              }
              times++;
            }
          }
        }
      }
      if (isPlay[1]) {
        count2--;
        if (count2 <= 0) {
          times++;
          isPlay[1] = false;
        }
        // The second wave's midpoint restarts the first wave through initParticles, which also
        // resets count to 250.
        if (count2 == 125) {
          if (times < cycle) {
            initParticles();
            times++;
          }
        }
      }
    }
    // Once times reaches cycle, both waves stop, even one still on screen.
    if (times >= cycle) {
      isRun = false;
      isPlay[1] = isPlay[0] = false;
    }
  }

  public final void setState(byte state) {
    this.state = state;
  }
}
