/*
 * Lists message search hits. Each MessageEntity row gets its sender name and portrait through the
 * inherited setUserInfo, its created time through DateUtil, and its content passed to TextSpan
 * with searchkey. Taps on rows do nothing.
 */
package com.oa.message.adapter

import android.view.View
import android.widget.TextView

import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.message.R
import com.oa.message.widget.IMBaseImageView
import com.briverel.common.widget.textview.TextSpan

import zcim.lib.DB.entity.MessageEntity
import zcim.lib.utils.DateUtil

class SearchMsgListAdapter:UserBaseAdapter<MessageEntity>(){
    /**
     * Set by the caller before binding; bindData reads it per row, so rows that are already bound
     * keep the old key until they are rebound.
     */
    var searchkey = ""

    override fun inflaterItemLayout(viewType: Int): Int = R.layout.adapter_search_msg_list

    override fun bindData(holder: BaseViewHolder, position: Int, bean: MessageEntity) {
        val vIvPortrait = holder.getView(R.id.vIvPortrait) as IMBaseImageView
        val vTvName = holder.getView(R.id.vTvName) as TextView
        val vTvTime = holder.getView(R.id.vTvTime) as TextView
        val vTvContent = holder.getView(R.id.vTvContent) as TextView
        setUserInfo(vIvPortrait, vTvName, bean)
        vTvTime.text = DateUtil.getTime(bean.created)
        val content = bean.content
        TextSpan(vTvContent, content).setTextSpanColor(searchkey, R.color.cl_00AC96).text()
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: MessageEntity?) {

    }
}
