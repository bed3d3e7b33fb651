/**
 * Static store of touch points and on-screen hit areas that screen code reads to decide what was
 * tapped. Each point pair holds -1 when empty; consume and check methods test a point against a
 * rectangle and clear it on a hit, so one tap is acted on once. Lists use two taps: pickIndex
 * records the tapped row in selectedIndex, a second tap on the same row sets selectPending, and
 * consumeSelect reads and clears it.
 */
public final class TouchInput
{
  public static int cellWidth = 180;

  public static int cellHeight = 80;

  public static int marginX = 10;

  public static int marginY = 10;

  /**
   * 67 with the default margin: 47 + 2*10.
   */
  public static int trackWidth = 47 + (marginX << 1);

  public static int trackHeight = 190;

  /**
   * Four track widths, 268 with the defaults.
   */
  public static int barHeight = trackWidth << 2;

  public static int touchWidth;

  public static int touchHeight;

  public static int touchStartX;

  public static int touchEndX;

  public static int touchY;

  public static int rowIndex;

  public static int columnIndex;

  public static int pageIndex;

  public static int[][] slotRects;

  public static int[][] pageRects;

  private static int listY = GameClientConfig.screenCenterX - 50;
  public static final int centerX = (GameClientConfig.screenWidth - 460) / 2 + 30;

  static int pointerX = -1;
  static int pointerY = -1;
  static int gridX = -1;
  static int gridY = -1;
  static int swipeX = -1;
  static int swipeY = -1;
  static int eventX = -1;
  static int eventY = -1;
  static int anchorX = -1;
  static int anchorY = -1;

  private static int buttonX = GameClientConfig.screenWidth - 120;

  private static int buttonY = GameClientConfig.screenHeight - 50;
  static int scrollOffset;
  static int pageOffset;
  static int itemSpan;
  static int lineOffset;
  static int lineSpan;
  static int pendingIndex;
  public static int selectedIndex;
  static boolean selectPending;
  static boolean cancelPending;
  public static int lastPage;
  public static final int bottomY = GameClientConfig.screenHeight - 18 + 2;
  public static final int leftPanelX = GameClientConfig.screenCenterX - 100;

  public static final int rightPanelX = GameClientConfig.screenCenterX + 100;
  private static int zone1X;
  private static int zone1Y;
  private static int zone1W;
  private static int zone1H;
  private static int zone2X;
  private static int zone2Y;
  private static int zone2W;
  private static int zone2H;
  private static int zone3X;
  private static int zone3Y;
  private static int zone3W;
  private static int zone3H;

  public static boolean consumeSelect()
  {
    boolean res = false;
    if (selectPending) {
      res = true;
      selectPending = false;
      selectedIndex = -1;
    }
    return res;
  }

  public static void clearSelection() {
    selectPending = false;
    selectedIndex = -1;
  }

  static boolean consumeCancel() {
    boolean res = false;
    if (cancelPending) {
      res = true;
      cancelPending = false;
    }
    return res;
  }

  /**
   * Inclusive test of point (x, y) against the box at (rx, ry) of size w by h, with x and y
   * interleaved among the box arguments. A negative width or height makes it false for every
   * point.
   */
  public static boolean isInside(int rx, int x, int ry, int y, int w, int h) {
    boolean res = false;
    if ((x <= rx + w) && (x >= rx) && (y <= ry + h) && (y >= ry)) res = true;
    return res;
  }

  /**
   * rect holds corners {left, top, right, bottom}, not a size, and its edges count as inside.
   */
  public static boolean isInRect(int x, int y, int[] rect)
  {
    boolean res = false;
    if ((x >= rect[0]) && (x <= rect[2]) && (y >= rect[1]) && (y <= rect[3])) res = true;
    return res;
  }

  /**
   * Defines two hit regions sharing y, width and height that differ only in x; checkRegionA and
   * checkRegionB test them.
   */
  public static void setTouch(int startX, int endX, int y, int w, int h)
  {
    touchStartX = startX;
    touchY = y;
    touchWidth = w;
    touchHeight = h;
    touchEndX = endX;
  }

  public static boolean consumeSwipe() {
    boolean res = false;
    if ((swipeX != -1) && (swipeY != -1)) {
      res = true;
      swipeX = (swipeY = -1);
    }
    return res;
  }

  public static boolean consumeLeftButton()
  {
    boolean hit;
    // A 120 by 50 box in the bottom-left corner; a hit also drops any list selection.
    if (hit = isInside(0, eventX, buttonY, eventY, 120, 50)) {
      eventX = (eventY = -1);
      selectedIndex = -1;
      selectPending = false;
    }
    return hit;
  }

  public static boolean consumeTopButton() {
    boolean hit;
    // A 100 by 22 box at y 285 whose left edge is 50 px left of the screen centre, tested against
    // the pointer point.
    if (hit = isInside(listY, pointerX, 285, pointerY, 100, 22)) {
      pointerX = (pointerY = -1);
    }
    return hit;
  }

  public static boolean consumeRightButton() {
    boolean hit;
    if (hit = isInside(buttonX, eventX, buttonY, eventY, 120, 50)) {
      eventX = (eventY = -1);
      selectedIndex = -1;
      selectPending = false;
    }
    return hit;
  }

