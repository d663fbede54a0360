/*
 * Shows contact names in a meeting member list, choosing an editable or a read-only item layout
 * from isEdit. In editable mode (isEdit 1), tapping either the name or the delete icon hands the
 * bound contact to notifyRangeRemove. Any other value binds only the name and installs no click
 * handlers.
 */
package com.briverel.meeting.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.briverel.base.rxbinding.RxClick
import com.briverel.common.ui.model.ContactModel
import com.briverel.meeting.R

class AddMeetingMemberItemAdapter(private val isEdit:Int = 1):BaseAdapter<ContactModel>(){

    override fun inflaterItemLayout(viewType: Int): Int {
        return if(isEdit==1)R.layout.adapter_meeting_member_item else R.layout.adapter_meeting_member_item_other
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: ContactModel?) {
        val vTvName = holder.getView<TextView>(R.id.vTvName)
        val vIvDel = holder.getView<ImageView>(R.id.vIvDel)
        vTvName.text=model?.name
        if(isEdit==1){
            RxClick.click(vTvName){
                notifyRangeRemove(model)
            }
            RxClick.click(vIvDel){
                notifyRangeRemove(model)
            }
        }
    }

    override fun onItemClickListener(itemView: View, pos: Int, model: ContactModel?) {
    }

    /**
     * Lets callers check which mode the list was built with.
     */
    fun isEdit():Int{
        return isEdit
    }

}
