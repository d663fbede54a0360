/*
 * Binds module entries: null slots render the line layout with nothing bound, while each DealModel
 * shows its icon, name and count, greyed unless canUser is 1. A tap on a usable entry picks one of
 * four screens by the entry's name and opens it from the activity passed in.
 */
package com.oa.deal.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.deal.R
import com.oa.deal.activity.PlanTaskAct
import com.oa.deal.model.DealModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.GlideHelper
import com.briverel.base.utils.ToastUtils
import com.briverel.common.helper.router.RouterHelper

//模块接口
class DealAdapter(val act: AbsActivity) : BaseAdapter<DealModel>(){

    /**
     * Callers insert null into datas to get a line row; any model gives type 1.
     */
    override fun getItemViewType(position: Int): Int {
        return when(datas[position]){
            null -> 0
            else -> 1
        }
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return when(viewType){
            0 -> R.layout.adapter_deal_line
            else -> R.layout.adapter_deal
        }

    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: DealModel?) {
        if (model == null) return
        val vIvIcon = holder.getView(R.id.vIvIcon) as ImageView
        val vTvTitle = holder.getView(R.id.vTvTitle) as TextView
        val vTvCount = holder.getView(R.id.vTvCount) as TextView

        // A missing icon or count falls back to 0, so a null count reads "0".
        GlideHelper.instance().load(vIvIcon, model.localIcon?:0)
        vTvTitle.text = model.name
        vTvCount.text = (model.count?:0).toString()

        // Only 1 gets the dark text; 0 and null both get grey.
        if (model.canUser == 1){
            BaseUtils.setTvColor(vTvTitle, R.color.cl_161722)
            BaseUtils.setTvColor(vTvCount, R.color.cl_161722)
        }else{
            BaseUtils.setTvColor(vTvTitle, R.color.cl_7B8290)
            BaseUtils.setTvColor(vTvCount, R.color.cl_7B8290)
        }


    }

    override fun onItemClickListener(itemView: View, pos: Int, model: DealModel?) {
        // Only 0 is stopped with a toast; a null canUser still reaches the routing below.
        if (model?.canUser == 0){
            ToastUtils.showToast("开发中")
            return
        }
        // Routing matches the exact name text; any other name does nothing.
        when(model?.name){
            "待审批(OA)" -> RouterHelper.buildExaminePendingList(act,  0)
            "待审批(采购)" -> RouterHelper.buildBuyExamineList(act, 1)
            "我的日程" -> RouterHelper.buildScheduleDeal(act)
            "计划任务" -> PlanTaskAct.start(act)
        }
    }
}
