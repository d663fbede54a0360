/*
 * Shows groups of contacts, where each adapter item is a whole List<ContactModel> drawn in a
 * nested flexbox RecyclerView. getIds() builds a comma-separated id string from the first group
 * only.
 */
package com.briverel.meeting.adapter

import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.google.android.flexbox.FlexboxLayoutManager
import com.briverel.base.base.activity.AbsActivity
import com.briverel.common.ui.model.ContactModel
import com.briverel.meeting.R

class MeetingMemberAdapter(val act: AbsActivity, val isEdit: Int = 1) :
    BaseAdapter<List<ContactModel>>() {
    override fun bindData(holder: BaseViewHolder, position: Int, model: List<ContactModel>?) {

        val vRvContent = holder.getView<RecyclerView>(R.id.vRvContent)
        // A new item adapter is built on every bind, and isEdit is passed through to it unchanged.
        val mRvAdapter = AddMeetingMemberItemAdapter(isEdit)
        vRvContent.apply {
            layoutManager = FlexboxLayoutManager(act)
            mRvAdapter.setDatas(model)
            adapter = mRvAdapter
        }
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_meeting_member
    }

    override fun onItemClickListener(itemView: View, pos: Int, model: List<ContactModel>?) {
    }

    /**
     * Only datas[0] is read, so ids of 3 and 7 give "3,7"; with no items the result is "".
     */
    fun getIds(): String {
        datas.run {
            return if (size > 0)
                TextUtils.join(",", this[0].map {
                    it.id
                })
            else
                ""
        }
    }
}
