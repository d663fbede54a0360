/*
 * Binds a form row made of four child fields (two organization pickers, each followed by a
 * read-only field derived from the picker) and writes picked organizations back into the row. A
 * picker tap stores the row in selectedModel and opens SearchCodeAct with code 79 or 80. The
 * matching RxBus callback then fills that pair of children, saves all children as JSON in the
 * row's value and clears selectedModel. bindData reads that JSON back into childrenList before
 * drawing, so the stored value and the children stay in step.
 */
package com.oa.work.adapter.form

import android.view.View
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
import com.briverel.common.widget.common.ItemEnterSecLayout
import com.briverel.common.widget.common.ItemInputSecLayout
import com.briverel.common.widget.dialog.BottomDialog
import com.briverel.common.widget.recyclerview.adapter.ItemViewDelegateAdapter
import java.lang.reflect.Type

class OldNewItemAdapter(val act: AbsActivity) : ItemViewDelegateAdapter<FormModel>(false) {
    init {
        // Callback for code 79 fills children 0 and 1, the pair shown by vLyEnter and vLyInput.
        RxBus.instance().registerRxBus(act,79){model: OrganizationModel ->
            selectedModel?:return@registerRxBus
            selectedModel?.childrenList?.forEachIndexed { index, formModel ->
                if (index==0){
                    formModel.organizationId = model.organizationId
                    // The code is appended only when present, e.g. name "Sales" and code "S01"
                    // give "Sales(S01)", while a null or empty code gives just "Sales".
                    formModel.value = if (!model.organizationCode.isNullOrEmpty()) "${model.organizationName}(${model.organizationCode})" else model.organizationName
                    formModel.postValue = BaseUtils.toJson(model)
                }
                if (index==1){
                    formModel.value = "${model.administrateName}(${model.headquartersName})"
                }
            }
            // The children are wrapped in a one-element outer list so the JSON has the
            // List<List<FormModel>> shape that bindData parses with modelType.
            val models = arrayListOf<List<FormModel>>()
            selectedModel?.childrenList?.run {
                models.add(this)
            }
            selectedModel?.value = BaseUtils.toJson(models)

            notifyDataSetChanged()
            // Clearing the pending row stops a later result from overwriting it.
            selectedModel = null
        }
        // Same as the code 79 callback, but it fills children 2 and 3, shown by vLyEnter1 and
        // vLyInput1.
        RxBus.instance().registerRxBus(act,80){model: OrganizationModel ->
            selectedModel?:return@registerRxBus
            selectedModel?.childrenList?.forEachIndexed { index, formModel ->
                if (index==2){
                    formModel.organizationId = model.organizationId
                    formModel.value = if (!model.organizationCode.isNullOrEmpty()) "${model.organizationName}(${model.organizationCode})" else model.organizationName
                    formModel.postValue = BaseUtils.toJson(model)
                }
                if (index==3){
                    formModel.value = "${model.administrateName}(${model.headquartersName})"
                }
            }
            val models = arrayListOf<List<FormModel>>()
            selectedModel?.childrenList?.run {
                models.add(this)
            }
            selectedModel?.value = BaseUtils.toJson(models)

            notifyDataSetChanged()
            selectedModel = null
        }
    }

    /**
     * Row waiting for a search result; it is set by the picker taps and cleared by the bus
     * callbacks.
     */
    private var selectedModel: FormModel? = null
    /**
     * TypeToken keeps the nested generic type, which Gson needs to rebuild List<List<FormModel>>.
     */
    private val modelType: Type by lazy { object : TypeToken<List<List<FormModel>>>() {}.type }

    override fun inflaterItemLayout(viewType: Int) = R.layout.adapter_subjection

