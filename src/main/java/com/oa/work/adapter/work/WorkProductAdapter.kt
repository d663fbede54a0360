/*
 * Binds a product card: a titled header above a horizontal list of products for the category
 * encoded in the model's id. The id must split on "-" into exactly two parts. The second part is
 * used to open ProductAct and to request products through WorkVM, and the result is cached in
 * newsData. Header clicks with any code other than 1 go to the callback supplied by the parent
 * list.
 */
package com.oa.work.adapter.work

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.activity.ProductAct
import com.oa.work.model.InfoItemMoreModel
import com.oa.work.viewmodel.WorkVM
import com.oa.work.widget.WorkTitleWidget
import com.briverel.base.base.activity.AbsActivity
import com.briverel.common.widget.recyclerview.adapter.ItemViewDelegateAdapter

class WorkProductAdapter(val act: AbsActivity,
                         val viewModel: WorkVM,
                         val callback : (model : InfoItemMoreModel?)->Unit)
    : ItemViewDelegateAdapter<InfoItemMoreModel>(false) {

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_work_product
    }

    override fun bindData(
        holder: BaseViewHolder,
        position: Int,
        model: InfoItemMoreModel?
    ) {
        val vWidgetAll = holder.getView<WorkTitleWidget>(R.id.vWidgetAll)
        val vRvContent = holder.getView<RecyclerView>(R.id.vRvContent)

        vWidgetAll.setMyTitle(model?.name)
        vWidgetAll.setClick {
            // For example, id "x-42" splits into ["x","42"] and opens ProductAct with "42"; an id
            // with no dash or two dashes yields 1 or 3 parts, and the click does nothing.
            when(it){
                1 -> {
                   // 品类跳转产品咨询列表
                    val list = model?.id?.split("-")
                    if (null != list && list.size == 2) {
                        ProductAct.start(act, list[1], model?.name)
                    }
                }
                else -> callback.invoke(model)
            }

        }
        // A horizontal manager is set on every bind, replacing whatever manager an earlier bind of
        // this holder left.
        vRvContent.layoutManager = LinearLayoutManager(act, LinearLayoutManager.HORIZONTAL, false)
        val adapter = ProductItemAdapter(act)

        if (model?.newsData.isNullOrEmpty()) {
            val list = model?.id?.split("-")
            if (null != list && list.size == 2) {
                // The result is cached on the model, so the next bind of this item goes straight
                // to the else branch with no request.
                viewModel.queryProductList(list[1]) {
                    model?.newsData = it
                    adapter.notifyData(it)
                }
            }else{
                // With no cached data and an id that does not split into two parts, nothing can be
                // requested, so the adapter receives the null or empty newsData as it is.
                adapter.notifyData(model?.newsData)
            }
        } else {
            //直接填充逻辑
            adapter.notifyData(model?.newsData)
        }

        vRvContent.adapter = adapter
    }

    override fun onItemClickListener(
        itemView: View?,
        pos: Int,
        model: InfoItemMoreModel?
    ) {
    }
}
