/*
 * Lists the chosen processes with a title and icon, each with a delete button. After each removal
 * it broadcasts the ids still in datas on RxBus event code 31, as one comma-joined string.
 */
package com.oa.work.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.model.ProcessModel
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.GlideHelper

class ProcessSelectedAdapter : BaseAdapter<ProcessModel>() {

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_process_selected
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: ProcessModel) {
        val vTvTitle = holder.getView(R.id.vTvTitle) as TextView
        val vIvIcon = holder.getView(R.id.vIvIcon) as ImageView
        val vIvDel = holder.getView(R.id.vIvDel) as ImageView
        vTvTitle.text = model.name
        // ic_process_1 is passed as the third argument to load, alongside the model's image URL.
        GlideHelper.instance().load(vIvIcon, model.imgUrl, R.drawable.ic_process_1)
        RxClick.click(vIvDel) {
            notifyRemove(model)
            // The ids are joined after notifyRemove. If that call drops the model from datas,
            // deleting id 2 from ids 1, 2, 3 posts "1,3", and an empty list posts an empty string.
            RxBus.instance().post(31, TextUtils.join(",", datas.map { it.id }))
        }
    }


    override fun onItemClickListener(itemView: View?, pos: Int, model: ProcessModel?) {

    }
}