    override fun bindData(holder: BaseViewHolder, position: Int, model: FormModel?) {
        model?:return
        val vLyEnter = holder.getView<ItemEnterSecLayout>(R.id.vLyEnter)
        val vLyInput = holder.getView<ItemInputSecLayout>(R.id.vLyInput)
        val vLyEnter1 = holder.getView<ItemEnterSecLayout>(R.id.vLyEnter1)
        val vLyInput1 = holder.getView<ItemInputSecLayout>(R.id.vLyInput1)
        // Both second fields of each pair are display only; the bus callbacks fill them.
        vLyInput.setNoInput()
        vLyInput1.setNoInput()

        // The value is parsed only if it contains the text "placeholder". The first inner list
        // replaces childrenList, and an empty or null parse result leaves the children unchanged.
        if (!model.value.isNullOrEmpty() && model.value!!.contains("placeholder")){
            val formModels = BaseUtils.fromJson<List<List<FormModel>>?>(model.value, modelType)
            if (!formModels.isNullOrEmpty()){
                model.childrenList = formModels[0]
            }
        }

        // Child index picks the widget. Children past index 3 are ignored.
        model.childrenList?.forEachIndexed { index, formModel ->
            when(index){
                0->{
                    vLyEnter.setTitle(formModel.label)
                    vLyEnter.setHint(formModel.placeholder)
                    vLyEnter.setNotNull(formModel.required?:false)
                    vLyEnter.setContent(formModel.value)
                }
                1->{
                    vLyInput.setTitle(formModel.label)
                    vLyInput.setHint(formModel.placeholder)
                    vLyInput.setNotNull(formModel.required?:false)
                    vLyInput.setContent(formModel.value)
                }
                2->{
                    vLyEnter1.setTitle(formModel.label)
                    vLyEnter1.setHint(formModel.placeholder)
                    vLyEnter1.setNotNull(formModel.required?:false)
                    vLyEnter1.setContent(formModel.value)
                }
                3->{
                    vLyInput1.setTitle(formModel.label)
                    vLyInput1.setHint(formModel.placeholder)
                    vLyInput1.setNotNull(formModel.required?:false)
                    vLyInput1.setContent(formModel.value)
                }
            }
        }

        // All four fields are hidden when isHide is 1 or opType is 3.
        if (model.isHide==1 || model.opType==3){
            BaseUtils.setVisible(vLyEnter,-1)
            BaseUtils.setVisible(vLyInput,-1)
            BaseUtils.setVisible(vLyEnter1,-1)
            BaseUtils.setVisible(vLyInput1,-1)
        }else{
            BaseUtils.setVisible(vLyEnter,1)
            BaseUtils.setVisible(vLyInput,1)
            BaseUtils.setVisible(vLyEnter1,1)
            BaseUtils.setVisible(vLyInput1,1)
        }

        RxClick.click(vLyEnter) {
            // With opType 2 the row is read-only, so a tap only shows a toast.
            if (model.opType==2){
                ToastUtils.showToast("不能编辑")
                return@click
            }
            // The search is given the other picker's organizationId, here child 2's, but only when
            // there are exactly four children. Otherwise it gets null.
            val organizationId = if (model.childrenList?.size == 4) model.childrenList!![2].organizationId else null
            // An empty picker opens the search at once. A filled one offers reselect or reset
            // first.
            if (vLyEnter.getContent().isNullOrEmpty()) {
                selectedModel = model
                SearchCodeAct.start(act,79, organizationId)
            }else {
                val dialog = BottomDialog().setDatas(arrayOf("重新选择","重置")).setonItemClickListener{view, position, data ->
                    when(data.toString()){
                        "重新选择"->{
                            selectedModel = model
                            SearchCodeAct.start(act,79,organizationId)
                        }
                        "重置"->{
                            // Reset clears the whole stored JSON value but only children 0 and 1,
                            // so the other pair keeps its data in childrenList.
                            model.value = null
                            model.childrenList?.forEachIndexed { index, formModel ->
                                if (index<2){
                                    formModel.organizationId = null
                                    formModel.value = null
                                    formModel.postValue = null
                                }
                            }
                            vLyEnter.setContent("")
                            vLyInput.setContent("")
                        }
                    }
                }
                // Each picker's dialog uses its own fragment tag, "cz" here and "cz1" below.
                dialog.show(act.supportFragmentManager,"cz")
            }
        }

        RxClick.click(vLyEnter1) {
            if (model.opType==2){
                ToastUtils.showToast("不能编辑")
                return@click
            }
            // Mirror of the first picker: it passes child 0's organizationId and uses code 80.
            val organizationId = if (model.childrenList?.size == 4) model.childrenList!![0].organizationId else null
            if (vLyEnter1.getContent().isNullOrEmpty()) {
                selectedModel = model
                SearchCodeAct.start(act,80, organizationId)
            }else {
                val dialog = BottomDialog().setDatas(arrayOf("重新选择","重置")).setonItemClickListener{view, position, data ->
                    when(data.toString()){
                        "重新选择"->{
                            selectedModel = model
                            SearchCodeAct.start(act,80,organizationId)
                        }
                        "重置"->{
                            // This reset clears children 2 and 3 and the whole stored value.
                            model.value = null
                            model.childrenList?.forEachIndexed { index, formModel ->
                                if (index>=2){
                                    formModel.organizationId = null
                                    formModel.value = null
                                    formModel.postValue = null
                                }
                            }
                            vLyEnter1.setContent("")
                            vLyInput1.setContent("")
                        }
                    }
                }
                dialog.show(act.supportFragmentManager,"cz1")
            }
        }
    }

    /**
     * Row taps do nothing. Only the two picker widgets react to clicks.
     */
    override fun onItemClickListener(itemView: View?, pos: Int, model: FormModel?) {}
}
