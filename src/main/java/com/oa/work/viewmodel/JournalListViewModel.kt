/*
 * Sends log (journal) requests and exposes their results as LiveData for the screens to observe.
 * reqJournalList turns the filter choices into request parameters and posts the page of results to
 * mJournalList. deleteJournal posts the server reply to mDeleteInfo. readLogIds reports back only
 * through the callback it is given. The methods share no state apart from their own LiveData
 * fields.
 */
package com.oa.work.viewmodel

import androidx.lifecycle.MutableLiveData
import com.oa.work.model.JournalInfoModel
import com.briverel.base.base.viewmodel.BaseViewModel
import com.briverel.base.https.ReqCallBack
import com.briverel.common.ui.model.CommonParams

class JournalListViewModel : BaseViewModel() {
    val mJournalList by lazy { MutableLiveData<List<JournalInfoModel>>() }

    /**
     * 获取日志列表
     */
    fun reqJournalList(type: Int, page: Int, selectedScreen: String? = null, startTime: String? = null, endTime: String? = null, keyword: String? = null, searchType: Int = 0) {
        val params = CommonParams().apply {
            put("page", page)
            //类型
            put("type", type)
            // A copy is needed because the parameter is read-only. Any label containing "未读" is
            // reduced to exactly "未读", so a label like "未读(5)" still maps to isRead=2. A label
            // that matches no branch adds no filter.
            var selectedScree = selectedScreen
            if (!selectedScree.isNullOrEmpty()) {
                //未读
                if (selectedScree.contains("未读"))
                    selectedScree = "未读"
                when (selectedScree) {
                    //未读
                    "未读" -> put("isRead", 2)
                    //我发出的
                    "我发出的" -> put("isOwner", 1)
                    //发给我的
                    "发给我的" -> put("isSelf", 1)

                    //我的组织
                    "我的组织" -> put("isGroup", 1)

                    //直属下级
                    "直属下级" -> put("isUnder", 1)

                }
            }
            // Only null is skipped here, so an empty time string is still sent.
            startTime?.let { put("beginDate", startTime) }
            endTime?.let { put("endDate", endTime) }
            // A null or empty keyword is left out, so the request is not filtered by text.
            if (!keyword.isNullOrEmpty())
                keyword?.let { put("keyword", keyword) }
        }
        postJ("v1/boot/common/front/log/list", params, object : ReqCallBack<List<JournalInfoModel>>() {
            override fun OnSuccess(list: List<JournalInfoModel>) {
                // With searchType 1 and no keyword, the request is still sent, but observers
                // receive null instead of the list, so the search screen stays empty until a
                // keyword is given.
                if (keyword.isNullOrEmpty() && searchType==1){
                    mJournalList.value = null
                }else
                    mJournalList.value = list
            }
        }.setIspaging()
        )
    }

    /**
     * 删除日志
     */
    val mDeleteInfo by lazy { MutableLiveData<String>() }
    /**
     * Deleting goes through the same save endpoint as saving, marked by deleteTag 1.
     */
    fun deleteJournal(id: String, type: Int) {
        val params = CommonParams().apply {
            put("id", id)
            put("deleteTag", 1)
            put("type", type)
        }
        postJ("v1/boot/common/front/log/save", params, object : ReqCallBack<String>() {
            override fun OnSuccess(list: String) {
                mDeleteInfo.value = list
            }
        })
    }

    /**
     * 标记已读
     */
    fun readLogIds(model: JournalInfoModel, callback: () -> Unit) {
        // Only this model's id is sent under "ids", and the callback runs only on success.
        val params = CommonParams().apply {
            put("ids", model.id)
        }
        postJ("v1/boot/common/front/log/readLogIds", params, object : ReqCallBack<String>() {
            override fun OnSuccess(list: String) {
                callback()

            }
        })
    }
}
