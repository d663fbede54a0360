/*
 * Shows a group's notices as rows with sender, update time, content and a read count measured
 * against the group's member count. Each row's more button opens a bottom dialog, and choosing
 * delete there hands the notice to the callback set through setRemove.
 */
package com.oa.message.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.message.R
import com.oa.message.activity.GroupNoticeEditAct
import com.oa.message.utils.MsgHelper
import com.oa.message.widget.NoticeSeletedPopWindow
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.GlideHelper
import com.briverel.common.widget.dialog.BottomDialog
import zcim.lib.DB.DBInterface
import zcim.lib.IM
import zcim.lib.imservice.entity.GroupNoticeMessage
import zcim.lib.imservice.support.IMServiceConnector
import zcim.lib.utils.DateUtil

class GroupNoticeAdapter(val absActivity: AbsActivity, val sessionKey: String) : BaseAdapter<GroupNoticeMessage>() {

    private var remove: ((GroupNoticeMessage) -> Unit)? = null

    val mNoticeSeletedPopWindow: NoticeSeletedPopWindow by lazy { NoticeSeletedPopWindow(absActivity) }

    var curModel: GroupNoticeMessage? = null

    override fun onItemClickListener(itemView: View?, pos: Int, model: GroupNoticeMessage?) {

    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_group_notice
    }

    val mImServiceConnector: IMServiceConnector by lazy { IM.getInstance().imServiceConnector }

    private var groupCount = 0

    /**
     * The unread figure is groupCount minus the number of comma-separated ids in model.read. For
     * example, with groupCount 4 and read "7,9" the row shows 2 unread in the highlight colour,
     * while 4 ids show the all-read text in grey.
     */
    override fun bindData(holder: BaseViewHolder, position: Int, model: GroupNoticeMessage) {
        val vIvPortrait: ImageView = holder.getView(R.id.vIvPortrait) as ImageView
        val vTvName: TextView = holder.getView(R.id.vTvName) as TextView
        val vTvTime: TextView = holder.getView(R.id.vTvTime) as TextView
        val vIvMore: ImageView = holder.getView(R.id.vIvMore) as ImageView
        val vTvContent: TextView = holder.getView(R.id.vTvContent) as TextView
        val vTvReadStatus: TextView = holder.getView(R.id.vTvReadStatus) as TextView

        vTvTime.text = "更新于" + DateUtil.getTime(model.created)
        vTvContent.text = model.content

        MsgHelper.instance().getUserInfoByMessage(model)
        vTvName.text = model.fromName
        GlideHelper.instance().loadCircle(vIvPortrait, model.fromAvatar)

        // Member count of the group, excluding one entry of the user list
        if (groupCount == 0) {
            val query = DBInterface.instance().queryGroupEntity(sessionKey);
            groupCount = (query?.userList?.split(",")?.size ?: 1) - 1
        }
        // The empty check matters because splitting an empty string still yields one element,
        // which would count one reader when nobody has read.
        val readSize = if (model.read.isNullOrEmpty()) 0 else model.read.split(",").size
        if(readSize==groupCount){
            vTvReadStatus.text="全部已读"
            BaseUtils.setTvColor(vTvReadStatus,R.color.cl_7B8290)
        }else{
            BaseUtils.setTvColor(vTvReadStatus,R.color.cl_00AC96)
            vTvReadStatus?.text="${groupCount-readSize}人未读"
        }


        // The dialog offers only the delete entry, and picking it passes this row's model to
        // remove. If no callback was set, the pick does nothing.
        RxClick.click(vIvMore) {
            BottomDialog().setDatas(arrayOf("删除公告")).setonItemClickListener { view, i, s ->
                when (s.toString()) {
                    "修改公告" -> GroupNoticeEditAct.start(absActivity, sessionKey, model)

                    "删除公告" -> {
                        remove?.invoke(model)
                    }
                }
            }.show(absActivity.supportFragmentManager, "test")
        }
    }

    /**
     * Calling with no argument clears the callback.
     */
    fun setRemove(remove: ((GroupNoticeMessage) -> Unit)? = null) {
        this.remove = remove
    }

}
