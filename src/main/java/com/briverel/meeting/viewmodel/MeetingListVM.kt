/*
 * Wraps the meeting endpoints. Each method builds a CommonParams body and sends it through postJ
 * with a ReqCallBack that overrides only OnSuccess. Save, detail and list results go into the
 * lazily created LiveData fields for observers. Notice list and notice save results go straight to
 * the lambda the caller passes in. Nothing in this class handles a failed request.
 */
package com.briverel.meeting.viewmodel

import androidx.lifecycle.MutableLiveData
import com.briverel.base.https.ReqCallBack
import com.briverel.base.utils.BaseUtils
import com.briverel.common.ui.model.CommonParams
import com.briverel.common.ui.viewmodel.BaseViewModel
import com.briverel.meeting.model.MeetingItemModel
import com.briverel.meeting.model.MeetingModel
import com.briverel.meeting.model.MeetingNoticeModel
import org.json.JSONArray
import org.json.JSONObject

public class MeetingListVM : BaseViewModel(){

    //保存会议、修改会议
    val mSaveInfo by lazy { MutableLiveData<String>() }
    fun saveMeeting(id:String?,params: MeetingModel?){
        // The model is serialized by BaseUtils.toJson and parsed back into a JSONObject, so its
        // fields become the top-level request keys.
        val js = JSONObject(BaseUtils.toJson(params))

        val param = CommonParams(js)
        // A null or empty id leaves the id key out. A non-empty id is put after the model fields
        // have been copied in.
        if (!id.isNullOrEmpty()) param.put("id", id)
        param.put("contentType", 2)

        val callback = object : ReqCallBack<String>() {
            override fun OnSuccess(model: String?) {
                mSaveInfo.value = model
            }
        }
        postJ("v1/boot/common/front/meeting/save", param, callback)
    }

    //获取会议详情
    val mMeetingInfo by lazy { MutableLiveData<MeetingModel>() }
    fun getMeetingDetail(id:String?){
        val params = CommonParams()
        params.put("id", id)
        val callback = object : ReqCallBack<MeetingModel>() {
            override fun OnSuccess(model: MeetingModel?) {
                mMeetingInfo.value = model
            }
        }
        postJ("v1/boot/common/front/meeting/detail", params, callback)
    }

    //分页获取会议列表
    val mMeetingListInfo by lazy { MutableLiveData<List<MeetingItemModel>>() }
    fun getMeetingList(page: Int, keyword: String?, startDate: String?, endDate: String?){
        val params = CommonParams()
        params.put("page", page)
        // Each filter is sent only when it is non-null and non-empty, so a keyword of "" sends no
        // keyword key.
        if (keyword?.isNotEmpty() == true) params.put("keyword", keyword)
        if (startDate?.isNotEmpty() == true) params.put("startDate", startDate)
        if (endDate?.isNotEmpty() == true) params.put("endDate", endDate)

        val callback = object : ReqCallBack<List<MeetingItemModel>>() {
            override fun OnSuccess(model: List<MeetingItemModel>?) {
                mMeetingListInfo.value = model
            }
        }.setIspaging()
        postJ("v1/boot/common/front/meeting/queryByCondi", params, callback)
    }

    //获取会议关联信息
    fun getMeetingNoticeList(meetingId:String?,callback:(List<MeetingNoticeModel>?)->Unit){
        // Each call builds its own callback object, so the lambda fires only for this request's
        // success.
        val params = CommonParams()
        params.put("meetingId", meetingId)
        postJ("v1/boot/common/front/meeting/getMeetingNoticeList", params, object : ReqCallBack<List<MeetingNoticeModel>>() {
            override fun OnSuccess(model: List<MeetingNoticeModel>?) {
                callback.invoke(model)
            }
        })
    }

    //保存会议关联信息
    fun saveMeetingNotice(meetingId:String?,idList:List<String>?,callback:(String?)->Unit){
        val params = CommonParams()
        params.put("meetingId", meetingId)
        val jsonArray = BaseUtils.toJson(idList)
        // If toJson gives null or an empty string, an empty JSONArray is sent; otherwise its text
        // is parsed, so a list of "a" and "b" is sent as ["a","b"].
        params.put("values", if (jsonArray.isNullOrEmpty()) JSONArray() else  JSONArray(jsonArray))
        postJ("v1/boot/common/front/meeting/saveMeetingNotice", params, object : ReqCallBack<String>() {

            override fun OnSuccess(model: String?) {
                callback.invoke(model)
            }
        })
    }

}
