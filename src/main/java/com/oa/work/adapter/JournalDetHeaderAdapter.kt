/*
 * Renders the author header of a journal detail from a JournalInfoModel: a circular avatar, the
 * user name and the formatted creation time. Tapping the avatar opens that user's profile through
 * RouterHelper, using the hosting activity as context.
 */
package com.oa.work.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.model.JournalInfoModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.GlideHelper
import com.briverel.common.helper.router.RouterHelper

import zcim.lib.utils.DateUtil

class JournalDetHeaderAdapter(val act: AbsActivity) :
    BaseAdapter<JournalInfoModel>() {
    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_journal_det_header
    }


    override fun bindData(holder: BaseViewHolder, position: Int, model: JournalInfoModel) {
        val icon = holder.getView<ImageView>(R.id.vIvIcon)
        val vTvName = holder.getView<TextView>(R.id.vTvName)
        val vTvTime = holder.getView<TextView>(R.id.vTvTime)
        GlideHelper.instance().loadCircle(icon, model.icon)
        // toString turns the name into plain text whatever its declared type.
        vTvName.text = model.userName.toString()
        vTvTime.text = DateUtil.getTime(model.createTime)
        // The listener is bound again on every bind, so it always routes with the userId of the
        // model currently shown.
        RxClick.click(icon){
            RouterHelper.buildUserInfo(act,model.userId)
        }
    }

    override fun onItemClickListener(itemView: View, pos: Int, model: JournalInfoModel) {
    }
}
