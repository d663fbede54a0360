/*
 * Binds one industry-news card in the work page list, filling the card's inner RecyclerView from
 * the model's cached newsData. Each bind builds a fresh IndustryNewsAdapter. When the cache is
 * null or empty, a placeholder image is shown and the list is requested through WorkVM. The result
 * is written back into the model, so a later bind of the same item skips the request.
 */
package com.oa.work.adapter.work

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.activity.NoticeNewsAct
import com.oa.work.model.InfoItemMoreModel
import com.oa.work.viewmodel.WorkVM
import com.oa.work.widget.WorkTitleWidget
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.GlideHelper
import com.briverel.base.widget.shape.layout.ShapeLinearLayout
import com.briverel.common.widget.recyclerview.adapter.ItemViewDelegateAdapter

/**行业资讯*/
class WorkIndustryNewsAdapter(val act: AbsActivity,
                              val viewModel: WorkVM)
    : ItemViewDelegateAdapter<InfoItemMoreModel>(false) {

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.addapter_work_industry_news
    }

    override fun bindData(
        holder: BaseViewHolder,
        position: Int,
        model: InfoItemMoreModel?
    ) {
        val vRvContent = holder.getView<RecyclerView>(R.id.vRvContent)
        val vWidgetAll = holder.getView<WorkTitleWidget>(R.id.vWidgetAll)
        val vIvZwt = holder.getView<ImageView>(R.id.vIvZwt)
        val vContent = holder.getView<ShapeLinearLayout>(R.id.vContent)

        // A new inner adapter is made per bind, so rows from an item previously bound to this
        // holder never carry over into this one.
        val adapter = IndustryNewsAdapter(act)
        vWidgetAll.setClick {
            NoticeNewsAct.start(act, 1)
        }

        // isNullOrEmpty is true both for a null model and for an empty list, so either case leads
        // to a network request.
        if (model?.newsData.isNullOrEmpty()) {
            //加载图片和空数据逻辑
            BaseUtils.setVisible(vIvZwt, 1)
            BaseUtils.setVisible(vContent, -1)

            GlideHelper.instance().load(vIvZwt, R.drawable.ic_work_bg_2)

            // The placeholder and content container keep their swapped visibility until this
            // callback runs, and only then trade back; storing the result in newsData makes the
            // model serve as the cache.
            viewModel.reqIndustryNewsList(1) {
                BaseUtils.setVisible(vIvZwt, -1)
                BaseUtils.setVisible(vContent, 1)

                model?.newsData = it
                adapter.clear()
                adapter.notifyItems(it)
            }
        } else {
            //直接填充逻辑
            BaseUtils.setVisible(vIvZwt, -1)
            BaseUtils.setVisible(vContent, 1)
            adapter.addAll(model?.newsData)
        }
        // This is set after either branch; in the request branch the rows arrive later through
        // notifyItems on this same adapter instance.
        vRvContent.adapter = adapter
    }

    override fun onItemClickListener(
        itemView: View?,
        pos: Int,
        model: InfoItemMoreModel?
    ) {
    }
}
