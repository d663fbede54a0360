/*
 * Shows ProcessModel items as a four-column grid of icon and name. With isEdit 1 a tap toggles the
 * model's isSelected flag, broadcasts the change over RxBus and redraws; otherwise a tap opens
 * ExamineAct for that process.
 */
package com.oa.work.adapter

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.oa.work.R
import com.oa.work.activity.ExamineAct
import com.oa.work.model.ProcessModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.GlideHelper

class ProcessAdapter(val act: AbsActivity, val isEdit: Int = 0) : BaseAdapter<ProcessModel>() {
    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_process
    }

    override fun bindData(holder: BaseViewHolder, pos: Int, model: ProcessModel) {
        val vTvTitle = holder.getView<TextView>(R.id.vTvTitle)
        val vIvIcon = holder.getView<ImageView>(R.id.vIvIcon)
        val vCbSelected = holder.getView<CheckBox>(R.id.vCbSelected)
        vTvTitle.text = model.name
        GlideHelper.instance().load(vIvIcon, model.imgUrl, R.drawable.ic_process_1)
        // checkbox is only shown in edit mode
        if (isEdit == 0) BaseUtils.setVisible(vCbSelected, -1)
        else BaseUtils.setVisible(vCbSelected, 1)
        // isSelected uses 1 for checked; any other value shows the box unchecked.
        vCbSelected.isChecked = model.isSelected == 1

    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: ProcessModel) {
        if (isEdit == 1) {
            // The flag is flipped before posting, so listeners receive the model already in its
            // new state.
            model.isSelected = if (model.isSelected == 1) 0 else 1
            // broadcast selection (32) or deselection (33) of this process
            if (model.isSelected == 1) RxBus.instance().post(32,model)
            else RxBus.instance().post(33,model)
            // Redrawing every row lets bindData refresh the checkbox from the flipped flag, and
            // the return keeps edit-mode taps from opening ExamineAct.
            notifyDataSetChanged()
            return
        }
        // The candidate list on this model is reset to null before ExamineAct starts with the
        // process id and 0.
        model.candidates = null
        ExamineAct.start(act, model.id, 0)
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        return GridLayoutHelper(4).apply {
            // With auto-expand off, a short last row keeps the normal column width instead of
            // stretching its cells.
            setAutoExpand(false)
            setMarginLeft(BaseUtils.getDimen(R.dimen.x25))
            setMarginRight(BaseUtils.getDimen(R.dimen.x25))
            setVGap(BaseUtils.getDimen(R.dimen.x20))
        }
    }
}
