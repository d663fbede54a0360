/*
 * Holds a table's rows in a lazily created list and leaves row layout, header titles and cell
 * binding to subclasses.
 */
package com.briverel.common.widget.view

import android.view.View
import com.alibaba.android.vlayout.base.BaseViewHolder

abstract class BaseTableAdapter<T> {
    val datas by lazy { mutableListOf<T>() }

    abstract fun bindData(holder: BaseViewHolder, position: Int, model: T)
    abstract fun getLayoutId(position: Int): Int
    open fun isTopHeader() = true
    abstract fun getTopHeaderTitles(): List<String>?
    fun bindTitle(view: View?, row: Int, model: String) {
    }

    fun add(model: T) {
        datas.add(model)
    }

    fun clear() {
        datas.clear()
    }

    fun addAll(list: List<T>?) {
        // A null list is skipped and the current rows stay as they are.
        list?.let { datas.addAll(it) }
    }

    fun getItemCount(): Int = datas.size
}
