/*
 * Converts dp to pixels using the application's display density.
 */
package com.briverel.base.utils;

import com.briverel.base.base.application.BaseApplication;

public class DensityUtils {
    /** dp to whole pixels, rounded. */
    public static int dp2px(float dp) {
        float density = BaseApplication.app.getResources().getDisplayMetrics().density;
        // At density 2.75, 10 dp gives 27.5 + 0.5 = 28.
        return (int) (dp * density + 0.5f);
    }
}
