/*
 * Loads the detail and table data behind several purchasing screens. Each request method puts its
 * caller's id, plus any fixed fields, into a new CommonParams. It posts them through postJBuy to
 * one endpoint. Its ReqCallBack then writes the parsed body into the MutableLiveData declared just
 * above it. Screens observe those fields, so an observer sees a value only after the matching
 * request succeeds, and each later success replaces it.
 */
package com.oa.buy.viewmodel

import androidx.lifecycle.MutableLiveData

import com.oa.buy.model.AssessmentDetModel
import com.oa.buy.model.BuyPlanCentralizedSummaryModel
import com.oa.buy.model.MonthlyBuyPlanCentralizedModel
import com.oa.buy.model.OrderContractDetModel
import com.oa.buy.model.PriceDetModel
import com.briverel.base.base.viewmodel.BaseViewModel
import com.briverel.base.https.ReqCallBack
import com.briverel.common.ui.model.CommonParams

/**
 * Every LiveData is created lazily, on first access by either an observer or a callback, so
 * reading it never needs a request to have run first.
 */
class CustomTableVM : BaseViewModel() {
    /**
     * 供应商评估等级详情
     */
    val mGradeDetInfo by lazy { MutableLiveData<AssessmentDetModel>() }
    /**
     * The assessment id goes out as assessId, and status is always 3 whatever the caller passes.
     */
    fun retSupAssessDet(id:String){
        val  params= CommonParams()
        params.put("assessId",id)
        params.put("status",3)
        postJBuy("v1/boot/common/supplier/supAssess/gradeDetail",params,object : ReqCallBack<AssessmentDetModel>(){
            // Only success is handled here, and the nullable body is assigned as is, so observers
            // can receive null.
            override fun OnSuccess(list: AssessmentDetModel?) {
                mGradeDetInfo.value=list
            }
        })
    }

    /**
     * 询价单详情
     */
    val mPriceDetInfo by lazy { MutableLiveData<PriceDetModel>() }
    /**
     * Posts the id under the plain key "id", where the other detail requests use named keys.
     */
    fun reqPriceDet(uniqueId:String){
        val  params= CommonParams()
        params.put("id",uniqueId)
        postJBuy("v1/boot/common/front/price/detail",params,object : ReqCallBack<PriceDetModel>(){
            override fun OnSuccess(list: PriceDetModel?) {
                mPriceDetInfo.value=list
            }
        })

    }

    /**
     * 订单合同详情
     */
    val mOrderContractDetInfo by lazy { MutableLiveData<OrderContractDetModel>() }
    fun reqOrderContractDet(uniqueId:String){
        val  params= CommonParams()
        params.put("contractId",uniqueId)
        // includeDeleted is sent as 1 on every call; no argument changes it.
        params.put("includeDeleted",1)
        postJBuy("v1/boot/common/front/orderContract/detail",params,object : ReqCallBack<OrderContractDetModel>(){
            override fun OnSuccess(list: OrderContractDetModel?) {
                mOrderContractDetInfo.value=list
            }
        })
    }

    /**
     * 供方采购计划详情
     */
    val  mSelectDetailList by lazy { MutableLiveData<List<Map<String,String>>>() }
    /**
     * Rows arrive as string-to-string maps, so screens read columns by key rather than through a
     * model type.
     */
    fun reqPlanDet(uniqueId:String){
        val  params= CommonParams()
        params.put("mainId",uniqueId)
        postJBuy("v1/boot/common/supplier/purchasePlan/selectDetailList",params,object : ReqCallBack<List<Map<String,String>>>(){
            override fun OnSuccess(list: List<Map<String, String>>?) {
                mSelectDetailList.value=list
            }
        })
    }

    /**
     * 月度采购计划集采分组
     */
    val mMonthlyBuyPlanCentralizedList by lazy { MutableLiveData<List<MonthlyBuyPlanCentralizedModel>>() }
    /**
     * Uses the same mainId key as reqPlanDet but a different endpoint, and fills a separate typed
     * list.
     */
    fun reqMaterialNameGroup(uniqueId:String){
        val  params= CommonParams()
        params.put("mainId",uniqueId)
        postJBuy("v1/boot/common/supplier/purchasePlan/materialNameGroup",params,object : ReqCallBack<List<MonthlyBuyPlanCentralizedModel>>(){
            override fun OnSuccess(list: List<MonthlyBuyPlanCentralizedModel>?) {
                mMonthlyBuyPlanCentralizedList.value=list
            }
        })
    }


    /**
     * 汇总信息
     */
    val mBuyPlanCentralizedSummaryInfo by lazy { MutableLiveData<List<BuyPlanCentralizedSummaryModel>>() }
    /**
     * Both mainId and month are sent unchanged; an empty month is passed through as an empty
     * value.
     */
    fun reqSummary(uniqueId:String,month:String){
        val  params= CommonParams()
        params.put("mainId",uniqueId)
        params.put("month",month)
        postJBuy("v1/boot/common/supplier/purchasePlan/xfMaterialNameGroup",params,object : ReqCallBack<List<BuyPlanCentralizedSummaryModel>>(){
            override fun OnSuccess(list: List<BuyPlanCentralizedSummaryModel>?) {
                mBuyPlanCentralizedSummaryInfo.value=list
            }
        })
    }

    /**
     * 月度采购计划综合信息
     */
    val mBuyPlanCentralizedList by lazy { MutableLiveData<List<Map<String, Any>>>() }
    /**
     * uniqueId is sent as "ids", with fixed roleId 38, ruleId 37, source 2 and a size of 1000, and
     * this is the only callback here flagged with setIspaging.
     */
    fun reqBuyPlanCentralized(uniqueId:String){
        val  params= CommonParams()
        params.put("ids",uniqueId)
        params.put("roleId",38)
        params.put("ruleId",37)
        params.put("source",2)
        params.put("size",1000)
        postJBuy("v1/boot/common/supplier/purchasePlan/xfList",params,object : ReqCallBack<List<Map<String, Any>>>(){
            override fun OnSuccess(list: List<Map<String, Any>>?) {
                mBuyPlanCentralizedList.value=list
            }
        }.setIspaging()
        )
    }


    /**
     * 调拨详情
     */
    val transferDetailList by lazy { MutableLiveData<List<Map<String,String>>>() }
    /**
     * The function shares its name with the property above. Inside the callback,
     * transferDetailList.value resolves to the property, since a bare name with no call is never
     * the function.
     */
    fun transferDetailList(uniqueId:String){
        val  params= CommonParams()
        params.put("orderNumber",uniqueId)
        postJBuy("v1/boot/common/supplier/transferDetail/getList",params,object : ReqCallBack<List<Map<String,String>>>(){
            override fun OnSuccess(list: List<Map<String, String>>?) {
                transferDetailList.value=list
            }
        })
    }
}
