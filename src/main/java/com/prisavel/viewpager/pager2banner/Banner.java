package com.prisavel.viewpager.pager2banner;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import prisavel.viewpager2.widget.ViewPager2;

/**
 * A carousel: the pages of an adapter in a ViewPager2 that loops (after the last page comes the
 * first) and turns by itself every autoTurningTime between startTurning() and stopTurning().
 * The pager shows {@link #getParentAdapter()}, a wrapper around the adapter given; refresh that
 * wrapper after changing the adapter's items.
 */
public class Banner extends FrameLayout {
    private final ViewPager2 pager;
    private LoopAdapter loopAdapter;
    private Indicator indicator;
    private long autoTurningTime = 3000L;
    private boolean turning = false;

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager2(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                if (indicator != null && loopAdapter != null) indicator.onPageSelected(loopAdapter.toReal(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager2.SCROLL_STATE_IDLE) jumpFromCopy();
                if (indicator != null) indicator.onPageScrollStateChanged(state);
            }
        });
    }

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (!turning) return;
            if (loopAdapter != null && loopAdapter.realCount() > 1) {
                pager.setCurrentItem(pager.getCurrentItem() + 1, true);
            }
            postDelayed(this, autoTurningTime);
        }
    };

    /** The pages the banner loops over, as copies at both ends, onto the real pages. */
    private void jumpFromCopy() {
        if (loopAdapter == null || loopAdapter.realCount() <= 1) return;
        int current = pager.getCurrentItem();
        if (current == 0) pager.setCurrentItem(loopAdapter.realCount(), false);
        else if (current == loopAdapter.realCount() + 1) pager.setCurrentItem(1, false);
    }

    public Banner setAutoTurningTime(long time) {
        autoTurningTime = time;
        return this;
    }

    /**
     * @param multiWidth how much of the neighbouring pages shows at each side
     * @param pageMargin the gap between two pages
     */
    public Banner setPageMargin(int multiWidth, final int pageMargin) {
        RecyclerView rv = pager.getRecyclerView();
        int side = multiWidth + pageMargin;
        if (pager.getOrientation() == ViewPager2.ORIENTATION_HORIZONTAL) rv.setPadding(side, 0, side, 0);
        else rv.setPadding(0, side, 0, side);
        rv.setClipToPadding(false);
        if (pageMargin > 0) {
            rv.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    if (pager.getOrientation() == ViewPager2.ORIENTATION_HORIZONTAL) outRect.set(pageMargin / 2, 0, pageMargin / 2, 0);
                    else outRect.set(0, pageMargin / 2, 0, pageMargin / 2);
                }
            });
        }
        return this;
    }

    public Banner setOrientation(int orientation) {
        pager.setOrientation(orientation);
        return this;
    }

    public Banner setIndicator(Indicator indicator) {
        this.indicator = indicator;
        if (loopAdapter != null) indicator.initIndicatorCount(loopAdapter.realCount(), getCurrentPager());
        return this;
    }

    @SuppressWarnings("unchecked")
    public Banner setAdapter(RecyclerView.Adapter adapter) {
        loopAdapter = new LoopAdapter(adapter);
        loopAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                startAtFirst();
            }
        });
        pager.setAdapter(loopAdapter);
        startAtFirst();
        return this;
    }

    private void startAtFirst() {
        int real = loopAdapter.realCount();
        pager.setCurrentItem(real > 1 ? 1 : 0, false);
        if (indicator != null) indicator.initIndicatorCount(real, 0);
    }

    /** The adapter given to setAdapter. */
    public RecyclerView.Adapter getAdapter() {
        return loopAdapter == null ? null : loopAdapter.adapter;
    }

    /** The adapter the pager shows: the looping wrapper. */
    public RecyclerView.Adapter getParentAdapter() {
        return loopAdapter;
    }

    /** The real page showing. */
    public int getCurrentPager() {
        return loopAdapter == null ? 0 : loopAdapter.toReal(pager.getCurrentItem());
    }

    public ViewPager2 getViewPager2() {
        return pager;
    }

    public void startTurning() {
        stopTurning();
        if (autoTurningTime <= 0) return;
        turning = true;
        postDelayed(turn, autoTurningTime);
    }

    public void stopTurning() {
        turning = false;
        removeCallbacks(turn);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopTurning();
        super.onDetachedFromWindow();
    }

    /** The adapter's pages with a copy of the last page before the first and of the first after the last. */
    private static class LoopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

        LoopAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
            this.adapter = adapter;
        }

        int realCount() {
            return adapter == null ? 0 : adapter.getItemCount();
        }

        int toReal(int position) {
            int real = realCount();
            if (real <= 1) return 0;
            if (position == 0) return real - 1;
            if (position == real + 1) return 0;
            return position - 1;
        }

        @Override
        public int getItemCount() {
            int real = realCount();
            return real > 1 ? real + 2 : real;
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(toReal(position));
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            adapter.onBindViewHolder(holder, toReal(position));
        }
    }
}
