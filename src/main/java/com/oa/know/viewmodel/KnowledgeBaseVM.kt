/*
 * Sends knowledge-base requests through postJ and hands results either to LiveData observers or to
 * caller callbacks. The base list and file-page results are pushed into two lazily created
 * LiveData fields. Access applications, cancellations and permission checks report back only
 * through their callbacks, which run from OnSuccess. Secret levels and tags are kept in the view
 * model after a successful fetch. Later calls are then answered from memory, and the tag cache is
 * also tied to the knowledgeId it was fetched for.
 */
package com.oa.know.viewmodel

import androidx.lifecycle.MutableLiveData
import com.oa.know.model.KnowledgeDetModel
import com.oa.know.model.KnowledgeItemModel
import com.oa.know.model.KnowledgeTagModel
import com.oa.know.model.SecretLevelModel
import com.briverel.base.https.ReqCallBack
import com.briverel.common.helper.db.knowledge.KnowledgeXModel
import com.briverel.common.ui.model.CommonParams
import com.briverel.common.ui.viewmodel.BaseViewModel
import org.json.JSONArray

class KnowledgeBaseVM:BaseViewModel(){

    /**
     * Created on first read; each successful getKnowledgeItemList replaces the whole value.
     */
    val knowledgeItemListInfo by lazy {
        MutableLiveData<List<KnowledgeItemModel>>()
    }

    val knowledgeListInfo by lazy {
        MutableLiveData<List<KnowledgeXModel>>()
    }

    /**
     * Sends an empty CommonParams; this is the only request here whose callback has
     * setHideUILoading applied.
     */
    fun getKnowledgeItemList(){
        postJ(
                "v1/boot/common/front/knowledgeBase/list",
                CommonParams(), object : ReqCallBack<List<KnowledgeItemModel>>(){
            override fun OnSuccess(data: List<KnowledgeItemModel>?) {
                knowledgeItemListInfo.value = data
            }
        }.setHideUILoading())

    }

    /**
     * callback gets no arguments and runs only from OnSuccess; the returned String is ignored.
     */
    fun knowledgeApplyAccessSave(fileId:String?, reason:String?, callback:()->Unit){
        val params = CommonParams()
        params.put("fileId", fileId)
        params.put("reason", reason)
        postJ("v1/boot/common/front/knowledgeApplyAccess/save", params, object : ReqCallBack<String>(){
            override fun OnSuccess(data: String?) {
                callback()
            }
        })
    }

    /**
     * Like knowledgeApplyAccessSave, callback runs only from OnSuccess and the returned String is
     * ignored.
     */
    fun cancel(id:String?, callback: () -> Unit) {
        val params = CommonParams()
        params.put("id", id)
        postJ("v1/boot/common/front/knowledgeApplyAccess/cancel", params, object : ReqCallBack<String>(){
            override fun OnSuccess(data: String?) {
                callback()
            }
        })
    }

    /**
     * current and knowledgeId are always sent, even when null; each optional filter is added only
     * when it is non-null and non-empty, so an empty keyword sends no keyword key at all.
     */
    fun getKnowledgeFileList(page:Int, knowledgeId:String?, directoryId:String?,
                             keyword:String?, secretLevel:String?, lowerTime:String?, upperTime:String?,
                             tagIds:List<String>?, sizeAce:Int, uploadTimeAce:Int){
        val params = CommonParams()
        params.put("current", page)
        params.put("knowledgeId", knowledgeId)
        if(!directoryId.isNullOrEmpty()){
            params.put("directoryId", directoryId)

        }
        if(!keyword.isNullOrEmpty()){
            params.put("keyword", keyword)
        }
        if(!secretLevel.isNullOrEmpty()){
            params.put("secretLevel", secretLevel)
        }
        if(!upperTime.isNullOrEmpty()){
            params.put("upperTime", upperTime)
        }
        if(!lowerTime.isNullOrEmpty()){
            params.put("lowerTime", lowerTime)
        }
        if(!tagIds.isNullOrEmpty()){
            // The tag ids are sent as a JSONArray, not as a single string.
            params.put("tagIds", JSONArray(tagIds))
        }
        // 1 adds no ordering, 2 passes true to putOrders, and any other value passes false; for
        // example, sizeAce=3 with uploadTimeAce=1 adds only putOrders("size", false).
        if(sizeAce!=1){
            params.putOrders("size", sizeAce == 2)
        }
        if(uploadTimeAce!=1){
            params.putOrders("uploadTime", uploadTimeAce == 2)
        }
        // setIspaging is applied to this callback; each success replaces knowledgeListInfo with
        // that page's list rather than appending to it.
        postJ("v1/boot/common/front/app/knowledgeFile/pageList",
                params, object : ReqCallBack<List<KnowledgeXModel>>(){
            override fun OnSuccess(data: List<KnowledgeXModel>?) {
                knowledgeListInfo.value = data
            }
        }.setIspaging())
    }


    /**
     * Set only from OnSuccess; a null or empty result counts as not cached, so the next call
     * fetches again.
     */
    private var secretLevelList:List<SecretLevelModel>? = null
    fun getSecretLevel( callback:(list:List<SecretLevelModel>?)->Unit){
        // A cache hit calls back before this method returns, while a miss calls back later from
        // OnSuccess.
        if(!secretLevelList.isNullOrEmpty()){
            callback(secretLevelList)
            return
        }
        val params = CommonParams()
        params.put("code", "secretLevel")
        postJ("v1/boot/common/front/dictionary/selectByCode", params, object : ReqCallBack<List<SecretLevelModel>>(){
            override fun OnSuccess(data: List<SecretLevelModel>?) {
                secretLevelList = data
                callback(secretLevelList)
            }
        })

    }

    /**
     * The cache holds the list of the knowledgeId it was fetched for. A call with a different
     * knowledgeId fetches again.
     */
    private var knowledgeTagList:List<KnowledgeTagModel>? = null
    /**
     * Assigned alongside knowledgeTagList in OnSuccess, so the pair always comes from the same
     * fetch.
     */
    private var knowledgeTagListId:String? = null
    fun getKnowledgeTag(knowledgeId:String?, callback:(list:List<KnowledgeTagModel>?)->Unit){
        // Both conditions must hold. For example, tags cached for "A" and a call with "B" fetches
        // again, and an empty list cached for "A" also fetches again. Two null ids compare equal.
        if(!knowledgeTagList.isNullOrEmpty() && knowledgeTagListId == knowledgeId){
            callback(knowledgeTagList)
            return
        }
        val params = CommonParams()
        params.put("knowledgeId", knowledgeId)
        postJ("v1/boot/common/front/knowledgeTag/list", params, object : ReqCallBack<List<KnowledgeTagModel>>(){
            override fun OnSuccess(data: List<KnowledgeTagModel>?) {
                knowledgeTagList = data
                knowledgeTagListId = knowledgeId
                callback(data)
            }
        })

    }

    /**
     * Same checkPermission request as KnowledgeLimitVM.getKnowledgeDet, but the result goes to
     * callback instead of LiveData, and callback runs only on success.
     */
    fun getKnowledgeDet(id:String?, callback:(det:KnowledgeDetModel?)->Unit){
        val params = CommonParams()
        params.put("id", id)
        postJ("v1/boot/common/front/knowledgeFile/checkPermission",
                params, object : ReqCallBack<KnowledgeDetModel>(){
            override fun OnSuccess(data: KnowledgeDetModel?) {
                callback(data)
            }
        })
    }



}
