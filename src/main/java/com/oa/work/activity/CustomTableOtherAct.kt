/*
 * Shows one detail table, picked by an integer type passed in the launching intent along with an
 * id and an optional title. initView sets the header title and then calls request, which sends one
 * view-model request chosen by the type. setObserve subscribes to several view-model data streams.
 * Each observer clears its own adapter, refills it and installs it on the same MyTableLayout, so
 * whichever stream delivers data last decides what the table shows. The type also goes to
 * MonthlyCentralizedTableAdapter and picks between two adapters for detail lists.
 */
package com.oa.work.activity

import android.content.Intent
import android.os.Bundle

import com.oa.work.R
import com.oa.work.adapter.buy.BuyPlanCentralizedTableAdapter
import com.oa.work.adapter.buy.MonthlyBuyPlanBaseTableAdapter
import com.oa.work.adapter.buy.MonthlyCentralizedTableAdapter
import com.oa.work.adapter.buy.OrderContractDetTableAdapter
import com.oa.work.adapter.buy.PriceDetTableAdapter
import com.oa.work.adapter.buy.StockPreparePlanTableAdapter
import com.oa.work.adapter.buy.SummaryTableAdapter
import com.oa.work.viewmodel.CustomTableVM
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import com.briverel.common.widget.view.MyTableLayout

class CustomTableOtherAct : BaseActivity<CustomTableVM>() {

    companion object {

        /**
         * Starts this screen. The title extra is written only when it is non-null, so otherwise
         * the title field reads back null.
         */
        fun start(act: AbsActivity, type: Int, id: String?, title: String? = null) {
            act.startActivity(Intent(act, CustomTableOtherAct::class.java).apply {
                putExtra("type", type)
                putExtra("id", id)
                if (title != null) putExtra("title", title)
            })
        }

    }

    /**
     * Defaults to 0 when the extra is absent. No branch of request handles 0, so nothing is
     * requested.
     */
    private val type: Int by lazy { intent.getIntExtra("type", 0) }
    /**
     * A missing id becomes an empty string, and that string is still passed to the requests.
     */
    private val id: String by lazy { intent.getStringExtra("id") ?: "" }
    private val title: String? by lazy { intent.getStringExtra("title") }

    private val mMonthlyBuyPlanBaseTableAdapter by lazy { MonthlyBuyPlanBaseTableAdapter() }

    private val mMonthlyCentralizedTableAdapter by lazy { MonthlyCentralizedTableAdapter(type) }

    private val mSummaryTableAdapter by lazy { SummaryTableAdapter() }

    /**
     * Built with this activity as its argument, unlike the other adapters.
     */
    private val mBuyPlanCentralizedTableAdapter by lazy { BuyPlanCentralizedTableAdapter(this) }

    private val mOrderContractDetTableAdapter by lazy { OrderContractDetTableAdapter() }

    private val mPriceDetTableAdapter by lazy { PriceDetTableAdapter() }

    private val mStockPreparePlanAdapterTableAdapter by lazy { StockPreparePlanTableAdapter() }


    override fun getViewModel(): CustomTableVM? {
        return CustomTableVM()
    }

    override fun getLayoutId(): Int {
        return R.layout.act_custom_table_other
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The passed title is shown first; types 10, 15 and 19 then replace it with a fixed title.
        mHeaderLayout?.setIvTitle(title)
        when (type) {
            10 -> mHeaderLayout?.setIvTitle("月采购计划(基地)详情")
            15 -> mHeaderLayout?.setIvTitle("合同信息")
            19 -> mHeaderLayout?.setIvTitle("调价单详情")
        }
        setUiLoadLayout()
        request()
    }

