/**
 * Holds a fixed 32-entry int table that the static initializer fills once and getColor reads by a
 * byte index; the private constructor blocks instances.
 */
public final class ColorPalette {
    private static int[] colorTable;

    static {
        // Index 0 is never assigned, so it keeps the int default of zero.
        int[] colors = new int[32];
        colors[1] = 8421504;
        colors[2] = 12632256;
        colors[3] = 16777215;
        colors[4] = 16711680;
        colors[5] = 8388608;
        colors[6] = 8388736;
        colors[7] = 16711935;
        colors[8] = 32768;
        colors[9] = 65280;
        colors[10] = 8421376;
        colors[11] = 16776960;
        colors[12] = 255;
        colors[13] = 128;
        colors[14] = 32896;
        colors[15] = 65535;
        colors[16] = 8900331;
        colors[17] = 49151;
        colors[18] = 2003199;
        colors[19] = 4286945;
        colors[20] = 65407;
        colors[21] = 3329330;
        colors[22] = 11403055;
        colors[23] = 16737095;
        colors[24] = 16729344;
        colors[25] = 16753920;
        colors[26] = 16766720;
        colors[27] = 14329120;
        colors[28] = 15787660;
        colors[29] = 16777100;
        colors[30] = 11393254;
        colors[31] = 8900346;
        colorTable = colors;
    }

    private ColorPalette() {
    }

    public static final int getColor(byte index) {
        // A byte index is signed and there is no range check, so a negative value or one above 31
        // throws ArrayIndexOutOfBoundsException.
        return colorTable[index];
    }
}
