/*
 * When a panel opens, the activity calls showReply(true) and showAudio(false), then logs the panel
 * view, which may be null.
 */
package com.oa.message

import android.util.Log
import com.effective.android.panel.view.panel.IPanelView

/**
 * Called when a panel is shown.
 */
class PanelOpenedHandler(private val activity: MessageAct) : Function1<IPanelView?, Unit> {
    override fun invoke(panelView: IPanelView?) {
        activity.showReply(true)
        activity.showAudio(false)
        Log.d(
            "XMessageAct", "唤起面板 : $panelView"
        )
    }
}
