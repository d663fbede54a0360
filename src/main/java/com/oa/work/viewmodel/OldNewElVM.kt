/*
 * Asks the genform endpoint for a candidate list for one form and subtype, and publishes the
 * nullable result unchanged.
 */
package com.oa.work.viewmodel

import androidx.lifecycle.MutableLiveData
import com.briverel.base.base.viewmodel.BaseViewModel
import com.briverel.base.https.ReqCallBack
import com.briverel.common.ui.model.CandidateModel
import com.briverel.common.ui.model.CommonParams

class OldNewElVM: BaseViewModel() {
    val oldnewElList by lazy { MutableLiveData<List<CandidateModel>?>() }

    fun getOldNewElType(formId: String?, subType: Int?) {
        val params = CommonParams().apply {
            // Both values may be null; they are passed on as given.
            put("formId",formId)
            put("subType",subType)
        }
        postJ("v1/boot/web/front/genform/getOldnewElType", params, object : ReqCallBack<List<CandidateModel>?>() {
            override fun OnSuccess(model: List<CandidateModel>?) {
                // A null reply is published as null, so observers must handle it.
                oldnewElList.value = model
            }
        })

    }
}
