package com.oa.message

import com.effective.android.panel.interfaces.listener.OnEditFocusChangeListenerBuilder

/** Registers the input focus handler on the panel switch helper. */
class EditFocusSetup(private val activity: MessageAct) :
        Function1<OnEditFocusChangeListenerBuilder, Unit> {
    override fun invoke(builder: OnEditFocusChangeListenerBuilder) {
        // A new handler on each call, holding this activity instance.
        builder.onFocusChange(EditFocusChangeHandler(activity))
    }
}
