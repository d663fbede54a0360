/*
 * Listens for span changes. When a moved DirtySpan reports itself dirty, it removes from that
 * span's range every span the predicate accepts.
 */
package com.oa.message.widget.aitkot.watcher

import android.text.Spannable

import com.oa.message.widget.aitkot.span.DirtySpan

/**
 * DirtySpan变脏时，移除其范围内满足条件的span
 */
class DirtySpanWatcher(private val removePredicate: (Any) -> Boolean) :
    SpanWatcherAdapter() {
    override fun onSpanChanged(
        text: Spannable, what: Any, ostart: Int, oend: Int, nstart: Int,
        nend: Int
    ) {
        if (what is DirtySpan && what.isDirty(text)) {
            val spans = text.getSpans(
                text.getSpanStart(what), text.getSpanEnd(what),
                Any::class.java
            )
            val willDestroys = arrayListOf<Any>()
            // In WeChat the predicate is "is DirtySpan", so the dirty span itself and any other
            // DirtySpan in its range are removed.
            spans.filterTo(willDestroys, removePredicate)
            willDestroys.forEach {
                text.removeSpan(it)
            }
        }
    }

}
