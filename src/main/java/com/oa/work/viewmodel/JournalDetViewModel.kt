/*
 * Loads a journal entry and handles its comments and deletion, each request publishing its outcome
 * to a separate LiveData for observers.
 */
package com.oa.work.viewmodel

import androidx.lifecycle.MutableLiveData
import com.oa.work.model.JournalInfoModel
import com.briverel.base.base.viewmodel.BaseViewModel
import com.briverel.base.https.ReqCallBack
import com.briverel.base.rxbus.RxBus
import com.briverel.common.ui.model.CommonParams

/**
 * 日志
 */
class JournalDetViewModel : BaseViewModel() {

    val mJournalInfo by lazy { MutableLiveData<JournalInfoModel>() }
    val mAddOrDeleteCmtInfo by lazy { MutableLiveData<Int>() }
    val mDeleteInfo by lazy { MutableLiveData<String>() }

    /**
     * 日志详情
     */
    fun reqJournalInfo(id: String? = null) {
        val params = CommonParams()
        params.put("id", id)
        postJ("v1/boot/common/front/log/read", params, object : ReqCallBack<JournalInfoModel>() {
            override fun OnSuccess(data: JournalInfoModel?) {
                mJournalInfo.value = data
            }
        })
    }

    /**
     * 增加评论或回复
     * @param replyId 回复 对方id
     * @param type 0添加回复 1删除
     */
    fun addOrDeleteCmt(logId: String?, contentX: String?, replyId: String? = null, type: Int = 0) {
        val params = CommonParams()
        // A null logId becomes an empty string, while a null replyId is passed unchanged.
        params.put("logId", logId ?: "")
        params.put("id", replyId)

        // Only type 1 adds the delete flag; any other value is handled as an add.
        if (type == 1) {
            params.put("deleteTag", 1)
        }
        // Content is sent only when it is non-blank after trimming, but the untrimmed text is what
        // gets sent.
        if (contentX?.trim()?.isNotEmpty() == true) {
            params.put("content", contentX)
        }
        postJ("v1/boot/common/front/logComment/save", params, object : ReqCallBack<String>() {
            override fun OnSuccess(data: String?) {
                // The type is published instead of the response, so observers can tell an add from
                // a delete; for example, a call with type 1 posts 1.
                mAddOrDeleteCmtInfo.value = type
            }
        })
    }

    fun deleteJournal(id: String?, type: Int) {
        val params = CommonParams()
        params.put("id", id)
        params.put("deleteTag", 1)//删除得时候是1
        params.put("type", type)
        // Deletion goes through the same save endpoint, with deleteTag set and type forwarded
        // unchanged.
        postJ("v1/boot/common/front/log/save", params, object : ReqCallBack<String>() {
            override fun OnSuccess(data: String?) {
                // The RxBus event with 15 and 1 is posted before mDeleteInfo is updated.
                RxBus.instance().post(15, 1)
                mDeleteInfo.value = data
            }
        })
    }

}
