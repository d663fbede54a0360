package com.oa.message

import com.effective.android.panel.interfaces.listener.OnKeyboardStateListenerBuilder

/** Registers the keyboard state logger on the panel switch helper. */
object KeyboardStateListenerSetup : Function1<OnKeyboardStateListenerBuilder, Unit> {
    override fun invoke(builder: OnKeyboardStateListenerBuilder) {
        // The shared logger object is registered; it holds no per-activity state.
        builder.onKeyboardChange(KeyboardStateLogger)
    }
}
