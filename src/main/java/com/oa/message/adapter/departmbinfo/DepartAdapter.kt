/*
 * Lists departments by name in the adapter_depart layout, one row per DepartModel, with no click
 * action.
 */
package com.oa.message.adapter.departmbinfo

import android.view.View
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.message.R
import com.briverel.base.utils.BaseUtils
import com.briverel.common.ui.model.DepartModel

class DepartAdapter : BaseAdapter<DepartModel>() {
    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_depart
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: DepartModel) {

        val vTvName = holder.getView<TextView>(R.id.vTvName)
        val vLine = holder.getView<View>(R.id.vLine)

        vTvName.text = model.name
        // Only the first row passes -1 to setVisible for the divider; every later row passes 1, so
        // the top item's divider is set apart from the rest.
        if (position == 0){
            BaseUtils.setVisible(vLine, -1)
        } else {
            BaseUtils.setVisible(vLine, 1)
        }
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: DepartModel?) {

    }
}
