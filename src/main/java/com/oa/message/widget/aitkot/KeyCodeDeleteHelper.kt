/*
 * Makes backspace delete a mention as one unit. When the cursor sits right at the end of a
 * DataBindingSpan, the first backspace selects the whole span and is consumed, and the next
 * backspace deletes that selection.
 */
package com.oa.message.widget.aitkot

import android.text.Selection
import android.text.Spannable

import com.oa.message.widget.aitkot.span.DataBindingSpan

/**
 * 回删时若光标位于 span结尾，则整体选中该span
 */
object KeyCodeDeleteHelper {
    /**
     * @param text 输入框内容
     * @return 是否消费此次回删
     */
    fun onDelDown(text: Spannable): Boolean {
        val selectionStart = Selection.getSelectionStart(text)
        val selectionEnd = Selection.getSelectionEnd(text)

        val spans = text.getSpans(selectionStart, selectionEnd, DataBindingSpan::class.java)

        for (span in spans) {
            // Only a span ending exactly at the selection start counts, and only the first such
            // span is handled. For "hi @Tom" with the cursor at 7 and the span at 3..7, the
            // selection becomes 3..7 and the call returns true. On the next press the span end 7
            // no longer equals the start 3, so it returns false.
            if (text.getSpanEnd(span) == selectionStart) {
                val noSelect = selectionStart == selectionEnd
                // 选中整个span
                Selection.setSelection(
                        text,
                        text.getSpanStart(span),
                        text.getSpanEnd(span)
                )
                // 无选中 才回删消费
                return noSelect
            }
        }
        return false
    }
}
