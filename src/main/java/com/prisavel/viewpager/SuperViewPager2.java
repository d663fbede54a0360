/*
 * A ViewPager2 that relays page-change events to an optional Indicator and decides, during touch
 * interception, whether its parent may take the gesture when a scrollable child sits inside it.
 * setFragment wraps a fragment list in an adapter, and bindIndicator registers a callback that
 * forwards scroll, selection and state changes to the indicator. setCount sizes that indicator
 * from the current item. When a ScrollableContainer set through setCurrentScrollableContainer
 * returns a view, each intercepted event first passes through handleInterceptTouchEvent, which
 * compares the finger's movement with the touch slop and tells the parent whether it may
 * intercept; the normal ViewPager2 interception then runs.
 */
package com.prisavel.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.prisavel.viewpager.pager2banner.Indicator;

import java.util.List;

import prisavel.viewpager2.widget.ViewPager2;

public class SuperViewPager2 extends ViewPager2 {

    /**
     * 指示器
     */
    public Indicator indicator;
    /**
     * ScrollableContainer
     */
    ScrollableContainer listener;
    /**
     * Threshold in pixels, set in initialize, that the scaled movement must pass before any
     * intercept decision is made on ACTION_MOVE.
     */
    private int touchSlop;
    /**
     * Recorded on ACTION_DOWN and subtracted from later ACTION_MOVE positions to get the total
     * displacement of the gesture.
     */
    private float initialX = 0;
    private float initialY = 0;

    public SuperViewPager2(Context context) {
        super(context);
    }

    public SuperViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperViewPager2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public <T extends Fragment> void setFragment(FragmentActivity fragmentActivity, List<T> data) {
        BaseViewPagerAdapter<T> adapter = new BaseViewPagerAdapter<>(fragmentActivity);
        adapter.addAll(data);
        setAdapter(adapter);
    }

    public void setCount(int count) {
        if (indicator != null) {
            // Does nothing until bindIndicator has stored an indicator.
            indicator.initIndicatorCount(count, getCurrentItem());
        }
    }

    public void bindIndicator(Indicator indicator) {
        this.indicator = indicator;

        // Each call adds another callback; earlier callbacks stay registered and keep forwarding
        // to the indicator they were bound with, because the anonymous class captures the
        // parameter, not the field.
        this.registerOnPageChangeCallback(new OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                if (indicator != null) {
                    indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (indicator != null) {
                    indicator.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                if (indicator != null) {
                    indicator.onPageScrollStateChanged(state);
                }
            }
        });
    }


    @Override
    protected void initialize(Context context, AttributeSet attrs) {
        super.initialize(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 判断内部列表控件是否可以滑动
     *
     * @param orientation orientation 分为水平和垂直，判断不同的滑动方向
     * @param delta       delta>0 显示的是下(右)面的内容 deltaY<0 显示的是上(左)面的内容
     * @return boolean
     */
    private boolean canChildScroll(int orientation, float delta) {
        // The sign is flipped because a finger moving by +delta scrolls content the other way; for
        // example delta = 30 gives dir = -1, asking whether the child can scroll back.
        int dir = (int) Math.signum(-delta);
        View scrollableView = getScrollableView();
        if (scrollableView == null) {
            return false;
        }
        switch (orientation) {
            case ViewPager2.ORIENTATION_HORIZONTAL:
                return scrollableView.canScrollHorizontally(dir);
            case ViewPager2.ORIENTATION_VERTICAL:
                return scrollableView.canScrollVertically(dir);
            default:
                return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (getScrollableView() != null) {
            handleInterceptTouchEvent(ev);
        }
        // The handler only adjusts the parent's permission; this view's own intercept result still
        // comes from ViewPager2.
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * ViewPager嵌套ViewPager 拦截裁决
     */
    private void handleInterceptTouchEvent(MotionEvent e) {
        int orientation = getOrientation();
        // Early return if child can't scroll in same direction as parent
        if (!canChildScroll(orientation, -1f) && !canChildScroll(orientation, 1f)) {
            return;
        }
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            // save initial position
            initialX = e.getX();
            initialY = e.getY();
            // Blocks the parent on DOWN so that the following MOVE events still reach this
            // decision.
            getParent().requestDisallowInterceptTouchEvent(true);

        } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
            float dx = e.getX() - initialX;
            float dy = e.getY() - initialY;
            boolean isVpHorizontal = orientation == ORIENTATION_HORIZONTAL;
            float touch_slop_4 = touchSlop;
            // The axis the pager pages along is halved, so the cross axis is favoured. With
            // touchSlop 8 on a horizontal pager, dx = 12 and dy = 10 give scaledDx 6 and scaledDy
            // 10; 10 > 8, and scaledDy > scaledDx, so the gesture counts as perpendicular.
            float scaledDx = Math.abs(dx) * (isVpHorizontal ? .5f : 1f);
            float scaledDy = Math.abs(dy) * (isVpHorizontal ? 1f : .5f);
            if (scaledDx > touch_slop_4 || scaledDy > touch_slop_4) {
                // True when the dominant scaled movement is across the pager's axis.
                if (isVpHorizontal == (scaledDy > scaledDx)) {
                    // Gesture is perpendicular, allow all parents to intercept
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    // Gesture is parallel, query child if movement in that direction is possible
                    float movedXORY = isVpHorizontal ? dx : dy;
                    if (canChildScroll(orientation, movedXORY)) {
                        // Child can scroll, disallow all parents to intercept
                        getParent().requestDisallowInterceptTouchEvent(true);
                    } else {
                        // Child cannot scroll, allow all parents to intercept
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
            }
        }
    }

    /**
     * 当前ViewPager2适配器中内容是Fragment,必须设置此监听
     *
     * @param scrollableContainer ScrollableContainer
     */
    public void setCurrentScrollableContainer(ScrollableContainer scrollableContainer) {
        // Must be set for interception handling to run at all, since getScrollableView returns
        // null without it.
        this.listener = scrollableContainer;
    }

    /**
     * 获取可以可以滑动的View
     *
     * @return View
     */
    private View getScrollableView() {
        if (listener == null) {
            return null;
        }
        return listener.getScrollableView();
    }

    public interface ScrollableContainer {
        /**
         * 返回这个可以滑动的View
         *
         * @return View
         */
        View getScrollableView();
    }
}
