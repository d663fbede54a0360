/*
 * Renders chat rows for SuperMessage items and routes taps on them to detail screens. Each
 * message's JSON content is parsed into a SuperEntity once and cached on the message, and its
 * msgType selects one of four layout families (comment, process/report, knowledge, other).
 * onBindItemViewType sets the shared fields isMine and myViewType. inflaterItemLayout ignores its
 * viewType argument and reads those fields, so it is correct only when it runs for the same item
 * right after onBindItemViewType. bindData recomputes the family and hands off to bindCmt,
 * bindKnowledge or bindCommon, and taps end in the companion's onMsgTypeClick.
 */
package com.oa.message.adapter.msg

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.message.R
import com.oa.message.activity.IntoGroupApplyAct
import com.oa.message.adapter.MessageAdapter
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.BaseUtils
import com.briverel.common.helper.router.RouterHelper
import com.briverel.common.utils.getGson
import com.briverel.common.utils.KnowledgeUtil
import com.briverel.common.utils.LoginHelper
import com.briverel.common.widget.recyclerview.adapter.Type
import com.briverel.common.widget.webview.WebParam
import com.briverel.common.widget.webview.WebViewReqAct
import com.briverel.common.widget.webview.WvDownLoadAct

import zcim.lib.imservice.entity.SuperEntity
import zcim.lib.imservice.entity.SuperMessage
import zcim.lib.protobuf.helper.EntityChangeEngine

class SuperMsgAdapter(val ctx: AbsActivity, mMessageAdapter: MessageAdapter) : MsgBaseAdapter<SuperMessage>(mMessageAdapter) {

    /**
     * These are the mainType values for which a msgType 7 row shows its scan views, matching the
     * mainType branches handled under case 7 in onMsgTypeClick.
     */
    private val buyMainType by lazy {
        mutableListOf(1, 2, 5,10)
    }

    /**
     * Holds the layout family code: 0 comment, 1 process/report, 2 knowledge, 100 other. It is
     * shared by all rows and overwritten for each item.
     */
    var myViewType = 0
    override fun onBindItemViewType(type: Type<SuperMessage>?, position: Int, model: SuperMessage): Int {

        //初始化自己主要用于复用
        isMine = model.fromId == myUserId
        var superModel = model.entity
        // The content is parsed only once and then cached in model.entity. Empty or malformed JSON
        // leaves the entity null, so msgType is null and the row falls into the else family.
        if (superModel == null) {
            superModel = model.content?.run {
                try {
                    if (isNotEmpty()) {
                        getGson().fromJson(this, SuperEntity::class.java)
                    } else {
                        null
                    }
                } catch (e: Exception) {
                    null
                }
            }
            model.entity = superModel
        }
        val superEntity = model.entity

        // smallTypeList holds mine/other pairs: indices 0/1 comment, 2/3 process, 4/5 knowledge,
        // 6/7 other, so a non-empty list needs eight entries. For example, msgType 14 from another
        // user returns it[3].
        return type?.run {
            smallTypeList?.let {
                when (superEntity?.msgType) {
                    10, 11 -> {
                        myViewType = 0
                        if (it.isNotEmpty()) {
                            return if (isMine) it[0] else it[1]
                        }
                    }
                    14 -> {
                        myViewType = 1
                        if (it.isNotEmpty()) {
                            return if (isMine) it[2] else it[3]
                        }
                    }
                    17 -> {
                        myViewType = 2
                        if (it.isNotEmpty()) {
                            return if (isMine) it[4] else it[5]
                        }
                    }
                    else -> {
                        myViewType = 100
                        if (it.isNotEmpty()) {
                            return if (isMine) it[6] else it[7]
                        }
                    }
                }
            }
            // The blank type 10000 is returned when smallTypeList is null or empty, and the elvis
            // below covers a null type.
            return 10000//返回空白
        } ?: 10000
    }


    override fun inflaterItemLayout(viewType: Int): Int {
        if (myViewType == 0) {
            // Comment rows use the same tips layout on both sides, so isMine is not checked here.
            return R.layout.layout_mine_tips
        } else if (myViewType == 1) {
            return if (isMine) R.layout.layout_mine_super_message_process else R.layout.layout_other_super_message_process
        } else if (myViewType == 2) {
            return if (isMine) R.layout.layout_mine_knowledge else R.layout.layout_other_knowledge
        }
        return if (isMine) {
            R.layout.layout_mine_super_message
        } else {
            R.layout.layout_other_super_message
        }

    }

    /**
     * Taps are wired to individual views in the bind methods, so this whole-row hook does nothing.
     */
    override fun onItemClickListener(itemView: View?, pos: Int, model: SuperMessage?) {

    }


