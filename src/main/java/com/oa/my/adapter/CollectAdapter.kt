/*
 * Shows a user's collected messages in a list, picking a layout for each message-type code and
 * filling it from the model's content, which is plain text, a wrapped image path, or JSON for an
 * image, link or chat record. getItemViewType, inflaterItemLayout and bindData group the same
 * codes, so a new code must join matching groups in all three for the view lookups to find their
 * views. Binding can rewrite model.content for image items, and onItemClickListener then uses that
 * rewritten value. When type is 0, a tap hands the model back through RxBus event 45 and closes
 * the activity; otherwise it opens a screen that matches the type.
 */
package com.oa.my.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.google.gson.Gson
import com.oa.message.R
import com.oa.message.activity.ChatRecordAct
import com.oa.message.activity.TextMsgDetAct
import com.oa.message.utils.Emoparsers
import com.oa.message.utils.MsgHelper
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.GlideHelper
import com.briverel.common.ui.activity.ImageActivity
import com.briverel.common.ui.model.CollectModel
import com.briverel.common.widget.webview.WebParam
import com.briverel.common.widget.webview.WebViewAct
import zcim.lib.imservice.entity.ChatRecordEntity
import zcim.lib.imservice.entity.ImageEntity
import zcim.lib.imservice.entity.LinkEntity

class CollectAdapter(val ctx: AbsActivity, val type: Int) : BaseAdapter<CollectModel>() {

    override fun getItemViewType(position: Int): Int {
        // A null msgType becomes 1, which selects the text layout.
        return datas[position].msgType ?: 1
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        when (viewType) {
            1,11,17,34->{return R.layout.adapter_collect_text}
            3,19,6,22->{return R.layout.adapter_collect_image_link}
            4,20->{return R.layout.adapter_collect_chat_record}
            5,21->{return R.layout.adapter_collect_file}
        }
        // Codes in no group, such as 7, also get the text layout; bindData has no branch for them,
        // so only the header views are filled.
        return R.layout.adapter_collect_text
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: CollectModel) {
        val vIvIcon = holder.getView(R.id.vIvIcon) as ImageView
        val vTvName = holder.getView(R.id.vTvName) as TextView
        val vTvTime = holder.getView(R.id.vTvTime) as TextView
        // Runs before the icon and name are read from the model.
        MsgHelper.instance().getUserInfoByCollect(model)
        GlideHelper.instance().loadCircle(vIvIcon,model.icon)
        vTvName.text = model.name
        vTvTime.text = model.createTime
        
        when (model.msgType){
            1,17,11,34->{
                val vTvContent = holder.getView(R.id.vTvContent) as TextView
                vTvContent.text = Emoparsers.instance().emoCharsequence(model.content?:"")
            }
            3,19,6,22->{
                val vIvImage = holder.getView(R.id.vIvImage) as ImageView
                val vTvInfo = holder.getView(R.id.vTvInfo) as TextView
                val vTvNetAddr = holder.getView(R.id.vTvNetAddr) as TextView
                if (!model.content.isNullOrEmpty()){
                    // Image codes 6 and 22 share a layout with link codes 3 and 19; images blank
                    // the two text views because a recycled holder may still show a link's title
                    // and address.
                    if (model.msgType == 6 || model.msgType == 22){
                        // Content that mentions "url" is parsed as ImageEntity JSON and replaced
                        // by its url.
                        if (model.content?.contains("url") == true){
                            model.content = BaseUtils.fromJson(model.content, ImageEntity::class.java).url
                        }

                        // Strip the wrapper markers around the image path
                        var path = model.content?:""
                        // The start marker is 10 characters long; "&$#@~^@[{:a.png:}]&$~@#@"
                        // becomes "a.png", cut at the first end marker.
                        if (path.startsWith("&\$#@~^@[{:") && path.endsWith(":}]&\$~@#@")) {
                            path = path.substring(10)
                            path = path.substring(0, path.indexOf(":}]&\$~@#@"))
                        }
                        // The stripped path is written back, so a later rebind fails the marker
                        // check and keeps it, and the image click passes this plain path.
                        model.content = path
                        GlideHelper.instance().load(vIvImage,model.content)
                        vTvInfo.text = ""
                        vTvNetAddr.text = ""
                    }else{
                        // Link JSON is parsed again on every bind; nothing is cached.
                        val link = Gson().fromJson(model.content, LinkEntity::class.java)
                        // A null or empty imageUrl shows the bundled ic_link drawable.
                        if (link.imageUrl.isNullOrEmpty()){
                            GlideHelper.instance().load(vIvImage,R.drawable.ic_link)
                        }else{
                            GlideHelper.instance().load(vIvImage,link.imageUrl)
                        }

                        vTvInfo.text = link.title
                        vTvNetAddr.text = link.url
                    }
                }

            }
            4,20->{
                val vTvTitle = holder.getView(R.id.vTvTitle) as TextView
                val vTvContent = holder.getView(R.id.vTvContent) as TextView
                if (!model.content.isNullOrEmpty()){
                    val chat = Gson().fromJson(model.content, ChatRecordEntity::class.java)
                    vTvTitle.text = chat.title
                    var buffer = StringBuffer()
                    // Each entry gets its own line with a trailing newline, so ["a","b"] shows
                    // "a\nb\n".
                    chat?.contents?.forEachIndexed { index, item ->
                        buffer.append("$item\n")
                    }

                    vTvContent.text = buffer.toString()
                }

            }
            // File items show only the shared icon, name and time.
            5,21->{

            }
        }
        
    }

    override fun onItemClickListener(itemView: View, pos: Int, model: CollectModel) {
        // With type 0 the tap returns the model on event 45 and finishes the activity; the return
        // skips all type-based navigation.
        if (type == 0){
            RxBus.instance().post(45,model)
            ctx.finish()
            return
        }

        when (model.msgType){
            1,17,11,34->{
                TextMsgDetAct.start(ctx,model)
            }
            3,19->{
                // Link content is parsed again here to take the title and url for the web view.
                val entity = Gson().fromJson(model.content, LinkEntity::class.java)
                var param = WebParam()
                param.title = entity.title
                param.url = entity.url
                WebViewAct.startAct(ctx,param)
            }
            6,22->{
                // Opens the single image at index 0, using content as bindData left it.
                ImageActivity.startImageActivity(ctx,itemView,mutableListOf(model.content),0)
            }
            4,20->{
                // Empty chat-record content opens nothing.
                if (!model.content.isNullOrEmpty()){
                    val entity = Gson().fromJson(model.content, ChatRecordEntity::class.java)
                    ChatRecordAct.start(ctx,entity)
                }
            }
            5,21->{}
        }
    }

}
