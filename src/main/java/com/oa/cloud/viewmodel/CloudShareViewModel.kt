/*
 * Wraps three cloud-share requests. Each posts a CommonParams map to one endpoint and publishes
 * the success payload on its own LiveData, so a screen calls the method and observes the matching
 * field. Each field is created lazily on first access, so an observer and the callback that later
 * fills it share one instance. Only the success path is handled here.
 */
package com.oa.cloud.viewmodel

import androidx.lifecycle.MutableLiveData
import com.oa.cloud.model.CloudShareModel
import com.briverel.base.base.viewmodel.BaseViewModel
import com.briverel.base.https.ReqCallBack
import com.briverel.common.ui.model.CommonParams

/**
 * 云盘分享
 */
class CloudShareViewModel : BaseViewModel() {

    val mShareCloudList by lazy {
        MutableLiveData<List<CloudShareModel>>()
    }
    /**
     * The type value is sent unchanged, and each successful reply replaces the whole list in
     * mShareCloudList.
     */
    fun reqShareCloud(type: Int) {
        val params = CommonParams()
        params["type"] = type
        postJ("v1/boot/common/front/shareCloud/list", params, object : ReqCallBack<List<CloudShareModel>>() {
            override fun OnSuccess(list: List<CloudShareModel>) {
                mShareCloudList.value = list
            }
        } )

    }


    val mDeleteFile by lazy {
        MutableLiveData<String>()
    }
    /**
     * Observers of mDeleteFile receive the server's string reply, not the ids that were sent.
     */
    fun deleteFile( ids: String,type: Int) {

        val params = CommonParams()
        params["ids"] = ids
        params["type"] = type
        postJ("v1/boot/common/front/userCloud/delete", params, object : ReqCallBack<String>() {
            override fun OnSuccess(list: String) {
                mDeleteFile.value = list
            }
        } )
    }


    val mOtherShreInfo by lazy {
        MutableLiveData<String>()
    }

    fun shareToOtherCloud(ids: String, newFileId: String, type: Int){
        val params = CommonParams()
        params["ids"] = ids
        params["newFileId"] = newFileId
        params["type"] = type
        postJ("v1/boot/common/front/userCloud/shareToUserOrDept", params, object : ReqCallBack<String>() {
            override fun OnSuccess(list: String) {
                mOtherShreInfo.value = list
            }
        } )

    }

}
