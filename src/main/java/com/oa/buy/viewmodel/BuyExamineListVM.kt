/*
 * Drives the buy-approval list screens: it loads filter data, pages through pending and finished
 * tasks, and submits approval decisions one at a time or in a batch. Each request goes through
 * postJBuy, and its success callback writes the result into one LiveData field that observers
 * read. getTypeList chains into reqScreenList, so material types are published before screen
 * categories. A decision is encoded as three comma-joined positional lists, keys, values and
 * types, nested under a var object.
 */
package com.oa.buy.viewmodel

import androidx.lifecycle.MutableLiveData
import com.oa.buy.model.BuyExamineModel
import com.oa.buy.model.BuyScreenModel
import com.oa.buy.model.BuyTypeModel
import com.briverel.base.base.viewmodel.BaseViewModel
import com.briverel.base.https.Params
import com.briverel.base.https.ReqCallBack
import com.briverel.common.ui.model.CommonParams
import com.briverel.common.utils.LoginHelper
import org.json.JSONArray

/**
 * @desc： 审批列表viewModel
 */
class BuyExamineListVM : BaseViewModel() {

    /** 待处理/已处理/我发起的 */
    val mExamineList: MutableLiveData<List<BuyExamineModel>> by lazy { MutableLiveData() }
    val mBuyScreenModel: MutableLiveData<List<BuyScreenModel>> by lazy { MutableLiveData() }
    val mBuyTypeList: MutableLiveData<List<BuyTypeModel>> by lazy { MutableLiveData() }
    /**
     * Both fields hold the raw string returned by the completion request: the first for a single
     * task, the second for a batch.
     */
    val moptionProcessInfo: MutableLiveData<String> by lazy { MutableLiveData() }
    val moptionProcessList: MutableLiveData<String> by lazy { MutableLiveData() }

    /**
     * 获取筛选分类集合
     */
    fun reqScreenList() {
        // The response list is published as it arrives, null included.
        postJBuy("v1/boot/common/front/processType/app/list", CommonParams(0), object : ReqCallBack<List<BuyScreenModel>>() {
            override fun OnSuccess(model: List<BuyScreenModel>?) {
                mBuyScreenModel.value = model
            }
        })
    }

    /**
     * 获取物料类型
     */
    fun getTypeList() {
        postJBuy("v1/boot/common/front/material/getTypeList", CommonParams(), object : ReqCallBack<List<BuyTypeModel>>() {
            override fun OnSuccess(model: List<BuyTypeModel>?) {
                mBuyTypeList.value = model
                // The screen list is requested only after the type list has arrived and been
                // published, so if this callback never runs, the categories are not requested
                // either.
                reqScreenList()
            }
        }.setHideUILoading())
    }

    /**
     * 获取待处理列表
     */
    fun reqApproval(page: Int, keyword: String?, processTypeId: String?, materialType: String?, searchType: Int) {
        val obj = CommonParams().apply {
            this.put("page", page)
            // The keyword is sent only when it has text. processTypeId is always put, and
            // materialType is left out when null.
            if (!keyword.isNullOrEmpty()) {
                this.put("keyword", keyword)
            }
            this.put("processTypeId", processTypeId)
            this.put("project", "buy")
            if (materialType != null) {
                this.put("materialType", materialType)
            }
        }
        postJBuy("v1/boot/act/list/taskNew", obj, object : ReqCallBack<List<BuyExamineModel>>() {
            override fun OnSuccess(model: List<BuyExamineModel>?) {
                // With searchType 1 and no keyword, the response is dropped and null is published.
                // For example, searchType 1 with keyword "" yields null even if the server
                // returned rows; any other searchType publishes the page.
                if (keyword.isNullOrEmpty() && searchType == 1) {
                    mExamineList.value = null
                } else {
                    mExamineList.value = model
                }
            }
        }.setIspaging())
    }

    /**
     * 已办
     */
    fun reqApprovalOther(page: Int, keyword: String?, type: Int, processTypeId: String?, materialType: String?, searchType: Int) {
        val obj = CommonParams().apply {
            this.put("page", page)
            // The type picks the searchType filter: 1 sends aduit, 2 sends notice and 3 sends
            // owner. Any other type sends no searchType key.
            when(type) {
                1 -> { this.put("searchType", "aduit")}
                2 -> { this.put("searchType", "notice")}
                3 -> { this.put("searchType", "owner")}
            }

            if (!keyword.isNullOrEmpty()) {
                this.put("keyword", keyword)
            }

            this.put("processTypeId", processTypeId)
            this.put("project", "buy")
            if (materialType != null) {
                this.put("materialType", materialType)
            }
        }
        postJBuy("v1/boot/act/list/user/finishedNew", obj, object : ReqCallBack<List<BuyExamineModel>>() {
            override fun OnSuccess(model: List<BuyExamineModel>?) {
                // Same rule as reqApproval: with no keyword and searchType 1, null is published
                // instead of the page.
                if (keyword.isNullOrEmpty() && searchType == 1) {
                    mExamineList.value = null
                } else {
                    mExamineList.value = model
                }
            }
        }.setIspaging())
    }

