/*
 * Posts an optional name filter to an organisation lookup endpoint and publishes the returned name
 * and code list through LiveData for observers.
 */
package com.oa.work.viewmodel

import androidx.lifecycle.MutableLiveData
import com.briverel.common.ui.model.NameCodeModel
import com.briverel.base.base.viewmodel.BaseViewModel
import com.briverel.base.https.ReqCallBack
import com.briverel.common.ui.model.CommonParams

class SearchCodeMV : BaseViewModel() {
    val mCodeList: MutableLiveData<MutableList<NameCodeModel>> by lazy { MutableLiveData<MutableList<NameCodeModel>>() }
    fun queryByNameOrCode(name: String? = null) {
        postJ("v1/boot/common/front/org/queryByNameOrCode", CommonParams().apply {
            put("name", name)
        }, object : ReqCallBack<MutableList<NameCodeModel>>() {
            override fun OnSuccess(data: MutableList<NameCodeModel>?) {
                // LiveData's value setter must run on the main thread, so this relies on OnSuccess
                // being called there; a null data is published as null.
                mCodeList.value = data
            }
        })
    }
}
