/*
 * Renders quote (reply) chat rows, where a quoted earlier message sits above the sender's new
 * reply. bindData wires the row's listeners and then calls setCommonHolder. setCommonHolder parses
 * the QuoteMessage JSON into a QuoteEntity, fills the quoted area by msgType and fills the reply
 * body by sendMsgType. The companion functions work without a holder: render dispatches on a
 * message's runtime class, renderQuote writes the reply into any TextView, and getText returns the
 * reply as a string.
 */
package com.oa.message.adapter.msg

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.message.R
import com.oa.message.activity.ChatRecordAct
import com.oa.message.activity.MsgPreviewFileAct
import com.oa.message.adapter.MessageAdapter
import com.oa.message.utils.Emoparsers
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.GlideHelper
import com.briverel.common.ui.activity.ImageActivity
import com.briverel.common.widget.webview.BrowserAct
import com.briverel.common.widget.webview.WebParam
import zcim.lib.DB.entity.MessageEntity
import zcim.lib.imservice.entity.AtApointEntity
import zcim.lib.imservice.entity.AtApointMessage
import zcim.lib.imservice.entity.ChatRecordMesssage
import zcim.lib.imservice.entity.FileMessage
import zcim.lib.imservice.entity.LinkEntity
import zcim.lib.imservice.entity.LinkMessage
import zcim.lib.imservice.entity.QuoteEntity
import zcim.lib.imservice.entity.QuoteMessage
import zcim.lib.imservice.entity.TextMessage

/**
 *description：引用消息类型
 */
open class QuoteMsgAdapter(val ctx: AbsActivity, mMessageAdapter: MessageAdapter) : MsgBaseAdapter<QuoteMessage>(mMessageAdapter) {
    /**
     * Picks the mirrored layout by the inherited isMine flag; both layouts must carry every view
     * id looked up in bindData and setCommonHolder.
     */
    override fun inflaterItemLayout(viewType: Int): Int {
        return if (isMine) R.layout.layout_mine_quote_message else R.layout.layout_other_quote_message
    }

    /**
     * Returns early when the message or the parent MessageAdapter is missing, because every
     * listener below calls back into that adapter.
     */
    override fun bindData(holder: BaseViewHolder, position: Int, message: QuoteMessage?) {
        if (message == null || mMessageAdapter == null) return
        message.fromJson()
        val vMsgBody: LinearLayout = holder.getView(R.id.vMsgBody)
        val vTvMsgBody: TextView = holder.getView(R.id.vTvMsgBody)
        val vTvFromName: TextView = holder.getView(R.id.vTvFromName)
        val vTvFormContent: TextView = holder.getView(R.id.vTvFormContent)
        val vIvFromImage: ImageView = holder.getView(R.id.vIvFromImage)

        setMsgRender(holder, ctx, message, mMessageAdapter.isMultSelect)
        setOnFailedClick(holder) { mMessageAdapter.reSendMsg(message, position) }
        // All three long-press targets anchor the popup on vMsgBody, so it appears in the same
        // place whichever part is pressed; returning true consumes the press so no click follows
        // it.
        vMsgBody.setOnLongClickListener(View.OnLongClickListener {
            mMessageAdapter.showMsgPopWindow(vMsgBody, message, position)
            return@OnLongClickListener true
        })
        vTvMsgBody.setOnLongClickListener {
            mMessageAdapter.showMsgPopWindow(vMsgBody, message, position)
            return@setOnLongClickListener true
        }
        vTvFormContent.setOnLongClickListener {
            mMessageAdapter.showMsgPopWindow(vMsgBody, message, position)
            return@setOnLongClickListener true
        }

        setCommonHolder(holder, position, message)
    }

