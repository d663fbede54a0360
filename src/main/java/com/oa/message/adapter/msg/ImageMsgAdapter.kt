/*
 * Renders an image message row and chooses, for each send state, which source feeds the
 * MsgImageView. bindData wires resend, a full-size preview on tap and a popup on long press, then
 * calls setMsgRender and loads imageMessage.url. The overrides msgFailure, msgSendinging,
 * msgSuccess and msgStatusError each call the base version first. The first three reload the image
 * and prefer the local file from getPath when it exists, otherwise the URL. Each load is given the
 * row's vPbLoading bar.
 */
package com.oa.message.adapter.msg

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.ProgressBar
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.message.R
import com.oa.message.activity.ImagePreViewAct
import com.oa.message.adapter.MessageAdapter
import com.oa.message.widget.MsgImageView
import com.briverel.base.utils.BaseUtils
import zcim.lib.DB.entity.MessageEntity
import zcim.lib.imservice.entity.ImageMessage
import zcim.lib.utils.FileUtil

/**
 *     注释:
 *   图片消息适配器
 *
 */
open class ImageMsgAdapter(val ctx: Context, mMessageAdapter: MessageAdapter): MsgBaseAdapter<ImageMessage>(mMessageAdapter){


    override fun inflaterItemLayout(viewType: Int): Int {
        return if(isMine) R.layout.layout_mine_image_message else R.layout.layout_other_image_message
    }

    /**
     * These lookups fetch views by id from the holder, so the state callbacks, which receive only
     * the holder, reach the same image and loading bar that bindData uses.
     */
    private fun getvIvMsgImage(holder: BaseViewHolder): MsgImageView {
        return holder.getView<MsgImageView>(R.id.vIvMsgImage)
    }
    private fun getProgressBar(holder: BaseViewHolder): ProgressBar {
        return holder.getView<ProgressBar>(R.id.vPbLoading)
    }

    override fun bindData(holder: BaseViewHolder, position: Int, imageMessage: ImageMessage?) {
        if(imageMessage == null || mMessageAdapter == null) return

        val vIvMsgImage: MsgImageView? = holder.getView<MsgImageView>(R.id.vIvMsgImage)
        val vLyLocation: RelativeLayout = holder.getView<RelativeLayout>(R.id.vLyLocation)

        //点击重新发送按钮
        setOnFailedClick(holder){
            mMessageAdapter.reSendMsg(imageMessage, position)

        }
        setMsgRender(holder, ctx, imageMessage, mMessageAdapter.isMultSelect)

        //点击查看大图
        vIvMsgImage?.let{
            vIvMsgImage.setOnClickListener {

                // The preview is opened with the session key and with the message id converted to
                // text.
                ImagePreViewAct.start(ctx, vIvMsgImage, imageMessage.sessionKey, imageMessage.msgId.toString(), 1)

            }
        }

        vIvMsgImage?.let{
            vIvMsgImage.setOnLongClickListener {
                // The popup is anchored to vLyLocation rather than to the image view that was
                // pressed.
                mMessageAdapter.showMsgPopWindow(vLyLocation, imageMessage as MessageEntity, position)
                true;

            }
        }

        vIvMsgImage?.setUrl(imageMessage.url, getProgressBar(holder))
    }

    /**
     * 设置发送失败，本地文件存在时显示本地图片，否则显示网络图片
     * @param holder
     */
    override fun msgFailure(holder: BaseViewHolder, entity: MessageEntity) {
        super.msgFailure(holder, entity)
        val imageMsg: ImageMessage = entity as ImageMessage
        // Falls back to the URL only when no file exists at getPath(), so a failed image still
        // shows from local storage whenever the file is there.
        if(FileUtil.isFileExist(imageMsg.getPath())){

            getvIvMsgImage(holder).setUrl(imageMsg.getPath(), getProgressBar(holder))
        }else{
            getvIvMsgImage(holder).setUrl(imageMsg.getUrl(), getProgressBar(holder))
        }
    }

    /**
     * 设置状态异常，处理加载圈的显示
     * @param holder
     */
    override fun msgStatusError(holder: BaseViewHolder, entity: MessageEntity) {
        super.msgStatusError(holder, entity)
        BaseUtils.setVisible(getProgressBar(holder), -1)

    }

    /**
     * 设置发送中
     * @param holder
     */
    override fun msgSendinging(holder: BaseViewHolder, entity: MessageEntity) {
        super.msgSendinging(holder, entity)
        // Only your own messages are redrawn while sending; for other people's messages only the
        // base handling runs.
        if(isMine){//自己

            val imageMsg: ImageMessage = entity as ImageMessage
            if(FileUtil.isFileExist(imageMsg.getPath())){

                getvIvMsgImage(holder).setUrl(imageMsg.getPath(), getProgressBar(holder))
            }else{
                val url: String = imageMsg.getUrl()
                getvIvMsgImage(holder).setUrl(url, getProgressBar(holder))
            }
        }
    }



    override fun msgSuccess(holder: BaseViewHolder, entity: MessageEntity) {
        super.msgSuccess(holder, entity)

        val image: ImageMessage = entity as ImageMessage
        val path = image.getPath()
        val url = image.getUrl()
        val loadStatus = image.getLoadStatus()
        // An empty URL counts as an error even when a local file exists, so msgStatusError runs
        // and the method returns before loadStatus is used.
        if(TextUtils.isEmpty(url)){
            msgStatusError(holder, entity)
            return
        }

        // Load states 1 and 3 draw the image, with your own messages preferring the local file and
        // others always using the URL. State 4 only sets up a tap that retries the URL. Any other
        // value changes nothing.
        when (loadStatus) {

            1, 3 -> {
                if(isMine){//自己

                    if(FileUtil.isFileExist(path)){

                        getvIvMsgImage(holder).setUrl(path, getProgressBar(holder))
                    }else{

                        getvIvMsgImage(holder).setUrl(url, getProgressBar(holder))
                    }
                }else{//他人

                    getvIvMsgImage(holder).setUrl(url, getProgressBar(holder))
                }
            }

            4 -> {
                //点击重新加载
                getvIvMsgImage(holder).setOnClickListener(View.OnClickListener {

                    // Each tap looks up the image view again and reloads the url captured when
                    // this listener was created.
                    getvIvMsgImage(holder).setUrl(url, getProgressBar(holder))
                })
            }

            else -> {
            }
        }


    }


    override fun onItemClickListener(itemView: View?, pos: Int, model: ImageMessage?) {

    }
}
