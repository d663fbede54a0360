/*
 * Fetches the role classification list with an empty parameter set and posts the parsed list, or
 * null, into a lazily created LiveData that observers read after reqRoleList completes.
 */
package com.oa.work.viewmodel

import androidx.lifecycle.MutableLiveData
import com.oa.work.model.RoleParentModel
import com.briverel.base.base.viewmodel.BaseViewModel
import com.briverel.base.https.ReqCallBack
import com.briverel.common.ui.model.CommonParams

class RoleViewModel :BaseViewModel(){
    fun reqRoleList(){
        postJ("v1/boot/commont/front/roleClassifi/list",CommonParams(),object: ReqCallBack<List<RoleParentModel>>(){
            override fun OnSuccess(model:List<RoleParentModel>?) {
                // A null model is posted as-is, clearing any earlier list.
                mRoleList.value = model
            }
        }.setIspaging())
    }
    val mRoleList : MutableLiveData<List<RoleParentModel>> by lazy{ MutableLiveData<List<RoleParentModel>> () }
}
