/*
 * Requests the schedules between two times and publishes them as a map from string keys to lists
 * of ScheduleModel. The map is posted unchanged to mSchedulelist for observers to read.
 */
package com.oa.schedule.viewmodel

import androidx.lifecycle.MutableLiveData
import com.oa.schedule.model.ScheduleModel
import com.briverel.base.base.viewmodel.BaseViewModel
import com.briverel.base.https.ReqCallBack
import com.briverel.common.ui.model.CommonParams

class ScheduleViewModel:BaseViewModel() {

    val mSchedulelist : MutableLiveData<Map<String,List<ScheduleModel>>> by lazy {
        MutableLiveData<Map<String,List<ScheduleModel>>>()
    }
    /**
     * 获取日程
     */
    fun getScheduleList(startTime: String?, endTime: String?) {
        val params = CommonParams()
        // Both bounds are sent unchanged, null included, with no check that the start comes before
        // the end.
        params.put("startTime",startTime)
        params.put("endTime",endTime)
        postJ("v1/boot/common/front/calendarSchedule/list",
            params,
            object : ReqCallBack<Map<String, List<ScheduleModel>>>() {
                override fun OnSuccess(entity: Map<String, List<ScheduleModel>>?) {
                    // A null entity is posted as-is, so observers must handle a null map.
                    mSchedulelist.value = entity
                }

            }.setIspaging().setKey("calendar"))
    }
}
