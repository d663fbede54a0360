/*
 * Binds each price-detail record into a card with labelled fields, a link to a full table screen
 * and an inline table of middleDetailList rows that can be collapsed or expanded. The expanded
 * state lives on the model's isChecked flag, so it survives rebinding. The check widget writes
 * that flag and then asks the adapter to update the item.
 */
package com.oa.buy.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.buy.R
import com.oa.buy.activity.CustomTableOtherAct
import com.oa.buy.model.PriceDetModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.common.widget.common.ItemCheckIconWidget
import com.briverel.common.widget.common.ItemTextSecLayout
import com.briverel.common.widget.view.MyTableLayout

@SuppressLint("SetTextI18n")
class PriceDetAdapter(val act: AbsActivity) : BaseAdapter<PriceDetModel>() {
    /**
     * One table adapter instance is reused for every bound card, so bindData must clear it before
     * refilling or rows would pile up.
     */
    private val mPriceDetTableAdapter: PriceDetTableAdapter by lazy { PriceDetTableAdapter() }

    override fun onItemClickListener(itemView: View?, pos: Int, model: PriceDetModel) {

    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_price_det
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: PriceDetModel) {
        //可以通过holder对象来获取对应的view对象
        val supName = holder.getView<ItemTextSecLayout>(R.id.supName)
        val effectiveTime = holder.getView<ItemTextSecLayout>(R.id.effectiveTime)
        val createUserName = holder.getView<ItemTextSecLayout>(R.id.createUserName)
        val priceLetterNo = holder.getView<ItemTextSecLayout>(R.id.priceLetterNo)
        val vTvScanTable = holder.getView<TextView>(R.id.vTvScanTable)
        val widgetChange = holder.getView<ItemCheckIconWidget>(R.id.vWidgetChange)

        // Opens CustomTableOtherAct for this record's idStr. The listener is attached again on
        // each bind, so it always uses the current model.
        RxClick.click(vTvScanTable) {
            CustomTableOtherAct.start(act, 19, model.idStr)
        }
        supName.setContent(model.supName)
        effectiveTime.setContent(model.effectiveTime)
        createUserName.setContent(model.creatUserName)
        priceLetterNo.setContent(model.priceLetterNo)

        val vLyTable = holder.getView<MyTableLayout>(R.id.vLyTable)
        mPriceDetTableAdapter.clear()
        // When collapsed, only the first three rows are kept: a list of 5 shows 3 and a list of 2
        // shows 2.
        if (!model.isChecked) mPriceDetTableAdapter.addAll(model.middleDetailList?.take(3)) else mPriceDetTableAdapter.addAll(model.middleDetailList)
        vLyTable.setAdapter(mPriceDetTableAdapter)
        widgetChange.setCheck(model.isChecked)
        // The new state is stored on the model before updateItem, so the rebind picks the matching
        // row count.
        widgetChange.setCheckClick { isCheck ->
            model.isChecked = isCheck
            updateItem(model)
        }
    }


}
