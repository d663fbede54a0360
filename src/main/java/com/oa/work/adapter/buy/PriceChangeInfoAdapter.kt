/*
 * Shows the description of each price change item above a nested list of its attachment files.
 */
package com.oa.work.adapter.buy

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.model.PriceDetModel
import com.briverel.base.base.activity.AbsActivity

class PriceChangeInfoAdapter(val act: AbsActivity):BaseAdapter<PriceDetModel>(){
    override fun inflaterItemLayout(viewType: Int): Int = R.layout.adapter_price_change_info

    /**
     * Each bind gives the nested RecyclerView a new layout manager and a new CustomFileAdapter.
     * That way a recycled holder never shows the attachments of the item it held before. The file
     * list is given the attachment title.
     */
    override fun bindData(holder: BaseViewHolder, position: Int, model: PriceDetModel) {
        val vTvPrompt=holder.getView(R.id.vTvPrompt)as TextView
        val vRvFile=holder.getView(R.id.vRvFile)as RecyclerView

        vTvPrompt.text=model.description

        vRvFile. layoutManager= LinearLayoutManager(act)
        val mCustomAdapter=CustomFileAdapter(act)
        mCustomAdapter.notifyTitle(model.attachmentVOList,"附件")
        vRvFile.adapter=mCustomAdapter

    }

    override fun onItemClickListener(itemView: View?, pos: Int, model: PriceDetModel?) {

    }
}
