/*
 * Binds each CmtModel to one comment row: a circular avatar from icon, the user name, createTime
 * formatted by DateUtil.getTime, and the content text.
 */
package com.oa.work.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.model.CmtModel
import com.briverel.base.utils.GlideHelper

import zcim.lib.utils.DateUtil

class JournalCmtAdapter : BaseAdapter<CmtModel>() {
    override fun inflaterItemLayout(viewType: Int): Int = R.layout.dapter_journal_cmt
    override fun bindData(holder: BaseViewHolder, position: Int, model: CmtModel) {
        val vIvHeader = holder.getView<ImageView>(R.id.vIvHeader)
        val vTvName = holder.getView<TextView>(R.id.vTvName)
        val vTvTime = holder.getView<TextView>(R.id.vTvTime)
        val vTvContent = holder.getView<TextView>(R.id.vTvContent)

        // Every field is reassigned on each bind, so recycled rows never show stale values from
        // another comment.
        GlideHelper.instance().loadCircle(vIvHeader,model.icon)
        vTvName.text = model.userName
        vTvTime.text = DateUtil.getTime(model.createTime)
        vTvContent.text = model.content
    }

    /**
     * Row taps do nothing; the list is display-only.
     */
    override fun onItemClickListener(itemView: View, pos: Int, model: CmtModel) {
    }

}
