/*
 * Binds form fields of view types 5, 7 and 8 to one shared entry row, showing the stored selection
 * and opening a bottom dialog on tap. Each field's choice is stored on its FormModel as JSON in
 * value and postValue. The parsed form is cached in radio for single choice or checkList for
 * multi-choice, so bindData parses value only while the cache is empty. After a type 7 choice,
 * selected applies the parent FormAdapter's option rules to set isHide on the fields and rebinds
 * the whole list.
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
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.ToastUtils
import com.briverel.common.ui.adapter.ItemBaseAdapter
import com.briverel.common.widget.common.ItemEnterSecLayout
import com.briverel.common.widget.dialog.BottomDialog
import com.briverel.common.widget.dialog.BottomMutiDialog
import java.lang.reflect.Type

//选择适配器
class ItemSelectedAdapter(
    val act: AbsActivity,
    val mAdapter: FormAdapter
) : ItemBaseAdapter() {

    /**
     * Created on first tap and shared by every single-choice row; each tap gives it new data and a
     * new click listener before showing it.
     */
    val mDialog: BottomDialog by lazy {
        BottomDialog()
    }
    /**
     * Shared multi-choice dialog; each tap of a type 8 row refills it and replaces its value
     * callback.
     */
    val mMutiDialog: BottomMutiDialog by lazy {
        BottomMutiDialog()
    }

    // 5 and 7 are single-choice items, 8 is multi-choice
    override fun getItemViewType(): Array<Int> {
        return arrayOf(
            5,
            7,
            8
        )
    }

    /**
     * All three view types use the same entry layout.
     */
    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_custom_enter
    }

    /**
     * Rows are recycled, so the content is cleared to empty before any stored selection is written
     * back. A model that is not a FormModel leaves the row untouched.
     */
    override fun bindData(holder: BaseViewHolder, position: Int, model: Any) {
        if (model is FormModel) {
            val view = holder.getView(R.id.vLyEnter) as ItemEnterSecLayout
            view.setTitle(model.label)
            view.setHint(model.placeholder)
            // A null isFilled counts as not required.
            view.setNotNull(model.isFilled ?: false)
            view.setContent("")


            val hide = model.isHide
            val opType = model.opType

            // The row shows only when isHide is not 1 and opType is not 3. For example, isHide 0
            // with opType 3 still hides it.
            if (hide != 1 && opType != 3) {
                BaseUtils.setVisible(view, 1)
            } else {
                BaseUtils.setVisible(view, -1)
            }

            // The view type is read from the parent FormAdapter by position, not from the holder.
            when (mAdapter.getItemViewType(position)) {
                5 -> {
                    // value is parsed only when it is non-empty and contains the text label;
                    // otherwise the content stays blank. A parsed radio is cached on the model and
                    // reused on later binds.
                    if (!model.value.isNullOrEmpty() && model.value!!.contains("label")) {
                        if (model.radio == null) {
                            model.radio = BaseUtils.fromJson(
                                model.value,
                                OptionsModel::class.java
                            )
                        }
                        val radio = model.radio
                        view.setContent(radio?.label)
                    }
                }
                7 -> {
                    if (!model.value.isNullOrEmpty() && model.value!!.contains("label")) {
                        if (model.radio == null) {
                            model.radio = BaseUtils.fromJson(
                                model.value,
                                OptionsModel::class.java
                            )
                        }
                        val radio = model.radio
                        view.setContent(radio?.label)
                    }
                }
                8 -> {
                    // Labels from the cached or parsed checkList are joined with commas, so
                    // options "A" and "B" show as "A,B". A null label becomes an empty entry, so
                    // "A" and null show as "A,".
                    if (!model.value.isNullOrEmpty() && model.value!!.contains("label")) {
                        if (model.checkList == null) {
                            model.checkList = BaseUtils.fromJson(
                                model.value, modelType
                            )
                        }
                        val checkList = model.checkList
                        val list = checkList?.map {
                            it.label ?: ""
                        } ?: emptyList()
                        view.setContent(TextUtils.join(",", list))
                    }
                }
            }


            // The handler captures this bind's model, view and position.
            RxClick.click(view) {
                val options = model.items?.options
                // An opType 2 row shows a "cannot edit" toast and opens nothing. A row without
                // options also does nothing.
                if (model.opType == 2) {
                    ToastUtils.showToast("不能编辑")
                    return@click
                }
                if (options.isNullOrEmpty()) {
                    return@click
                }
                when (mAdapter.getItemViewType(position)) {
                    5 -> {
                        mDialog.setDatas(options.map { it.label ?: "" })
                            .setonItemClickListener(object :
                                BaseAdapter.OnItemClickListener<String> {
                                override fun onItemClick(
                                    clickedView: View,
                                    position: Int,
                                    data: String
                                ) {
                                    // The clicked label maps back to the first option with that
                                    // label, so options sharing a label always resolve to the
                                    // first one. If none matches, the model keeps its old value,
                                    // but the row still shows the clicked label.
                                    val element = options.firstOrNull {
                                        data == it.label
                                    }
                                    if (element != null) {
                                        model.value = BaseUtils.toJson(element)
                                        model.postValue = BaseUtils.toJson(element)
                                        model.radio = element
                                    }
                                    view.setContent(data)
                                }
                            })
                            .show(act.supportFragmentManager, "3")
                    }
                    // Same flow as type 5, then selected recomputes which fields are hidden.
                    7 -> {
                        mDialog.setDatas(options.map { it.label ?: "" })
                            .setonItemClickListener(object :
                                BaseAdapter.OnItemClickListener<String> {
                                override fun onItemClick(
                                    clickedView: View,
                                    position: Int,
                                    data: String
                                ) {
                                    val element = options.firstOrNull {
                                        data == it.label
                                    }
                                    if (element != null) {
                                        model.value = BaseUtils.toJson(element)
                                        model.postValue = BaseUtils.toJson(element)
                                        model.radio = element
                                    }
                                    view.setContent(data)

                                    // Runs after the model is updated, so the rule scan reads this
                                    // field's new value if the field is a rule group.
                                    selected(model, element)
                                }
                            })
                            .show(act.supportFragmentManager, "3")
                    }
                    8 -> {
                        val list = options.map {
                            it.label ?: ""
                        }
                        // The current choices preselect the dialog as comma-joined labels, or null
                        // when nothing has been chosen.
                        var default: String? = null
                        model.checkList?.let {
                            if (!it.isNullOrEmpty()) {
                                default = TextUtils.join(",", it.map {
                                    it.label ?: ""
                                })
                            }
                        }

                        mMutiDialog.setDatas(list, default)
                        mMutiDialog.setValue { selectedLabels ->
                            if (!selectedLabels.isNullOrEmpty()) {
                                // Selected labels map back to options by label, in option order.
                                // An empty or null selection clears value, postValue and
                                // checkList, so later binds show nothing.
                                val models = options.filter {
                                    it.label in selectedLabels
                                }
                                model.value = BaseUtils.toJson(models)
                                model.postValue = BaseUtils.toJson(models)
                                model.checkList = models
                            } else {
                                model.value = null
                                model.postValue = null
                                model.checkList = null
                            }
                            // The row shows the labels as the dialog returned them, joined with
                            // commas.
                            val value = if (selectedLabels.isNullOrEmpty()) {
                                ""
                            } else {
                                TextUtils.join(",", selectedLabels)
                            }
                            view.setContent(value)
                        }
                        mMutiDialog.show(act.supportFragmentManager, "4")


                    }
                }
            }
        }
    }

    /**
     * A field whose name equals a rule's groupid acts as a controller. Its value is parsed as one
     * option, and the first rule for that group whose option value matches supplies the field
     * names to hide. Example: a rule with groupid "g1", option value "x" and hideinfo ["f2","f3"],
     * plus a field g1 holding value "x", sets isHide 1 on f2 and f3 and isHide 0 on the others.
     * The element parameter is not read.
     */
    fun selected(model: FormModel, element: OptionsModel?) {
        val mFormInfoModel = mAdapter.mFormInfoModel
        //隐藏数据
        val optionRules = mFormInfoModel?.optionRules

        //数据
        val datas = mAdapter.datas

        // With no rules, groupMap is null, no controllers are found, and every field ends up
        // unhidden.
        val groupMap = optionRules?.map {
            it.groupid
        }?.distinct()

        // 取出groupid 相同的对象
        val groupDatas = datas.filter {
            it is FormModel && (groupMap?.contains(it.name) ?: false)
        }

        // Names collected from all controllers are merged, so a field hidden by any one group
        // stays hidden.
        val hideList = arrayListOf<String>()
        groupDatas.forEach {
            if (it is FormModel) {
                //取 选中 value 实体类
                val data = BaseUtils.fromJson(
                    it.value, OptionsModel::class.java
                )
                // A controller whose value yields no option adds nothing.
                if (data != null) {
                    //在 optionRules 找对应的 value
                    val first = optionRules?.firstOrNull { rule ->
                        // The first rule of this field's group whose option value matches wins.
                        // Any later rules with the same value are ignored.
                        rule.groupid == it.name && rule.optinfo?.value == data.value
                    }

                    val hideinfo = first?.hideinfo
                    if (hideinfo != null) {
                        hideList.addAll(hideinfo)
                    }
                }
            }
        }

        //hideList 去重
        val distinct = hideList.distinct()

        // Every FormModel except el-rowbox gets isHide recomputed. A field hidden by an earlier
        // choice is shown again once no matched rule names it.
        datas.forEach {
            if (it is FormModel) {
                if (it.elType != "el-rowbox") {
                    if (distinct.contains(it.name)) {
                        it.isHide = 1
                    } else {
                        it.isHide = 0
                    }
                }
            }
        }

        // A full refresh rebinds every row, so the visibility check in bindData applies the new
        // isHide values.
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Row taps are handled by the RxClick handler set in bindData, so this override does nothing.
     */
    override fun onItemClickListener(itemView: View, pos: Int, model: Any) {
    }


    /**
     * The TypeToken keeps the generic List<OptionsModel> type that erasure would otherwise lose,
     * so the type 8 parse gets its element type. It is built once, on first use.
     */
    private val modelType: Type by lazy {
        object : TypeToken<List<OptionsModel>>() {

        }.type
    }
}
