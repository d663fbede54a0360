/*
 * Binds each ContactModel to an adapter_jointly_sign row. The icon is loaded into vIvPortrait as a
 * circular image through GlideHelper, and the name is put in vTvName.
 */
package com.oa.work.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.briverel.base.utils.GlideHelper
import com.briverel.common.ui.model.ContactModel

class JointlySignAdapter : BaseAdapter<ContactModel>() {
    override fun inflaterItemLayout(viewType: Int): Int = R.layout.adapter_jointly_sign

    /**
     * Views are looked up through the holder on every bind, so each recycled row is refilled from
     * the model at its position.
     */
    override fun bindData(holder: BaseViewHolder, position: Int, model: ContactModel) {
        val vIvPortrait: ImageView = holder.getView(R.id.vIvPortrait)
        val vTvName: TextView = holder.getView(R.id.vTvName)
        GlideHelper.instance().loadCircle(vIvPortrait, model.icon)
        vTvName.text = model.name
    }

    override fun onItemClickListener(itemView: View, pos: Int, model: ContactModel) {

    }
}
