/*
 * Shows one supplier's staff and title counts in a single row. The adapter holds one placeholder
 * Int item added at construction, while the supplier data lives in mSupplierModel and is supplied
 * through setModel, which triggers a rebind.
 */
package com.oa.buy.adapter

import android.view.View
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.buy.R
import com.oa.buy.model.SupplierModel
import com.briverel.common.widget.common.ItemTextSecLayout

class HumanResourcesAdapter : BaseAdapter<Int>() {

    private var mSupplierModel: SupplierModel? = null

    init {
        // The value 1 is never read, because bindData ignores its model argument and takes all
        // data from mSupplierModel.
        add(1)
    }

    fun setModel(mSupplierModel: SupplierModel?) {
        this.mSupplierModel = mSupplierModel
        // Redraws the row with the new counts. If null is passed, bindData sets nothing, so the
        // views keep whatever they last showed.
        notifyDataSetChanged()
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_human_resources
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: Int) {
        val staffNumber = holder.getView<ItemTextSecLayout>(R.id.staffNumber)
        val managerNumber = holder.getView<ItemTextSecLayout>(R.id.managerNumber)
        val artisanNumber = holder.getView<ItemTextSecLayout>(R.id.artisanNumber)
        val highTitleNumber = holder.getView<ItemTextSecLayout>(R.id.highTitleNumber)
        val middleTitleNumber = holder.getView<ItemTextSecLayout>(R.id.middleTitleNumber)
        val lowTitleNumber = holder.getView<ItemTextSecLayout>(R.id.lowTitleNumber)

        mSupplierModel?.let {
            staffNumber.setContent(it.staffNumber)
            managerNumber.setContent(it.managerNumber)
            artisanNumber.setContent(it.artisanNumber)
            highTitleNumber.setContent(it.highTitleNumber)
            middleTitleNumber.setContent(it.middleTitleNumber)
            lowTitleNumber.setContent(it.lowTitleNumber)
        }

    }

    override fun onItemClickListener(view: View?, i: Int, model: Int?) {

    }
}
