/*
 * Loads the detail screens of purchase approval workflows from the buy backend and publishes each
 * parsed response into its own LiveData for the view to observe. The request methods build a
 * CommonParams body, post it with postJBuy and assign the result to one field in the success
 * callback. Several callbacks then start a follow-up request, forming chains: detail then process
 * progress, inspection then supplier detail, contract then modify records, plan rows then stock,
 * summary then centralized list, attachments then material groups, and batch then approval list.
 * The only state shared between calls is the private detail model, which reqDetail fills and
 * reqProcess enriches, so reqProcess relies on reqDetail having run first. optionProcess submits
 * an approval decision and reports the finished task id.
 */
package com.oa.buy.viewmodel

import androidx.lifecycle.MutableLiveData
import com.oa.buy.model.BatchDetModel
import com.oa.buy.model.BuyDetailModel
import com.oa.buy.model.BuyExamineInfoModel
import com.oa.buy.model.BuyExamineModel
import com.oa.buy.model.BuyPlanCentralizedSummaryModel
import com.oa.buy.model.ContractDetModel
import com.oa.buy.model.ContractModifyRecordModel
import com.oa.buy.model.CustomizeProcessModel
import com.oa.buy.model.InspectModel
import com.oa.buy.model.InventoryInfoModel
import com.oa.buy.model.KeepOutDetModel
import com.oa.buy.model.MonthlyBuyPlanCentralizedModel
import com.oa.buy.model.OrderChangeDetModel
import com.oa.buy.model.OrderContractDetModel
import com.oa.buy.model.PlanDetModel
import com.oa.buy.model.PriceDetModel
import com.oa.work.model.ProcessDetModel
import com.oa.buy.model.QualityFaultDetModel
import com.oa.buy.model.StandardDetModel
import com.oa.buy.model.StockDetModel
import com.oa.buy.model.SupplierModel
import com.oa.buy.model.ThemeDetModel
import com.briverel.base.base.viewmodel.BaseViewModel
import com.briverel.base.https.Params
import com.briverel.base.https.ReqCallBack
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.Logger
import com.briverel.common.ui.model.CommonParams
import com.briverel.common.ui.model.FileModel
import org.json.JSONObject

/**
 * Each LiveData below is created lazily on first access and stays empty until the request that
 * feeds it succeeds. Nothing resets them, so a later request for another id overwrites the
 * previous value.
 */
class BuyExamineDetVM : BaseViewModel() {

    /**
     * Shared by reqDetail and reqProcess: reqDetail stores the raw detail here, and reqProcess's
     * callbacks mutate this same instance before posting it. While it is null, every mutation is
     * skipped by the safe calls.
     */
    private var mBuyExamineInfoModel: BuyExamineInfoModel? = null; //详情数据
    /**
     * Holds the same object that reqProcess later mutates, so an observer keeping this value will
     * see the process fields once they are added.
     */
    val mFirstInfo by lazy { MutableLiveData<BuyExamineInfoModel>() }; //第一条数据
    val mBuyExamineInfo by lazy { MutableLiveData<BuyExamineInfoModel>() }; //详情数据
    /**
     * Receives the task id passed to optionProcess, not the server's reply, once completion
     * succeeds.
     */
    val mOptionProcessInfo by lazy { MutableLiveData<String>() }; //处理流程数据
    val mBuyDetailInfo by lazy { MutableLiveData<BuyDetailModel>() }; //采购供货商详情数据
    val customizeProcessInfo by lazy { MutableLiveData<CustomizeProcessModel>() }; //基础模式详情数据
    val themeDetModelInfo by lazy { MutableLiveData<ThemeDetModel>() }; //供应商评审评估详情数据
    val mContractDetInfo by lazy { MutableLiveData<ContractDetModel>() }; //供应商合同
    val mModifyRecordListInfo by lazy { MutableLiveData<List<ContractModifyRecordModel>>() }; //供应商合同修变记录


    val mKeepOutDetInfo by lazy { MutableLiveData<KeepOutDetModel>() }; //二供淘汰详情
    val mSupAuditDetInfo by lazy { MutableLiveData<SupplierModel>() }; //二供审核详情


