/*
 * Writes an amount as Chinese capital money text. The amount is rounded to whole fen and split
 * into yuan, jiao and fen. Yuan is read in groups of four digits, with the units 拾, 佰 and 仟 inside
 * a group and 万, 亿 and 万亿 between groups.
 */
package com.briverel.common.utils

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Amounts of money written in Chinese capitals.
 */
object ChineseNumUtil {
    private val digits = arrayOf("零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖")
    private val units = arrayOf("", "拾", "佰", "仟")
    private val groups = arrayOf("", "万", "亿", "万亿")

    /**
     * The amount in capitals, e.g. "1203.5" gives "壹仟贰佰零叁元伍角", "100" gives "壹佰元整";
     * text that is no number gives "".
     */
    @JvmStatic
    fun getChineseNumber(amount: String?): String {
        val value = amount?.trim()?.toBigDecimalOrNull() ?: return ""
        val negative = value.signum() < 0
        // For example, 1203.5 becomes 120350 fen, which splits into yuan "1203", jiao 5 and fen 0.
        val cents = value.abs().setScale(2, RoundingMode.HALF_UP).movePointRight(2).toBigInteger()
        val yuan = cents.divide(100.toBigInteger()).toString()
        val jiao = cents.mod(100.toBigInteger()).toInt() / 10
        val fen = cents.mod(10.toBigInteger()).toInt()
        // 16 digits fill the four groups that have names.
        if (yuan.length > 16) return ""
        val sb = StringBuilder()
        if (yuan != "0") {
            var zero = false
            val len = yuan.length
            for (i in 0 until len) {
                val d = yuan[i] - '0'
                val pos = len - 1 - i
                if (d == 0) {
                    zero = true
                } else {
                    // A run of zeros becomes a single 零, written only before the next non-zero
                    // digit: 1203 reads 壹仟贰佰零叁, and 1200 gets no 零.
                    if (zero) sb.append(digits[0])
                    zero = false
                    sb.append(digits[d]).append(units[pos % 4])
                }
                if (pos % 4 == 0 && pos > 0) {
                    // The group word is added only if the group's four digits are not all 0, so
                    // 100000000 gets 亿 but no 万.
                    val group = yuan.substring(maxOf(0, len - pos - 4), len - pos)
                    if (group.any { it != '0' }) sb.append(groups[pos / 4])
                }
            }
            sb.append("元")
        }
        if (jiao == 0 && fen == 0) {
            if (sb.isEmpty()) sb.append("零元")
            sb.append("整")
        } else {
            if (jiao != 0) sb.append(digits[jiao]).append("角")
            else if (sb.isNotEmpty()) sb.append(digits[0])
            if (fen != 0) sb.append(digits[fen]).append("分")
        }
        return (if (negative) "负" else "") + sb.toString()
    }

    private fun String.toBigDecimalOrNull(): BigDecimal? = try {
        BigDecimal(this)
    } catch (e: NumberFormatException) {
        null
    }
}
