/*
 * Shows a form field whose value is a JSON two-level list of FormModel entries, and fills two
 * ItemTextLayout slots from the first row. bindData sets the background from isTitle and toggles
 * both slots from isHide and opType. It caches the parsed first row in valueChildrenList so later
 * binds skip parsing.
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

class TwoDeptDetAdapter : ItemViewDelegateAdapter<FormModel>(false) {
  override fun inflaterItemLayout(viewType: Int): Int {
    return R.layout.adapter_two_dept_det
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
    if (model.isHide == 1 || model.opType == 3) {
      BaseUtils.setVisible(vLyContent1, -1)
      BaseUtils.setVisible(vLyContent2, -1)
    } else {
      BaseUtils.setVisible(vLyContent1, 1)
      BaseUtils.setVisible(vLyContent2, 1)
    }
    // Parses only when value contains "placeholder" and no row is cached. Unparseable JSON gives
    // null and nothing is cached, so parsing repeats on the next bind.
    if (model.value?.contains("placeholder") == true && model.valueChildrenList == null) {
      val list: List<List<FormModel>>? = model.value?.takeIf { it.isNotEmpty() }?.run {
        val type =
          object : TypeToken<List<List<FormModel>>>() {}.type// 集合对应的type
        try {getGson().fromJson<List<List<FormModel>>>(this, type)}catch (e:Exception){
          null
        }
      }
      if (!list.isNullOrEmpty()) {
        model.valueChildrenList = list[0]
      }
    }
    if (model.valueChildrenList != null) {
      // Index 0 fills slot 1, and every later index overwrites slot 2, so for entries A, B, C slot
      // 2 ends up showing C.
      for ((index, result) in model.valueChildrenList!!.withIndex()) {
        if(index==0){
          vLyContent1.setTitle(result.label)
          vLyContent1.setContent(result.value)
        }else{
          vLyContent2.setTitle(result.label)
          vLyContent2.setContent(result.value)
        }
      }
    }
  }

  override fun onItemClickListener(itemView: View?, pos: Int, model: FormModel?) {
  }

}
