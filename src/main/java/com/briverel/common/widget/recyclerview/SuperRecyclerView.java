/*
 * Extends RecyclerView with a sectioned adapter model and page-by-page loading. Sections go into
 * the adapters list, and applyAdapters copies that list into the DelegateAdapter, adding
 * loadMoreAdapter last whenever a load-more listener is set. The scroll listener calls
 * checkLoadMore on every scroll; when the last row is visible it posts loadMore, which raises page
 * and calls the listener. The caller answers with setLoadMore or loadFailed. The flags isLoading,
 * hasMore and failed keep at most one page request pending at a time.
 */
package com.briverel.common.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.base.BaseAdapter;
import com.alibaba.android.vlayout.base.BaseViewHolder;
import com.briverel.common.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list made of vlayout adapters, shown one after another: add them with
 * {@link #addAdapter(DelegateAdapter.Adapter)}, then build the list with {@link #setAdapter()} (or
 * {@link #setOnLoadMoreListener(OnLoadMoreListener)}, which also turns on paging).
 * <p>
 * Paging: {@link #getPage()} starts at 1. The first page goes in through
 * {@link #setAdapter(BaseAdapter, List)} (replaces the rows, shows the no-data row when empty),
 * later pages through {@link #setLoadMore(BaseAdapter, List)} (appends). A page of at least
 * {@link #setMaxSize(int) maxSize} rows (10 unless set) means more may follow: when the list is
 * scrolled to its end the page number goes up by one and the load-more listener runs, with a
 * 加载中 row at the bottom. {@link #loadFailed()} steps the page back and offers a retry row.
 */
public class SuperRecyclerView extends RecyclerView {
    /**
     * Sections in display order; after the first build, applyAdapters rebuilds the DelegateAdapter
     * from this list each time it changes.
     */
    private final List<DelegateAdapter.Adapter> adapters = new ArrayList<>();
    private DelegateAdapter delegateAdapter;
    private NoDataAdapter noDataAdapter;
    /**
     * Always the final section when paging is on. It is never stored in adapters, so clear() keeps
     * it.
     */
    private final LoadMoreAdapter loadMoreAdapter = new LoadMoreAdapter();

    /**
     * Number of the page most recently requested; loadMore raises it before calling the listener,
     * and loadFailed lowers it.
     */
    private int page = 1;
    private int maxSize = 10;
    /**
     * True when the last page received was full, that is, its size was at least maxSize.
     */
    private boolean hasMore;
    /**
     * Set by loadMore until the caller hands in a page or reports a failure; it blocks a second
     * request.
     */
    private boolean isLoading;
    /** A page failed: reaching the end no longer loads it; only a tap on the retry row does. */
    private boolean failed;
    private OnLoadMoreListener loadMoreListener;
    private OnScrollStateChangedListener scrollStateChangedListener;

    public SuperRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public SuperRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Only a LinearLayoutManager reports the visible range; with any other manager the
                // state change is not forwarded.
                if (scrollStateChangedListener != null && getLayoutManager() instanceof LinearLayoutManager) {
                    LinearLayoutManager lm = (LinearLayoutManager) getLayoutManager();
                    scrollStateChangedListener.onScrollStateChanged(newState,
                            lm.findFirstVisibleItemPosition(), lm.findLastVisibleItemPosition());
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (scrollStateChangedListener != null) {
                    scrollStateChangedListener.onScrolled(recyclerView, dx, dy);
                }
                // Runs on every scroll step, including the onScrolled call RecyclerView makes
                // after a layout. A full page that fits on screen can therefore trigger the next
                // load without any drag.
                checkLoadMore();
            }
        });
    }

    /** Adds the next section of the list; the list shows it once built by setAdapter(). */
    public void addAdapter(DelegateAdapter.Adapter adapter) {
        adapters.add(adapter);
        // After the first build the change shows at once; before it, setAdapter() picks the change
        // up.
        if (delegateAdapter != null) applyAdapters();
    }

    /** Drops every section added so far (a recycled row then adds its own again). */
    public void clear() {
        adapters.clear();
        // Setting it to null lets the next getNoDataAdapter create and append a fresh empty row.
        noDataAdapter = null;
        if (delegateAdapter != null) applyAdapters();
    }

    /** Builds the list from the adapters added so far (with the no-data row last unless it was asked for earlier). */
    public void setAdapter() {
        // Creates the no-data section now if absent, which places it after every adapter added so
        // far.
        getNoDataAdapter();
        if (delegateAdapter == null) {
            VirtualLayoutManager layoutManager = new VirtualLayoutManager(getContext());
            setLayoutManager(layoutManager);
            delegateAdapter = new DelegateAdapter(layoutManager, false);
            applyAdapters();
            setAdapter(delegateAdapter);
        } else {
            applyAdapters();
        }
    }

    private void applyAdapters() {
        // Copied so that appending loadMoreAdapter leaves the adapters list itself unchanged.
        List<DelegateAdapter.Adapter> all = new ArrayList<>(adapters);
        if (loadMoreListener != null) all.add(loadMoreAdapter);
        delegateAdapter.setAdapters(all);
    }

    /** The row shown when a page-1 list comes back empty; asking for it first puts it at the top. */
    public NoDataAdapter getNoDataAdapter() {
        if (noDataAdapter == null) {
            noDataAdapter = new NoDataAdapter();
            // Appended to the sections, so its position depends on when it is first requested.
            adapters.add(noDataAdapter);
            if (delegateAdapter != null) applyAdapters();
        }
        return noDataAdapter;
    }

    /** The layout of the no-data row. */
    public void setLayoutId(int layoutId) {
        getNoDataAdapter().setLayoutId(layoutId);
    }

    /** Builds the list with paging on: reaching the end of the list asks the listener for the next page. */
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
        // Rebuilding now adds loadMoreAdapter as the last section.
        setAdapter();
    }

    public void setOnScrollStateChangedListener(OnScrollStateChangedListener listener) {
        this.scrollStateChangedListener = listener;
    }

    public int getPage() {
        return page;
    }

    /**
     * Call setPage(1) before reloading from the start; setAdapter(adapter, datas) does not reset
     * the page itself.
     */
    public void setPage(int page) {
        this.page = page;
    }

    /** The page size: a page with fewer rows is the last one. */
    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    /** The first page: replaces the adapter's rows with datas; null or empty shows the no-data row. */
    @SuppressWarnings("unchecked")
    public <A extends BaseAdapter> void setAdapter(A adapter, List datas) {
        // Builds the list first if the caller never did, so this can be the only setup call.
        if (delegateAdapter == null) setAdapter();
        adapter.setDatas(datas);
        showNoData(datas == null || datas.isEmpty());
        // Counts as a received page: clears the loading and failed flags and sets hasMore from the
        // size. Example: with maxSize 10, a page of 10 rows gives hasMore true and a page of 9
        // rows gives false.
        pageLoaded(datas);
        // No footer shows after the first page, even when it is the last one; the no-more row
        // appears only after a later page.
        loadMoreAdapter.setState(LoadMoreAdapter.HIDDEN);
    }

    /** A later page: appends datas to the adapter's rows. */
    @SuppressWarnings("unchecked")
    public <A extends BaseAdapter> void setLoadMore(A adapter, List datas) {
        if (delegateAdapter == null) setAdapter();
        // A null page appends nothing but still ends loading and, because hasMore becomes false,
        // shows the no-more row.
        if (datas != null) {
            adapter.addAll(datas);
            adapter.notifyDataSetChanged();
        }
        pageLoaded(datas);
        loadMoreAdapter.setState(hasMore ? LoadMoreAdapter.HIDDEN : LoadMoreAdapter.NO_MORE);
    }

    /** Replaces the adapter's rows (one notify for the whole list); an empty list shows the no-data row. */
    @SuppressWarnings("unchecked")
    public <A extends BaseAdapter> void setAdapterItemsByDiff(A adapter, List datas) {
        if (delegateAdapter == null) setAdapter();
        // Leaves page, hasMore and the load-more footer unchanged.
        adapter.notifyItemsByDiff(datas);
        showNoData(datas == null || datas.isEmpty());
    }

    /** A page request failed: a load in progress steps back to its page and shows a retry row. */
    public void loadFailed() {
        // Ignored unless a page request is pending, so a failed first-page load changes nothing
        // here.
        if (!isLoading) return;
        isLoading = false;
        failed = true;
        // Undoes the increment made by loadMore, so a retry asks for the same page number again.
        // Example: page 3 fails, page goes back to 2, and the retry raises it to 3.
        if (page > 1) page--;
        loadMoreAdapter.setState(LoadMoreAdapter.FAILED);
    }

    private void pageLoaded(List datas) {
        isLoading = false;
        failed = false;
        hasMore = datas != null && datas.size() >= maxSize;
    }

    private void showNoData(boolean show) {
        NoDataAdapter adapter = getNoDataAdapter();
        if (show) adapter.showItem();
        else adapter.hideItem();
    }

    private void checkLoadMore() {
        // Does nothing without a listener, after a short page, while a request is pending, or
        // after a failure; in that last case only the retry row loads.
        if (loadMoreListener == null || !hasMore || isLoading || failed) return;
        if (!(getLayoutManager() instanceof LinearLayoutManager) || getAdapter() == null) return;
        int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        // True when the last adapter position is on screen; with paging on, that position is the
        // footer row. An empty adapter never passes, because findLastVisibleItemPosition then
        // gives NO_POSITION.
        if (last != NO_POSITION && last >= getAdapter().getItemCount() - 1) {
            // Posted: this runs inside a scroll or layout pass, which must not change the rows.
            post(new Runnable() {
                @Override
                public void run() {
                    // The flags are checked again because several scroll events can post before
                    // the first runnable runs; only the first of them loads.
                    if (!isLoading && hasMore && !failed) loadMore();
                }
            });
        }
    }

    private void loadMore() {
        isLoading = true;
        // Clears the failed flag, so a retry from the failed row resumes normal end-of-list
        // loading.
        failed = false;
        page++;
        // The footer switches to the loading row before the listener runs, so a synchronous answer
        // replaces it at once.
        loadMoreAdapter.setState(LoadMoreAdapter.LOADING);
        if (loadMoreListener != null) loadMoreListener.onLoadMore();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnScrollStateChangedListener {
        void onScrollStateChanged(int newState, int firstVisible, int lastVisible);

        void onScrolled(RecyclerView recyclerView, int dx, int dy);
    }

    /** The row under a paged list: 加载中…, 没有更多了, or 加载失败 (tap to retry). */
    class LoadMoreAdapter extends BaseAdapter<Integer> {
        /**
         * Each state is the footer's single data item; HIDDEN leaves the data empty, so no row
         * shows.
         */
        static final int HIDDEN = 0;
        static final int LOADING = 1;
        static final int NO_MORE = 2;
        static final int FAILED = 3;

        LoadMoreAdapter() {
            super(false);
        }

        void setState(int state) {
            datas.clear();
            // Holds at most one row: the state value itself.
            if (state != HIDDEN) datas.add(state);
            notifyDataSetChanged();
        }

        @Override
        public int inflaterItemLayout(int viewType) {
            return R.layout.adapter_load_more;
        }

        @Override
        public void bindData(BaseViewHolder holder, int position, Integer state) {
            TextView vTvPrompt = holder.getView(R.id.vTvPrompt);
            switch (state) {
                case LOADING:
                    vTvPrompt.setText("加载中…");
                    break;
                case NO_MORE:
                    vTvPrompt.setText("没有更多了");
                    break;
                // FAILED falls through to this default branch.
                default:
                    vTvPrompt.setText("加载失败，点击重试");
                    break;
            }
            // Only the failed row is clickable. The listener is set or cleared on every bind
            // because the same view can be rebound with a different state.
            holder.itemView.setOnClickListener(state == FAILED ? new OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadMore();
                }
            } : null);
        }

        @Override
        public void onItemClickListener(View itemView, int pos, Integer model) {
        }
    }
}
