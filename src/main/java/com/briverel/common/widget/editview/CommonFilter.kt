/*
 * Keeps only the characters of the incoming text that match regEx one at a time and drops the
 * rest.
 */
package com.briverel.common.widget.editview

import android.text.InputFilter
import android.text.Spanned
import java.util.regex.Pattern

class CommonFilter(val regEx: String?) : InputFilter {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence {
        val stringBuffer = StringBuilder()
        var pos = 0//用来过滤源字符串中符合规则的字符
        for (i in 0 until source.length) {
            val charAt = source[pos++]//依次取出源字符串中的字符
            // Each character is matched alone, so the pattern must describe one character; for
            // example, "[0-9]" turns "a1b2" into "12".
            if (Pattern.compile(regEx).matcher(charAt.toString() + "").matches()) {//保留源字符串中符合正则表达式的字符
                stringBuffer.append(charAt)
            }
        }
        return stringBuffer
    }
}
