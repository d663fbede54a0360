/*
 * A mention span that checks itself each time isDirty is called, by comparing the text it covers
 * with "@" plus its name.
 */
package com.oa.message.widget.aitkot

import android.text.Spannable

import com.oa.message.widget.aitkot.span.DataBindingSpan
import com.oa.message.widget.aitkot.span.DirtySpan

/**
 * A mentioned member in the message input. The object itself is the span over "@name" (see
 * WeChat.newSpannable), so sending reads the mentions back with getSpans(User::class.java).
 * id "-1" is the "所有人" mention.
 */
class User(val id: String, val name: String) : DataBindingSpan, DirtySpan {

    /**
     * Dirty once the text under the span is no longer "@name", for example after a character of
     * the name was deleted; the watcher then drops the span and the rest stays as plain text.
     */
    override fun isDirty(text: Spannable): Boolean {
        val start = text.getSpanStart(this)
        val end = text.getSpanEnd(this)
        // A negative start means the span is no longer in this text. The end < start test rejects
        // an inverted range before subSequence is called. For the name "张三", only exactly "@张三"
        // counts as clean.
        return start < 0 || end < start || text.subSequence(start, end).toString() != "@$name"
    }
}
