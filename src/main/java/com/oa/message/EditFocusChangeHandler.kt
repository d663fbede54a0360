package com.oa.message

import android.util.Log
import android.view.View

/**
 * Scrolls the message list to the bottom when the input field gains focus.
 */
class EditFocusChangeHandler(private val activity: MessageAct) : Function2<View?, Boolean, Unit> {
    override fun invoke(view: View?, focus: Boolean) {
        Log.d(
            "XMessageAct", "输入框是否获得焦点 : $focus"
        )
        // Losing focus does nothing; only gaining focus scrolls the list down.
        if (focus) activity.scrollToBottom()
    }
}
