/*
 * Lists plan tasks as rows with a checkbox and content text; a checkbox tap reports that row's
 * model to the callback set through setSelectedClick, while a tap elsewhere on the row opens
 * BuildPlanTaskAct for that task.
 */
package com.oa.deal.adapter

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.deal.R
import com.oa.deal.activity.BuildPlanTaskAct
import com.oa.deal.model.PlanTaskModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick

//计划任务
class PlanTaskAdapter(val act: AbsActivity, val type: Int) : BaseAdapter<PlanTaskModel>(){

    /**
     * Stays null until setSelectedClick is called; checkbox taps before that do nothing.
     */
    private var onclick: ((PlanTaskModel) -> Unit)? = null

    fun setSelectedClick(onclick: ((PlanTaskModel) -> Unit)){
        this.onclick = onclick
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_plan_task
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: PlanTaskModel) {
        val vCbSelected = holder.getView(R.id.vCbSelected) as CheckBox
        val vTvContent = holder.getView(R.id.vTvContent) as TextView

        // Check state comes from the adapter's type, not the model: with type 2 every row shows
        // checked, with any other type none do.
        vCbSelected.isChecked = type == 2
        vTvContent.text = model.content

        RxClick.click(vCbSelected) {
            onclick?.invoke(model)
        }

    }

    override fun onItemClickListener(itemView: View, pos: Int, model: PlanTaskModel) {
        BuildPlanTaskAct.start(act, model)
    }
}
