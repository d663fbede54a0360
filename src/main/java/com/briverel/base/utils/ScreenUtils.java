/*
 * Caches the display's pixel width and height in static fields, filled by init or lazily from the
 * application on first read.
 */
package com.briverel.base.utils;

import android.content.Context;

import com.briverel.base.base.application.BaseApplication;

/** Screen size in pixels. */
public class ScreenUtils {
    private static int screenWidth;
    private static int screenHeight;

    /** Reads the screen size once; later reads use the stored values. */
    public static void init(Context context) {
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth() {
        // 0 means not yet read. After that the values stay fixed until init runs again, so a later
        // rotation or size change is not seen.
        if (screenWidth == 0) init(BaseApplication.app);
        return screenWidth;
    }

    public static int getScreenHeight() {
        if (screenHeight == 0) init(BaseApplication.app);
        return screenHeight;
    }
}
