/*
 * Loads the data for a work screen from server endpoints. Four lazily created LiveData lists hold
 * work items, banners, info components and unread notices, and the buildRequestJ-based methods
 * fill them when their request succeeds. Those methods return what buildRequestJ builds and do not
 * send it themselves. The other methods post at once through postJ or postJCst and pass the result
 * to a callback from the caller. getVersionInfo also checks the cached version against a local zip
 * before asking for version data.
 */
package com.oa.work.viewmodel

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.oa.work.model.BannerModel
import com.oa.work.model.InfoItemMoreModel
import com.oa.work.model.NoticeNewsModel
import com.oa.work.model.WorkItemModel
import com.briverel.base.Config
import com.briverel.base.https.ReqCallBack
import com.briverel.common.helper.cache.CacheHelper
import com.briverel.common.ui.model.CRMVersionModel
import com.briverel.common.ui.model.CommonParams
import com.briverel.common.ui.viewmodel.BaseViewModel
import com.briverel.common.ui.viewmodel.ZipModel
import com.briverel.common.utils.LoginHelper
import java.io.File

class WorkVM : BaseViewModel() {

    /**
     * Each LiveData is created on first access, so observers and the success callbacks below share
     * the same instance.
     */
    val mWorkItemList by lazy { MutableLiveData<List<WorkItemModel>>() }
    val mBannerList by lazy { MutableLiveData<List<BannerModel>>() }

    val infoItemInfo by lazy { MutableLiveData<List<InfoItemMoreModel>>() }
    val unReadNoticeInfo by lazy { MutableLiveData<List<NoticeNewsModel>>() }

    fun getVersionInfo(type: Int, callback: (CRMVersionModel?) -> Unit) {

        val params = CommonParams(0)
        // The version is read from the shared cache, not passed in by the caller.
        var version = CacheHelper.getVal().getString("crm_version")
        //如果version号存在并且解压包不存在就回传""强制更新
        if (!TextUtils.isEmpty(version)
            && !File(Config.getInstallPath() + version + "/$version.zip").exists()
        ) {
            version = ""
        }
        // This is always 1 whatever the method's type argument is. That argument only picks the
        // URL and is passed on to postJCst.
        params["type"] = 1
        params["code"] = version
        // 1: 通用版本接口，0: CRM 版本接口
        val url = when (type) {
            1 -> "common/mob/getNewVersion"
            0 -> "crm/web/version/getVersionInfo"
            else -> ""
        }
        postJCst(
            type,
            url,
            params,
            object : ReqCallBack<CRMVersionModel>() {
                override fun OnSuccess(model: CRMVersionModel?) {
                    callback(model)
                }

                // On failure the caller gets null, the same value a successful call with no body
                // would give. The two cases cannot be told apart.
                override fun onError(e: Throwable?) {
                    super.onError(e)
                    callback(null)
                }

            }.setNoToast()
                .setHideUILoading()
                .setNoDismiss()
        )
    }

    /**
     * 获取工作台列表
     */
    fun getMobileApplicationList() = buildRequestJ("v1/boot/common/front/application/getMobileApplicationList",
        CommonParams(), object : ReqCallBack<List<WorkItemModel>>() {
            override fun OnSuccess(model: List<WorkItemModel>?) {
                // Assigning value directly relies on OnSuccess running on the main thread, as
                // LiveData.setValue requires.
                mWorkItemList.value = model
            }
        })

    /**
     * 获取轮播图信息
     */
    fun reqBanner(): ZipModel<List<BannerModel>> {
        val params = CommonParams()
        params["portalId"] = 1
        // With no logged-in user the org id is null and is sent as null.
        params["acceptIds"] = LoginHelper.instance().user?.orgId
        return buildRequestJ(
            "v1/boot/common/front/slide/queryList",
            params,
            object : ReqCallBack<List<BannerModel>>() {
                override fun OnSuccess(model: List<BannerModel>?) {
                    mBannerList.value = model
                }
            }.setIspaging().setKey("mobile"))
    }

