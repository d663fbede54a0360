/*
 * Shows one supplier's details as a single card of label-and-value rows. The adapter holds one
 * placeholder item, so `bindData` always runs for exactly one card, and the real data comes from
 * the `SupplierModel` passed to `setModel`. Code-valued fields (enterprise property,
 * listed-or-not, enterprise type) are turned into text by looking them up in string-array
 * resources. Those arrays are loaded lazily on the first bind. Until `setModel` gets a non-null
 * model, the rows are left untouched.
 */
package com.oa.work.adapter.buy

import android.view.View
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.model.SupplierModel
import com.briverel.base.utils.BaseUtils
import com.briverel.common.widget.common.ItemTextSecLayout

/**
 * The item type is a dummy `Int`; only the single element added in `init` matters, because every
 * field is read from `mSupplierModel`.
 */
class InspectManagementInfoAdapter : BaseAdapter<Int>() {
    private var mSupplierModel: SupplierModel? = null

    /**
     * 企业属性
     */
    private val mEnterpriseProperty by lazy {
        BaseUtils.getStringArray(R.array.enterpriseProperty)
    }

    /**
     * 是否
     */
    private val yesOrNot by lazy {
        BaseUtils.getStringArray(R.array.yesOrNot)
    }

    /**
     * 企业类型
     */
    private val mEnterpriseType by lazy {
        BaseUtils.getStringArray(R.array.enterpriseType)
    }

    /**
     * Without this placeholder the list would be empty, so `bindData` would never run and nothing
     * would be shown even after `setModel`.
     */
    init {
        add(1)
    }

    /**
     * Replaces the supplier shown and rebinds the card. Passing null leaves the previous row
     * contents as they are, because the binding block below is skipped.
     */
    fun setModel(mSupplierModel: SupplierModel?) {
        this.mSupplierModel = mSupplierModel
        notifyDataSetChanged()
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
        // Inside `run`, `this.x` means the supplier's field, while the bare names are the row
        // views declared above.
        mSupplierModel?.run {
            name.setContent(this.name)
            creditCode.setContent(this.creditCode)
            this.enterpriseProperty?.let {
                // The stored code is treated as 1-based. For example, "2" gives index 1 (the
                // second entry), a non-numeric string gives index 0, and a code past the end of
                // the array also falls back to the first entry. If the field is null the row is
                // not set at all.
                val index = (it.toIntOrNull() ?: 1) - 1
                enterpriseProperty.setContent(mEnterpriseProperty[if (index < mEnterpriseProperty.size) index else 0])
            }
            saleroom.setContent(this.saleroom)
            fixedAssets.setContent(this.fixedAssets)
            this.isMarket?.let {
                val index = (it.toIntOrNull() ?: 1) - 1
                isMarket.setContent(yesOrNot[if (index < yesOrNot.size) index else 0])
            }
            taxRate.setContent(this.taxRate)
            enterpriseArea.setContent(this.enterpriseArea)
            registerCapital.setContent(this.registerCapital)
            contributedCapital.setContent(this.contributedCapital)
            regtime.setContent(this.regtime)
            businessTime.setContent(this.businessTime)
            bank.setContent(this.bank)
            bankAccount.setContent(this.bankAccount)
            // Unlike the two fields above, a null `enterpriseType` is not skipped: it defaults to
            // code 1, so this row always shows the array's first entry when the type is missing.
            val typeIndex = (this.enterpriseType?.toIntOrNull() ?: 1) - 1
            enterpriseType.setContent(mEnterpriseType[if (typeIndex < mEnterpriseType.size) typeIndex else 0])
            background.setContent(this.background)
            // Only the `addrs` text of the address object is shown; null is passed on if the
            // address is absent.
            supAddress.setContent(this.supAddress?.addrs)
            enterpriseUrl.setContent(this.enterpriseUrl)
            email.setContent(this.email)
            businessScope.setContent(this.businessScope)
        }
    }

    override fun onItemClickListener(itemView: View, pos: Int, model: Int?) {
    }
}
