package com.oa.work.adapter.buy

import android.view.View
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.model.ApplyOpenModel
import com.briverel.common.widget.common.ItemTextSecLayout

class ApplyOpenAdapter : BaseAdapter<ApplyOpenModel>() {

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_apply_open
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: ApplyOpenModel) {
        val vLyOrgName = holder.getView(R.id.vLyOrgName) as ItemTextSecLayout
        val vLyApplyUserName = holder.getView(R.id.vLyApplyUserName) as ItemTextSecLayout
        val vLyApplyTime = holder.getView(R.id.vLyApplyTime) as ItemTextSecLayout
        val vLyMaterialName = holder.getView(R.id.vLyMaterialName) as ItemTextSecLayout
        val vLySupName = holder.getView(R.id.vLySupName) as ItemTextSecLayout
        val vLyRemark = holder.getView(R.id.vLyRemark) as ItemTextSecLayout
        val vLySuggest = holder.getView(R.id.vLySuggest) as ItemTextSecLayout

        vLyOrgName.setContent(model.getOrgName())
        vLyApplyUserName.setContent(model.getApplyUserName())
        vLyApplyTime.setContent(model.getApplyTime())
        vLyMaterialName.setContent(model.getMaterialName())
        vLySupName.setContent(model.getSupName())
        vLyRemark.setContent(model.getRemark())
        vLySuggest.setContent(model.getSuggest())
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: ApplyOpenModel?) {

    }
}
