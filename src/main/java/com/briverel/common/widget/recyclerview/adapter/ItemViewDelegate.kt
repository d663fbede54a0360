/*
 * Defines the per-item-type contract for the multi-layout adapters. Each adapter stores its
 * assigned view type and itself here, then asks the delegate for view types, holders and bindings.
 */
package com.briverel.common.widget.recyclerview.adapter

import android.view.ViewGroup
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder

/**
 * 代理类
 */
abstract class ItemViewDelegate<T, VH : BaseViewHolder> {

    internal var viewType       : Int?               = 0
    var parentAdapter   : BaseAdapter<*>? = null  // appadapter

    /**
     * Falls back to 100000 when the type or its number is missing.
     */
    open fun onBindItemViewType(type: Type<T>?, position: Int, model: T): Int  = if (type?.type == null) 100000 else type.type!!

    abstract fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH


    abstract fun onBindViewHolder(holder: VH, position: Int, model: T)


    fun notifyDataSetChanged() {
        if (parentAdapter != null) {
            parentAdapter!!.notifyDataSetChanged()
        }
    }
}
