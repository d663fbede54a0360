/*
 * Shows information entries as a four-column grid of tiles, each with a short text icon and the
 * name, and opens the publicity screen for the tapped entry. The layout helper gives the vlayout
 * host the column count and spacing.
 */
package com.oa.work.adapter.work

import android.view.View
import android.widget.TextView
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.alibaba.android.vlayout.layout.GridLayoutHelper
import com.oa.work.R
import com.oa.work.activity.PublicityAct
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.utils.BaseUtils
import com.briverel.common.helper.db.info.InfoItemModel

class InfoManageAdapter(
        val act: AbsActivity
) : BaseAdapter<InfoItemModel>() {
    override fun inflaterItemLayout(viewType: Int): Int = R.layout.adapter_info_manage

    override fun bindData(holder: BaseViewHolder, position: Int, model: InfoItemModel?) {
        val vTvTitle = holder.getView(R.id.vTvTitle) as TextView
        val vTvIcon = holder.getView(R.id.vTvIcon) as TextView
        vTvTitle.text = model?.name
        // the icon shows at most the first two characters of the name
        val vwidgetAll = model?.name?.length?:0
        // For example, a five-character name shows only its first two characters, a name of two or
        // fewer characters shows in full, and a null model leaves the icon text null.
        vTvIcon.text=if (vwidgetAll>2)model?.name?.substring(0, 2)
        else model?.name
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: InfoItemModel?) {
        // id and name are both null when the model is null, and they are passed on as they are.
        PublicityAct.start(act, model?.id,model?.name)
    }

    override fun onCreateLayoutHelper(): LayoutHelper = GridLayoutHelper(4).apply {
        setAutoExpand(false)
        vGap = BaseUtils.getDimen(R.dimen.x20)
    }
}
