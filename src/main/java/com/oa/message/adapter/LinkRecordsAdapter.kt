/*
 * Shows shared-link messages from a chat's history as a vertical list with a fixed gap between
 * rows, each row giving the sender, the time and a link card. The card data comes from the
 * message's fromJson. The sender's portrait and name are filled through setUserInfo, inherited
 * from UserBaseAdapter.
 */
package com.oa.message.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.oa.message.R
import com.oa.message.widget.IMBaseImageView
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.GlideHelper
import zcim.lib.DB.entity.MessageEntity
import zcim.lib.imservice.entity.LinkMessage
import zcim.lib.utils.DateUtil

class LinkRecordsAdapter : UserBaseAdapter<MessageEntity>() {
    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_link_records
    }

    override fun bindData(holder: BaseViewHolder, position: Int, msg: MessageEntity) {
        // Items that are not LinkMessage are left unbound.
        if (msg is LinkMessage) {
            val vIvPortrait: IMBaseImageView = holder.getView(R.id.vIvPortrait) as IMBaseImageView
            val vTvName: TextView = holder.getView(R.id.vTvName) as TextView
            val vTvTime: TextView = holder.getView(R.id.vTvTime) as TextView
            val vIvIcon: ImageView = holder.getView(R.id.vIvIcon) as ImageView
            val vTvTitle: TextView = holder.getView(R.id.vTvTitle) as TextView
            val vTvUrl: TextView = holder.getView(R.id.vTvUrl) as TextView
            val fromJson = msg.fromJson()
            // Icon, title and url are set only when the message parses. A blank imageUrl falls
            // back to the bundled link drawable.
            if (fromJson != null) {
                if (fromJson.imageUrl.isNullOrEmpty()) {
                    GlideHelper.instance().load(vIvIcon,R.drawable.ic_link)
                } else {
                    GlideHelper.instance().load(vIvIcon,fromJson.imageUrl)
                }
                vTvTitle.text = fromJson.title
                vTvUrl.text = fromJson.url

            }
            vTvTime.text = DateUtil.getSessionTime(msg.created)
            setUserInfo(vIvPortrait, vTvName, msg)
        }

    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        val linearLayoutHelper = LinearLayoutHelper()
        // The y10 dimension sets the gap between rows.
        linearLayoutHelper.setDividerHeight(BaseUtils.getDimen(R.dimen.y10))
        return linearLayoutHelper
    }


    override fun onItemClickListener(itemView: View?, pos: Int, model: MessageEntity?) {

    }
}
