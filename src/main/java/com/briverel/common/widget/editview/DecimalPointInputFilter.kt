/*
 * Limits how many digits can follow the decimal point in an existing value.
 */
package com.briverel.common.widget.editview

import android.text.InputFilter
import android.text.Spanned

class DecimalPointInputFilter @JvmOverloads constructor(val decimal: Int = 2) : InputFilter {

    /**
     * It rejects input when the edit position is decimal+1 or more past the point, e.g. with
     * decimal 2, dest "3.14", dend 4, point at 1: 4−1=3 ≥ 3 returns "".
     */
    override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
        // 转化成string
        val mString = dest.toString()
        // 存在小数点
        if (mString.contains(".")) {
            // 检查小数点后字数
            return if (dend - mString.indexOf(".") >= decimal + 1) {
                // 需要过滤
                ""
            } else {
                // 不需要过滤
                source
            }
        }
        // 不存在分隔符
        return source
    }
}
