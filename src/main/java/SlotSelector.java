/**
 * Tracks five grid selectors in static arrays: per slot a pixel rectangle with column width and
 * row height, and a state record with cursor, scroll, row counts, cell count and a selection code.
 * The column count is derived as rectangle width divided by column width, so setSlotRect must run
 * for a slot before setSlotLimits, updateSlot, setSlotValue or handleKey, which divide by it, and
 * after reset that width is 0. Key and touch handlers move the cursor and scroll, and selection
 * codes mean 0 none, 1 selected, 2 confirmed. select and the touch paths keep at most one slot
 * marked used, and getSlotOffset turns cursor plus scroll into a cell index.
 */
public final class SlotSelector {

    // 各选择器是否处于激活状态
    private static boolean[] slotUsed = new boolean[5];

    // 选择器状态
    // slotState[0]: 光标行, [1]: 光标列, [2]: 滚动行, [3]: 可见行上限, [4]: 总行数, [5]: 可见行数, [6]: 格子总数, [7]: 选中状态码
    private static int[][] slotState = new int[5][8];

    // 格子区域：[0]: x, [1]: y, [2]: 宽, [3]: 高, [4]: 列宽, [5]: 行高
    private static int[][] slotRect = new int[5][6];

    // 是否尚未执行过初始选中
    private static boolean initialized = true;
    // 当前选中的选择器
    public static byte selectedIndex = 0;
    // 点击落在区域外时沿用当前选中项的标记值
    private static byte defaultSlot = 1;

    // 重置选择器的状态
    public static void reset() {
        // Zeroes every state and rectangle value and re-arms init, so the next init call selects
        // again.
        for (byte iSlot = 0; iSlot < 5; iSlot += 1) {
            slotUsed[iSlot] = false;
            for (int j = 0; j < slotState[iSlot].length; j += 1) {
                slotState[iSlot][j] = 0;
            }
            for (int j = 0; j < slotRect[iSlot].length; j += 1) {
                slotRect[iSlot][j] = 0;
            }
        }
        initialized = true;
    }

    // 释放所有选择器
    public static void releaseAll() {
        // Only the used flags are cleared; selection codes and geometry remain, so isSelected can
        // still report a slot.
        for (byte iSlot = 0; iSlot < 5; iSlot += 1) {
            slotUsed[iSlot] = false; // 清除选择器的占用状态
        }
    }

    // 设置选择器的区域与格子大小，参数含义详见slotRect
    public static void setSlotRect(int slot, int x, int y, int w, int h, int hs, int vs) {
        // One bad argument rejects the whole call and keeps the old rectangle; only negatives are
        // checked, so a slot of 5 or more throws.
        if (slot < 0 || x < 0 || y < 0 || w < 0 || h < 0 || hs < 0 || vs < 0) {
            return; // 如果参数非法，则不设置
        }
        // Zero sizes become 1 so later divisions work; e.g. width 120 with column width 40 gives 3
        // columns.
        if (hs == 0) {
            hs = 1; // 防止除零
        }
        if (vs == 0) {
            vs = 1; // 防止除零
        }
        slotRect[slot][0] = x;
        slotRect[slot][1] = y;
        slotRect[slot][2] = w; // 宽度
        slotRect[slot][3] = h; // 高度
        slotRect[slot][4] = hs; // 列宽
        slotRect[slot][5] = vs; // 行高
    }

