/*
 * Loads purchase-approval lists and submits approval decisions, publishing each server result to a
 * LiveData field the UI observes. getTypeList fetches material types and, only once that succeeds,
 * calls reqScreenList, so the two filter lists always arrive in that order. reqApproval and
 * reqApprovalOther query different endpoints but both write mExamineList, so whichever response
 * lands last is what the list shows. optionProcess and optionProcessList build the same positional
 * keys/values/types variables, for one task or as a batch, and post the raw response string to
 * separate fields.
 */
package com.oa.work.viewmodel

import androidx.lifecycle.MutableLiveData
import com.oa.work.model.BuyScreenModel
import com.oa.work.model.BuyTypeModel
import com.oa.work.model.ExamineModel
import com.briverel.base.base.viewmodel.BaseViewModel
import com.briverel.base.https.Params
import com.briverel.base.https.ReqCallBack
import com.briverel.common.ui.model.CommonParams
import com.briverel.common.utils.LoginHelper
import org.json.JSONArray

class BuyExamineListVM : BaseViewModel() {
    /**
     * The element type is nullable so the search callbacks can post null to clear the list instead
     * of showing results.
     */
    val mExamineList by lazy { MutableLiveData<List<ExamineModel>?>() }
    val mBuyScreenModel by lazy { MutableLiveData<List<BuyScreenModel>>() }
    val mBuyTypeList by lazy { MutableLiveData<List<BuyTypeModel>>() }
    val moptionProcessInfo by lazy { MutableLiveData<String>() }
    val moptionProcessList by lazy { MutableLiveData<String>() }


    fun reqScreenList() {
        postJBuy("v1/boot/common/front/processType/app/list", CommonParams(0), object : ReqCallBack<List<BuyScreenModel>>() {
            override fun OnSuccess(data: List<BuyScreenModel>?) {
                mBuyScreenModel.value = (data)
            }
        })
    }

    fun getTypeList() {
        postJBuy("v1/boot/common/front/material/getTypeList", CommonParams(), object : ReqCallBack<List<BuyTypeModel>>() {
            override fun OnSuccess(data: List<BuyTypeModel>?) {
                mBuyTypeList.value = (data)
                // Chained inside the success callback, so if the type request fails the screen
                // list is never requested either.
                reqScreenList()
            }
        }.setHideUILoading())
    }

    fun reqApproval(
        page: Int,
        keyword: String?,
        processTypeId: String?,
        materialType: String?,
        searchType: Int
    ) {
        val params = CommonParams()
        params.put("page", page)
        if (!keyword.isNullOrEmpty())
            params.put("keyword", keyword)

        // processTypeId is sent even when null, while keyword and materialType are left out
        // entirely when empty or null.
        params.put("processTypeId", processTypeId)
        params.put("project", "buy")
        if (materialType != null) {
            params.put("materialType", materialType)
        }

        // setIspaging marks the request as paged; page decides which slice is returned.
        postJBuy("v1/boot/act/list/taskNew", params, object : ReqCallBack<List<ExamineModel>>() {
            override fun OnSuccess(data: List<ExamineModel>?) {
                // With no keyword and searchType 1 the response is discarded and null is posted.
                // For example, keyword "" with searchType 1 clears the list, while keyword "pen"
                // posts the data whatever searchType is.
                if(keyword.isNullOrEmpty()){
                    if(searchType==1)
                        mExamineList.value=(null)
                    else
                        mExamineList.value=(data)
                }else{
                    mExamineList.value=(data)

                }


            }
        }.setIspaging())
    }

    fun reqApprovalOther(
        page: Int,
        keyword: String?,
        type: Int,
        processTypeId: String?,
        materialType: String?,
        searchType: Int
    ) {
        val params = CommonParams()
        params.put("page", page)
        // A type outside 1 to 3 adds no searchType parameter, so the request goes out without that
        // filter.
        when (type) {
            1 -> {//审核中
                params.put("searchType", "aduit")
            }
            2 -> {//抄送我
                params.put("searchType", "notice")
            }
            3 -> {//我发起的
                params.put("searchType", "owner")
            }

        }
        if (!keyword.isNullOrEmpty())
            params.put("keyword", keyword)

        params.put("processTypeId", processTypeId)
        params.put("project", "buy")
        if (materialType != null) {
            params.put("materialType", materialType)
        }
        postJBuy(
            "v1/boot/act/list/user/finishedNew", params, object : ReqCallBack<List<ExamineModel>>() {
                override fun OnSuccess(data: List<ExamineModel>?) {
                    // Same clearing rule as reqApproval: only an empty keyword together with
                    // searchType 1 posts null.
                    if(keyword.isNullOrEmpty()){
                        if(searchType==1)
                        mExamineList.value=(null)
                        else
                            mExamineList.value=(data)
                    }else{
                        mExamineList.value=(data)

                    }

                }
            }.setIspaging())
    }

