/*
 * Shows a sub-form row with up to four label and value pairs, taken from the row's child models.
 * When the row's value string contains "placeholder", it is parsed as JSON into a list of lists of
 * FormModel, and the first inner list replaces childrenList on the model. Title rows get their own
 * background, and a hidden row passes -1 to all four slots.
 */
package com.oa.work.adapter.form

import android.view.View
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.google.gson.reflect.TypeToken
import com.oa.work.R
import com.oa.work.model.FormModel
import com.briverel.base.utils.BaseUtils
import com.briverel.common.widget.common.ItemTextLayout
import java.lang.reflect.Type

/**
 *  子表单详情
 */
class SubjectionDetAdapter : BaseAdapter<FormModel>() {

    /**
     * Built once on first use and reused on every bind; the anonymous TypeToken keeps the nested
     * generic type, so Gson can build List<List<FormModel>>.
     */
    private val modelType: Type by lazy {
        object : TypeToken<List<List<FormModel>>>() {}.type
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: FormModel) {
        // Only isTitle == 1 picks cl_F8F8F8; any other value, null included, gets white.
        if(model.isTitle == 1) BaseUtils.setBgColor(holder.itemView,R.color.cl_F8F8F8) else BaseUtils.setBgColor(holder.itemView,R.color.white)
        val vLyContent1 = holder.getView<ItemTextLayout>(R.id.vLyContent1)
        val vLyContent2 = holder.getView<ItemTextLayout>(R.id.vLyContent2)
        val vLyContent3 = holder.getView<ItemTextLayout>(R.id.vLyContent3)
        val vLyContent4 = holder.getView<ItemTextLayout>(R.id.vLyContent4)
        val isHide = model.isHide
        val opType = model.opType
        //处理子表单隐藏字段显示
        if(isHide == 1 || opType == 3){
            BaseUtils.setVisible(vLyContent1,-1)
            BaseUtils.setVisible(vLyContent2,-1)
            BaseUtils.setVisible(vLyContent3,-1)
            BaseUtils.setVisible(vLyContent4,-1)
        }else{
            BaseUtils.setVisible(vLyContent1,1)
            BaseUtils.setVisible(vLyContent2,1)
            BaseUtils.setVisible(vLyContent3,1)
            BaseUtils.setVisible(vLyContent4,1)
        }
        // A null value skips parsing, so whatever childrenList the model already holds is shown.
        model.value?.let {
            if(it.isNotEmpty() && it.contains("placeholder")){
                // Only the first inner list is kept: a value like [[a,b],[c]] gives childrenList =
                // [a,b]. A null or empty parse result leaves childrenList unchanged. value itself
                // is not rewritten, so this parse runs again on every bind.
                var childrenList = BaseUtils.fromJson<List<List<FormModel>>?>(model.value,modelType)
                if(childrenList?.isNotEmpty() ?: false) model.childrenList = childrenList!![0]
            }
        }
        // Children at index 4 and above match no branch and are not shown. Slots past the last
        // child are not written here.
        model.childrenList?.forEachIndexed { index, formModel ->
            when(index){
                0 ->{
                    vLyContent1.setTitle(formModel.label)
                    vLyContent1.setContent(formModel.value)
                }
                1 ->{
                    vLyContent2.setTitle(formModel.label)
                    vLyContent2.setContent(formModel.value)
                }
                2 ->{
                    vLyContent3.setTitle(formModel.label)
                    vLyContent3.setContent(formModel.value)
                }
                3 ->{
                    vLyContent4.setTitle(formModel.label)
                    vLyContent4.setContent(formModel.value)
                }
            }
        }
    }

    override fun onItemClickListener(itemView: View, pos: Int, model: FormModel) {

    }

    /**
     * Every view type uses this one layout.
     */
    override fun inflaterItemLayout(viewType: Int) = R.layout.adapter_subjection_det

}
