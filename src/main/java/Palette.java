/*
 * Holds shared static tables: colors mixes literal RGB values with GameClientConfig constants,
 * images offers thirty image slots, and labels holds two localized strings looked up when the
 * class loads.
 */
import javax.microedition.lcdui.Image;

public final class Palette {
    public static final int[] colors = new int[] {
            16776960,
            16711680,
            16777215,
            16715520,
            7753216,
            16375552,
            3147014,
            GameClientConfig.colorGreen,
            GameClientConfig.colorDarkGreen,
            GameClientConfig.colorRed,
            GameClientConfig.colorGrey,
            1184274,
            16762624,
            3947580,
            9009929,
            28893,
            10696174,
            16762624,
            GameClientConfig.colorOrange,
            GameClientConfig.colorBlue,
            0,
            16777215,
            2031360,
            28893,
            10696174,
            -1,
            GameClientConfig.colorGrey,
            16731169,
            2883383
    };

    public static final Image[] images = new Image[30];
    public static final String[] labels = new String[] {
            LocalizedStrings.lookupString((byte) 0, 0),
            LocalizedStrings.lookupString((byte) 0, 1)
    };
}
