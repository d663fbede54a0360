// A stand-in for PanelSwitchHelper's OnEditFocusChangeListenerBuilder
// (com.effective.android.panel), written for this project: holds what to run when the input field
// gains or loses focus.
package com.effective.android.panel.interfaces.listener;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class OnEditFocusChangeListenerBuilder {
    private Function2<View, Boolean, Unit> onFocusChange;

    public void onFocusChange(Function2<View, Boolean, Unit> onFocusChange) {
        this.onFocusChange = onFocusChange;
    }

    public void onFocusChange(View view, boolean hasFocus) {
        if (onFocusChange != null) onFocusChange.invoke(view, hasFocus);
    }
}
