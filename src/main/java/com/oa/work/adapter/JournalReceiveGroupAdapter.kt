/*
 * Holds a mixed list for a journal's receiving groups. String entries are title rows and
 * GroupInfoModel entries are group cells, laid out in a two-column vlayout grid where titles take
 * the full width. In edit mode the title's add icon opens a group picker seeded with getIds(), and
 * notifyDatas appends the chosen groups. Each group cell shows an avatar, a name and a member
 * count, and in edit mode a delete icon removes it.
 */
package com.oa.work.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.oa.work.R
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.GlideHelper
import com.briverel.common.helper.router.RouterHelper
import com.briverel.common.ui.model.GroupInfoModel

/**
 * isEdit picks the title layout, and decides whether the title's add icon is wired and how the
 * delete icon on group cells is shown.
 */
class JournalReceiveGroupAdapter(val act: AbsActivity, val isEdit: Boolean = true) : BaseAdapter<Any>() {

    /**
     * Seeds the list with the title, so it sits at index 0 before any group is added.
     */
    init {
        add("接收群")
    }

    /**
     * The type comes from the entry's runtime class, so any non-String entry is treated as a group
     * cell.
     */
    override fun getItemViewType(position: Int): Int {
        //0是标题 1是群
        return when (datas[position]) {
            is String -> 0
            else -> 1
        }
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return if (viewType == 0) {
            if (isEdit) R.layout.adapter_edit_title else R.layout.adapter_title
        } else {
            R.layout.adapter_journal_receive_group
        }
    }

    /**
     * Collects the groupId of every group entry in list order, using an empty string for a null
     * id, and joins them with commas; e.g. groups "a", null, "b" give "a,,b", and with no groups
     * the result is an empty string.
     */
    fun getIds(): String {
        val ids = datas.filterIsInstance<GroupInfoModel>().map { if (it is GroupInfoModel) it.groupId ?: "" else "" }
        val result = TextUtils.join(",", ids)
        return result
    }

    //添加选择的群数据
    fun notifyDatas(list: List<GroupInfoModel>?) {
        // In read-only mode a non-empty list is preceded by one more title entry before its groups
        // are appended.
        if (!isEdit) {
            if (!list.isNullOrEmpty()) {
                add("接收群")
            }
        }


        list?.forEach {
            add(it)
        }
        // The whole list is refreshed once, after all the appends.
        notifyDataSetChanged()
    }


    override fun bindData(holder: BaseViewHolder, position: Int, model: Any) {
        if (model is String) {
            val tvTitle: TextView = holder.getView(R.id.vTvTitle) as TextView
            tvTitle.text = model
            if (isEdit) {
                val ivadd: ImageView = holder.getView(R.id.vIvAdd) as ImageView
                // The ids currently in the list are passed, so the picker receives the groups
                // already chosen.
                RxClick.click(ivadd) {
                    RouterHelper.buildGroupSelected(act, getIds())
                }
            }
            return
        }
        if (model is GroupInfoModel) {
            val ivDel: ImageView = holder.getView(R.id.vIvDel) as ImageView

            val ivHeader: ImageView = holder.getView(R.id.vIvHeader) as ImageView
            val vTvGroupName: TextView = holder.getView(R.id.vTvGroupName) as TextView
            val vTvGroupCount: TextView = holder.getView(R.id.vTvGroupCount) as TextView
            GlideHelper.instance().loadCircle(ivHeader,model.groupAvatar)
            vTvGroupName.text = model.groupName
            // Elvis binds tighter than ==, so a null or zero sum falls back to the size of
            // groupMemberList, or 0 if that is null; e.g. a null sum with 3 members shows "3人",
            // and a sum of 12 shows "12人".
            if (model.sum ?:0 == 0) {
                vTvGroupCount.text = "${model.groupMemberList?.size ?: 0}人"
            } else {
                vTvGroupCount.text = "${model.sum ?: 0}人"
            }
            if (isEdit) {
                BaseUtils.setVisible(ivDel, 1)
                // Removal is done by model rather than by position, through notifyRangeRemove.
                RxClick.click(ivDel) {
                    notifyRangeRemove(model)
                }
            } else {
                BaseUtils.setVisible(ivDel, -1)
            }
        }
    }

    override fun onItemClickListener(itemView: View, pos: Int, model: Any) {
    }


    override fun onCreateLayoutHelper(): LayoutHelper? {
        val layoutHelper = GridLayoutHelper(2)
        layoutHelper.setAutoExpand(false)
        layoutHelper.setSpanSizeLookup(object : GridLayoutHelper.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // vlayout passes positions counted across the whole combined adapter, so
                // startPosition is subtracted to get the index into datas; e.g. with startPosition
                // 4, position 5 is datas[1].
                val index = position - startPosition
                if (index in 0 until datas.size) {
                    // A title spans both columns and so sits on its own row; each group takes one
                    // column, two per row.
                    if (datas[index] is String) return 2
                    return 1
                }
                // Positions outside this adapter's range default to a single column.
                return 1
            }
        })
        layoutHelper.setGap(BaseUtils.getDimen(R.dimen.x10))
        layoutHelper.setMarginLeft(BaseUtils.getDimen(R.dimen.x16))
        layoutHelper.setMarginRight(BaseUtils.getDimen(R.dimen.x16))
        return layoutHelper
    }

}
