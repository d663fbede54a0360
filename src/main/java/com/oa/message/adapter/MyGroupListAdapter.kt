/*
 * Lists the user's groups in one of two modes. When isCanSelected is 0, the entries are tappable
 * and open a group chat. Otherwise they are checkbox rows whose state comes from each model's
 * isSelected field. bindData builds the admin badge, member count and origin tag from
 * GroupInfoModel, and getSelected reads the same isSelected flags back.
 */
package com.oa.message.adapter

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.message.MessageAct
import com.oa.message.R
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.GlideHelper
import com.briverel.common.ui.model.GroupInfoModel
import com.briverel.common.utils.LoginHelper
import com.briverel.common.widget.textview.SuperTextView
import zcim.lib.protobuf.helper.EntityChangeEngine

class MyGroupListAdapter(val act: AbsActivity, val isCanSelected: Int = 0) : BaseAdapter<GroupInfoModel>() {

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_my_group_list
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: GroupInfoModel) {
        val vIvPortrait = holder.getView<ImageView>(R.id.vIvPortrait)
        val vCbSelected = holder.getView<CheckBox>(R.id.vCbSelected)
        val vTvGroupName = holder.getView<TextView>(R.id.vTvGroupName)
        val vTvGroupCount = holder.getView<TextView>(R.id.vTvGroupCount)
        val vTvGrouper = holder.getView<TextView>(R.id.vTvGrouper)
        val vTvOrignGroup = holder.getView<SuperTextView>(R.id.vTvOrignGroup)

        // The admin badge depends on the logged-in id matching groupAdmin. The selection branch
        // below runs afterwards and overrides it with -1.
        if (LoginHelper.instance().getId() == model.groupAdmin)
            BaseUtils.setVisible(vTvGrouper, 1)
        else
            BaseUtils.setVisible(vTvGrouper, -1)

        if (isCanSelected == 0) {
            BaseUtils.setVisible(vCbSelected, -1)
        } else {
            BaseUtils.setVisible(vTvGrouper, -1)
            BaseUtils.setVisible(vCbSelected, 1)
        }

        vCbSelected.isChecked = model.isSelected == 1

        GlideHelper.instance().loadCircle(vIvPortrait, model.groupAvatar)
        vTvGroupName.text = model.groupName
        // A null member list counts as zero, so three members give "3人" and null gives "0人".
        vTvGroupCount.text = "${model.groupMemberList?.size ?: 0}人"

        // Only a groupType of exactly 1 gets flag 1; null, 0 or 2 all get -1.
        if (model.groupType == null || model.groupType != 1) {
            BaseUtils.setVisible(vTvOrignGroup, -1)
        } else {
            BaseUtils.setVisible(vTvOrignGroup, 1)
        }
    }

    fun getSelected(): List<GroupInfoModel> {
        return getDatas().filter { it.isSelected == 1 }
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: GroupInfoModel) {
        // Navigation happens only in non-selecting mode.
        if (isCanSelected == 0) {
            // session type 2: group session
            val sessionEntity = EntityChangeEngine.getSessionKey(model.groupId
                ?.toIntOrNull()
                ?: -1, 2)

            MessageAct.start(act, sessionEntity)
        }
    }
}
