/*
 * Binds one JournalModel to a form of ItemTitleInputLayout fields, choosing both the row layout
 * and the set of bound fields from the constructor type. Each field is filled from the model and
 * then writes every edit straight back into that same model, so the model instance itself carries
 * the typed text afterwards. Taps on the row do nothing.
 */
package com.oa.work.adapter

import android.view.View
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.model.JournalModel
import com.briverel.common.widget.common.ItemTitleInputLayout

class JournalTopAdapter(val type: Int):BaseAdapter<JournalModel>() {
    override fun inflaterItemLayout(viewType: Int): Int {
        // Only the adapter-wide type is used, never viewType, so every row of one adapter shares a
        // layout; 4, 1 and 3 get their own layouts and any other value, 2 included, falls to the
        // other layout.
        return when{
            type == 4 -> {
                R.layout.adapter_journal_top_meeting
            }
            type == 1 -> {
                R.layout.adapter_journal_top_daily
            }
            type == 3 -> {
                R.layout.adapter_journal_top_month
            }
            else -> {
                R.layout.adapter_journal_top_other
            }
        }
    }

    override fun bindData(holder: BaseViewHolder, pos: Int, model: JournalModel) {
        val vLyRemark = holder.getView<ItemTitleInputLayout>(R.id.vLyRemark)
        val vLyWorkContent = holder.getView<ItemTitleInputLayout>(R.id.vLyWorkContent)
        vLyRemark.setContent(model.remark)
        vLyRemark.textChange { model.remark = it }
        vLyWorkContent.setContent(model.workContent)
        vLyWorkContent.textChange { model.workContent = it }
        // Each view id looked up from here on must exist in the layout chosen above; for example
        // type 2 inflates the other layout and binds remark, work content, help work, work summary
        // and next work.
        if (type != 4){
            val vLyHelpWork = holder.getView<ItemTitleInputLayout>(R.id.vLyHelpWork)
            vLyHelpWork.setContent(model.helpWork)
            vLyHelpWork.textChange { model.helpWork = it }
        }
        when(type){
            1 -> {
                val vLyLeaveWork = holder.getView<ItemTitleInputLayout>(R.id.vLyLeaveWork)
                vLyLeaveWork.setContent(model.leaveWork)
                vLyLeaveWork.textChange { model.leaveWork = it }
            }
            2,3 -> {
                val vLyWorkSummary = holder.getView<ItemTitleInputLayout>(R.id.vLyWorkSummary)
                vLyWorkSummary.setContent(model.workSummary)
                vLyWorkSummary.textChange { model.workSummary = it }
                val vLyNextWork = holder.getView<ItemTitleInputLayout>(R.id.vLyNextWork)
                vLyNextWork.setContent(model.nextWork)
                vLyNextWork.textChange { model.nextWork = it }
            }
            4 -> {
                val vLyDiscussionTopic = holder.getView<ItemTitleInputLayout>(R.id.vLyDiscussionTopic)
                vLyDiscussionTopic.setContent(model.discussionTopic)
                vLyDiscussionTopic.textChange { model.discussionTopic = it }
                val vLyWorkSummary = holder.getView<ItemTitleInputLayout>(R.id.vLyWorkSummary)
                vLyWorkSummary.setContent(model.workSummary)
                vLyWorkSummary.textChange { model.workSummary = it }
            }
        }
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: JournalModel?) {
    }

}
