/*
 * Provides the shared binding logic for chat message rows. Subclasses call setMsgRender, or
 * setChatRecordMsgRender for history rows, from their bind step. It fills the portrait, name,
 * multi-select checkbox and read-status label, then picks one of four overridable status hooks
 * that toggle the failure icon and progress bar. onBindItemViewType sets isMine, which
 * setMsgRender then uses to fill entity.isMine when it is still -1, so both must run in that order
 * for the same model. Rendering a received, unread message also marks it read and reports it
 * through IMClient, and the group data used for read counts is cached on the owning
 * MessageAdapter.
 */
package com.oa.message.adapter.msg

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.message.R
import com.oa.message.adapter.MessageAdapter
import com.oa.message.utils.MsgHelper
import com.oa.message.widget.IMBaseImageView
import com.briverel.base.utils.BaseUtils
import com.briverel.common.utils.LoginHelper
import com.briverel.common.widget.recyclerview.adapter.ItemViewDelegateAdapter
import com.briverel.common.widget.recyclerview.adapter.Type

import zcim.lib.DB.DBInterface
import zcim.lib.DB.entity.MessageEntity
import zcim.lib.IM
import zcim.lib.imservice.IMClient
import zcim.lib.imservice.manager.IMGroupManager
import zcim.lib.imservice.manager.IMSessionManager
import zcim.lib.utils.DateUtil

/**
 * 消息Adapter的type业务处理，需要在子类中实现的方法
 */
abstract class MsgBaseAdapter<T : MessageEntity>(val mMessageAdapter: MessageAdapter?) : ItemViewDelegateAdapter<T>(false) {

    /**
     * Member count used as the denominator for group read status; it is refreshed from the
     * MessageAdapter at the start of each setMsgRender and recomputed on the first group lookup.
     */
    private var groupCount = 0

    // attr
    protected val imServiceConnector by lazy { IM.getInstance().imServiceConnector }
    /**
     * Falls back to 0 when there is no logged-in user.
     */
    val myUserId by lazy { LoginHelper.instance().user?.idInt ?: 0 }
    /**
     * Written per row by onBindItemViewType; since it is shared adapter state, setMsgRender reads
     * whatever the most recent onBindItemViewType call left here.
     */
    protected var isMine = true

    //聊天记录消息通用控件
    fun setChatRecordMsgRender(holder: BaseViewHolder, ctx: Context, entity: MessageEntity) {
        // Unlike setMsgRender, this sets no read status, selection or status hooks; the name view
        // is looked up as nullable because a layout may not contain it.
        val vIvPortrait = holder.getView<IMBaseImageView>(R.id.vIvPortrait)
        val vTvName = holder.getView<TextView?>(R.id.vTvName)
        val vTvTime = holder.getView<TextView>(R.id.vTvTime)
        vTvTime.text = DateUtil.getSessionTime(entity.created)
        // Runs before fromAvatar and fromName are read from the entity, in the same order as
        // setMsgRender.
        MsgHelper.instance().getUserInfoByMessage(entity)
        vIvPortrait.setImageUrl(entity.fromAvatar)
        vTvName?.text = entity.fromName
    }

    /**
     * Chooses the sent or received layout: with a smallTypeList, index 0 is used when the sender
     * is the current user and index 1 otherwise, e.g. fromId 42 with myUserId 42 gives
     * smallTypeList[0]; without one the base class decides.
     */
    override fun onBindItemViewType(type: Type<T>?, position: Int, model: T): Int {
        isMine = model.fromId == myUserId
        if (type?.smallTypeList?.isNotEmpty() == true) {
            return if (isMine) type.smallTypeList!![0] else type.smallTypeList!![1]
        }
        return super.onBindItemViewType(type, position, model)
    }

