/*
 * Binds role rows for a delegate-based list. Each row shows the role's name next to the same
 * default portrait, whatever the role.
 */
package com.oa.work.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.model.RoleModel
import com.briverel.base.utils.GlideHelper
import com.briverel.common.widget.recyclerview.adapter.ItemViewDelegateAdapter

class RoleAdapter : ItemViewDelegateAdapter<RoleModel>() {
    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_role
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: RoleModel?) {

        val vIvIcon = holder.getView(R.id.vIvPortrait) as ImageView
        val vTvTitle = holder.getView(R.id.vTvTitle) as TextView
        // The portrait is always this drawable; nothing from the model is loaded as an image.
        GlideHelper.instance().load(vIvIcon, R.drawable.tt_default_portrait)
        // A null model leaves the title null instead of throwing.
        vTvTitle.text = model?.name
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: RoleModel?) {
    }
}
