/**
 * PathFinder - A* style grid pathfinding implementation.
 *
 * Implements a simplified A* search over a grid-based map to find the
 * shortest walkable path between two tile coordinates. The algorithm
 * uses an open list kept sorted by priority, with a hard limit of
 * 50x50 grid cells. The result is encoded as a comma-separated
 * coordinate string of x,y pairs.
 *
 * The blocked grid is statically initialized with the walkable
 * (0) or impassable (1) tile data used by this class's own grid.
 */
public final class PathFinder implements PathGrid {
	/** Bit-vector of closed nodes per row (up to 64 columns via long) */
	private static final long[] closedBits = new long[50];

	/** Packed node data: [row][col] containing parent X/Y, cost, and heuristic */
	private static final int[][] nodeData = new int[50][50];

	/** Open-list X coordinates (sorted by priority) */
	private static final byte[] openX = new byte[128];
	/** Open-list Y coordinates (sorted by priority) */
	private static final byte[] openY = new byte[128];

	/** Static blocked grid. 1 = impassable, 0 = walkable */
	private static byte[][] blocked = new byte[][] {
		new byte[20], new byte[20],
		{0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
		{0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0},
		{0, 0, 0, 0, 0, 1, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0},
		{0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 1, 1, 0, 0, 0, 0, 0, 0},
		{0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 1, 1, 0, 0, 0, 0},
		{0, 0, 1, 1, 1, 1, 0, 1, 1, 1, 1, 0, 1, 0, 0, 0, 0, 0, 0, 0},
		{0, 0, 0, 1, 1, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0},
		{0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0},
		{0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 1, 1, 1, 0},
		{0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0},
		{0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0},
		{0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0},
		{0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0},
		{0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 1, 1, 1, 0, 0, 0, 0, 0},
		{0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0},
		{0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
		{0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0},
		{0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0}
	};

	/**
	 * Find shortest path from (startX, startY) to (endX, endY) using A* search.
	 *
	 * @param startX start column
	 * @param startY start row
	 * @param endX   goal column
	 * @param endY   goal row
	 * @param grid   the grid adapter providing pass/diagonal/bounds info
	 * @return comma-separated "x,y" coordinate string of the path, or null if unreachable
	 */
	public static synchronized String findPath(byte startX, byte startY, byte endX, byte endY, PathGrid grid) {
		// A null grid and a start equal to the goal both return null, the same as an unreachable
		// goal.
		if (grid == null) return null;
		if (startY == endY && startX == endX) return null;

		byte maxX = grid.getWidth();
		byte maxY = grid.getHeight();
		// The work arrays are fixed at 50 by 50, so larger grids are refused rather than indexed
		// out of range.
		if (maxX > 50 || maxY > 50) return null;

		StringBuffer resultBuf = new StringBuffer();

		// Reset static state
		for (short i = 0; i < 50; i++) {
			// The arrays are static and still hold the previous search, so each call clears them
			// first. This is also why the method is synchronized.
			closedBits[i] = 0L;
		}
		for (short i = 0; i < 50; i++) {
			for (short j = 0; j < 50; j++) {
				nodeData[i][j] = 0;
			}
		}
		for (short i = 0; i < 128; i++) {
			openX[i] = 0;
			openY[i] = 0;
		}

		boolean allowDiag = grid.allowsDiagonal();
		boolean found = false;
		// The start's parent is packed as (0,0), which the path trace treats as the end of the
		// chain.
		setNodeData(startX, startY, packNode((byte) 0, (byte) 0, 0, heuristic(startX, startY, endX, endY)));
		// openCount counts the live open-list entries. The list is ordered by descending priority,
		// so the cheapest node sits at openCount - 1.
		int openCount = pushOpen(startX, startY, 0);

		while (!found && openCount > 0) {
			// Pop best node from open list (last entry has lowest priority value)
			byte curX = openX[openCount - 1];
			byte curY = openY[openCount - 1];
			openX[openCount - 1] = 0;
			openY[openCount - 1] = 0;
			openCount--;

			int curNode = nodeData[curY][curX];
			int g = cost(curNode);

			// One bit per column in the row's long marks the node closed. Closed nodes are never
			// reopened.
			closedBits[curY] = BitUtil.setBit(closedBits[curY], true, curX);

			// Explore 3x3 neighborhood
			for (byte ny = (byte) (curY - 1); !found && ny <= curY + 1; ny++) {
				for (byte nx = (byte) (curX - 1); !found && nx <= curX + 1; nx++) {
					if (nx >= 0 && nx < maxX && ny >= 0 && ny < maxY
							&& (allowDiag || nx == curX || ny == curY)
							&& (nx != curX || ny != curY)
							&& grid.isPassable(nx, ny)) {
						// Found destination - reconstruct path (stops at cell 0,0)
						if (endX == nx && endY == ny) {
							// The goal is accepted as soon as it is generated as a neighbour. The
							// trace stops at (0,0), so a start at (0,0) is left out. Example:
							// start (2,3), goal (4,3) via (3,3) gives "2,3,3,3,4,3".
							resultBuf.append(String.valueOf(nx)).append(",").append(String.valueOf(ny));
							byte tx = curX;
							byte ty = curY;
							do {
								if (tx <= 0 && ty <= 0) break;
								resultBuf.insert(0, ",").insert(0, String.valueOf(ty)).insert(0, ",").insert(0, String.valueOf(tx));
								int tracedData = nodeData[ty][tx];
								tx = (byte) (tracedData & 63);
								ty = (byte) ((tracedData >> 6) & 63);
							} while (true);
							found = true;
							continue;
						}

						if (BitUtil.testBit(closedBits[ny], nx)) continue;

						// Calculate g-cost (diagonal = 7, orthogonal = 5)
						int moveCost;
						// Diagonal steps cost 7 and straight steps cost 5, roughly the 1.4 ratio
						// of the distances.
						if (nx != curX && ny != curY) {
							moveCost = g + 7;
						} else {
							moveCost = g + 5;
						}

						byte cx = nx;
						byte cy = ny;
						boolean inOpen = isInOpen(nx, ny, openCount);
						if (inOpen) {
							int prevCost = cost(nx >= 0 && cx < 50 && cy >= 0 && cy < 50 ? nodeData[cy][cx] : 0);
							// An open node keeps its old parent unless the new cost is strictly
							// lower.
							if (prevCost <= moveCost) continue;
							openCount = removeOpen(nx, ny, openCount);
						}

						setNodeData(nx, ny, packNode(curX, curY, moveCost, heuristic(nx, ny, endX, endY)));
						openCount = pushOpen(nx, ny, openCount);
					}
				}
			}
		}

		return found ? resultBuf.toString() : null;
	}

	/**
	 * Manhattan-distance heuristic scaled by minimum cost (5 per step).
	 */
	private static int heuristic(byte fromX, byte fromY, byte toX, byte toY) {
		return 5 * (Math.abs(toX - fromX) + Math.abs(toY - fromY));
	}

	/**
	 * Pack node data into a single int.
	 * Layout: [22-31] cost | [12-21] heuristic | [6-11] parent Y | [0-5] parent X
	 */
	private static int packNode(byte px, byte py, int cost, int heuristic) {
		// Out-of-range values pack to 0, which reads back as cost 0 and parent (0,0).
		if (px >= 50 || py >= 50 || cost < 0 || cost >= 1024 || heuristic < 0 || heuristic >= 1024) {
			return 0;
		}
		// Example: parent (3,4), heuristic 20, cost 10 gives 3 + 256 + 81920 + 41943040 =
		// 42025219. Costs from 512 up set the sign bit, which cost() masks off after the shift.
		return px | py << 6 | heuristic << 12 | cost << 22;
	}

	/** Extract combined priority (cost + heuristic) from packed node */
	private static int priority(int node) {
		return ((node >> 12) & 1023) + cost(node);
	}

	/** Extract g-cost from packed node */
	private static int cost(int node) {
		return (node >> 22) & 1023;
	}

	/**
	 * Push a node onto the open list, keeping it sorted so that the entry
	 * with the lowest priority value is last.
	 */
	private static int pushOpen(byte x, byte y, int openCount) {
		// When all 128 entries are in use, the node is dropped and the count is returned
		// unchanged.
		if (x < 0 || x >= 50 || y < 0 || y >= 50 || openCount >= 128) return openCount;

		int newPriority = priority(nodeData[y][x]);
		openX[openCount] = x;
		openY[openCount] = y;

		for (int i = openCount - 1; i >= 0; i--) {
			int currentPriority = priority(nodeData[openY[i]][openX[i]]);
			// The new entry moves forward past every entry with a lower priority. On a tie it
			// stays behind, so the newest of equal entries is popped first.
			if (newPriority > currentPriority) {
				byte tmp = openX[i + 1];
				openX[i + 1] = openX[i];
				openX[i] = tmp;
				tmp = openY[i + 1];
				openY[i + 1] = openY[i];
				openY[i] = tmp;
			} else {
				i = 0; // break out of loop
			}
		}

		return openCount + 1;
	}

	private static void setNodeData(byte x, byte y, int data) {
		if (x >= 0 && x < 50 && y >= 0 && y < 50) {
			nodeData[y][x] = data;
		}
	}

	/**
	 * Check if coordinates are in the open list.
	 */
	private static boolean isInOpen(byte x, byte y, int openCount) {
		for (int i = 0; i < openCount; i++) {
			if (openX[i] == x && openY[i] == y) return true;
		}
		return false;
	}

	/**
	 * Remove a node from the open list, shifting all subsequent entries down.
	 */
	private static int removeOpen(byte x, byte y, int openCount) {
		// The match is swapped step by step to the end and cleared there, which keeps the order of
		// the other entries. An absent node leaves the count unchanged.
		boolean found = false;
		for (int i = 0; i < openCount; i++) {
			if (found) {
				// Swap entries to shift down
				byte tmp = openX[i - 1];
				openX[i - 1] = openX[i];
				openX[i] = tmp;
				tmp = openY[i - 1];
				openY[i - 1] = openY[i];
				openY[i] = tmp;
			} else if (openX[i] == x && openY[i] == y) {
				found = true;
			}
		}
		if (found) {
			openCount--;
			openX[openCount] = 0;
			openY[openCount] = 0;
		}
		return openCount;
	}

	@Override
	public final byte getWidth() {
		return 20;
	}

	@Override
	public final byte getHeight() {
		return 20;
	}

	@Override
	public final boolean allowsDiagonal() {
		// This class's own grid is searched with four-way moves only.
		return false;
	}

	@Override
	public final boolean isPassable(byte x, byte y) {
		// There is no bounds check here. Callers must pass 0 to 19, as findPath ensures before
		// calling.
		return blocked[y][x] > 0 ? false : true;
	}
}
