/*
 * Shows group members with their avatar, name and role label. A selection checkbox on every row is
 * shown or hidden together through show() and hide(). The adapter-wide isSelected flag switches
 * selection mode, while each member's own isSelected value, checked for 1, sets the checkbox
 * state.
 */
package com.oa.message.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.message.R
import com.oa.message.model.GroupMemberModel
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.GlideHelper

class GroupMemberAdapter : UserBaseAdapter<GroupMemberModel>() {
    /**
     * Adapter-wide mode flag, separate from the per-member isSelected field read in bindData.
     */
    var isSelected = false

    @SuppressLint("NotifyDataSetChanged")
    fun show(){
    isSelected = true
    notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun hide(){
    isSelected = false
    notifyDataSetChanged()
    }

    override fun inflaterItemLayout(viewType: Int): Int {
    return R.layout.adapter_group_member
    }
    
    override fun bindData(holder: BaseViewHolder, position: Int, group: GroupMemberModel) {
        val cbSelected = holder.getView(R.id.vCbSelected) as CheckBox
        val ivPortrait = holder.getView(R.id.vIvPortrait) as ImageView
        val tvName = holder.getView(R.id.vTvName) as TextView
        val tvRole = holder.getView(R.id.vTvRole) as TextView
    // The checked state is only written in selection mode; when hidden, the checkbox keeps
    // whatever state it last had.
    if(isSelected){
        cbSelected.isChecked = group.isSelected == 1
        BaseUtils.setVisible(cbSelected,1)
    }else{
        BaseUtils.setVisible(cbSelected,-1)
    }

    val user = group.user
    tvName.text = user.name
    GlideHelper.instance().loadCircle(ivPortrait,user.avatar)

        // The owner check runs first, so a user flagged as both owner and manager shows "群主". The
        // else branch clears text left over from a recycled row.
        when {
            user.isGrouper == 1 -> tvRole.text = "群主"
            user.isManager == 1 -> tvRole.text = "群管理员"
            else -> tvRole.text = ""
        }
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: GroupMemberModel?) {
    
    }
}
