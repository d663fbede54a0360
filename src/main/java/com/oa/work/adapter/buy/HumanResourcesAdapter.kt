/*
 * Shows one fixed row of a supplier's staff counts: total staff, managers, artisans, and high,
 * middle and low title holders. The values come from the SupplierModel passed to setModel. The
 * row's own Int item is only a placeholder that makes one row exist.
 */
package com.oa.work.adapter.buy

import android.view.View
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.model.SupplierModel
import com.briverel.common.widget.common.ItemTextSecLayout

public class HumanResourcesAdapter : BaseAdapter<Int>() {

    init {
        add(1)
    }

    /**
     * This is null until setModel is called, and while it is null, bindData leaves all six fields
     * unchanged.
     */
    private var mSupplierModel: SupplierModel? = null

    override fun bindData(
        holder: BaseViewHolder,
        position: Int,
        model: Int,
    ) {
        val staffNumber = holder.getView(R.id.staffNumber) as ItemTextSecLayout
        val managerNumber = holder.getView(R.id.managerNumber) as ItemTextSecLayout
        val artisanNumber = holder.getView(R.id.artisanNumber) as ItemTextSecLayout
        val highTitleNumber = holder.getView(R.id.highTitleNumber) as ItemTextSecLayout
        val middleTitleNumber = holder.getView(R.id.middleTitleNumber) as ItemTextSecLayout
        val lowTitleNumber = holder.getView(R.id.lowTitleNumber) as ItemTextSecLayout

        mSupplierModel?.let {

            staffNumber.setContent(it.staffNumber)
            managerNumber.setContent(it.managerNumber)
            artisanNumber.setContent(it.artisanNumber)
            highTitleNumber.setContent(it.highTitleNumber)
            middleTitleNumber.setContent(it.middleTitleNumber)
            lowTitleNumber.setContent(it.lowTitleNumber)
        }

    }

    /**
     * Stores the model and calls notifyDataSetChanged so the single row is bound again with the
     * new counts. Passing null makes later binds skip filling the fields.
     */
    fun setModel(mSupplierModel: SupplierModel?) {
        this.mSupplierModel = mSupplierModel
        notifyDataSetChanged()
    }

    override fun onItemClickListener(itemView: View, pos: Int, model: Int?) {}

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_human_resources
    }
}
