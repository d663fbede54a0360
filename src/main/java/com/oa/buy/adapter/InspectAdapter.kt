/*
 * Binds each InspectModel row of an inspection list. Names, times, conclusion and address go
 * straight into text views, and the type code is turned into a label from the inspectType string
 * array. The report files are listed in a nested RecyclerView, which uses the passed activity as
 * context for its layout manager and file adapter.
 */
package com.oa.buy.adapter

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.buy.R
import com.oa.buy.model.InspectModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.findByIndexStr
import com.briverel.base.utils.BaseUtils
import com.briverel.common.widget.common.ItemTextSecLayout

class InspectAdapter(val act: AbsActivity) : BaseAdapter<InspectModel>() {

    /**
     * Loaded from resources on first bind and reused for every later row.
     */
    private val inspectType: Array<String> by lazy {
        BaseUtils.getStringArray(R.array.inspectType)
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_inspect
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: InspectModel) {
        val typeView = holder.getView<ItemTextSecLayout>(R.id.vLyType)
        val startTimeView = holder.getView<ItemTextSecLayout>(R.id.vLyStartTime)
        val conclusionView = holder.getView<ItemTextSecLayout>(R.id.vLyConclusion)
        val suggestionView = holder.getView<ItemTextSecLayout>(R.id.vLySuggestion)
        val endTimeView = holder.getView<ItemTextSecLayout>(R.id.vLyEndTime)
        val inspectUserNameView = holder.getView<ItemTextSecLayout>(R.id.vLyInspectUserName)
        val supAddressView = holder.getView<ItemTextSecLayout>(R.id.vLySupAddress)
        val fileView = holder.getView<RecyclerView>(R.id.vRvFile)

        conclusionView.setContent(model.conclusionName)
        suggestionView.setContent(model.suggestionName)

        // The type code is turned into a label by looking it up in the inspectType array through
        // findByIndexStr.
        typeView.setContent(inspectType.findByIndexStr(model.type))
        inspectUserNameView.setContent(model.inspectUserName)

        val supAddress = model.supAddress
        // A null supAddress passes null to setContent rather than failing.
        supAddressView.setContent(supAddress?.addrs)

        // A new layout manager and CustomFileAdapter are built on every bind, so a recycled row
        // never keeps the previous row's file list. The file adapter gets the report URLs under a
        // fixed title.
        fileView.run {
            layoutManager = LinearLayoutManager(act)
            val adapter = CustomFileAdapter(act).apply {
                notifyTitle(model.reportUrlList, "考察报告")
            }
            // The this qualifier is needed because the local val adapter shadows the RecyclerView
            // property.
            this.adapter = adapter
        }

        endTimeView.setContent(model.endTime)
        startTimeView.setContent(model.startTime)
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: InspectModel) {

    }
}
