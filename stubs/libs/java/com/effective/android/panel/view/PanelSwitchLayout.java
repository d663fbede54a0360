// A stand-in for PanelSwitchHelper's PanelSwitchLayout (com.effective.android.panel), written for
// this project: the vertical frame of a chat screen, its content container above its panel
// container.
package com.effective.android.panel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PanelSwitchLayout extends LinearLayout {
    public PanelSwitchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only stacks its children; the library's PanelSwitchLayout lays out its content and
        // panels itself while switching, which PanelSwitchHelper does here.
        setOrientation(VERTICAL);
    }
}
