// A stand-in for PanelSwitchHelper's OnViewClickListenerBuilder (com.effective.android.panel),
// written for this project: holds what to run when a panel trigger or the input field is tapped,
// before the helper switches.
package com.effective.android.panel.interfaces.listener;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class OnViewClickListenerBuilder {
    private Function1<View, Unit> onClickBefore;

    public void onClickBefore(Function1<View, Unit> onClickBefore) {
        this.onClickBefore = onClickBefore;
    }

    public void onClickBefore(View view) {
        if (onClickBefore != null) onClickBefore.invoke(view);
    }
}
