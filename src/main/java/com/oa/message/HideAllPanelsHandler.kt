package com.oa.message

import android.util.Log

/**
 * Called when the keyboard and all panels are hidden.
 */
class HideAllPanelsHandler(private val activity: MessageAct) : Function0<Unit> {
    override fun invoke() {
        // Counterpart of ShowReplyOnKeyboard and PanelOpenedHandler, which set reply back to true.
        activity.showReply(false)
        Log.d("XMessageAct", "隐藏所有面板")
    }
}
