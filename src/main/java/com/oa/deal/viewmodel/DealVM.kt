/*
 * Builds the deal entries shown on screen together with their pending counts. getApplicationList
 * fetches the applications and rebuilds dealList from three fixed entries. It adds a purchase
 * entry when an application with id 1 comes back, then calls getAllUndoNum. That method hands two
 * count requests to zipRequest and writes each count onto the entry whose title matches. The
 * second callback publishes dealList into mDealModelInfo, so counts land on entries only after
 * getApplicationList has filled the list.
 */
package com.oa.deal.viewmodel

import androidx.lifecycle.MutableLiveData
import com.oa.deal.R
import com.oa.deal.model.DealModel
import com.oa.deal.model.UndoNumModel
import com.briverel.base.https.ReqCallBack
import com.briverel.common.ui.model.CommonParams
import com.briverel.common.ui.viewmodel.BaseViewModel

class DealVM : BaseViewModel() {


    private val dealList: MutableList<DealModel> by lazy { mutableListOf<DealModel>() }

    private val icons by lazy {
        mutableListOf(
            R.drawable.icon_deal_jhrw,
            R.drawable.icon_deal_db,
            R.drawable.ic_deal_oa
        )
    }

    /**
     * icons, ids and titles are read by the same index, so they must keep the same length and
     * order; for example, index 2 pairs ic_deal_oa, id 0 and "待审批(OA)".
     */
    private val ids by lazy { mutableListOf(100, 101, 0) }

    private val titles by lazy {
        mutableListOf(
            "计划任务", "我的日程", "待审批(OA)"
        )
    }


    val mDealModelInfo: MutableLiveData<List<DealModel>> by lazy { MutableLiveData() }

    fun getApplicationList() {
        postJ(
            "v1/boot/common/front/application/getApplicationList",
            CommonParams(),
            object : ReqCallBack<List<DealModel>>() {
                override fun OnSuccess(list: List<DealModel>?) {
                    // Clearing first keeps repeated calls from adding the fixed entries again.
                    dealList.clear()
                    titles.forEachIndexed { i, r ->
                        DealModel(icons[i]).apply {
                            this.id = ids[i]
                            name = r
                        }.apply { dealList.add(this) }
                    }

                    // Only an application with id 1 adds the purchase entry, and a null list
                    // leaves just the three fixed entries.
                    list?.forEach {
                        if (it.id == 1) {
                            DealModel(R.drawable.ic_deal_buy)
                                .apply { name = "待审批(采购)" }.apply { id = it.id }
                                .apply { dealList.add(this) }
                        }
                    }
                    getAllUndoNum()
                }
            }.setHideUILoading()
        )
    }


    /*
        * 获取的总数
        * */
    fun getAllUndoNum() {
        zipRequest(
            buildRequestJ(
                "v1/boot/common/front/planTask/getUnfinishCount",
                CommonParams(),
                object : ReqCallBack<UndoNumModel>() {
                    override fun OnSuccess(model: UndoNumModel?) {
                        // Entries are found by title, so a title must match the text in titles
                        // exactly or its count is left unchanged.
                        dealList.firstOrNull { it.name == "计划任务" }?.apply {
                            // A null model or a missing field gives a count of 0.
                            count = model?.planTask ?: 0
                        }
                        dealList.firstOrNull { it.name == "我的日程" }?.apply {
                            count = model?.calendarSchedule ?: 0
                        }
                    }
                }
            ) ,
            buildRequestJ("v1/boot/act/task/getAllUndoNum", CommonParams(),
                object : ReqCallBack<UndoNumModel>() {
                    override fun OnSuccess(model: UndoNumModel?) {
                        dealList.firstOrNull { it.name == "待审批(OA)" }?.apply {
                            count = model?.oa ?: 0
                        }
                        dealList.firstOrNull { it.name == "待审批(采购)" }?.apply {
                            count = model?.buy ?: 0
                        }
                        // The same dealList instance is published, carrying the counts set by both
                        // callbacks that have run.
                        mDealModelInfo.value = dealList
                    }
                }
            )
        )
    }
}
