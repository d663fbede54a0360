/*
 * Binds each price-adjustment record into a card with a description, a titled attachment list and,
 * outside mode 0, a second attachment list. The constructor's type picks the mode: 0 reads
 * descriptionSupplier and attachmentVOList, and any other value reads description,
 * priceAttachmentVOList and zbAttachmentVOList. Each bind builds new CustomFileAdapter instances
 * for the nested RecyclerViews and fills them through notifyItemsByDiff. The card sits in a
 * vlayout LinearLayoutHelper with left and right margins.
 */
package com.oa.buy.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.oa.buy.R
import com.oa.buy.model.PriceDetModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.utils.BaseUtils

@SuppressLint("SetTextI18n")
class PriceChangeInfoAdapter(val act: AbsActivity, val type: Int) : BaseAdapter<PriceDetModel>() {

    override fun onItemClickListener(itemView: View?, pos: Int, model: PriceDetModel?) {

    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_price_change_info
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: PriceDetModel) {
        val vTvDes = holder.getView<TextView>(R.id.vTvDes)
        val vRvFile = holder.getView<RecyclerView>(R.id.vRvFile)
        val vTvTag = holder.getView<TextView>(R.id.vTvTag)
        val vTvTag1 = holder.getView<TextView>(R.id.vTvTag1)
        val vTvTitle = holder.getView<TextView>(R.id.vTvTitle)
        val vRvFile1 = holder.getView<RecyclerView>(R.id.vRvFile1)
        val vLyTag1 = holder.getView<LinearLayout>(R.id.vLyTag1)

        // A null description falls back to a fixed placeholder text, so the view never keeps text
        // from an earlier record.
        val description = if (type == 0) model.descriptionSupplier else model.description
        vTvDes.text = description ?: "未填写"
        vTvTitle.text = if (type == 0) "调价参考资料：" else "调价函："

        vRvFile.layoutManager = LinearLayoutManager(act)
        val adapter = CustomFileAdapter(act).setNoPadding()
        // Only a type of exactly 1 gets the red title colour. A type of 2 still takes the non-zero
        // branches for data but keeps the default colour.
        if (type == 1) adapter.setTitleColor(R.color.cl_F92E2E)
        vRvFile.adapter = adapter

        val attachmentVOList = if (type == 0) model.attachmentVOList else model.priceAttachmentVOList
        adapter.notifyItemsByDiff(attachmentVOList)
        // The tag's visibility flag depends on whether the list is null or empty, and it is set on
        // every bind, so a recycled holder never keeps its old state.
        if (attachmentVOList.isNullOrEmpty()) BaseUtils.setVisible(vTvTag, 1) else BaseUtils.setVisible(vTvTag, -1)

        // Mode 0 hides the second list and its tag row. Any other mode shows them and fills them
        // from zbAttachmentVOList.
        if (type == 0) {
            BaseUtils.setVisible(vLyTag1, -1)
            BaseUtils.setVisible(vRvFile1, -1)
        } else {
            BaseUtils.setVisible(vLyTag1, 1)
            BaseUtils.setVisible(vRvFile1, 1)

            vRvFile1.layoutManager = LinearLayoutManager(act)
            val adapter1 = CustomFileAdapter(act).setNoPadding()
            vRvFile1.adapter = adapter1
            val zbAttachmentVOList = model.zbAttachmentVOList
            adapter1.notifyItemsByDiff(zbAttachmentVOList)
            if (zbAttachmentVOList.isNullOrEmpty()) BaseUtils.setVisible(vTvTag1, 1) else BaseUtils.setVisible(vTvTag1, -1)
        }
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        return LinearLayoutHelper().apply {
            marginLeft = BaseUtils.getDimen(R.dimen.x16)
            marginRight = BaseUtils.getDimen(R.dimen.x16)
        }
    }
}
