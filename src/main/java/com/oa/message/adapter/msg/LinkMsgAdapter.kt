/*
 * Binds a link message to a chat row. The message JSON gives a title, a url and an optional image
 * URL, shown as the icon, title and address. A tap on the link area opens that url in BrowserAct
 * under the title. Status display goes to setMsgRender, the failed marker resends, and a long
 * press on the link area opens the message popup.
 */
package com.oa.message.adapter.msg

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.message.R
import com.oa.message.adapter.MessageAdapter
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.GlideHelper
import com.briverel.common.widget.webview.BrowserAct
import com.briverel.common.widget.webview.WebParam
import zcim.lib.DB.entity.MessageEntity
import zcim.lib.imservice.entity.LinkMessage

open class LinkMsgAdapter (val ctx: Context, mMessageAdapter: MessageAdapter): MsgBaseAdapter<LinkMessage>(mMessageAdapter){


    override fun inflaterItemLayout(viewType: Int): Int {
        return if (isMine) R.layout.layout_mine_link_message else R.layout.layout_other_link_message
    }

    override fun bindData(holder: BaseViewHolder, position: Int, linkMessage: LinkMessage?) {

        if(linkMessage == null || mMessageAdapter == null) return

        //链接图标、标题与地址显示
        val vIvIcon: ImageView = holder.getView(R.id.vIvIcon)
        val vTvTitle: TextView = holder.getView(R.id.vTvTitle)
        val vTvUrl: TextView = holder.getView(R.id.vTvUrl)

        val vLyMsgBody: LinearLayout = holder.getView(R.id.vLyMsgBody)
        val vLyLink: RelativeLayout = holder.getView(R.id.vLyLink)

        // fromJson may return null. The views then keep whatever a recycled holder last showed,
        // and a tap on the link does nothing.
        val LinkMessageBody = linkMessage.fromJson()

        RxClick.click(vLyLink){
            if (LinkMessageBody != null) {
                val webParam = WebParam()
                webParam.title = LinkMessageBody.title
                webParam.url = LinkMessageBody.url
                BrowserAct.start(ctx, webParam)
            }
        }

        if(LinkMessageBody != null){
        // A null or empty imageUrl shows the built-in ic_link drawable. Otherwise the remote image
        // loads with ic_link as its placeholder.
        if(LinkMessageBody!!.imageUrl == null || LinkMessageBody!!.imageUrl.isEmpty()){
            GlideHelper.instance().load(vIvIcon, R.drawable.ic_link)
        }else{
            GlideHelper.instance().loadplaceholder(vIvIcon, LinkMessageBody!!.imageUrl, R.drawable.ic_link)

        }

        vTvTitle.text = LinkMessageBody!!.title

        vTvUrl.text = LinkMessageBody!!.url
        }

        setMsgRender(holder, ctx, linkMessage as MessageEntity, mMessageAdapter.isMultSelect)

        //点击重新发送按钮
        setOnFailedClick(holder){
            mMessageAdapter.reSendMsg(linkMessage, position)

        }
        //点击重新发送按钮
        setOnFailedClick(holder){
            mMessageAdapter.reSendMsg(linkMessage, position)

        }

        // The long press is on vLyLink, the same area as the browser tap, and returning true
        // consumes it so the tap does not also fire.
        vLyLink.setOnLongClickListener {
            mMessageAdapter.showMsgPopWindow(vLyLink, linkMessage as MessageEntity, position)
            true
        }
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: LinkMessage?) {
    }
}
