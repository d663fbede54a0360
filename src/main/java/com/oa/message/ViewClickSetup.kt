package com.oa.message

import com.effective.android.panel.interfaces.listener.OnViewClickListenerBuilder

/** Registers the view click handler on the panel switch helper. */
class ViewClickSetup(private val activity: MessageAct) :
        Function1<OnViewClickListenerBuilder, Unit> {
    override fun invoke(builder: OnViewClickListenerBuilder) {
        // Registered as onClickBefore, so the scroll precedes the trigger's own click.
        builder.onClickBefore(ViewClickHandler(activity))
    }
}
