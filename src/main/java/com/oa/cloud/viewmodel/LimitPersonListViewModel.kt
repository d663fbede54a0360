/*
 * Backs a screen that views and edits the people tied to a department cloud. It looks up contacts
 * by user ids, saves a share of one file and updates manager lists. Both update methods post to
 * the same departmentCloud/update endpoint with a different field, and both report through the
 * single mUpdate LiveData.
 */
package com.oa.cloud.viewmodel

import androidx.lifecycle.MutableLiveData
import com.briverel.base.base.viewmodel.BaseViewModel
import com.briverel.base.https.ReqCallBack
import com.briverel.common.ui.model.CommonParams
import com.briverel.common.ui.model.ContactModel

/**
 * 部门 查看人员
 */
class LimitPersonListViewModel : BaseViewModel() {

    /**
     *   人员信息-根据ids查询人员信息
     */
    val mContactList by lazy {
        MutableLiveData<List<ContactModel>>()
    }

    fun reqContactListbyIds(targetIds: String) {

        val params = CommonParams()
        // The list is stored as the server returns it, so its order and how it matches the sent
        // ids depend on that reply.
        params["targetIds"] = targetIds

        postJ("v1/boot/common/front/addressBook/queryByUserIds", params, object : ReqCallBack<List<ContactModel>>() {
            override fun OnSuccess(list: List<ContactModel>) {
                mContactList.value = list
            }
        } )
    }



    /**
     * 云盘 关联 分享
     */
    val mShareInfo by lazy {
        MutableLiveData<String>()
    }
    fun shareToShareCloud(fileId: String, shareObjectIds: String) {
        val params = CommonParams()
        // The file id is sent under the key "id", not "fileId".
        params["id"] = fileId
        params["shareObjectIds"] = shareObjectIds

        postJ("v1/boot/common/front/shareCloud/save", params, object : ReqCallBack<String>() {
            override fun OnSuccess(list: String) {
                mShareInfo.value = list
            }
        } )

    }


    /**
     *   更新部门云盘管理人员 查看人员
     */
     val mUpdate by lazy {
        MutableLiveData<Int>()
    }
    /**
     * On success mUpdate becomes 1, while updateDepartmentCloudOut sets 2. An observer tells the
     * two saves apart by value: 1 for groupManagerIds, 2 for outGroupManagerIds.
     */
    fun updateDepartmentCloud(id: String, groupManagerIds: String) {
        val params = CommonParams()
        params["id"] = id
        params["groupManagerIds"] = groupManagerIds

        postJ("v1/boot/common/front/departmentCloud/update", params, object : ReqCallBack<String>() {
            override fun OnSuccess(list: String) {
                mUpdate.value = 1
            }
        } )

    }

    /**
     *   更新部门外部管理
     */
    fun updateDepartmentCloudOut(id: String, outGroupManagerIds: String) {
        val params = CommonParams()
        params["id"] = id
        params["outGroupManagerIds"] = outGroupManagerIds

        postJ("v1/boot/common/front/departmentCloud/update", params, object : ReqCallBack<String>() {
            override fun OnSuccess(list: String) {
                mUpdate.value = 2
            }
        } )

    }
}
