/*
 * Binds one DevelopMonadModel per row into labelled text fields and turns its numeric material
 * type into a display name. The names come from a BuyTypeModel list stored in CacheHelper under
 * "buy_type". That list is read through a Gson TypeToken the first time a row is bound and reused
 * for every later row.
 */
package com.oa.work.adapter.buy

import android.view.View
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.google.gson.reflect.TypeToken
import com.oa.work.R
import com.oa.work.model.BuyTypeModel
import com.oa.work.model.DevelopMonadModel
import com.briverel.common.helper.cache.CacheHelper
import com.briverel.common.widget.common.ItemTextSecLayout

public class DevelopMonadAdapter
    : BaseAdapter<DevelopMonadModel>() {

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_develpmonad
    }

    // This is lazy, so the cache is read only once. A list written to the cache afterwards is not
    // seen by this adapter instance.
    private val mMaterialType by lazy {
        object : TypeToken<List<BuyTypeModel>>() {}.type.let {
            CacheHelper.getVal().getList("buy_type", it) as List<BuyTypeModel>?
        }
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: DevelopMonadModel) {
        val vLyTestName = holder.getView(R.id.vLyTestName) as ItemTextSecLayout
        val vLyType = holder.getView(R.id.vLyType) as ItemTextSecLayout
        val vLyOrgNameStart = holder.getView(R.id.vLyOrgNameStart) as ItemTextSecLayout
        val vLyUserNameStart = holder.getView(R.id.vLyUserNameStart) as ItemTextSecLayout
        val vLyOrgNameEnd = holder.getView(R.id.vLyOrgNameEnd) as ItemTextSecLayout
        val vLyUserNameEnd = holder.getView(R.id.vLyUserNameEnd) as ItemTextSecLayout
        val vLyTestObject = holder.getView(R.id.vLyTestObject) as ItemTextSecLayout
        val vLyTestContent = holder.getView(R.id.vLyTestContent) as ItemTextSecLayout
        val vLyTestAskTime = holder.getView(R.id.vLyTestAskTime) as ItemTextSecLayout


        vLyTestName.setContent(model.testName);
        // materialType is compared as text with each id, so a materialType of 2 matches the entry
        // whose id is "2". With no match or no cached list, vLyType is left unchanged.
        mMaterialType?.find { it.id == model.materialType.toString() }?.let {
            vLyType.setContent(it.name)
        }
        vLyOrgNameStart.setContent(model.orgNameStart)
        vLyUserNameStart.setContent(model.userNameStart)
        vLyOrgNameEnd.setContent(model.orgNameEnd)
        vLyUserNameEnd.setContent(model.userNameEnd)
        vLyTestObject.setContent(model.testObject)
        vLyTestContent.setContent(model.testContent)
        vLyTestAskTime.setContent(model.testAskTime)

    }

    override fun onItemClickListener(itemView: View, pos: Int, model: DevelopMonadModel?) {
    }
}