    /**
     * Fills the holder in two passes: first the quoted area (name plus text or image) by
     * entity.msgType, then the reply body through renderQuote and a click handler chosen by
     * sendMsgType.
     */
    fun setCommonHolder(holder: BaseViewHolder, position: Int, message: QuoteMessage?) {
        val entity: QuoteEntity? = message?.fromJson()
        val vMsgBody: LinearLayout = holder.getView(R.id.vMsgBody)
        val vTvMsgBody: TextView = holder.getView(R.id.vTvMsgBody)
        val vTvFromName: TextView = holder.getView(R.id.vTvFromName)
        val vTvFormContent: TextView = holder.getView(R.id.vTvFormContent)
        val vIvFromImage: ImageView = holder.getView(R.id.vIvFromImage)
        // Resets the quoted area to its text form before the switch, because the image branch
        // reverses both calls and a reused holder would otherwise keep that state.
        BaseUtils.setVisible(vTvFormContent, 1)
        BaseUtils.setVisible(vIvFromImage, -1)
        vTvFromName.text = entity?.fromName
        // With a null entity or an unlisted code no branch runs, and the quoted area keeps only
        // the reset above.
        when (entity?.msgType) {
            1, 17 -> {
                // Clears any handler left by a link, file or chat-record row that this holder
                // showed before.
                vTvFormContent.setOnClickListener(null)
                //文本
                TextMsgAdapter.render(vTvFormContent, entity.msgData)

            }
            11, 34 -> {
                vTvFormContent.setOnClickListener(null)
                TextMsgAdapter.render(vTvFormContent, entity.msgData)
            }
            24 -> {
                vTvFormContent.setOnClickListener(null)
                // Shadows the outer entity with the @-mention payload parsed from msgData.
                val entity: AtApointEntity? = message?.fromAtJson(entity.msgData)
                AtMsgAdapter.render(ctx, vTvFormContent, entity)
            }
            3, 19 -> {
                //联接
                val entity: LinkEntity? = message?.fromLinkJson(entity.msgData)
                vTvFormContent.setText(entity?.url)
                // Tapping the URL opens it in BrowserAct, with the link title as the page title.
                RxClick.click(vTvFormContent) {
                    val param = WebParam()
                    param.title = entity?.title
                    param.url = entity?.url
                    BrowserAct.start(ctx, param)
                }
            }
            6, 22 -> {
                //图片
                BaseUtils.setVisible(vTvFormContent, -1)
                BaseUtils.setVisible(vIvFromImage, 1)
                var imageUrl = ""
                val msgData = entity.msgData
                //加密图片需去掉首尾标记
                val isImageEncrypt = msgData.startsWith("&\$#@~^@[{:") &&
                        msgData.endsWith(":}]&\$~@#@")
                // Example: msgData made of the start marker, then "a.jpg", then the end marker
                // gives "a.jpg". substring(10) drops the 10-character start marker, and the cut
                // ends at the first end marker.
                imageUrl = if (isImageEncrypt) {
                    imageUrl = msgData.substring(10)
                    imageUrl.substring(0,
                            imageUrl.indexOf(":}]&\$~@#@"))
                } else msgData

                GlideHelper.instance().load(vIvFromImage, imageUrl)

                RxClick.click(vIvFromImage) {
                    // The viewer opens a one-item list at index 0, and only when the URL is
                    // non-empty.
                    if (imageUrl.isNotEmpty()) ImageActivity.startImageActivity(ctx, vIvFromImage, mutableListOf(imageUrl), 0)
                }
            }
            5, 21 -> {
                //文件
                val msg = message?.fromFileJson(entity.msgData)
                // Only the file name is shown. A tap builds a FileMessage carrying the quoted
                // sender, msgId and raw msgData, and passes it to MsgPreviewFileAct.
                vTvFormContent.setText(msg?.file_name)
                RxClick.click(vTvFormContent) {
                    //文件
                    val fileMsg = FileMessage()
                    fileMsg.fromName = entity.fromName
                    fileMsg.msgId = entity.msgId
                    fileMsg.content = entity.msgData

                    MsgPreviewFileAct.start(ctx, fileMsg, vTvFormContent)
                }
            }
            4, 20 -> {
                //聊天记录
                val entity = message?.fromChatRecordJson(entity.msgData)
                // The same label-plus-title text is produced by render for a ChatRecordMesssage.
                vTvFormContent.setText("[聊天记录]" + entity?.title)
                RxClick.click(vTvFormContent) {
                    ChatRecordAct.start(ctx, entity)

                }
            }
        }
        // Writes the reply text first. The switch below then only sets tap behaviour, except for
        // links, where it writes the same URL again.
        renderQuote(ctx, vTvMsgBody, message)
        when (entity?.sendMsgType) {
            1 -> {
                // Text and @-mention replies are not tappable; clearing removes a link handler
                // left on a reused holder.
                vTvMsgBody.setOnClickListener(null)
            }
            2 -> {
                vTvMsgBody.setOnClickListener(null)
            }
            3 -> {
                val entity: LinkEntity? = message?.fromJson()?.fromLinkJson()
                vTvMsgBody.setText(entity?.url)
                RxClick.click(vTvMsgBody) {
                    val param = WebParam()
                    param.title = entity?.title
                    param.url = entity?.url
                    BrowserAct.start(ctx, param)
                }
            }
        }
    }

