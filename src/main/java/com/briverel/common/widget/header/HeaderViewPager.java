/*
 * On measure, the layout grows itself by the scroll range maxY, then reports only the height it
 * was given. The children are therefore laid out taller than the view, and scrolling the view
 * itself reveals the lower part. dispatchTouchEvent turns vertical finger movement into scrollBy
 * before passing every event on to the children, and scrollTo keeps the scroll between 0 and maxY.
 * The page's scrollable view, held by mHelper, decides when a downward drag may bring the header
 * back.
 */
package com.briverel.common.widget.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A vertical layout whose header (the first child) scrolls away before the content below it does:
 * dragging up first slides the layout up by up to the header's height, then the page's scrollable
 * view (see {@link #setCurrentScrollableContainer}) scrolls; dragging down brings the header back
 * once that view is at its top. The children below the header fill the height left when the
 * header is gone (the last one, match_parent, takes what the others leave).
 */
public class HeaderViewPager extends LinearLayout {
    private final HeaderScrollHelper mHelper = new HeaderScrollHelper();
    private final int touchSlop;
    /**
     * The furthest the layout may scroll; it is recomputed on every measure.
     */
    private int maxY;
    private float lastY;
    /**
     * Where the gesture began, used only to tell a drag from a tap.
     */
    private float downY;
    private boolean moved;
    private int headerListHeight;

    public HeaderViewPager(Context context) {
        this(context, null);
    }

    public HeaderViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setCurrentScrollableContainer(HeaderScrollHelper.ScrollableContainer scrollableContainer) {
        mHelper.setCurrentScrollableContainer(scrollableContainer);
    }

    public HeaderScrollHelper.ScrollableContainer getCurrentScrollableContainer() {
        return mHelper.getCurrentScrollableContainer();
    }

    /**
     * The height of the list the header holds, once the screen knows it (the header may measure
     * short while that list is still empty); the header scrolls away by at least that much.
     */
    public void setHeaderRecyclerView(int height) {
        headerListHeight = height;
        // Measuring again makes onMeasure take the new height into maxY.
        requestLayout();
    }

    /** True when the header is fully shown and the scrollable view is at its top. */
    public boolean isTop() {
        return getScrollY() <= 0 && mHelper.isTop();
    }

    /** The height the layout may scroll by: the header's. */
    protected int measureHeader(int widthMeasureSpec) {
        View header = getChildAt(0);
        if (header == null || header.getVisibility() == GONE) return 0;
        // An unspecified height lets the header measure at its natural size instead of being
        // squeezed into the space left.
        measureChildWithMargins(header, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
        LayoutParams lp = (LayoutParams) header.getLayoutParams();
        return header.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // E.g. a header that measures 200 while its list is empty, with
        // setHeaderRecyclerView(500), gives a range of 500.
        maxY = Math.max(measureHeader(widthMeasureSpec), headerListHeight);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // With a given height of 1000 and maxY of 300, the children are measured in 1300 but the
        // view stays 1000 high, so scrolling by 300 shows the last 300.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height + maxY, MeasureSpec.EXACTLY));
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    @Override
    public void scrollTo(int x, int y) {
        // Every scroll, including those from scrollBy, lands in 0..maxY: with maxY 300, 350
        // becomes 300 and -20 becomes 0.
        super.scrollTo(x, Math.max(0, Math.min(maxY, y)));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = downY = ev.getY();
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                float y = ev.getY();
                // Positive when the finger moves up, which pulls the header away.
                int dy = (int) (lastY - y);
                lastY = y;
                // The slop only marks the gesture as a drag; scrolling starts from the first pixel
                // of movement.
                if (Math.abs(y - downY) > touchSlop) moved = true;
                int scrollY = getScrollY();
                // Moving the layout with the finger leaves the finger still relative to the
                // children, so they see no movement of their own while the header slides.
                if ((dy > 0 && scrollY < maxY) || (dy < 0 && scrollY > 0 && mHelper.isTop())) {
                    scrollBy(0, dy);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                if (moved) {
                    // A drag is not a tap on what lies under the finger.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