    // 按区域能容纳的格子数设置格子总数并刷新状态
    public static void updateSlot(int i) {

        // Cursor, scroll and visible rows are read first and passed back unchanged, so only the
        // cell count changes before totals are recomputed.
        int row = SlotSelector.getCursorRow(i);

        int column = SlotSelector.getCursorColumn(i);

        int scrollRow = SlotSelector.getScrollRow(i);

        int visibleRows = SlotSelector.getSlotLimit(i);

        // 列数 * 行数
        int capacity = 0;
        // E.g. a 120 by 90 rectangle with 40 by 30 cells gives 3 columns times 3 rows, 9 cells; a
        // too-narrow rectangle gives 0, and a too-short one keeps just the column count.
        if (slotRect[i][4] > 0 && slotRect[i][2] >= slotRect[i][4]) {
            capacity = slotRect[i][2] / slotRect[i][4];
        }

        if (slotRect[i][5] > 0 && slotRect[i][3] >= slotRect[i][5]) {
            capacity *= slotRect[i][3] / slotRect[i][5];
        }

        slotState[i][6] = capacity;
        SlotSelector.setCursor(i, row, column, scrollRow, visibleRows);
    }

    // 设置格子总数并刷新状态
    public static void setSlotValue(int i, int cellCount) {
        int row = SlotSelector.getCursorRow(i);

        int column = SlotSelector.getCursorColumn(i);

        int scrollRow = SlotSelector.getScrollRow(i);

        // cellCount is stored first, so countRows counts the rows of the new cell count.
        slotState[i][6] = cellCount;
        int totalRows = SlotSelector.countRows(i);
        // totalRows is passed as the visible row count, so every row becomes visible.
        SlotSelector.setCursor(i, row, column, scrollRow, totalRows);
    }

    // 设置可见行数与格子总数
    public static void setSlotLimits(int slot, int visibleRows, int cellCount) {
        // Negative input leaves the slot unchanged; otherwise total rows and the visible end are
        // recomputed from the new values.
        if (slot < 0 || visibleRows < 0 || cellCount < 0) {
            return;
        }
        slotState[slot][5] = visibleRows;
        slotState[slot][6] = cellCount;
        SlotSelector.updateTotalRows(slot);
        SlotSelector.updateVisibleEnd(slot);
    }

    // 设置光标、滚动行与可见行数
    private static void setCursor(int slot, int row, int column, int scrollRow, int visibleRows) {
        // This also rejects the -1 that the getters return for a negative slot.
        if (slot < 0 || row < 0 || column < 0 || scrollRow < 0 || visibleRows < 0) {
            return; // 参数非法则不设置
        }
        slotState[slot][0] = row;
        slotState[slot][1] = column;
        slotState[slot][2] = scrollRow;
        slotState[slot][5] = visibleRows;
        SlotSelector.updateTotalRows(slot);
        SlotSelector.updateVisibleEnd(slot);
    }

    // 更新总行数
    private static void updateTotalRows(int slot) {
        if (slot < 0) {
            return; // 槽位越界
        }
        int totalRows = SlotSelector.countRows(slot);
        // A row count of 0 keeps the previous total instead of storing 0.
        if (totalRows > 0) {
            slotState[slot][4] = totalRows;
        }
    }

    // 更新可见行上限，不超过总行数
    private static void updateVisibleEnd(int slot) {
        if (slot < 0) {
            return; // 槽位越界
        }
        int limit = SlotSelector.countRows(slot);
        // slotState[3] becomes the smaller of scroll plus visible rows and total rows; e.g. scroll
        // 2 with 3 visible gives 5 when there are 6 rows, but 4 when there are 4.
        if (slotState[slot][2] + slotState[slot][5] > limit) {
            slotState[slot][3] = limit;
        } else {
            slotState[slot][3] = slotState[slot][2] + slotState[slot][5];
        }
    }

    public static int getVisibleCount(int slot) {
        if (slot < 0) { // 越界
            return -1;
        }
        int count = slotState[slot][3];
        if (count > -1) {
            return count;
        }
        return -1;
    }


    // 根据格子总数与每行列数计算总行数
    private static int countRows(int slot) {
        if (slot < 0) { // 越界
            return -1;
        }

        // Columns are width over column width, cast to byte before TextUtil.ceilDiv divides the
        // cell count by them.
        int limit = TextUtil.ceilDiv(slotState[slot][6], (byte) (slotRect[slot][2] / slotRect[slot][4]));
        if (limit > -1) {
            return limit;
        }
        return -1;
    }

