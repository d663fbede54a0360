/*
 * Fetches one page of schedules filtered by status and publishes the list through mScheduleList.
 */
package com.oa.schedule.viewmodel

import androidx.lifecycle.MutableLiveData
import com.oa.schedule.model.ScheduleModel
import com.briverel.base.https.ReqCallBack
import com.briverel.common.ui.model.CommonParams
import com.briverel.common.ui.viewmodel.BaseViewModel

class ScheduleDealVM: BaseViewModel() {

    val mScheduleList by lazy {
        MutableLiveData<List<ScheduleModel>>()
    }

    /**
     * 获取日程列表
     */
    fun getScheduleList(status:Int,page:Int){
        val params = CommonParams()
        params.put("page",page)
        // Only status 1 asks for 10000 rows, so that list arrives in one page; other statuses send
        // no size at all.
        if (status == 1){
            params.put("size",10000)
        }
        params.put("status",status)
        postJ("v1/boot/common/front/calendarSchedule/getList",params,object : ReqCallBack<List<ScheduleModel>>(){
            override fun OnSuccess(list: List<ScheduleModel>) {
                // Each reply replaces the previous list rather than appending to it.
                mScheduleList.value = list
            }
        }.setIspaging())
    }
}
