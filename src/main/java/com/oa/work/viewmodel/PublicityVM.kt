/*
 * Fetches the publicity classification tabs with empty parameters and publishes the list to
 * classifyList. Unlike the other view models, this class extends the BaseViewModel from the common
 * ui package.
 */
package com.oa.work.viewmodel

import androidx.lifecycle.MutableLiveData
import com.oa.work.model.PublicityClassifyModel
import com.briverel.base.https.ReqCallBack
import com.briverel.common.ui.model.CommonParams
import com.briverel.common.ui.viewmodel.BaseViewModel

/**
 * 宣传品-- 宣传品分类
 */
class PublicityVM : BaseViewModel() {
    val classifyList by lazy { MutableLiveData<List<PublicityClassifyModel>>() }

    fun getClassifyLimitTab() {
        postJ("v1/boot/common/font/publicity/classify/limit/tab", CommonParams(), object : ReqCallBack<List<PublicityClassifyModel>>() {
            override fun OnSuccess(model: List<PublicityClassifyModel>) {
                classifyList.value = model
            }
        })
    }
}
