/*
 * Stores table rows as string-keyed maps, while subclasses define the columns and may override the
 * cell, title and footer-row hooks, which by default do nothing or return null.
 */
package com.briverel.common.widget.view

import android.content.Context
import android.view.View
import android.widget.TableRow
import android.widget.TextView

abstract class BaseTableAdapter2 {

    val data by lazy { mutableListOf<Map<String, Any>>() }
    abstract fun getColumnList(): List<TableColumn>?
    open fun bindData(itemView: TextView, row: Int, col: Int, value: Any?, map: Map<String, Any>?) {}
    open fun bindTitle(view: View?, col: Int, model: String) {}
    open fun getBottomTableRow(ctx: Context): List<TableRow>? = null

    fun add(model: Map<String, Any>) {
        data.add(model)
    }

    fun clear() {
        data.clear()
    }

    fun addAll(list: List<Map<String, Any>>?) {
        list?.let { data.addAll(it) }
    }

    /**
     * Open, so a subclass may report a count that differs from the stored rows.
     */
    open fun getItemCount(): Int = data.size

}
