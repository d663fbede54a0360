/*
 * Lists TransferModel records for one direction, set by type: 0 takes the download path and any
 * other value the upload path. The direction picks the failure text, the bus key and the service
 * used to restart. bindData shows size and progress from total and the stored percentage, and
 * wires two buttons. Delete removes the record via TransferHelper and posts event 57 with type.
 * The other button either posts 1 under a key derived from the record id or starts a service again
 * from the JSON in cloudInfo.
 */
package com.oa.cloud.adapter

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.luck.picture.lib.entity.LocalMedia
import com.oa.cloud.R
import com.oa.cloud.model.CloudDiskModel
import com.oa.cloud.service.DownloadCloudService
import com.oa.cloud.service.UploadCloudService
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.BaseUtils
import com.briverel.common.helper.db.upload.TransferHelper
import com.briverel.common.helper.db.upload.TransferModel
import com.briverel.common.utils.CommonUtils

import zcim.lib.imservice.entity.FileEntity

class TransferManagerAdapter(val ctx: AbsActivity, val type: Int) : BaseAdapter<TransferModel>() {

    override fun inflaterItemLayout(viewType: Int): Int = R.layout.adapter_transfer_manager

    override fun bindData(holder: BaseViewHolder, position: Int, model: TransferModel) {
        val vIvIcon = holder.getView(R.id.vIvIcon) as ImageView
        val vTvTitle = holder.getView(R.id.vTvTitle) as TextView
        val vIvMore = holder.getView(R.id.vIvMore) as ImageView
        val vTvFileSize = holder.getView(R.id.vTvFileSize) as TextView
        val vTvDel = holder.getView(R.id.vTvDel) as TextView
        val vPbSize = holder.getView(R.id.vPbSize) as ProgressBar
        vIvIcon.setImageResource(CommonUtils.getIconByEndWith(model.fileName))
        vTvTitle.text = model.fileName
        // Bytes done from the stored percentage, dividing before multiplying: total 1000 and
        // progress 40 give 10*40 = 400.
        val size = model.total / 100 * model.progress
        vTvFileSize.text = "${CommonUtils.getMB(size.toString())}/${CommonUtils.getMB(
            model.total.toString()
        )}"
        BaseUtils.setTvColor(vTvFileSize, R.color.cl_7B8290)

        // Converts size back to a whole percentage, 400 of 1000 giving 40. Status 0 and 1 draw it
        // on the secondary layer and status 2 on the primary layer. Any other status leaves the
        // icon and bar as the recycled view had them.
        val progress = ((size.toDouble() / model.total.toDouble()) * 100).toInt()
        when (model.status) {
            0 -> {
                vIvMore.setImageResource(R.drawable.ic_stop)
                vPbSize.secondaryProgress = progress
                vPbSize.progress = 0
            }
            1 -> {
                vIvMore.setImageResource(R.drawable.ic_go)
                vPbSize.secondaryProgress = progress
                vPbSize.progress = 0
            }
            2 -> {
                vIvMore.setImageResource(R.drawable.ic_option_again)
                vTvFileSize.text = if (type == 0) "下载失败" else "上传失败"
                BaseUtils.setTvColor(vTvFileSize, R.color.cl_F92E2E)
                vPbSize.secondaryProgress = 0
                vPbSize.progress = progress
            }
        }

        vTvDel.setOnClickListener { view ->
            TransferHelper.instance().delete(model)
            RxBus.instance().post(57,type)
        }
        vIvMore.setOnClickListener { view ->
            when (model.status) {
                0 -> {
                    if (type == 0) {
                        // The key depends on id and direction: id 2 gives (2+1)*10000 = 30000 here
                        // and 3000 in the upload branch. Downloads also save status 1 through
                        // TransferHelper before posting.
                        val key = (model.id!!.toInt()+1)*10000
                        model.status = 1
                        TransferHelper.instance().insert(model)
                        RxBus.instance().post(key, 1)
                    } else {
                        val key = (model.id!!.toInt()+1)*1000
                        RxBus.instance().post(key, 1)
                    }
                    // Posted in both directions after the keyed post, with the same type the
                    // delete button sends.
                    RxBus.instance().post(57,type)
                }
                // Status 1 and 2 restart the transfer with 53 as the request value. A download
                // passes the record id as an Int; an upload rebuilds a LocalMedia from the stored
                // path, size, name and id.
                1, 2 -> {
                    if (type == 0) {  //下载
                        val fileEntity =
                            BaseUtils.fromJson(model.cloudInfo, FileEntity::class.java)
                        DownloadCloudService.start(
                            ctx,
                            fileEntity,
                            53,
                            model.id?.toInt()
                        )
                    } else { //上传
                        val messageModel = BaseUtils.fromJson(
                            model.cloudInfo,
                            CloudDiskModel::class.java
                        )
                        val media = LocalMedia()
                        media.path = model.path
                        media.realPath = model.realPath
                        media.size = model.total.toLong()
                        media.fileName = model.fileName
                        media.id = model.id
                        UploadCloudService.start(ctx, messageModel, model.cloudType, media, 53)
                    }
                }
            }
        }
    }

    override fun onItemClickListener(itemView: View, pos: Int, model: TransferModel) {
    }

}