    /**
     * 待处理/已处理/我发起的/可审核的—审核
     * @param type 0 : 同意， 1 : 待重审， 2 : 拒绝,3:撤销
     */
    fun optionProcess(model: BuyExamineModel, type: Int, reason: String) {
        // These outer params identify the task being completed. deptName comes from the logged-in
        // user and is null when no user is present.
        val obj = CommonParams().apply {
            this.put("pId", model.processInstanceId)
            this.put("taskId", model.taskId)
            this.put("actType", model.actType)
            this.put("deptName", LoginHelper.instance().user?.orgName)

        }
        val obj2 = Params().apply {
            // Variable names come from the task key by replacing Audit; for example, "deptAudit"
            // gives "deptPass" and "deptBackReason".
            val keyPass = model.taskDefinitionKey?.replace("Audit", "Pass")
            val keyReason = model.taskDefinitionKey?.replace("Audit", "BackReason")  //取名原则+BackReason
            // The values list is comma-joined, so commas inside the reason are stored as full-width commas.
            val valueReason = reason.replace(',', '，')
            // The lists are positional: the nth key pairs with the nth value and the nth type, and
            // B goes with the true/false values while S goes with the reason. Type 0 sets pass to
            // true. Types 1 and 2 set pass to false and differ only in reject, false or true. Type
            // 3 also rejects, but sends the fixed text 撤销 in place of the reason. Any other type
            // puts no lists.
            when(type) {
                0 -> {
                    this.put("keys", "$keyPass,$keyReason")
                    this.put("values", "true,$valueReason")
                    this.put("types", "B,S")
                }
                1 -> {
                    this.put("keys", "$keyPass,$keyReason,reject")
                    this.put("values", "false,$valueReason,false")
                    this.put("types", "B,S,B")
                }
                2 -> {
                    this.put("keys", "$keyPass,$keyReason,reject")
                    this.put("values", "false,$valueReason,true")
                    this.put("types", "B,S,B")
                }
                3 -> {
                    this.put("keys", "$keyPass,$keyReason,reject")
                    this.put("values", "false,撤销,true")
                    this.put("types", "B,S,B")
                }
            }
        }
        // The variables object is attached only after the apply block has filled it, so it carries
        // the lists chosen above.
        obj.put("var", obj2.jsonObject)
        postJBuy("v1/boot/common/front/process/complete", obj, object : ReqCallBack<String>() {
            override fun OnSuccess(model: String?) {
                moptionProcessInfo.value = model
            }
        })
    }

    /**
     * 待处理/已处理/我发起的/可审核的—一键同意
     * @param type 0 : 同意， 1 : 待重审， 2 : 拒绝
     */
    fun optionProcessList(list: List<BuyExamineModel>?, type: Int, reason: String) {
        // An ASCII comma in the reason would split it across the positional lists.
        val reason = reason.replace(",", "，")
        // The array gets one entry per task, shaped like the single request in optionProcess, with
        // the same pId, taskId, actType, deptName and var fields. A null list still posts an empty
        // array.
        val jsonArray = JSONArray()
        list?.forEach {
            val obj = CommonParams().apply {
                this.put("pId", it.processInstanceId)
                this.put("taskId", it.taskId)
                this.put("actType", it.actType)
                this.put("deptName", LoginHelper.instance().user?.orgName)

            }
            val obj2 = Params().apply {
                val keyPass = it.taskDefinitionKey?.replace("Audit", "Pass")
                val keyReason = it.taskDefinitionKey?.replace("Audit", "BackReason")  //取名原则+BackReason
                // Only types 0 to 2 add variables here, using the same value patterns as
                // optionProcess. The reason is shared by every task in the batch.
                when(type) {
                    0 -> {
                        this.put("keys", "$keyPass,$keyReason")
                        this.put("values", "true,$reason")
                        this.put("types", "B,S")
                    }
                    1 -> {
                        this.put("keys", "$keyPass,$keyReason,reject")
                        this.put("values", "false,$reason,false")
                        this.put("types", "B,S,B")
                    }
                    2 -> {
                        this.put("keys", "$keyPass,$keyReason,reject")
                        this.put("values", "false,$reason,true")
                        this.put("types", "B,S,B")
                    }
                }
            }
            obj.put("var", obj2.jsonObject)
            jsonArray.put(obj.jsonObject)
        }
        // The whole array goes out in one completeBatch call, and its single string response is
        // published once for the batch.
        postJBuy("v1/boot/common/front/process/completeBatch", CommonParams(jsonArray, 0), object : ReqCallBack<String>() {
            override fun OnSuccess(model: String?) {
                moptionProcessList.value = model
            }
        })
    }
}
