/*
 * Loads the details of purchasing approval records from the buy backend through postJBuy and
 * publishes each response into its own LiveData field for the screen to observe. Most methods are
 * a single request whose result is stored as-is. reqDetail is different: it keeps the loaded
 * record in mBuyExamineInfoModel and then calls reqProcess, which merges process-progress data
 * into that same object before posting it to mBuyExamineInfo. For that reason reqProcess should
 * run after reqDetail has succeeded. Other chains are selectInspectDetail into reqBuyDetail, the
 * plan lookups into reqMaterialStockDet, and reqSummary into reqBuyPlanCentralized. optionProcess
 * submits an approval decision.
 */
package com.oa.work.viewmodel

import androidx.lifecycle.MutableLiveData
import com.oa.work.model.BuyDetailModel
import com.oa.work.model.BuyExamineInfoModel
import com.oa.work.model.BuyPlanCentralizedSummaryModel
import com.oa.work.model.ContractDetModel
import com.oa.work.model.InspectModel
import com.oa.work.model.InventoryInfoModel
import com.oa.work.model.KeepOutDetModel
import com.oa.work.model.MonthlyBuyPlanCentralizedModel
import com.oa.work.model.OrderChangeDetModel
import com.oa.work.model.OrderContractDetModel
import com.oa.work.model.PlanDetModel
import com.oa.work.model.PriceDetModel
import com.oa.work.model.ProcessDetModel
import com.oa.work.model.QualityFaultDetModel
import com.oa.work.model.StockDetModel
import com.oa.work.model.SupplierModel
import com.briverel.base.base.viewmodel.BaseViewModel
import com.briverel.base.https.Params
import com.briverel.base.https.ReqCallBack
import com.briverel.base.utils.BaseUtils
import com.briverel.common.ui.model.CommonParams
import org.json.JSONObject

class BuyExamineDetVM : BaseViewModel() {
    /**
     * The record from the latest reqDetail success, shared with reqProcess, which writes
     * processList, ownerMap, approval and noticeList into it. While it is null, every write in
     * reqProcess is skipped and mBuyExamineInfo receives null.
     */
    private var mBuyExamineInfoModel: BuyExamineInfoModel? = null

    /**
     * Both fields hold the same object reference after a full load, so the process data that
     * reqProcess merges in later also shows up on the value already posted here.
     */
    val mFirstInfo: MutableLiveData<BuyExamineInfoModel> by lazy { MutableLiveData<BuyExamineInfoModel>() }
    val mBuyExamineInfo: MutableLiveData<BuyExamineInfoModel> by lazy { MutableLiveData<BuyExamineInfoModel>() }
    /**
     * The raw string returned by the process-complete endpoint after optionProcess.
     */
    val mOptionProcessInfo: MutableLiveData<String> by lazy { MutableLiveData<String>() }
    val mBuyDetailInfo: MutableLiveData<BuyDetailModel> by lazy { MutableLiveData<BuyDetailModel>() }
    val mContractDetInfo: MutableLiveData<ContractDetModel> by lazy { MutableLiveData<ContractDetModel>() }

    val mKeepOutDetInfo: MutableLiveData<KeepOutDetModel> by lazy { MutableLiveData<KeepOutDetModel>() }
    val mSupAuditDetInfo: MutableLiveData<SupplierModel> by lazy { MutableLiveData<SupplierModel>() }
    /**
     * Filled by reqPlanDet with untyped rows from the same endpoint that feeds mPlanDetList as
     * typed PlanDetModel items.
     */
    val mSelectDetailList: MutableLiveData<List<Map<String, String>>> by lazy { MutableLiveData<List<Map<String, String>>>() }
    val mPlanDetList: MutableLiveData<List<PlanDetModel>> by lazy { MutableLiveData<List<PlanDetModel>>() }
    val mMaterialStockDetInfo: MutableLiveData<InventoryInfoModel> by lazy { MutableLiveData<InventoryInfoModel>() }
    /**
     * The three centralized-purchase fields are filled by reqMaterialNameGroup, reqSummary and
     * reqBuyPlanCentralized, in that order of use.
     */
    val mMonthlyBuyPlanCentralizedList: MutableLiveData<List<MonthlyBuyPlanCentralizedModel>> by lazy { MutableLiveData<List<MonthlyBuyPlanCentralizedModel>>() }
    val mBuyPlanCentralizedSummaryInfo: MutableLiveData<List<BuyPlanCentralizedSummaryModel>> by lazy { MutableLiveData<List<BuyPlanCentralizedSummaryModel>>() }
    val mBuyPlanCentralizedList: MutableLiveData<List<Map<String, String>>> by lazy { MutableLiveData<List<Map<String, String>>>() }

