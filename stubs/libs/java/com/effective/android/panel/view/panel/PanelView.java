// A stand-in for PanelSwitchHelper's PanelView (com.effective.android.panel), written for this
// project: a frame holding one panel's content, either its children or the layout named by the
// app:panel_layout attribute; app:panel_trigger names the view that opens it. The attributes are
// read by name, so the app's resources declare them (values/attrs_libstubs.xml).
package com.effective.android.panel.view.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

public class PanelView extends FrameLayout implements IPanelView {
    private int triggerViewId = NO_ID;

    public PanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int layoutId = 0;
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("panel_trigger".equals(attrs.getAttributeName(i))) triggerViewId = attrs.getAttributeResourceValue(i, NO_ID);
            else if ("panel_layout".equals(attrs.getAttributeName(i))) layoutId = attrs.getAttributeResourceValue(i, 0);
        }
        if (layoutId != 0) LayoutInflater.from(context).inflate(layoutId, this, true);
    }

    @Override
    public int getBindingTriggerViewId() {
        return triggerViewId;
    }
}