    /**
     * Filled by reqPlanDet with raw selectDetailList rows as string maps. reqPlanDetOther and
     * reqPlanDetOther1 read the same endpoint into mPlanDetList as PlanDetModel.
     */
    val mSelectDetailList by lazy { MutableLiveData<List<Map<String, String>>>() }; //采购计划 预留
    val mPlanDetList by lazy { MutableLiveData<List<PlanDetModel>>() }; //单据详情
    /**
     * Stock for the first plan row only, set through reqMaterialStockDet.
     */
    val mMaterialStockDetInfo by lazy { MutableLiveData<InventoryInfoModel>() }; //库存信息


    val mMonthlyBuyPlanCentralizedList by lazy { MutableLiveData<List<MonthlyBuyPlanCentralizedModel>>() }; //汇总库存
    val mBuyPlanCentralizedSummaryInfo by lazy { MutableLiveData<List<BuyPlanCentralizedSummaryModel>>() }; //重点关注
    /**
     * Filled by reqBuyPlanCentralized, which reqSummary starts after its own result arrives.
     */
    val mBuyPlanCentralizedList by lazy { MutableLiveData<List<Map<String, String>>>() }; //采购汇总列表

    val mPriceDetInfo by lazy { MutableLiveData<PriceDetModel>() }; //供应商价格稽核详情
    val mOrderChangeDetInfo by lazy { MutableLiveData<OrderChangeDetModel>() }; //供应商订单变更详情
    val mOrderContractDetInfo by lazy { MutableLiveData<OrderContractDetModel>() }; //供应商订单合同详情
    val mQualityFaultDetInfo by lazy { MutableLiveData<QualityFaultDetModel>() }; //供应商质量异常详情
    val mStockDetModelInfo by lazy { MutableLiveData<StockDetModel>() }; //供应商备货详情
    val mBatchDetModelInfo by lazy { MutableLiveData<BatchDetModel>() }; //供应商物流批次详情
    /**
     * Approval tasks for a batch's order number, set by reqApproval.
     */
    val mExamineList by lazy { MutableLiveData<List<BuyExamineModel>>() }; //审批列表
    val mContractFileInfo by lazy { MutableLiveData<String>() }; //供应商批次合同文件
    val mQueryAttachmentsList by lazy { MutableLiveData<List<FileModel>>() }; //采购计划月度采购计划表
    val transferDetailList by lazy { MutableLiveData<List<Map<String, String>>>() }; //调拨详情列表
    val mStandardDetInfo by lazy { MutableLiveData<StandardDetModel>() }; //验标详情


    //询价单详情
    fun reqDetail(processId: String?, actType: String? = null) {
        val params = CommonParams();
        // A null id is sent as an empty string rather than left out.
        params.put("id", processId ?: "");
        params.put("project", "buy");
        params.put("actType", actType ?: "general");
        postJBuy("v1/boot/act/detailNew", params, object : ReqCallBack<BuyExamineInfoModel>() {
            override fun OnSuccess(model: BuyExamineInfoModel?) {
                // Posted before the progress request starts, so observers of mFirstInfo get the
                // detail without waiting for process data.
                mFirstInfo.value = model;
                mBuyExamineInfoModel = model;
                // Chains the progress request with this response's instance id. A null model sends
                // an empty pId, and mBuyExamineInfo then receives the null cached model.
                reqProcess(model?.processInstanceId)
            }
        }.setHideUILoading())
    }

    //流程进度
    fun reqProcess(pId: String?, isHide: Boolean = false) {
        val params = CommonParams();
        params.put("pId", pId ?: "");
        params.put("project", "buy");
        val o = (object : ReqCallBack<List<ProcessDetModel>>() {
            override fun OnSuccess(list: List<ProcessDetModel>?) {
                // Attaches the process steps to the cached detail. If reqDetail has stored no
                // model, this and the following writes do nothing and mBuyExamineInfo receives
                // null.
                mBuyExamineInfoModel?.processList = list;
                if (!list.isNullOrEmpty()) {
                    // The owner's org name comes from the first step. For example, a first step
                    // with orgName X sets ownerMap.orgName to X. An empty list, a null list or a
                    // null ownerMap leaves it untouched.
                    mBuyExamineInfoModel?.ownerMap?.orgName = list[0].orgName;
                }
                mBuyExamineInfo.value = mBuyExamineInfoModel;
            }

            // Reads resMap from the same response and copies approval, ownerMap and noticeList
            // from it onto the cached model. If resMap is absent, those three fields keep their
            // values.
            override fun OnSuccessJson(josn: JSONObject?) {
                josn?.let {
                    if (it.has("resMap")) {
                        val model = BaseUtils.fromJson(it.optString("resMap"), BuyExamineInfoModel::class.java);
                        mBuyExamineInfoModel?.approval = model?.approval;
                        mBuyExamineInfoModel?.ownerMap = model?.ownerMap;
                        mBuyExamineInfoModel?.noticeList = model?.noticeList;
                    }
                }
            }
        });
        // isHide only decides whether setHideUILoading is applied. The default leaves the callback
        // as built.
        if (isHide) o.setHideUILoading();
        postJBuy("v1/boot/common/front/process/processProgress", params, o)
    }


