package com.oa.message

import android.util.Log

/**
 * Called when the system keyboard is shown.
 */
class ShowReplyOnKeyboard(private val activity: MessageAct) : Function0<Unit> {
    override fun invoke() {
        // Reply stays shown while the keyboard is up; HideAllPanelsHandler hides it again.
        activity.showReply(true)
        Log.d("XMessageAct", "唤起系统输入法")
        activity.scrollToBottom()
    }
}
