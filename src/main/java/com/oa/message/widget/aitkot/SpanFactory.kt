/*
 * Wraps text in a SpannableString and attaches every given object as a span across its full
 * length.
 */
package com.oa.message.widget.aitkot

import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned

object SpanFactory {
    fun newSpannable(source: CharSequence, vararg spans: Any): Spannable {
        val spannableString = SpannableString.valueOf(source)
        for (span in spans) {
            // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge outside the span. For "@Tom" the
            // span covers 0..4, and a character added at 4 is not included.
            spannableString.setSpan(
                    span,
                    0,
                    spannableString.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return spannableString
    }
}
