/*
 * Renders the body of a journal detail in a layout chosen once by the constructor type: 1 daily, 3
 * month, 4 meeting, and 2 or any other value the "other" layout. Each bind fills the remark and
 * work content, fills help work only where that view exists, and then fills the fields that belong
 * to the type.
 */
package com.oa.work.adapter

import android.view.View

import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.model.JournalModel
import com.briverel.common.widget.common.ItemTextLayout

/**
 * The type is fixed per instance, so every item shares one layout and viewType is ignored.
 */
class JournalDetTopAdapter(val type: Int) : BaseAdapter<JournalModel>() {
    override fun inflaterItemLayout(viewType: Int): Int {
        return when (type) {
            1 -> {
                R.layout.adapter_journal_det_top_daily
            }
            2->{
                R.layout.adapter_journal_det_top_other
            }
            3->{
                R.layout.adapter_journal_det_top_month
            }
            4->{
                R.layout.adapter_journal_det_top_meeting
            }
            else -> {
                R.layout.adapter_journal_det_top_other
            }
        }
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: JournalModel) {
        val vLyRemark = holder.getView<ItemTextLayout>(R.id.vLyRemark)
        val vLyWorkContent = holder.getView<ItemTextLayout>(R.id.vLyWorkContent)
        // Declared nullable and used with a null-safe call, so layouts without this row are
        // tolerated.
        val vLyHelpWork = holder.getView<ItemTextLayout?>(R.id.vLyHelpWork)
        vLyRemark.setOtherContent(model.remark)
        vLyWorkContent.setOtherContent(model.workContent)
        vLyHelpWork?.setOtherContent(model.helpWork)
        // Each id used here must exist in the layout picked for the same type. Types 2 and 3 share
        // the summary and next-work ids even though 3 uses the month layout. Any other type binds
        // only the common fields.
        when (type) {
            1 -> {
                holder.getView<ItemTextLayout>(R.id.vLyLeaveWork).setOtherContent(model.leaveWork)
            }
            2, 3-> {
                holder.getView<ItemTextLayout>(R.id.vLyWorkSummary).setOtherContent(model.workSummary)
                holder.getView<ItemTextLayout>(R.id.vLyNextWork).setOtherContent(model.nextWork)
            }
            4->{
                holder.getView<ItemTextLayout>(R.id.vLyDiscussionTopic).setOtherContent(model.discussionTopic)
                holder.getView<ItemTextLayout>(R.id.vLyWorkSummary).setOtherContent(model.workSummary)
            }
        }
    }

    /**
     * Item taps are ignored.
     */
    override fun onItemClickListener(itemView: View, pos: Int, model: JournalModel) {
    }
}
