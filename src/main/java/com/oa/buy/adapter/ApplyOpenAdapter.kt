/*
 * Binds a list of ApplyOpenModel rows into one of three item layouts chosen by each row's type,
 * with a missing type treated as the first kind. Type 1 rows show the model's own supplier fields
 * plus two file lists from the shared SupCertificateModel. Type 2 rows show certification and
 * inspection details and their file lists. Any other type uses the third layout and fills only the
 * fields common to all rows. The shared certificate data is read at bind time, so
 * setSupCertificateModel has to run before rows are bound.
 */
package com.oa.buy.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.buy.R
import com.oa.buy.model.ApplyOpenModel
import com.oa.buy.model.CertificationModel
import com.oa.buy.model.InspectModel
import com.oa.buy.model.SupCertificateModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.common.widget.common.ItemTextSecLayout

/**
 * The activity is passed to every nested CustomFileAdapter created during binding.
 */
class ApplyOpenAdapter(val act: AbsActivity) : BaseAdapter<ApplyOpenModel>() {

    override fun getItemViewType(position: Int): Int {
        val model = datas[position]
        // A null type maps to T_FIRST. Type 1 picks adapter_apply_open, type 2 picks
        // adapter_apply_open_sec, and any other value (for example 3) picks
        // adapter_apply_open_third.
        return model.type ?: T_FIRST
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return when (viewType) {
            T_FIRST -> R.layout.adapter_apply_open
            T_SECOND -> R.layout.adapter_apply_open_sec
            else -> R.layout.adapter_apply_open_third
        }
    }

    /**
     * These fields are shared by every row. Nothing in this adapter refreshes rows when they
     * change, so rows bound before a later call keep the old values until they are bound again.
     */
    private var mSupCertificateModel: SupCertificateModel? = null
    private var mCertification: CertificationModel? = null
    private var mInspect: InspectModel? = null

    fun setSupCertificateModel(supCertificateModel: SupCertificateModel?) {
        mSupCertificateModel = supCertificateModel
        // Only the first certification and the first inspection are kept. A null or empty list
        // leaves the field null, and the matching rows then get null content.
        mCertification = supCertificateModel?.certification?.firstOrNull()
        mInspect = supCertificateModel?.inspect?.firstOrNull()
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: ApplyOpenModel) {
        // These common views are cast as nullable and set through ?., so a layout that lacks one
        // of them simply skips it.
        val supName = holder.getView(R.id.supName) as ItemTextSecLayout?
        val isTrade = holder.getView(R.id.isTrade) as ItemTextSecLayout?
        val materialName = holder.getView(R.id.materialName) as ItemTextSecLayout?
        val remark = holder.getView(R.id.remark) as ItemTextSecLayout?
        val suggest = holder.getView(R.id.suggest) as ItemTextSecLayout?
        when (model.type ?: T_FIRST) {
            T_FIRST -> {
                val referenceTypeName = holder.getView(R.id.referenceTypeName) as ItemTextSecLayout?
                val creditCode = holder.getView(R.id.creditCode) as ItemTextSecLayout?
                val bankAccount = holder.getView(R.id.bankAccount) as ItemTextSecLayout?
                val bank = holder.getView(R.id.bank) as ItemTextSecLayout?
                val contactName = holder.getView(R.id.contactName) as ItemTextSecLayout?
                val phone = holder.getView(R.id.phone) as ItemTextSecLayout?

                referenceTypeName?.setContent(model.referenceTypeName)
                creditCode?.setContent(model.creditCode)
                bankAccount?.setContent(model.bankAccount)
                bank?.setContent(model.bank)
                contactName?.setContent(model.contactName)
                phone?.setContent(model.phone)


                // Each bind creates a fresh CustomFileAdapter for each file list, replacing
                // whatever adapter the recycled view held before.
                val vRvDescriptionUrl = holder.getView(R.id.vRvDescriptionUrl) as RecyclerView
                var adapter = CustomFileAdapter(act)
                adapter.addAll(mSupCertificateModel?.detailUrlList)
                vRvDescriptionUrl.adapter = adapter

                val vRvReportUrl = holder.getView(R.id.vRvReportUrl) as RecyclerView
                adapter = CustomFileAdapter(act)
                adapter.addAll(mSupCertificateModel?.reportUrlList)
                vRvReportUrl.adapter = adapter
            }
            T_SECOND -> {
                val vRvDetailUrl = holder.getView(R.id.vRvDetailUrl) as RecyclerView
                var adapter = CustomFileAdapter(act)
                adapter.addAll(mCertification?.detailUrlList)
                vRvDetailUrl.adapter = adapter

                val vRvReportUrl = holder.getView(R.id.vRvReportUrl) as RecyclerView
                adapter = CustomFileAdapter(act)
                adapter.addAll(mCertification?.reportUrlList)
                vRvReportUrl.adapter = adapter

                val materialNameMC = holder.getView(R.id.materialNameMC) as ItemTextSecLayout
                val spec = holder.getView(R.id.spec) as ItemTextSecLayout
                val uploadTime = holder.getView(R.id.uploadTime) as ItemTextSecLayout
                val orgName = holder.getView(R.id.orgName) as ItemTextSecLayout

                // The second layout takes no text from the row model here. Its certification and
                // inspection fields all come from the shared first entries.
                materialNameMC.setContent(mCertification?.materialName)
                spec.setContent(mCertification?.spec)
                uploadTime.setContent(mCertification?.uploadTime)
                orgName.setContent(mCertification?.orgName)

                val inspectUserName = holder.getView(R.id.inspectUserName) as ItemTextSecLayout
                val address = holder.getView(R.id.address) as ItemTextSecLayout
                val kcType = holder.getView(R.id.kcType) as ItemTextSecLayout
                val startTime = holder.getView(R.id.startTime) as ItemTextSecLayout
                val vRvReportUrlInspect = holder.getView(R.id.vRvReportUrlInspect) as RecyclerView

                inspectUserName.setContent(mInspect?.inspectUserName)
                kcType.setContent(mInspect?.type)
                address.setContent(mInspect?.address)
                startTime.setContent(mInspect?.startTime)

                adapter = CustomFileAdapter(act)
                adapter.addAll(mInspect?.reportList)
                vRvReportUrlInspect.adapter = adapter

            }
        }
        supName?.setContent(model.supName)
        // Only the value 2 shows "否". Every other value, including null, shows "是".
        isTrade?.setContent(if (model.isTrade == 2) "否" else "是")
        materialName?.setContent(model.materialName)
        remark?.setContent(model.remark)
        suggest?.setContent(model.suggest)

    }

    /**
     * Tapping an item does nothing.
     */
    override fun onItemClickListener(itemView: View, pos: Int, model: ApplyOpenModel) {

    }

    companion object {
        private const val T_FIRST = 1
        private const val T_SECOND = 2
    }

}
