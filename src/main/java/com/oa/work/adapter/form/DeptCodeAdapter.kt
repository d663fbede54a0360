/*
 * Shows a form field of view type 20 whose value is picked on a code-search screen, and writes the
 * picked name and code back onto the row's FormModel. A tap stores the row in selectedModel and
 * starts SearchCodeAct with 73, the same number as the RxBus event registered in init. The
 * listener turns the returned NameCodeModel into display text and JSON on the stored model,
 * refreshes the outer adapter and clears selectedModel, so a result with no waiting row is
 * dropped.
 */
package com.oa.work.adapter.form

import android.view.View
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.activity.SearchCodeAct
import com.oa.work.model.FormModel
import com.briverel.common.ui.model.NameCodeModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.ToastUtils
import com.briverel.common.ui.adapter.ItemBaseAdapter
import com.briverel.common.widget.common.ItemEnterSecLayout
import com.briverel.common.widget.dialog.BottomDialog

class DeptCodeAdapter(val act: AbsActivity, val mAdapter: FormAdapter) : ItemBaseAdapter() {
    /**
     * The row waiting for a search result; it is set before SearchCodeAct starts and cleared when
     * a result is applied.
     */
    private var selectedModel: FormModel? = null

    init {
        RxBus.instance().registerRxBus(act, 73, object : RxBus.OnRxBusListener<NameCodeModel> {
            override fun OnRxBus(model: NameCodeModel) {
                val selectModel = selectedModel ?: return
                // For example, name "Finance" with code "F01" gives "Finance(F01)", and a null or
                // empty code gives just "Finance".
                val code = if (model.code.isNullOrEmpty()) model.name else "${model.name}(${model.code})"
                selectModel.value = code
                // value holds only the display text, while postValue keeps the whole NameCodeModel
                // as JSON.
                selectModel.postValue = BaseUtils.toJson(model)
                mAdapter.notifyDataSetChanged()
                selectedModel = null
            }
        })
    }

    override fun getItemViewType(): Array<Int> {
        return arrayOf(20)
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_custom_enter
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: Any) {
        if (model is FormModel) {
            val view = holder.getView<ItemEnterSecLayout>(R.id.vLyEnter)
            view.setTitle(model.label)
            view.setHint(model.placeholder)
            view.setNotNull(model.isFilled ?: false)
            // value is already display text, so it is shown as is; setting it on every bind also
            // replaces any text left in a reused holder.
            view.setContent(model.value)
            // isHide 1 or opType 3 hides the row; opType 2 shows it but refuses taps.
            if (model.isHide == 1 || model.opType == 3) {
                BaseUtils.setVisible(view, -1)
            } else {
                BaseUtils.setVisible(view, 1)
            }

            RxClick.click(view) {
                if (model.opType == 2) {
                    ToastUtils.showToast("不能编辑")
                } else if (model.value.isNullOrEmpty()) {
                    selectedModel = model
                    SearchCodeAct.start(act, 73, null, model.showOpen)
                } else {
                    BottomDialog().setDatas(arrayOf("重新选择", "重置"))
                            .setonItemClickListener { itemView, i, s ->
                                when (s) {
                                    "重新选择" -> {
                                        selectedModel = model
                                        SearchCodeAct.start(act, 73, null, model.showOpen)
                                    }
                                    "重置" -> {
                                        // Reset clears value and postValue and updates this row's
                                        // text directly, without refreshing the outer adapter.
                                        model.value = null
                                        model.postValue = null
                                        view.setContent("")
                                    }
                                }
                            }
                            .show(act.supportFragmentManager, "cz")
                }
            }
        }
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: Any?) {
    }
}
