/*
 * Fills a header card for an approval record: the owner's icon loaded as a circle, the process
 * name, the owner's name followed by an organisation name, and a status badge. The badge text,
 * text color and stroke color are all chosen from processStatus in one when block. Clicks are
 * ignored.
 */
package com.oa.work.adapter.buy

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.model.BuyExamineInfoModel
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.GlideHelper
import com.briverel.base.utils.StringUtils
import com.briverel.common.widget.textview.SuperTextView

class BuyExamineTopAdapter : BaseAdapter<BuyExamineInfoModel>() {

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_buy_examine_top
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: BuyExamineInfoModel) {
        val vIvIcon: ImageView = holder.getView(R.id.vIvIcon)
        val vTvName: TextView = holder.getView(R.id.vTvName)
        val vTvLevel: TextView = holder.getView(R.id.vTvLevel)
        val vTvStatus: SuperTextView = holder.getView(R.id.vTvStatus)
        // When ownerMap is null, the safe call hands a null icon to the loader.
        GlideHelper.instance().loadCircle(vIvIcon, model.ownerMap?.icon)
        vTvLevel.text = model.processName ?: ""
        // An organisation name that StringUtils.isEmpty reports as empty is shown as "". The name
        // line then ends in two spaces, for example "Li " plus "" plus " ".
        val orgName = if (StringUtils.isEmpty(model.ownerMap?.orgName)) "" else (model.ownerMap?.orgName)
        vTvName.text = "${model.ownerMap?.name} $orgName "
        // Mapping: 0 shows in progress in blue, 1 shows complete in green, 2 or 4 show rejected in
        // red, and 3 shows revoked in the same red. Any other value sets nothing, so a reused
        // holder keeps whatever badge text and colors it had before.
        val processStatus = model.processStatus
        when {
            (processStatus == 0) -> {
                //审批中
                vTvStatus.text = "审批中"
                // Text color and stroke color are set from the same resource, so the outlined
                // badge stays one color.
                BaseUtils.setTvColor(vTvStatus, R.color.cl_276FFF)
                vTvStatus.setStrokeColor(BaseUtils.getColor(R.color.cl_276FFF))
            }
            (processStatus == 1) -> {
                //审批完成
                vTvStatus.text = "审批已完成"
                BaseUtils.setTvColor(vTvStatus, R.color.cl_00AC96)
                vTvStatus.setStrokeColor(BaseUtils.getColor(R.color.cl_00AC96))
            }
            (processStatus == 2 || processStatus == 4) -> {
                //审批拒绝
                vTvStatus.text = "审批已拒绝"
                BaseUtils.setTvColor(vTvStatus, R.color.cl_F92E2E)
                vTvStatus.setStrokeColor(BaseUtils.getColor(R.color.cl_F92E2E))
            }
            (processStatus == 3) -> {
                //审批撤销
                vTvStatus.text = "审批已撤销"
                BaseUtils.setTvColor(vTvStatus, R.color.cl_F92E2E)
                vTvStatus.setStrokeColor(BaseUtils.getColor(R.color.cl_F92E2E))
            }
        }
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: BuyExamineInfoModel?) {
    }

}
