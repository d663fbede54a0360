/*
 * Binds each DevelopMonadModel row to a layout of ItemTextSecLayout fields, copying most values
 * straight into their views. The one derived field is the material type: the row's materialType id
 * is matched against a BuyTypeModel list read once from the cache, and the matching name is shown.
 */
package com.oa.buy.adapter

import android.view.View
import com.alibaba.android.vlayout.base.BaseAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.google.gson.reflect.TypeToken
import com.oa.buy.R
import com.oa.buy.model.BuyTypeModel
import com.oa.buy.model.DevelopMonadModel
import com.briverel.common.helper.cache.CacheHelper
import com.briverel.common.widget.common.ItemTextSecLayout

class DevelopMonadAdapter : BaseAdapter<DevelopMonadModel>() {

    /**
     * Read under the key "buy_type" on the first bind and then kept for the adapter's life, so a
     * later cache change is not seen by this adapter. The TypeToken passes the full generic list
     * type, which a plain List class would lose to erasure; a null list leaves every type view
     * blank.
     */
    private val mMaterialType: List<BuyTypeModel>? by lazy {
        val type = object : TypeToken<List<BuyTypeModel>>() {}.type
        CacheHelper.getVal().getList("buy_type", type)
    }

    override fun inflaterItemLayout(viewType: Int): Int {
        return R.layout.adapter_develpmonad
    }

    override fun bindData(holder: BaseViewHolder, position: Int, model: DevelopMonadModel) {
        val developNoView = holder.getView<ItemTextSecLayout>(R.id.developNo)
        val testNameView = holder.getView<ItemTextSecLayout>(R.id.vLyTestName)
        val typeView = holder.getView<ItemTextSecLayout>(R.id.vLyType)
        val pOrgNameView = holder.getView<ItemTextSecLayout>(R.id.vLyOrgNameStart)
        val pUserNameView = holder.getView<ItemTextSecLayout>(R.id.vLyUserNameStart)
        val dOrgNameView = holder.getView<ItemTextSecLayout>(R.id.vLyOrgNameEnd)
        val dUserNameView = holder.getView<ItemTextSecLayout>(R.id.vLyUserNameEnd)
        val testObjectView = holder.getView<ItemTextSecLayout>(R.id.vLyTestObject)
        val testContentView = holder.getView<ItemTextSecLayout>(R.id.vLyTestContent)
        val testAskTimeView = holder.getView<ItemTextSecLayout>(R.id.vLyTestAskTime)

        developNoView.setContent(model.developNo)
        testNameView.setContent(model.testName)
        // Look up the material type name in the cached type list by id
        typeView.setContent("")
        // The template turns materialType into its string form before comparing it with each
        // string id, so a value 3 matches id "3". The setContent("") call just before this keeps a
        // reused row from showing the previous row's type when nothing matches.
        mMaterialType?.find { it.id == "${model.materialType}" }?.run {
            // With no cached list or no matching id, the type view stays empty for this row.
            typeView.setContent(name)
        }
        pOrgNameView.setContent(model.orgNameStart)
        pUserNameView.setContent(model.userNameStart)

        dOrgNameView.setContent(model.orgNameEnd)
        dUserNameView.setContent(model.userNameEnd)
        testObjectView.setContent(model.testObject)
        testContentView.setContent(model.testContent)
        testAskTimeView.setContent(model.testAskTime)
    }

    /**
     * Clicking a row does nothing here.
     */
    override fun onItemClickListener(itemView: View?, pos: Int, model: DevelopMonadModel) {

    }
}
