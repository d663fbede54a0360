/*
 * Lists NoticeNewsModel items with title, time and updater, and on a tap opens either a browser
 * page or the detail page, depending on the adapter's type.
 */
package com.oa.work.adapter

import android.view.View
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.model.NoticeNewsModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.common.widget.webview.BrowserAct
import com.briverel.common.widget.webview.WebParam
import com.briverel.common.widget.webview.WvDownLoadAct

class NoticeAdapter(val act: AbsActivity, val type: Int): BaseAdapter<NoticeNewsModel>() {
    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_notice
    }

    override fun bindData(holder: BaseViewHolder, pos: Int, model: NoticeNewsModel) {
        val vTvTitle = holder.getView<TextView>(R.id.vTvTitle)
        val vTvTime = holder.getView<TextView>(R.id.vTvTime)
        val vTvUpDater = holder.getView<TextView>(R.id.vTvUpDater)
        vTvTitle.text = model.title ?: ""
        // Falls back from updateTime to publishtime to an empty string; with updateTime null and
        // publishtime set, the label shows the publish time.
        val updateTime = model.updateTime ?: model.publishtime ?: ""
        vTvTime.text = "最后更新："+updateTime
        val name = model.name
        // A null or empty name blanks the field entirely, so no bare label prefix is shown.
        if (name.isNullOrEmpty())vTvUpDater.text = ""
        else vTvUpDater.text = "更新人："+(name ?: "")
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: NoticeNewsModel) {

        // Type 3 passes the model's own title and url to BrowserAct; any other type uses a fixed
        // title, web type 1 and detailUrl.
        if (type == 3){
            BrowserAct.start(act, WebParam().apply {
                title = model.title
                url = model.url
            })
        }else{
            WvDownLoadAct.start(act, WebParam().apply {
                title = "通知详情"
                type = 1
                url = model.detailUrl
            })
        }
    }

}
