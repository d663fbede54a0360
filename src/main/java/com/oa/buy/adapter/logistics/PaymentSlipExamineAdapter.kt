/*
 * List adapter for PaymentSlipExamineModel items that inflates adapter_payment_slip_examine. Its
 * binding and click hooks are empty, so rows show the inflated layout with no model data set on
 * it.
 */
package com.oa.buy.adapter.logistics

import android.view.View

import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.buy.R
import com.oa.buy.model.PaymentSlipExamineModel

class PaymentSlipExamineAdapter : BaseAdapter<PaymentSlipExamineModel>() {

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_payment_slip_examine
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: PaymentSlipExamineModel?) {

    }

    override fun onItemClickListener(itemView: View, pos: Int, model: PaymentSlipExamineModel?) {

    }
}
