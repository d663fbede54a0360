/*
 * Shows one stock-detail record per item: four labelled fields and a nested table of the record's
 * material rows. The stock type is stored as an index, and bindData turns it into a label by
 * looking it up in the stockType string array. All items share one table adapter. Each bind clears
 * that adapter, refills it with the record's list and attaches it to the item's table view.
 */
package com.oa.work.adapter.buy

import android.view.View
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.model.StockDetModel
import com.briverel.base.utils.BaseUtils
import com.briverel.common.widget.common.ItemTextSecLayout
import com.briverel.common.widget.view.BaseTableAdapter2
import com.briverel.common.widget.view.MyTableLayout
import com.briverel.common.widget.view.TableColumn

class StockDetAdapter : BaseAdapter<StockDetModel>() {


    /**
     * The string array is read once, on first use in bindData, and reused for every later item.
     */
    private val mStockType by lazy {
        BaseUtils.getStringArray(R.array.stockType)
    }


    override fun inflaterItemLayout(viewType: Int): Int = R.layout.adapter_stock_det

    override fun bindData(holder: BaseViewHolder, position: Int, model: StockDetModel) {
        val maxNum = holder.getView<ItemTextSecLayout>(R.id.maxNum)
        val minNum = holder.getView<ItemTextSecLayout>(R.id.minNum)
        val stockType = holder.getView<ItemTextSecLayout>(R.id.stockType)
        val reason = holder.getView<ItemTextSecLayout>(R.id.reason)
        val vLyTable = holder.getView<MyTableLayout>(R.id.vLyTable)
        maxNum.setContent(model.maxNum)
        minNum.setContent(model.minNum)
        // model.type is a position in mStockType, and findItemByIndex turns it into the label
        // shown instead of the raw index.
        stockType.setContent(BaseUtils.findItemByIndex(mStockType, model.type))
        reason.setContent(model.reason)
        // Clearing first keeps rows from the previously bound record out of this record's table,
        // because the adapter instance is reused on every bind.
        mStockDetTableAdapter.clear()
        mStockDetTableAdapter.addAll(model.list)
        vLyTable.setAdapter(mStockDetTableAdapter)
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: StockDetModel?) {

    }

    /**
     * One lazily created instance backs the table of every bound item.
     */
    private val mStockDetTableAdapter by lazy {
        StockDetTableAdapter()
    }

    inner class StockDetTableAdapter : BaseTableAdapter2() {
        /**
         * There are three columns, and each pairs a key in the row data with its header text; the
         * list is built once per table adapter.
         */
        private val columnLists: MutableList<TableColumn> by lazy {
            val list = mutableListOf<TableColumn>()
            list.add(TableColumn("materialName", "物料名称"))
            list.add(TableColumn("supplierName", "供应商"))
            list.add(TableColumn("spec", "物料规格"))
            list
        }


        override fun getColumnList(): MutableList<TableColumn> = columnLists

    }
}
