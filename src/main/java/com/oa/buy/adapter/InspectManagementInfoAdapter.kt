/*
 * Shows a supplier's enterprise details in a single row. It uses the same pattern of one
 * placeholder item plus a model supplied through setModel. Most fields are copied as text. Three
 * coded fields (enterprise property, listed-or-not and enterprise type) hold 1-based numeric codes
 * that are mapped to labels from string arrays, falling back to the first label when a code is out
 * of range.
 */
package com.oa.buy.adapter

import android.view.View
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.buy.R
import com.oa.buy.model.SupplierModel
import com.briverel.base.utils.BaseUtils
import com.briverel.common.widget.common.ItemTextSecLayout

class InspectManagementInfoAdapter : BaseAdapter<Int>() {

    private var mSupplierModel: SupplierModel? = null

    init {
        // The placeholder value is never read, because bindData takes everything from
        // mSupplierModel.
        add(1)
    }

    fun setModel(mSupplierModel: SupplierModel?) {
        this.mSupplierModel = mSupplierModel
        // Redraws the single row. If the model is null, bindData sets nothing, and the views keep
        // their previous text.
        notifyDataSetChanged()
    }

    /**
     * These label arrays are loaded from resources on first bind and then reused.
     */
    private val mEnterpriseProperty: Array<String> by lazy {
        BaseUtils.getStringArray(R.array.enterpriseProperty)
    }

    private val yesOrNot: Array<String> by lazy {
        BaseUtils.getStringArray(R.array.yesOrNot)
    }

    private val mEnterpriseType: Array<String> by lazy {
        BaseUtils.getStringArray(R.array.enterpriseType)
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_inspect_management_info
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: Int?) {
        val name = holder.getView<ItemTextSecLayout>(R.id.name)
        val creditCode = holder.getView<ItemTextSecLayout>(R.id.creditCode)
        val enterpriseProperty = holder.getView<ItemTextSecLayout>(R.id.enterpriseProperty)
        val saleroom = holder.getView<ItemTextSecLayout>(R.id.saleroom)
        val fixedAssets = holder.getView<ItemTextSecLayout>(R.id.fixedAssets)
        val isMarket = holder.getView<ItemTextSecLayout>(R.id.isMarket)
        val taxRate = holder.getView<ItemTextSecLayout>(R.id.taxRate)
        val enterpriseArea = holder.getView<ItemTextSecLayout>(R.id.enterpriseArea)
        val registerCapital = holder.getView<ItemTextSecLayout>(R.id.registerCapital)
        val contributedCapital = holder.getView<ItemTextSecLayout>(R.id.contributedCapital)
        val regtime = holder.getView<ItemTextSecLayout>(R.id.regtime)
        val businessTime = holder.getView<ItemTextSecLayout>(R.id.businessTime)
        val bank = holder.getView<ItemTextSecLayout>(R.id.bank)
        val bankAccount = holder.getView<ItemTextSecLayout>(R.id.bankAccount)
        val enterpriseType = holder.getView<ItemTextSecLayout>(R.id.enterpriseType)
        val background = holder.getView<ItemTextSecLayout>(R.id.background)
        val supAddress = holder.getView<ItemTextSecLayout>(R.id.supAddress)
        val enterpriseUrl = holder.getView<ItemTextSecLayout>(R.id.enterpriseUrl)
        val email = holder.getView<ItemTextSecLayout>(R.id.email)
        val businessScope = holder.getView<ItemTextSecLayout>(R.id.businessScope)


        mSupplierModel?.let {
            name.setContent(it.name)
            creditCode.setContent(it.creditCode)
            // The code is text and 1-based: "2" gives index 1, which is the second label. Text
            // that is not a number counts as code 1. Any index below 0 or past the array end, for
            // example from "0" or a code greater than the array size, is reset to 0. A null value
            // skips this view entirely.
            it.enterpriseProperty?.let { value ->
                var type = (value.toIntOrNull() ?: 1) - 1
                if (type < 0 || type >= mEnterpriseProperty.size) {
                    type = 0
                }
                enterpriseProperty.setContent(mEnterpriseProperty[type])
            }
            saleroom.setContent(it.saleroom)
            fixedAssets.setContent(it.fixedAssets)
            // isMarket follows the same 1-based rule against yesOrNot, and a null value leaves
            // the view unset.
            it.isMarket?.let { value ->
                var type = (value.toIntOrNull() ?: 1) - 1
                if (type < 0 || type >= yesOrNot.size) {
                    type = 0
                }
                isMarket.setContent(yesOrNot[type])
            }

            taxRate.setContent(it.taxRate)
            enterpriseArea.setContent(it.enterpriseArea)
            registerCapital.setContent(it.registerCapital)
            contributedCapital.setContent(it.contributedCapital)
            regtime.setContent(it.regtime)
            businessTime.setContent(it.businessTime)
            bank.setContent(it.bank)
            bankAccount.setContent(it.bankAccount)

            // Unlike the two coded fields above, enterpriseType has no null check of its own. A
            // null or non-numeric value becomes code 1, index 0, so this view shows the first
            // label instead of staying unset.
            val type = (it.enterpriseType?.toIntOrNull() ?: 1) - 1
            var index = type
            if (type < 0 || type >= mEnterpriseType.size) {
                index = 0
            }
            enterpriseType.setContent(mEnterpriseType[index])

            background.setContent(it.background)
            val supAddressModel = it.supAddress
            // A null supAddress passes null to setContent rather than failing.
            supAddress.setContent(supAddressModel?.addrs)
            enterpriseUrl.setContent(it.enterpriseUrl)
            email.setContent(it.email)
            businessScope.setContent(it.businessScope)
        }


    }

    /**
     * Clicking the row does nothing here.
     */
    override fun onItemClickListener(itemView: View?, pos: Int, model: Int?) {

    }
}
