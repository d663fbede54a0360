package com.briverel.common.utils

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Rounding of numbers for display.
 */
object NumberUtils {
    /** value rounded half up to scale decimals, e.g. 1.505 and 2 give "1.51". */
    @JvmStatic
    fun getRoundUp(value: Double, scale: Int): String =
        BigDecimal(value.toString()).setScale(scale, RoundingMode.HALF_UP).toPlainString()
}
