/*
 * Binds each StockDetModel item to a card that shows its max and min quantities, a stock type
 * label, a reason and a material table. The stock type label is looked up by index in a string
 * array resource. A single lazily created StockDetTableAdapter serves every row. Each bind clears
 * it, refills it from the model's list and then attaches it to that row's table layout.
 */
package com.oa.buy.adapter

import android.view.View
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.buy.R
import com.oa.buy.model.StockDetModel
import com.briverel.base.utils.BaseUtils
import com.briverel.common.widget.common.ItemTextSecLayout
import com.briverel.common.widget.view.BaseTableAdapter2
import com.briverel.common.widget.view.MyTableLayout
import com.briverel.common.widget.view.TableColumn

class StockDetAdapter : BaseAdapter<StockDetModel>() {

    /**
     * Loaded once on first bind and reused for every row; model.type is resolved against this
     * array.
     */
    private val mStockType by lazy { BaseUtils.getStringArray(R.array.stockType) }

    /**
     * One instance for the whole adapter, not one per row, so its contents always reflect the most
     * recently bound item.
     */
    private val mStockDetTableAdapter by lazy { StockDetTableAdapter() }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_stock_det
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: StockDetModel) {

        val maxNum = holder.getView<ItemTextSecLayout>(R.id.maxNum)

        val minNum = holder.getView<ItemTextSecLayout>(R.id.minNum)

        val stockType = holder.getView<ItemTextSecLayout>(R.id.stockType)

        val reason = holder.getView<ItemTextSecLayout>(R.id.reason)

        val vLyTable = holder.getView<MyTableLayout>(R.id.vLyTable)

        maxNum.setContent(model.maxNum)

        minNum.setContent(model.minNum)

        stockType.setContent(BaseUtils.findItemByIndex(mStockType, model.type))

        reason.setContent(model.reason)

        //报表
        mStockDetTableAdapter.clear()
        mStockDetTableAdapter.addAll(model.list)
        vLyTable.setAdapter(mStockDetTableAdapter)
    }

    override fun onItemClickListener(itemView: View, pos: Int, model: StockDetModel) {}

    inner class StockDetTableAdapter : BaseTableAdapter2() {

        /**
         * Built on first access and reused; the order of the adds is the left-to-right column
         * order.
         */
        private val columnLists by lazy {
            val list = mutableListOf<TableColumn>()
            list.add(TableColumn("materialName", "物料名称"))
            list.add(TableColumn("supplierName", "供应商"))
            list.add(TableColumn("spec", "物料规格"))
            list
        }

        override fun getColumnList(): MutableList<TableColumn>? {
            return columnLists
        }

    }
}
