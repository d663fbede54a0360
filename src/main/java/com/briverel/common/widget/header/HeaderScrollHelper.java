/*
 * Holds one replaceable container reference, which HeaderViewPager checks before a downward drag
 * may pull the header back.
 */
package com.briverel.common.widget.header;

import android.view.View;

/**
 * Knows the scrollable view of the current page under a scrolling header, and whether it is
 * scrolled to its top (so the header may come back down).
 */
public class HeaderScrollHelper {
    /**
     * Null until a container is set; isTop then reports true.
     */
    private ScrollableContainer mCurrentScrollableContainer;

    public interface ScrollableContainer {
        /** The view that scrolls under the header (a list), or null. */
        View getScrollableView();
    }

    public void setCurrentScrollableContainer(ScrollableContainer scrollableContainer) {
        this.mCurrentScrollableContainer = scrollableContainer;
    }

    public ScrollableContainer getCurrentScrollableContainer() {
        return mCurrentScrollableContainer;
    }

    /** True when there is no scrollable view or it cannot scroll further up. */
    public boolean isTop() {
        View view = mCurrentScrollableContainer == null ? null : mCurrentScrollableContainer.getScrollableView();
        // canScrollVertically(-1) asks about scrolling up. A list that shows its first item flush
        // with its top returns false, so isTop is true.
        return view == null || !view.canScrollVertically(-1);
    }
}