    // 在第0个选择器上处理按键，返回处理后光标所在格子的序号
    public static int findFreeSlot(int slot, int type) {

        // The argument is overwritten, so only slot 0 is used, and type goes to handleKey as the
        // key code.
        slot = 0;

        int slotOffset = -1;
        // Key codes handleKey does not handle make it return false, which gives -1 here.
        if (slot >= 0 && SlotSelector.handleKey(slot, type)) {
            slotOffset = SlotSelector.getSlotOffset(slot);
        }

        if (slotOffset < 0) {
            return -1;
        }

        // getSlotOffset has already added the scrolled rows' cells.
        // The result must stay below the cell count, else -1.
        if (slotOffset < slotState[slot][6]) { // 如果还在范围内
            return slotOffset;
        }
        return -1;
    }

    // 获取光标所在格子的序号（包含滚动行），超出格子总数时返回-1
    public static int getSlotOffset(int slot) {

        if (slot < 0) {
            return -1;
        }

        // Cursor row times columns plus cursor column, or 0 when the column width is not positive,
        // or -1 if the sum is negative.
        int offset = slot >= 0 ? slotRect[slot][4] <= 0 ? 0 : slotState[slot][0] * (slotRect[slot][2] / slotRect[slot][4]) + slotState[slot][1] > -1 ? slotState[slot][0] * (slotRect[slot][2] / slotRect[slot][4]) + slotState[slot][1] : -1 : -1;

        if (offset < 0) {
            return -1;
        }

        if (slotRect[slot][4] <= 0) {
            return 0;
        }

        // Each scroll row adds a full row of cells; e.g. 3 columns, cursor row 1, column 2 and
        // scroll 2 give 5 + 6 = 11, returned only if the cell count exceeds 11.
        int limit = offset + slotState[slot][2] * (slotRect[slot][2] / slotRect[slot][4]);
        if (limit < slotState[slot][6]) {
            return limit;
        }
        return -1;
    }

    // 处理点击：点中格子时移动光标，点中同一格时进入确认状态
    public static void handleTouch(int _x, int _y) {

        byte slot = pickSlot(_x, _y);

        if (slot > -1) {
            // The offset is taken before the cursor moves, so tapping the cell already under the
            // cursor confirms with code 2 and any other cell selects with 1.
            int currentOffset = SlotSelector.getSlotOffset(slot);
            moveCursorTo(slot, _x, _y);
            if (currentOffset == SlotSelector.getSlotOffset(slot)) {
                select(slot, 2);
            } else {
                select(slot, 1);
            }
        } else { // 如果没有点到选择框，清除所有选择框的选中状态
            // A tap outside every rectangle deactivates all slots and clears their codes.
            for (byte i = 0; i < 5; i += 1) {
                slotUsed[i] = false;
                slotState[i][7] = 0;
            }
        }
    }

    // 处理点击，区域外的点击在item等于defaultSlot时作用于当前选中的选择器
    public static void handlePointer(int x, int y, byte item) {
        byte slot = -1;

        // 遍历选择框，找到点中的选择框
        for (byte i = 0; i < 5; i += 1) {
            if (TouchInput.isInside(slotRect[i][0], x, slotRect[i][1], y, slotRect[i][2], slotRect[i][3])) {
                slot = i;
                // The first rectangle in index order that holds the point wins, and it becomes
                // active only if no slot is active yet.
                if (SlotSelector.findSelected() < 0) {
                    select(slot, 1);
                }
                break;
            }
        }

        // Outside every rectangle, an item equal to defaultSlot, which is 1, redirects the tap to
        // the active slot instead of clearing.
        if (slot == -1 && item != 0 && item == defaultSlot) {
            slot = SlotSelector.findSelected();
        }

        if (slot > -1) {
            // 判断是否点击在选择框内
            boolean inSlot = false;
            // Inclusive bounds; a redirected slot whose rectangle does not hold the point is left
            // as is, and nothing is cleared.
            if (x >= slotRect[slot][0] && x <= slotRect[slot][0] + slotRect[slot][2] && y >= slotRect[slot][1] && y <= slotRect[slot][1] + slotRect[slot][3]) {
                inSlot = true;
            }

            if (inSlot) {
                int currentOffset = SlotSelector.getSlotOffset(slot);
                moveCursorTo(slot, x, y);
                if (currentOffset == SlotSelector.getSlotOffset(slot)) {
                    select(slot, 2);
                } else {
                    select(slot, 1);
                }
            }
        } else { // 如果没有点到选择框，清除所有选择框的选中状态
            for (byte i = 0; i < 5; i += 1) {
                slotUsed[i] = false;
                slotState[i][7] = 0;
            }
        }
    }

