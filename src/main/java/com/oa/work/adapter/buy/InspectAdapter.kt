/*
 * Binds one InspectModel per row: its type label, inspector, supplier address, start and end
 * times, and a list of report files under the header "考察报告". The type label is looked up in the
 * inspectType string array, which is loaded once on first use.
 */
package com.oa.work.adapter.buy

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.model.InspectModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.utils.BaseUtils
import com.briverel.common.widget.common.ItemTextSecLayout

public class InspectAdapter(val act: AbsActivity)
    : BaseAdapter<InspectModel>() {

    private val inspectType by lazy { BaseUtils.getStringArray(R.array.inspectType) }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_inspect
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: InspectModel) {
        val vLyType = holder.getView(R.id.vLyType) as ItemTextSecLayout
        val vLyStartTime = holder.getView(R.id.vLyStartTime) as ItemTextSecLayout
        val vLyEndTime = holder.getView(R.id.vLyEndTime) as ItemTextSecLayout
        val vLyInspectUserName = holder.getView(R.id.vLyInspectUserName) as ItemTextSecLayout
        val vLySupAddress = holder.getView(R.id.vLySupAddress) as ItemTextSecLayout
        val vRvFile = holder.getView(R.id.vRvFile) as RecyclerView

        // type is 1-based; out-of-range values fall back to the first entry
        val type = (model.type?.toIntOrNull() ?: 1).let {
            // A null or non-numeric type also becomes 1. With four array entries, "3" gives index
            // 2, while "0" or "7" gives index 0. The lookup below needs the array to have at least
            // one entry.
            if (it >= 1 && it - 1 < inspectType.size) it - 1 else 0
        }

        vLyType.setContent(inspectType[type])
        vLyInspectUserName.setContent(model.inspectUserName)
        vLySupAddress.setContent(model.supAddress?.addrs)

        vRvFile.layoutManager = LinearLayoutManager(act)
        // A new file adapter is built on each bind, so each row shows its own reportUrlList.
        vRvFile.adapter = CustomFileAdapter(act).apply {
            notifyTitle(model.reportUrlList, "考察报告")
        }

        vLyEndTime.setContent(model.endTime)
        vLyStartTime.setContent(model.startTime)
    }

    override fun onItemClickListener(itemView: View, pos: Int, model: InspectModel?) {
    }
}
