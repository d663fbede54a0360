/*
 * Binds OrganizationModel search results into a two-line row: vTvTitle shows the organization
 * name, with its code in parentheses when present, and vTvPart shows the administrate and
 * headquarters names joined by a hyphen.
 */
package com.oa.work.adapter

import android.view.View
import android.widget.TextView

import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.model.OrganizationModel

/**
 * 搜索fragment
 */
class SearchOrganizationAdapter : BaseAdapter<OrganizationModel>() {
    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_search_organization
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: OrganizationModel?) {
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: OrganizationModel) {
        val vTvTitle = holder.getView<TextView>(R.id.vTvTitle)
        val vTvPart = holder.getView<TextView>(R.id.vTvPart)

        // The text is reset before appending because a recycled view keeps the previous row's
        // text, and append would add to it.
        vTvTitle.text = ""
        if (model.organizationCode.isNullOrEmpty()) vTvTitle.append(model.organizationName)
        else vTvTitle.append("${model.organizationName}(${model.organizationCode})")

        vTvPart.text = ""
        vTvPart.append(model.administrateName)
        vTvPart.append("-")
        vTvPart.append(model.headquartersName)
    }
}
