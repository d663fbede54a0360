/*
 * Loads the organisation tree from a fixed orgId and runs member searches, posting each result to
 * its own LiveData for a view to observe. reqDepart takes no arguments, so every call asks for the
 * same tree. search can narrow its results to one organisation when an orgId is given.
 */
package com.oa.message.viewmodel

import androidx.lifecycle.MutableLiveData

import com.briverel.base.base.viewmodel.BaseViewModel
import com.briverel.base.https.ReqCallBack
import com.briverel.common.ui.model.CommonParams
import com.briverel.common.ui.model.ContactModel
import com.briverel.common.ui.model.DepartModel

class OrignViewModel : BaseViewModel() {
    val mDepartDatas by lazy { MutableLiveData<List<DepartModel>>() }
    val mSearchList by lazy { MutableLiveData<List<ContactModel>>() }

    /**
     * 获取组织架构
     */
    fun reqDepart( ) {
        val params = CommonParams()
        // The id is fixed, so callers cannot ask for a different orgId through this method.
        params.put("orgId", "1")
        postJ(
            "v1/boot/common/front/org/queryRootTree",
            params, object : ReqCallBack<List<DepartModel>>() {

                override fun OnSuccess(list: List<DepartModel>) {
                    mDepartDatas.value = list
                }
            }
        )
    }

    /**
     * 搜索
     */
    fun search(orgId: String?, name: String, excludeId: String?) {
        val params = CommonParams()
        // A null orgId leaves the key out entirely rather than sending an empty value.
        orgId?.run {
            params.put("orgId", this)
        }
        params.put("noPage", 1)
        params.put("subordinate", 1)
        params.put("name", name)
        params.put("excludeId", excludeId)
        postJ(
            "v1/boot/common/front/addressBook/queryMember",
            params,
            object : ReqCallBack<List<ContactModel>>() {
                override fun OnSuccess(list: List<ContactModel>) {
                    mSearchList.setValue(list)
                }
            }.setIspaging()
        )
    }
}
