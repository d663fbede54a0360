/*
 * Builds a table at runtime from form data. Each call clears all rows, optionally adds a header
 * row of centered text cells, then adds one row per record or per sequence number. setAdapter
 * makes one row per inner FormModel list, gets each cell's text from CustomerTextAdapter.getValue,
 * and reports row clicks to the caller. setNumberAdapter fills a single column with 1 to size.
 * Both methods style cells the same way: fixed color, 12sp size, 8px side padding.
 */
package com.oa.work.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import com.oa.work.R
import com.oa.work.adapter.formDet.CustomerTextAdapter
import com.oa.work.model.FormModel
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.BaseUtils

class FormTableLayout : TableLayout {
    constructor(ctx: Context, attrs: AttributeSet?) : super(ctx, attrs)

    /**
     * Header cells come from children and row cells from each inner list of data, so the header
     * has one cell per entry in children and each row has one cell per entry in its own list. A
     * null or empty children list gives no header.
     */
    fun setAdapter(data: List<List<FormModel>>?, children: List<FormModel>?, onClick: (Int, List<FormModel>) -> Unit) {
        // Clearing first makes repeated calls replace the table instead of appending to it.
        removeAllViews()
        if (children != null && children.isNotEmpty()) {
            val titleRow = LayoutInflater.from(context).inflate(R.layout.layout_form_table_title, null) as TableRow
            for (i in children) {
                val titleTv = TextView(context)
                BaseUtils.setTvColor(titleTv, R.color.cl_111928)
                BaseUtils.setTvSize(titleTv, R.dimen.sp_12)
                titleTv.setPadding(8, 0, 8, 0)
                titleTv.gravity = Gravity.CENTER
                titleTv.text = i.label
                titleRow.addView(titleTv)
            }
            this.addView(titleRow)
        }
        if (data != null) {
            // tmIndex is the list's position in data, so the third inner list reports index 2 to
            // onClick.
            for ((tmIndex, tm) in data.withIndex()) {
                val row = LayoutInflater.from(context).inflate(R.layout.layout_table_row_form, null) as TableRow
                for (i in tm) {
                    val titleTv = TextView(context)
                    BaseUtils.setTvColor(titleTv, R.color.cl_111928)
                    BaseUtils.setTvSize(titleTv, R.dimen.sp_12)
                    titleTv.setPadding(8, 0, 8, 0)
                    titleTv.gravity = Gravity.CENTER
                    titleTv.text = CustomerTextAdapter.getValue(i)
                    row.addView(titleTv)
                }
                // The click listener covers the whole row, and each row keeps its own tmIndex and
                // tm from this loop pass.
                RxClick.click(row) {
                    onClick.invoke(tmIndex, tm)
                }
                this.addView(row)
            }
        }
    }

    /**
     * Builds a one-column table numbered from 1. A size of zero or less gives only the header, or
     * an empty table if title is null or empty.
     */
    fun setNumberAdapter(size: Int, title: List<String>?) {
        removeAllViews()
        if (title != null && title.isNotEmpty()) {
            val titleRow = LayoutInflater.from(context).inflate(R.layout.layout_form_table_title, null) as TableRow
            for (i in title) {
                val titleTv = TextView(context)
                BaseUtils.setTvColor(titleTv, R.color.cl_111928)
                BaseUtils.setTvSize(titleTv, R.dimen.sp_12)
                titleTv.setPadding(8, 0, 8, 0)
                titleTv.gravity = Gravity.CENTER
                titleTv.text = i
                titleRow.addView(titleTv)
            }
            this.addView(titleRow)
        }
        if (size > 0) {
            // The range 1..size is inclusive, so size 3 gives rows labelled 1, 2 and 3.
            for (i in 1..size) {
                val row = LayoutInflater.from(context).inflate(R.layout.layout_table_row_form, null) as TableRow
                val titleTv = TextView(context)
                BaseUtils.setTvColor(titleTv, R.color.cl_111928)
                BaseUtils.setTvSize(titleTv, R.dimen.sp_12)
                titleTv.setPadding(8, 0, 8, 0)
                titleTv.gravity = Gravity.CENTER
                titleTv.text = i.toString()
                row.addView(titleTv)
                this.addView(row)
            }
        }
    }
}
