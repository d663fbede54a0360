/*
 * Binds department rows with a name and a checkbox that is checked only when isSelected equals 1.
 * The enter arrow's visibility flag is -1 when isCanSelected equals 1 and 1 otherwise. Tapping the
 * checkbox only hands the row model to the callback; the model is not changed here, so the caller
 * must update isSelected and rebind. Row taps do nothing.
 */
package com.oa.cloud.adapter

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.cloud.R
import com.briverel.base.utils.BaseUtils
import com.briverel.common.ui.model.DepartModel

class DepartOneSelectedAdapter : BaseAdapter<DepartModel>() {

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_depart_selected
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: DepartModel) {
        val vCbSelected = holder.getView<CheckBox>(R.id.vCbSelected)
        val vTvTitle = holder.getView<TextView>(R.id.vTvTitle)
        val vIvEnter = holder.getView<ImageView>(R.id.vIvEnter)
        vTvTitle.text = model.name ?: ""
        // Both branches set the checkbox, so a recycled view never keeps the previous row's check.
        if (model.isSelected == 1) {
            vCbSelected.isChecked = true
        } else {
            vCbSelected.isChecked = false
        }
        BaseUtils.setVisible(vCbSelected, 1)
        if (model.isCanSelected == 1) {
            BaseUtils.setVisible(vIvEnter, -1)
        } else {
            BaseUtils.setVisible(vIvEnter, 1)
        }
        vCbSelected.setOnClickListener {
            onItemSelected?.invoke(model)
        }
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: DepartModel) {
    }

    /**
     * Null until setOnItemSelected is called; checkbox taps before then are ignored.
     */
    private var onItemSelected: ((DepartModel) -> Unit)? = null

    fun setOnItemSelected(onItemSelected: ((DepartModel) -> Unit)) {
        this.onItemSelected = onItemSelected
    }
}
