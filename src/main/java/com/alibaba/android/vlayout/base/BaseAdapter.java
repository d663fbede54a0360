/*
 * Backs one vlayout section with the list datas, which getItemCount, every bind and all the data
 * methods read and change in place. onCreateViewHolder gets the item view from inflaterView, by
 * default the layout of inflaterItemLayout, and records the view type on the holder for bindData.
 * Each bind first sets the tap and long-press handlers for that row, then calls bindData. Methods
 * that change the list without refreshing leave the screen showing the old rows until a notify
 * method or notifyDataX runs.
 */
package com.alibaba.android.vlayout.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.briverel.base.rxbinding.RxClick;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.Unit;

/**
 * The project's list section (its own class in vlayout's package): one adapter of a vlayout
 * DelegateAdapter, holding a list of models. Subclasses give the item layout per view type
 * ({@link #inflaterItemLayout}), bind one model ({@link #bindData}) and react to taps
 * ({@link #onItemClickListener}); the layout helper is a plain vertical list unless
 * {@link #onCreateLayoutHelper} says otherwise.
 * <p>
 * Item taps go through RxClick (throttled). A listener set with {@link #setOnItemClickListener}
 * takes the tap instead of {@link #onItemClickListener}; long presses likewise. With
 * {@code isClick} false no tap or long-press handling is set.
 * <p>
 * Data methods: {@code add}/{@code remove}/{@code clear} change the list without refreshing;
 * the {@code notify...} methods change it and refresh the section.
 */
public abstract class BaseAdapter<T> extends DelegateAdapter.Adapter<BaseViewHolder> {
    /**
     * The live list: getDatas hands out this object itself, so outside changes to it show at the
     * next refresh. Positions in it are this section's own positions.
     */
    protected List<T> datas = new ArrayList<>();
    /**
     * Read at each bind, so a change affects only rows bound afterwards.
     */
    protected boolean isClick = true;
    private OnItemClickListener<T> mClickListener;
    private OnItemLongClickListener<T> mLongClickListener;

    public BaseAdapter() {
    }

    public BaseAdapter(boolean isClick) {
        this.isClick = isClick;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(View itemView, int position, T model);
    }

    public interface OnItemLongClickListener<T> {
        void onItemLongClick(View itemView, int position, T model);
    }

    /** The layout resource of items of this view type. */
    public abstract int inflaterItemLayout(int viewType);

    public abstract void bindData(BaseViewHolder holder, int position, T model);

    public abstract void onItemClickListener(View itemView, int pos, T model);

