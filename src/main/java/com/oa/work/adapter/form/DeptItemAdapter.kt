/*
 * Renders the department fields of a dynamic form (single select, multi select and el-mainsend) as
 * enter-style rows and lets the user pick departments on another screen. A click stores the tapped
 * FormModel in selectedModel and opens a department picker through RouterHelper. The picker's
 * result arrives over RxBus in onDepartSelected or onDeptsSelected. These write the choice into
 * that model as a serialized value and postValue plus a parsed radio or checkList, refresh the
 * parent adapter and clear selectedModel. A result that arrives while selectedModel is null is
 * dropped, so every pick needs a prior click here.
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
import com.briverel.common.helper.router.RouterHelper
import com.briverel.common.ui.model.DepartModel
import com.briverel.common.utils.getGson
import com.briverel.common.widget.common.ItemEnterSecLayout
import com.briverel.common.widget.dialog.BottomDialog
import com.briverel.common.widget.recyclerview.adapter.ItemViewDelegateAdapter
import java.lang.reflect.Type

//部门

class DeptItemAdapter(val ctx: AbsActivity) : ItemViewDelegateAdapter<FormModel>(false) {

    //待重新选择部门model
    var selectedModel: FormModel? = null

    /**
     * Both subscriptions write into the same selectedModel, so the field that receives a result is
     * decided only by the last click, not by the event.
     */
    init {
        //注册重新选择部门回调(单选)
        RxBus.instance().registerRxBus(
                this.ctx, 83
        ) { depart: DepartModel -> onDepartSelected(depart) }

        //注册部门选择回调(多选,部门，不指定)
        RxBus.instance().registerRxBus(
                this.ctx, 23
        ) { list: MutableList<DepartModel> -> onDeptsSelected(list) }

    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_custom_enter
    }

    //选择一个部门
    private fun onDepartSelected(model: DepartModel) {
        // Without a pending field the event changes nothing.
        this.selectedModel?:return
        val optModel = OptionsModel()
        optModel.id = model.id
        optModel.name = model.name
        // value and postValue hold the whole DepartModel serialized, while radio keeps only its id
        // and name, which bindData shows.
        selectedModel?.value = BaseUtils.toJson(model)
        selectedModel?.radio = optModel
        selectedModel?.postValue = BaseUtils.toJson(model)
        // The whole parent list is refreshed because this delegate does not track the position of
        // selectedModel.
        parentAdapter?.notifyDataSetChanged()
        //重置
        selectedModel = null
    }

    //选择多个部门
    private fun onDeptsSelected(list: List<DepartModel>) {
        this.selectedModel?:return
        // The name goes into label here, not name as in single select, because bindData shows
        // labels for multi select. For example, departments A and B give two options and the row
        // shows "A,B".
        val depts: MutableList<OptionsModel> = ArrayList<OptionsModel>()
        for (model in list) {
            val optModel = OptionsModel()
            optModel.id = model.id
            optModel.label = model.name
            depts.add(optModel)
        }
        selectedModel?.value = BaseUtils.toJson(depts)
        selectedModel?.checkList = depts
        // postValue is the same serialized list as value.
        selectedModel?.postValue = selectedModel?.value
        parentAdapter?.notifyDataSetChanged()
        //重置
        selectedModel = null
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: FormModel?) {
        model?:return
        val vLyEnter = holder.getView(R.id.vLyEnter) as ItemEnterSecLayout
        vLyEnter.setTitle(model.label)
        vLyEnter.setHint(model.placeholder)
        // A null isFilled is treated as not required.
        vLyEnter.setNotNull(model.isFilled?:false)
        //隐藏表单
        if (model.isHide != null && model.isHide == 1 || model.opType != null && model.opType == 3)
            // The row is hidden when isHide is 1 or opType is 3; && binds tighter than ||, so each
            // null check pairs with its own comparison.
            BaseUtils.setVisible(vLyEnter, -1)
        else BaseUtils.setVisible(vLyEnter, 1)
        // Rows are recycled, so the text is cleared first; a row with no usable value would
        // otherwise keep another row's text.
        vLyEnter.setContent("")
        when (model.elType) {
            "el-onedept" -> {//部门单选
                // Only a value containing the text "name" is shown. radio is parsed once and then
                // reused, so later binds read the cached radio.
                if (model.value != null && model.value!!.contains("name")) {
                    if (model.radio == null) {
                        model.radio = if (model.value == null) null else try {
                                // A parse failure leaves radio null and the row blank.
                                if (model.value!!.isEmpty()) null else getGson().fromJson(model.value, OptionsModel::class.java)
                        } catch (e: Exception) { null }
                    }
                    vLyEnter.setContent(model.radio?.name)
                }
            }
            "el-dept", "el-mainsend" -> {//部门多选,或指定抄送人
                // A value without the text "label" leaves the row blank.
                if (model.value != null && model.value!!.contains("label")) {
                    //已选值包含label
                    if (model.addr == null) {
                        // While addr is null, checkList is rebuilt from value on every bind; an
                        // empty value or a parse error gives null.
                        model.checkList = if (model.value == null) {
                            null
                        } else if (model.value!!.isEmpty()) {
                            //序列化空字符串报错,所以加此判断
                            null
                        } else {
                            // The TypeToken keeps the generic type, so Gson builds OptionsModel
                            // elements.
                            val type: Type = object : TypeToken<MutableList<OptionsModel>>() {}.type
                            try {
                                getGson().fromJson<MutableList<OptionsModel>>(model.value, type)
                            } catch (e: Exception) { null }
                        }
                    }
                    // A null label becomes an empty string, so labels A, null and C show "A,,C".
                    val labels = model.checkList?.map { it.label ?: "" }
                    if (!labels.isNullOrEmpty()) vLyEnter.setContent(TextUtils.join(",", labels))
                }
            }

        }
        RxClick.click(vLyEnter) {
            // opType 2 only shows a toast; any other opType goes on to the picker.
            if (model.opType == 2) {
                ToastUtils.showToast("不能编辑")
            } else {
                when (model.elType) {
                    "el-onedept" -> {//部门单选
                        // With a value already set, a bottom dialog offers reselect or reset.
                        // Reset clears value, postValue and the text but leaves radio as it is.
                        if (!model.value.isNullOrEmpty()) {
                            BottomDialog()
                                .setDatas(arrayOf("重新选择", "重置"))
                                .setonItemClickListener { view, pos, ext ->
                                    when (ext.toString()) {
                                        "重新选择" -> {
                                            // This must be set before the picker opens, because
                                            // the RxBus callback writes into whatever
                                            // selectedModel holds.
                                            selectedModel = model
                                            RouterHelper.buildDepartOneSelected(ctx)
                                        }
                                        "重置" -> {
                                            model.value = null
                                            model.postValue = null
                                            vLyEnter.setContent("")
                                        }
                                    }
                                }.show(ctx.supportFragmentManager, "cz")
                        } else {
                            selectedModel = model
                            RouterHelper.buildDepartOneSelected(ctx)
                        }
                    }
                    "el-dept", "el-mainsend" -> {//部门多选,或指定抄送人
                        selectedModel = model
                        // The ids already chosen are passed joined by commas, for example "1,2",
                        // or "" when checkList is null.
                        RouterHelper.buildDepartSelected(ctx, "0", "示例机构",
                            model.checkList?.let { TextUtils.join(",", it.map { item -> item.id })
                            }?:""
                        )
                    }

                }
            }
        }
    }


    /**
     * Clicks are handled by RxClick on the row view in bindData.
     */
    override fun onItemClickListener(itemView: View?, pos: Int, model: FormModel?) {

    }

}
