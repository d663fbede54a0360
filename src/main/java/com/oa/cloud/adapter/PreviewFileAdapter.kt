/*
 * Lists the CloudDiskModel files held by SaveFileHelper, each with an icon, name, size and remove
 * button. The list is read once, when the adapter is created. Each bind sets the icon by
 * model.type and hooks the remove button to notifyRemove for that row's model.
 */
package com.oa.cloud.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.cloud.R
import com.oa.cloud.model.CloudDiskModel
import com.oa.cloud.utils.SaveFileHelper
import com.briverel.base.rxbinding.RxClick
import com.briverel.common.utils.CommonUtils

class PreviewFileAdapter : BaseAdapter<CloudDiskModel>() {

    init {
        addAll(SaveFileHelper.instance().files)
    }

    override fun inflaterItemLayout(viewType: Int): Int = R.layout.adapter_preview_file

    override fun bindData(holder: BaseViewHolder, position: Int, model: CloudDiskModel) {
        val vIvIcon = holder.getView(R.id.vIvIcon) as ImageView
        val vIvDel = holder.getView(R.id.vIvDel) as ImageView
        val vTvTitle = holder.getView(R.id.vTvTitle) as TextView
        val vTvFileSize = holder.getView(R.id.vTvFileSize) as TextView
        // Type 1 always gets ic_cloud_file; every other type gets the icon CommonUtils picks from
        // the file name.
        when(model.type){
            1->{
                vIvIcon.setImageResource(R.drawable.ic_cloud_file)
            }
            else->{
                vIvIcon.setImageResource(CommonUtils.getIconByEndWith(model.fileName))
            }
        }
        vTvTitle.text = model.fileName
        vTvFileSize.text = CommonUtils.getMB(model.size)
        // The listener captures the model rather than the position, so it removes the item this
        // row showed when it was last bound.
        RxClick.click(vIvDel){
            notifyRemove(model)
        }
    }

    override fun onItemClickListener(itemView: View, pos: Int, model: CloudDiskModel) {

    }
}
