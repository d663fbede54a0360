/*
 * Binds a form item whose four child fields form two pairs, each a picker row followed by a text
 * row, and fills each pair from an organization chosen in SearchCodeAct. A tap on a picker row
 * stores the item in selectedModel and starts SearchCodeAct with code 79 or 80. The listener
 * registered in init for that code writes the chosen OrganizationModel into the matching pair of
 * children and serializes them into the item's value. bindData parses that value back into
 * childrenList, so a pick survives rebinding. A result that arrives with no pending item is
 * dropped.
 */
package com.oa.work.adapter.form

import android.view.View
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.google.gson.reflect.TypeToken
import com.oa.work.R
import com.oa.work.activity.SearchCodeAct
import com.oa.work.model.FormModel
import com.oa.work.model.OrganizationModel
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
 * The adapter keeps state between a tap and the matching RxBus result, and it redraws through
 * mAdapter, the FormAdapter that owns the rows.
 */
class SubjectionAdapter(
    val act: AbsActivity,
    val mAdapter: FormAdapter
) : ItemBaseAdapter() {

    /**
     * Holds the item that opened SearchCodeAct until its result is handled. It is set just before
     * each start call and cleared after a result is applied. Both listeners share this one slot.
     */
    private var selectedModel: FormModel? = null

    /**
     * Built lazily because the nested generic type must be captured through a TypeToken subclass
     * for the parse in bindData.
     */
    private val modelType: Type by lazy { object : TypeToken<List<List<FormModel>>>() {}.type }

    init {
        // Both listeners are registered with act, once per adapter instance. Code 79 serves the
        // first picker, which owns children 0 and 1.
        RxBus.instance().registerRxBus(act, 79, object :
            RxBus.OnRxBusListener<OrganizationModel> {
            override fun OnRxBus(model: OrganizationModel) {
                // A result that no tap is waiting for leaves every item unchanged.
                if (null == selectedModel) return
                selectedModel?.childrenList?.run {
                    forEachIndexed { index, formModel ->
                        run {
                            if (index == 0) {
                                formModel.organizationId = model.organizationId
                                // With name "Sales" and code "S01" the text is "Sales(S01)". A
                                // null or empty code gives just "Sales".
                                formModel.value = if (model.organizationCode.isNullOrEmpty()) {
                                    model.organizationName
                                } else {
                                    model.organizationName + "(" + model.organizationCode + ")"
                                }
                                // The whole organization is kept as JSON in postValue, apart from
                                // the display text in value.
                                formModel.postValue = BaseUtils.toJson(model)
                            }
                            // The second child of the pair is filled from the same result and
                            // shown in a row that setNoInput has made read-only.
                            if (index == 1) {
                                formModel.value =
                                    model.administrateName + "(" + model.headquartersName + ")"
                            }
                        }
                    }
                }
                // The children list goes in as the single element, so value becomes a JSON array
                // that holds one array. bindData reads it back as List<List<FormModel>> and takes
                // element 0.
                val valueList = ArrayList<Any>()
                selectedModel?.childrenList?.run { valueList.add(this) }
                selectedModel?.value = BaseUtils.toJson(valueList)
                mAdapter.notifyDataSetChanged()
                // Clearing here means a second result without a new tap is ignored.
                selectedModel = null
            }
        })
        // Code 80 serves the second picker. It mirrors the 79 listener but writes children 2 and
        // 3.
        RxBus.instance().registerRxBus(act, 80, object :
            RxBus.OnRxBusListener<OrganizationModel> {
            override fun OnRxBus(model: OrganizationModel) {
                if (null == selectedModel) return
                selectedModel?.childrenList?.run {
                    forEachIndexed { index, formModel ->
                        run {
                            if (index == 2) {
                                formModel.organizationId = model.organizationId
                                formModel.value = if (model.organizationCode.isNullOrEmpty()) {
                                    model.organizationName
                                } else {
                                    model.organizationName + "(" + model.organizationCode + ")"
                                }
                                formModel.postValue = BaseUtils.toJson(model)
                            }
                            if (index == 3) {
                                formModel.value =
                                    model.administrateName + "(" + model.headquartersName + ")"
                            }
                        }
                    }
                }
                val valueList = ArrayList<Any>()
                selectedModel?.childrenList?.run { valueList.add(this) }
                selectedModel?.value = BaseUtils.toJson(valueList)
                mAdapter.notifyDataSetChanged()
                selectedModel = null
            }
        })
    }

    override fun getItemViewType(): Array<Int> {
        return arrayOf(22)
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_subjection
    }

    /**
     * Views are matched to children by position: 0 goes to vLyEnter, 1 to vLyInput, 2 to vLyEnter1
     * and 3 to vLyInput1. Children beyond index 3 are ignored, and fewer children leave the
     * remaining rows unfilled.
     */
    override fun bindData(holder: BaseViewHolder, position: Int, model: Any) {
        if (model is FormModel) {
            val vLyEnter = holder.getView(R.id.vLyEnter) as ItemEnterSecLayout
            val vLyInput = holder.getView(R.id.vLyInput) as ItemInputSecLayout
            val vLyEnter1 = holder.getView(R.id.vLyEnter1) as ItemEnterSecLayout
            val vLyInput1 = holder.getView(R.id.vLyInput1) as ItemInputSecLayout
            vLyInput.setNoInput()
            vLyInput1.setNoInput()
            // A stored value holding serialized children restores the children list
            if (!model.value.isNullOrEmpty() && null != model.value && model.value?.contains("placeholder") == true) {
                val childrenList: List<List<FormModel>>? =
                    BaseUtils.fromJson(model.value, modelType)
                // A parse that gives null or an empty outer list keeps the current childrenList.
                if (!childrenList.isNullOrEmpty()) model.childrenList = childrenList[0]
            }
            model.childrenList?.run {
                forEachIndexed { index, formModel ->
                    run {
                        if (index == 0) {
                            vLyEnter.setTitle(formModel.label)
                            vLyEnter.setHint(formModel.placeholder)
                            vLyEnter.setNotNull(formModel.required ?: false)
                            vLyEnter.setContent(formModel.value)
                        } else if (index == 1) {
                            vLyInput.setTitle(formModel.label)
                            vLyInput.setHint(formModel.placeholder)
                            vLyInput.setNotNull(formModel.required ?: false)
                            vLyInput.setContent(formModel.value)
                        } else if (index == 2) {
                            vLyEnter1.setTitle(formModel.label)
                            vLyEnter1.setHint(formModel.placeholder)
                            vLyEnter1.setNotNull(formModel.required ?: false)
                            vLyEnter1.setContent(formModel.value)
                        } else if (index == 3) {
                            vLyInput1.setTitle(formModel.label)
                            vLyInput1.setHint(formModel.placeholder)
                            vLyInput1.setNotNull(formModel.required ?: false)
                            vLyInput1.setContent(formModel.value)
                        }
                    }
                }
            }
            // All four rows get the same flag, -1 when isHide is 1 or opType is 3, otherwise 1.
            if (model.isHide == 1 || model.opType == 3) {
                BaseUtils.setVisible(vLyEnter, -1)
                BaseUtils.setVisible(vLyInput, -1)
                BaseUtils.setVisible(vLyEnter1, -1)
                BaseUtils.setVisible(vLyInput1, -1)
            } else {
                BaseUtils.setVisible(vLyEnter, 1)
                BaseUtils.setVisible(vLyInput, 1)
                BaseUtils.setVisible(vLyEnter1, 1)
                BaseUtils.setVisible(vLyInput1, 1)
            }
            // On every bind a new click handler replaces the old one, so each handler captures the
            // item currently in this holder. An opType of 2 only shows a toast.
            RxClick.click(vLyEnter) {
                if (model.opType == 2) {
                    ToastUtils.showToast("不能编辑")
                } else {
                    // The first picker is given the organization id of the second pair, child 2.
                    // It gets null unless there are exactly four children.
                    val organizationId: String? = if (null == model.childrenList || model.childrenList?.size != 4) {
                        null
                    } else {
                        model.childrenList?.get(2)?.organizationId
                    }
                    // Empty content opens the search at once. Filled content first offers a choice
                    // between selecting again and resetting.
                    if (!vLyEnter.getContent().isNullOrEmpty()) {
                        BottomDialog().setDatas(arrayOf("重新选择", "重置"))
                            .setonItemClickListener(BaseAdapter.OnItemClickListener<String> { _, _, data ->
                                when (data.toString()) {
                                    "重新选择" -> {
                                        // The pending item must be stored before the search
                                        // starts, or the listener for 79 would discard the result.
                                        selectedModel = model
                                        SearchCodeAct.start(act, 79, organizationId)
                                    }
                                    "重置" -> {
                                        // Reset clears the item's whole serialized value, not just
                                        // the first pair. It then nulls the id, value and
                                        // postValue of children 0 and 1, and leaves children 2 and
                                        // 3 untouched.
                                        model.value = null
                                        model.childrenList?.run {
                                            forEachIndexed { index, formModel ->
                                                run {
                                                    if (index < 2) {
                                                        formModel.organizationId = null
                                                        formModel.value = null
                                                        formModel.postValue = null
                                                    }
                                                }
                                            }
                                        }
                                        // Reset updates the views directly instead of calling
                                        // notifyDataSetChanged.
                                        vLyEnter.setContent("")
                                        vLyInput.setContent("")
                                    }
                                }
                            }).show(act.supportFragmentManager, "cz")
                    } else {
                        selectedModel = model
                        SearchCodeAct.start(act, 79, organizationId)
                    }
                }
            }
            // The second picker mirrors the first with request code 80. It is given child 0's
            // organization id, and its dialog uses tag "cz1".
            RxClick.click(vLyEnter1) {
                if (model.opType == 2) {
                    ToastUtils.showToast("不能编辑")
                } else {
                    val organizationId: String? = if (null == model.childrenList || model.childrenList?.size != 4) {
                        null
                    } else {
                        model.childrenList?.get(0)?.organizationId
                    }
                    if (!vLyEnter1.getContent().isNullOrEmpty()) {
                        BottomDialog().setDatas(arrayOf("重新选择", "重置"))
                            .setonItemClickListener(BaseAdapter.OnItemClickListener<String> { _, _, data ->
                                when (data.toString()) {
                                    "重新选择" -> {
                                        selectedModel = model
                                        SearchCodeAct.start(act, 80, organizationId)
                                    }
                                    "重置" -> {
                                        // This reset also nulls the whole value, but it clears
                                        // only children at index 2 and above.
                                        model.value = null
                                        model.childrenList?.run {
                                            forEachIndexed { index, formModel ->
                                                run {
                                                    if (index >= 2) {
                                                        formModel.organizationId = null
                                                        formModel.value = null
                                                        formModel.postValue = null
                                                    }
                                                }
                                            }
                                        }
                                        vLyEnter1.setContent("")
                                        vLyInput1.setContent("")
                                    }
                                }
                            }).show(act.supportFragmentManager, "cz1")
                    } else {
                        selectedModel = model
                        SearchCodeAct.start(act, 80, organizationId)
                    }
                }
            }

        }
    }

    /**
     * Taps on the whole row do nothing. All interaction goes through the two picker rows bound in
     * bindData.
     */
    override fun onItemClickListener(itemView: View, pos: Int, model: Any?) {
    }

}
