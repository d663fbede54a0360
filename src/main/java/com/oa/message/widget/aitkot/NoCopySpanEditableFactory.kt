/*
 * An Editable factory that attaches the given NoCopySpan instances to every Editable it creates.
 * The same instances are reused for each new Editable.
 */
package com.oa.message.widget.aitkot

import android.text.Editable
import android.text.NoCopySpan
import android.text.SpannableStringBuilder
import android.text.Spanned

class NoCopySpanEditableFactory(vararg spans: NoCopySpan) : Editable.Factory() {
    private val spans: Array<out NoCopySpan> = spans

    override fun newEditable(source: CharSequence): Editable {
        val editable = SpannableStringBuilder.valueOf(source)
        for (span in spans) {
            // INCLUSIVE_INCLUSIVE over 0..length lets each span grow with text typed at either
            // end, so it keeps covering the whole content.
            editable.setSpan(span, 0, source.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        }
        return editable
    }
}
