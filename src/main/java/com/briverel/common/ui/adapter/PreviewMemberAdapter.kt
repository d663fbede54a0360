/*
 * Lists chosen contacts with portrait, name and a delete icon. Tapping delete removes that contact
 * from the adapter's data and refreshes the list, while tapping the row itself does nothing.
 */
package com.briverel.common.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.GlideHelper
import com.briverel.common.R
import com.briverel.common.ui.model.ContactModel

class PreviewMemberAdapter : BaseAdapter<ContactModel>() {
    override fun inflaterItemLayout(viewType: Int): Int = R.layout.adapter_preview_member
    override fun bindData(holder: BaseViewHolder, position: Int, model: ContactModel) {
        val iv = holder.getView(R.id.vIvPortrait) as ImageView
        val name = holder.getView(R.id.vTvName) as TextView
        val del = holder.getView(R.id.vIvDel) as ImageView
        GlideHelper.instance().loadCircle(iv, model.icon)
        name.text = model.name
        // The handler captures the model, not the position, so it removes the right contact even
        // after earlier deletions have shifted rows.
        RxClick.click(del) {
            remove(model)
            notifyDataSetChanged()
        }
    }

    override fun onItemClickListener(itemView: View, pos: Int, model: ContactModel) {

    }
}
