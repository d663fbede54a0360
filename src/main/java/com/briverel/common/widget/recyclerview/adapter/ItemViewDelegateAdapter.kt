/*
 * Inflates a layout that the subclass picks for each view type and stamps that type on the holder.
 * On each bind it optionally wires click and long-click handlers, then calls bindData. A listener
 * set from outside takes precedence over the overridable callbacks.
 */
package com.briverel.common.widget.recyclerview.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.briverel.base.rxbinding.RxClick

/**
 * 代理类
 */
abstract class ItemViewDelegateAdapter<T>(val isClick: Boolean = true) : ItemViewDelegate<T, BaseViewHolder>() {


    private var mClickListener: BaseAdapter.OnItemClickListener<T>? = null

    var mClickLongListener: BaseAdapter.OnItemLongClickListener<T>? = null



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Passing false for attachToRoot uses the parent only for layout params and leaves adding
        // the view to the RecyclerView.
        val holder = BaseViewHolder(LayoutInflater.from(parent.context).inflate(inflaterItemLayout(viewType), parent, false))
        // The owning adapter later reads this viewType to find this delegate again at bind time.
        holder.viewType = viewType
        return holder
    }

    abstract fun inflaterItemLayout(viewType: Int): Int

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, model: T) {
        // The handlers are set again on each bind, so they capture this bind's position and model.
        if (isClick) {
            RxClick.click(holder.itemView) {
                if (mClickListener != null) {
                    mClickListener?.onItemClick(holder.itemView, position, model)
                } else {
                    onItemClickListener(holder.itemView, position, model)
                }
            }

            holder.itemView.setOnLongClickListener {
                if (mClickLongListener != null) {
                    mClickLongListener?.onItemLongClick(holder.itemView, position, model)
                } else {
                    onItemLongClickListener(holder.itemView, position, model)
                }
                // Returning true marks the long press as consumed.
                true
            }
        }
        bindData(holder, position, model)
    }

    abstract fun bindData(holder: BaseViewHolder, position: Int, model: T?)





    open fun setOnItemClickListener(mClickListener: BaseAdapter.OnItemClickListener<T>?) {
        this.mClickListener = mClickListener
    }

    open fun setOnItemLongClickListener(mClickLongListener: BaseAdapter.OnItemLongClickListener<T>?) {
        this.mClickLongListener = mClickLongListener
    }

    abstract fun onItemClickListener(itemView: View?, pos: Int, model: T?)

    open fun onItemLongClickListener(itemView: View, pos: Int, model: T) {

    }

}