    //流程审批操作
    fun optionProcess(model: BuyExamineInfoModel?, type: Int, reason: String) {
        // Pulls the instance id, task id and task definition key from the detail. A null model
        // sends null for all three.
        optionProcess(model?.processInstanceId, model?.taskId, model?.taskDefinitionKey, type, reason)
    }

    /**
     * The keys, values and types fields are parallel comma-separated lists matched by position, so
     * a comma in the reason is sent as a full-width comma. Any type other than 0 to 3 sends a var
     * with none of these keys.
     */
    fun optionProcess(processInstanceId: String?, taskId: String?, taskDefinitionKey: String?, type: Int, reason: String) {
        val reason = reason.replace(",", "，")
        val params = CommonParams();
        params.put("pId", processInstanceId);
        params.put("taskId", taskId);
        val params3 = Params();
        if (type == 0) { //通过
            // The variable names are derived by replacing "Audit" in the task key. For example,
            // "leaderAudit" gives "leaderPass" and "leaderBackReason". A key that does not contain
            // "Audit" is used unchanged for both names.
            val pass = taskDefinitionKey?.replace("Audit", "Pass");
            val reason2 = taskDefinitionKey?.replace("Audit", "BackReason");
            // Approve sends two vars: the pass flag true as type B and the reason as type S.
            params3.put("keys", pass + "," + reason2);
            params3.put("values", "true," + reason);
            params3.put("types", "B,S");
        } else if (type == 1) { //驳回
            val pass = taskDefinitionKey?.replace("Audit", "Pass");
            val reason2 = taskDefinitionKey?.replace("Audit", "BackReason");
            // Reject adds a third boolean var, reject=false. This is the only difference from
            // terminate (type 2), which sends reject=true.
            params3.put("keys", pass + "," + reason2 + ",reject");
            params3.put("values", "false," + reason + ",false");
            params3.put("types", "B,S,B");
        } else if (type == 2) { //终止
            val pass = taskDefinitionKey?.replace("Audit", "Pass");
            val reason2 = taskDefinitionKey?.replace("Audit", "BackReason");
            params3.put("keys", pass + "," + reason2 + ",reject");
            params3.put("values", "false," + reason + ",true");
            params3.put("types", "B,S,B");
        } else if (type == 3) { //撤销
            val pass = taskDefinitionKey?.replace("Audit", "Pass");
            val reason2 = taskDefinitionKey?.replace("Audit", "BackReason");
            params3.put("keys", pass + "," + reason2 + ",reject");
            // Withdraw ignores the caller's reason and sends fixed reason text. Apart from that
            // text, its values match terminate's.
            params3.put("values", "false,撤销,true");
            params3.put("types", "B,S,B");
        }
        // The var object is nested as JSON inside the outer request body.
        params.put("var", params3.jsonObject);
        postJBuy("v1/boot/common/front/process/complete", params, object : ReqCallBack<String>() {
            override fun OnSuccess(list: String?) {
                // Posts the taskId argument, so observers learn which task finished whatever the
                // reply text is.
                mOptionProcessInfo.value = taskId;
            }
        });
    }


    //采购供货商 详情 applyOpenId id 流程唯一id
    fun reqBuyDetail(applyOpenId: String?, type: String?, inspect: InspectModel? = null) {
        Logger.error("uniqueId" + applyOpenId)
        val params = CommonParams();
        params.put("applyOpenId", applyOpenId);
        params.put("type", type);
        // clientType is fixed at 1 for every call.
        params.put("clientType", 1);

        postJBuy("v1/boot/common/supplier/detail", params, object : ReqCallBack<BuyDetailModel>() {
            override fun OnSuccess(list: BuyDetailModel?) {
                val i = inspect;
                // The inspection passed in from selectInspectDetail is attached only when both it
                // and the response are non-null. Otherwise the model is posted as returned.
                if (i != null && list != null) list.inspect = i;
                mBuyDetailInfo.value = list;
            }
        })
    }

