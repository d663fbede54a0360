/*
 * Binds each KeepOutDetModel row into the adapter_keep_out_det layout. Each row gets a verdict
 * section that depends on whether a verdict exists, the reason text, a nested attachment list
 * backed by CustomFileAdapter, and a scan action that opens AssessmentDetAct. setModel supplies
 * one BuyExamineInfoModel that all rows share, and the scan action reads it only when the action
 * fires.
 */
package com.oa.buy.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.buy.R
import com.oa.buy.activity.AssessmentDetAct
import com.oa.buy.model.BuyExamineInfoModel
import com.oa.buy.model.KeepOutDetModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.BaseUtils
import com.briverel.common.widget.common.ItemTextSecLayout

class KeepOutDetAdapter(val act: AbsActivity) :
    BaseAdapter<KeepOutDetModel>() {
    /**
     * Shared by every row; stays null until setModel is called, and then the scan action passes a
     * null uniqueId.
     */
    private var mBuyExamineInfoModel : BuyExamineInfoModel? = null
    public fun setModel(mBuyExamineInfoModel: BuyExamineInfoModel?) {
        this.mBuyExamineInfoModel = mBuyExamineInfoModel
        // Rebinds all rows, although only click handlers read this field and they read it lazily.
        notifyDataSetChanged()
    }

    override  fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_keep_out_det
    }

    override fun bindData(
        holder: BaseViewHolder,
        position: Int,
        model: KeepOutDetModel
    ) {

        var vTvResult = holder.getView(R.id.vTvResult) as TextView
        var vLyVerdict = holder.getView(R.id.vLyVerdict) as LinearLayout
        var verdictTv = holder.getView(R.id.verdict) as TextView
        var vTvScan = holder.getView(R.id.vTvScan) as TextView
        var reason: ItemTextSecLayout = holder.getView(R.id.reason) as ItemTextSecLayout
        var vRvFile = holder.getView(R.id.vRvFile) as RecyclerView

        // Both branches set visibility explicitly, so a recycled holder that showed a verdict is
        // reset when the new row has none.
        if (model.verdict.isNullOrEmpty()) {
            BaseUtils.setVisible(vTvResult, -1)
            BaseUtils.setVisible(vLyVerdict, -1)
        } else {
            BaseUtils.setVisible(vTvResult, 1)
            BaseUtils.setVisible(vLyVerdict, 1)
            verdictTv.text = model.verdict
        }
        reason.setContent(model.reason)
        vRvFile.setLayoutManager(LinearLayoutManager(act))
        // A fresh file adapter and layout manager are created on every bind, so a recycled holder
        // never keeps another row's attachments.
        var mAdapter = CustomFileAdapter(act)
        mAdapter?.notifyTitle(model.detailUrlList, "附件")
        vRvFile.setAdapter(mAdapter)

        RxClick.click(vTvScan) {
            // Passes this row's id together with the uniqueId that is current at click time, not
            // the one present at bind time.
            AssessmentDetAct.start(act,model.id,mBuyExamineInfoModel?.uniqueId)
        }
    }

    override fun onItemClickListener(
        itemView: View,
        pos: Int,
        model: KeepOutDetModel
    ) {
    }
}