    override fun bindData(holder: BaseViewHolder, position: Int, data: SuperMessage?) {


        data?.run {
            mMessageAdapter ?: return
            // Content that lacks the text msgType returns early and leaves the recycled views
            // unchanged. Null content does not stop here, because contains then yields null rather
            // than false.
            if (data.content?.contains("msgType") == false) {
                return
            }
            data.run {
                // This repeats the lazy parse from onBindItemViewType so that the entity is
                // present even when binding reaches this item without it.
                if (entity == null) {
                    entity = content?.run {
                        try {
                            if (isNotEmpty()) {
                                getGson().fromJson(this, SuperEntity::class.java)
                            } else {
                                null
                            }
                        } catch (e: Exception) {
                            null
                        }
                    }
                }
            }

            val superModel = data.entity
            // The family is recomputed from this item's own msgType, so binding does not depend on
            // the value another item last left in the field.
            myViewType = when (superModel?.msgType) {
                10, 11 -> 0
                14 -> 1
                17 -> 2
                else -> 100
            }
            // Family 1 (msgType 14) and family 100 both go to bindCommon, which checks myViewType
            // itself.
            when (myViewType) {
                0 -> {//评论
                    bindCmt(superModel, holder, data)
                }
                2 -> {//知识库
                    bindKnowledge(superModel, holder, position, data)
                }
                else -> {
                    bindCommon(superModel, holder, position, data)
                }
            }
        }
    }

    /**
     * The knowledge card shows the entity's content as its title, the size text and an icon chosen
     * from the file type. A tap goes through onMsgTypeClick, where msgType 17 opens the knowledge
     * limit screen.
     */
    private fun bindKnowledge(superModel: SuperEntity?, holder: BaseViewHolder, position: Int, data: SuperMessage) {
        val vLySuper = holder.getView<LinearLayout>(R.id.vLySuper)
        val vIvIcon = holder.getView<ImageView>(R.id.vIvZskIcon)
        val vTvTitle = holder.getView<TextView>(R.id.vTvTitle)
        val vTvSize = holder.getView<TextView>(R.id.vTvSize)
        vTvTitle.setText(superModel?.content)
        vTvSize.setText(superModel?.sizeStr)
        vIvIcon.setImageResource(KnowledgeUtil.getIconByEndWith(superModel?.fileType))
        RxClick.click(vLySuper) {
            onMsgTypeClick(ctx, data.entity, data)
        }
        // Tapping the failed-send indicator resends this message at its current position.
        setOnFailedClick(holder) {
            mMessageAdapter?.reSendMsg(data, position)
        }

        vLySuper.run {
            setOnLongClickListener {

                mMessageAdapter?.showMsgPopWindow(vLySuper, data, position)
                // Returning true consumes the long press, so the popup does not also trigger the
                // click handler.
                true
            }
        }
        // The multi-select flag is treated as false when there is no message adapter.
        setMsgRender(holder, ctx, data, mMessageAdapter?.isMultSelect ?: false)

    }

    private fun bindCommon(superModel: SuperEntity?, holder: BaseViewHolder, position: Int, data: SuperMessage) {

        val vLySuper = holder.getView<LinearLayout>(R.id.vLySuper)
        val vTvTitle = holder.getView<TextView>(R.id.vTvMsgBody)
        val vTvContent = holder.getView<TextView>(R.id.vTvContent)
        vTvTitle.setText(superModel?.title)
        vTvContent.setText(superModel?.content)
        // Report rows reuse the content view for the starter, replacing the content set above.
        // Only the process layout has vTvDate, so that view is looked up only inside this branch.
        if (myViewType == 1) {//汇报
            val vTvData = holder.getView<TextView>(R.id.vTvDate)
            vTvContent.setText(superModel?.starter)
            vTvData.setText(superModel?.startTime)
        }
        RxClick.click(vLySuper) {
            onMsgTypeClick(ctx, data.entity, data)
        }
        setOnFailedClick(holder) {
            mMessageAdapter?.reSendMsg(data, position)
        }

        vLySuper.run {
            setOnLongClickListener {

                mMessageAdapter?.showMsgPopWindow(vLySuper, data, position)
                true
            }
        }
        setMsgRender(holder, ctx, data, mMessageAdapter?.isMultSelect ?: false)

        val vView = holder.getView<View>(R.id.vView)
        val vTvScan = holder.getView<TextView>(R.id.vTvScan)
        // A msgType 7 row shows the scan views only when its mainType is in buyMainType, and every
        // other type always shows them. A null entity leaves whatever visibility the recycled view
        // had.
        if (superModel != null) {
            if (superModel.msgType == 7) {
                if (buyMainType.contains(superModel.mainType)) {
                    BaseUtils.setVisible(vView, 1)
                    BaseUtils.setVisible(vTvScan, 1)
                } else {
                    BaseUtils.setVisible(vView, -1)
                    BaseUtils.setVisible(vTvScan, -1)
                }
            } else {
                BaseUtils.setVisible(vView, 1)
                BaseUtils.setVisible(vTvScan, 1)
            }
        }

    }


