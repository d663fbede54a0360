/*
 * Lets a form field hold a product category picked on another screen. A click on an editable entry
 * stores the model in selectedModel and opens SearchCodeAct with code 84. The RxBus listener
 * registered in init for code 84 then writes the returned string into that model's value and
 * postValue, refreshes the list and clears selectedModel. A field that already has a value first
 * offers a bottom dialog to pick again or to reset.
 */
package com.oa.work.adapter.form

import android.view.View
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.activity.SearchCodeAct
import com.oa.work.model.FormModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.ToastUtils
import com.briverel.common.widget.common.ItemEnterSecLayout
import com.briverel.common.widget.dialog.BottomDialog
import com.briverel.common.widget.recyclerview.adapter.ItemViewDelegateAdapter

/**
 * 自定义选择产品分类组件
 */
class ProductClsAdapter(val act: AbsActivity) :
    ItemViewDelegateAdapter<FormModel>(false) {

    init {
        // Registered once per adapter and tied to act; results that arrive when no field is
        // waiting are dropped by the null check.
        RxBus.instance().registerRxBus(act, 84) { o: String? ->
            if (selectedModel == null) {
                return@registerRxBus
            }
            selectedModel!!.value = o
            selectedModel!!.postValue = o
            notifyDataSetChanged()
            // Clearing selectedModel after use means a second result for the same code does not
            // overwrite the field again.
            selectedModel = null
        }
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_custom_enter
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: FormModel?) {
        if (model == null) {
            return
        }
        val vLyEnter = holder.getView<ItemEnterSecLayout>(R.id.vLyEnter)
        vLyEnter.setTitle(model.label)
        vLyEnter.setHint(model.placeholder)
        vLyEnter.setNotNull(model.isFilled ?: false)
        vLyEnter.setContent(model.value)
        //隐藏或opType为3时不显示
        if (model.isHide == 1) {
            BaseUtils.setVisible(vLyEnter, -1)
        } else {
            if (model.opType == 3) {
                BaseUtils.setVisible(vLyEnter, -1)
            } else {
                BaseUtils.setVisible(vLyEnter, 1)
            }
        }
        RxClick.click(vLyEnter) {
            // opType 2 blocks editing with a toast, although the field is still shown.
            if (model.opType == 2) {
                ToastUtils.showToast("不能编辑")
                return@click
            }
            if (model.value.isNullOrEmpty()) {
                selectedModel = model
                SearchCodeAct.start(act, 84)
            } else {
                // The dialog's choice is matched by its label text, so the strings in this array
                // and in the when branches must stay equal.
                BottomDialog().setDatas(arrayOf("重新选择", "重置"))
                    .setonItemClickListener { _, _, s ->
                        when (s.toString()) {
                            "重新选择" -> {
                                selectedModel = model
                                SearchCodeAct.start(act, 84)
                            }
                            "重置" -> {
                                // Reset clears both value and postValue and updates only this
                                // view, without notifying the adapter.
                                model.value = null
                                model.postValue = null
                                vLyEnter.setContent("")
                            }
                        }
                    }
                    .show(act.supportFragmentManager, "cz")
            }
        }
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: FormModel?) {}

    /**
     * The field waiting for a result: set on click, then read and cleared by the RxBus listener.
     */
    private var selectedModel: FormModel? = null

}
