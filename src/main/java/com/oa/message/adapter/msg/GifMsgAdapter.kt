/*
 * Shows GIF messages carried as TextMessage entities, choosing the side from the render type.
 * Binding wires three actions: tapping the failed marker or long-pressing the content opens the
 * message adapter's pop menu, and tapping the content opens a GIF preview. inflaterView relies on
 * the isMine value set by setRenderTyp, so the render type has to be set first.
 */
package com.oa.message.adapter.msg

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup

import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.message.adapter.MessageAdapter

import zcim.kit.R
import zcim.kit.ui.activity.PreviewGifActivity
import zcim.kit.ui.widget.message.EmojiRenderView
import zcim.kit.ui.widget.message.RenderType
import zcim.lib.DB.entity.MessageEntity
import zcim.lib.imservice.IMClient
import zcim.lib.imservice.entity.TextMessage

class GifMsgAdapter(val ctx: Context, mMessageAdapter: MessageAdapter) : MsgBaseAdapter(mMessageAdapter) {
    override fun getRenderTypes(): Array<RenderType> {
        return arrayOf(RenderType.MESSAGE_TYPE_MINE_GIF, RenderType.MESSAGE_TYPE_OTHER_GIF)
    }

    override fun inflaterView(parent: ViewGroup, viewType: Int): View {
        return EmojiRenderView.inflater(ctx, parent, isMine)
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return 0
    }

    override fun bindData(holder: BaseViewHolder, position: Int, textMessageModel: Any?) {
        // A null model or anything that is not a TextMessage is ignored.
        val textMessage = textMessageModel as? TextMessage ?: return
        // With no message adapter the row is left entirely unbound, with no listeners and no
        // render.
        if (mMessageAdapter != null) {
            val view = holder.itemView as EmojiRenderView
            val entity = IMClient.getInstance().findContact(imServiceConnector, textMessage.fromId)
            val messageContent = view.messageContent
            view.messageFailed.setOnClickListener {
                // Tapping the failed marker always passes true as the third show argument, whereas
                // a long press passes whether the status equals 2.
                mMessageAdapter?.getPopMenu(holder.itemView, textMessage, position)?.show(messageContent, 5, true, isMine())
            }
            messageContent.setOnLongClickListener {
                val popMenu = mMessageAdapter?.getPopMenu(holder.itemView, textMessage, position)
                popMenu?.show(messageContent, 5, textMessage.status == 2, isMine())
                // Returning true consumes the long press, so it does not also fire the click
                // listener.
                true
            }
            messageContent.setOnClickListener {
                // The message text itself is passed as the preview content, under the same key
                // GifImageMsgAdapter uses for a URL.
                val content = textMessage.content
                val intent = Intent(ctx, PreviewGifActivity::class.java)
                intent.putExtra("content", content)
                ctx.startActivity(intent)
                (ctx as Activity).overridePendingTransition(R.anim.tt_image_enter, R.anim.tt_stay)
            }
            // The message is cast to MessageEntity to match the signature of render.
            view.render(textMessage as MessageEntity, entity, ctx)
        }
    }

    override fun setRenderTyp(renderType: RenderType) {
        super.setRenderTyp(renderType)
        // Any type other than MESSAGE_TYPE_MINE_GIF sets isMine to false.
        isMine = renderType == RenderType.MESSAGE_TYPE_MINE_GIF
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: Any?) {

    }
}
