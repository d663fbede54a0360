/*
 * Adapter that handles an item move by swapping the two entries in its data list and notifying the
 * RecyclerView of the move.
 */
package com.briverel.common.widget.recyclerview.itemtouch

import com.alibaba.android.vlayout.base.BaseAdapter

import java.util.Collections

abstract class MoveAdapter<T> : BaseAdapter<T>(false), IOperationData {


    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        Collections.swap(datas, fromPosition, toPosition)
        notifyItemMoved(fromPosition, toPosition)
    }

    override fun onItemDissmiss(position: Int) {

    }
}
