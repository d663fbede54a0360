/*
 * Loads paged lists of notices and news from two endpoints. Both write to the same mList, so
 * observers cannot tell which request filled it, and the later response replaces the earlier one.
 */
package com.oa.work.viewmodel

import androidx.lifecycle.MutableLiveData
import com.oa.work.model.NoticeNewsModel
import com.briverel.base.base.viewmodel.BaseViewModel
import com.briverel.base.https.ReqCallBack
import com.briverel.common.ui.model.CommonParams
import com.briverel.common.utils.LoginHelper

class NoticeNewsViewModel : BaseViewModel() {
    val mList by lazy { MutableLiveData<List<NoticeNewsModel>>() }

    /**
     * 获取通知公告
     */
    fun getList(page: Int, type: Int, classifyId:String?=null) {
        val params = CommonParams().apply {
            put("page", page)
            // The logged-in user's orgId is used; if there is no user, this value is null.
            put("acceptIds", LoginHelper.instance().user?.orgId)
            put("type", type)
            put("portalId", 1)
            // classifyId is sent only when type is 3; for any other type it is ignored even if
            // given.
            if(type==3){
                put("classifyId", classifyId)
            }
        }
        postJ("v1/boot/common/front/news/queryList", params, object : ReqCallBack<List<NoticeNewsModel>>() {
            override fun OnSuccess(model: List<NoticeNewsModel>) {
                mList.value = model
            }
        }.setIspaging())
    }
    /**
     * This request sends only the page number, with no org, type or portal filter.
     */
    fun reqNoticeNewsList(page: Int) {
        val params = CommonParams().apply {
            put("page", page)
        }
        postJ("v1/boot/web/front/news/getNewsAllList", params, object : ReqCallBack<List<NoticeNewsModel>>() {
            override fun OnSuccess(model: List<NoticeNewsModel>) {
                mList.value = model
            }
        }.setIspaging())
    }
}
