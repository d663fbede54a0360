/*
 * Backs the main screen by firing background POST requests on behalf of the logged-in user and
 * routing each result to a different sink. Results go to LiveData fields (mNumberList,
 * mVersionInfo), RxBus events, global Config URLs, the cache, or a caller's callback. The user id
 * is resolved once and reused by most requests. Almost every request silences toasts, loading UI
 * and error display, so failures pass unnoticed on screen.
 */
package com.briverel.oas.viewmodel

import androidx.lifecycle.MutableLiveData

import com.oa.deal.model.UndoNumModel
import com.oa.work.model.WorkItemModel
import com.briverel.base.Config
import com.briverel.base.base.application.BaseApplication
import com.briverel.base.base.model.TopTipModel
import com.briverel.base.https.ReqCallBack
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.AppUtils
import com.briverel.base.utils.BaseUtils
import com.briverel.common.helper.cache.CacheHelper
import com.briverel.common.ui.model.CommonParams
import com.briverel.common.ui.model.ContactModel
import com.briverel.common.ui.model.NumberModel
import com.briverel.common.ui.model.VersionModel
import com.briverel.common.ui.viewmodel.BaseViewModel
import com.briverel.common.utils.CommonUtils
import com.briverel.common.utils.LoginHelper
import com.briverel.common.utils.SystemUtils
import com.briverel.oas.model.SystemUrlModel

import `in`.nerd_is.demos.operator_name.NetworkOperator

import zcim.lib.DB.entity.UserEntity
import zcim.lib.IM
import zcim.lib.imservice.IMClient
import zcim.lib.imservice.entity.FileEntity

class MainViewModel : BaseViewModel() {
    /**
     * Looked up lazily on first use, so the IM login info is read once and may be null if no IM
     * session exists yet.
     */
    private val loginUser: UserEntity? by lazy {
        IMClient.getInstance().getLoginInfo(IM.getInstance().imServiceConnector) //登录人信息
    }

    val mNumberList: MutableLiveData<FileEntity> by lazy {
        MutableLiveData()
    }
    val mVersionInfo: MutableLiveData<VersionModel> by lazy {
        MutableLiveData()
    }

    /**
     * Prefers the LoginHelper id, falls back to the IM peerId, and ends as an empty string when
     * neither exists; being lazy, the first result is kept for the model's lifetime even if login
     * completes later.
     */
    val userId: String by lazy {
        val id = LoginHelper.instance().id
        if (id.isNullOrEmpty()) loginUser?.peerId?.toString() ?: ""
        else id
    }

    /**上传设备token*/
    fun reqDeviceToken(token: String) {
        // Without a known user id the device token is not sent at all.
        if (userId.isNullOrEmpty()) return
        IMClient.getInstance().reqDeviceToken(IM.getInstance().imServiceConnector, userId.toInt(), token)
    }

    /**当前登录人信息*/
    fun reqUserInfo() {
        val params = CommonParams()
        params.put("targetId", userId)
        params.put("userId", userId)
        postJ(
                "v1/boot/common/front/addressBook/detail", params, object : ReqCallBack<ContactModel>() {
            override fun OnSuccess(model: ContactModel?) {
                //如果上次登录时间和当前时间相差30天，就强制退出
                val loginTime: String? = CacheHelper.getVar().getString("login_time",System.currentTimeMillis().toString())
                if (!loginTime.isNullOrEmpty()) {
                    val str2Double = CommonUtils.str2Double(loginTime)
                    // Milliseconds converted to fractional days; for a login stored 31 days ago
                    // this is 2678400000/1000/60/60/24 = 31, which posts event 70 and skips
                    // intoLogin.
                    val diffDay = (System.currentTimeMillis() - str2Double) / 1000 / 60.0 / 60 / 24
                    if (diffDay >= 30) {
                        RxBus.instance().post(70, Integer.valueOf(1))
                        return
                    }
                }
                LoginHelper.instance().intoLogin(model)
            }
        }.setNoToast().setHideUILoading().setNoError()
        )
    }

    fun selectByCode() {
        val params = CommonParams()
        params.put("code", "areaUpdate")
        val back = object : ReqCallBack<List<NumberModel>>() {
            override fun OnSuccess(list: List<NumberModel>?) {
                if (list.isNullOrEmpty()) return
                // Holds the key of the last dictionary entry that was handed out for download;
                // only the first list element is considered.
                val string = CacheHelper.getVal().getString("db_date")
                val model = list[0]
                // A new or changed key (for example cached "a" versus returned "b") is recorded in
                // the cache and published as a download entity named key + ".db".
                if (string.isNullOrEmpty() || string != model.key) {
                    val entity = FileEntity()
                    entity.file_name = model.key + ".db"
                    entity.url = model.value
                    CacheHelper.getVal().put("db_date", model.key)
                    mNumberList.value = entity
                } else {
                    // Same key as cached, but the file is absent under Config.path_cache, so the
                    // entity is republished without touching the cache; if the file exists nothing
                    // is emitted.
                    if (!BaseUtils.isFilePathExists(Config.path_cache + model.key + ".db")) {
                        val entity = FileEntity()
                        entity.file_name = model.key + ".db"
                        entity.url = model.value
                        mNumberList.value = entity
                    }
                }
            }
        }.setNoToast().setHideUILoading().setNoError()
        postJ("v1/boot/common/front/dictionary/selectByCode", params, back)
    }

