/*
 * Extends the vlayout virtual layout manager with a switch that can block vertical scrolling.
 */
package com.briverel.common.widget.header;

import android.content.Context;

import com.alibaba.android.vlayout.VirtualLayoutManager;

public class CanScrollManager extends VirtualLayoutManager {


    private boolean isScrollEnabled = true;

    public CanScrollManager(Context context) {
        super(context);
    }

    public CanScrollManager(Context context, int orientation) {
        super(context, orientation);
    }

    public CanScrollManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * A null flag throws NullPointerException when it is unboxed.
     */
    public void setScrollEnabled(Boolean flag) {
        isScrollEnabled = flag;
    }

    @Override
    public boolean canScrollVertically() {
        // Both conditions must hold: disabling blocks vertical scrolling, and enabling adds none
        // the base manager refuses.
        return isScrollEnabled && super.canScrollVertically();
    }

}
