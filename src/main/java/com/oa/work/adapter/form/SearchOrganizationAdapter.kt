/*
 * Lists organization search results, each with a name line and an administrate-headquarters line;
 * item clicks are ignored.
 */
package com.oa.work.adapter.form

import android.view.View
import android.widget.TextView

import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.model.OrganizationModel

class SearchOrganizationAdapter : BaseAdapter<OrganizationModel>() {
    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_search_organization
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: OrganizationModel) {
        val vTvTitle = holder.getView<TextView>(R.id.vTvTitle)
        val vTvPart = holder.getView<TextView>(R.id.vTvPart)


        // Cleared before appending because the view holder is reused; the code is added in
        // parentheses only when present, e.g. name A and code 01 give "A(01)".
        vTvTitle.text = ""
        if (model.organizationCode.isNullOrEmpty()) {
            vTvTitle.append(model.organizationName)
        } else {
            vTvTitle.append("${model.organizationName}(${model.organizationCode})")
        }
        // Joined with a hyphen, e.g. administrateName North and headquartersName Main give
        // "North-Main".
        vTvPart.text = ""
        vTvPart.append(model.administrateName)
        vTvPart.append("-")
        vTvPart.append(model.headquartersName)
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: OrganizationModel?) {

    }
}
