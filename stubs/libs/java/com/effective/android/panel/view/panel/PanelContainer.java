// A stand-in for PanelSwitchHelper's PanelContainer (com.effective.android.panel), written for this
// project: holds the PanelViews, one shown at a time. While one shows, the container is as tall as
// the soft keyboard was last seen (250dp before the keyboard has been seen), so switching between
// keyboard and panel keeps the content in place; with none shown it takes no room.
package com.effective.android.panel.view.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

public class PanelContainer extends FrameLayout {
    private int panelHeight;

    public PanelContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        panelHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, getResources().getDisplayMetrics());
    }

    /** The keyboard's height, which shown panels take. */
    public void setPanelHeight(int height) {
        if (height > 0 && height != panelHeight) {
            panelHeight = height;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean shown = false;
        for (int i = 0; i < getChildCount(); i++) shown |= getChildAt(i).getVisibility() != GONE;
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(shown ? panelHeight : 0, MeasureSpec.EXACTLY));
    }
}
