/*
 * Shows a removable list of chosen groups, each with a name and a round avatar. Tapping an item's
 * delete icon removes that model from the adapter's own data.
 */
package com.oa.message.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.message.R
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.GlideHelper
import com.briverel.common.ui.model.GroupInfoModel

class PreviewGroupAdapter : BaseAdapter<GroupInfoModel>() {

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_preview_group
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: GroupInfoModel) {
        val vTvName = holder.getView<TextView>(R.id.vTvName)
        val vIvDel = holder.getView<ImageView>(R.id.vIvDel)
        val vIvPortrait = holder.getView<ImageView>(R.id.vIvPortrait)

        vTvName.text = model.groupName
        GlideHelper.instance().loadCircle(vIvPortrait, model.groupAvatar)

        // The handler captures this row's model rather than its position, so removal goes by the
        // model object and not by an index that earlier removals could shift. All rows are then
        // redrawn.
        RxClick.click(vIvDel) {
            remove(model)
            notifyDataSetChanged()
        }
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: GroupInfoModel?) {

    }
}
