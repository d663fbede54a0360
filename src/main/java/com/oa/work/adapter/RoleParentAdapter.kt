/*
 * Binds the parent rows of the role list, showing only each parent's name.
 */
package com.oa.work.adapter

import android.view.View
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.model.RoleParentModel
import com.briverel.common.widget.recyclerview.adapter.ItemViewDelegateAdapter

class RoleParentAdapter : ItemViewDelegateAdapter<RoleParentModel>(false) {
    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_role_parent
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: RoleParentModel?) {

        val vTvTitle = holder.getView(R.id.vTvTitle) as TextView
        // A null model sets a null title rather than throwing.
        vTvTitle.text = model?.name
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: RoleParentModel?) {
    }
}
