/*
 * Wires the panel switch callbacks to the activity: keyboard shown, everything hidden, panel
 * opened and panel resized each get a new handler bound to the same activity.
 */
package com.oa.message

import com.effective.android.panel.interfaces.listener.OnPanelChangeListenerBuilder

/** Registers the panel change handlers on the panel switch helper. */
class PanelChangeSetup(private val activity: MessageAct) :
        Function1<OnPanelChangeListenerBuilder, Unit> {
    override fun invoke(builder: OnPanelChangeListenerBuilder) {
        builder.onKeyboard(ShowReplyOnKeyboard(activity))
        builder.onNone(HideAllPanelsHandler(activity))
        builder.onPanel(PanelOpenedHandler(activity))
        builder.onPanelSizeChange(PanelSizeChangeHandler(activity))
    }
}
