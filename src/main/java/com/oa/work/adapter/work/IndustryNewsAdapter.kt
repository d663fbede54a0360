/*
 * Renders company news rows with a title, an author-and-date line and a rounded thumbnail, and
 * opens the item in the download-capable web screen when tapped.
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
import com.briverel.base.utils.GlideHelper
import com.briverel.common.utils.DateUtils
import com.briverel.common.widget.webview.WebParam
import com.briverel.common.widget.webview.WvDownLoadAct

class IndustryNewsAdapter(
        val act: AbsActivity
) : BaseAdapter<NoticeNewsModel>() {
    override fun inflaterItemLayout(viewType: Int): Int = R.layout.adapter_industry_news

    override fun bindData(holder: BaseViewHolder, position: Int, model: NoticeNewsModel) {
        val vTvTitle = holder.getView(R.id.vTvTitle) as TextView
        val vTvTime = holder.getView(R.id.vTvTime) as TextView
        val vIvIcon = holder.getView(R.id.vIvIcon) as ImageView
        vTvTitle.text = model.title
        // updateTime is formatted with a hyphen separator, and a null time is passed on as an
        // empty string.
        val time = DateUtils.formatDateToYR(model.updateTime ?: "", "-")
        vTvTime.text = "${model.name ?: ""}     $time"
        // The thumbnail is loaded from model.url, while a tap opens detailUrl, and the corner
        // radius is the x6 dimension.
        GlideHelper.instance().loadRoundedCorners(vIvIcon, model.url, BaseUtils.getDimen(R.dimen.x6))

    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: NoticeNewsModel) {
        val webParm = WebParam().apply {
            title = "企业动态"
            // Every tap uses this fixed title and type 1, whatever the item's own title is.
            type = 1
            url = model.detailUrl
        }
        WvDownLoadAct.start(act, webParm)
    }
}