    val mPriceDetInfo: MutableLiveData<PriceDetModel> by lazy { MutableLiveData<PriceDetModel>() }
    val mOrderChangeDetInfo: MutableLiveData<OrderChangeDetModel> by lazy { MutableLiveData<OrderChangeDetModel>() }
    val mOrderContractDetInfo: MutableLiveData<OrderContractDetModel> by lazy { MutableLiveData<OrderContractDetModel>() }
    val mQualityFaultDetInfo: MutableLiveData<QualityFaultDetModel> by lazy { MutableLiveData<QualityFaultDetModel>() }
    val mStockDetModelInfo: MutableLiveData<StockDetModel> by lazy { MutableLiveData<StockDetModel>() }


    /**
     * 加载详情
     */
    fun reqDetail(processId: String?, actType: String? = null) {
        // A null processId is sent as an empty id and a null actType falls back to "general", so
        // the request always carries all three keys.
        val params = CommonParams()
        params.put("id", processId ?: "")
        params.put("project", "buy")
        params.put("actType", actType ?: "general")
        // This callback uses setHideUILoading, but the chained reqProcess call passes isHide =
        // false, so that second request's callback does not.
        postJBuy(
            "v1/boot/act/detailNew",
            params,
            object : ReqCallBack<BuyExamineInfoModel>() {
                override fun OnSuccess(t: BuyExamineInfoModel?) {
                    mFirstInfo.value = t
                    // Stored before the chained call because reqProcess writes its results into
                    // this field rather than into its own copy.
                    mBuyExamineInfoModel = t

                    // A null processInstanceId becomes an empty pId inside reqProcess, and the
                    // request is still sent.
                    reqProcess(t?.processInstanceId, false)
                }
            }.setHideUILoading()
        )
    }


    /**
     * 请求流程节点
     */
    fun reqProcess(pId: String?, isHide: Boolean = false) {
        val params = CommonParams()
        params.put("pId", pId ?: "")
        params.put("project", "buy")

        // The callback handles two forms of the same response: the typed list of process nodes,
        // and the raw JSON whose resMap supplies approval, owner and notice data.
        val callBack = object : ReqCallBack<List<ProcessDetModel>>() {
            override fun OnSuccess(t: List<ProcessDetModel>?) {
                mBuyExamineInfoModel?.processList = t
                // The first node's orgName becomes the owner's organisation. For an empty or null
                // list, or a null ownerMap, the owner is left unchanged.
                if (!t.isNullOrEmpty()) {
                    mBuyExamineInfoModel?.ownerMap?.orgName = t[0].orgName
                }
                // Posted even when the list is null or empty, so observers still get the record
                // with an empty processList.
                mBuyExamineInfo.value = mBuyExamineInfoModel
            }

            override fun OnSuccessJson(josn: JSONObject?) {
                josn?.apply {
                    // Without a resMap key the held record keeps its earlier approval, ownerMap
                    // and noticeList.
                    if (josn.has("resMap")) {
                        val buyExamineInfoModel: BuyExamineInfoModel? = BaseUtils.fromJson(
                            optString("resMap"),
                            BuyExamineInfoModel::class.java
                        )
                        // All three fields are overwritten together. If the parsed object is null
                        // or lacks a field, the held record gets null for it.
                        mBuyExamineInfoModel?.approval = buyExamineInfoModel?.approval
                        mBuyExamineInfoModel?.ownerMap = buyExamineInfoModel?.ownerMap
                        mBuyExamineInfoModel?.noticeList = buyExamineInfoModel?.noticeList
                    }
                }
            }
        }

        // Unlike the other methods, hiding is optional here and is chosen by the caller through
        // isHide.
        if (isHide) {
            callBack.setHideUILoading()
        }

        postJBuy("v1/boot/common/front/process/processProgress", params, callBack)
    }

