/*
 * Fetches a supplier assessment's grade detail and hands it to observers. retSupAssessDet posts
 * the request, and its success callback writes the parsed model into mGradeDetInfo.
 */
package com.oa.buy.viewmodel

import androidx.lifecycle.MutableLiveData
import com.oa.buy.model.AssessmentDetModel
import com.briverel.base.base.viewmodel.BaseViewModel
import com.briverel.base.https.ReqCallBack
import com.briverel.common.ui.model.CommonParams

/**
 * @desc： 评估详情viewModel
 */
class AssessmentDetVM : BaseViewModel() {

    val mGradeDetInfo: MutableLiveData<AssessmentDetModel> by lazy { MutableLiveData() }

    fun retSupAssessDet(id: String?) {
        val obj = CommonParams().apply {
            this.put("assessId", id)
            // Status is always sent as 3, so only the id changes from call to call.
            this.put("status", 3)
        }
        postJBuy("v1/boot/common/supplier/supAssess/gradeDetail", obj, object : ReqCallBack<AssessmentDetModel>() {
            override fun OnSuccess(model: AssessmentDetModel?) {
                mGradeDetInfo.value = model
            }
        })
    }
}