    fun customizeProcessDetail(mainId: String?) {
        val params = CommonParams();
        params.put("id", mainId);
        postJBuy("v1/boot/common/front/customizeProcess/detail", params, object : ReqCallBack<CustomizeProcessModel>() {
            override fun OnSuccess(list: CustomizeProcessModel?) {
                // Posts the custom-process detail found by its id, including null when the body is
                // empty.
                customizeProcessInfo.value = (list)
            }
        })
    }

    fun queryThemeDetail(mainId: String?) {
        val params = CommonParams();
        params.put("mainId", mainId);
        // The id is sent as mainId for the theme detail.
        postJBuy("v1/boot/common/supplier/purchasePlan/queryThemeDetail", params, object : ReqCallBack<ThemeDetModel>() {
            override fun OnSuccess(list: ThemeDetModel?) {
                themeDetModelInfo.value = (list)
            }
        })
    }

    /**
     * Starts a two-request chain. It first loads the inspection record by uniqueId, then on
     * success calls reqBuyDetail with the other two arguments. mBuyDetailInfo is therefore set
     * only after both requests succeed.
     */
    fun selectInspectDetail(uniqueId: String?, applyOpenId: String?, type: String?) {
        val params = CommonParams();
        params.put("id", uniqueId);
        postJBuy("v1/boot/common/supplier/selectInspectDetail", params, object : ReqCallBack<BuyDetailModel>() {
            override fun OnSuccess(list: BuyDetailModel?) {
                // A null response still triggers reqBuyDetail, just without an inspection.
                reqBuyDetail(applyOpenId, type, list?.inspect)
            }
        }.setHideUILoading())
    }

    fun reqContractDet(uniqueId: String?) {
        val params = CommonParams();
        params.put("id", uniqueId);
        postJBuy("v1/boot/common/front/contract/detail", params, object : ReqCallBack<ContractDetModel>() {
            override fun OnSuccess(list: ContractDetModel?) {
                mContractDetInfo.value = (list)
                // Chains the modify records for the same id, so mContractDetInfo always fires
                // before mModifyRecordListInfo.
                queryModifyRecord(uniqueId);
            }
        }.setKey("commonContract").setIspaging())
    }

    fun queryModifyRecord(id: String?) {
        val params = CommonParams();
        params.put("id", id);
        postJBuy("v1/boot/common/front/contract/queryModifyRecord", params, object : ReqCallBack<List<ContractModifyRecordModel>>() {
            override fun OnSuccess(list: List<ContractModifyRecordModel>?) {
                mModifyRecordListInfo.value = (list)
            }
        }.setIspaging().setKey("contractVersions"))
    }

    fun retkeepOutDet(applyOpenId: String?, uniqueId: String?) {
        val params = CommonParams();
        // Only one identifier is sent: applyOpenId when it is non-empty, otherwise uniqueId under
        // assessId, even if uniqueId is null.
        if (!applyOpenId.isNullOrEmpty()) {
            params.put("applyOpenId", applyOpenId);
        } else {
            params.put("assessId", uniqueId);
        }
        postJBuy("v1/boot/common/supplier/supAssess/keepOutDeatil", params, object : ReqCallBack<KeepOutDetModel>() {
            override fun OnSuccess(list: KeepOutDetModel?) {
                mKeepOutDetInfo.value = list
            }
        })
    }

    //2供审核详情
    fun retSupAuditDet(id: String?) {
        val params = CommonParams();
        params.put("id", id);
        postJBuy("v1/boot/common/supplier/supAuditDetail", params, object : ReqCallBack<SupplierModel>() {
            override fun OnSuccess(list: SupplierModel?) {
                mSupAuditDetInfo.value = list;
            }
        })
    }


    /**
     * Same endpoint as reqPlanDetOther, but the rows are parsed as raw string maps into
     * mSelectDetailList and no stock request follows.
     */
    fun reqPlanDet(uniqueId: String?) {
        val params = CommonParams();
        params.put("mainId", uniqueId);
        postJBuy("v1/boot/common/supplier/purchasePlan/selectDetailList", params, object : ReqCallBack<List<Map<String, String>>>() {
            override fun OnSuccess(list: List<Map<String, String>>?) {
                mSelectDetailList.value = list;
            }
        })
    }