    /**
     * 审批同意、驳回、拒绝、撤销
     */
    fun optionProcess(model: BuyExamineInfoModel?, type: Int, reason: String) {
        // pId and taskId come straight from the model and may be null when the model or its fields
        // are null.
        val params = CommonParams()
        params.put("pId", model?.processInstanceId)
        params.put("taskId", model?.taskId)
        val varParams = Params()
        // The task definition key drives the variable names. For example, "deptAudit" gives
        // "deptPass" and "deptBackReason". A null key turns both names into the text "null"
        // through string templates.
        val assigneeTag = model?.taskDefinitionKey
        // keys, values and types are parallel comma-separated lists that line up by position. Any
        // type other than 0 to 3 sends an empty var object.
        when (type) {
            0 -> {
                //审批同意
                varParams.put(
                    "keys",
                    "${assigneeTag?.replace("Audit", "Pass")},${
                        assigneeTag?.replace(
                            "Audit",
                            "BackReason"
                        )
                    }"
                )
                // Approve: the pass flag is true and the reason is stored. No reject key is sent.
                varParams.put("values", "true,$reason")
                varParams.put("types", "B,S")
            }
            1 -> {
                //审批驳回
                varParams.put(
                    "keys",
                    "${assigneeTag?.replace("Audit", "Pass")},${
                        assigneeTag?.replace(
                            "Audit",
                            "BackReason"
                        )
                    },reject"
                )
                // Send back: pass is false and reject is false, which is the only difference from
                // type 2.
                varParams.put("values", "false,$reason,false")
                varParams.put("types", "B,S,B")
            }
            2 -> {
                val pass = assigneeTag?.replace("Audit", "Pass")
                val backReason = assigneeTag?.replace("Audit", "BackReason")
                //审批拒绝
                varParams.put("keys", "$pass,$backReason,reject")
                // Refuse: the same keys as type 1, but reject is true.
                varParams.put("values", "false,$reason,true")
                varParams.put("types", "B,S,B")
            }
            3 -> {
                //撤销
                varParams.put(
                    "keys",
                    "${assigneeTag?.replace("Audit", "Pass")},${
                        assigneeTag?.replace(
                            "Audit",
                            "BackReason"
                        )
                    },reject"
                )
                // Revoke: the same flags as type 2, but the caller's reason is ignored and the
                // fixed text 撤销 is sent in its place.
                varParams.put("values", "false,撤销,true")
                varParams.put("types", "B,S,B")
            }
        }
        // The variables are nested under "var" as a JSON object and are not sent as top-level
        // params.
        params.put("var", varParams.jsonObject)

        postJBuy("v1/boot/common/front/process/complete", params,
            object : ReqCallBack<String>() {
                // The result goes only to mOptionProcessInfo. The held record is not refreshed
                // here.
                override fun OnSuccess(t: String?) {
                    mOptionProcessInfo.value = t
                }
            })
    }

    /**
     * 供应商详情
     */
    fun reqBuyDetail(applyOpenId: String?, type: String?, inspect: InspectModel? = null) {
        val params = CommonParams()
        params.put("applyOpenId", applyOpenId)
        params.put("type", type)

        postJBuy("v1/boot/common/supplier/detail", params,
            object : ReqCallBack<BuyDetailModel>() {
                override fun OnSuccess(t: BuyDetailModel?) {
                    // A null inspect leaves the server's own inspect value in place.
                    inspect?.let { t?.inspect = it }
                    mBuyDetailInfo.value = t
                }
            })
    }

    /**
     * 验货详情
     */
    fun selectInspectDetail(uniqueId: String?, applyOpenId: String?, type: String?) {
        // Only the id is sent here. applyOpenId and type are held for the follow-up reqBuyDetail
        // call.
        val params = CommonParams()
        params.put("id", uniqueId)

        postJBuy("v1/boot/common/supplier/selectInspectDetail", params,
            object : ReqCallBack<BuyDetailModel>() {
                override fun OnSuccess(t: BuyDetailModel?) {
                    // The first response is used only for its inspect part, which is passed on
                    // into the supplier detail. Only the second response is published.
                    reqBuyDetail(applyOpenId, type, t?.inspect)
                }
            }.setHideUILoading())
    }

    /**
     * 采销合同详情
     */
    fun reqContractDet(uniqueId: String?) {
        val params = CommonParams()
        params.put("id", uniqueId)

        postJBuy("v1/boot/common/front/contract/detail", params,
            object : ReqCallBack<ContractDetModel>() {
                override fun OnSuccess(t: ContractDetModel?) {
                    mContractDetInfo.value = t
                }
            })
    }

    /**
     * 准入/淘汰供应商详情
     */
    fun retkeepOutDet(applyOpenId: String?, uniqueId: String?) {
        val params = CommonParams()
        // applyOpenId takes precedence. assessId is sent only when applyOpenId is null or empty,
        // and never both.
        if (!applyOpenId.isNullOrEmpty()) {
            params.put("applyOpenId", applyOpenId)
        } else {
            params.put("assessId", uniqueId)
        }

        postJBuy("v1/boot/common/supplier/supAssess/keepOutDeatil", params,
            object : ReqCallBack<KeepOutDetModel>() {
                override fun OnSuccess(t: KeepOutDetModel?) {
                    mKeepOutDetInfo.value = t
                }
            })
    }

    /**
     * 供应商信息尽调详情
     */
    fun retSupAuditDet(id: String?) {
        val params = CommonParams()
        params.put("id", id)

        postJBuy("v1/boot/common/supplier/supAuditDetail", params,
            object : ReqCallBack<SupplierModel>() {
                override fun OnSuccess(t: SupplierModel?) {
                    mSupAuditDetInfo.value = t
                }
            })
    }

    /**
     * 请求采购计划详情
     */
    fun reqPlanDet(uniqueId: String?) {
        // The id is sent as mainId. This same endpoint also serves reqPlanDetOther and
        // reqPlanDetOther1, decoded there into PlanDetModel.
        val params = CommonParams()
        params.put("mainId", uniqueId)

        postJBuy("v1/boot/common/supplier/purchasePlan/selectDetailList", params,
            object : ReqCallBack<List<Map<String, String>>>() {
                override fun OnSuccess(t: List<Map<String, String>>?) {
                    mSelectDetailList.value = t
                }
            })
    }

    /**
     * 请求采购计划详情 - 其他类型
     */
    fun reqPlanDetOther(uniqueId: String?) {
        val params = CommonParams()
        params.put("mainId", uniqueId)

        postJBuy("v1/boot/common/supplier/purchasePlan/selectDetailList", params,
            object : ReqCallBack<List<PlanDetModel>>() {
                override fun OnSuccess(t: List<PlanDetModel>?) {
                    mPlanDetList.value = t

                    // Only the first item's number is used for the stock lookup. An empty or null
                    // list skips the lookup, leaving mMaterialStockDetInfo with its earlier value.
                    if (!t.isNullOrEmpty()) {
                        val planDetModel = t[0]
                        reqMaterialStockDet(planDetModel.number)
                    }
                }
            }.setHideUILoading())
    }

    /**
     * 请求采购计划详情 - 其他类型
     */
    fun reqPlanDetOther1(uniqueId: String?) {
        // Matches reqPlanDetOther in every way except that this callback is not marked with
        // setHideUILoading.
        val params = CommonParams()
        params.put("mainId", uniqueId)

        postJBuy("v1/boot/common/supplier/purchasePlan/selectDetailList", params,
            object : ReqCallBack<List<PlanDetModel>>() {
                override fun OnSuccess(t: List<PlanDetModel>?) {
                    mPlanDetList.value = t

                    if (!t.isNullOrEmpty()) {
                        val planDetModel = t[0]
                        reqMaterialStockDet(planDetModel.number)
                    }
                }
            })
    }

    /**
     * 请求物料库存详情
     */
    fun reqMaterialStockDet(number: String?) {
        val params = CommonParams()
        // The stock record is looked up by material number, which may be null when called from the
        // plan methods.
        params.put("number", number)

        postJBuy("v1/boot/common/front/materialStock/getByNumber", params,
            object : ReqCallBack<InventoryInfoModel>() {
                override fun OnSuccess(t: InventoryInfoModel?) {
                    mMaterialStockDetInfo.value = t
                }
            })
    }

    /**
     * 请求按物料名称集采列表
     */
    fun reqMaterialNameGroup(uniqueId: String?) {
        val params = CommonParams()
        // The id is sent as mainId, and the list is published as-is.
        params.put("mainId", uniqueId)

        postJBuy("v1/boot/common/supplier/purchasePlan/materialNameGroup", params,
            object : ReqCallBack<List<MonthlyBuyPlanCentralizedModel>>() {
                override fun OnSuccess(t: List<MonthlyBuyPlanCentralizedModel>?) {
                    mMonthlyBuyPlanCentralizedList.value = t
                }
            })
    }

    /**
     * 按物料名称集采汇总信息
     */
    fun reqSummary(uniqueId: String?, month: String?) {
        val params = CommonParams()
        // month is used only for this summary. The chained reqBuyPlanCentralized call receives
        // just uniqueId.
        params.put("mainId", uniqueId)
        params.put("month", month)

        postJBuy("v1/boot/common/supplier/purchasePlan/xfMaterialNameGroup", params,
            object : ReqCallBack<List<BuyPlanCentralizedSummaryModel>>() {
                override fun OnSuccess(t: List<BuyPlanCentralizedSummaryModel>?) {
                    mBuyPlanCentralizedSummaryInfo.value = t
                    // The child list is requested only after the summary succeeds, so
                    // mBuyPlanCentralizedList is never filled on its own by this path.
                    reqBuyPlanCentralized(uniqueId)

                }
            }.setHideUILoading())
    }

    /**
     * 请求子集采采购计划列表
     */
    fun reqBuyPlanCentralized(uniqueId: String?) {
        val params = CommonParams()
        // The same id goes out under "ids" here, together with fixed source and size values, and
        // the callback is marked with setIspaging.
        params.put("ids", uniqueId)
        params.put("source", 2)
        params.put("size", 1000)

        postJBuy("v1/boot/common/supplier/purchasePlan/xfList", params,
            object : ReqCallBack<List<Map<String, String>>>() {
                override fun OnSuccess(t: List<Map<String, String>>?) {
                    mBuyPlanCentralizedList.value = t
                }
            }.setIspaging())
    }

    /**
     * 请求比价准入详情
     */
    fun reqPriceDet(uniqueId: String?) {
        val params = CommonParams()
        // The price detail is keyed by "id", like the contract, change and quality requests.
        params.put("id", uniqueId)

        postJBuy("v1/boot/common/back/price/detail", params,
            object : ReqCallBack<PriceDetModel>() {
                override fun OnSuccess(t: PriceDetModel?) {
                    mPriceDetInfo.value = t
                }
            })
    }

    /**
     * 请求变更申请详情
     */
    fun reqOrderChangeDet(uniqueId: String?) {
        val params = CommonParams()
        params.put("id", uniqueId)

        postJBuy("v1/boot/common/front/orderChange/detail", params,
            object : ReqCallBack<OrderChangeDetModel>() {
                override fun OnSuccess(t: OrderChangeDetModel?) {
                    mOrderChangeDetInfo.value = t
                }
            })
    }

    /**
     * 请求订单合同详情
     */
    fun reqOrderContractDet(uniqueId: String?) {
        val params = CommonParams()
        // Unlike the other detail requests, the id is sent under "contractId".
        params.put("contractId", uniqueId)

        postJBuy("v1/boot/common/front/orderContract/detail", params,
            object : ReqCallBack<OrderContractDetModel>() {
                override fun OnSuccess(t: OrderContractDetModel?) {
                    mOrderContractDetInfo.value = t
                }
            })
    }

    /**
     * 请求质量调查详情
     */
    fun reqQualityFaultDet(uniqueId: String?) {
        val params = CommonParams()
        params.put("id", uniqueId)

        postJBuy("v1/boot/common/front/qualityFault/detail", params,
            object : ReqCallBack<QualityFaultDetModel>() {
                override fun OnSuccess(t: QualityFaultDetModel?) {
                    mQualityFaultDetInfo.value = t
                }
            })
    }

    /**
     * 库存状态查询详情
     */
    fun reqStockDet(uniqueId: String?) {
        val params = CommonParams()
        // The id is sent under "code" for the stock-status lookup.
        params.put("code", uniqueId)

        postJBuy("v1/boot/common/front/stock/detail", params,
            object : ReqCallBack<StockDetModel>() {
                override fun OnSuccess(t: StockDetModel?) {
                    mStockDetModelInfo.value = t
                }
            })
    }

}
