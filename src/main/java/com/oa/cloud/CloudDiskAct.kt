/*
 * Shows the user's cloud disks. If the cached login user has an empty myCloud, a loading layout is
 * shown and fresh user info is requested through the view model; otherwise the adapter is
 * refreshed at once. The mLoginInfo observer handles the reply: an empty myCloud hands null to the
 * list's setAdapter, and a non-empty one refreshes the adapter.
 */
package com.oa.cloud

import android.os.Bundle
import android.view.View
import com.oa.cloud.activity.MemoryManagerAct
import com.oa.cloud.adapter.CloudDiskAdapter
import com.oa.cloud.viewmodel.CloudDiskViewModel
import com.briverel.base.base.activity.BaseActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.common.utils.LoginHelper
import kotlinx.android.synthetic.main.act_cloud_disk.*

/**
 * 云盘
 */
class CloudDiskAct : BaseActivity<CloudDiskViewModel>() {

    /**
     * 全部云盘
     */
    private val mCloudDiskAdapter: CloudDiskAdapter by lazy { CloudDiskAdapter(this) }

    override fun getViewModel(): CloudDiskViewModel {
        return LViewModelProviders(CloudDiskViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.act_cloud_disk
    }

    override fun initView(savedInstanceState: Bundle?) {
        mHeaderLayout?.setIvTitle("云盘")
        RxClick.click(this, vIvManage, this::onClick)
        RxClick.click(this, vLySearch, this::onClick)
        // This prompt is for the empty case and tells the user they have no cloud disk permission.
        vRvContent.noDataAdapter.setPromptText("没有开通云盘权限,请联系管理员")
        vRvContent.addAdapter(mCloudDiskAdapter)
        vRvContent.setAdapter()
        // Only an empty cached myCloud causes a network request; a non-empty one is used as it is.
        if (LoginHelper.instance().getUser().myCloud.isNullOrEmpty()) {
            setUiLoadLayout()
            request()
        } else {
            mCloudDiskAdapter.notifyData()
        }
        vLyTag.register(this)
    }

    override fun request() {
        mViewModel?.reqUserInfo()
    }

    override fun setObserve() {
        observe(mViewModel?.mLoginInfo) {
            if (it?.myCloud.isNullOrEmpty()) {
                vRvContent.setAdapter(mCloudDiskAdapter, null)
            } else {
                mCloudDiskAdapter.notifyData()
            }
        }
    }

    private fun onClick(view: View) {
        if (view == vIvManage) {
            MemoryManagerAct.start(this)
        } else if (view == vLySearch) {

        }
    }

    override fun isUseHeader(): Boolean {
        return false
    }


}