  public static void clearPointer()
  {
    pointerY = -1;
    pointerX = -1;
  }

  public static void clearGrid() {
    gridX = (gridY = -1);
  }

  /**
   * Clears the anchor and pointer points, selectedIndex and the list geometry used by
   * getSelectedSlot; selectPending is left as it is.
   */
  public static void resetAll()
  {
    anchorY = (anchorX = -1);
    clearPointer();
    selectedIndex = -1;
    scrollOffset = 0;
    pageOffset = 0;
    itemSpan = 0;
    lineOffset = 0;
    lineSpan = 0;
  }

  /**
   * Divides the point's offset inside the box by step, so step must be nonzero for a hit; e.g. ry
   * 100, step 20, py 145 gives (145-100)/20 = 2. Returns whether the point was inside.
   */
  public static boolean pickIndex(int px, int py, int rx, int ry, int rw, int rh, int step, boolean isHorizontal)
  {
    boolean hovered = false;
    int index;
    if ((px != -1) && (px >= rx) && (px <= rx + rw) && (py != -1) && (py >= ry) && (py <= ry + rh))
    {
      index = isHorizontal ? px - rx : py - ry;
      index /= step;
      hovered = true;
    } else {
      index = -1;
    }
    if ((index != -1) && (selectedIndex == index)) {
      selectPending = true;
    } else if (index != -1) {
      selectedIndex = index;
      selectPending = false;
    }
    return hovered;
  }

  public static boolean checkRegionA()
  {
    boolean hit;
    if (hit = isInside(touchStartX, pointerX, touchY, pointerY, touchWidth, touchHeight)) {
      // Setting the shared width and height to -1 makes both regions unhittable until setTouch
      // runs again, so only one of the pair can fire.
      touchWidth = (touchY = touchStartX = touchHeight = -1);
    }
    return hit;
  }

  public static boolean checkRegionB() {
    boolean hit;
    if (hit = isInside(touchEndX, pointerX, touchY, pointerY, touchWidth, touchHeight)) {
      touchWidth = (touchY = touchEndX = touchHeight = -1);
    }
    return hit;
  }

  public static boolean isLeftPanelHit() {
    // A 100 by 36 box centred on leftPanelX and bottomY; it leaves the pointer set.
    return isInside(leftPanelX - 50, pointerX, bottomY - 18, pointerY, 100, 36);
  }

  public static boolean isRightPanelHit() {
    return isInside(rightPanelX - 50, pointerX, bottomY - 18, pointerY, 100, 36);
  }

  /**
   * scrollOffset and pageOffset give the list box corner, itemSpan and lineOffset its size,
   * lineSpan the step; the index comes from x unless useLegacy, then from y.
   */
  public static byte getSelectedSlot(boolean useLegacy)
  {
    return pickIndex(pointerX, pointerY, scrollOffset, pageOffset, itemSpan, lineOffset, lineSpan, !useLegacy) ? (byte)selectedIndex : -1;
  }

  /**
   * With prev 5, minRow 3, maxRow 10 and cur 3, delta is 2 = minRow-1 and 3 < 7, so 4 is returned;
   * with prev equal to a positive cur it returns cur-1.
   */
  public static byte stepIndex(int prev, int minRow, int maxRow, int cur)
  {
    int delta = prev - cur;
    if (delta == minRow - 1)
    {
      if (delta + 1 < maxRow - cur) cur++; 
    }
    else if ((delta == 0) && (cur > 0)) cur--;

    return (byte)cur;
  }

  public static void resetInput() {
    clearGrid();
    clearPointer();
  }

  /**
   * Tests the grid point against zones stored by setZone, where isZonePressed tests the pointer
   * point; ids other than 1 to 3 give false.
   */
  public static boolean isZoneHovered(int idx) {
	  boolean res = false;
    switch (idx)
    {
    case 1:
      res = isInside(zone1X, gridX, zone1Y, gridY, zone1W, zone1H);
      break;
    case 2:
      res = isInside(zone2X, gridX, zone2Y, gridY, zone2W, zone2H);
      break;
    case 3:
      res = isInside(zone3X, gridX, zone3Y, gridY, zone3W, zone3H);
    }

    return res;
  }

  public static boolean isZonePressed(int idx) {
	  boolean res = false;
    switch (idx)
    {
    case 1:
      res = isInside(zone1X, pointerX, zone1Y, pointerY, zone1W, zone1H);
      break;
    case 2:
      res = isInside(zone2X, pointerX, zone2Y, pointerY, zone2W, zone2H);
      break;
    case 3:
      res = isInside(zone3X, pointerX, zone3Y, pointerY, zone3W, zone3H);
    }

    return res;
  }

  /**
   * Ids other than 1 to 3 are ignored.
   */
  public static void setZone(int id, int x, int y, int w, int h)
  {
    if (id == 1) {
      zone1X = x;
      zone1Y = y;
      zone1W = w;
      zone1H = h;
    } else if (id == 2) {
      zone2X = x;
      zone2Y = y;
      zone2W = w;
      zone2H = h;
    } else if (id == 3) {
      zone3X = x;
      zone3Y = y;
      zone3W = w;
      zone3H = h;
    }
  }
}
