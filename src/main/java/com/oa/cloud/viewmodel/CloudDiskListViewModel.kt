/*
 * Wraps the cloud-disk server endpoints for a screen that lists, searches, creates, uploads,
 * deletes, renames, moves and shares files in the personal or department disk. Each request method
 * builds a CommonParams or UpFileParam, posts it through postJ or upFile from BaseViewModel, and
 * writes its LiveData only inside its OnSuccess callback, which the UI observes. The personal and
 * department list requests both publish into mPersonCloudDiskList, so one observer serves either
 * disk and the latest reply wins. Some fields echo the caller's type argument back rather than the
 * server reply.
 */
package com.oa.cloud.viewmodel

import androidx.lifecycle.MutableLiveData

import com.oa.cloud.model.CloudDiskModel
import com.briverel.base.base.viewmodel.BaseViewModel
import com.briverel.base.https.ReqCallBack
import com.briverel.base.https.UpFileParam
import com.briverel.common.ui.model.CommonParams
import com.briverel.common.utils.LoginHelper

/**
 * Every LiveData field is created lazily on first access and starts with no value until a matching
 * request succeeds.
 */
class CloudDiskListViewModel : BaseViewModel() {

    //个人云盘列表
    val mPersonCloudDiskList:MutableLiveData<MutableList<CloudDiskModel>> by lazy { MutableLiveData() }
    //查询父级 id下的 云盘用于追加跳转
    val mselectByParentIdInfo:MutableLiveData<CloudDiskModel?> by lazy { MutableLiveData() }
    //删除文件
    val mDeleteFile:MutableLiveData<String> by lazy { MutableLiveData() }
    //新建文件夹 上传文件
    val mCreateUpFile:MutableLiveData<Int> by lazy { MutableLiveData() }
    //重命名
    val mRenamFileInfo:MutableLiveData<String> by lazy { MutableLiveData() }
    //移动
    val mMoveFileType:MutableLiveData<Int> by lazy { MutableLiveData() }
    //共享到共享盘
    val mShareInfo:MutableLiveData<String> by lazy { MutableLiveData() }
    //共享到我的/部门盘
    val mOtherShreInfo:MutableLiveData<String> by lazy { MutableLiveData() }


    /**
     * 请求云盘列表
     * isSearch 搜索的时候 有值传 1
     * [isSearch]
     */
    fun reqUserCloud(parentId: String,fileName: String? = null,isSearch:Int = 0) {
        val paramsb = CommonParams()
        // A search with a name sends parentId only when it is not the root "0". For example,
        // parentId "0" with fileName "a" sends {fileName: "a"}, while parentId "5" sends both
        // keys. Without a name, parentId is always sent to list that folder.
        if (!fileName.isNullOrEmpty()){
            paramsb.put("fileName",fileName)
            if (parentId != "0"){
                paramsb.put("parentId",parentId)
            }
        }else{
            paramsb.put("parentId",parentId)
        }

        postJ("v1/boot/common/front/userCloud/list",paramsb, object : ReqCallBack<MutableList<CloudDiskModel>>(){
            override fun OnSuccess(t: MutableList<CloudDiskModel>) {
                // With isSearch 1 and an empty fileName, null is posted instead of the reply, so
                // the observer receives a clearing value rather than a listing.
                if (isSearch == 1){
                    if (fileName.isNullOrEmpty()){
                        mPersonCloudDiskList.value = null
                    }else{
                        mPersonCloudDiskList.value = t
                    }
                }else{
                    mPersonCloudDiskList.value = t
                }
            }
        })
    }


    //请求部门盘
    fun reqDepartCloud(id: String = "0",fileName: String? = null,isSearch:Int = 0) {

        val paramsb = CommonParams()
        // Mirrors reqUserCloud, but the folder key is "id" instead of "parentId".
        if (!fileName.isNullOrEmpty()){
            paramsb.put("fileName",fileName)
            if (id != "0"){
                paramsb.put("id",id)
            }
        }else{
            paramsb.put("id",id)
        }
        val user = LoginHelper.instance().user
        // orgId comes from the logged-in user and may be null if no user is stored.
        paramsb.put("orgId",user?.orgId)

        postJ("v1/boot/common/front/departmentCloud/list",paramsb, object : ReqCallBack<MutableList<CloudDiskModel>>(){
            override fun OnSuccess(t: MutableList<CloudDiskModel>) {
                if (isSearch == 1){
                    if (fileName.isNullOrEmpty()){
                        // The department list also publishes into mPersonCloudDiskList, sharing
                        // the personal list's observer.
                        mPersonCloudDiskList.value = null
                    }else{
                        mPersonCloudDiskList.value = t
                    }
                }else{
                    mPersonCloudDiskList.value = t
                }
            }
        })
    }

    //查询父级 id的 云盘信息
    fun selectByParentId(orgId:String?, type:Int) {
        val paramsb = CommonParams()
        paramsb.put("orgId",orgId)
        postJ("v1/boot/common/front/departmentCloud/selectByParentId",paramsb, object : ReqCallBack<CloudDiskModel?>(){
            override fun OnSuccess(t: CloudDiskModel?) {
                // A null reply is replaced by an empty CloudDiskModel so that observers always get
                // a non-null model. That model carries the caller's type in isSelected.
                val model = t ?: CloudDiskModel()
                model.isSelected = type
                mselectByParentIdInfo.value = model
            }
        })
    }


