/*
 * Shows GIF image messages in the chat list, picking the sender's or the other party's layout from
 * the render type and opening a full-screen GIF preview on tap. inflaterView reads the isMine flag
 * that setRenderTyp writes, so the render type must be set before views are created for the
 * correct side to be used.
 */
package com.oa.message.adapter.msg

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup

import com.alibaba.android.vlayout.base.BaseViewHolder

import zcim.kit.R
import zcim.kit.ui.activity.PreviewGifActivity
import zcim.kit.ui.widget.message.GifImageRenderView
import zcim.kit.ui.widget.message.RenderType
import zcim.lib.imservice.IMClient
import zcim.lib.imservice.entity.ImageMessage

class GifImageMsgAdapter(val ctx: Context) : MsgBaseAdapter(null) {
    override fun getRenderTypes(): Array<RenderType> {
        return arrayOf(RenderType.MESSAGE_TYPE_MINE_GIF_IMAGE, RenderType.MESSAGE_TYPE_OTHER_GIF_IMAGE)
    }

    override fun inflaterView(parent: ViewGroup, viewType: Int): View {
        return GifImageRenderView.inflater(ctx, parent, isMine)
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return 0
    }

    override fun bindData(holder: BaseViewHolder, position: Int, imageMessageModel: Any?) {
        // A null model or any type other than ImageMessage returns early, leaving the recycled
        // view with whatever it showed before.
        val imageMessage = imageMessageModel as? ImageMessage ?: return
        val view = holder.itemView as GifImageRenderView
        // The sender's contact is looked up so render can show it beside the image.
        val entity = IMClient.getInstance().findContact(imServiceConnector, imageMessage.fromId)
        view.messageContent.setOnClickListener {
            val url = imageMessage.url
            val intent = Intent(ctx, PreviewGifActivity::class.java)
            // The preview screen gets the image URL under the "content" key, the same key
            // GifMsgAdapter fills with message text.
            intent.putExtra("content", url)
            // ctx must be an Activity, because the next line casts it to apply the enter
            // transition.
            ctx.startActivity(intent)
            (ctx as Activity).overridePendingTransition(R.anim.tt_image_enter, R.anim.tt_stay)
        }
        view.render(imageMessage, entity, ctx)
    }

    override fun setRenderTyp(renderType: RenderType) {
        super.setRenderTyp(renderType)
        // Every other render type, including MESSAGE_TYPE_OTHER_GIF_IMAGE, sets isMine to false.
        isMine = renderType == RenderType.MESSAGE_TYPE_MINE_GIF_IMAGE
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: Any?) {

    }
}
