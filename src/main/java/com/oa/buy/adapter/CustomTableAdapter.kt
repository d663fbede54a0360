/*
 * Shows each item as a titled table, where one item is the list of rows for one table. Every item
 * shares the same title and column definitions given to the constructor. Only the rows differ from
 * item to item.
 */
package com.oa.buy.adapter

import android.view.View
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.buy.R
import com.briverel.common.widget.recyclerview.Column
import com.briverel.common.widget.recyclerview.TableRecyclerView

class CustomTableAdapter<T>(val title : String,
                            val columnList : List<Column>) : BaseAdapter<List<T>>() {

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_custom_table
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: List<T>) {
        val vTvTitle = holder.getView<TextView>(R.id.vTvTitle)
        val table = holder.getView<TableRecyclerView>(R.id.table)
        // The item's list becomes the table's rows, laid out against the shared columnList.
        table.setDatas(columnList, model)
        vTvTitle.text = title
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: List<T>?) {
    }
}
