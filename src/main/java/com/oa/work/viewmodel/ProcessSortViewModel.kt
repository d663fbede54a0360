/*
 * Loads the process categories with no parameters and saves a chosen set of process ids. Each
 * result goes to its own LiveData, mProcessInfo for the load and mSaveInfo for the save reply, so
 * a save does not refresh the loaded categories.
 */
package com.oa.work.viewmodel

import androidx.lifecycle.MutableLiveData
import com.oa.work.model.ProcessParentModel
import com.briverel.base.base.viewmodel.BaseViewModel
import com.briverel.base.https.ReqCallBack
import com.briverel.common.ui.model.CommonParams

class ProcessSortViewModel : BaseViewModel() {

    /**
     * 获取流程分类
     */
    val mProcessInfo by lazy { MutableLiveData<ProcessParentModel>() }
    fun reqProcessInfo() {
        postJ("v1/boot/mob/front/process/list", CommonParams(), object : ReqCallBack<ProcessParentModel>() {
            override fun OnSuccess(model: ProcessParentModel) {
                mProcessInfo.value = model
            }
        })
    }

    /**
     * 修改
     */
    val mSaveInfo by lazy { MutableLiveData<String>() }

    fun modifyProcess(processIds: String) {
        val params = CommonParams().apply {
            // All ids travel as one string; how they are joined is up to the caller.
            put("processIds", processIds)
        }
        postJ("v1/boot/mob/front/process/save", params, object : ReqCallBack<String>() {
            override fun OnSuccess(list: String) {
                mSaveInfo.value = list
            }
        })

    }

}
