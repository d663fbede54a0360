/*
 * A span that judges for itself whether the given text has made it invalid.
 */
package com.oa.message.widget.aitkot.span

import android.text.Spannable

interface DirtySpan {
    fun isDirty(text: Spannable): Boolean
}
