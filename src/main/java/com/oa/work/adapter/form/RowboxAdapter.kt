/*
 * Renders a form item of view type 16 as a tappable entry that opens RowBoxAct for its model, then
 * stores the rows edited there back into that model. Tapping records the model in selectedModel
 * before starting the activity. The RxBus listener for event 49, registered in init, serializes
 * the received list of row lists to JSON into that model's value. It then rewrites the placeholder
 * as a row count, refreshes the parent FormAdapter and clears selectedModel.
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
import com.briverel.common.ui.adapter.ItemBaseAdapter
import com.briverel.common.widget.common.ItemEnterSecLayout

class RowboxAdapter(val act: AbsActivity, mAdapter: FormAdapter)  : ItemBaseAdapter() {
    /**
     * Set on tap and cleared after one bus result, so a result is applied only to the most
     * recently tapped model.
     */
    private var selectedModel: FormModel? = null

    override fun getItemViewType(): Array<Int> {
        return arrayOf(16)
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_custom_enter
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: Any) {
        if (model !is FormModel) return
        val vSltEnter = holder.getView<ItemEnterSecLayout>(R.id.vLyEnter)
        // isHide 1 or opType 3 hides the entry; any other combination shows it.
        if(model.isHide == 1 || model.opType == 3){
            BaseUtils.setVisible(vSltEnter, -1)
        }else{
            BaseUtils.setVisible(vSltEnter, 1)
        }
        vSltEnter.setTitle(model.label)
        vSltEnter.setHint(model.placeholder)
        vSltEnter.setNotNull(model.isFilled ?: false)
        RxClick.click(vSltEnter){
            // opType 2 is read-only: it only shows a toast and never opens the editor.
            if(model.opType == 2){
                ToastUtils.showToast("不能编辑")
            }else{
                selectedModel = model
                RowBoxAct.start(act, model)
            }
        }
    }

    init {
        // receives the rows edited in RowBoxAct for the selected item
        RxBus.instance().registerRxBus(act, 49, object : RxBus.OnRxBusListener<List<List<FormModel>>> {
            override fun OnRxBus(list: List<List<FormModel>>) {
                // A result arriving with no tapped model pending is dropped.
                if (selectedModel == null) {
                    return
                }
                val content = BaseUtils.toJson(list)
                selectedModel?.value = content
                // Example: two rows and label Items give the placeholder "2个Items".
                selectedModel?.placeholder = "${list.size}个${selectedModel?.label}"
                mAdapter.notifyDataSetChanged()
                selectedModel = null
            }
        })
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: Any) {

    }
}
