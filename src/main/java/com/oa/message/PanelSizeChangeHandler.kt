/*
 * Runs on each panel size change the panel switch library reports and looks only at which panel it
 * is; orientation and sizes are ignored.
 */
package com.oa.message

import com.effective.android.panel.view.panel.IPanelView
import com.effective.android.panel.view.panel.PanelView
import com.oa.message.widget.CustomEditView
import com.oa.message.widget.EmoWidget

/**
 * Binds the emoji panel to the input field or the addition panel to the chat peer.
 */
class PanelSizeChangeHandler(private val activity: MessageAct) :
        Function6<IPanelView?, Boolean, Int, Int, Int, Int, Unit> {
    override fun invoke(
            panelView: IPanelView?,
            portrait: Boolean,
            oldWidth: Int,
            oldHeight: Int,
            width: Int,
            height: Int
    ) {
        // Only PanelView instances are handled. The emotion panel binds the emoji widget to the
        // message input, the addition panel binds clicks to the activity and peer, and other ids
        // do nothing; binding repeats on every size change.
        if (panelView is PanelView) {
            val id = panelView.id
            if (id == R.id.panel_emotion) {
                activity.findViewById<EmoWidget>(R.id.vWidgetEmo).bindEditView(
                    activity.findViewById<CustomEditView>(R.id.vEtMessage)
                )
            } else if (id == R.id.panel_addition) {
                activity.getVWidgetAddition()?.bindClick(activity, activity.peerEntity)
            }
        }
    }
}
