/*
 * Binds each journal entry to a list row, where model.type picks one of four layouts (daily,
 * weekly, monthly, meeting), filling the avatar, name, time, read count, up to five content lines
 * and up to three comment previews. Binding also reports a read through the view model for entries
 * written by other users, then updates the read count when the callback runs. The options icon
 * opens a bottom dialog whose choices depend on whether the current user wrote the entry. Delete
 * goes to the callback given to setOnDelete, and tapping a row starts the detail screen.
 */
package com.oa.work.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.activity.JournalAct
import com.oa.work.activity.JournalDetAct
import com.oa.work.activity.ViewAllJournalAct
import com.oa.work.model.JournalInfoModel
import com.oa.work.viewmodel.JournalListViewModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.GlideHelper
import com.briverel.common.helper.router.RouterHelper
import com.briverel.common.utils.LoginHelper
import com.briverel.common.widget.dialog.BottomDialog
import com.briverel.common.widget.textview.TextSpan

import zcim.lib.utils.DateUtil

/**
 * ctx is used to start screens and to supply the fragment manager for the dialog; when mViewModel
 * is null, no read is ever recorded.
 */
class JournalListAdapter(val ctx: AbsActivity, val mViewModel: JournalListViewModel?) : BaseAdapter<JournalInfoModel>() {

    /**
     * Every view type uses the same row layout.
     */
    override fun inflaterItemLayout(viewType: Int): Int = R.layout.adapter_journal_list

    /**
     * Stays null until setOnDelete is called, so choosing the delete option does nothing before
     * then.
     */
    private var delete: ((JournalInfoModel) -> Unit)? = null

    fun setOnDelete(delete: (JournalInfoModel) -> Unit) {
        this.delete = delete
    }

