/*
 * Shows a form entry of person details as a read-only list. Each bind makes sure the model's value
 * holds JSON for a list of lists of FormModel, parses it once into chartList, and fills a nested
 * RecyclerView through the inner MyPersonAdapter. The outer bindData converts the data and caches
 * it on the model, while MyPersonAdapter only renders each child field's label, placeholder and
 * value with input turned off. Clicks do nothing in either adapter.
 */
package com.oa.work.adapter.form

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.google.gson.reflect.TypeToken
import com.oa.work.R
import com.oa.work.model.FormModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.utils.BaseUtils
import com.briverel.common.ui.model.ContactModel
import com.briverel.common.utils.LoginHelper
import com.briverel.common.utils.gson
import com.briverel.common.widget.common.ItemInputSecLayout
import com.briverel.common.widget.recyclerview.adapter.ItemViewDelegateAdapter

/**
 * 自定义人员信息组件
 */
class PersonInfoItemAdapter(val ctx: AbsActivity) :
    ItemViewDelegateAdapter<FormModel>(false) {

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_person_info_item
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: FormModel?) {
        val vRvContent = holder.getView<RecyclerView>(R.id.vRvContent)
        //隐藏或opType为3时不显示
        if (model?.isHide == 1) {
            BaseUtils.setVisible(vRvContent, -1)
        } else {
            if (model?.opType == 3) {
                BaseUtils.setVisible(vRvContent, -1)
            } else {
                BaseUtils.setVisible(vRvContent, 1)
            }
        }

        // A new LinearLayoutManager is set on every bind, including when the holder is reused.
        vRvContent.layoutManager = LinearLayoutManager(ctx)
        // When value is null or empty it is rebuilt from childrenList wrapped in one outer list,
        // so a childrenList of [a, b] becomes the JSON of [[a, b]], the same shape the parse below
        // expects.
        if (model?.value.isNullOrEmpty()) {
            model?.value = BaseUtils.toJson(arrayListOf(model?.childrenList))
        }
        // chartList acts as a cache on the model and is parsed only while it is null; bad JSON or
        // an empty value leaves it null, so the parse runs again on the next bind.
        if (model?.chartList == null && model != null) {
            val obj: List<List<FormModel>>? = model.value?.takeIf { it.isNotEmpty() }
                ?.let { v ->
                    val type = object : TypeToken<List<List<FormModel>>>() {}.type
                    try {
                        gson.fromJson<List<List<FormModel>>>(v, type)
                    } catch (e: Exception) {
                        //如果值发生错误，采用空的数据
                        null
                    }
                }
            model.chartList = obj
        }
        // Each row keeps its own inner adapter, so clear it before refilling. Otherwise rows
        // from earlier binds would pile up.
        val personAdapter = (vRvContent.adapter as? MyPersonAdapter) ?: MyPersonAdapter()
        personAdapter.clear()
        // Only the first inner list is shown, so for [[a, b], [c]] the rows are a and b.
        model?.chartList?.takeIf { it.isNotEmpty() }?.let {
            personAdapter.addAll(it.get(0))
        }
        vRvContent.adapter = personAdapter
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: FormModel?) {
    }

    inner class MyPersonAdapter : BaseAdapter<FormModel>() {

        private val userModel: ContactModel by lazy {
            LoginHelper.instance().getUser()
        }

        override fun inflaterItemLayout(viewType: Int): Int {
            return R.layout.adapter_myperson
        }

        override fun bindData(holder: BaseViewHolder, position: Int, model: FormModel) {
            val vLyInput: ItemInputSecLayout = holder.getView(R.id.vLyInput)
            // Each child field is display only, so input is switched off before its text is set.
            vLyInput.setNoInput()
            vLyInput.setTitle(model.label)
            // A null placeholder becomes an empty hint.
            vLyInput.setHint(model.placeholder ?: "")
            vLyInput.setContent(model.value)
        }

        override fun onItemClickListener(itemView: View?, pos: Int, model: FormModel?) {

        }

    }

}
