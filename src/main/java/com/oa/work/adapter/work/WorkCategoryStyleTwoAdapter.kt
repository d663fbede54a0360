/*
 * Draws a category block as a titled header over a horizontal row of cards, one per entry in
 * model.list, each filled by WorkCategoryStyleTwoItemAdapter. Header clicks follow the same rule
 * as WorkCategoryStyleOneAdapter: code 1 opens PublicityAct when the id splits on a dash into
 * exactly two parts, and other codes go to callback.
 */
package com.oa.work.adapter.work

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.activity.PublicityAct
import com.oa.work.model.InfoItemMoreModel
import com.oa.work.viewmodel.WorkVM
import com.oa.work.widget.WorkTitleWidget
import com.briverel.base.base.activity.AbsActivity
import com.briverel.common.widget.recyclerview.adapter.ItemViewDelegateAdapter

class WorkCategoryStyleTwoAdapter(val act: AbsActivity, val viewModel: WorkVM, val callback: (InfoItemMoreModel?) -> Unit) : ItemViewDelegateAdapter<InfoItemMoreModel>(false) {
    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_work_category_style_two
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: InfoItemMoreModel?) {
        val vWidgetAll = holder.getView(R.id.vWidgetAll) as WorkTitleWidget
        val vRvContent = holder.getView(R.id.vRvContent) as RecyclerView

        vWidgetAll.setMyTitle(model?.name)
        vWidgetAll.setClick {
            if (it == 1) {
                val article = model?.id?.split("-")
                if (!article.isNullOrEmpty() && article.size == 2) {
                    PublicityAct.start(act, article[1], model.name)
                }
            } else {
                callback(model)
            }
        }

        // A new child adapter and layout manager are set on every bind, with the block model as
        // parentModel so each card can build its query key.
        val adapter = WorkCategoryStyleTwoItemAdapter(act, viewModel, model)
        adapter.setDatas(model?.list)
        vRvContent.layoutManager = LinearLayoutManager(act, RecyclerView.HORIZONTAL, false)
        vRvContent.adapter = adapter
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: InfoItemMoreModel?) {

    }
}
