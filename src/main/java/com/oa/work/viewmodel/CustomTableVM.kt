/*
 * Fetches detail data for several table screens and publishes each result through its own
 * LiveData. Each req method builds a CommonParams with the ids its endpoint expects, sends it with
 * postJBuy, and stores the parsed response in the matching LiveData from the callback's OnSuccess.
 * Views observe those LiveData fields. The fields are created lazily on first access. The methods
 * share no state and need no call order; calling one again overwrites its previous value.
 */
package com.oa.work.viewmodel

import androidx.lifecycle.MutableLiveData
import com.oa.work.model.AssessmentDetModel
import com.oa.work.model.BuyPlanCentralizedSummaryModel
import com.oa.work.model.MonthlyBuyPlanCentralizedModel
import com.oa.work.model.OrderContractDetModel
import com.oa.work.model.PriceDetModel
import com.briverel.base.base.viewmodel.BaseViewModel
import com.briverel.base.https.ReqCallBack
import com.briverel.common.ui.model.CommonParams

class CustomTableVM : BaseViewModel() {
    //考核等级
    val mGradeDetInfo by lazy { MutableLiveData<AssessmentDetModel>() }

    //询价方案详情
    val mPriceDetInfo by lazy { MutableLiveData<PriceDetModel>() }

    //订单合同详情
    val mOrderContractDetInfo by lazy { MutableLiveData<OrderContractDetModel>() }

    //我的采购计划详情
    val mSelectDetailList by lazy { MutableLiveData<List<Map<String, String>>>() }

    //材料名称分类（月度采购计划集中/计划表mMonthlyBuyPlanCentralizedList）
    val mMonthlyBuyPlanCentralizedList by lazy { MutableLiveData<List<MonthlyBuyPlanCentralizedModel>>() }

    //匹配品牌名称(月度采购计划集中/详情)
    val mBuyPlanCentralizedSummaryInfo by lazy { MutableLiveData<List<BuyPlanCentralizedSummaryModel>>() }

    //月度采购计划集中详情
    val mBuyPlanCentralizedList by lazy { MutableLiveData<List<Map<String, Any>>>() }

    /**
     * 考核等级
     */
    fun retSupAssessDet(id: String) {
        val params = CommonParams()
        params.put("assessId", id)
        // status is always sent as 3; only assessId changes with the caller.
        params.put("status", 3)
        postJBuy("v1/boot/common/supplier/supAssess/gradeDetail", params, object :
            ReqCallBack<AssessmentDetModel>() {
            override fun OnSuccess(list: AssessmentDetModel?) {
                // A null response is stored unchanged, so observers of mGradeDetInfo must accept a
                // null value.
                mGradeDetInfo.value = list
            }
        })
    }

    /**
     * 询价方案详情
     */
    fun reqPriceDet(uniqueId: String) {
        val params = CommonParams()
        // The caller's uniqueId is sent under the key id here, but under contractId, mainId or ids
        // in the other methods.
        params.put("id", uniqueId)
        postJBuy(
            "v1/boot/common/back/price/detail", params, object : ReqCallBack<PriceDetModel>() {
                override fun OnSuccess(list: PriceDetModel?) {
                    mPriceDetInfo.value = list
                }
            }
        )
    }

    /**
     * 订单合同详情
     */
    fun reqOrderContractDet(uniqueId: String) {
        val params = CommonParams()
        params.put("contractId", uniqueId)
        postJBuy(
            "v1/boot/common/front/orderContract/detail",
            params,
            object : ReqCallBack<OrderContractDetModel>() {
                override fun OnSuccess(list: OrderContractDetModel?) {
                    mOrderContractDetInfo.value = list
                }
            })
    }

    /**
     * 供应商-采购计划/我的采购计划详情
     */
    fun reqPlanDet(uniqueId: String) {
        val params = CommonParams()
        // mainId selects the plan whose detail rows are returned as untyped string-to-string maps.
        params.put("mainId", uniqueId)
        postJBuy(
            "v1/boot/common/supplier/purchasePlan/selectDetailList",
            params,
            object : ReqCallBack<MutableList<MutableMap<String, String>>>() {
                override fun OnSuccess(list: MutableList<MutableMap<String, String>>?) {
                    // A MutableList of MutableMaps is assigned directly, because it is a valid
                    // value for the List<Map<String, String>> LiveData.
                    mSelectDetailList.value = list
                }
            })
    }

    /**
     * 月度采购计划集中/计划表
     */
    fun reqMaterialNameGroup(uniqueId: String) {
        val params = CommonParams()
        // This uses the same mainId key as reqPlanDet, but the response is grouped into typed
        // MonthlyBuyPlanCentralizedModel rows instead of raw maps.
        params.put("mainId", uniqueId)
        postJBuy(
            "v1/boot/common/supplier/purchasePlan/materialNameGroup",
            params,
            object : ReqCallBack<MutableList<MonthlyBuyPlanCentralizedModel>>() {
                override fun OnSuccess(list: MutableList<MonthlyBuyPlanCentralizedModel>?) {
                    mMonthlyBuyPlanCentralizedList.value = list
                }
            })
    }

    /**
     * 匹配品牌名称
     */
    fun reqSummary(uniqueId: String, month: String) {
        val params = CommonParams()
        params.put("mainId", uniqueId)
        // month is sent together with mainId, so each month needs its own call; every result
        // replaces the previous month's list in mBuyPlanCentralizedSummaryInfo.
        params.put("month", month)
        postJBuy(
            "v1/boot/common/supplier/purchasePlan/xfMaterialNameGroup",
            params,
            object : ReqCallBack<MutableList<BuyPlanCentralizedSummaryModel>>() {
                override fun OnSuccess(list: MutableList<BuyPlanCentralizedSummaryModel>?) {
                    mBuyPlanCentralizedSummaryInfo.value = list

                }
            }
        )
    }

    /**
     * 月度采购计划集中详情
     */
    fun reqBuyPlanCentralized(uniqueId: String) {
        val params = CommonParams()
        // The single uniqueId is sent under the plural key ids, source is fixed at 2, and size is
        // fixed at 1000.
        params.put("ids", uniqueId)
        params.put("source", 2)
        params.put("size", 1000)
        // This is the only request in the class whose callback is chained with setIspaging.
        postJBuy("v1/boot/common/supplier/purchasePlan/xfList", params,
            object : ReqCallBack<MutableList<MutableMap<String, Any>>>() {
                override fun OnSuccess(list: MutableList<MutableMap<String, Any>>?) {
                    // Rows keep Any values, so observers must cast each field themselves.
                    mBuyPlanCentralizedList.value = list
                }
            }.setIspaging()
        )
    }

}
