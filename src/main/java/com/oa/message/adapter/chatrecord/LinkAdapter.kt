/*
 * Shows a link message in a chat record as an icon, title and URL, and opens the URL in the in-app
 * web view on tap. The JSON payload is parsed once per bind, and the same result feeds both the
 * click handler and the rendering.
 */
package com.oa.message.adapter.chatrecord

import android.text.TextUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.message.R
import com.oa.message.adapter.msg.LinkMsgAdapter
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.GlideHelper
import com.briverel.common.widget.webview.WebParam
import com.briverel.common.widget.webview.WebViewAct
import zcim.lib.imservice.entity.LinkMessage

class LinkAdapter(ctx: AbsActivity, mMessageAdapter: ChatRecordAdapter) : LinkMsgAdapter(ctx, mMessageAdapter) {
    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_link
    }

    override fun bindData(holder: BaseViewHolder, position: Int, message: LinkMessage?) {
        if (message == null || mMessageAdapter == null) return
        val vIvIcon = holder.getView<ImageView>(R.id.vIvIcon)
        val vTvTitle = holder.getView<TextView>(R.id.vTvTitle)
        val vTvUrl = holder.getView<TextView>(R.id.vTvUrl)
        val vLyLink = holder.getView<RelativeLayout>(R.id.vLyLink)
        // A null parse result leaves these views unchanged and makes the click do nothing.
        val entity = message.fromJson()
        // The listener uses the entity captured in this bind, so it opens the title and URL of the
        // message bound here.
        RxClick.click(vLyLink) {
            if (entity != null) {
                val param = WebParam()
                param.title = entity.title
                param.url = entity.url
                WebViewAct.startAct(ctx, param)
            }
        }
        entity?.let {
            // A null or empty imageUrl falls back to the bundled link drawable, so a recycled icon
            // view always gets an image set.
            if (TextUtils.isEmpty(it.imageUrl)) {
                GlideHelper.instance().load(vIvIcon, R.drawable.ic_link)
            } else {
                GlideHelper.instance().load(vIvIcon, it.imageUrl)
            }
            vTvTitle.text = it.title
            vTvUrl.text = it.url
        }

        // The chat-record sender header is applied after the link content.
        setChatRecordMsgRender(holder, ctx, message)

    }
}
