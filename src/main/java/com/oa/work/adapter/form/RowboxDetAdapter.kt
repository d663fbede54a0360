/*
 * Binds each FormModel of a row detail list to one title TextView, sizing and colouring it by
 * isTitle and hiding it by isHide or opType.
 */
package com.oa.work.adapter.form

import android.util.TypedValue
import android.view.View
import android.widget.TextView

import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.model.FormModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.utils.BaseUtils

class RowboxDetAdapter(val act: AbsActivity) : BaseAdapter<FormModel>() {

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_rowbox_det
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: FormModel) {
        val vTvTitle = holder.getView<TextView>(R.id.vTvTitle)
        // isTitle 0 gets 16sp and any other value 14sp, while only isTitle 1 gets the grey
        // background, so other values get small text on white.
        val spv = if(model.isTitle == 0){
            R.dimen.sp_16
        }else{
            R.dimen.sp_14
        }
        if(model.isTitle == 1){
            BaseUtils.setBgColor(holder.itemView, R.color.cl_F8F8F8)
        }else{
            BaseUtils.setBgColor(holder.itemView, R.color.white)
        }
        // isHide 1 or opType 3 hides the title; otherwise it is shown.
        val visible = if(model.isHide == 1 || model.opType == 3){
            -1
        }else{
            1
        }
        BaseUtils.setVisible(vTvTitle, visible)
        // getDimension already returns pixels, so the size is applied as COMPLEX_UNIT_PX rather
        // than as sp again.
        vTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, vTvTitle.resources.getDimension(spv))
        vTvTitle.text = model.label
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: FormModel?) {

    }
}
