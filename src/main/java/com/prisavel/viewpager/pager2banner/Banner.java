package com.prisavel.viewpager.pager2banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import prisavel.viewpager2.widget.ViewPager2;

/**
 * A carousel: the pages of an adapter in a {@link ViewPager2}, going round endlessly (one extra
 * page at each end stands for the page on the other side) and turning on their own every
 * {@link #setAutoTurningTime(long) autoTurningTime} between {@link #startTurning()} and
 * {@link #stopTurning()}; a touch holds it still. The adapter given is wrapped
 * ({@link #getParentAdapter()}), which follows its changes.
 */
public class Banner extends FrameLayout {
    private final ViewPager2 viewPager;
    private LoopAdapter loopAdapter;
    /**
     * Milliseconds between automatic turns. It is also the wait after startTurning and after a
     * touch is released.
     */
    private long autoTurningTime = 3000;
    private boolean isTurning;

    private final Runnable autoRunnable = new Runnable() {
        @Override
        public void run() {
            // Ends the chain without reposting once turning is off or there is nothing to loop
            // through.
            if (!isTurning || loopAdapter == null || loopAdapter.realCount() <= 1) return;
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            postDelayed(this, autoTurningTime);
        }
    };

    public Banner(@NonNull Context context) {
        this(context, null);
    }

    public Banner(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager2(context);
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // Resting on a stand-in page: jump to the real page it stands for.
                if (state != ViewPager2.SCROLL_STATE_IDLE || loopAdapter == null || loopAdapter.realCount() <= 1) return;
                // With 3 real pages the pager holds 5 items and last is 4. Resting on 0 jumps to
                // 3, the real last page, and resting on 4 jumps to 1, the real first page.
                int current = viewPager.getCurrentItem();
                int last = loopAdapter.getItemCount() - 1;
                if (current == 0) viewPager.setCurrentItem(last - 1, false);
                else if (current == last) viewPager.setCurrentItem(1, false);
            }
        });
    }

    public Banner setAutoTurningTime(long autoTurningTime) {
        this.autoTurningTime = autoTurningTime;
        return this;
    }

    /** 0 horizontal, 1 vertical. */
    public Banner setOrientation(int orientation) {
        viewPager.setOrientation(orientation);
        return this;
    }

    /** Lets the neighbouring pages show multiWidth pixels at each side, pageMargin apart. */
    public Banner setPageMargin(int multiWidth, int pageMargin) {
        RecyclerView rv = viewPager.getRecyclerView();
        // The RecyclerView is padded by multiWidth plus pageMargin on both sides in the current
        // orientation. With clipToPadding off, the neighbouring pages are drawn in that padding.
        int padding = multiWidth + pageMargin;
        if (viewPager.getOrientation() == ViewPager2.ORIENTATION_HORIZONTAL) rv.setPadding(padding, 0, padding, 0);
        else rv.setPadding(0, padding, 0, padding);
        rv.setClipToPadding(false);
        viewPager.setPageTransformer(new ViewPager2.PageTransformer() {
            @Override
            public void transformPage(@NonNull View page, float position) {
                // Each page is shifted by pageMargin times its position from the current one. With
                // pageMargin 10 the next page moves 10 px further out and the previous one 10 px
                // the other way. The sign flips in right-to-left layouts, where the next page lies
                // to the left.
                float offset = pageMargin * position;
                if (viewPager.getOrientation() == ViewPager2.ORIENTATION_HORIZONTAL) {
                    page.setTranslationX(viewPager.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL ? -offset : offset);
                } else {
                    page.setTranslationY(offset);
                }
            }
        });
        return this;
    }

    public Banner setAdapter(RecyclerView.Adapter adapter) {
        loopAdapter = new LoopAdapter(adapter);
        // New pages (from the wrapped adapter, or notified on this one): start again at the first.
        loopAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                if (loopAdapter.realCount() > 1) viewPager.setCurrentItem(1, false);
            }
        });
        viewPager.setAdapter(loopAdapter);
        if (loopAdapter.realCount() > 1) viewPager.setCurrentItem(1, false);
        return this;
    }

    /** The adapter the pager holds: the one given to setAdapter, wrapped for the endless loop. */
    public RecyclerView.Adapter getParentAdapter() {
        return loopAdapter;
    }

    public void startTurning() {
        // Clears any pending post first, so repeated calls never leave two chains turning at
        // double speed.
        stopTurning();
        isTurning = true;
        postDelayed(autoRunnable, autoTurningTime);
    }

    public void stopTurning() {
        isTurning = false;
        removeCallbacks(autoRunnable);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // A finger down cancels the pending turn, and lifting or cancelling restarts the full
        // interval from then, so the page never moves under a finger.
        if (isTurning && action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(autoRunnable);
        } else if (isTurning && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            removeCallbacks(autoRunnable);
            postDelayed(autoRunnable, autoTurningTime);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending turn so it doesn't run while detached; isTurning is left as it was.
        removeCallbacks(autoRunnable);
        super.onDetachedFromWindow();
    }

    /** The real adapter with a stand-in page before the first (the last) and after the last (the first). */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private class LoopAdapter extends RecyclerView.Adapter {
        private final RecyclerView.Adapter adapter;

        LoopAdapter(RecyclerView.Adapter adapter) {
            this.adapter = adapter;
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    refresh();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    refresh();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    refresh();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    refresh();
                }
            });
        }

        private void refresh() {
            notifyDataSetChanged();
        }

        int realCount() {
            return adapter.getItemCount();
        }

        private int realPosition(int position) {
            int count = realCount();
            if (count <= 1) return position;
            return ((position - 1) % count + count) % count;
        }

        @Override
        public int getItemCount() {
            int count = realCount();
            return count > 1 ? count + 2 : count;
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(realPosition(position));
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            adapter.onBindViewHolder(holder, realPosition(position));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
            adapter.onBindViewHolder(holder, realPosition(position), payloads);
        }
    }
}