    /**
     * Only the edit view is clickable on a comment row. msgType 11 opens the examine detail and
     * msgType 10 opens the journal detail, and other types do nothing.
     */
    private fun bindCmt(superModel: SuperEntity?, holder: BaseViewHolder, data: SuperMessage) {
        val vTvContent = holder.getView<TextView>(R.id.vTvMsgBody)
        val vTvEdit = holder.getView<TextView>(R.id.vTvEdit)
        if (superModel != null) {
            vTvContent.setText(superModel.content)
            RxClick.click(vTvEdit) {

                when (superModel.msgType) {
                    11 -> {
                        RouterHelper.buildExamineDet(ctx, superModel.id, superModel.actType, superModel.type - 1)
                    }
                    10 -> {

                        // sessionKey has the form type_id. For example, "2_35" gives sessionType 2
                        // and userId 35, and "1_8" gives userId -1. A missing or non-numeric
                        // prefix defaults the type to 1.
                        val sessionType = data.sessionKey?.substringBefore("_")?.toIntOrNull() ?: 1
                        val userId = if (sessionType == 2) {
                            data.sessionKey?.substringAfter("_")?.toIntOrNull() ?: -1
                        } else {
                            -1
                        }
                        // A userId of -1 means no single-chat peer is passed.
                        RouterHelper.buildJournalDet(ctx, superModel.id, superModel.type, userId)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * This sits in the companion so other screens can route an entity without an adapter
         * instance. A null entity or an unlisted msgType does nothing.
         */
        fun onMsgTypeClick(ctx: AbsActivity, entity: SuperEntity?, msg: SuperMessage? = null) {
            entity?.let {
                when (it.msgType) {
                    1 -> {
                        if (it.type == 5) {
                            RouterHelper.buildMeetingDet(ctx, it.id)
                        } else {
                            RouterHelper.buildScheduleDet(ctx, it.id, 1)
                        }
                    }
                    2, 10 -> {
                        if (msg != null) {
                            // 会话类型和对方 id 取自 sessionKey 的 "类型_id" 格式
                            val sessionType = msg.sessionKey?.substringBefore("_")?.toIntOrNull() ?: 1
                            val userId = if (sessionType == 2) {
                                msg.sessionKey?.substringAfter("_")?.toIntOrNull() ?: -1
                            } else {
                                -1
                            }
                            RouterHelper.buildJournalDet(ctx, it.id, it.type, userId)
                        } else {
                            // When no message is given there is no session to read, so the
                            // overload without a userId is used.
                            RouterHelper.buildJournalDet(ctx, it.id, it.type)
                        }
                    }
                    3 -> {
                        val param = WebParam()
                        param.title = (it.title ?: "") + "详情"
                        // The current login id is appended as an extra query parameter.
                        param.url = it.url + "&userId=" + LoginHelper.instance().id
                        WvDownLoadAct.start(ctx, param)
                    }
                    4, 11, 14 -> {
                        // The entity's type is one higher than the value the examine screen takes,
                        // so type 3 is passed as 2.
                        RouterHelper.buildExamineDet(ctx, it.id, it.actType, it.type - 1)
                    }
                    5 -> {
                        IntoGroupApplyAct.start(ctx)
                    }
                    6 -> {
                        // The id is narrowed to Int, with -1 when it is null, and combined with
                        // sessionType into the chat session key that is opened.
                        val sessionKey = EntityChangeEngine.getSessionKey(it.id?.toInt() ?: -1, it.sessionType)
                        RouterHelper.buildMessage(ctx, sessionKey, it.sessionType)
                    }
                    7 -> {
                        // Any mainType other than 1, 2, 5 or 10 does nothing.
                        when (it.mainType) {
                            1 -> RouterHelper.buildBuyExamineDet(ctx, it.id, it.type - 1)
                            2 -> RouterHelper.buildExaminePendingList(ctx, 1)
                            5 -> RouterHelper.buildBuyExamineList(ctx)
                            10 -> WebViewReqAct.start(ctx, 1, it.id, it.title)
                        }
                    }
                    13 -> {
                        val param = WebParam()
                        param.title = "系统通知"
                        param.url = it.url + "&userId=" + LoginHelper.instance().id
                        WvDownLoadAct.start(ctx, param)
                    }
                    15 -> {
                        // A mainType of 0 counts as 1 and opens the examine detail. mainType 2
                        // opens the pending list with argument 0, where case 7 passes 1.
                        val mainType = if (it.mainType == 0) 1 else it.mainType
                        when (mainType) {
                            1 -> RouterHelper.buildExamineDet(ctx, it.id, it.actType, it.type - 1)
                            2 -> RouterHelper.buildExaminePendingList(ctx, 0)
                        }
                    }
                    16, 17 -> {
                        // Both knowledge message types open the same limit screen for the entity
                        // id.
                        RouterHelper.buildKnowledgeLimit(ctx, it.id)
                    }
                }
            }
        }
    }
}
