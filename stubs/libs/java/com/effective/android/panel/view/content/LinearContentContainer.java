// A stand-in for PanelSwitchHelper's LinearContentContainer (com.effective.android.panel), written
// for this project: the linear part of a chat screen above its panels (the list and the input
// bar).
package com.effective.android.panel.view.content;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LinearContentContainer extends LinearLayout {
    public LinearContentContainer(Context context, AttributeSet attrs) {
        // Reads no attributes; the library's container names its input field with edit_view, while
        // PanelSwitchHelper here takes the first EditText it finds.
        super(context, attrs);
    }
}
