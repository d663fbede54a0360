/*
 * Pages through a RecyclerView adapter one full-size page at a time, using a RecyclerView with a
 * LinearLayoutManager and a PagerSnapHelper. The scroll listener turns scrolls into page events:
 * progress on every scroll, a selection when a scroll comes to rest on a new page, and each state
 * change. setCurrentItem and setAdapter report their selection at once. mCurrentItem is the single
 * record of the current page, shared by these paths so that each selection is reported once.
 */
package prisavel.viewpager2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager of RecyclerView adapter items, one full-size page at a time, swiped horizontally or
 * vertically: a RecyclerView inside, snapping to pages. Page changes are reported to the
 * registered {@link OnPageChangeCallback}s (scroll progress, the selected page, the scroll state),
 * page 0 being selected once an adapter is set.
 */
public class ViewPager2 extends ViewGroup {
    /**
     * Same values as the RecyclerView's orientations, so they go straight to the
     * LinearLayoutManager.
     */
    public static final int ORIENTATION_HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int ORIENTATION_VERTICAL = RecyclerView.VERTICAL;
    /**
     * Equal to RecyclerView's own scroll states, which are passed on to callbacks unchanged.
     */
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    private final List<OnPageChangeCallback> callbacks = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private int mCurrentItem = 0;
    @Nullable
    private PageTransformer mPageTransformer;

    public ViewPager2(@NonNull Context context) {
        super(context);
        initialize(context, null);
    }

    public ViewPager2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public ViewPager2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    protected void initialize(Context context, AttributeSet attrs) {
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setId(View.generateViewId());
        mLayoutManager = new LinearLayoutManager(context, ORIENTATION_HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        // The snap helper brings each drag or fling to rest on one page centred in the
        // RecyclerView.
        new PagerSnapHelper().attachToRecyclerView(mRecyclerView);
        // Every page fills the pager, whatever its own layout asked for.
        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                // Set when the child is attached, before it is measured, so each page takes the
                // full width and height.
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
                lp.width = LayoutParams.MATCH_PARENT;
                lp.height = LayoutParams.MATCH_PARENT;
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Only a page fully in view counts as landed. If none is, NO_POSITION leaves
                    // mCurrentItem as it is.
                    int position = mLayoutManager.findFirstCompletelyVisibleItemPosition();
                    if (position != RecyclerView.NO_POSITION && position != mCurrentItem) {
                        mCurrentItem = position;
                        dispatchSelected(position);
                    }
                }
                // Callbacks are iterated over a copy here and below, so one may unregister itself
                // while being called.
                for (OnPageChangeCallback c : new ArrayList<>(callbacks)) c.onPageScrollStateChanged(newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                int position = mLayoutManager.findFirstVisibleItemPosition();
                View page = position == RecyclerView.NO_POSITION ? null : mLayoutManager.findViewByPosition(position);
                if (page == null) return;
                boolean horizontal = getOrientation() == ORIENTATION_HORIZONTAL;
                int size = horizontal ? page.getWidth() : page.getHeight();
                // How far the first visible page has moved past the padded start: a 1000 px page
                // whose left edge is at -250, with no padding, gives 250 px and an offset of 0.25.
                int offsetPx = horizontal ? -page.getLeft() + mRecyclerView.getPaddingLeft() : -page.getTop() + mRecyclerView.getPaddingTop();
                float offset = size == 0 ? 0f : (float) offsetPx / size;
                for (OnPageChangeCallback c : new ArrayList<>(callbacks)) c.onPageScrolled(position, offset, offsetPx);
                if (mPageTransformer == null) return;
                for (int i = 0; i < mLayoutManager.getChildCount(); i++) {
                    View child = mLayoutManager.getChildAt(i);
                    // Position relative to the scroll: in that example the first page gets -0.25
                    // and the next one 0.75, turning to -1 and 0 as the next page lands.
                    mPageTransformer.transformPage(child, mLayoutManager.getPosition(child) - position - offset);
                }
            }
        });
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The RecyclerView that holds the pages. */
    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    private void dispatchSelected(int position) {
        for (OnPageChangeCallback c : new ArrayList<>(callbacks)) c.onPageSelected(position);
    }

    public void setAdapter(@Nullable RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
        mCurrentItem = 0;
        // The selection is reported only for a non-empty adapter, but mCurrentItem goes back to 0
        // either way.
        if (adapter != null && adapter.getItemCount() > 0) dispatchSelected(0);
    }

    @Nullable
    public RecyclerView.Adapter getAdapter() {
        return mRecyclerView.getAdapter();
    }

    public void setOrientation(int orientation) {
        mLayoutManager.setOrientation(orientation);
    }

    public int getOrientation() {
        return mLayoutManager.getOrientation();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        RecyclerView.Adapter adapter = getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) return;
        // Clamped to the pages: with 5 pages, 7 becomes 4 and -1 becomes 0.
        item = Math.max(0, Math.min(item, adapter.getItemCount() - 1));
        // Asking for the current page again is allowed while a scroll is running, so the pager can
        // be sent back to it.
        if (item == mCurrentItem && mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) return;
        mCurrentItem = item;
        if (smoothScroll) mRecyclerView.smoothScrollToPosition(item);
        else mRecyclerView.scrollToPosition(item);
        // Reported at once, before a smooth scroll ends. When the scroll settles on that page, the
        // idle check finds mCurrentItem already equal and stays quiet.
        dispatchSelected(item);
    }

    /** Pages kept ready on each side of the current one. */
    public void setOffscreenPageLimit(int limit) {
        // Caches limit pages on each side, at least 2 in all: limit 3 keeps 6, limit 0 keeps 2.
        mRecyclerView.setItemViewCacheSize(Math.max(2, limit * 2));
    }

    public void setUserInputEnabled(boolean enabled) {
        // Freezing the RecyclerView stops it from scrolling under touches.
        mRecyclerView.setLayoutFrozen(!enabled);
    }

    public void registerOnPageChangeCallback(@NonNull OnPageChangeCallback callback) {
        callbacks.add(callback);
    }

    public void unregisterOnPageChangeCallback(@NonNull OnPageChangeCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is the RecyclerView's measured size plus this view's padding, at least the
        // suggested minimum, fitted to the specs.
        measureChild(mRecyclerView, widthMeasureSpec, heightMeasureSpec);
        int width = Math.max(mRecyclerView.getMeasuredWidth() + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth());
        int height = Math.max(mRecyclerView.getMeasuredHeight() + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The RecyclerView fills the space inside the padding.
        mRecyclerView.layout(getPaddingLeft(), getPaddingTop(), r - l - getPaddingRight(), b - t - getPaddingBottom());
    }

    /** Moves each page by its position relative to the current one (0 current, 1 next, -1 previous). */
    public void setPageTransformer(@Nullable PageTransformer transformer) {
        mPageTransformer = transformer;
    }

    public interface PageTransformer {
        void transformPage(@NonNull View page, float position);
    }

    /** Page change events. */
    public abstract static class OnPageChangeCallback {
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageSelected(int position) {
        }

        public void onPageScrollStateChanged(int state) {
        }
    }
}
