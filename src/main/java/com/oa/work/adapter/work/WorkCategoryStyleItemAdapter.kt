/*
 * Binds one sub-category page: a news list that is fetched through WorkVM and then kept on the
 * model. Each bind starts with the no-data view visible and builds a fresh NewsItemAdapter. It
 * then fills the adapter from model.newsData or, when nothing is stored, asks queryInformationList
 * for the list, keyed by the parent's id and the model's own id.
 */
package com.oa.work.adapter.work

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.model.InfoItemMoreModel
import com.oa.work.viewmodel.WorkVM
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.utils.BaseUtils

class WorkCategoryStyleItemAdapter(val act: AbsActivity, val viewModel: WorkVM, val parentModel: InfoItemMoreModel?) : BaseAdapter<InfoItemMoreModel>() {

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_work_category_style_item
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: InfoItemMoreModel) {
        val vRvContent = holder.getView(R.id.vRvContent) as RecyclerView
        val vNoData = holder.getView(R.id.vNoData) as LinearLayout
        // This starting state stays in place when no query runs or while one is still pending.
        BaseUtils.setVisible(vNoData, 1)
        BaseUtils.setVisible(vRvContent, -1)

        val adapter = NewsItemAdapter(act, 1)

        // the second part of the parent id is the key for loading the news list
        val article = parentModel?.id?.split("-")
        if (model.newsData.isNullOrEmpty() && !article.isNullOrEmpty() && article.size == 2) {
            viewModel.queryInformationList(article[1], model.id) {
                // Storing the result lets later binds take the else branch; an empty result leaves
                // newsData empty, so every rebind queries again.
                model.newsData = it
                if (it.isNullOrEmpty()) {
                    BaseUtils.setVisible(vNoData, 1)
                    BaseUtils.setVisible(vRvContent, -1)
                } else {
                    BaseUtils.setVisible(vNoData, -1)
                    BaseUtils.setVisible(vRvContent, 1)
                }
                adapter.clear()
                adapter.notifyItems(it)
            }
        } else {
            if (model.newsData.isNullOrEmpty()) {
                BaseUtils.setVisible(vNoData, 1)
                BaseUtils.setVisible(vRvContent, -1)
            } else {
                adapter.addAll(model.newsData)
                BaseUtils.setVisible(vNoData, -1)
                BaseUtils.setVisible(vRvContent, 1)
            }
        }
        // The adapter is attached at once, and the query callback later clears and fills this same
        // adapter.
        vRvContent.adapter = adapter
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: InfoItemMoreModel?) {

    }
}
