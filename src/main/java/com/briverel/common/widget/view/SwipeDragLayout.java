/*
 * Lets ViewDragHelper move only the content child sideways, between 0 and minus the menu width,
 * and keeps the menu against the content's right edge after every move and layout. Touches pass
 * through the helper in both onInterceptTouchEvent and onTouchEvent. After a release or a call to
 * close, the helper settles the content, and computeScroll keeps calling continueSettling each
 * frame until it arrives. The two children are taken by position once inflated, so they must come
 * from XML in that order.
 */
package com.briverel.common.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * A row whose first child (the content) slides left to uncover the second child (the menu, e.g.
 * 删除 or 拒绝) laid out at its right edge. A drag past half the menu width opens it, less closes
 * it; {@link #close()} slides it shut. canDragItem false locks it.
 */
public class SwipeDragLayout extends FrameLayout {
    private final ViewDragHelper dragHelper;
    private View contentView;
    private View menuView;
    private boolean canDragItem = true;

    public SwipeDragLayout(Context context) {
        this(context, null);
    }

    public SwipeDragLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeDragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(@NonNull View child, int pointerId) {
                // Only the content can be grabbed, and only while dragging is allowed; the menu
                // never moves by touch.
                return canDragItem && child == contentView;
            }

            @Override
            public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
                // Keeps left between -menuWidth and 0: with a 160 px menu, a drag to -200 stops at
                // -160, and a drag to the right stops at 0.
                return Math.max(-menuWidth(), Math.min(0, left));
            }

            @Override
            public int getViewHorizontalDragRange(@NonNull View child) {
                // The helper reads this range to judge and time horizontal drags; it is 0 while
                // there is no menu.
                return menuWidth();
            }

            @Override
            public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
                // Moves the menu after every content move, so the two slide together.
                layoutMenu();
            }

            @Override
            public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
                // A leftward fling opens the menu and a rightward one closes it, wherever the
                // content is. With no velocity, the position decides: 90 px uncovered of a 160 px
                // menu is past 80, so it opens.
                boolean open = xvel < 0 || (xvel == 0 && -releasedChild.getLeft() > menuWidth() / 2);
                // Starts the settle, which computeScroll then drives frame by frame.
                dragHelper.settleCapturedViewAt(open ? -menuWidth() : 0, 0);
                invalidate();
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are read only here, so views added in code later are not picked up. With fewer
        // than two children, the missing ones are null and the null checks below skip them.
        contentView = getChildAt(0);
        menuView = getChildAt(1);
    }

    public boolean getCanDragItem() {
        return canDragItem;
    }

    public void setCanDragItem(boolean canDragItem) {
        this.canDragItem = canDragItem;
        // Locking also slides an open row shut, so no menu stays uncovered once dragging is off.
        if (!canDragItem) close();
    }

    public void close() {
        // If the layout is not yet inflated or the row is already closed, there is nothing to do.
        if (contentView == null || contentView.getLeft() == 0) return;
        // smoothSlideViewTo returns true while the view still has to move; the invalidate then
        // leads to computeScroll, which carries the slide on.
        if (dragHelper.smoothSlideViewTo(contentView, 0, contentView.getTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private int menuWidth() {
        // This is the width from the last layout, so it is 0 before the first layout and no drag
        // is possible then.
        return menuView == null ? 0 : menuView.getWidth();
    }

    private void layoutMenu() {
        if (menuView == null || contentView == null) return;
        int left = contentView.getRight();
        // Uses the measured width rather than the current one, so the menu keeps its size wherever
        // it is placed.
        menuView.layout(left, menuView.getTop(), left + menuView.getMeasuredWidth(), menuView.getBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // FrameLayout's layout puts the content back at left 0, so its drag offset is saved first
        // and restored afterwards. Without this, a relayout would snap an open row shut.
        int offset = contentView == null ? 0 : contentView.getLeft();
        super.onLayout(changed, l, t, r, b);
        if (contentView != null) {
            contentView.offsetLeftAndRight(offset - contentView.getLeft());
        }
        layoutMenu();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The helper intercepts once a horizontal drag on the content starts, taking the gesture
        // from clickable children.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        // The event always reaches the helper; returning false while locked leaves the rest of the
        // gesture to the parent.
        return canDragItem;
    }

    @Override
    public void computeScroll() {
        // Called on each frame while settling; continueSettling moves the content one step and
        // returns true until it stops.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
