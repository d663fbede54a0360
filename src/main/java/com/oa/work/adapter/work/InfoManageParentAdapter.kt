/*
 * Renders one titled section per parent model, and each section holds a nested four-column grid of
 * its child entries built by InfoManageAdapter. A tap on a section does nothing here, and taps on
 * entries are handled by the nested adapter.
 */
package com.oa.work.adapter.work

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.viewmodel.InfoItemParentModel
import com.oa.work.widget.WorkTitleWidget
import com.briverel.base.base.activity.AbsActivity

class InfoManageParentAdapter(
        val act: AbsActivity
) : BaseAdapter<InfoItemParentModel>(false) {
    override fun inflaterItemLayout(viewType: Int): Int = R.layout.adapter_info_manage_parent
    override fun bindData(holder: BaseViewHolder, position: Int, model: InfoItemParentModel?) {
        val vwidgetAll = holder.getView(R.id.vWidgetAll) as WorkTitleWidget
        vwidgetAll.setMyTitle(model?.title)

        val vRvContent = holder.getView(R.id.vRvContent) as RecyclerView
        // A new child adapter is created on every bind and filled with the section's data before
        // it is set on the nested list.
        val infoManageAdapter = InfoManageAdapter(act)
        vRvContent.layoutManager = GridLayoutManager(act, 4)
        infoManageAdapter.addAll(model?.data)
        vRvContent.adapter = infoManageAdapter
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: InfoItemParentModel?) {
    }
}
