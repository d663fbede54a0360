/*
 * Shows the level list held by GroupUserManager, reloaded through notifyData. The last item is
 * styled differently from the items before it.
 */
package com.oa.message.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.message.R
import com.oa.message.utils.GroupUserManager
import com.briverel.base.utils.BaseUtils
import com.briverel.common.ui.model.ItemModel

class OrignLevelAdapter : BaseAdapter<ItemModel>() {

    fun notifyData() {
        // Clears first so the old items do not remain next to the newly loaded ones.
        clear()
        notifyItems(GroupUserManager.instance().getOrignLevel())
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_orign_level
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: ItemModel) {
        val vTvName = holder.getView<TextView>(R.id.vTvName)
        val vIvIcon = holder.getView<ImageView>(R.id.vIvIcon)

        vTvName.text = model.title

        // Only the last row gets flag -1 and color cl_7B8290. With three items, positions 0 and 1
        // keep the icon and position 2 does not.
        if (position == datas.size - 1) {
            BaseUtils.setVisible(vIvIcon, -1)

            BaseUtils.setTvColor(vTvName, R.color.cl_7B8290)
        } else {
            BaseUtils.setVisible(vIvIcon, 1)

            BaseUtils.setTvColor(vTvName, R.color.cl_00AC96)
        }
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: ItemModel?) {

    }
}
