/*
 * Sends schedule save, delete and detail requests and publishes each reply through its own
 * LiveData. Save and delete post to the same save endpoint with the schedule serialized by Gson
 * into a JSONObject. Observers of mAddInfo, mDeleteInfo and mScheduleModelInfo receive the
 * server's reply.
 */
package com.oa.schedule.viewmodel

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.oa.schedule.model.ScheduleModel
import com.briverel.base.base.viewmodel.BaseViewModel
import com.briverel.base.https.ReqCallBack
import com.briverel.common.ui.model.CommonParams
import org.json.JSONObject

class CreateScheduleViewModel:BaseViewModel(){


    val mAddInfo: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }

    val mDeleteInfo: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }

    fun calendarSchedule(model: ScheduleModel){
        // The model goes through a Gson string and then a JSONObject because CommonParams here is
        // built from a JSONObject.
        val json = Gson().toJson(model)
        val jsonObject = JSONObject(json)
        postJ("v1/boot/common/front/calendarSchedule/save",CommonParams(jsonObject),object : ReqCallBack<String>(){
            override fun OnSuccess(entity: String?) {
                // Only OnSuccess is overridden, so only a successful save updates mAddInfo.
                mAddInfo.value = entity
            }
        })
    }


    /**
     * Deletion is a save with deleteTag = 1, set on the sent copy only, so a refused delete leaves
     * the caller's schedule as it was.
     */
    fun deleteSchedule(model: ScheduleModel?){
        val json = Gson().toJson(model)
        val jsonObject = JSONObject(json)
        jsonObject.put("deleteTag", 1)
        postJ("v1/boot/common/front/calendarSchedule/save",CommonParams(jsonObject),object : ReqCallBack<String>(){
            override fun OnSuccess(entity: String?) {
                mDeleteInfo.value = entity
            }
        })
    }

    val mScheduleModelInfo: MutableLiveData<ScheduleModel> by lazy {
        MutableLiveData<ScheduleModel>()
    }

    /**
     * The id is sent unchanged, including when it is null.
     */
    fun reqScheduleDet(id : String?){
        val params = CommonParams()
        params.put("id",id)

        postJ("v1/boot/common/front/calendarSchedule/detail",params,object : ReqCallBack<ScheduleModel>(){
            override fun OnSuccess(entity: ScheduleModel?) {
                // A null entity is posted as-is, so observers must handle a null schedule.
                mScheduleModelInfo.value = entity
            }
        })
    }
}