    // 按点击位置设置光标行列
    private static void moveCursorTo(int slot, int x, int y) {
        if (slot < 0) {
            return;
        }

        // E.g. top 20, row height 30 and y 85 give row 2; rows are then kept between 0 and one
        // less than slotState[3].
        int row = (y - slotRect[slot][1]) / slotRect[slot][5];
        if (row < 1) {
            slotState[slot][0] = 0; // 起始行
        } else {
            if (row < slotState[slot][3]) {
                slotState[slot][0] = row;
            } else {
                slotState[slot][0] = slotState[slot][3] - 1;
            }
        }

        // Columns are only kept from going below 0.
        int column = (x - slotRect[slot][0]) / slotRect[slot][4];
        if (column < 1) {
            slotState[slot][1] = 0; // 起始列
        } else {
            slotState[slot][1] = column;
        }
    }


    // 返回点中的选择器，没有选中项时同时选中它
    public static byte pickSlot(int _x, int _y) {
        for (byte i = 0; i < 5; i += 1) {
            if (TouchInput.isInside(slotRect[i][0], _x, slotRect[i][1], _y, slotRect[i][2], slotRect[i][3])) {
                // An active slot elsewhere keeps its flag here; handleTouch then calls select,
                // which moves activity to the picked slot.
                if (SlotSelector.findSelected() < 0) {
                    select(i, 1);
                }
                return i;
            }
        }
        return -1;
    }

    // 处理按键：-1上、-2下、-3左、-4右、-5/-6确定、-7取消
    public static boolean handleKey(int slot, int keyType) {

        if (slot < 0) {
            return false;
        }

        boolean needUpdate = false;

        if (keyType == -1) { // 上

            // At row 0, up scrolls one row while scroll is above 0; a negative row is reset to the
            // top with scroll 0.
            if (slotState[slot][0] > 0) {
                slotState[slot][0]--;
            } else {
                if (slotState[slot][0] == 0) {
                    // 光标在首行时向上滚动一行
                    if (slotState[slot][2] > 0) {
                        slotState[slot][2]--;
                        SlotSelector.updateVisibleEnd(slot);
                    }
                } else {
                    slotState[slot][0] = 0;
                    slotState[slot][2] = 0;
                }
            }
            setState(slot, 1);
            needUpdate = true;

        } else if (keyType == -2) { // 下
            // Moving down needs the row below both the visible row count and the visible end; at
            // the last visible row it scrolls instead while more rows remain.
            if (slotState[slot][0] < slotState[slot][5] - 1) {
                if (slotState[slot][0] < slotState[slot][3] - 1) {
                    slotState[slot][0]++;
                }
            } else {
                if (slotState[slot][0] == slotState[slot][5] - 1) {
                    // 光标在最后可见行时向下滚动一行
                    if (slotState[slot][2] + slotState[slot][5] < SlotSelector.countRows(slot)) {
                        slotState[slot][2]++;
                        SlotSelector.updateVisibleEnd(slot);
                    }
                } else {
                    slotState[slot][0] = 0;
                    slotState[slot][2] = 0;
                }
            }
            setState(slot, 1);
            needUpdate = true;

        } else if (keyType == -3) { // 左

            if (slotState[slot][1] > 0) {
                slotState[slot][1]--;
            }
            // Each movement key sets code 1, so moving the cursor drops a confirm.
            setState(slot, 1);
            needUpdate = true;

        } else if (keyType == -4) { // 右
            int cols;
            // Right stops at the last column, width over column width minus one; e.g. 3 columns
            // stop at column 2.
            int maxCols = slot >= 0 && (cols = slotRect[slot][2] / slotRect[slot][4]) > -1 ? cols : -1;
            if (slotState[slot][1] < maxCols - 1) {
                slotState[slot][1]++;
            } else {
                slotState[slot][1] = maxCols - 1;
            }
            setState(slot, 1);
            needUpdate = true;

        } else if (keyType == -6 || keyType == -5) { // 确定
            // Stored codes are only ever 0, 1 or 2, so confirm always sets code 2.
            if (slotState[slot][7] >= 0) {
                setState(slot, 2);
            } else {
                setState(slot, 0);
            }
            needUpdate = true;

        } else if (keyType == -7) { // 取消
            // Cancel steps a confirm back to selected and anything else to none.
            if (slotState[slot][7] > 1) {
                setState(slot, 1);
            } else {
                setState(slot, 0);
            }
            needUpdate = true;

        }
        // True for exactly the seven key codes -1 to -7.
        return needUpdate;
    }

