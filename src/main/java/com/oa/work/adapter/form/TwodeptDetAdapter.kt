/*
 * Shows a saved two-part department row as read-only text. The first child's label and value go to
 * vLyContent1, and later children go to vLyContent2. Rows with isTitle 1 get the cl_F8F8F8
 * background, and the row is hidden when isHide is 1 or opType is 3. Like TwodeptAdapter, it first
 * restores childrenList from value when value holds the serialized nested list.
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

class TwodeptDetAdapter : BaseAdapter<FormModel>() {
    /**
     * Generic Type that lets Gson parse value as a list of FormModel lists; it is created lazily,
     * once per adapter.
     */
    private val modelType: Type by lazy {
        object : TypeToken<MutableList<MutableList<FormModel>>>() {}.type
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_two_dept_det
    }

    override fun bindData(holder: BaseViewHolder, pos: Int, model: FormModel) {
        // The background is set in both branches because recycled holders would otherwise keep the
        // colour of their previous row.
        if(model.isTitle==1)
        BaseUtils.setBgColor(holder.itemView,R.color.cl_F8F8F8)
        else
            BaseUtils.setBgColor(holder.itemView,R.color.white)
        val vLyContent1 = holder.getView<ItemTextLayout>(R.id.vLyContent1)
        val vLyContent2 = holder.getView<ItemTextLayout>(R.id.vLyContent2)

        if (model.isHide == 1) {
            BaseUtils.setVisible(vLyContent1, -1)
            BaseUtils.setVisible(vLyContent2, -1)
        } else {
            if (model.opType == 3) {
                BaseUtils.setVisible(vLyContent1, -1)
                BaseUtils.setVisible(vLyContent2, -1)
            } else {
                BaseUtils.setVisible(vLyContent1, 1)
                BaseUtils.setVisible(vLyContent2, 1)
            }
        }

        // Values containing "placeholder" are parsed and the first inner list becomes
        // childrenList; otherwise the existing childrenList is used.
        if (!model.value.isNullOrEmpty() && model.value!!.contains("placeholder")) {
            //兼容
            val childrenList = BaseUtils.fromJson<MutableList<MutableList<FormModel>>>(model.value, modelType)
            if (!childrenList.isNullOrEmpty()) {
                model.childrenList = childrenList[0]
            }
        }
        // Every index above 0 writes to vLyContent2, so with three or more children only the last
        // one stays visible there.
        model.childrenList?.forEachIndexed { index, formModel ->
            when (index) {
                0 -> {
                    vLyContent1?.setTitle(formModel.label)
                    vLyContent1?.setContent(formModel.value)
                }
                else -> {
                    vLyContent2?.setTitle(formModel.label)
                    vLyContent2?.setContent(formModel.value)
                }
            }
        }
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: FormModel?) {
    }

}
