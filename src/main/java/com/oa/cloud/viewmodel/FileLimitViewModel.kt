/*
 * Loads department data for cloud access settings and saves a department cloud's outside
 * departments. Lookups by id feed mDepartList. The two tree queries, reqDepart and queryRootTree,
 * both feed mDepartAllList, so observers see whichever reply arrives last. Each LiveData is built
 * lazily on first access.
 */
package com.oa.cloud.viewmodel

import androidx.lifecycle.MutableLiveData
import com.briverel.base.base.viewmodel.BaseViewModel
import com.briverel.base.https.ReqCallBack
import com.briverel.common.ui.model.CommonParams
import com.briverel.common.ui.model.DepartModel

/**
 * 部门管理文件
 */
class FileLimitViewModel : BaseViewModel() {

    val mDepartList by lazy {
        MutableLiveData<List<DepartModel>>()
    }

    fun reqDepartListbyIds(ids: String) {

        val params = CommonParams()
        params["ids"] = ids
        postJ("v1/boot/common/front/org/queryByIds", params, object : ReqCallBack<List<DepartModel>>() {
            override fun OnSuccess(list: List<DepartModel>) {
                mDepartList.value = list
            }
        } )
    }


    /**
     *   获取部门树
     */
    val mDepartAllList by lazy {
        MutableLiveData<List<DepartModel>>()
    }

    fun reqDepart(orgId: String?) {
        val params = CommonParams()
        params["member"] = 0
        params["showNumber"] = 0
        // A null orgId is sent as "0" here but as "1" in queryRootTree, so the two tree calls
        // differ in their default as well as their endpoint.
        params["orgId"] = orgId?:"0"

        postJ("v1/boot/common/front/org/queryTree", params, object : ReqCallBack<List<DepartModel>>() {
            override fun OnSuccess(list: List<DepartModel>) {
                mDepartAllList.value = list
            }
        } )

    }
    fun queryRootTree(orgId: String?) {
        val params = CommonParams()

        params["orgId"] = orgId?:"1"

        postJ("v1/boot/common/front/org/queryRootTree", params, object : ReqCallBack<List<DepartModel>>() {
            override fun OnSuccess(list: List<DepartModel>) {
                mDepartAllList.value = list
            }
        } )

    }


    /**
     *   更新部门云盘外部部门
     */
    val mUpdate by lazy {
        MutableLiveData<Int>()
    }
    fun updateDepartmentCloud(id: String?, outGroupOrgIds: String?) {
        val params = CommonParams()
        params["id"] = id
        params["outGroupOrgIds"] = outGroupOrgIds

        postJ("v1/boot/common/front/departmentCloud/update", params, object : ReqCallBack<String>() {
            override fun OnSuccess(list: String) {
                // mUpdate gets the constant 2 on any success and the reply string is dropped, so
                // observers learn only that the save went through.
                mUpdate.value = 2
            }
        } )

    }

}
