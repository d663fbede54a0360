package com.oa.message

import android.util.Log
import android.view.View

/**
 * Scrolls the message list to the bottom before a panel trigger view handles its click.
 */
class ViewClickHandler(private val activity: MessageAct) : Function1<View?, Unit> {
    override fun invoke(view: View?) {
        // The scroll happens first, before the log and before the click proceeds.
        activity.scrollToBottom()
        Log.d("XMessageAct", "点击了View : $view")
    }
}
