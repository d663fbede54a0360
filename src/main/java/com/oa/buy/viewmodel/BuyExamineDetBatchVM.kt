/*
 * Requests the business ids of pending buy-project tasks and publishes them. The success callback
 * stores the list in mBusinessIds exactly as received, null included.
 */
package com.oa.buy.viewmodel

import androidx.lifecycle.MutableLiveData
import com.briverel.base.base.viewmodel.BaseViewModel
import com.briverel.base.https.ReqCallBack
import com.briverel.common.ui.model.CommonParams

/**
 * @desc： 审批详情viewModel
 */
class BuyExamineDetBatchVM : BaseViewModel() {

    val mBusinessIds: MutableLiveData<List<String>> by lazy { MutableLiveData() }

    fun reqBusinessIds() {
        val obj = CommonParams().apply {
            // The project filter is fixed, so every call asks for the same task set.
            this.put("project", "buy")
        }
        postJBuy("v1/boot/act/list/undoTaskBusinessIds", obj, object : ReqCallBack<List<String>>() {
            override fun OnSuccess(model: List<String>?) {
                mBusinessIds.value = model
            }
        })
    }
}
