/*
 * Binds a notice-style entry into a small row showing its title, last-update time and updater, and
 * opens the entry's detail page in the download-capable web screen on tap. The base adapter calls
 * bindData for each row and onItemClickListener for each tap, and the activity passed in is used
 * to start the screen.
 */
package com.oa.work.adapter.work

import android.view.View
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.model.NoticeNewsModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.common.widget.webview.WebParam
import com.briverel.common.widget.webview.WvDownLoadAct

class CategorySmallAdapter(
        val act: AbsActivity,
        val type: Int
) : BaseAdapter<NoticeNewsModel>() {
    override fun inflaterItemLayout(viewType: Int): Int = R.layout.adapter_category_small
    override fun bindData(holder: BaseViewHolder, position: Int, model: NoticeNewsModel) {
        val vTvTitle = holder.getView(R.id.vTvTitle) as TextView
        val vTvTime = holder.getView(R.id.vTvTime) as TextView
        val vTvUpDater = holder.getView(R.id.vTvUpDater) as TextView
        vTvTitle.text = model.title ?: ""
        // The time uses updateTime first, then publishtime, and becomes an empty string when both
        // are null, so the label still shows on its own.
        vTvTime.text = "最后更新：${model.updateTime ?: (model.publishtime ?: "")}"
        val name = model.name
        if (name.isNullOrEmpty()) {
            vTvUpDater.text = ""
        } else {
            vTvUpDater.text = "更新人：${name ?: ""}"
        }
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: NoticeNewsModel) {
        val webParam = WebParam()
        webParam.title = model.title
        webParam.url = model.detailUrl
        WvDownLoadAct.start(act, webParam)
    }
}
