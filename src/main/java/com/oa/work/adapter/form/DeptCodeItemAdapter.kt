/*
 * Binds a row whose value is a name with an optional code picked elsewhere. A tap calls
 * FormAdapter.search with code 73, and a result of 1 stores the row's model in selectedModel. The
 * pick comes back as a NameCodeModel on RxBus code 73, registered against the activity in init.
 * The handler writes the display text to value and the model's JSON to postValue, rebinds all
 * rows, then clears selectedModel.
 */
package com.oa.work.adapter.form

import android.view.View
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.model.FormModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.BaseUtils
import com.briverel.common.ui.model.NameCodeModel
import com.briverel.common.widget.common.ItemEnterSecLayout
import com.briverel.common.widget.recyclerview.adapter.ItemViewDelegateAdapter

class DeptCodeItemAdapter(val act: AbsActivity, val mFormAdapter: FormAdapter) :
        ItemViewDelegateAdapter<FormModel>(false) {
    init {
        // Events that arrive with no pending row are ignored, so each tap applies at most one
        // selection.
        RxBus.instance().registerRxBus(act, 73) { data: NameCodeModel ->
            if (selectedModel == null) {
                return@registerRxBus
            }

            val code = data.code
            // For example, name "Sales" with code "S1" becomes "Sales(S1)"; a null or empty code
            // leaves just "Sales".
            selectedModel?.value =
                    if (code.isNullOrEmpty()) {
                        data.name
                    } else {
                        data.name + "(${data.code})"
                    }
            selectedModel?.postValue = BaseUtils.toJson(data)
            // The rebind shows the new value, and clearing selectedModel afterwards stops later
            // events from changing the same row.
            notifyDataSetChanged()
            selectedModel = null
        }
    }

    /**
     * Written by the search callback and read by the RxBus handler; null means no selection is
     * pending.
     */
    internal var selectedModel: FormModel? = null

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_custom_enter
    }

    override fun bindData(holder: BaseViewHolder, position: Int, data: FormModel?) {
        if (data == null) {
            return
        }

        val vlItem = holder.getView(R.id.vLyEnter) as ItemEnterSecLayout

        vlItem.setTitle(data.label)
        vlItem.setHint(data.placeholder)
        vlItem.setNotNull(data.isFilled ?: false)
        vlItem.setContent(data.value)
        if (data.isHide == 1 || data.opType == 3) {
            BaseUtils.setVisible(vlItem, -1)
        } else {
            BaseUtils.setVisible(vlItem, 1)
        }

        RxClick.click(vlItem) {
            mFormAdapter.search(data, 73) {
                // Any result other than 1 only clears the shown text and leaves the model's value
                // unchanged.
                if (it == 1) {
                    selectedModel = data
                } else {
                    vlItem.setContent("")
                }
            }
        }
    }

    override fun onItemClickListener(itemView: View?, pos: Int, data: FormModel?) {
    }
}
