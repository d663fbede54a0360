/*
 * Shows the detail of one purchase plan in a single list made of stacked section adapters: the
 * plan fields first, then stock information. The plan id from the intent is sent to
 * BuyExamineDetVM. Each of the two observed LiveData values replaces the content of its own
 * adapter.
 */
package com.oa.work.activity

import android.content.Intent
import android.os.Bundle
import com.oa.work.R
import com.oa.work.adapter.InventoryInfoAdapter
import com.oa.work.adapter.buy.BuyPlanBaseDetAdapter
import com.oa.work.viewmodel.BuyExamineDetVM
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import com.briverel.common.ui.adapter.DividerAdapter
import com.briverel.common.ui.adapter.TitleAdapter
import kotlinx.android.synthetic.main.act_buy_plan_centralied_det.*

class BuyPlanCentralizedDetAct : BaseActivity<BuyExamineDetVM>() {

    // A missing or null extra becomes an empty string, so reqPlanDetOther1 is never handed null.
    private val id by lazy {
        intent.getStringExtra("id") ?: ""
    }

    private val mBuyPlanBaseDetAdapter by lazy { BuyPlanBaseDetAdapter() }
    private val mInventoryInfoAdapter by lazy { InventoryInfoAdapter() }

    companion object {

        fun start(act: AbsActivity, id: String?) {
            val it = Intent(act, BuyPlanCentralizedDetAct::class.java)
            it.putExtra("id", id)
            act.startActivity(it)
        }
    }

    override fun getViewModel() = LViewModelProviders(BuyExamineDetVM::class.java)

    override fun getLayoutId() = R.layout.act_buy_plan_centralied_det

    override fun initView(savedInstanceState: Bundle?) {

        mHeaderLayout?.setIvTitle("查看详情")

        // The order of the addAdapter calls sets the screen order: a title, then a white gap, then
        // the plan rows, then two gaps, then a stock title and the stock rows.
        vRvContent.addAdapter(TitleAdapter("采购计划").showLine())
        vRvContent.addAdapter(DividerAdapter(10f, R.color.white))
        vRvContent.addAdapter(mBuyPlanBaseDetAdapter)
        vRvContent.addAdapter(DividerAdapter(10f))
        vRvContent.addAdapter(DividerAdapter(10f, R.color.white))
        vRvContent.addAdapter(TitleAdapter("库存信息").showLine())
        vRvContent.addAdapter(DividerAdapter(10f, R.color.white))
        vRvContent.addAdapter(mInventoryInfoAdapter)
        // setAdapter is called after all sections are added, so that the combined list is built
        // from all of them.
        vRvContent.setAdapter()

        setUiLoadLayout()

        // The request runs only after setUiLoadLayout and the adapters are ready, so a result that
        // arrives has a view to fill.
        request()
    }

    override fun request() {
        mViewModel?.reqPlanDetOther1(id)
    }

    override fun setObserve() {

        //采购计划
        observe(mViewModel?.mPlanDetList) {
            // Clearing before notifyItems makes a repeated response replace the rows instead of
            // appending a duplicate set.
            mBuyPlanBaseDetAdapter.clear()
            mBuyPlanBaseDetAdapter.notifyItems(it)
        }
        //库存信息
        observe(mViewModel?.mMaterialStockDetInfo) {
            mInventoryInfoAdapter.clear()
            // notifyItem takes one object, so the stock section shows a single info record.
            mInventoryInfoAdapter.notifyItem(it)
        }
    }

}
