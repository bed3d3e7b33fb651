/**
 * TimerRecord - Timer state for a scene element.
 *
 * Tracks a countdown timer with duration and start offset, formats the
 * remaining time as HH:MM:SS, and holds optional nested data.
 */
public final class TimerRecord {
	String name;
	String label;
	byte kind;
	int score;
	short code;
	byte level;
	boolean active = false;
	boolean timed;
	boolean visible;
	int duration;
	int startOffset;

	// Optional nested data fields
	byte[] payload = null;
	int selectedIndex = -1;
	int cursor = -1;
	String[] names = null;
	byte[] data = null;
	String[] labels = null;
	short[][] grid = null;
	byte mode = -1;
	String[] texts = null;
	short[] widths = null;
	short[] heights = null;
	String[] descriptions = null;

	/** Remaining time is counted in tenths of a second. */
	public final String formatTime(int elapsed) {
		// Stays empty when timed is false, so untimed records return an empty string.
		String result = "";
		if (timed) {
			int remaining;
			if (elapsed >= startOffset) {
				remaining = duration - (elapsed - startOffset);
			} else {
				// Here % binds before the subtraction: with duration 100, elapsed 5 and
				// startOffset 20, remaining is 100 - 25 = 75.
				remaining = duration - (elapsed + startOffset) % Integer.MAX_VALUE;
			}
			// Anything under one second, including a negative remainder, shows as 00:00:00.
			if (remaining >= 10) {
				// Example: 37265 tenths gives 1 hour, leaving 1265, then 2 minutes, leaving 65,
				// then 6 seconds, so the result is 01:02:06.
				int hours = remaining / 36000;
				remaining -= hours * 36000;
				int minutes = remaining / 600;
				remaining -= minutes * 600;
				int seconds = remaining / 10;
				// Only values under 10 get a leading zero; hours are not capped, so 100 or more
				// hours print as three or more digits.
				if (hours >= 10) {
					result = new StringBuffer(String.valueOf(result)).append(hours).append(":").toString();
				} else {
					result = new StringBuffer(String.valueOf(result)).append("0").append(hours).append(":").toString();
				}
				if (minutes >= 10) {
					result = new StringBuffer(String.valueOf(result)).append(minutes).append(":").toString();
				} else {
					result = new StringBuffer(String.valueOf(result)).append("0").append(minutes).append(":").toString();
				}
				if (seconds >= 10) {
					result = new StringBuffer(String.valueOf(result)).append(seconds).toString();
				} else {
					result = new StringBuffer(String.valueOf(result)).append("0").append(seconds).toString();
				}
			} else {
				result = "00:00:00";
			}
		}
		return result;
	}

	/**
	 * Drops the name, label and array references; the numbers, flags, mode and grid keep their
	 * values.
	 */
	public final void clearData() {
		payload = null;
		names = null;
		name = null;
		label = null;
		texts = null;
		widths = null;
		heights = null;
		descriptions = null;
		labels = null;
		data = null;
	}
}
