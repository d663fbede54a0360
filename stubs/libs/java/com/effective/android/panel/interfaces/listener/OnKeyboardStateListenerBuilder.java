// A stand-in for PanelSwitchHelper's OnKeyboardStateListenerBuilder (com.effective.android.panel),
// written for this project: holds what to run when the soft keyboard shows or hides.
package com.effective.android.panel.interfaces.listener;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class OnKeyboardStateListenerBuilder {
    private Function2<Boolean, Integer, Unit> onKeyboardChange;

    /** Runs with whether the keyboard is visible and its height in pixels. */
    public void onKeyboardChange(Function2<Boolean, Integer, Unit> onKeyboardChange) {
        this.onKeyboardChange = onKeyboardChange;
    }

    public void onKeyboardChange(boolean visible, int height) {
        if (onKeyboardChange != null) onKeyboardChange.invoke(visible, height);
    }
}
