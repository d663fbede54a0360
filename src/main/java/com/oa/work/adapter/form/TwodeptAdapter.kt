/*
 * Binds one form row that holds a two-part department choice. The first child is filled by a code
 * search, and the second child shows the parent name of the chosen entry. Tapping the row stores
 * it in selectedModel and opens SearchCodeAct with code 74. The RxBus listener registered in init
 * under the same code receives the chosen NameCodeModel, writes it into that row's children,
 * serializes them into the row's value and refreshes FormAdapter. bindData reads the children
 * back, first restoring them from value when value holds the serialized form, then fills the two
 * layouts and sets up click handling.
 */
package com.oa.work.adapter.form

import android.view.View
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.google.gson.reflect.TypeToken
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
import com.briverel.common.widget.common.ItemInputSecLayout
import com.briverel.common.widget.dialog.BottomDialog
import java.lang.reflect.Type

/**
 * act is the RxBus registration owner, and it also supplies the start context and fragment manager
 * for the search screen and the dialog; mAdapter is refreshed after each search result.
 */
class TwodeptAdapter(val act: AbsActivity,
                     val mAdapter: FormAdapter) : ItemBaseAdapter() {

    /**
     * Gson needs a full generic Type to parse value as a list of lists of FormModel, so this is
     * built once on first use.
     */
    private val modelType: Type by lazy {
        object : TypeToken<MutableList<MutableList<FormModel>>>() {}.type
    }
    /**
     * Holds the row waiting for a search result. It is set just before SearchCodeAct starts and
     * cleared after one result is applied, so a result that arrives with no pending row is
     * dropped.
     */
    private var selectedModel: FormModel? = null

    init {
        RxBus.instance()
            .registerRxBus(act, 74, RxBus.OnRxBusListener<NameCodeModel> { model ->
                if (selectedModel == null) return@OnRxBusListener
                // For example, name "Sales" with code "S01" gives "Sales(S01)"; with a null or
                // empty code it gives just "Sales".
                var value: String? = null
                if (model.code.isNullOrEmpty()) {
                    value = model.name
                } else {
                    value = "${model.name}(${model.code})"
                }
                // Only the first two children are written. Index 0 gets the display text and the
                // whole NameCodeModel as JSON for posting, and index 1 gets pName; any further
                // children are left untouched.
                selectedModel?.childrenList?.forEachIndexed { index, formModel ->
                    when (index) {
                        0 -> {
                            formModel.value = value
                            formModel.postValue = BaseUtils.toJson(model)
                        }
                        1 -> {
                            formModel.value = model.pName
                        }
                        else -> {

                        }
                    }
                }
                // Wraps the children in an outer list so that value has the same nested shape that
                // bindData parses back with modelType.
                val list = mutableListOf<MutableList<FormModel>?>()
                selectedModel?.childrenList?.let { list.add(it) }
                selectedModel?.value = BaseUtils.toJson(list)
                // Refreshing the whole FormAdapter re-runs bindData, which carries the new child
                // values into the layouts.
                mAdapter.notifyDataSetChanged()
                selectedModel = null
            })
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: Any) {
        if (model !is FormModel) return
        val vLyEnter = holder.getView<ItemEnterSecLayout>(R.id.vLyEnter)
        val vLyInput = holder.getView<ItemInputSecLayout>(R.id.vLyInput)
        vLyInput?.setNoInput()
        // Only values containing "placeholder" are treated as serialized children. On a match, the
        // first inner list replaces childrenList, and a null or empty parse result leaves
        // childrenList as it is.
        if (!model.value.isNullOrEmpty() && model.value!!.contains("placeholder")) {
            //兼容
            val childrenList = BaseUtils.fromJson<MutableList<MutableList<FormModel>>>(model.value, modelType)
            if (!childrenList.isNullOrEmpty()) {
                model.childrenList = childrenList[0]
            }
        }
        // Index 0 fills the enter layout, and every later index writes into the same input layout,
        // so with more than two children the last one's label and value are shown.
        model.childrenList?.forEachIndexed { index, formModel ->
            when (index) {
                0 -> {
                    vLyEnter?.setTitle(formModel.label)
                    vLyEnter?.setHint(formModel.placeholder)
                    vLyEnter?.setNotNull(formModel.required ?: false)
                    vLyEnter?.setContent(formModel.value)
                }
                else -> {
                    vLyInput?.setTitle(formModel.label)
                    vLyInput?.setHint(formModel.placeholder)
                    vLyInput?.setNotNull(formModel.required ?: false)
                    vLyInput?.setContent(formModel.value)
                }
            }
        }

        // A row is hidden when isHide is 1 or when opType is 3.
        if (model.isHide == 1) {
            BaseUtils.setVisible(vLyEnter, -1)
            BaseUtils.setVisible(vLyInput, -1)
        } else {
            if (model.opType == 3) {
                BaseUtils.setVisible(vLyEnter, -1)
                BaseUtils.setVisible(vLyInput, -1)
            } else {
                BaseUtils.setVisible(vLyEnter, 1)
                BaseUtils.setVisible(vLyInput, 1)
            }
        }

        // When opType is 2, tapping only shows a toast. Otherwise an empty row opens the search
        // directly, while a filled row first offers a bottom dialog to search again or to reset.
        RxClick.click(vLyEnter) {
            if (model.opType == 2) {
                ToastUtils.showToast("不能编辑")
            } else {
                if (vLyEnter?.getContent().isNullOrEmpty()) {
                    selectedModel = model
                    SearchCodeAct.start(act, 74, null, model.showOpen)
                } else {
                    BottomDialog()
                        .setDatas(arrayOf("重新选择", "重置"))
                        .setonItemClickListener(object : BaseAdapter.OnItemClickListener<String> {
                            override fun onItemClick(itemView: View?, pos: Int, item: String?) {
                                when (item) {
                                    "重新选择" -> {
                                        selectedModel = model
                                        SearchCodeAct.start(act, 74, null, model.showOpen)
                                    }
                                    "重置" -> {
                                        // Reset clears the row value and the value and postValue
                                        // of the first two children, which are the same fields the
                                        // search result writes.
                                        model.value = null
                                        model.childrenList?.forEachIndexed { index, formModel ->
                                            if (index < 2) {
                                                formModel.value = null
                                                formModel.postValue = null
                                            }
                                        }
                                        // The layouts are cleared directly because no adapter
                                        // refresh happens on this path.
                                        vLyEnter?.setContent("")
                                        vLyInput?.setContent("")
                                    }
                                }
                            }
                        })
                        .show(act.supportFragmentManager, "cz")
                }
            }
        }
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_two_dept
    }

    /**
     * This adapter handles rows of view type 21 only.
     */
    override fun getItemViewType(): Array<Int> {
        return arrayOf(21)
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: Any?) {
    }

}