    override fun request() {
        when (type) {
            10 -> mViewModel?.reqPlanDet(id)
            11 -> mViewModel?.reqMaterialNameGroup(id)
            131 -> {
                // id carries two values separated by "/"
                val list = id.split("/")
                if (list.size == 2)
                    mViewModel?.reqSummary(list[0], list[1])
            }
            13 -> mViewModel?.reqBuyPlanCentralized(id)
            // Types 10, 14 and 20 all send the same request.
            14 -> mViewModel?.reqPlanDet(id)
            15 -> mViewModel?.reqOrderContractDet(id)
            19 -> mViewModel?.reqPriceDet(id)
            20 -> mViewModel?.reqPlanDet(id)
            21 -> mViewModel?.reqMaterialNameGroup(id)
        }
    }

    override fun setObserve() {
        observe(mViewModel?.mSelectDetailList) {
            // Type 10 renders detail rows with the base adapter, and every other type that fills
            // this list uses the stock-prepare adapter.
            if (type == 10) {
                mMonthlyBuyPlanBaseTableAdapter.clear()
                mMonthlyBuyPlanBaseTableAdapter.addAll(it)
                findViewById<MyTableLayout>(R.id.vLyTable).setAdapter(mMonthlyBuyPlanBaseTableAdapter)
            } else {
                mStockPreparePlanAdapterTableAdapter.clear()
                mStockPreparePlanAdapterTableAdapter.addAll(it)
                findViewById<MyTableLayout>(R.id.vLyTable).setAdapter(mStockPreparePlanAdapterTableAdapter)
            }
        }
        observe(mViewModel?.mMonthlyBuyPlanCentralizedList) {
            // Only the entry whose materialName equals the intent's title is shown. With no title
            // or no match, the table is left unchanged.
            val model = it?.firstOrNull { it.materialName == title }
            if (model != null) {
                mMonthlyCentralizedTableAdapter.clear()
                // For each supplier entry, its detail rows go in first, then the entry itself,
                // then the matched model, so the model row repeats after every group. For example,
                // two entries with 3 details each give 3+1+1 rows per group, 10 rows in all.
                model?.supNameList?.forEach {
                    mMonthlyCentralizedTableAdapter.addAll(it.detailList)
                    mMonthlyCentralizedTableAdapter.add(it)
                    mMonthlyCentralizedTableAdapter.add(model)
                }
                findViewById<MyTableLayout>(R.id.vLyTable).setAdapter(mMonthlyCentralizedTableAdapter)
            }
        }
        observe(mViewModel?.mBuyPlanCentralizedSummaryInfo) {
            mSummaryTableAdapter.clear()
            // Flattens the nested lists: for every supplier entry, its detail rows come first and
            // the entry itself follows. A null detailList adds just the entry.
            it?.forEach {
                it.supNameList?.forEach{
                    it.detailList?.let {
                        mSummaryTableAdapter.addAll(it)
                    }
                    mSummaryTableAdapter.add(it)
                }
            }
            findViewById<MyTableLayout>(R.id.vLyTable).setAdapter(mSummaryTableAdapter)
        }
        observe(mViewModel?.mBuyPlanCentralizedList) {
            mBuyPlanCentralizedTableAdapter.clear()
            mBuyPlanCentralizedTableAdapter.addAll(it)
            findViewById<MyTableLayout>(R.id.vLyTable).setAdapter(mBuyPlanCentralizedTableAdapter)
        }
        observe(mViewModel?.mOrderContractDetInfo) {
            mOrderContractDetTableAdapter.clear()
            // The whole info object goes to setData, and only its orderList is added as table
            // rows.
            mOrderContractDetTableAdapter.setData(it)
            mOrderContractDetTableAdapter.addAll(it?.orderList)
            findViewById<MyTableLayout>(R.id.vLyTable).setAdapter(mOrderContractDetTableAdapter)
        }
        observe(mViewModel?.mPriceDetInfo) {
            mPriceDetTableAdapter.clear()
            mPriceDetTableAdapter.addAll(it?.detialList)
            findViewById<MyTableLayout>(R.id.vLyTable).setAdapter(mPriceDetTableAdapter)
        }
    }

}