    public void onItemLongClickListener(View itemView, int pos, T model) {
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    /** The item view for a view type; by default {@link #inflaterItemLayout} inflated into the parent. */
    public View inflaterView(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the view itself; the parent is
        // passed so the layout's own layout params are kept.
        return LayoutInflater.from(parent.getContext()).inflate(inflaterItemLayout(viewType), parent, false);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseViewHolder holder = new BaseViewHolder(inflaterView(parent, viewType));
        // Kept so bindData can tell view types apart through the holder.
        holder.viewType = viewType;
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // position indexes datas directly, so it must be this section's local position.
        T model = datas.get(position);
        // Set again on every bind, so the listeners see this bind's position and model.
        if (isClick) {
            View itemView = holder.itemView;
            RxClick.click(itemView, v -> {
                if (mClickListener != null) mClickListener.onItemClick(itemView, position, model);
                else onItemClickListener(itemView, position, model);
                // The RxClick callback is a Kotlin function that returns Unit.
                return Unit.INSTANCE;
            });
            itemView.setOnLongClickListener(v -> {
                if (mLongClickListener != null) mLongClickListener.onItemLongClick(itemView, position, model);
                else onItemLongClickListener(itemView, position, model);
                // Returning true consumes the long press, so no tap follows it.
                return true;
            });
        }
        bindData(holder, position, model);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.mClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<T> listener) {
        this.mLongClickListener = listener;
    }

    public List<T> getDatas() {
        return datas;
    }

    /** Replaces the items with the list (none for null) and refreshes. */
    public void setDatas(List<T> list) {
        datas.clear();
        if (list != null) datas.addAll(list);
        // Refreshes the whole section, without item animations.
        notifyDataSetChanged();
    }

    /**
     * Changes the list only; the rows on screen stay as they were until a refresh.
     */
    public void add(T model) {
        datas.add(model);
    }

    public void addAll(Collection<? extends T> list) {
        if (list != null) datas.addAll(list);
    }

    public void remove(T model) {
        // T erases to Object, so this is List.remove(Object): the first equal model is removed,
        // even when models are Integers.
        datas.remove(model);
    }

    public void clear() {
        datas.clear();
    }

    /** Appends one model and refreshes; a null model is appended too. */
    public void notifyItem(T model) {
        datas.add(model);
        notifyDataSetChanged();
    }

    /** Inserts one model at the position and refreshes. */
    public void notifyItem(int position, T model) {
        // position may run from 0 to the current size; outside that range the list throws
        // IndexOutOfBoundsException.
        datas.add(position, model);
        notifyDataSetChanged();
    }

    /** Appends the models and refreshes; a null list only refreshes. */
    public void notifyItems(List<T> list) {
        if (list != null) datas.addAll(list);
        notifyDataSetChanged();
    }

    /** Makes the model the only item and refreshes. */
    public void notifyItemByDiff(T model) {
        datas.clear();
        datas.add(model);
        notifyDataSetChanged();
    }

    /** Replaces the items with the list (none for null) and refreshes. */
    public void notifyItemsByDiff(List<T> list) {
        datas.clear();
        if (list != null) datas.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Replaces the items with the list (none for null) and refreshes the adapter that shows them
     * when this one sits inside another (a looping banner's wrapper).
     */
    public void notifyItemsByDiff(List<T> list, RecyclerView.Adapter<?> parent) {
        datas.clear();
        if (list != null) datas.addAll(list);
        parent.notifyDataSetChanged();
    }

    /** Removes every item and refreshes. */
    public void notifyItemClearByDiff() {
        datas.clear();
        notifyDataSetChanged();
    }

    /** Removes every item and refreshes. */
    public void notifyClear() {
        datas.clear();
        notifyDataSetChanged();
    }

    /** Removes the model and refreshes. */
    public void notifyRemove(T model) {
        datas.remove(model);
        notifyDataSetChanged();
    }

    /**
     * Removes the model with the remove animation, and rebinds the items after it (their positions
     * moved up by one). A model not in the list changes nothing.
     */
    public void notifyRangeRemove(T model) {
        // indexOf uses equals and finds the first match.
        int index = datas.indexOf(model);
        if (index < 0) return;
        datas.remove(index);
        notifyItemRemoved(index);
        // Rebinds the rows that moved, so their tap handlers get their new positions. With
        // [a,b,c,d] and b removed, index is 1 and the size afterwards is 3, so rows 1 and 2 (c and
        // d) are rebound.
        notifyItemRangeChanged(index, datas.size() - index);
    }

    /** Appends the models and shows them as inserted; a null list changes nothing. */
    public void notifyItemRangeChanged(List<T> list) {
        if (list == null) return;
        // The old size is where the new rows start: with 5 rows and 3 added, rows 5 to 7 are
        // reported inserted and the earlier rows stay bound as they were.
        int start = datas.size();
        datas.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    /** Refreshes every item. */
    public void notifyDataX() {
        notifyDataSetChanged();
    }

    /** Rebinds the item at this position. */
    public void updateItem(int position) {
        notifyItemChanged(position);
    }

    /** Rebinds the item holding this model; a model not in the list changes nothing. */
    public void updateItem(T model) {
        int index = datas.indexOf(model);
        // Only the row of the first equal model is rebound.
        if (index >= 0) notifyItemChanged(index);
    }

    /**
     * For a section of one row whose content the adapter keeps itself (a BaseAdapter&lt;String&gt;):
     * adds that row, as an empty string, when the section is empty, and refreshes.
     */
    @SuppressWarnings("unchecked")
    public void showItem() {
        // A section that already has rows only refreshes, so repeated calls never add a second
        // row. The cast is unchecked because T is erased.
        if (datas.isEmpty()) datas.add((T) "");
        notifyDataSetChanged();
    }

    /** Removes every row and refreshes. */
    public void hideItem() {
        datas.clear();
        notifyDataSetChanged();
    }

    /**
     * Shows the section's one row with the state the adapter holds now: {@link #showItem()} (which
     * adds the row when the section is empty) and so a rebind.
     */
    public void refreshItem() {
        showItem();
    }
}
