/*
 * Binds a form row made of two child fields, a picker on top and a non-editable text field below,
 * to a FormModel whose childrenList holds those two fields. Tapping the picker stores the row in
 * selectedModel and opens SearchCodeAct with code 74. The NameCodeModel that comes back on RxBus
 * code 74 fills the first two children, is written into the row's value as JSON, and clears
 * selectedModel. bindData reads the children back from that JSON, so the choice survives a rebind.
 * When the picker already has content, a bottom dialog lets the user search again or clear both
 * children.
 */
package com.oa.work.adapter.form

import android.view.View

import com.alibaba.android.vlayout.base.BaseViewHolder
import com.google.gson.reflect.TypeToken
import com.oa.work.R
import com.oa.work.activity.SearchCodeAct
import com.oa.work.model.FormModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.ToastUtils
import com.briverel.common.ui.model.NameCodeModel
import com.briverel.common.utils.getGson
import com.briverel.common.widget.common.ItemEnterSecLayout
import com.briverel.common.widget.common.ItemInputSecLayout
import com.briverel.common.widget.dialog.BottomDialog
import com.briverel.common.widget.recyclerview.adapter.ItemViewDelegateAdapter

class TwoDeptItemAdapter(val act: AbsActivity) : ItemViewDelegateAdapter<FormModel>(false) {
    /**
     * Row waiting for a search result: it is set just before SearchCodeAct starts and set back to
     * null once the result is applied, so a result that arrives with no pending row is ignored.
     */
    private var selectedModel: FormModel? = null

    init {
        RxBus.instance().registerRxBus(act, 74) { codeModel: NameCodeModel ->
            if (selectedModel == null) return@registerRxBus
            // The code is added in brackets only when it is present. For example, name Sales with
            // code S01 gives Sales(S01), while a null or empty code gives just Sales.
            val content =
                if (codeModel.code.isNullOrEmpty()) codeModel.name else "${codeModel.name}(${codeModel.code})"
            val model = selectedModel
            if (model?.childrenList != null) {
                for ((index, childModel) in model.childrenList!!.withIndex()) {
                    // Only the first two children are written. Child 0 gets the display text, plus
                    // the whole NameCodeModel as JSON in postValue, and child 1 gets pName. Any
                    // further children keep their values.
                    if (index < 2) {
                        if (index == 0) {
                            childModel.value = content
                            childModel.postValue = BaseUtils.toJson(codeModel)
                        } else {
                            childModel.value = codeModel.pName
                        }
                    }
                }
            }
            // The row value is a JSON list that holds one list, the children. bindData parses this
            // shape and takes element 0, so both places must keep the same nesting.
            val modelList = mutableListOf<List<FormModel>>()
            if (model?.childrenList != null) modelList.add(model.childrenList!!)
            selectedModel?.value = BaseUtils.toJson(modelList)
            // The whole list is refreshed because the row position is not kept. selectedModel is
            // cleared afterwards, so the next result needs a new tap.
            notifyDataSetChanged()
            selectedModel = null
        }
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_two_dept
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: FormModel?) {
        if (model == null) return
        val vLyEnter = holder.getView(R.id.vLyEnter) as ItemEnterSecLayout
        val vLyInput = holder.getView(R.id.vLyInput) as ItemInputSecLayout
        vLyInput.setNoInput()
        if (!model.value.isNullOrEmpty()) {
            // the stored value holds the serialized child fields
            if (model.value!!.contains("placeholder")) {
                val modelList: MutableList<List<FormModel>>? = try {
                    getGson().fromJson<MutableList<List<FormModel>>>(
                        model.value,
                        object : TypeToken<List<List<FormModel>>>() {}.type
                    )
                } catch (e: Exception) {
                    // Malformed JSON gives null, which leaves childrenList unchanged instead of
                    // failing the bind.
                    null
                }
                if (!modelList.isNullOrEmpty()) {
                    val childModel = modelList[0]
                    model.childrenList = childModel
                }
            }
        }
        if (model.childrenList != null) {
            for ((index, childrenModel) in model.childrenList!!.withIndex()) {
                // Child 0 fills the picker layout, and every later child writes into the text
                // layout, so with more than two children the last one is what shows there. A null
                // required counts as false.
                if (index == 0) {
                    vLyEnter.setTitle(childrenModel.label)
                    vLyEnter.setHint(childrenModel.placeholder)
                    vLyEnter.setNotNull(childrenModel.required ?: false)
                    vLyEnter.setContent(childrenModel.value)
                } else {
                    vLyInput.setTitle(childrenModel.label)
                    vLyInput.setHint(childrenModel.placeholder)
                    vLyInput.setNotNull(childrenModel.required ?: false)
                    vLyInput.setContent(childrenModel.value)
                }
            }
        }

        // Both layouts get 1 only when isHide is not 1 and opType is not 3; every other case
        // passes -1 to both.
        if (model.isHide != 1) {
            if (model.opType != 3) {
                BaseUtils.setVisible(vLyEnter, 1)
                BaseUtils.setVisible(vLyInput, 1)
            } else {
                BaseUtils.setVisible(vLyEnter, -1)
                BaseUtils.setVisible(vLyInput, -1)
            }
        } else {
            BaseUtils.setVisible(vLyEnter, -1)
            BaseUtils.setVisible(vLyInput, -1)
        }

        RxClick.click(vLyEnter) {
            // opType 2 blocks all editing and only shows a toast. Any other value opens the search
            // directly when the picker is empty, or offers the two-choice dialog when it already
            // has content.
            if (model.opType != 2) {
                if (vLyEnter.getContent().isNullOrEmpty()) {
                    selectedModel = model
                    SearchCodeAct.start(act, 74, null, model.showOpen)
                } else {
                    BottomDialog()
                        .setDatas(arrayOf("重新选择", "重置"))
                        .setonItemClickListener { view: View, index: Int, item: String ->
                            val txt = item.toString()
                            // The first option repeats the search flow with this row as the
                            // pending target.
                            if (txt == "重新选择") {
                                selectedModel = model
                                SearchCodeAct.start(act, 74, null, model.showOpen)
                            } else if (txt == "重置") {
                                // The second option clears the row value and the value and
                                // postValue of the first two children. It then blanks both layouts
                                // directly, without calling notifyDataSetChanged.
                                model.value = null
                                if (model.childrenList != null) {
                                    for ((index, childModel) in model.childrenList!!.withIndex()) {
                                        if (index < 2) {
                                            childModel.value = null
                                            childModel.postValue = null
                                        }
                                    }
                                }
                                vLyEnter.setContent("")
                                vLyInput.setContent("")
                            }
                        }
                        .show(act.supportFragmentManager, "cz")
                }
            } else {
                ToastUtils.showToast("不能编辑")
            }
        }
    }

    /**
     * Row taps do nothing here; all interaction goes through the picker's click listener set in
     * bindData.
     */
    override fun onItemClickListener(itemView: View?, pos: Int, model: FormModel?) {

    }
}
