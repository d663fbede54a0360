/*
 * Shows department-picker fields of a form as tappable rows and writes the chosen departments back
 * onto each row's FormModel. A tap stores the row's FormModel in selectedModel and opens a picker
 * through RouterHelper. The listeners registered in init receive the result over RxBus, fill
 * value, postValue and radio or checkList on that stored model, refresh the FormAdapter and clear
 * selectedModel. Only one row can wait for a result at a time, and a result that arrives with no
 * waiting row is ignored.
 */
package com.oa.work.adapter.form

import android.text.TextUtils
import android.view.View
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.google.gson.reflect.TypeToken
import com.oa.work.R
import com.oa.work.model.FormModel
import com.oa.work.model.OptionsModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.ToastUtils
import com.briverel.common.ui.adapter.ItemBaseAdapter
import com.briverel.common.ui.model.DepartModel
import com.briverel.common.widget.common.ItemEnterSecLayout
import com.briverel.common.widget.dialog.BottomDialog
import com.briverel.common.helper.router.RouterHelper
import java.lang.reflect.Type

/**
 * act owns the RxBus registrations and hosts the pickers and dialogs; mAdapter is the outer form
 * adapter, queried for a position's view type and refreshed after a result.
 */
class DeptAdapter(val act: AbsActivity, val mAdapter: FormAdapter) : ItemBaseAdapter() {
    /**
     * The row waiting for a picker result; it is set just before a picker opens and cleared once a
     * result is applied.
     */
    private var selectedModel: FormModel? = null

    init {
        RxBus.instance().registerRxBus(act, 83, object : RxBus.OnRxBusListener<DepartModel> {
            override fun OnRxBus(model: DepartModel) {
                // Drops the event when no row from this adapter is waiting.
                val selectModel = selectedModel ?: return
                val ds = OptionsModel()
                ds.id = model.id
                ds.name = model.name
                // value and postValue both keep the full DepartModel as JSON, while radio keeps
                // only id and name for display in bindData.
                selectModel.value = BaseUtils.toJson(model)
                selectModel.radio = ds
                selectModel.postValue = BaseUtils.toJson(model)
                mAdapter.notifyDataSetChanged()
                selectedModel = null
            }
        })

        RxBus.instance().registerRxBus(act, 23, object : RxBus.OnRxBusListener<List<DepartModel>> {
            override fun OnRxBus(list: List<DepartModel>) {
                val selectModel = selectedModel ?: return
                val dss = ArrayList<OptionsModel>()
                for (model in list) {
                    val ds = OptionsModel()
                    ds.id = model.id
                    // The name goes into label because bindData only parses and shows a
                    // multi-select value whose JSON contains "label".
                    ds.label = model.name
                    dss.add(ds)
                }
                selectModel.value = BaseUtils.toJson(dss)
                selectModel.checkList = dss

                // postValue keeps the raw DepartModel list, unlike value, which holds the
                // converted OptionsModel list.
                selectModel.postValue = BaseUtils.toJson(list)
                mAdapter.notifyDataSetChanged()
                selectedModel = null
            }
        })
    }

    override fun getItemViewType(): Array<Int> {
        return arrayOf(1, 98)
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_custom_enter
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: Any) {
        if (model is FormModel) {
            val view = holder.getView<ItemEnterSecLayout>(R.id.vLyEnter)
            view.setTitle(model.label)
            view.setHint(model.placeholder)
            // A null flag is treated as not required.
            view.setNotNull(model.isFilled ?: false)
            // isHide 1 or opType 3 hides the row; opType 2 keeps it visible but blocks editing in
            // the click handler.
            if (model.isHide == 1 || model.opType == 3) {
                BaseUtils.setVisible(view, -1)
            } else {
                BaseUtils.setVisible(view, 1)
            }
            // Clears old text first because holders are reused, and a row with no value would
            // otherwise show the previous row's content.
            view.setContent("")
            // Type 98 picks a single department, the other type picks several
            val itemViewType = mAdapter.getItemViewType(position)
            if (itemViewType == 98) {
                // radio is parsed from value only on the first bind and then reused.
                if (model.radio == null) model.radio = BaseUtils.fromJson(model.value, OptionsModel::class.java)
                val v = model.radio
                view.setContent(v?.name)
            } else {
                if (!model.value.isNullOrEmpty()) {
                    // For example, value [{"id":"3","label":"A"},{"id":"7","label":"B"}] is shown
                    // as "A,B".
                    if (model.value?.contains("label") == true) {
                        if (model.checkList == null) model.checkList = BaseUtils.fromJson(model.value, modelType)
                        model.checkList?.run {
                            view.setContent(TextUtils.join(",", this.map { it.label }))
                        }
                    }
                }
            }

            RxClick.click(view) {
                if (model.opType == 2) {
                    ToastUtils.showToast("不能编辑")
                } else if (itemViewType == 98) {
                    // With nothing chosen, the picker opens directly; otherwise a dialog offers a
                    // new choice or a reset.
                    if (model.value.isNullOrEmpty()) {
                        selectedModel = model
                        RouterHelper.buildDepartOneSelected(act)
                    } else {
                        BottomDialog().setDatas(arrayOf("重新选择", "重置"))
                                .setonItemClickListener { itemView, i, s ->
                                    when (s) {
                                        "重新选择" -> {
                                            selectedModel = model
                                            RouterHelper.buildDepartOneSelected(act)
                                        }
                                        "重置" -> {
                                            // Reset updates this row's text in place without
                                            // refreshing the outer adapter.
                                            model.value = null
                                            model.postValue = null
                                            model.radio = null
                                            view.setContent("")
                                        }
                                    }
                                }
                                .show(act.supportFragmentManager, "cz")
                    }
                } else {
                    selectedModel = model
                    // Passes the ids already checked, joined by commas, for example "3,7", or an
                    // empty string when checkList is null.
                    RouterHelper.buildDepartSelected(act, "0", "示例单位", model.checkList?.run { TextUtils.join(",", this.map { it.id }) }
                            ?: "")
                }
            }
        }
    }

    /**
     * A TypeToken is built once, on first use, so Gson can read the generic list type.
     */
    private val modelType: Type by lazy { object : TypeToken<List<OptionsModel?>?>() {}.type }

    override fun onItemClickListener(itemView: View?, pos: Int, model: Any) {
    }
}