    /**请求版本号*/
    fun reqNewVersion() {
        val params = CommonParams()
        val id = LoginHelper.instance().id
        var userId = ""
        // Repeats the userId fallback but evaluates it on every call instead of using the cached
        // property.
        if (id.isNullOrEmpty()) loginUser?.let { userId = it.peerId.toString() }
        else userId = id
        params.put("userId", userId)
        params.put("type", "1")
        params.put("code", AppUtils.getVersionCode(BaseApplication.app))//云端的code
        params.put("phoneMode", SystemUtils.getDeviceBrandInt())
        postJ("v1/boot/mob/front/system/queryNewVersion", params, object : ReqCallBack<List<VersionModel>>() {
            override fun OnSuccess(list: List<VersionModel>?) {
                // Null is posted explicitly so observers are also told when no version is
                // returned.
                if (list.isNullOrEmpty()) {
                    mVersionInfo.value = null
                } else {
                    mVersionInfo.value = list[0]
                }
            }
        }.setNoToast().setHideUILoading().setNoError())
    }

    fun hasSeeDetails() {
        postJ("v1/boot/common/front/system/hasSeeDetails", CommonParams(), object : ReqCallBack<List<TopTipModel>>() {
            override fun OnSuccess(list: List<TopTipModel>?) {
                if (!list.isNullOrEmpty()) {
                    val model = list[0]
                    // Only the first tip is used, with the LoginHelper id appended to its URL
                    // before it goes out as RxBus event 10004.
                    model.detailUrl = model.detailUrl + "&userId=" + LoginHelper.instance().id
                    RxBus.instance().post(10004, model)
                }
            }
        }.setNoToast().setHideUILoading().setNoError())
    }

    /**信息上传*/
    fun addDeviceInfo() {
        val params = CommonParams()
        params.put("userId", userId)//人员主键
        params.put("deviceType", 1)//设备所属类型 1为android
        params.put("deviceId", Config.PUSH_TOKEN)//设备ID
        params.put("deviceModel", SystemUtils.getSystemModel())//设备型号
        params.put("systemVersion", SystemUtils.getDeviceBrand())//操作系统版本
        params.put("systemType", SystemUtils.getOS())//操作系统类型
        params.put("imei", Config.PUSH_TOKEN)//国际移动设备识别码
        val mcc = BaseUtils.getResource().getConfiguration().mcc
        val mnc = BaseUtils.getResource().getConfiguration().mnc
        // The lookup code is mcc * 100 + mnc, e.g. mcc 123 and mnc 45 give 12345; an unknown code
        // sends an empty string.
        params.put("operator", NetworkOperator.from(mcc * 100 + mnc)?:"")//运营商
        params.put("oaSoftwareVersion", AppUtils.getVersionName(BaseApplication.app))//oa软件版本号(app版本)
        postJ("v1/boot/commont/front/device/addDeviceInfo", params, object : ReqCallBack<String>() {
            // The response is ignored; the call only reports device details.
            override fun OnSuccess(list: String) {

            }
        }.setNoToast().setHideUILoading().setNoError())
    }

    fun getApplicationList() {
        val params = CommonParams()
        params.put("userId", userId)
        // Unlike the other requests, this callback keeps the default toast, loading and error
        // behaviour.
        val o = object : ReqCallBack<List<WorkItemModel>>() {
            override fun OnSuccess(list: List<WorkItemModel>?) {
                list?.forEach {
                    // Ids 1, 2 and 3 overwrite global Config base URLs, each with its own suffix;
                    // any other id is skipped.
                    when (it.id) {
                        1 -> {//采销
                            Config.BUY_JAVA_URL = it.baseUrl + "api/"
                        }
                        2 -> { //crm
                            Config.CRM_JAVA_URL = it.baseUrl
                        }
                        3 -> {
                            Config.FACTOR_JAVA_URL = it.baseUrl + "api/v1/boot/"
                        }
                    }
                }
                // Runs even for a null list, caching whatever the three Config URLs hold at that
                // moment under "system_url".
                val model = SystemUrlModel()
                model.buyUrl = Config.BUY_JAVA_URL
                model.crmUrl = Config.CRM_JAVA_URL
                model.factorUrl = Config.FACTOR_JAVA_URL
                CacheHelper.getVal().putModel("system_url", model)
            }
        }
        postJ("v1/boot/common/front/application/getApplicationList", params, o)
    }

    /**
     * Zips two count requests; the first callback only stores its model, and the second merges and
     * invokes the caller.
     */
    fun getAllUndoNum(callback: ((UndoNumModel?) -> Unit)) {
        val params = CommonParams()
        params.put("userId", userId)
        var undoNumModel: UndoNumModel? = null
        val back = object : ReqCallBack<UndoNumModel>() {
            override fun OnSuccess(model: UndoNumModel?) {
                undoNumModel = model
            }
        }.setNoToast().setHideUILoading().setNoError()
        val buildRequestJ = buildRequestJ("v1/boot/common/front/planTask/getUnfinishCount", params, back)
        val back1 = object : ReqCallBack<UndoNumModel>() {
            override fun OnSuccess(model: UndoNumModel?) {
                //合并两个接口返回的待办数量
                if (undoNumModel == null)
                    undoNumModel = model
                else undoNumModel?.let {
                    // The first model is kept and its total rebuilt from the second's all plus the
                    // first's calendarSchedule and planTask, e.g. 5 + 2 + 3 = 10; missing values
                    // count as 0.
                    it.all = (model?.all?:0)+(undoNumModel?.calendarSchedule?:0)+(undoNumModel?.planTask?:0)
                }
                callback(undoNumModel)
            }
        }.setNoToast().setHideUILoading().setNoError()
        zipRequest(buildRequestJ, buildRequestJ("v1/boot/act/task/getAllUndoNum",params,back1))
    }
}