    fun optionProcess(model: ExamineModel, type: Int, reason: String) {
        // An ASCII comma in the reason would split it across the positional lists.
        val reason = reason.replace(",", "，")
        val params = CommonParams()
        params.put("pId", model.processInstanceId)
        params.put("taskId", model.taskId)
        params.put("actType", model.actType)
        params.put("deptName", LoginHelper.instance().user?.orgName)
        val var01 = Params()
        // Variable names come from the task definition key by swapping "Audit". For example,
        // "leaderAudit" yields "leaderPass" and "leaderBackReason".
        val value = model.taskDefinitionKey
        // Type 0 passes with the reason. Type 1 fails with reject false, type 2 fails with reject
        // true, and type 3 fails with a fixed text in place of the reason. Any other type leaves
        // var01 empty, but the request is still sent.
        when {
            type == 0 -> {
                // The three strings are parallel comma-joined lists: the nth key, value and type
                // belong together. B marks a boolean value and S a string, so the counts must stay
                // equal across all three.
                var01.put("keys", "${value?.replace("Audit","Pass")},${value?.replace("Audit","BackReason")}")
                var01.put("values", "true,$reason")
                var01.put("types", "B,S")
            }
            type == 1 -> {
                var01.put("keys", "${value?.replace("Audit","Pass")},${value?.replace("Audit","BackReason")},reject")
                var01.put("values", "false,$reason,false")
                var01.put("types", "B,S,B")
            }
            type == 2 -> {
                var01.put("keys", "${value?.replace("Audit","Pass")},${value?.replace("Audit","BackReason")},reject")
                var01.put("values", "false,$reason,true")
                var01.put("types", "B,S,B")
            }
            type == 3 -> {
                var01.put("keys", "${value?.replace("Audit","Pass")},${value?.replace("Audit","BackReason")},reject")
                var01.put("values", "false,撤销,true")
                var01.put("types", "B,S,B")
            }
        }
        // The variables travel as a nested JSON object under "var", next to the task identifiers.
        params.put("var", var01.jsonObject)

        postJBuy("v1/boot/common/front/process/complete", params, object : ReqCallBack<String>() {
            override fun OnSuccess(data: String?) {
                moptionProcessInfo.value=(data)
            }
        })
    }

    fun optionProcessList(list: List<ExamineModel>?, type: Int, reason: String) {
        // An ASCII comma in the reason would split it across the positional lists.
        val reason = reason.replace(",", "，")
        // Each task becomes one JSON object in this array. A null or empty list still posts an
        // empty array.
        val lists = JSONArray()
        list?.forEach {
            val params = CommonParams()
            params.put("pId", it.processInstanceId)
            params.put("taskId", it.taskId)
            params.put("actType", it.actType)
            params.put("deptName", LoginHelper.instance().user?.orgName)
            val var01 = Params()
            val value = it.taskDefinitionKey
            // Unlike optionProcess there is no type 3 branch here, so any type other than 0 to 2
            // sends an empty var for every task.
            when {
                type == 0 -> {
                    var01.put("keys", "${value?.replace("Audit","Pass")},${value?.replace("Audit","BackReason")}")
                    var01.put("values", "true,$reason")
                    var01.put("types", "B,S")
                }
                type == 1 -> {
                    var01.put("keys", "${value?.replace("Audit","Pass")},${value?.replace("Audit","BackReason")},reject")
                    var01.put("values", "false,$reason,false")
                    var01.put("types", "B,S,B")
                }
                type == 2 -> {
                    var01.put("keys", "${value?.replace("Audit","Pass")},${value?.replace("Audit","BackReason")},reject")
                    var01.put("values", "false,$reason,true")
                    var01.put("types", "B,S,B")
                }
            }
            params.put("var", var01.jsonObject)
            lists.put(params.jsonObject)

        }
        // The whole array is sent as one batch request, and a single response covers every task in
        // it.
        postJBuy(
            "v1/boot/common/front/process/completeBatch",
            CommonParams(lists, 0),
            object : ReqCallBack<String>() {
                override fun OnSuccess(data: String?) {
                    // The raw response string is posted unparsed, and on a separate field from the
                    // single-task result so observers can tell the two apart.
                    moptionProcessList.value=(data)
                }
            })
    }
}
