/*
 * Binds ThemeDetModel items to a card that shows the theme, the month and the main remark, plus a
 * nested vertical list of attachments. Each bind gives the row's RecyclerView a new
 * LinearLayoutManager and a new CustomFileAdapter, both built with act, and fills the adapter from
 * attachmentList. A no-data label's visibility is then set according to whether that list is null
 * or empty.
 */
package com.oa.buy.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.buy.R
import com.oa.buy.model.ThemeDetModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.utils.BaseUtils
import com.briverel.common.widget.common.ItemTextSecLayout

class ThemeDetAdapter(val act: AbsActivity) : BaseAdapter<ThemeDetModel>(false) {
    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_theme_det
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: ThemeDetModel) {
        val theme = holder.getView<ItemTextSecLayout>(R.id.theme)

        val month = holder.getView<ItemTextSecLayout>(R.id.month)

        val vTvNoData = holder.getView<TextView>(R.id.vTvNoData)

        val file = holder.getView<RecyclerView>(R.id.vRvFile)

        val mainRemark = holder.getView<ItemTextSecLayout>(R.id.mainRemark)

        theme.setContent(model.theme)

        month.setContent(model.month)

        file.layoutManager = LinearLayoutManager(act)

        // A new adapter on every bind, so no attachment list is shared between rows.
        val adapter = CustomFileAdapter(act)

        adapter.addAll(model.attachmentList)

        file.adapter = adapter

        // A null list and an empty list are handled the same way here.
        if (model.attachmentList.isNullOrEmpty()) {
            BaseUtils.setVisible(vTvNoData, 1)
        } else {
            BaseUtils.setVisible(vTvNoData, -1)
        }
        mainRemark.setContent(model.mainRemark)

    }

    override fun onItemClickListener(itemView: View, pos: Int, model: ThemeDetModel) {}

}
