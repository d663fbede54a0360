/*
 * Lets a form field hold a list of rows edited on RowBoxAct. A click on an editable field
 * remembers the model in selectedModel and opens RowBoxAct with it. The RxBus listener for code
 * 49, set up in init, receives the list back, stores it on the model, refreshes the parent adapter
 * and then clears selectedModel.
 */
package com.oa.work.adapter.form

import android.view.View
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.activity.RowBoxAct
import com.oa.work.model.FormModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.ToastUtils
import com.briverel.common.widget.common.ItemEnterSecLayout
import com.briverel.common.widget.recyclerview.adapter.ItemViewDelegateAdapter

/**
 * 自定义List item选择组件
 */
class RowBoxItemAdapter(val ctx: AbsActivity) :
    ItemViewDelegateAdapter<FormModel>(false) {

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_custom_enter
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: FormModel?) {
        val vLyEnter = holder.getView<ItemEnterSecLayout>(R.id.vLyEnter)
        //隐藏或opType为3时不显示
        if (model?.isHide == 1) {
            BaseUtils.setVisible(vLyEnter, -1)
        } else {
            if (model?.opType == 3) {
                BaseUtils.setVisible(vLyEnter, -1)
            } else {
                BaseUtils.setVisible(vLyEnter, 1)
            }
        }
        vLyEnter.setTitle(model?.label)
        vLyEnter.setHint(model?.placeholder)
        vLyEnter.setNotNull(model?.isFilled ?: false)
        RxClick.click(vLyEnter, {
            if (model?.opType == 2) {
                ToastUtils.showToast("不能编辑")
                return@click
            }
            // selectedModel must be set before RowBoxAct starts, because the listener ignores any
            // result while it is null.
            selectedModel = model
            RowBoxAct.start(ctx, model);
        })
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: FormModel?) {}

    private var selectedModel: FormModel? = null

    init {
        RxBus.instance().registerRxBus<List<*>>(ctx, 49) { datas ->
            if (selectedModel == null) {
                return@registerRxBus
            }
            // The list is saved as JSON in value, and placeholder becomes a count plus the label:
            // three rows for the label "X" give "3个X", which bindData then shows as the hint.
            val json: String = BaseUtils.toJson(datas)
            selectedModel?.value = json
            selectedModel?.placeholder = datas.size.toString() + "个" + selectedModel?.label
            // The refresh goes through parentAdapter, not this adapter; if parentAdapter is null,
            // nothing is redrawn.
            parentAdapter?.notifyDataSetChanged()
            selectedModel = null
        }
    }

}
