/*
 * Binds one contract per row into labelled fields: the contract type label, the code, the supplier
 * and the first party. The type label comes from the contactType string array, indexed by the
 * 1-based contractType. The view button opens PreviewFileAct with downloadUrl, or fileUrl when
 * that is null. When neither gives a usable address, it shows a toast instead. All values come
 * from the model passed to each bind, so a null model leaves the recycled row's previous contents
 * in place.
 */
package com.oa.work.adapter.buy

import android.view.View
import android.widget.TextView

import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.model.ContractDetModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.ToastUtils
import com.briverel.common.ui.activity.PreviewFileAct
import com.briverel.common.ui.model.FileModel
import com.briverel.common.widget.common.ItemTextSecLayout

class ContractDetAdapter(val act: AbsActivity) : BaseAdapter<ContractDetModel>() {
    /**
     * Loaded once, on first bind, and reused for every row.
     */
    private val mContactType by lazy { BaseUtils.getStringArray(R.array.contactType) }


    override fun inflaterItemLayout(viewType: Int): Int = R.layout.adapter_contact_det

    override fun bindData(holder: BaseViewHolder, position: Int, model: ContractDetModel?) {
        val contractType = holder.getView<ItemTextSecLayout>(R.id.contractType)
        val contractCode = holder.getView<ItemTextSecLayout>(R.id.contractCode)
        val supName = holder.getView<ItemTextSecLayout>(R.id.supName)
        val firstName = holder.getView<ItemTextSecLayout>(R.id.firstName)
        val vTvScan = holder.getView<TextView>(R.id.vTvScan)
        model?.let {
            // Contract type is 1-based; fall back to the first entry when out of range
            contractType.setContent(
                mContactType[
                        if ((model.contractType ?: 1) - 1 < mContactType.size)
                            (model.contractType ?: 1) - 1
                        else 0
                ]
            )
            contractCode.setContent(it.contractCode)
            supName.setContent(it.supName)
            firstName.setContent(it.firstName)

            // The handler captures this bind's model, so each row previews its own contract.
            RxClick.click(vTvScan) {
                // The elvis only skips a null downloadUrl; an empty downloadUrl is kept and then
                // takes the toast branch.
                val url = model.downloadUrl ?: model.fileUrl
                if (url.isNullOrEmpty())
                    ToastUtils.showToast("暂无合同")
                else PreviewFileAct.start(act, FileModel().apply {
                    this.url = url
                    // The ".pdf" suffix gives the previewer a file name for the title.
                    this.name = model.docTitle + ".pdf"
                })


            }
        }

    }

    override fun onItemClickListener(itemView: View, pos: Int, model: ContractDetModel?) {

    }
}
