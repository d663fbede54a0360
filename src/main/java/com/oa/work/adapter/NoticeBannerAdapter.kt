/*
 * Renders only the title of each NoticeNewsModel with the banner layout and, on a tap, opens that
 * notice's detailUrl in WvDownLoadAct with a fixed title and web type 1.
 */
package com.oa.work.adapter

import android.view.View
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.model.NoticeNewsModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.common.widget.webview.WebParam
import com.briverel.common.widget.webview.WvDownLoadAct

class NoticeBannerAdapter(val act: AbsActivity): BaseAdapter<NoticeNewsModel>() {
    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_notice_banner
    }

    override fun bindData(holder: BaseViewHolder, pos: Int, model: NoticeNewsModel) {
        val vTvTitle = holder.getView<TextView>(R.id.vTvTitle)
        // A null title shows as an empty line.
        vTvTitle.text = model.title ?: ""
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: NoticeNewsModel) {
        WvDownLoadAct.start(act, WebParam().apply {
            title = "通知详情"
            type = 1
            url = model.detailUrl
        })
    }

}
