/*
 * Loads one log by id, loads the log record for a type, and saves a log. Each request has its own
 * LiveData, so the detail result and the record result never overwrite each other. Save observers
 * are told the type that was saved, not what the server replied.
 */
package com.oa.work.viewmodel

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.oa.work.model.JournalInfoModel
import com.oa.work.model.JournalModel
import com.briverel.base.base.viewmodel.BaseViewModel
import com.briverel.base.https.ReqCallBack
import com.briverel.common.ui.model.CommonParams
import org.json.JSONObject

class JournalViewModel : BaseViewModel() {

    /**
     * 获取日志详情
     */
    val mJournalInfo by lazy { MutableLiveData<JournalInfoModel>() }
    fun reqJournalInfo(id: String) {
        val params = CommonParams().apply {
            put("id", id)
        }
        postJ("v1/boot/common/front/log/read", params, object : ReqCallBack<JournalInfoModel>() {
            override fun OnSuccess(list: JournalInfoModel) {
                mJournalInfo.value = list
            }
        })
    } /**
     * 查询日志记录
     */
    val mLogRecordInfo by lazy { MutableLiveData<JournalInfoModel>() }
    /**
     * The same model type as the detail request is used, but the result goes to mLogRecordInfo.
     */
    fun queryLogRecord(type:Int) {
        val params = CommonParams().apply {
            put("type", type)
        }
        postJ("v1/boot/common/front/log/queryLogRecord", params, object : ReqCallBack<JournalInfoModel>() {
            override fun OnSuccess(list: JournalInfoModel) {
                mLogRecordInfo.value = list
            }
        })
    }
    /**
     * 保存日志
     */
    val moptionJournal by lazy { MutableLiveData<Int>() }

    fun optionJournal(model: JournalModel, type: Int) {
        // The model is converted to JSON through Gson and then to a JSONObject, so every
        // serialized field becomes a request parameter before "type" is added as a string.
        val json = Gson().toJson(model)
        val jsonObject = JSONObject(json)
        val params = CommonParams(jsonObject).apply {
            put("type", type.toString())
        }
        postJ("v1/boot/common/front/log/save", params, object : ReqCallBack<String>() {
            override fun OnSuccess(list: String) {
                // The type passed in is published, not the server reply, so observers learn which
                // kind of log was saved.
                moptionJournal.value = type
            }
        })
    }

}
