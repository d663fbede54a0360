/*
 * Shows a list of contacts, each row with a circular portrait loaded through GlideHelper and the
 * contact's name, and opens that contact's user info page when a row is tapped.
 */
package com.oa.work.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.utils.GlideHelper
import com.briverel.common.helper.router.RouterHelper
import com.briverel.common.ui.model.ContactModel

class JournalReadAdapter(val act: AbsActivity) : BaseAdapter<ContactModel>() {
    /**
     * Every row uses the same layout, so viewType is ignored.
     */
    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_role
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: ContactModel) {
        val ivP: ImageView = holder.getView(R.id.vIvPortrait) as ImageView
        val ivTit: TextView = holder.getView(R.id.vTvTitle) as TextView
        GlideHelper.instance().loadCircle(ivP,model.icon)
        ivTit.text = model.name
    }

    /**
     * Only the contact's id is passed to the router; itemView and pos are not used.
     */
    override fun onItemClickListener(itemView: View, pos: Int, model: ContactModel) {
        RouterHelper.buildUserInfo(act, model.id)
    }
}
