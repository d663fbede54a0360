/*
 * Renders a form row as a single title line taken from label, with background, text size and
 * visibility chosen from the model's flags.
 */
package com.oa.work.adapter.formDet

import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.model.FormModel
import com.briverel.base.utils.BaseUtils
import com.briverel.common.widget.recyclerview.adapter.ItemViewDelegateAdapter

//多行文本
class RowBoxDetAdapter : ItemViewDelegateAdapter<FormModel>(false) {

  override fun inflaterItemLayout(viewType: Int): Int {
    return R.layout.adapter_rowbox_det
  }

  override fun bindData(holder: BaseViewHolder, position: Int, model: FormModel?) {
    val vTvTitle = holder.getView<TextView>(R.id.vTvTitle)
    // Only isTitle 0 gets sp_16; any other value, or a null model, gets sp_14. The grey background
    // below is used only for isTitle 1.
    val size=if (model?.isTitle==0) R.dimen.sp_16 else R.dimen.sp_14
    if(model?.isTitle==1){
      BaseUtils.setBgColor(holder.itemView, R.color.cl_F8F8F8)
    }else{
      BaseUtils.setBgColor(holder.itemView, R.color.white)
    }
    val isDel= model?.isHide==1 || model?.opType==3
    if(!isDel){
      BaseUtils.setVisible(vTvTitle, 1)
    }else{
      BaseUtils.setVisible(vTvTitle, -1)
    }
    // getDimension returns pixels, so the size is applied with COMPLEX_UNIT_PX to avoid scaling it
    // a second time.
    vTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, vTvTitle.resources.getDimension(size))
    vTvTitle.text = model?.label
  }

  override fun onItemClickListener(itemView: View?, pos: Int, model: FormModel?) {
  }
}