    /**
     * Parses the rows as PlanDetModel. When any rows exist, it chains reqMaterialStockDet with the
     * first row's number, so the stock info covers that row only.
     */
    fun reqPlanDetOther(uniqueId: String?) {
        val params = CommonParams();
        params.put("mainId", uniqueId);
        postJBuy("v1/boot/common/supplier/purchasePlan/selectDetailList", params, object : ReqCallBack<List<PlanDetModel>>() {
            override fun OnSuccess(list: List<PlanDetModel>?) {
                mPlanDetList.value = list;
                if (!list.isNullOrEmpty()) reqMaterialStockDet(list[0].number);
            }
        }.setHideUILoading())
    }

    /**
     * Identical to reqPlanDetOther except that the callback is not marked with setHideUILoading.
     */
    fun reqPlanDetOther1(uniqueId: String?) {
        val params = CommonParams();
        params.put("mainId", uniqueId);
        postJBuy("v1/boot/common/supplier/purchasePlan/selectDetailList", params, object : ReqCallBack<List<PlanDetModel>>() {
            override fun OnSuccess(list: List<PlanDetModel>?) {
                mPlanDetList.value = list;
                if (!list.isNullOrEmpty()) reqMaterialStockDet(list[0].number);
            }
        })
    }

    fun reqMaterialStockDet(number: String?) {
        val params = CommonParams();
        // The material number is the only key. A null number from the first plan row is passed
        // through as is.
        params.put("number", number);
        postJBuy("v1/boot/common/front/materialStock/getByNumber", params, object : ReqCallBack<InventoryInfoModel>() {
            override fun OnSuccess(list: InventoryInfoModel?) {
                mMaterialStockDetInfo.value = list;
            }
        })
    }

    //月度采购汇总列表
    fun reqMaterialNameGroup(uniqueId: String?) {
        val params = CommonParams();
        // Called directly or at the end of the queryAttachments chain, using the same mainId.
        params.put("mainId", uniqueId);
        postJBuy("v1/boot/common/supplier/purchasePlan/materialNameGroup", params, object : ReqCallBack<List<MonthlyBuyPlanCentralizedModel>>() {
            override fun OnSuccess(list: List<MonthlyBuyPlanCentralizedModel>?) {
                mMonthlyBuyPlanCentralizedList.value = list;
            }
        })
    }

    //月度采购 重点关注
    fun reqSummary(uniqueId: String?, month: String?) {
        val params = CommonParams();
        params.put("mainId", uniqueId);
        // month applies only to this summary request. The chained reqBuyPlanCentralized sends the
        // id alone.
        params.put("month", month);
        postJBuy("v1/boot/common/supplier/purchasePlan/xfMaterialNameGroup", params, object : ReqCallBack<List<BuyPlanCentralizedSummaryModel>>() {
            override fun OnSuccess(list: List<BuyPlanCentralizedSummaryModel>?) {
                mBuyPlanCentralizedSummaryInfo.value = list;
                // Runs only after the summary succeeds, so mBuyPlanCentralizedSummaryInfo is set
                // before mBuyPlanCentralizedList.
                reqBuyPlanCentralized(uniqueId);
            }
        }.setHideUILoading())
    }

    //月度采购汇总列表
    fun reqBuyPlanCentralized(uniqueId: String?) {
        val params = CommonParams();
        // The single id is sent under the plural key ids.
        params.put("ids", uniqueId);
        params.put("roleId", 38);
        params.put("ruleId", 37);
        params.put("source", 2);
        // Asks for up to 1000 rows in a single page, and no further pages are requested.
        params.put("size", 1000);
        postJBuy("v1/boot/common/supplier/purchasePlan/xfList", params, object : ReqCallBack<List<Map<String, String>>>() {
            override fun OnSuccess(list: List<Map<String, String>>?) {
                mBuyPlanCentralizedList.value = list;
            }
        }.setIspaging())
    }

    fun reqPriceDet(uniqueId: String?) {
        val params = CommonParams();
        params.put("id", uniqueId);
        postJBuy("v1/boot/common/front/price/detail", params, object : ReqCallBack<PriceDetModel>() {
            override fun OnSuccess(list: PriceDetModel?) {
                mPriceDetInfo.value = list
            }
        })
    }

    fun reqOrderChangeDet(uniqueId: String?) {
        val params = CommonParams();
        params.put("id", uniqueId);
        postJBuy("v1/boot/common/front/orderChange/detail", params, object : ReqCallBack<OrderChangeDetModel>() {
            override fun OnSuccess(list: OrderChangeDetModel?) {
                mOrderChangeDetInfo.value = list
            }
        })
    }

