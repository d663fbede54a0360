/*
 * Builds a table as child rows in three ways: from a generic adapter that picks a layout per row
 * and binds it through a view holder, from a list of maps read by TableColumn fields, or from a
 * BaseTableAdapter2 that also formats cells and adds footer rows. Each setAdapter call first
 * removes every child, so the last call wins. All three build the same styled title cells in code
 * and then add one child per data item.
 */
package com.briverel.common.widget.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.alibaba.android.vlayout.base.BaseViewHolder
import com.briverel.base.utils.BaseUtils
import com.briverel.common.R

class MyTableLayout(ctx: Context, attr: AttributeSet?) : TableLayout(ctx, attr) {
    /**
     * The titles are read before the header check; the title row is added only when isTopHeader is
     * true and the list holds at least one title.
     */
    fun <T> setAdapter(adapter: BaseTableAdapter<T>) {
        removeAllViews()
        val topHeaderTitles = adapter.getTopHeaderTitles()
        if (adapter.isTopHeader()) {
            if (!topHeaderTitles.isNullOrEmpty()) {
                val tableRow =
                    LayoutInflater.from(context).inflate(R.layout.layout_table_title, null) as TableRow
                for (item in topHeaderTitles.withIndex()) {
                    val tv = TextView(context).apply {
                        BaseUtils.setTvColor(this, R.color.cl_111928)
                        BaseUtils.setTvSize(this, R.dimen.sp_14)
                        BaseUtils.setBgColor(this, R.color.cl_FBFBFB)
                        gravity = Gravity.CENTER
                        minWidth = BaseUtils.getDimen(R.dimen.x120).toInt()
                        minHeight = BaseUtils.getDimen(R.dimen.x36).toInt()
                        text = item.value
                        // Runs after the default style and text are set, so the adapter can
                        // override any of them for the cell at this column index.
                        adapter.bindTitle(this, item.index, item.value)
                    }
                    tableRow.addView(tv)
                }
                addView(tableRow)
            }
        }
        // Each item gets the layout id the adapter returns for its position, so rows of different
        // shapes can mix; the inflated root is added straight after any title row.
        for (index in adapter.datas.withIndex()) {
            val inflate =
                LayoutInflater.from(context).inflate(adapter.getLayoutId(index.index), null)
            val vh = BaseViewHolder(inflate)
            adapter.bindData(vh, index.index, index.value)
            addView(inflate)
        }
    }

    /**
     * Header and cells follow columnList order; a null data list shows only the title row, and
     * null columns still add one empty row per item.
     */
    fun setAdapter(data: List<Map<String, Any>>?, columnList: List<TableColumn>? = null) {
        removeAllViews()
        if (!columnList.isNullOrEmpty()) {
            val titleRow =
                LayoutInflater.from(context).inflate(R.layout.layout_table_title, null) as TableRow
            for (column in columnList) {
                val tv = TextView(context).apply {
                    BaseUtils.setTvColor(this, R.color.cl_111928)
                    BaseUtils.setTvSize(this, R.dimen.sp_14)
                    BaseUtils.setBgColor(this, R.color.cl_FBFBFB)
                    gravity = Gravity.CENTER
                    minWidth = BaseUtils.getDimen(R.dimen.x120).toInt()
                    minHeight = BaseUtils.getDimen(R.dimen.x36).toInt()
                    text = column.label
                }
                titleRow.addView(tv)
            }
            addView(titleRow)
        }
        if (data != null) {
            for (item in data) {
                val row =
                    LayoutInflater.from(context).inflate(R.layout.layout_table_row, null) as TableRow
                if (columnList != null) {
                    for (column in columnList) {
                        val tv = LayoutInflater.from(context)
                            .inflate(R.layout.layout_table_row_text, null) as TextView
                        // A missing key and a null value both fall back to defaultValue: field
                        // "age" on an item without "age" shows "-", and an item holding 30 shows
                        // "30".
                        tv.text = if (item[column.field] == null) {
                            column.defaultValue
                        } else {
                            item[column.field]?.toString()
                        }
                        row.addView(tv)
                    }
                }
                addView(row)
            }
        }
    }

    fun setAdapter(adapter: BaseTableAdapter2) {
        removeAllViews()
        val columnList = adapter.getColumnList()
        if (!columnList.isNullOrEmpty()) {
            val titleRow =
                LayoutInflater.from(context).inflate(R.layout.layout_table_title, null) as TableRow
            for (column in columnList) {
                val tv = TextView(context).apply {
                    BaseUtils.setTvColor(this, R.color.cl_111928)
                    BaseUtils.setTvSize(this, R.dimen.sp_14)
                    BaseUtils.setBgColor(this, R.color.cl_FBFBFB)
                    gravity = Gravity.CENTER
                    minWidth = BaseUtils.getDimen(R.dimen.x120).toInt()
                    minHeight = BaseUtils.getDimen(R.dimen.x36).toInt()
                    text = column.label
                }
                titleRow.addView(tv)
            }
            addView(titleRow)
        }
        for (item in adapter.data.withIndex()) {
            val row =
                LayoutInflater.from(context).inflate(R.layout.layout_table_row, null) as TableRow
            // orEmpty keeps a null column list from failing here, so such rows are added with no
            // cells.
            for (column in columnList.orEmpty().withIndex()) {
                val tv = LayoutInflater.from(context)
                    .inflate(R.layout.layout_table_row_text, null) as AppCompatTextView
                tv.text = if (item.value[column.value.field] == null) {
                    column.value.defaultValue
                } else {
                    (item.value[column.value.field])?.toString()
                }
                // A column builder formats the cell value when both are present
                val text: CharSequence = column.value.builder?.let { valueBuilder ->
                    item.value[column.value.field]?.let { valueBuilder.invoke(it) }
                } ?: tv.text
                // With a builder that appends " kg", a value of 5 shows "5 kg"; a null value skips
                // the builder and keeps the text set above.
                tv.text = text
                // The adapter gets the final cell text with the row index, column index and whole
                // item map, so it can restyle the cell after formatting.
                adapter.bindData(tv, item.index, column.index, tv.text, item.value)
                row.addView(tv)
            }
            addView(row)
        }
        // Footer views come after all data rows; a null result adds nothing.
        val bottomTableRow = adapter.getBottomTableRow(context)
        bottomTableRow?.forEach { view ->
            addView(view)
        }
    }
}