    /**
     * 公共控件
     */
    fun setMsgRender(holder: BaseViewHolder, ctx: Context, entity: MessageEntity, isMultSelect: Boolean) {
        //超时
        if (entity.status == 1 && entity.created != 0 && ((System.currentTimeMillis() / 1000) - entity.created) > 8) {
            // A message still sending (status 1) more than 8 seconds after its created time,
            // compared in seconds, is marked failed (2); e.g. created 1000 and now 1009 gives 9 >
            // 8. Both the session and the database row are updated so the failure persists beyond
            // this bind.
            entity.status = 2
            IMSessionManager.instance().updateSessionN(entity)
            DBInterface.instance().insertOrUpdateMessage(entity)
        }

        // Starts from the adapter's cached count, or 0 without an adapter.
        groupCount = mMessageAdapter?.groupCount ?: 0
        // Only an unset value (-1) is filled: 0 for the user's own message, 1 for a received one;
        // all later checks rely on this encoding.
        if (entity.isMine == -1) {
            entity.isMine = if (isMine) 0 else 1
        }
        val vIvPortrait = holder.getView<IMBaseImageView>(R.id.vIvPortrait)
        val vTvName = holder.getView<TextView?>(R.id.vTvName)
        val vTvReadStatus = holder.getView<TextView?>(R.id.vTvReadStatus)
        val vCbSelected = holder.getView<CheckBox>(R.id.vCbSelected)

        // On the user's own messages outside sessionType 1, tapping the read label passes the
        // entity to the global read-click listener when one is registered.
        if (entity.isMine == 0 && entity.sessionType != 1 && vTvReadStatus != null) {
            vTvReadStatus.setOnClickListener {
                if (IM.getInstance().onReadClickListener != null) IM.getInstance()
                    .onReadClickListener.OnReadClick(entity)
            }
        }

        //是否已读
        if (mMessageAdapter == null || mMessageAdapter.isHideUnRead) {
            // Taken when there is no adapter or it hides read status: receipts are still sent, but
            // the label is hidden.
            val currentId = LoginHelper.instance().id
            // currentId is compared as a string against fromId.toString(); a received, unread
            // message not sent by the current user is marked read and reported.
            if (entity.isMine == 1 && entity.read != "1" && entity.fromId.toString() != currentId) {
                entity.read = "1"
                IMClient.getInstance().changeMsgReadStatus(imServiceConnector, entity, null)
            }
            // When the adapter's peer id equals the current user's id, the message is marked read
            // and reported whatever its direction.
            if (mMessageAdapter?.peerId?.toString() == currentId) {
                entity.read = "1"
                IMClient.getInstance().changeMsgReadStatus(imServiceConnector, entity, null)
            }
            BaseUtils.setVisible(vTvReadStatus, -1)
        } else {
            // Only sent messages (3) show the label here; sending and failed ones hide it, other
            // statuses leave it unchanged, and the status hooks at the end may still change it.
            when (entity.status) {
                3 -> { //发送成功
                    BaseUtils.setVisible(vTvReadStatus, 1)
                }
                1 -> { //发送中
                    BaseUtils.setVisible(vTvReadStatus, -1)
                }
                2 -> { //发送失败
                    BaseUtils.setVisible(vTvReadStatus, -1)
                }
            }
            val currentId = LoginHelper.instance().id
            when (entity.sessionType) {
                // In sessionType 1, read holds the flag "1" for the single peer.
                1 -> {
                    if (entity.isMine == 1) {
                        if (entity.read != "1" && entity.fromId.toString() != currentId) {
                            entity.read = "1"
                            IMClient.getInstance().changeMsgReadStatus(imServiceConnector, entity, null)
                        }
                    } else {
                        // For the user's own messages the label shows read or unread in different
                        // colors.
                        if (entity.read == "1") {
                            vTvReadStatus?.text = "已读"
                            BaseUtils.setTvColor(vTvReadStatus, R.color.cl_7B8290)
                        } else {
                            vTvReadStatus?.text = "未读"
                            BaseUtils.setTvColor(vTvReadStatus, R.color.cl_00AC96)
                        }
                    }
                }
                // In sessionType 2, read is a comma-separated list of reader ids; e.g. "7,9,7"
                // becomes [7, 9] after distinct.
                2 -> {
                    //群聊
                    val readList = if (entity.read.isNullOrEmpty()) {
                        emptyList()
                    } else {
                        entity.read.split(",")
                    }
                    //去重
                    val readingList = readList.distinct()
                    // On a received message the current user's id is appended to the reader list
                    // once, unless they sent it, and the change is reported.
                    if (entity.isMine == 1) {
                        if (!readingList.contains(LoginHelper.instance().id) && entity.fromId.toString() != currentId) {
                            if (readingList.isEmpty()) {
                                entity.read = currentId.toString()
                            } else {
                                entity.read += ("," + currentId)
                            }
                            IMClient.getInstance().changeMsgReadStatus(imServiceConnector, entity, null)
                        }
                    } else {
                        // mMessageAdapter is non-null here because the outer branch handles null.
                        // The group is looked up only while none is cached; groupCount is the
                        // comma-separated member count minus one, e.g. "1,2,3,4" gives 3, and 4 is
                        // used when the group or its list is missing.
                        if (mMessageAdapter!!.mGroupEntity == null) {
                            val tempUserList = IMGroupManager.instance().findGroup(entity.getPeerId(false))
                            groupCount = if (tempUserList?.userList != null) {
                                val allCount = tempUserList.userList.split(",")?.size ?: 5
                                allCount - 1
                            } else {
                                4
                            }
                            mMessageAdapter!!.mGroupEntity = tempUserList
                            mMessageAdapter!!.groupCount = groupCount
                        }
                        val tempStr = if (mMessageAdapter!!.mGroupEntity?.userList.isNullOrEmpty()) {
                            emptyList()
                        } else {
                            mMessageAdapter!!.mGroupEntity?.userList!!.split(",")
                        }
                        // When every reader is still a member, unread is groupCount minus readers,
                        // e.g. groupCount 3 with 1 reader shows "2人未读", and equal counts show
                        // 全部已读.
                        if (tempStr.containsAll(readingList)) {
                            //已读列表都在群成员列表中
                            if (readingList.size == groupCount) {
                                vTvReadStatus?.text = "全部已读"
                                BaseUtils.setTvColor(vTvReadStatus, R.color.cl_7B8290)
                            } else {
                                BaseUtils.setTvColor(vTvReadStatus, R.color.cl_00AC96)
                                vTvReadStatus?.text = ((groupCount - readingList.size).toString() + "人未读")
                            }
                        } else {
                            // Otherwise readers no longer in the member list are dropped by
                            // intersecting with it before counting.
                            val jiaoResult = readingList.filter {
                                tempStr.contains(it)
                            }
                            if (groupCount == jiaoResult.size) {
                                vTvReadStatus?.text = "全部已读"
                                BaseUtils.setTvColor(vTvReadStatus, R.color.cl_7B8290)
                            } else {
                                BaseUtils.setTvColor(vTvReadStatus, R.color.cl_00AC96)
                                vTvReadStatus?.text = ((groupCount - jiaoResult.size).toString() + "人未读")
                            }
                        }
                    }
                }
                else -> {
                }
            }
        }

        // The listener writes the checkbox state into the entity, so selection survives row
        // recycling; the checked state is restored from entity.isSelected below.
        vCbSelected.setOnClickListener {
            entity.isSelected = if (vCbSelected.isChecked) 1 else 0
        }
        if (isMultSelect) {
            // Only sent messages (status 3) can be selected in multi-select mode.
            if (entity.status == 3) {
                vCbSelected?.isChecked = (entity.isSelected == 1)
                BaseUtils.setVisible(vCbSelected, 1)
            } else {
                BaseUtils.setVisible(vCbSelected, -1)
            }
        } else {
            BaseUtils.setVisible(vCbSelected, -1)
        }


        MsgHelper.instance().getUserInfoByMessage(entity)
        // In sessionType 1 the icon helper gets the adapter's peer id, or -1 without an adapter;
        // otherwise the avatar URL is loaded directly.
        if (entity.sessionType == 1) {
            MsgHelper.instance().setPersonHelperIcon(mMessageAdapter?.peerId ?: -1, vIvPortrait as ImageView, entity.fromAvatar)
        } else {
            vIvPortrait.setImageUrl(entity.fromAvatar)
        }

        // The sender's name is set only on received messages.
        if (entity.isMine == 1) vTvName?.text = entity.fromName
        // The sender id is captured so the portrait click reports it.
        val fromId = entity.fromId
        vIvPortrait.setOnClickListener {
            if (IM.getInstance().onContactClickListener != null) {
                IM.getInstance().onContactClickListener.onContactClick(fromId)
            }
        }

        // The status dispatch comes last so that subclass hooks can override the visibility set
        // above, including the read label.
        when (entity.status) {
            1 -> {
                msgSendinging(holder, entity)
            }
            2 -> {
                msgFailure(holder, entity)
            }
            3 -> {
                msgSuccess(holder, entity)
            }
            else -> {
                msgStatusError(holder, entity)
            }
        }
    }

