/*
 * Runs name-based lookups for codes, organizations, product type names and agents, each posting
 * its parsed result list into its own LiveData. Callers observe the matching field, and every
 * successful response replaces that field's previous value, even with null. The agent lookup
 * differs: it uses Params instead of CommonParams and goes through postJCst.
 */
package com.oa.work.viewmodel

import androidx.lifecycle.MutableLiveData
import com.oa.work.model.OrganizationModel
import com.briverel.base.base.viewmodel.BaseViewModel
import com.briverel.base.https.Params
import com.briverel.base.https.ReqCallBack
import com.briverel.common.ui.model.AgentModel
import com.briverel.common.ui.model.CommonParams
import com.briverel.common.ui.model.NameCodeModel

class SearchCodeVM :BaseViewModel(){
    fun queryByNameOrCode(name:String?=null, showOpen:Int) {
        var params=CommonParams()
        params.put("name",name)
        // Only a showOpen of 1 adds a userId key, with an empty value; any other value sends just
        // the name.
        if (showOpen==1){
            params.put("userId","")
        }
        postJ("v1/boot/common/front/org/queryByNameOrCode",params,object: ReqCallBack<List<NameCodeModel>>(){
            override fun OnSuccess(list:List<NameCodeModel>?) {
                mCodeList.value = list
            }
        })
    }
    fun queryOrganizationByNameOrCode(name:String?=null,exclude:String?=null) {
        var params=CommonParams()
        params.put("name",name)
        // The exclude key is sent only when given, unlike name, which is put even when null.
        if(exclude!=null){
            params.put("exclude",exclude)
        }
        postJ("v1/boot/common/front/org/queryOrganizationByNameOrCode",params,object: ReqCallBack<List<OrganizationModel>>(){
            override fun OnSuccess(list:List<OrganizationModel>?) {
                mOrganizationList.value = list
            }
        })
    }
    fun queryByTypeName(name:String?=null) {
        var params=CommonParams()
        params.put("name",name)
        postJ("v1/boot/common/front/product/queryByTypeName",params,object: ReqCallBack<List<String>>(){
            override fun OnSuccess(list:List<String>?) {
                mTypeNameList.value = list
            }
        })
    }

    fun queryByAgentName(name:String?=null) {
        // A null or empty name skips the request and posts null, so observers drop the previous
        // agent results.
        if(name.isNullOrEmpty()){
            agentNameListInfo.value = null
            return
        }
        var params=Params()
        params.put("name",name)
        postJCst(2,"cba/agentInfo/queryByAgentName",params,object:ReqCallBack<List<AgentModel>>(){
            override fun OnSuccess(list: List<AgentModel>?) {
                agentNameListInfo.value = list
            }
        })
    }
    /**
     * LiveData keeps the last posted value, so an observer attached after a query finishes still
     * receives it.
     */
    val mCodeList : MutableLiveData<List<NameCodeModel>> by lazy { MutableLiveData<List<NameCodeModel>> () }
    val mOrganizationList : MutableLiveData<List<OrganizationModel>> by lazy { MutableLiveData<List<OrganizationModel>> () }
    val mTypeNameList : MutableLiveData<List<String>> by lazy { MutableLiveData<List<String>> () }
    val agentNameListInfo : MutableLiveData<List<AgentModel>> by lazy { MutableLiveData<List<AgentModel>> () }
}
