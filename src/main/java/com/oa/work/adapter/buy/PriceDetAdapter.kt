/*
 * Shows one price detail item as a button that opens a full table screen, plus an inline table of
 * its detail rows. All items share one inline table adapter.
 */
package com.oa.work.adapter.buy

import android.view.View
import android.widget.TextView

import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.activity.CustomTableOtherAct
import com.oa.work.model.PriceDetModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.common.widget.view.MyTableLayout

class PriceDetAdapter(val act: AbsActivity):BaseAdapter<PriceDetModel>(){
    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_price_det
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: PriceDetModel) {
        val vTvScanTable=holder.getView(R.id.vTvScanTable) as TextView
        // A tap starts CustomTableOtherAct with the code 19 and this item's id.
        RxClick.click(vTvScanTable){
            CustomTableOtherAct.start(act,19,model.id)
        }

        val vLyTable=holder.getView(R.id.vLyTable) as MyTableLayout
        // The shared table adapter is cleared and then refilled with this item's detialList before
        // it is attached. As a result, it always holds the rows of the item bound most recently.
        mPriceDetTableAdapter.clear()
        mPriceDetTableAdapter.addAll(model.detialList)
        vLyTable.adapter=mPriceDetTableAdapter
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: PriceDetModel) {

    }

    /**
     * Created on first bind, with one instance for each PriceDetAdapter.
     */
    private val mPriceDetTableAdapter by lazy {
        PriceDetTableAdapter()
    }
}
