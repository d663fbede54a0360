/*
 * Shows a NoticeNewsModel as a row with title, update time, updater, count and icon, and opens the
 * item's detail page in WvDownLoadAct when tapped.
 */
package com.oa.work.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.model.NoticeNewsModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.utils.GlideHelper
import com.briverel.common.widget.webview.WebParam
import com.briverel.common.widget.webview.WvDownLoadAct

class NewsAdapter(val act: AbsActivity): BaseAdapter<NoticeNewsModel>() {
    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_news
    }

    override fun bindData(holder: BaseViewHolder, pos: Int, model: NoticeNewsModel) {
        val vTvTitle = holder.getView<TextView>(R.id.vTvTitle)
        val vTvTime = holder.getView<TextView>(R.id.vTvTime)
        val vTvUpDater = holder.getView<TextView>(R.id.vTvUpDater)
        val vTvCount = holder.getView<TextView>(R.id.vTvCount)
        val vIvIcon = holder.getView<ImageView>(R.id.vIvIcon)
        // Missing text values fall back to an empty string after the label prefix, and a missing
        // count shows 0 instead of a blank.
        vTvTitle.text = model.title ?: ""
        vTvTime.text = "最后更新："+(model.updateTime ?: "")
        vTvUpDater.text = "更新人："+(model.name ?: "")
        vTvCount.text = model.num ?: "0"
        GlideHelper.instance().load(vIvIcon, model.url)
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: NoticeNewsModel) {
        // The icon comes from url, while the page opened here comes from detailUrl; title and type
        // are the same for every item.
        WvDownLoadAct.start(act, WebParam().apply {
            title = "企业动态"
            type = 1
            url = model.detailUrl
        })
    }

}
