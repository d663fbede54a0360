/*
 * Binds BuyExamineInfoModel items into a header row for an approval process. The row shows a
 * circular avatar from ownerMap.icon, the process name, the owner's name with organization, and a
 * status badge. The badge's text, text color and stroke color are all chosen from processStatus in
 * one when block.
 */
package com.oa.buy.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.buy.R
import com.oa.buy.model.BuyExamineInfoModel
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.GlideHelper
import com.briverel.base.utils.StringUtils
import com.briverel.common.widget.textview.SuperTextView

class BuyExamineTopAdapter : BaseAdapter<BuyExamineInfoModel>() {

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_buy_examine_top
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: BuyExamineInfoModel) {
        val vIvIcon = holder.getView<ImageView>(R.id.vIvIcon)
        val vTvName = holder.getView<TextView>(R.id.vTvName)
        val vTvLevel = holder.getView<TextView>(R.id.vTvLevel)
        val vTvStatus = holder.getView<SuperTextView>(R.id.vTvStatus)

        GlideHelper.instance().loadCircle(vIvIcon, model.ownerMap?.icon)
        vTvLevel.text = model.processName ?: ""
        // When StringUtils.isEmpty reports the organization as empty, an empty string takes its
        // place.
        val orgName = if (StringUtils.isEmpty(model.ownerMap?.orgName)) "" else model.ownerMap?.orgName

        // Shows the name, a space, the organization and a trailing space, so name X and
        // organization Y give "X Y ".
        vTvName.text = "${model.ownerMap?.name} $orgName "


        // Each branch applies one color resource to both text and stroke. Codes 2 and 4 share a
        // label, and 3 reuses that color with its own label. A status outside 0 to 4 matches no
        // branch, so a reused row keeps its previous badge.
        when (model.processStatus) {
            0 -> {
                vTvStatus.text = "审批中"
                BaseUtils.setTvColor(vTvStatus, R.color.cl_276FFF)
                vTvStatus.setStrokeColor(BaseUtils.getColor(R.color.cl_276FFF))
            }
            1 -> {
                vTvStatus.text = "审批已完成"
                BaseUtils.setTvColor(vTvStatus, R.color.cl_00AC96)
                vTvStatus.setStrokeColor(BaseUtils.getColor(R.color.cl_00AC96))
            }
            2, 4 -> {
                vTvStatus.text = "审批已拒绝"
                BaseUtils.setTvColor(vTvStatus, R.color.cl_F92E2E)
                vTvStatus.setStrokeColor(BaseUtils.getColor(R.color.cl_F92E2E))
            }
            3 -> {
                vTvStatus.text = "审批已撤销"
                BaseUtils.setTvColor(vTvStatus, R.color.cl_F92E2E)
                vTvStatus.setStrokeColor(BaseUtils.getColor(R.color.cl_F92E2E))
            }
        }


    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: BuyExamineInfoModel?) {

    }


}
