package zcim.lib.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Small helpers of the IM library: byte order, the folder for saved media and element sizes.
 */
public class CommonUtil {
    private static String savePath;

    /** Where received audio and video files are saved. */
    public static void setSavePath(String path) {
        savePath = path;
    }

    public static String getSavePath() {
        return savePath;
    }

    /** Reads a big-endian int from the first four bytes. */
    public static int byteArray2int(byte[] b) {
        return ((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff);
    }

    public static byte[] intToBytes(int value) {
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    /** The side of one emoji or image element in a message: a quarter of the screen width. */
    public static int getElementSzie(Activity act) {
        DisplayMetrics dm = act.getResources().getDisplayMetrics();
        return Math.min(dm.widthPixels, dm.heightPixels) / 4;
    }
}
