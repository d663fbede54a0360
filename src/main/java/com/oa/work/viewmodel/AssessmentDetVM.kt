/*
 * Fetches the grade detail of one supplier assessment and publishes it through LiveData.
 * retSupAssessDet posts the request, and its success callback stores the parsed model in
 * mGradeDetInfo for observers.
 */
package com.oa.work.viewmodel

import androidx.lifecycle.MutableLiveData
import com.oa.work.model.AssessmentDetModel
import com.briverel.base.base.viewmodel.BaseViewModel
import com.briverel.base.https.ReqCallBack
import com.briverel.common.ui.model.CommonParams

class AssessmentDetVM : BaseViewModel() {
    val mGradeDetInfo by lazy {
        MutableLiveData<AssessmentDetModel>()
    }

    fun retSupAssessDet(id : String?) {
        val params = CommonParams()
        params["assessId"] = id
        params["status"] = 3
        postJBuy("v1/boot/common/supplier/supAssess/gradeDetail", params, object : ReqCallBack<AssessmentDetModel>() {
            override fun OnSuccess(list: AssessmentDetModel?) {
                // Only OnSuccess is overridden here, so a failed request leaves mGradeDetInfo
                // unchanged.
                mGradeDetInfo.value = list
            }
        })
    }
}
