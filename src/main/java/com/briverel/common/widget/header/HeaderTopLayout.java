/*
 * Changes only how the header height is measured and how the scrollable view is supplied. All
 * scrolling and touch handling stay in HeaderViewPager.
 */
package com.briverel.common.widget.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A {@link HeaderViewPager} whose header is every child above the last one (a list, attached with
 * {@link #attachToHeaderTopView(RecyclerView)}): the header rows scroll away first, then the list.
 */
public class HeaderTopLayout extends HeaderViewPager {

    public HeaderTopLayout(Context context) {
        super(context);
    }

    public HeaderTopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void attachToHeaderTopView(final RecyclerView recyclerView) {
        // The RecyclerView is captured once; calling this again replaces the container.
        setCurrentScrollableContainer(new HeaderScrollHelper.ScrollableContainer() {
            @Override
            public View getScrollableView() {
                return recyclerView;
            }
        });
    }

    @Override
    protected int measureHeader(int widthMeasureSpec) {
        int height = 0;
        // The loop stops before the last child, which is the list, and gone rows add nothing. Rows
        // 100 and 60 high, each with a bottom margin of 10, give 180, the distance the layout may
        // scroll.
        for (int i = 0; i < getChildCount() - 1; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChildWithMargins(child, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            height += child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        return height;
    }
}
