/*
 * Binds one card in the horizontal row: a title plus a news list that is loaded through WorkVM and
 * kept on the model. It follows the same steps as WorkCategoryStyleItemAdapter, but it also sets
 * the title and builds NewsItemAdapter with 2 instead of 1.
 */
package com.oa.work.adapter.work

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.model.InfoItemMoreModel
import com.oa.work.viewmodel.WorkVM
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.utils.BaseUtils

class WorkCategoryStyleTwoItemAdapter(val act: AbsActivity, val viewModel: WorkVM, val parentModel: InfoItemMoreModel?) : BaseAdapter<InfoItemMoreModel>() {

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_work_category_style_two_item
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: InfoItemMoreModel) {
        val vTvTitle = holder.getView(R.id.vTvTitle) as TextView
        val vRvContent = holder.getView(R.id.vRvContent) as RecyclerView
        val vNoData = holder.getView(R.id.vNoData) as LinearLayout

        // No-data is the starting state, and it stays when no query runs or until the callback
        // answers.
        BaseUtils.setVisible(vNoData, 1)
        BaseUtils.setVisible(vRvContent, -1)

        vTvTitle.text = model.name

        val adapter = NewsItemAdapter(act, 2)
        // the second part of the parent id is the key for loading the news list
        val article = parentModel?.id?.split("-")
        // A query runs only when nothing is stored and the parent id has exactly two
        // dash-separated parts, e.g. "a-b" gives the key "b"; "a" or "a-b-c" skip the query and
        // leave no-data shown.
        if (model.newsData.isNullOrEmpty() && !article.isNullOrEmpty() && article.size == 2) {
            viewModel.queryInformationList(article[1], model.id) {
                // Storing the result lets later binds reuse it; an empty result keeps newsData
                // empty, so each rebind queries again.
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
        } else
            if (model.newsData.isNullOrEmpty()) {
                BaseUtils.setVisible(vNoData, 1)
                BaseUtils.setVisible(vRvContent, -1)
            } else {
                adapter.addAll(model.newsData)
                BaseUtils.setVisible(vNoData, -1)
                BaseUtils.setVisible(vRvContent, 1)
            }
        // The adapter is set after either branch, so the callback's clear and notifyItems act on
        // the adapter this view already holds.
        vRvContent.adapter = adapter
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: InfoItemMoreModel?) {

    }
}