    /**
     * Rows are recycled, so every optional view is set shown or hidden on every bind; skipping a
     * branch would leave the previous item's text or visibility on screen.
     */
    @SuppressLint("SetTextI18n", "CheckResult")
    override fun bindData(holder: BaseViewHolder, position: Int, model: JournalInfoModel) {
        val vIvIcon = holder.getView(R.id.vIvIcon) as ImageView
        val vTvName = holder.getView(R.id.vTvName) as TextView
        val vTvTime = holder.getView(R.id.vTvTime) as TextView
        val vTvReadCount = holder.getView(R.id.vTvReadCount) as TextView
        val vTvCmt1 = holder.getView(R.id.vTvCmt1) as TextView
        val vTvCmt2 = holder.getView(R.id.vTvCmt2) as TextView
        val vTvCmt3 = holder.getView(R.id.vTvCmt3) as TextView
        val vIvOption = holder.getView(R.id.vIvOption) as ImageView
        val vLyCmt = holder.getView(R.id.vLyCmt) as LinearLayout
        val vTvAll = holder.getView(R.id.vTvAll) as TextView
        val vTvContent1 = holder.getView(R.id.vTvContent1) as TextView
        val vTvContent2 = holder.getView(R.id.vTvContent2) as TextView
        val vTvContent3 = holder.getView(R.id.vTvContent3) as TextView
        val vTvContent4 = holder.getView(R.id.vTvContent4) as TextView
        val vTvContent5 = holder.getView(R.id.vTvContent5) as TextView

        // Mark someone else's journal as read by the current user once
        if (model.userId != LoginHelper.instance().id && model.readIds?.split(",")?.contains(LoginHelper.instance().id) != true) {
            // readIds is a comma-separated id list compared element by element after splitting, so
            // an id that is only a prefix of another does not count as a match; the callback runs
            // only after the view model has handled the read.
            mViewModel?.readLogIds(model) {
                // A null or empty list becomes just the current id, so the stored string never
                // starts with a comma; for example "a,b" becomes "a,b,me" and the label shows 3.
                if (model.readIds.isNullOrEmpty())
                    model.readIds = LoginHelper.instance().id
                else
                    model.readIds = model.readIds + "," + LoginHelper.instance().id
                vTvReadCount.text = "${model.readIds?.split(",")?.size ?: 0}人已读"
            }
        }

        RxClick.click(vIvIcon) { RouterHelper.buildUserInfo(ctx, model.userId) }

        // Counts the elements after splitting the id list, for example "a,b" gives 2; a null list
        // gives 0.
        vTvReadCount.text = "${model.readIds?.split(",")?.size ?: 0}人已读"

        // A null type is treated as 1, and any value other than 1, 2 or 3 takes the meeting
        // layout; each branch sets all five content views.
        when (model.type ?: 1) {
            1 -> {
                //日志
                if (model.workContent.isNullOrEmpty()) {
                    // Empty fields get -1 and filled ones get 1 along with their labelled text;
                    // the same pattern repeats for every slot below.
                    BaseUtils.setVisible(vTvContent1, -1)
                } else {
                    BaseUtils.setVisible(vTvContent1, 1)
                    vTvContent1.text = "今日完成工作：${model.workContent}"
                }
                if (model.leaveWork.isNullOrEmpty()) {
                    BaseUtils.setVisible(vTvContent2, -1)
                } else {
                    BaseUtils.setVisible(vTvContent2, 1)
                    vTvContent2.text = "未完成工作：${model.leaveWork}"
                }
                if (model.helpWork.isNullOrEmpty()) {
                    BaseUtils.setVisible(vTvContent3, -1)
                } else {
                    BaseUtils.setVisible(vTvContent3, 1)
                    vTvContent3.text = "需协调工作：${model.helpWork}"
                }
                if (model.remark.isNullOrEmpty()) {
                    BaseUtils.setVisible(vTvContent4, -1)
                } else {
                    BaseUtils.setVisible(vTvContent4, 1)
                    vTvContent4.text = "备注：${model.remark}"
                }
                // Daily entries fill only four slots, so the fifth is set to -1 to clear a remark
                // left there by a weekly or monthly row.
                BaseUtils.setVisible(vTvContent5, -1)
            }
            // Weekly order is done work, next week's plan, summary, help needed, then remark in
            // the fifth slot.
            2 -> {
                //周报
                if (model.workContent.isNullOrEmpty()) {
                    BaseUtils.setVisible(vTvContent1, -1)
                } else {
                    BaseUtils.setVisible(vTvContent1, 1)
                    vTvContent1.text = "本周完成工作：${model.workContent}"
                }
                if (model.nextWork.isNullOrEmpty()) {
                    BaseUtils.setVisible(vTvContent2, -1)
                } else {
                    BaseUtils.setVisible(vTvContent2, 1)
                    vTvContent2.text = "下周工作计划：${model.nextWork}"
                }
                if (model.workSummary.isNullOrEmpty()) {
                    BaseUtils.setVisible(vTvContent3, -1)
                } else {
                    BaseUtils.setVisible(vTvContent3, 1)
                    vTvContent3.text = "本周工作总结：${model.workSummary}"
                }
                if (model.helpWork.isNullOrEmpty()) {
                    BaseUtils.setVisible(vTvContent4, -1)
                } else {
                    BaseUtils.setVisible(vTvContent4, 1)
                    vTvContent4.text = "需协调与帮助：${model.helpWork}"
                }
                if (model.remark.isNullOrEmpty()) {
                    BaseUtils.setVisible(vTvContent5, -1)
                } else {
                    BaseUtils.setVisible(vTvContent5, 1)
                    vTvContent5.text = "备注：${model.remark}"
                }
            }
            // Monthly entries put the summary before next month's plan, unlike the weekly order.
            3 -> {
                //月报
                if (model.workContent.isNullOrEmpty()) {
                    BaseUtils.setVisible(vTvContent1, -1)
                } else {
                    BaseUtils.setVisible(vTvContent1, 1)
                    vTvContent1.text = "本月工作内容：${model.workContent}"
                }
                if (model.workSummary.isNullOrEmpty()) {
                    BaseUtils.setVisible(vTvContent2, -1)
                } else {
                    BaseUtils.setVisible(vTvContent2, 1)
                    vTvContent2.text = "本月工作总结：${model.workSummary}"
                }
                if (model.nextWork.isNullOrEmpty()) {
                    BaseUtils.setVisible(vTvContent3, -1)
                } else {
                    BaseUtils.setVisible(vTvContent3, 1)
                    vTvContent3.text = "下月工作计划：${model.nextWork}"
                }
                if (model.helpWork.isNullOrEmpty()) {
                    BaseUtils.setVisible(vTvContent4, -1)
                } else {
                    BaseUtils.setVisible(vTvContent4, 1)
                    vTvContent4.text = "需协调与帮助：${model.helpWork}"
                }
                if (model.remark.isNullOrEmpty()) {
                    BaseUtils.setVisible(vTvContent5, -1)
                } else {
                    BaseUtils.setVisible(vTvContent5, 1)
                    vTvContent5.text = "备注：${model.remark}"
                }
            }
            else -> {
                //会议
                if (model.discussionTopic.isNullOrEmpty()) {
                    // Meetings reuse workContent as discussion content and workSummary as the
                    // conclusion, under different labels.
                    BaseUtils.setVisible(vTvContent1, -1)
                } else {
                    BaseUtils.setVisible(vTvContent1, 1)
                    vTvContent1.text = "讨论主题：${model.discussionTopic}"
                }
                if (model.workContent.isNullOrEmpty()) {
                    BaseUtils.setVisible(vTvContent2, -1)
                } else {
                    BaseUtils.setVisible(vTvContent2, 1)
                    vTvContent2.text = "讨论内容：${model.workContent}"
                }
                if (model.workSummary.isNullOrEmpty()) {
                    BaseUtils.setVisible(vTvContent3, -1)
                } else {
                    BaseUtils.setVisible(vTvContent3, 1)
                    vTvContent3.text = "达成结论：${model.workSummary}"
                }
                if (model.remark.isNullOrEmpty()) {
                    BaseUtils.setVisible(vTvContent4, -1)
                } else {
                    BaseUtils.setVisible(vTvContent4, 1)
                    vTvContent4.text = "备注：${model.remark}"
                }
                // Meetings fill four slots, so the fifth is set to -1 as in the daily case.
                BaseUtils.setVisible(vTvContent5, -1)
            }
        }

        //头像
        GlideHelper.instance().loadCircle(vIvIcon, model.icon)

        //姓名
        vTvName.text = model.userName.toString()

        //时间
        vTvTime.text = DateUtil.getTime(model.createTime)

        //评论处理
        BaseUtils.setVisible(vTvCmt1, -1)
        // All three previews are set to -1 first, and then only as many as there are comments get
        // 1; with two comments, the third stays at -1.
        BaseUtils.setVisible(vTvCmt2, -1)
        BaseUtils.setVisible(vTvCmt3, -1)
        val commentList = model.commentList
        // Shows the full comment count, not just the up to three previewed.
        vTvAll.text = "全部${commentList?.size ?: 0}评论"

        if (commentList.isNullOrEmpty()) {
            BaseUtils.setVisible(vLyCmt, -1)
        } else {
            BaseUtils.setVisible(vLyCmt, 1)
            BaseUtils.setVisible(vTvCmt1, 1)
            // TextSpan colours only the author name part; a null name or content becomes empty,
            // giving for example ": text".
            TextSpan(vTvCmt1, "${commentList[0].userName
                    ?: ""}: ${commentList[0].content ?: ""}").setTextSpanColor("${commentList[0].userName
                    ?: ""}", R.color.cl_00AC96).text()
            // The size checks keep the index within the list for one or two comments.
            if (commentList.size > 1) {
                BaseUtils.setVisible(vTvCmt2, 1)
                TextSpan(vTvCmt2, "${commentList[1].userName
                        ?: ""}: ${commentList[1].content ?: ""}").setTextSpanColor("${commentList[1].userName
                        ?: ""}", R.color.cl_00AC96).text()
            }
            if (commentList.size > 2) {
                BaseUtils.setVisible(vTvCmt3, 1)
                TextSpan(vTvCmt3, "${commentList[2].userName
                        ?: ""}: ${commentList[2].content ?: ""}").setTextSpanColor("${commentList[2].userName
                        ?: ""}", R.color.cl_00AC96).text()
            }
        }

        // Ownership and type are read when the icon is clicked, from the model bound to this row.
        RxClick.click(vIvOption) {
            val isMine = model.userId == LoginHelper.instance().id
            val typeName = when (model.type ?: 1) {
                1 -> "日报"
                2 -> "周报"
                3 -> "月报"
                else -> "会议纪要"
            }
            // The author gets edit and delete; anyone else gets one choice to view all of the
            // author's entries of this type.
            val arr = if (isMine) {
                arrayOf("修改", "删除")
            } else {
                arrayOf("查看他的所有" + typeName)
            }
            // The choice is matched by its label, so any label other than edit or delete leads to
            // the view-all screen, which is given userName rather than userId; the current time is
            // used as the fragment tag.
            BottomDialog().setDatas(arr).setonItemClickListener { _, _, s ->
                when (s) {
                    "修改" -> JournalAct.start(ctx, model.type ?: 1, model.id)
                    "删除" -> delete?.invoke(model)
                    else -> ViewAllJournalAct.start(ctx, model.userName ?: "", model.type ?: 1)
                }
            }.show(ctx.supportFragmentManager, System.currentTimeMillis().toString())
        }
    }

    /**
     * Row tap opens the detail screen; a null id is passed as an empty string and a null type as
     * 1.
     */
    override fun onItemClickListener(itemView: View?, pos: Int, model: JournalInfoModel) {
        JournalDetAct.start(ctx, model.id ?: "", model.type ?: 1)
    }
}
