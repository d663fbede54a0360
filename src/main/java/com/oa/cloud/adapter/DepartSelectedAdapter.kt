/*
 * Binds department rows with a name and a checkbox that is checked only when isSelected equals 1.
 * The enter arrow's visibility flag is -1 when isCanSelected equals 1 and 1 otherwise. Checkbox
 * taps forward the unchanged model to the callback, and the caller then owns updating the
 * selection and refreshing. Row taps do nothing.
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

class DepartSelectedAdapter : BaseAdapter<DepartModel>() {

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_depart_selected
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: DepartModel) {
        val vCbSelected = holder.getView<CheckBox>(R.id.vCbSelected)
        val vTvTitle = holder.getView<TextView>(R.id.vTvTitle)
        val vIvEnter = holder.getView<ImageView>(R.id.vIvEnter)
        vTvTitle.text = model.name ?: ""
        // Setting the checkbox in both branches keeps recycled rows from showing another row's
        // check.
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
     * Stays null until setOnItemSelected runs; taps made earlier reach no one.
     */
    private var onItemSelected: ((DepartModel) -> Unit)? = null

    fun setOnItemSelected(onItemSelected: ((DepartModel) -> Unit)) {
        this.onItemSelected = onItemSelected
    }
}
