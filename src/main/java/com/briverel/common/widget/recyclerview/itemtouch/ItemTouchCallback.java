/*
 * Connects ItemTouchHelper's drag callbacks to an IOperationData. The helper asks getMovementFlags
 * which directions a row may move, then calls onMove each time the dragged row passes another. The
 * callback changes no data itself: it only passes adapter positions on to onItemMove.
 */
package com.briverel.common.widget.recyclerview.itemtouch;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Long-press drag to reorder the rows of an {@link IOperationData} adapter (in every direction
 * in a grid, up and down in a list); each step swaps the two rows through onItemMove.
 */
public class ItemTouchCallback extends ItemTouchHelper.Callback {
    private final IOperationData operationData;

    public ItemTouchCallback(IOperationData operationData) {
        this.operationData = operationData;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Vertical drag is always allowed; the grid check below adds horizontal moves, because in
        // a grid a row's neighbours can also sit to the left and right.
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags |= ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        }
        // The swipe flags are 0, so no swipe direction is offered, only drag.
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // Positions are read on every move, so after a swap the next onMove starts from the
        // dragged row's new position. Returning true tells the helper the move took place.
        operationData.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        operationData.onItemDissmiss(viewHolder.getAdapterPosition());
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }
}
