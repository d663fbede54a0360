/*
 * Sends plan-task save, operate and list requests through postJ and hands the results back to the
 * caller. save and operate run the caller's callback on success. operate also posts an RxBus event
 * before that callback, so other subscribers hear of the change. The list request writes its
 * result into planTaskList for observers.
 */
package com.oa.deal.viewmodel

import androidx.lifecycle.MutableLiveData
import com.oa.deal.model.PlanTaskModel
import com.briverel.base.base.viewmodel.BaseViewModel
import com.briverel.base.https.ReqCallBack
import com.briverel.base.rxbus.RxBus
import com.briverel.common.ui.model.CommonParams

class BuildPlanTaskVM : BaseViewModel() {


    val planTaskList: MutableLiveData<List<PlanTaskModel>> by lazy { MutableLiveData() }

    /** 保存任务 */
    fun save(content: String?, id: String? = null, callback: () -> Unit) {
        val mParams = CommonParams()
        mParams.put("content", content)
        // id is added only when it is non-null, so a null id sends the request without an id
        // field.
        id?.run { mParams.put("id", id) }
        postJ("v1/boot/common/front/planTask/save", mParams,
            object : ReqCallBack<String>() {
                override fun OnSuccess(list: String?) {
                    callback()
                }
            })
    }

    /** 操作任务 */
    fun operate(id: String?, type: Int?, callback: () -> Unit) {
        val mParams = CommonParams()
        mParams.put("type", type)
        id?.run { mParams.put("id", id) }
        postJ("v1/boot/common/front/planTask/operate", mParams,
            object : ReqCallBack<String>() {
                override fun OnSuccess(list: String?) {
                    RxBus.instance().post(95, 1)
                    callback()
                }
            })
    }


    fun getPlanTaskList(page: Int, status: Int) {
        val mParams = CommonParams()
        mParams.put("page", page)
        // Only status 1 sends a size, set to 10000, so that page can hold up to 10000 items; other
        // statuses send no size.
        if (status ==1)
            mParams.put("size",10000)
        mParams.put("status", status)
        postJ(
            "v1/boot/common/front/planTask/getPlanTaskList", mParams,
            object : ReqCallBack<List<PlanTaskModel>>() {
                override fun OnSuccess(list: List<PlanTaskModel>?) {
                    // Replaces the observed value with the list received, which may be null.
                    planTaskList.value = list
                }
            }.setIspaging()
        )
    }

}