    /**
     * Row taps do nothing here; interaction goes through the long-press and per-view click
     * handlers set in bindData.
     */
    override fun onItemClickListener(itemView: View?, pos: Int, model: QuoteMessage?) {
    }

    companion object {
        /**
         * A null message leaves the view untouched, and any class not listed below clears its
         * text. The first matching is-branch wins.
         */
        fun render(ctx: AbsActivity, vTvMsgBody: TextView, message: MessageEntity?) {
            if (message != null) {
                when (message) {
                   is TextMessage -> {
                        TextMsgAdapter.render(vTvMsgBody, message.content)
                    }
                    is AtApointMessage -> {
                        AtMsgAdapter.render(ctx, vTvMsgBody, message.fromJson())
                    }
                    is FileMessage -> {
                        vTvMsgBody.setText(message.fromFileJson().file_name)
                    }
                    is LinkMessage -> {
                        val entity: LinkEntity? = message.entity
                        vTvMsgBody.setText(entity?.url.toString())
                    }
                    is ChatRecordMesssage -> {
                        val entity = message.entity
                        vTvMsgBody.setText("[聊天记录]" + entity?.title)
                    }
                    is LinkMessage -> {
                        vTvMsgBody.setText(message.fromJson()?.url)
                    }
                    is QuoteMessage -> {
                        renderQuote(ctx, vTvMsgBody, message)
                    }
                    else -> {
                        vTvMsgBody.setText("")
                    }
                }
            }
        }


        /**
         * Fills the view by sendMsgType: 1 as text with emoji parsing, 2 through AtMsgAdapter, and
         * 3 as the bare URL. Any other value or a null message leaves the view as it was.
         */
        fun renderQuote(ctx: AbsActivity, vTvMsgBody: TextView, message: QuoteMessage?) {
            val entity = message?.fromJson()
            when (entity?.sendMsgType) {
                1 -> {
                    vTvMsgBody.text = Emoparsers.instance().emoCharsequence(entity.quoteMsg
                            ?: "")
                }
                2 -> {
                    AtMsgAdapter.render(ctx, vTvMsgBody, entity.fromAtJson())
                }
                3 -> {
                    val entity: LinkEntity? = entity.fromLinkJson()
                    vTvMsgBody.setText(entity?.url)
                }
            }
        }


        /**
         * Gives the same reply as renderQuote, but as a plain string with no emoji parsing.
         * Returns an empty string for a null message or an unmatched type, and null when the
         * chosen field is null.
         */
        fun getText(message: QuoteMessage?): String? {
            var msgText: String? = ""
            message.let {
                val entity = message?.fromJson()
                when (entity?.sendMsgType) {
                    1 -> {
                        msgText = entity.quoteMsg
                    }
                    2 -> {
                        val entity = entity.fromAtJson()
                        msgText = entity?.content
                    }
                    3 -> {
                        val entity = entity.fromLinkJson()
                        msgText = entity?.url
                    }
                }
            }
            return msgText
        }
    }
}
