package com.briverel.common.utils

import android.graphics.Color

/**
 * Colour arithmetic.
 */
object ColorsUtil {
    /** color with its alpha replaced by alpha (0-255). */
    @JvmStatic
    fun convert(color: Int, alpha: Int): Int =
        Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color))
}
