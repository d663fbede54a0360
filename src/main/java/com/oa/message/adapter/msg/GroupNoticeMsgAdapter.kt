/*
 * Binds a group notice message to a chat row. It picks the mine or other layout, renders status
 * through setMsgRender with multi-select fixed to false, routes the failed marker to resend and
 * shows the notice content as plain text.
 */
package com.oa.message.adapter.msg

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.message.R
import com.oa.message.adapter.MessageAdapter
import com.briverel.base.base.activity.AbsActivity
import zcim.lib.DB.entity.MessageEntity
import zcim.lib.imservice.entity.GroupNoticeMessage

class GroupNoticeMsgAdapter (val ctx: AbsActivity, mMessageAdapter: MessageAdapter): MsgBaseAdapter<GroupNoticeMessage>(mMessageAdapter){


    override fun inflaterItemLayout(viewType: Int): Int {
        return if (isMine) R.layout.layout_mine_group_notice else R.layout.layout_other_group_notice
    }

    override fun bindData(holder: BaseViewHolder, position: Int, msg: GroupNoticeMessage?) {
        if(msg == null || mMessageAdapter == null) return

        val vTvMsgBody: TextView = holder.getView(R.id.vTvMsgBody)
        val vLyMsgBody: LinearLayout = holder.getView(R.id.vLyMsgBody)

        // Multi-select is passed as false whatever the adapter's state is, whereas the file, image
        // and link adapters pass mMessageAdapter.isMultSelect.
        setMsgRender(holder, ctx, msg as MessageEntity, false)

        //点击重新发送按钮
        setOnFailedClick(holder){
            mMessageAdapter.reSendMsg(msg!!, position)

        }

        // The content is set after setMsgRender and the resend listener, so the notice text is
        // written last for this row.
        vTvMsgBody.text = msg.content
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: GroupNoticeMessage?) {
    }

}
