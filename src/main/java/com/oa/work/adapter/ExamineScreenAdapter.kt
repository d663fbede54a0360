/*
 * Shows a two-column grid of selectable options split into sections: a model with a null or empty
 * id is a full-width section header, and any other model is an option cell. Tapping an option
 * makes it the single selected one through the isSelected flag (1 selected, 0 not), which bindData
 * shows as the text view's selected state. reset clears every flag, and getSelected reads back the
 * first selected option.
 */
package com.oa.work.adapter

import android.view.View
import android.widget.TextView

import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.oa.work.R
import com.oa.work.model.ProcessModel
import com.briverel.base.utils.BaseUtils

class ExamineScreenAdapter : BaseAdapter<ProcessModel>() {

    override fun getItemViewType(position: Int): Int {
        return if (datas[position].id.isNullOrEmpty()) 0 else 1
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return if (viewType == 0) R.layout.adapter_examine_screen_title else R.layout.adapter_examine_screen
    }

    fun reset() {
        for (model in datas) {
            model.isSelected = 0
        }
        notifyDataSetChanged()
    }

    fun getSelected(): ProcessModel? {
        // Headers are skipped even if flagged, and the result is null when no option is selected.
        return datas.find { it.isSelected == 1 && !it.id.isNullOrEmpty() }
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: ProcessModel) {
        if (model.id.isNullOrEmpty()) {
            val div: View = holder.getView(R.id.divider)
            val vTop: View = holder.getView(R.id.vTop)
            val tvTitle = holder.getView(R.id.vTvTitle) as TextView?
            if (position == 0) {
                BaseUtils.setVisible(div, -1)
                BaseUtils.setVisible(vTop, -1)
            } else {
                BaseUtils.setVisible(div, 1)
                BaseUtils.setVisible(vTop, 1)
            }
            tvTitle?.text = model.name
        } else {
            val vLeft: View = holder.getView(R.id.vLeft)
            val vRight: View = holder.getView(R.id.vRight)
            val vTvContent = holder.getView(R.id.vTvContent) as TextView?
            if (model.isLeft % 2 == 0) {
                BaseUtils.setVisible(vLeft, -1)
                BaseUtils.setVisible(vRight, 1)
            } else {
                BaseUtils.setVisible(vLeft, 1)
                BaseUtils.setVisible(vRight, -1)
            }
            vTvContent?.isSelected = model.isSelected == 1
            vTvContent?.text = model.name
        }
    }

    override fun onItemClickListener(itemView: View, pos: Int, model: ProcessModel) {
        if (model.id.isNullOrEmpty()) return
        // Tapping the selected option again leaves it selected, so only reset can clear a
        // selection.
        if (model.isSelected == 1) return
        for (processModel in datas) {
            // A match needs both id and parentName, so the same id under two parents stays
            // distinct; all other items are cleared, keeping one selection across all sections.
            if (processModel.id == model.id && processModel.parentName == model.parentName) {
                processModel.isSelected = 1
            } else {
                processModel.isSelected = 0
            }
        }
        notifyDataSetChanged()
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        val gridLayoutHelper = GridLayoutHelper(2)
        gridLayoutHelper.setSpanSizeLookup(object :
            GridLayoutHelper.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Headers take both columns and options take one each.
                return if (datas[position].id.isNullOrEmpty()) 2 else 1
            }
        })
        gridLayoutHelper.setAutoExpand(false)
        gridLayoutHelper.setHGap(BaseUtils.getDimen(R.dimen.x12))
        gridLayoutHelper.setVGap(BaseUtils.getDimen(R.dimen.y10))
        return gridLayoutHelper
    }
}
