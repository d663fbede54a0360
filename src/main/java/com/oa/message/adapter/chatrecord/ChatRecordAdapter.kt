/*
 * Renders the messages inside a chat record by mapping each message entity class to an item
 * adapter built for record display. Every item adapter is built with this adapter as its owner, so
 * bind code can call back into it, as the file adapter does for resend and the message popup.
 */
package com.oa.message.adapter.chatrecord

import com.oa.message.adapter.MessageAdapter
import com.briverel.base.base.activity.AbsActivity
import zcim.lib.imservice.entity.AtApointMessage
import zcim.lib.imservice.entity.AudioMessage
import zcim.lib.imservice.entity.ChatRecordMesssage
import zcim.lib.imservice.entity.FileMessage
import zcim.lib.imservice.entity.ImageMessage
import zcim.lib.imservice.entity.LinkMessage
import zcim.lib.imservice.entity.QuoteMessage
import zcim.lib.imservice.entity.TextMessage

class ChatRecordAdapter(ctx: AbsActivity) : MessageAdapter(ctx, "") {
    /**
     * Each entity class is registered once with one item adapter. Link and quote messages use
     * LinkAdapter and QuoteAdapter rather than Record-prefixed classes.
     */
    override fun initAdapters() {
        //文本
        register(TextMessage::class.java, RecordTextAdapter(ctx, this))
        //at内容
        register(AtApointMessage::class.java, RecordAtApointAdapter(ctx, this))
        //图片
        register(ImageMessage::class.java, RecordImageAdapter(ctx, this))
        //文件
        register(FileMessage::class.java, RecordFileAdapter(ctx, this))
        //聊天记录
        register(ChatRecordMesssage::class.java, RecordChatRecordAdapter(ctx, this))
        //语音
        register(AudioMessage::class.java, RecordAudioAdapter(ctx, this))
        //链接
        register(LinkMessage::class.java, LinkAdapter(ctx, this))
        //引用
        register(QuoteMessage::class.java, QuoteAdapter(ctx, this))
    }


}
