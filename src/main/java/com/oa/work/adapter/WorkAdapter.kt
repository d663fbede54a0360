/*
 * Adapter for a four-column grid that mixes String section headers with WorkModel, WorkItemModel
 * and ProcessModel cells. getItemViewType gives Strings type 0, which selects the title layout,
 * and gives every other item type 1, which selects the cell layout. bindData fills each view by
 * checking the model's runtime type. The span lookup makes header rows span the full width. Taps
 * go to one of three places: WorkModel titles start fixed activities, ProcessModel opens
 * ExamineAct, and WorkItemModel goes to the callback set through setWorkClick.
 */
package com.oa.work.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.oa.work.R
import com.oa.work.activity.ExamineAct
import com.oa.work.activity.ExamineListAct
import com.oa.work.activity.JournalAct
import com.oa.work.activity.JournalListAct
import com.oa.work.activity.NoticeNewsAct
import com.oa.work.activity.ProcessSortAct
import com.oa.work.model.ProcessModel
import com.oa.work.model.WorkItemModel
import com.oa.work.model.WorkModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.GlideHelper
import com.briverel.common.helper.router.RouterHelper

class WorkAdapter(val ctx: AbsActivity) : BaseAdapter<Any>() {

    /**
     * applicationTitles and applicationIcon are parallel arrays, so entry i of one pairs with
     * entry i of the other. They must keep the same length and order, and each title must also
     * match a branch in onItemClickListener.
     */
    private val applicationTitles by lazy { arrayOf("审批", "日志", "云盘", "通知", "新闻") }
    private val applicationIcon by lazy { arrayOf(R.drawable.ic_work_examin, R.drawable.ic_work_journal, R.drawable.ic_work_cloud, R.drawable.ic_work_notice, R.drawable.ic_work_news) }

    /**
     * These follow the same parallel-array rule as the application arrays.
     */
    private val businessTitles by lazy { arrayOf("日报", "周报", "月报", "会议纪要") }
    private val businessIcon by lazy { arrayOf(R.drawable.ic_work_daily, R.drawable.ic_work_weekly, R.drawable.ic_work_monthly, R.drawable.ic_work_meeting_content) }

    /**
     * This stays null until setWorkClick is called, and while it is null, taps on WorkItemModel do
     * nothing.
     */
    private var onclick: ((WorkItemModel) -> Unit)? = null

    override fun getItemViewType(position: Int) = if (datas[position] is String) 0 else 1

    override fun inflaterItemLayout(viewType: Int): Int {
        return if (viewType == 0) R.layout.adapter_work_title else R.layout.adapter_work
    }

    fun notifyApplicationList() {
        // Appends one WorkModel per title, taking the icon at the same index.
        applicationTitles.forEachIndexed { index, s ->
            add(WorkModel(s, applicationIcon[index]))
        }
    }

    fun notifyBusinessList() {
        businessTitles.forEachIndexed { index, s ->
            add(WorkModel(s, businessIcon[index]))
        }
        // Refreshes once, after all four items have been added.
        notifyDataSetChanged()
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: Any) {
        // Header rows use the same layout as WorkTitleAdapter, but here the icon and tag always
        // get -1.
        if (model is String) {
            val vTvTag = holder.getView<TextView>(R.id.vTvTag)
            val vTvTitle = holder.getView<TextView>(R.id.vTvTitle)
            val vIvIcon = holder.getView<ImageView>(R.id.vIvIcon)
            vTvTitle.text = model
            BaseUtils.setVisible(vIvIcon, -1)
            BaseUtils.setVisible(vTvTag, -1)
        } else if (model is WorkModel) {
            val vTvTitle = holder.getView<TextView>(R.id.vTvTitle)
            val vIvIcon = holder.getView<ImageView>(R.id.vIvIcon)
            vTvTitle.text = model.title
            // A non-null drawable takes priority, and url is loaded only when drawable is null.
            if (model.drawable == null)
                GlideHelper.instance().load(vIvIcon, model.url)
            else
                GlideHelper.instance().load(vIvIcon, model.drawable!!)
        } else if (model is WorkItemModel) {
            holder.getView<TextView>(R.id.vTvTitle).text = model.name
            GlideHelper.instance().load(holder.getView<ImageView>(R.id.vIvIcon), model.icon)
        } else if (model is ProcessModel) {
            holder.getView<TextView>(R.id.vTvTitle).text = model.name
            // This is the only load call that also passes a local drawable along with the remote
            // imgUrl.
            GlideHelper.instance().load(holder.getView<ImageView>(R.id.vIvIcon), model.imgUrl, R.drawable.ic_process_1)
        }
    }

    override fun onCreateLayoutHelper(): LayoutHelper = GridLayoutHelper(4).apply {
        // Section titles span the whole row, other items take one cell
        setSpanSizeLookup(object : GridLayoutHelper.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // The lookup receives adapter-wide positions, so subtracting startPosition turns
                // them into indexes into datas. For example, with startPosition 10 and position 12
                // the index is 2, and a String at datas[2] spans all 4 columns. Indexes outside
                // datas fall back to 1.
                val index = position - startPosition
                val size = datas.size
                if (index in 0 until size && datas[index] is String)
                    return 4
                return 1
            }
        })
        setAutoExpand(false)
        // Vertical spacing comes from dimen x20 and horizontal spacing from x7.
        vGap = BaseUtils.getDimen(R.dimen.x20)
        hGap = BaseUtils.getDimen(R.dimen.x7)
    }

    fun setWorkClick(onclick: (WorkItemModel) -> Unit) {
        this.onclick = onclick
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: Any) {
        if (model is String) {
            // Only the 我要申请 header reacts to a tap, and every other header string is ignored.
            when (model) {
                "我要申请" -> ProcessSortAct.start(ctx)
            }
        } else if (model is ProcessModel) {
            // This clears candidates on the item held in datas itself before ExamineAct opens with
            // the process id and 0.
            model.candidates = null
            ExamineAct.start(ctx, model.id, 0)
        } else if (model is WorkItemModel) {
            onclick?.invoke(model)
        } else {
            // Any item that is not a String, ProcessModel or WorkItemModel is cast to WorkModel,
            // so any other type throws ClassCastException. Titles not listed below do nothing.
            when ((model as WorkModel).title) {
                "审批" -> ExamineListAct.start(ctx)
                "日志" -> JournalListAct.start(ctx)
                "云盘" -> RouterHelper.builCloudDisk(ctx)
                "通知" -> NoticeNewsAct.start(ctx, 2)
                "新闻" -> NoticeNewsAct.start(ctx, 1)
                "日报" -> JournalAct.start(ctx, 1)
                "周报" -> JournalAct.start(ctx, 2)
                "月报" -> JournalAct.start(ctx, 3)
                "会议纪要" -> JournalAct.start(ctx, 4)
            }
        }
    }
}
