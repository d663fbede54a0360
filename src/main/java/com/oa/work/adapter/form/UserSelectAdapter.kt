/*
 * Shows the contact-picker rows of a dynamic form and writes the picked contacts back into each
 * row's FormModel. bindData fills an ItemEnterSecLayout, where view type 100 shows a comma-joined
 * list of checkList labels and any other type shows the name of radio. A click stores the row's
 * model in selectedModel and opens a picker through RouterHelper. The result arrives later on
 * RxBus event 82 (one contact) or 65 (a list), whose listener fills that stored model, refreshes
 * the FormAdapter and clears selectedModel. A result that arrives while selectedModel is null is
 * dropped.
 */
package com.oa.work.adapter.form

import android.text.TextUtils
import android.view.View
import com.alibaba.android.vlayout.base.BaseAdapter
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
import com.briverel.common.ui.model.ContactModel
import com.briverel.common.widget.common.ItemEnterSecLayout
import com.briverel.common.widget.dialog.BottomDialog
import java.lang.reflect.Type
import com.briverel.common.helper.router.RouterHelper

class UserSelectAdapter(val act: AbsActivity, val mAdapter: FormAdapter) : ItemBaseAdapter() {
    init {
        // single contact picked
        RxBus.instance().registerRxBus(act, 82,
            object : RxBus.OnRxBusListener<ContactModel> {
                override fun OnRxBus(model: ContactModel) {
                    if (selectedModel == null)
                        return
                    val model1 = OptionsModel()
                    model1.id = model.id
                    model1.name = model.name
                    model1.icon = model.icon
                    // postValue keeps the raw contact JSON, while radio keeps an OptionsModel
                    // whose name is what bindData shows for a single-choice row.
                    selectedModel?.postValue = BaseUtils.toJson(model)
                    selectedModel?.value = BaseUtils.toJson(model)
                    selectedModel?.radio = model1
                    mAdapter.notifyDataSetChanged()
                    // Cleared so that a later event from another picker is not written into this
                    // row.
                    selectedModel = null
                }
            })

        // several contacts picked
        RxBus.instance().registerRxBus(act, 65,
            object : RxBus.OnRxBusListener<List<ContactModel>> {
                override fun OnRxBus(list: List<ContactModel>) {
                    if (selectedModel == null)
                        return
                    val listModel: MutableList<OptionsModel> = ArrayList()
                    list.forEach {
                        val model1 = OptionsModel()
                        model1.id = it.id
                        // The name goes into label, not name, because bindData joins labels and
                        // only parses value when the text contains "label".
                        model1.label = it.name
                        model1.icon = it.icon
                        listModel.add(model1)
                    }
                    selectedModel?.postValue = BaseUtils.toJson(list)
                    // value holds the OptionsModel list, not the contacts, so that bindData can
                    // parse it back with modelType, while postValue keeps the raw contact list.
                    selectedModel?.value = BaseUtils.toJson(listModel)
                    selectedModel?.checkList = listModel
                    mAdapter.notifyDataSetChanged()
                    selectedModel = null
                }
            })
    }


    private val modelType: Type by lazy {
        object : TypeToken<List<OptionsModel?>>() {}.type
    }

    var selectedModel: FormModel? = null
    override fun getItemViewType(): Array<Int> {
        return arrayOf(100, 99)
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_custom_enter
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: Any) {

    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: Any) {
        if (model !is FormModel) {
            return
        }
        // The view type comes from the owning FormAdapter, since 100 selects the multi-choice
        // branch here.
        val type = mAdapter.getItemViewType(position)
        val mHolder: ItemEnterSecLayout = holder.getView(R.id.vLyEnter)
        mHolder.setTitle(model.label)
        mHolder.setHint(model.placeholder)
        mHolder.setNotNull(model.isFilled ?: false)
        // The row is hidden when isHide is 1 or opType is 3; with opType 2 it stays visible but
        // the click handler below refuses edits.
        if (model.isHide == 1) {//隐藏
            BaseUtils.setVisible(mHolder, -1)
        } else if (model.opType == 3) {
            BaseUtils.setVisible(mHolder, -1)
        } else {
            BaseUtils.setVisible(mHolder, 1)
        }
        // Rows are reused, so the text is cleared before one of the branches may set it again.
        mHolder.setContent("")
        if (type == 100) {
            // For example, the value [{"id":"7","label":"Ann"}] is parsed once into checkList, and
            // the row shows "Ann". A model that already has a checkList, such as one set by the
            // event-65 listener, is not parsed again.
            if (model.value.isNullOrEmpty().not() && model.value?.contains("label") == true) {
                if (model.checkList == null) {
                    model.checkList = BaseUtils.fromJson(model.value, modelType)
                }
                if (model.checkList != null) {
                    var string = ""
                    string = TextUtils.join(",", model.checkList!!.map { it.label })
                    mHolder.setContent(string)
                }
            }
        } else {
            if (model.radio == null) {
                // The single choice is parsed from value only on the first bind, and the result is
                // cached in radio.
                model.radio = BaseUtils.fromJson(model.value, OptionsModel::class.java)
            }

            mHolder.setContent(model.radio?.name)
        }
        RxClick.click(mHolder) {
            if (model.opType == 2) {
                ToastUtils.showToast("不能编辑")
                return@click
            }
            if (type == 100) {
                selectedModel = model
                var string = ""
                if (model.checkList != null) {
                    // The ids of the current choices are passed so the picker can show them as
                    // chosen, for example "3,8".
                    string = TextUtils.join(",", model.checkList!!.map { it.id })
                }
                RouterHelper.builOrignSelected(act, 10, string)
            } else {
                if (model.value.isNullOrEmpty()) {
                    selectedModel = model
                    RouterHelper.builOrign(act, 2)
                } else {
                    // When a single choice already exists, a sheet offers to reselect or to reset.
                    // Reset clears the model fields and the row text directly, without notifying
                    // the adapter.
                    BottomDialog()
                        .setDatas(arrayOf("重新选择", "重置"))
                        .setonItemClickListener(object : BaseAdapter.OnItemClickListener<String> {
                            override fun onItemClick(itemView: View?, pos: Int, s: String?) {
                                when (s) {
                                    "重置" -> {
                                        model.value = null
                                        model.postValue = null
                                        model.radio = null
                                        mHolder.setContent("")
                                    }
                                    "重新选择" -> {
                                        selectedModel = model
                                        RouterHelper.builOrign(act, 2)
                                    }
                                }
                            }
                        })
                        .show(act.supportFragmentManager, "cz")
                }
            }
        }
    }
}
