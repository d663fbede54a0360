/*
 * Renders a department tree as expandable parent and child rows of DepartModel, with a separate
 * layout for each level. The id of the expand toggle view is handed to ExpandAdapter through
 * expandId.
 */
package com.oa.message.adapter

import android.view.View
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.message.R
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.utils.BaseUtils
import com.briverel.common.ui.model.DepartModel
import com.briverel.common.widget.recyclerview.expand.ExpandAdapter

class OrganExpandAdapter(val act: AbsActivity) : ExpandAdapter<DepartModel>() {

    override fun inflaterParentLayout(viewType: Int): Int {
        return R.layout.adapter_organ_parent
    }

    override fun inflaterChildLayout(viewType: Int): Int {
        return R.layout.adapter_organ_child
    }

    override fun onBindParentViewHolder(holder: BaseViewHolder, position: Int, model: DepartModel?) {
        val vTvTitle = holder.getView<TextView>(R.id.vTvTitle)
        val vLine = holder.getView<View>(R.id.vLine)

        // A null model shows an empty title.
        vTvTitle.text = model?.name ?: ""

        // The first parent row passes -1 for its divider and every later parent passes 1, so
        // positions 0, 1 and 2 get -1, 1 and 1.
        if (position == 0) {
            BaseUtils.setVisible(vLine, -1)
        } else {
            BaseUtils.setVisible(vLine, 1)
        }
    }

    override fun onBindChildViewHolder(holder: BaseViewHolder, position: Int, model: DepartModel?) {
        val vTvName = holder.getView<TextView>(R.id.vTvName)

        // Unlike the parent row, no empty-string fallback is applied here.
        vTvName.text = model?.name
    }

    override val expandId: Int
        get() = R.id.vIvExpand

    override fun onItemClickListener(itemView: View?, pos: Int, model: DepartModel) {

    }
}