    /**
     * 获取资讯信息
     */
    fun getAppComponentList() =
        buildRequestJ(
            "v1/boot/common/front/portalConfig/getAppComponentList",
            CommonParams(),
            object : ReqCallBack<List<InfoItemMoreModel>>() {
                override fun OnSuccess(model: List<InfoItemMoreModel>?) {
                    infoItemInfo.value = model
                }
            })

    /**
     * 获取未读通知列表
     */
    fun queryUnReadNoticeList() =
        buildRequestJ(
            "v1/boot/common/front/news/queryUnReadNoticeList",
            CommonParams(),
            object : ReqCallBack<List<NoticeNewsModel>>() {
                override fun OnSuccess(model: List<NoticeNewsModel>?) {
                    unReadNoticeInfo.value = model
                }
            })

    /**
     * 通知公告
     */
    fun reqNoticeNewsList(callback: (MutableList<NoticeNewsModel>?) -> Unit) {
        val params = CommonParams()
        // Asks for the first page of 4 items only.
        params["page"] = 1
        params["size"] = 4
        // Only OnSuccess is overridden here, so on an error the callback is never called. The
        // caller must not wait on it to clear loading state.
        postJ(
            "v1/boot/web/front/news/getNewsAllList",
            params,
            object : ReqCallBack<MutableList<NoticeNewsModel>>() {
                override fun OnSuccess(model: MutableList<NoticeNewsModel>?) {
                    callback(model)
                }
            }.setIspaging().setNoToast())
    }

    /**
     * 信息版
     */
    fun reqIndustryNewsList(
        type: Int,
        callback: (MutableList<NoticeNewsModel>?) -> Unit
    ) {
        val params = CommonParams()
        params["page"] = 1
        params["size"] = 3
        // Scopes the news to the user's org, and the page holds 3 items of the given type.
        params["acceptIds"] = LoginHelper.instance().user?.orgId
        params["type"] = type
        params["portalId"] = 1
        postJ(
            "v1/boot/common/front/news/queryList",
            params,
            object : ReqCallBack<MutableList<NoticeNewsModel>>() {
                override fun OnSuccess(model: MutableList<NoticeNewsModel>?) {
                    callback(model)
                }
            }.setIspaging().setNoToast()
        )
    }

    /**
     * 资讯信息
     * */
    fun queryInformationList(
        typeId: String?,
        classifyId: String?,
        callback: ((MutableList<NoticeNewsModel>?) -> Unit?)
    ) {
        val params = CommonParams()
        // A null typeId or classifyId is put into the params as null rather than left out.
        params["typeId"] = typeId
        params["classifyId"] = classifyId
        params["page"] = 1
        params["size"] = 3
        postJ(
            "v1/boot/common/front/information/queryInformationList",
            params,
            object : ReqCallBack<MutableList<NoticeNewsModel>>() {
                override fun OnSuccess(model: MutableList<NoticeNewsModel>?) {
                    callback(model)
                }
            }.setIspaging().setNoToast()
        )
    }
    /**
     * 推荐产品
     * */
    fun queryProductList(
        typeId: String?,
        callback: ((MutableList<NoticeNewsModel>?) -> Unit?)
    ) {
        val params = CommonParams()
        params["typeId"] = typeId
        params["page"] = 1
        params["size"] = 3
        // The status is fixed at 2 for every call, so callers cannot ask for other product states.
        params["status"] = 2
        postJ(
            "v1/boot/common/front/recommendProduct/queryProductList",
            params,
            object : ReqCallBack<MutableList<NoticeNewsModel>>() {
                // This list is typed as NoticeNewsModel like the news lists, and it calls the
                // callback only on success, as the other postJ methods do.
                override fun OnSuccess(model: MutableList<NoticeNewsModel>?) {
                    callback(model)
                }
            }.setIspaging().setNoToast()
        )
    }

}