    //删除文件
    fun deleteFile(ids:String,type:Int) {
        val paramsb = CommonParams()
        paramsb.put("ids",ids)
        // type is passed straight through, so the server decides what kind of entries the ids
        // refer to.
        paramsb.put("type",type)
        postJ("v1/boot/common/front/userCloud/delete",paramsb, object : ReqCallBack<String?>(){
            override fun OnSuccess(t: String?) {
                mDeleteFile.value = t
            }
        })
    }

    /**
     * 新建文件夹
     * type 1 文件夹 2文件
     */
    fun createorUploadFile(fileName:String?,model: CloudDiskModel?,cloudType:Int,type:Int,
                                   file:String? = null,upType:Int = 0) {

        val param = UpFileParam()
        // cloudType 2 selects the department upload endpoint and adds the user's orgName. Any
        // other value targets the personal disk.
        if (cloudType == 2){
            val user = LoginHelper.instance().user
            param.putParam("orgName",user?.orgName)
        }
        val url = if (cloudType == 2) "v1/boot/common/front/departmentCloud/upload" else "v1/boot/common/front/userCloud/upload"
        // Only type 2 attaches file content. When fileName is given, it is passed with the file
        // part, and otherwise the single-argument form is used.
        if (type == 2){
            if (fileName.isNullOrEmpty()){
                param.putFile("file",file)

            }else{
                param.putFile("file",file,fileName)
            }
        }
        // With no target folder, the upload goes to root "0" in the user's own bucket (myCloud).
        // Otherwise, the model's id and bucket are used, with "" standing in for null fields.
        if (model == null){
            param.putParam("parentId","0")
            param.putParam("bucketName", LoginHelper.instance().user.myCloud)
        }else{
            param.putParam("parentId",model.id?:"")
            param.putParam("bucketName",model.bucketName?:"")
        }
        param.putParam("userId",LoginHelper.instance().id)
        param.putParam("fileName",fileName)
        param.putParam("type",type)

        upFile(url,param, object : ReqCallBack<String?>(){
            override fun OnSuccess(t: String?) {
                // With upType 0, observers get the type they asked for (1 for a folder, 2 for a
                // file). Any other upType posts 3 instead, so a call with upType 1 and type 2
                // yields 3.
                if (upType == 0){
                    mCreateUpFile.value = type
                }else{
                    mCreateUpFile.value = 3
                }
            }
        })
    }


    /**
     * 重命名
     */
    fun renameFile(model: CloudDiskModel,fileName:String,type:Int) {
        val paramsb = CommonParams()
        paramsb.put("id",model.id)
        paramsb.put("fileName",fileName)
        paramsb.put("type",type)
        postJ("v1/boot/common/front/userCloud/rename",paramsb, object : ReqCallBack<String?>(){
            override fun OnSuccess(t: String?) {
                // Updates the caller's model in place after success, so that instance shows the
                // new name alongside the LiveData notification.
                model.fileName = fileName
                mRenamFileInfo.value = fileName
            }
        })
    }


    /**
     * 移动文件(夹)
     * ids : 选中的文件夹 ，多个逗号分隔
     * newFileId : 要请求的目标文件夹id
     * type 移动类型
     */
    fun moveFile(ids:String,newFileId:String,type:Int) {
        val paramsb = CommonParams()
        paramsb.put("ids",ids)
        paramsb.put("newFileId",newFileId)
        paramsb.put("type",type)
        postJ("v1/boot/common/front/userCloud/moveFile",paramsb, object : ReqCallBack<String?>(){
            override fun OnSuccess(t: String?) {
                // Posts the requested move type back rather than the server string, so observers
                // can tell which kind of move finished.
                mMoveFileType.value = type
            }
        })
    }

    /**
     * 共享到共享盘
     */
    fun shareToShareCloud(fileId:String,shareObjectIds:String,fileSource:Int) {
        val paramsb = CommonParams()
        paramsb.put("fileId",fileId)//文件id
        // The sharer id and name come from the logged-in user, not from the arguments.
        paramsb.put("shareId",LoginHelper.instance().id)//共享人id
        val user = LoginHelper.instance().user
        paramsb.put("shareName",user?.name)//共享人姓名
        paramsb.put("shareObjectIds",shareObjectIds)//共享对象id：可多个，逗号分隔
        paramsb.put("fileSource",fileSource)//共享文件来源
        postJ("v1/boot/common/front/shareCloud/save",paramsb, object : ReqCallBack<String?>(){
            override fun OnSuccess(t: String?) {
                mShareInfo.value = t
            }
        })
    }

    /**
     * 共享文件到其他盘(用户盘，部门盘)
     */
    fun shareToOtherCloud(ids:String,newFileId:String,type:Int) {
        val paramsb = CommonParams()
        paramsb.put("ids",ids)
        paramsb.put("newFileId",newFileId)
        paramsb.put("type",type)//共享到哪里
        postJ("v1/boot/common/front/userCloud/shareToUserOrDept",paramsb, object : ReqCallBack<String?>(){
            override fun OnSuccess(t: String?) {
                // Publishes the server's reply string unchanged, which may be null.
                mOtherShreInfo.value = t
            }
        })
    }


}
