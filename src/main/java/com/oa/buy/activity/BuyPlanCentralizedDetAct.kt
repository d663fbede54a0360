/*
 * Shows a centralized purchase plan's details as one scrolling list of stacked sections: the
 * titled plan section, spacers, then the titled stock section. initView adds the adapters in
 * display order, finalizes them with setAdapter, sets up the load layout and calls request.
 * request asks BuyExamineDetVM to load data for the id, and the two observers then refill each
 * section from its LiveData.
 */
package com.oa.buy.activity

import android.content.Intent
import android.os.Bundle
import com.oa.buy.R
import com.oa.buy.adapter.BuyPlanBaseDetAdapter
import com.oa.buy.adapter.InventoryInfoAdapter
import com.oa.buy.viewmodel.BuyExamineDetVM
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import com.briverel.common.ui.adapter.DividerAdapter
import com.briverel.common.ui.adapter.TitleAdapter
import kotlinx.android.synthetic.main.act_buy_plan_centralied_det.*

/**
 *  集中采购计划 详情
 */
class BuyPlanCentralizedDetAct : BaseActivity<BuyExamineDetVM>() {

    override fun getLayoutId(): Int {
        return R.layout.act_buy_plan_centralied_det
    }

    override fun getViewModel(): BuyExamineDetVM {
        return LViewModelProviders(BuyExamineDetVM::class.java)
    }

    private val mBuyPlanBaseDetAdapter by lazy {
        BuyPlanBaseDetAdapter()
    }

    private val mInventoryInfoAdapter by lazy {
        InventoryInfoAdapter()
    }
    // start may put a null id; it then reads as an empty string, which is what request passes on.
    private val id by lazy {
        intent.getStringExtra("id") ?: ""
    }

    override fun initView(savedInstanceState: Bundle?) {
        mHeaderLayout?.setIvTitle("查看详情")
        vRvContent.addAdapter(TitleAdapter("采购计划").showLine())
        vRvContent.addAdapter(DividerAdapter(10f, R.color.white))
        // The order of addAdapter calls sets where each section appears, so this plan section sits
        // between its title and the spacers.
        vRvContent.addAdapter(mBuyPlanBaseDetAdapter)
        vRvContent.addAdapter(DividerAdapter(10f))
        vRvContent.addAdapter(DividerAdapter(10f, R.color.white))
        vRvContent.addAdapter(TitleAdapter("库存信息").showLine())
        vRvContent.addAdapter(DividerAdapter(10f, R.color.white))
        vRvContent.addAdapter(mInventoryInfoAdapter)
        vRvContent.setAdapter()
        setUiLoadLayout()
        request()
    }

    override fun setObserve() {
        // Each emission clears the adapter before adding, so a repeated load replaces the rows
        // instead of appending.
        observe(mViewModel?.mPlanDetList) {
            mBuyPlanBaseDetAdapter.clear()
            mBuyPlanBaseDetAdapter.notifyItems(it)
        }
        // The stock section is filled with a single item through notifyItem rather than a list.
        observe(mViewModel?.mMaterialStockDetInfo) {
            mInventoryInfoAdapter.clear()
            mInventoryInfoAdapter.notifyItem(it)
        }
    }

    override fun request() {
        mViewModel?.run {
            reqPlanDetOther1(id)
        }
    }

    companion object {
        fun start(
            act: AbsActivity,
            id: String?
        ) {
            val intent = Intent(act, BuyPlanCentralizedDetAct::class.java)
            intent.putExtra("id", id)
            act.startActivity(intent)
        }
    }
}