    /**
     * Attaches the action to the failure icon only if the layout has one.
     */
    fun setOnFailedClick(holder: BaseViewHolder, onClick: () -> Unit) {
        val vIvStateFailed = holder.getView<ImageView?>(R.id.vIvStateFailed)
        vIvStateFailed?.setOnClickListener { onClick() }
    }

    open fun msgSendinging(holder: BaseViewHolder, entity: MessageEntity) {
        val vIvStateFailed = holder.getView<ImageView?>(R.id.vIvStateFailed)
        val vPbAnim = holder.getView<ProgressBar?>(R.id.vPbAnim)
        vIvStateFailed?.visibility = View.GONE
        vPbAnim?.visibility = View.VISIBLE
        // A null adapter makes this comparison false, so the read label is left alone; of the four
        // hooks, only msgSuccess shows it.
        if (mMessageAdapter?.isHideUnRead == false) {
            val vTvReadStatus = holder.getView<TextView?>(R.id.vTvReadStatus)
            vTvReadStatus?.visibility = View.GONE
        }
    }

    open fun msgFailure(holder: BaseViewHolder, entity: MessageEntity) {
        val vIvStateFailed = holder.getView<ImageView?>(R.id.vIvStateFailed)
        val vPbAnim = holder.getView<ProgressBar?>(R.id.vPbAnim)
        vIvStateFailed?.visibility = View.VISIBLE
        vPbAnim?.visibility = View.GONE
        if (mMessageAdapter?.isHideUnRead == false) {
            val vTvReadStatus = holder.getView<TextView?>(R.id.vTvReadStatus)
            vTvReadStatus?.visibility = View.GONE
        }
    }

    open fun msgSuccess(holder: BaseViewHolder, entity: MessageEntity) {
        val vIvStateFailed = holder.getView<ImageView?>(R.id.vIvStateFailed)
        val vPbAnim = holder.getView<ProgressBar?>(R.id.vPbAnim)
        vIvStateFailed?.visibility = View.GONE
        vPbAnim?.visibility = View.GONE
        if (mMessageAdapter?.isHideUnRead == false) {
            val vTvReadStatus = holder.getView<TextView?>(R.id.vTvReadStatus)
            vTvReadStatus?.visibility = View.VISIBLE
        }
    }

    open fun msgStatusError(holder: BaseViewHolder, entity: MessageEntity) {
        val vIvStateFailed = holder.getView<ImageView?>(R.id.vIvStateFailed)
        val vPbAnim = holder.getView<ProgressBar?>(R.id.vPbAnim)
        vIvStateFailed?.visibility = View.GONE
        vPbAnim?.visibility = View.GONE
        if (mMessageAdapter?.isHideUnRead == false) {
            val vTvReadStatus = holder.getView<TextView?>(R.id.vTvReadStatus)
            vTvReadStatus?.visibility = View.GONE
        }
    }
}