    // 判断选择框是否处于确认状态（状态码大于1）
    public static boolean isLongSelected(int slot) {
        if (slot < 0) {
            return false;
        }
        if (slotState[slot][7] > 1) {
            return true;
        }
        return false;
    }

    // 判断选择框是否处于选中状态
    public static boolean isSelected(int slot) {
        if (slot < 0) {
            return false;
        }
        if (slotState[slot][7] > 0) {
            return true;
        }
        return false;
    }

    // 设置选择框状态，其他选择框的状态清零
    private static void setState(int slot, int state) {
        if (slot < 0) {
            return;
        }

        // Clears all codes first so at most one slot holds a code; unlike select it leaves the
        // used flags alone.
        for (byte i = 0; i < 5; i += 1) {
            slotState[i][7] = 0;
        }

        slotState[slot][7] = state;
    }

    // 查找当前激活的选择器
    public static byte findSelected() {
        // Lowest used index, or -1 when no slot is used.
        for (byte i = 0; i < 5; i += 1) {
            if (slotUsed[i]) {
                return i;
            }
        }
        return -1;
    }

    // 仅在首次调用时选中指定选择器
    public static void init(byte slot) {
        // Runs select once; later calls do nothing until reset sets initialized again.
        if (initialized) {
            select(slot, 1);
            initialized = false;
        }
    }

    // 激活指定选择器，其余选择器取消激活
    private static void select(byte slot, int state) {
        // Marks exactly the given slot used with the code and clears all others; a slot outside 0
        // to 4 clears every slot.
        for (byte i = 0; i < 5; i += 1) {
            if (i == slot) {
                slotUsed[i] = true;
                slotState[i][7] = state;
            } else {
                slotUsed[i] = false;
                slotState[i][7] = 0;
            }
        }
    }

    // 获取格子总数
    public static int getSlotValue(int slot) {

        if (slot < 0) {
            return -1;
        }

        return slotState[slot][6];
    }

    // 获取可见行数
    public static int getSlotLimit(int slot) {

        if (slot < 0) {
            return -1;
        }

        return slotState[slot][5];
    }

    // 获取滚动行
    public static int getScrollRow(int slot) {

        if (slot < 0) {
            return -1;
        }

        return slotState[slot][2];
    }

    // 获取光标行
    public static int getCursorRow(int slot) {

        if (slot < 0) {
            return -1;
        }

        // This row is relative to the scroll row; getSlotOffset adds the scrolled rows back.
        return slotState[slot][0];
    }

    // 获取光标列
    private static int getCursorColumn(int slot) {

        if (slot < 0) {
            return -1;
        }

        return slotState[slot][1];
    }
}
