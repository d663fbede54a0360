/*
 * Supplies the notice row layout for NoticeModel items. bindData looks up each row's title, time
 * and updater views. Row taps do nothing.
 */
package com.oa.cloud.adapter

import android.view.View
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.cloud.R
import com.oa.cloud.model.NoticeModel

class NoticeAdapter : BaseAdapter<NoticeModel>() {
    override fun onItemClickListener(itemView: View?, pos: Int, model: NoticeModel?) {
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_notice
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: NoticeModel) {
        val vTvTitle = holder.getView<TextView>(R.id.vTvTitle)
        val vTvTime = holder.getView<TextView>(R.id.vTvTime)
        val vTvUpdater = holder.getView<TextView>(R.id.vTvUpdater)
    }
}
