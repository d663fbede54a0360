// A stand-in for PanelSwitchHelper's IPanelView (com.effective.android.panel), written for this
// project: a panel that opens in place of the keyboard when its trigger view is tapped.
package com.effective.android.panel.view.panel;

public interface IPanelView {
    /** Id of the view whose tap opens (or, when open, closes to the keyboard) this panel. */
    int getBindingTriggerViewId();
}
