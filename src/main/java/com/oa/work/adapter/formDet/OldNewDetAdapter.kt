/*
 * Shows a form field whose value is a JSON two-level list of FormModel entries, and places the
 * first row's entries into four fixed ItemTextLayout slots by position. bindData sets the
 * background from isTitle and toggles all four slots together from isHide and opType. It then
 * fills the slots from valueChildrenList, which it caches on the model after the first successful
 * parse.
 */
package com.oa.work.adapter.formDet

import android.view.View
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.google.gson.reflect.TypeToken
import com.oa.work.R
import com.oa.work.model.FormModel
import com.briverel.base.utils.BaseUtils
import com.briverel.common.utils.getGson
import com.briverel.common.widget.common.ItemTextLayout
import com.briverel.common.widget.recyclerview.adapter.ItemViewDelegateAdapter

class OldNewDetAdapter : ItemViewDelegateAdapter<FormModel>(false) {

  override fun inflaterItemLayout(viewType: Int): Int {
    return R.layout.adapter_subjection_det
  }

  override fun bindData(holder: BaseViewHolder, position: Int, model: FormModel?) {
    model ?: return
    if(model.isTitle==1){
      BaseUtils.setBgColor(holder.itemView, R.color.cl_F8F8F8)
    }else{
      BaseUtils.setBgColor(holder.itemView, R.color.white)
    }
    val vLyContent1 = holder.getView<ItemTextLayout>(R.id.vLyContent1)
    val vLyContent2 = holder.getView<ItemTextLayout>(R.id.vLyContent2)
    val vLyContent3 = holder.getView<ItemTextLayout>(R.id.vLyContent3)
    val vLyContent4 = holder.getView<ItemTextLayout>(R.id.vLyContent4)

    if (model.isHide == 1 || model.opType == 3) {
      BaseUtils.setVisible(vLyContent1, -1)
      BaseUtils.setVisible(vLyContent2, -1)
      BaseUtils.setVisible(vLyContent3, -1)
      BaseUtils.setVisible(vLyContent4, -1)
    } else {
      BaseUtils.setVisible(vLyContent1, 1)
      BaseUtils.setVisible(vLyContent2, 1)
      BaseUtils.setVisible(vLyContent3, 1)
      BaseUtils.setVisible(vLyContent4, 1)
    }

    // Parsing runs only when value contains "placeholder" and nothing is cached yet. A parse
    // failure yields null and leaves valueChildrenList null, so the next bind tries again.
    if (model.value?.contains("placeholder") == true && model.valueChildrenList == null) {
      val list: List<List<FormModel>>? = model.value?.takeIf { it.isNotEmpty() }?.run {
        val type =
          object : TypeToken<List<List<FormModel>>>() {}.type// 集合对应的type
        try{getGson().fromJson<List<List<FormModel>>>(this, type)}catch (e:Exception){null}
      }
      // Only row 0 is kept, and an empty outer list caches nothing.
      if (!list.isNullOrEmpty()) {
        model.valueChildrenList = list[0]
      }
    }
    if (model.valueChildrenList != null) {
      // Indexes 0 to 3 map to slots 1 to 4. With six entries, entries 4 and 5 are ignored. With
      // two entries, slots 3 and 4 are not written by this call.
      for ((index, result) in model.valueChildrenList!!.withIndex()) {
        when (index) {
          0 -> {
            vLyContent1.setTitle(result.label)
            vLyContent1.setContent(result.value)
          }
          1 -> {
            vLyContent2.setTitle(result.label)
            vLyContent2.setContent(result.value)
          }
          2 -> {
            vLyContent3.setTitle(result.label)
            vLyContent3.setContent(result.value)
          }
          3 -> {
            vLyContent4.setTitle(result.label)
            vLyContent4.setContent(result.value)
          }
        }
      }
    }
  }

  override fun onItemClickListener(itemView: View?, pos: Int, model: FormModel?) {

  }
}
