/*
 * Shows each item, which is a list of row values, as a titled table. Every item shares the title
 * and column definitions given to the constructor.
 */
package com.oa.work.adapter.buy

import android.view.View
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.briverel.common.widget.recyclerview.Column
import com.briverel.common.widget.recyclerview.TableRecyclerView

public class CustomTableAdapter<T>(val title: String, columnList: List<Column>) :
    BaseAdapter<List<T>>() {

    val columnList = columnList

    override fun onItemClickListener(
        itemView: View,
        pos: Int,
        model: List<T>?
    ) {

    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_custom_table
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: List<T>) {

        val vTvTitle = holder.getView(R.id.vTvTitle) as TextView
        val table = holder.getView(R.id.table) as TableRecyclerView

        // The whole item list is passed together with columnList, so one adapter item fills one
        // table, and every table uses the same columns.
        table.setDatas(columnList, model)

        vTvTitle.text = title


    }
}
