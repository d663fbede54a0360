/*
 * Binds form items of view type 19 as read-only note rows whose text is the item's value.
 * Visibility follows isHide and opType, and title rows get a grey background. Row taps do nothing.
 */
package com.oa.work.adapter.form

import android.view.View
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.model.FormModel
import com.briverel.base.utils.BaseUtils
import com.briverel.common.ui.adapter.ItemBaseAdapter

//19  备注文本
class BaklabelAdapter : ItemBaseAdapter() {

    override fun getItemViewType(): Array<Int>? {
        return arrayOf(19)
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_bak_label
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: Any) {
        if (model is FormModel) {
            val view = holder.getView(R.id.vTvContent) as TextView
            // A null value becomes empty text so a reused view does not keep older text.
            view.text = model.value ?: ""

            if (model.isHide == 1) BaseUtils.setVisible(view, -1)
            else {
                if (model.opType == 3) BaseUtils.setVisible(view, -1)
                else BaseUtils.setVisible(view, 1)
            }
            // Both branches set a colour so a recycled view never keeps a previous row's
            // background.
            if (model.isTitle == 1) {
                BaseUtils.setBgColor(view, R.color.cl_F8F8F8)
            } else {
                BaseUtils.setBgColor(view, R.color.white)
            }
        }
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: Any) {

    }
}
