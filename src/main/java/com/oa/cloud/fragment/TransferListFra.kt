/*
 * Lists stored transfer records from TransferHelper: downloads when the "index" argument is 0 or
 * absent, uploads when it is 1. request() loads the records of that type into the adapter and
 * updates the header. lazyLoad also subscribes to RxBus code 57 and reloads whenever the posted
 * integer equals this fragment's type. The delete button posts 0 to a per-record RxBus code for
 * each record with status 0, then removes every record of the type. The all toggle either restarts
 * records whose status is not 0 through DownloadCloudService or UploadCloudService, or posts the
 * same per-record codes for those with status 0.
 */
package com.oa.cloud.fragment

import android.os.Bundle
import android.view.View
import com.luck.picture.lib.entity.LocalMedia
import com.oa.cloud.R
import com.oa.cloud.adapter.TransferManagerAdapter
import com.oa.cloud.model.CloudDiskModel
import com.oa.cloud.service.DownloadCloudService
import com.oa.cloud.service.UploadCloudService
import com.oa.cloud.viewmodel.MemoryManagerViewModel
import com.briverel.base.base.fragment.LazyFragment
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.BaseUtils
import com.briverel.common.helper.db.upload.TransferHelper
import kotlinx.android.synthetic.main.fra_transfer_list.*
import zcim.lib.imservice.entity.FileEntity

/**
 *  传输列表 0下载 1上传
 */
class TransferListFra : LazyFragment<MemoryManagerViewModel>() {
    /**
     * Falls back to 0, the download list, when there are no arguments.
     */
    private val type by lazy { arguments?.getInt("index") ?: 0 }
    private val mTransferManagerAdapter by lazy { TransferManagerAdapter(mContext, type) }

    override fun lazyLoad() {
        request()

        setRxBus()

    }

    override fun getViewModel(): MemoryManagerViewModel {
        return LViewModelProviders(MemoryManagerViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.fra_transfer_list
    }

    override fun initView(savedInstanceState: Bundle?) {
        vRvContent.addAdapter(mTransferManagerAdapter)
        vRvContent.setAdapter()

        RxClick.click(this, vTvDel) { v ->
            onClick(v)
        }
        RxClick.click(this, vTvAll) { v ->
            onClick(v)
        }
    }

    private fun onClick(v: View) {
        if (v == vTvDel) {
            val list = TransferHelper.instance().queryByType(type)

            list.forEach {
                if (it.status == 0) {
                    // Per-record bus code: record id 4 gives 5 × 10000 = 50000 for downloads and 5
                    // × 1000 = 5000 for uploads. The +1 keeps record 0 from mapping to code 0.
                    val id = (it.id + 1) * if (type == 0) {
                        10000
                    } else {
                        1000
                    }
                    RxBus.instance().post(id.toInt(), 0)
                }
            }
            // Records are deleted only after every post has been sent, and request() then reloads
            // the now-empty list.
            TransferHelper.instance().deleteByType(type)
            request()
        } else if (v == vTvAll) {
            vTvAll.text = if (vTvAll.isChecked) "全部暂停" else "全部开始"
            mTransferManagerAdapter.datas.forEach {
                if (vTvAll.isChecked) {
                    // Only records whose status is not 0 are restarted, each with code 53 and its
                    // stored id.
                    if (it.status != 0) {
                        if (type == 0) {
                            // cloudInfo holds JSON that is parsed into FileEntity for downloads
                            // and into CloudDiskModel for uploads.
                            val fileEntity = BaseUtils.fromJson(it.cloudInfo, FileEntity::class.java)
                            //开启下载服务  单个下载
                            DownloadCloudService.start(mContext, fileEntity, 53, it.id?.toInt())
                        } else {
                            val fileDetailModel = BaseUtils.fromJson(it.cloudInfo, CloudDiskModel::class.java)
                            // The upload service takes a LocalMedia, so one is rebuilt from the
                            // stored path, size, name and id.
                            val localMedia = LocalMedia()
                            localMedia.path = it.path
                            localMedia.size = it.total.toLong()
                            localMedia.fileName = it.fileName
                            localMedia.id = it.id
                            //开启上传服务  单个上传
                            UploadCloudService.start(mContext, fileDetailModel, it.cloudType, localMedia, 53)
                        }
                    }
                } else {
                    if (it.status == 0) {
                        val c = if (type == 0) {
                            10000
                        } else {
                            1000
                        }
                        // Same code formula as the delete branch, so both reach the same
                        // per-record channel.
                        val id = (it.id + 1) * c
                        RxBus.instance().post(id.toInt(), 0)
                    }
                }
            }

        }
    }

    override fun request() {

        val list = TransferHelper.instance().queryByType(type)
        vRvContent.setAdapter(mTransferManagerAdapter, list)
        setValue()
    }

    fun setValue() {
        // The map does not change the count, so list.size is the number of records whose progress
        // is not 100.
        val list = mTransferManagerAdapter.datas
                .filter { it.progress != 100 }
                .map { it.status == 0 }
        vTvAll.text = if (vTvAll.isChecked) "全部暂停" else "全部开始"
        when (type) {
            0 -> vTvDec.text = "正在下载(${list.size})"
            1 -> vTvDec.text = "正在上传(${list.size})"
        }
    }


    override fun setObserve() {
    }

    private fun setRxBus() {

        // A post on code 57 carrying 0 or 1 reloads only the fragment of that type.
        RxBus.instance().registerRxBus(this, 57) { integer ->
            if (type == integer) {
                request()
            }
        }
    }
}
