/*
 * Gives subclasses no-op span callbacks, so each one overrides just the events it handles. All
 * three methods do nothing here.
 */
package com.oa.message.widget.aitkot.watcher

import android.text.NoCopySpan
import android.text.SpanWatcher
import android.text.Spannable

/**
 * Empty SpanWatcher to extend. It is a NoCopySpan, so an editable keeps it to itself and a copy of
 * the text (clipboard, getText().subSequence) does not carry it along.
 */
open class SpanWatcherAdapter : SpanWatcher, NoCopySpan {
    override fun onSpanAdded(text: Spannable, what: Any, start: Int, end: Int) {
    }

    override fun onSpanRemoved(text: Spannable, what: Any, start: Int, end: Int) {
    }

    /**
     * ostart and oend are the span's old bounds, and nstart and nend are its new ones.
     */
    override fun onSpanChanged(text: Spannable, what: Any, ostart: Int, oend: Int, nstart: Int, nend: Int) {
    }
}
