/*
 * Caches each child view it looks up by id in views, so repeated getView calls from bindData
 * search the item's view tree only once per id.
 */
package com.alibaba.android.vlayout.base;

import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The project's item holder (its own class in vlayout's package): finds and caches the views of one
 * item and remembers the view type it was created for.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    /** The view type this holder was created for; set by the adapter that creates it. */
    public int viewType;

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /** The item's view with this id (the item view itself for its own id), or null. */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            // A missing view is not cached, so each later call for that id searches again.
            if (view != null) views.put(viewId, view);
        }
        // Unchecked: a T that doesn't match the view fails with ClassCastException where the
        // result is assigned.
        return (T) view;
    }
}
