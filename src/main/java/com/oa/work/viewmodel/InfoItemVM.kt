/*
 * Loads information-portal data from several backend endpoints and exposes each response through
 * its own lazily created LiveData. Every request method builds a CommonParams, posts it with
 * postJ, and its success callback writes the returned data into the matching LiveData field for
 * observers to read. The shown methods share no state beyond these fields and do not depend on
 * each other's results.
 */
package com.oa.work.viewmodel

import androidx.lifecycle.MutableLiveData
import com.oa.work.model.InfoItemMoreModel
import com.oa.work.model.NoticeNewsModel
import com.briverel.base.https.ReqCallBack
import com.briverel.common.ui.model.CommonParams
import com.briverel.common.ui.viewmodel.BaseViewModel
import org.json.JSONArray

/**
 * 信息列表
 */
class InfoItemVM : BaseViewModel(){

    val productListInfo by lazy { MutableLiveData<List<NoticeNewsModel>>() }
    val infoItemInfo by lazy { MutableLiveData<List<InfoItemMoreModel>>() }
    val infoItemListInfo by lazy { MutableLiveData<List<NoticeNewsModel>>() }
    val infoxInfo by lazy { MutableLiveData<InfoItemXModel>() }
    val pageListInfo by lazy { MutableLiveData<List<InfoItemMoreModel>>() }
    val layoutInfo by lazy { MutableLiveData<String>() }

    fun queryProductList(page: Int, typeId: String?){
        val params = CommonParams()
        params.put("typeId", typeId)
        params.put("page", page)
        // The status is always sent as 2, whatever the arguments.
        params.put("status", 2)
        // The callback is marked with setIspaging; on success the whole list is replaced, not
        // appended, so keeping earlier pages is left to the observer.
        postJ("v1/boot/common/front/recommendProduct/queryProductList", params, object : ReqCallBack<List<NoticeNewsModel>>(){
            override fun OnSuccess(data: List<NoticeNewsModel>?) {
                // A null response is stored as null.
                productListInfo.value = data
            }
        }.setIspaging())
    }

    /**
     * A null typeId is put into the params unchanged.
     */
    fun queryListByTypeId(typeId: String?){
        val params = CommonParams()
        params.put("typeId", typeId)
        postJ("v1/boot/common/front/informationClassify/queryListByTypeId", params, object : ReqCallBack<List<InfoItemMoreModel>>(){
            override fun OnSuccess(data: List<InfoItemMoreModel>?) {
                infoItemInfo.value = data
            }
        })
    }

    fun queryInformationList(typeId: String?, classifyId: String?, page: Int) {
        val params = CommonParams()
        params.put("typeId", typeId)
        params.put("classifyId", classifyId)
        params.put("page", page)
        postJ(
            "v1/boot/common/front/information/queryInformationList",
            params,
            object : ReqCallBack<List<NoticeNewsModel>>() {
                override fun OnSuccess(data: List<NoticeNewsModel>?) {
                    infoItemListInfo.value = data
                }
            }.setIspaging()
        )
    }

    /**
     * No parameters are sent; the result carries both the information and recommend lists in one
     * InfoItemXModel.
     */
    fun reqInfo() {
        val params = CommonParams()
        postJ("v1/boot/common/front/portalConfig/queryInformationAndRecomendList", params, object : ReqCallBack<InfoItemXModel>(){
            override fun OnSuccess(data: InfoItemXModel?) {
                infoxInfo.value = data
            }
        })
    }

    fun getAppComponentList() {
        val params = CommonParams()
        postJ("v1/boot/common/front/portalConfig/getAppComponentList", params, object : ReqCallBack<List<InfoItemMoreModel>>(){
            override fun OnSuccess(list: List<InfoItemMoreModel>?) {
                pageListInfo.value = list
            }
        })
    }

    fun setLayout(appLayout: List<String>) {
        val params = CommonParams()
        // The strings are wrapped in a JSONArray so the layout goes out as an array in list order;
        // an empty list sends an empty array.
        params.put("appLayout", JSONArray(appLayout))
        postJ("v1/boot/common/front/portalConfig/setLayout", params, object : ReqCallBack<String>(){
            override fun OnSuccess(list: String?) {
                // The raw response string is published as-is.
                layoutInfo.value = list
            }
        })
    }
}
