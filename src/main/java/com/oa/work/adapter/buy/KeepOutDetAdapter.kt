/*
 * Lists items from a `KeepOutDetModel` list, one card each: an optional verdict, a reason, an
 * attachment list and a "scan" action. The attachment list is a nested RecyclerView that gets a
 * new `CustomFileAdapter` on every bind. The scan action opens `AssessmentDetAct` with the item's
 * id and the `uniqueId` of the `BuyExamineInfoModel` set through `setModel`.
 */
package com.oa.work.adapter.buy

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.activity.AssessmentDetAct
import com.oa.work.model.BuyExamineInfoModel
import com.oa.work.model.KeepOutDetModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.BaseUtils
import com.briverel.common.widget.common.ItemTextSecLayout

class KeepOutDetAdapter(val act: AbsActivity) : BaseAdapter<KeepOutDetModel>() {
    /**
     * Used only for its `uniqueId` when the scan link is clicked.
     */
    private var mBuyExamineInfoModel: BuyExamineInfoModel? = null

    fun setModel(mBuyExamineInfoModel: BuyExamineInfoModel?) {
        this.mBuyExamineInfoModel = mBuyExamineInfoModel
        notifyDataSetChanged()
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_keep_out_det
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: KeepOutDetModel) {
        val vTvResult = holder.getView<TextView>(R.id.vTvResult)
        val vLyVerdict = holder.getView<LinearLayout>(R.id.vLyVerdict)
        val verdict = holder.getView<TextView>(R.id.verdict)
        val vTvScan = holder.getView<TextView>(R.id.vTvScan)
        val vLyReason = holder.getView<ItemTextSecLayout>(R.id.reason)
        val vRvFile = holder.getView<RecyclerView>(R.id.vRvFile)
        // An item with a null or empty verdict hides both the result label and the verdict row.
        // Both branches set visibility explicitly, because recycled views may still carry the
        // state from an earlier item.
        if (model.verdict.isNullOrEmpty()) {
            BaseUtils.setVisible(vTvResult, -1)
            BaseUtils.setVisible(vLyVerdict, -1)
        } else {
            BaseUtils.setVisible(vTvResult, 1)
            BaseUtils.setVisible(vLyVerdict, 1)
            verdict.text = model.verdict
        }
        vLyReason.setContent(model.reason)
        // A fresh layout manager and file adapter are made on each bind, so the nested list always
        // reflects this item's `detailUrlList`.
        vRvFile.layoutManager = LinearLayoutManager(act)
        val adapter = CustomFileAdapter(act)
        adapter.notifyTitle(model.detailUrlList, "附件")
        vRvFile.adapter = adapter
        // `uniqueId` is read when the click happens, not at bind time, so a model set after
        // binding is still the one passed on.
        RxClick.click(vTvScan) {
            AssessmentDetAct.start(act, model.id, mBuyExamineInfoModel?.uniqueId)
        }
    }

    override fun onItemClickListener(itemView: View, pos: Int, model: KeepOutDetModel) {
    }
}
