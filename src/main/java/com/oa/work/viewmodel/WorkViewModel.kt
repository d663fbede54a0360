/*
 * Loads the work screen lists and the CRM version info. requestInfo starts three requests, for
 * applications, process applications and slides, and passes them to zipPost with three callbacks.
 * Each callback writes one list into its LiveData. getVersionInfo checks whether the cached CRM
 * version still has its zip file in the cache directory, asks the server with that version code,
 * and returns the answer through a caller-supplied lambda instead of LiveData.
 */
package com.oa.work.viewmodel

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.oa.work.model.BannerModel
import com.oa.work.model.ProcessModel
import com.oa.work.model.WorkItemModel
import com.briverel.base.Config
import com.briverel.base.base.viewmodel.BaseViewModel
import com.briverel.base.https.ReqCallBack
import com.briverel.common.helper.cache.CacheHelper
import com.briverel.common.ui.model.CRMVersionModel
import com.briverel.common.ui.model.CommonParams
import com.briverel.common.utils.LoginHelper
import java.io.File

class WorkViewModel : BaseViewModel() {

    //banner轮播图
    val mBannerList by lazy { MutableLiveData<MutableList<BannerModel>>() }

    //列表
    val mWorkItemList by lazy { MutableLiveData<MutableList<WorkItemModel>>() }

    //流程列表
    val mProcessInfo by lazy { MutableLiveData<MutableList<ProcessModel>>() }

    fun requestInfo() {
        val o1 = postJResponseBody("v1/boot/common/front/process/applyList", CommonParams())
        val params = CommonParams()
        params.put("portalId", 1)
        // If no user is logged in, acceptIds is sent as null.
        params.put("acceptIds", LoginHelper.instance().getUser()?.orgId)
        // The slide query is sent with postPResponseBody; the other two requests use
        // postJResponseBody.
        val o2 = postPResponseBody("v1/boot/common/front/slide/queryList", params)
        // The requests and callbacks are listed in the same order: applications, then processes
        // (o1), then slides (o2).
        zipPost(
            postJResponseBody("v1/boot/common/front/application/getApplicationList", CommonParams()),
            o1,
            o2,
            object : ReqCallBack<MutableList<WorkItemModel>>() {
                override fun OnSuccess(list: MutableList<WorkItemModel>?) {
                    mWorkItemList.value = list
                }
            },
            object : ReqCallBack<MutableList<ProcessModel>>() {
                override fun OnSuccess(model: MutableList<ProcessModel>?) {
                    mProcessInfo.value = model
                }
            },
            object : ReqCallBack<MutableList<BannerModel>>() {
                override fun OnSuccess(list: MutableList<BannerModel>?) {
                    mBannerList.value = list
                }
            }.setIspaging().setKey("mobile")
        )
    }

    /**
     * 获取CRM版本信息
     */
    fun getVersionInfo(callback: ((CRMVersionModel?) -> Unit)) {
        var params = CommonParams(0)
        // The cached crm_version is sent as code only if its archive still exists. For example, a
        // cached value abc checks Config.path_cache + "abc.zip".
        var version = CacheHelper.getVal().getString("crm_version")
        if (!TextUtils.isEmpty(version)) {
            val f = File(Config.path_cache + version + ".zip")
            // If the archive is missing, the version is cleared so the server receives an empty
            // code.
            if (!f.exists()) version = ""
        }
        params.put("type", 1)
        params.put("code", version)
        postJCRM("version/getVersionInfo", params, object : ReqCallBack<CRMVersionModel>() {
            override fun OnSuccess(list: CRMVersionModel?) {
                // The result, possibly null, goes only to the caller's lambda. The setters chained
                // below are applied to this request's callback.
                callback.invoke(list)
            }
        }.setNoToast().setHideUILoading().setNoError())
    }


}
