/*
 * Binds a form row's value into a single text view, then sets the view's visibility and background
 * from the model's flags; there is one layout and no click handling.
 */
package com.oa.work.adapter.formDet

import android.view.View
import android.widget.TextView

import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.model.FormModel
import com.briverel.base.utils.BaseUtils
import com.briverel.common.widget.recyclerview.adapter.ItemViewDelegateAdapter

class BakLabelAdapter : ItemViewDelegateAdapter<FormModel>(false) {

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_bak_label
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: FormModel?) {
        holder.getView<TextView>(R.id.vTvContent).apply {
            text = model?.value ?: ""

            // A null model fails both checks and gets 1; either isHide == 1 or opType == 3 passes
            // -1.
            if (model?.isHide == 1)
                BaseUtils.setVisible(this, -1)
            else {
                if (model?.opType == 3)
                    BaseUtils.setVisible(this, -1)
                else
                    BaseUtils.setVisible(this, 1)
            }

            // isTitle == 1 picks the grey background; any other value, including a null model,
            // picks white.
            if (model?.isTitle == 1)
                BaseUtils.setBgColor(this, R.color.cl_F8F8F8)
            else
                BaseUtils.setBgColor(this, R.color.white)
        }

    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: FormModel?) {}
}
