/*
 * Loads and saves message-reminder settings through a chain of requests. selectByCode fetches the
 * remindTime dictionary into mNumberInfo and then calls getApplicationList. That method publishes
 * one fixed OA entry and then calls reqRemindDetail to load the stored settings into
 * mSetMsgRemindModelInfo. Each step starts only after the previous one succeeds, so a single
 * selectByCode call fills all three read LiveData in that order. save posts the chosen settings on
 * its own and puts the response string into saveInfo.
 */
package com.oa.deal.viewmodel

import androidx.lifecycle.MutableLiveData
import com.oa.deal.R
import com.oa.deal.model.DealModel
import com.oa.deal.model.SetMsgRemindModel
import com.briverel.base.base.viewmodel.BaseViewModel
import com.briverel.base.https.ReqCallBack
import com.briverel.common.ui.model.CommonParams
import com.briverel.common.ui.model.NumberModel

class SetMsgRemindVM : BaseViewModel() {
    //    =============================消息提醒================================

    /**
     * remindTime
     */
    val mNumberInfo: MutableLiveData<List<NumberModel>> by lazy { MutableLiveData() }

    fun selectByCode() {
        val mParams = CommonParams()
        mParams.put("code", "remindTime")
        // This callback turns off the toast and the loading UI before it is passed to postJ.
        val back = object : ReqCallBack<List<NumberModel>>() {
            override fun OnSuccess(t: List<NumberModel>?) {
                mNumberInfo.value = t
                getApplicationList()
            }
        }.setNoToast().setHideUILoading()

        postJ("v1/boot/common/front/dictionary/selectByCode", mParams, back)
    }

    /**
     * getApplicationList
     */

    private val dealList: MutableList<DealModel> by lazy { mutableListOf<DealModel>() }

    val mDealModelInfo: MutableLiveData<List<DealModel>> by lazy { MutableLiveData() }

    fun getApplicationList() {
        postJ(
            "v1/boot/common/front/application/getApplicationList",
            CommonParams(),
            object : ReqCallBack<List<DealModel>>() {
                override fun OnSuccess(t: List<DealModel>?) {
                    // Clearing first means repeated calls still leave exactly one entry, the OA
                    // item with id 0.
                    dealList.clear()
                    DealModel(R.drawable.ic_deal_oa)
                        .apply { id = 0 }
                        .apply { name = "待审批(OA)" }.apply { dealList.add(this) }
                    mDealModelInfo.value = dealList
                    reqRemindDetail()
                }
            }.setHideUILoading()
        )

    }

    /**
     * 获取所有提醒的数据
     */

    val mSetMsgRemindModelInfo: MutableLiveData<SetMsgRemindModel> by lazy { MutableLiveData() }
    fun reqRemindDetail() {
        val params = CommonParams()
        val bk: ReqCallBack<SetMsgRemindModel> = object : ReqCallBack<SetMsgRemindModel>() {
            override fun OnSuccess(model: SetMsgRemindModel?) {
                mSetMsgRemindModelInfo.value = model
            }
        }
        postJ("v1/boot/common/front/remind/detail", params, bk)
    }

    /**
     * /boot/common/front/remind/save
     */

    fun save(
        status: Int, type: Int? = null,
        time: String? = null, range: String? = null
    ) {
        val params = CommonParams()
        params.put("status", status)
        // With status 1 it sends type, plus systemType from range, and sends time only when type
        // is 2. Any other status sends type 1 alone. For example, save(1, 2, t, r) sends status,
        // type 2, time and systemType, while save(0) sends status 0 and type 1.
        if (status == 1) {
            params.put("type", type)
            if (type == 2)
                params.put("time", time)
            params.put("systemType", range)
        }else
            params.put("type", 1)
        val bk: ReqCallBack<String> = object : ReqCallBack<String>() {
            override fun OnSuccess(model: String?) {
                // saveInfo receives the response string, which may be null.
                saveInfo.value = model
            }
        }
        postJ("v1/boot/common/front/remind/save", params, bk)
    }

    val saveInfo: MutableLiveData<String> by lazy { MutableLiveData() }


}