    fun reqOrderContractDet(uniqueId: String?) {
        val params = CommonParams();
        // The id is sent as contractId, with includeDeleted fixed at 1.
        params.put("contractId", uniqueId);
        params.put("includeDeleted", 1);
        postJBuy("v1/boot/common/front/orderContract/detail", params, object : ReqCallBack<OrderContractDetModel>() {
            override fun OnSuccess(list: OrderContractDetModel?) {
                mOrderContractDetInfo.value = list
            }
        })
    }

    fun reqQualityFaultDet(uniqueId: String?) {
        val params = CommonParams();
        params.put("id", uniqueId);
        postJBuy("v1/boot/common/front/qualityFault/detail", params, object : ReqCallBack<QualityFaultDetModel>() {
            override fun OnSuccess(list: QualityFaultDetModel?) {
                mQualityFaultDetInfo.value = list
            }
        })
    }

    fun reqStockDet(uniqueId: String?) {
        val params = CommonParams();
        // This endpoint takes the id under the key code.
        params.put("code", uniqueId);
        postJBuy("v1/boot/common/front/stock/detail", params, object : ReqCallBack<StockDetModel>() {
            override fun OnSuccess(list: StockDetModel?) {
                mStockDetModelInfo.value = list
            }
        })
    }


    fun getDetailByBatchId(batchId: String?) {
        val params = CommonParams();
        params.put("batchId", batchId);
        postJBuy("v1/boot/common/supplier/order/getDetailByBatchId", params, object : ReqCallBack<BatchDetModel>() {
            override fun OnSuccess(list: BatchDetModel?) {
                mBatchDetModelInfo.value = list
                // Chains the approval list with the batch's order number. A null response still
                // calls reqApproval, which then sends a null orderNo.
                reqApproval(list?.orderNo)
            }
        }.setHideUILoading())
    }


    fun reqApproval(orderNo: String?) {
        val params = CommonParams();
        // Only page 1, with up to 1000 tasks, is requested, filtered to the fixed process type and
        // the given order number.
        params.put("page", 1);
        params.put("size", 1000);
        params.put("processTypeId", "22");
        params.put("orderNo", orderNo);
        params.put("project", "buy");
        postJBuy("v1/boot/act/list/taskNew", params, object : ReqCallBack<List<BuyExamineModel>>() {
            override fun OnSuccess(list: List<BuyExamineModel>?) {
                mExamineList.value = list
            }
        }.setIspaging())
    }


    fun reqContractFile(id: String?) {
        val params = CommonParams();
        params.put("id", id);
        // type is fixed at 1. The string the endpoint returns is posted unchanged to
        // mContractFileInfo.
        params.put("type", 1);
        postJBuy("v1/boot/common/front/contract/viewFile", params, object : ReqCallBack<String>() {
            override fun OnSuccess(list: String?) {
                mContractFileInfo.value = list
            }
        })
    }


    fun queryAttachments(uniqueId: String?) {
        val params = CommonParams();
        params.put("mainId", uniqueId);
        postJBuy("v1/boot/common/supplier/purchasePlan/queryAttachments", params, object : ReqCallBack<List<FileModel>>() {
            override fun OnSuccess(list: List<FileModel>?) {
                mQueryAttachmentsList.value = list;
                // Chains the monthly material-name groups for the same id after the attachments
                // arrive, so callers of queryAttachments also get mMonthlyBuyPlanCentralizedList.
                reqMaterialNameGroup(uniqueId)
            }
        }.setHideUILoading())
    }

    //反调拨
    fun transferDetailList(uniqueId: String?) {
        val params = CommonParams();
        // The id is sent under orderNumber, and the rows are posted as raw string maps.
        params.put("orderNumber", uniqueId);
        postJBuy("v1/boot/common/supplier/transferDetail/getList", params, object : ReqCallBack<List<Map<String, String>>>() {
            override fun OnSuccess(list: List<Map<String, String>>?) {
                transferDetailList.value = (list)
            }
        })
    }


    //验标详情  applyOpenId id 流程唯一id
    fun qualityStandardDet(uniqueId: String?) {
        Logger.error("uniqueId" + uniqueId)
        val params = CommonParams();
        // Unlike reqBuyDetail, this request takes only the record id, sent under id.
        params.put("id", uniqueId);
        postJBuy("v1/boot/common/front/qualityStandard/detail", params, object : ReqCallBack<StandardDetModel>() {
            override fun OnSuccess(list: StandardDetModel?) {
                mStandardDetInfo.value = list
            }
        })
    }


}
