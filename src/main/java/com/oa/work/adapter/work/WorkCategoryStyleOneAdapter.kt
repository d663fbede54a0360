/*
 * Draws a category block as a titled header over tabbed pages, with one page per entry in
 * model.list, each loaded by WorkCategoryStyleItemAdapter. The tab titles are mapped from the same
 * list as the pages, so tab i matches page i.
 */
package com.oa.work.adapter.work

import android.view.View
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.prisavel.viewpager.magicindicator.NewMagicIndicator
import com.oa.work.R
import com.oa.work.activity.PublicityAct
import com.oa.work.model.InfoItemMoreModel
import com.oa.work.viewmodel.WorkVM
import com.oa.work.widget.WorkTitleWidget
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.utils.BaseUtils
import com.briverel.common.widget.recyclerview.adapter.ItemViewDelegateAdapter
import prisavel.viewpager2.widget.ViewPager2

class WorkCategoryStyleOneAdapter(val act: AbsActivity, val viewModel: WorkVM, val callback: (InfoItemMoreModel?) -> Unit) : ItemViewDelegateAdapter<InfoItemMoreModel>(false) {
    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_work_category_style_one
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: InfoItemMoreModel?) {
        val vWidgetAll = holder.getView(R.id.vWidgetAll) as WorkTitleWidget
        val vIndicator = holder.getView(R.id.vIndicator) as NewMagicIndicator
        val vVpContent = holder.getView(R.id.vVpContent) as ViewPager2

        vWidgetAll.setMyTitle(model?.name)
        vWidgetAll.setClick {
            // Click code 1 opens PublicityAct with the part after the dash in the id, e.g. "a-b"
            // gives "b". The id must split into exactly two parts, so any other id does nothing.
            // Every other click code goes to callback.
            if (it == 1) {
                val article = model?.id?.split("-")
                if (!article.isNullOrEmpty() && article.size == 2) {
                    PublicityAct.start(act, article[1], model.name)
                }
            } else {
                callback(model)
            }
        }

        val titles = model?.list?.map { it.name }
        // The block's model is passed as parentModel so each page can build its query key from the
        // block id.
        val adapter = WorkCategoryStyleItemAdapter(act, viewModel, model)
        adapter.setDatas(model?.list)
        vVpContent.adapter = adapter

        vIndicator.setTextSize(BaseUtils.getDimen(R.dimen.sp_16))
            .setNormalColor(R.color.cl_989FAD)
            .setMargin(15.0)
            .setSelectedColor(R.color.cl_4A4D63)
            .setTitles(titles)
            .bind(vVpContent)
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: InfoItemMoreModel?) {
    }
}
