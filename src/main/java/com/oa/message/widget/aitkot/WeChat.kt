/*
 * A mention style with two parts. init clears the field, installs a factory that puts a
 * DirtySpanWatcher into each new Editable, and hooks backspace to KeyCodeDeleteHelper.
 * newSpannable builds "@name" with the User attached as its span.
 */
package com.oa.message.widget.aitkot

import android.text.Spannable
import android.view.KeyEvent
import android.view.View
import android.widget.EditText

import com.oa.message.widget.aitkot.span.DirtySpan
import com.oa.message.widget.aitkot.watcher.DirtySpanWatcher

object WeChat : Method {

    /**
     * 装载输入框
     */
    override fun init(editText: EditText) {
        editText.setText(null)
        // 内容变脏时移除其中的DirtySpan
        editText.setEditableFactory(NoCopySpanEditableFactory(DirtySpanWatcher { it is DirtySpan }))
        // 按下退格键时整体选中span
        editText.setOnKeyListener { v: View, keyCode: Int, event: KeyEvent ->
            if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN) {
                val text = (v as EditText).text
                KeyCodeDeleteHelper.onDelDown(text)
            }
            // Returning false lets the EditText's default key handling still run. After a span has
            // been selected, that default handling deletes the selection.
            false
        }
    }

    override fun newSpannable(user: User): Spannable {
        return SpanFactory.newSpannable("@" + user.name, user)
    }
}
