// A stand-in for PanelSwitchHelper's OnPanelChangeListenerBuilder (com.effective.android.panel),
// written for this project: holds what to run when the keyboard, a panel or nothing comes up, and
// when a shown panel changes size.
package com.effective.android.panel.interfaces.listener;

import com.effective.android.panel.view.panel.IPanelView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function6;

public class OnPanelChangeListenerBuilder {
    private Function0<Unit> onKeyboard;
    private Function0<Unit> onNone;
    private Function1<IPanelView, Unit> onPanel;
    private Function6<IPanelView, Boolean, Integer, Integer, Integer, Integer, Unit> onPanelSizeChange;

    public void onKeyboard(Function0<Unit> onKeyboard) {
        this.onKeyboard = onKeyboard;
    }

    public void onNone(Function0<Unit> onNone) {
        this.onNone = onNone;
    }

    public void onPanel(Function1<IPanelView, Unit> onPanel) {
        this.onPanel = onPanel;
    }

    /** Runs with the panel, whether the screen is portrait, and its old and new width and height. */
    public void onPanelSizeChange(Function6<IPanelView, Boolean, Integer, Integer, Integer, Integer, Unit> onPanelSizeChange) {
        this.onPanelSizeChange = onPanelSizeChange;
    }

    public void onKeyboard() {
        if (onKeyboard != null) onKeyboard.invoke();
    }

    public void onNone() {
        if (onNone != null) onNone.invoke();
    }

    public void onPanel(IPanelView panel) {
        if (onPanel != null) onPanel.invoke(panel);
    }

    public void onPanelSizeChange(IPanelView panel, boolean portrait, int oldWidth, int oldHeight, int width, int height) {
        if (onPanelSizeChange != null) onPanelSizeChange.invoke(panel, portrait, oldWidth, oldHeight, width, height);
    }
}
