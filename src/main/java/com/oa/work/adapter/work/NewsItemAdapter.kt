/*
 * Lists news or notice items in one of two row layouts, showing a title and a formatted date, and
 * opens the item in a browser or in the download-capable web screen. The type value picks the
 * layout, decides whether the new-flag image is used, and chooses the screen and URL opened on
 * tap.
 */
package com.oa.work.adapter.work

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.model.NoticeNewsModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.utils.BaseUtils
import com.briverel.common.utils.DateUtils
import com.briverel.common.widget.webview.BrowserAct
import com.briverel.common.widget.webview.WebParam
import com.briverel.common.widget.webview.WvDownLoadAct

class NewsItemAdapter(
        val act: AbsActivity,
        val type: Int = 0
) : BaseAdapter<NoticeNewsModel>() {
    override fun inflaterItemLayout(viewType: Int): Int = if (type == 0) R.layout.adapter_news_item else R.layout.adapter_news_item_other

    override fun bindData(holder: BaseViewHolder, position: Int, model: NoticeNewsModel) {
        val vTvTitle = holder.getView(R.id.vTvTitle) as TextView
        val vTvTime = holder.getView(R.id.vTvTime) as TextView
        vTvTitle.text = model.title
        // Here publishtime comes before updateTime, and an empty string is formatted when both are
        // null.
        val time = model.publishtime ?: (model.updateTime ?: "")
        vTvTime.text = DateUtils.formatDateToYR(time, "/")
        if (type == 0) {
            // vIvFlag is fetched only when type is 0. The flag gets 1 only when is_new is exactly
            // the string "true", so null or any other text gives -1.
            val vIvFlag = holder.getView(R.id.vIvFlag) as ImageView
            if (model.is_new == "true")
                BaseUtils.setVisible(vIvFlag, 1)
            else BaseUtils.setVisible(vIvFlag, -1)
        }
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: NoticeNewsModel) {
        if (type == 0) {
            val webBean = WebParam()
            webBean.title = model.title
            // Type 0 opens model.url, and every other type opens detailUrl.
            webBean.url = model.url
            BrowserAct.start(act, webBean)
        } else {
            val webParam = WebParam().apply {
                title = model.title
                url = model.detailUrl
            }
            WvDownLoadAct.start(act, webParam)
        }
    }
}
