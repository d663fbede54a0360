/*
 * Builds the work page list from five card delegates keyed by type numbers, each sharing one
 * activity and WorkVM. The three category and product delegates are given a callback that routes
 * to hideItem. hideItem asks for confirmation, saves the change through InfoItemHelper and then
 * removes the card from the list.
 */
package com.oa.work.adapter.work

import com.oa.work.model.InfoItemMoreModel
import com.oa.work.viewmodel.WorkVM
import com.briverel.base.base.activity.AbsActivity
import com.briverel.common.helper.db.info.InfoItemHelper
import com.briverel.common.widget.dialog.PromptDialog
import com.briverel.common.widget.recyclerview.adapter.MultiType
import com.briverel.common.widget.recyclerview.adapter.MultiTypeAdapter

class WorkInfoAdapter(val act: AbsActivity, val viewModel: WorkVM) : MultiTypeAdapter<MultiType>() {

    init {
        registerNo(100,
            WorkNewsItemAdapter(act, viewModel))//公告 新闻 黑板咨询
        registerNo(101,
            WorkIndustryNewsAdapter(act, viewModel))//行业咨询
        registerNo(102,
            WorkCategoryStyleOneAdapter(act, viewModel, callback = { model->
                hideItem(act, model)
            }))//品类样式一
        registerNo(103,
            WorkCategoryStyleTwoAdapter(act, viewModel, callback = { model->
                hideItem(act, model)
            }))//品类样式二
        registerNo(104,
            WorkProductAdapter(act, viewModel, callback = { model->
                hideItem(act, model)
            }))//产品模块
    }

    /**
     * Nothing changes unless the right button is pressed; the left button only closes the dialog.
     */
    private fun hideItem(act: AbsActivity, model : InfoItemMoreModel?){
        PromptDialog(act)
            .setContent("确定隐藏此模块？")
            .setLeft("取消")
            .setRight("确定")
            .setRightListener {
                // The stored record is updated by the model's id before the list is notified, so
                // the saved state changes even if the removal step does nothing.
                InfoItemHelper.get().update(model?.id, 0)
                model?.apply {
                    // A model at index 0, or one not found (-1), goes to notifyRemove; any later
                    // index, for example 3, goes to notifyRangeRemove.
                    if (datas.indexOf(model) > 0) {
                        notifyRangeRemove(model)
                    } else {
                        notifyRemove(model)
                    }
                }
            }.show()
    }
}
