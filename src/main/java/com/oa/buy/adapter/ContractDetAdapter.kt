/*
 * Binds each contract record into a row of labelled fields, with a nested list of attachments and
 * a button that previews the contract document. The contract type and sign type are numeric codes,
 * turned into text through two string arrays that load on first use. Each bind builds a new
 * CustomFileAdapter from the record's attachment list and sets it on the row's nested
 * RecyclerView. Tapping the scan text picks a URL, builds a FileModel from it and opens
 * PreviewFileAct. If there is no URL, it shows a toast instead. Tapping the row does nothing.
 */
package com.oa.buy.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.buy.R
import com.oa.buy.model.ContractDetModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.rxbinding.findByIndex
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.ToastUtils
import com.briverel.common.ui.activity.PreviewFileAct
import com.briverel.common.ui.model.FileModel
import com.briverel.common.widget.common.ItemTextSecLayout

class ContractDetAdapter(val act : AbsActivity) : BaseAdapter<ContractDetModel>(){

    /**
     * Loaded from resources once per adapter, on the first bind, and then reused for every row.
     * The record's contractType code is looked up in it with findByIndex.
     */
    private val mContactType by lazy { BaseUtils.getStringArray(R.array.contactType) }
    private val mSignType by lazy { BaseUtils.getStringArray(R.array.signType) }

    override fun inflaterItemLayout(viewType: Int): Int = R.layout.adapter_contact_det

    override fun bindData(holder: BaseViewHolder, position: Int, model: ContractDetModel?) {
        val contractType = holder.getView<ItemTextSecLayout>(R.id.contractType)
        val contractCode = holder.getView<ItemTextSecLayout>(R.id.contractCode)
        val supName = holder.getView<ItemTextSecLayout>(R.id.supName)
        val firstName = holder.getView<ItemTextSecLayout>(R.id.firstName)
        val newSupName = holder.getView<ItemTextSecLayout>(R.id.newSupName)
        val materialNames = holder.getView<ItemTextSecLayout>(R.id.materialNames)
        val contractMoney = holder.getView<ItemTextSecLayout>(R.id.contractMoney)
        val validity = holder.getView<ItemTextSecLayout>(R.id.validity)
        val signType = holder.getView<ItemTextSecLayout>(R.id.signType)
        val vRvFile = holder.getView<RecyclerView>(R.id.vRvFile)
        val vTvScan = holder.getView<TextView>(R.id.vTvScan)
        // A null model writes nothing, so a recycled holder keeps the text from its last bind.
        model?.apply {
            contractType.setContent(mContactType.findByIndex(model.contractType))
            contractCode.setContent(model.contractCode)
            supName.setContent(model.supName)
            firstName.setContent(model.firstName)
            newSupName.setContent(model.newSupName)
            materialNames.setContent(model.materialNames)
            contractMoney.setContent(model.contractMoney)
            // Validity is written only when a start date exists; otherwise the field is cleared.
            if (!model.validityStart.isNullOrEmpty())
                // The start and end are joined by 至, so start S and end E show as "S至E".
                validity.setContent("${model.validityStart}至${model.validityEnd}")
            else
                validity.setContent("")
            signType.setContent(mSignType.findByIndex(model.signType))
            // A fresh adapter is built on every bind, so attachments from a recycled row are never
            // carried over.
            val itemFileDecoration = CustomFileAdapter(act)
            itemFileDecoration.addAll(model.attachmentList)
            vRvFile.adapter = itemFileDecoration
            RxClick.click(vTvScan) {
                // The Elvis operator falls back only on null. An empty downloadUrl is therefore
                // still chosen over fileUrl, and it leads to the toast below.
                val fileUrl = model.downloadUrl ?: model.fileUrl
                if (fileUrl.isNullOrEmpty()) {
                    ToastUtils.showToast("暂无合同")
                    return@click
                }

                val fm = FileModel()
                fm.url = fileUrl
                // The extension is the text after the URL's last dot, so docTitle "Deal" with
                // ".../c.pdf" gives "Deal.pdf". A URL with no dot adds the whole URL as the
                // extension.
                fm.name = "${model.docTitle}.${fileUrl.substringAfterLast(".")}"
                PreviewFileAct.start(act, fm)
            }
        }
    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: ContractDetModel?) {

    }
}
