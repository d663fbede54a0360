/*
 * Contract for a mention style: set up an EditText, then build the text inserted for a user.
 */
package com.oa.message.widget.aitkot

import android.text.Spannable
import android.widget.EditText

interface Method {
    /**
     * 初始化编辑框
     */
    fun init(editText: EditText)

    /**
     * 构建span
     */
    fun newSpannable(user: User): Spannable
}
