/*
 * Shows one detail table, chosen by an integer type from the launching intent, with an id (and
 * optionally a title) selecting the record. initView sets the header title and calls request,
 * which sends one CustomTableVM load for that type. The matching LiveData observer registered in
 * setObserve then clears a lazily built adapter, fills it and attaches it to the single
 * MyTableLayout vLyTable. Every observer targets that same view, so whichever update arrives last
 * decides what is shown. Launch through start so the extra keys match the ones read here.
 */
package com.oa.buy.activity

import android.content.Intent
import android.os.Bundle

import com.oa.buy.R
import com.oa.buy.adapter.BuyPlanCentralizedTableAdapter
import com.oa.buy.adapter.MonthlyBuyPlanBaseTableAdapter
import com.oa.buy.adapter.MonthlyCentralizedTableAdapter
import com.oa.buy.adapter.OrderContractDetTableAdapter
import com.oa.buy.adapter.PriceDetTableAdapter
import com.oa.buy.adapter.StockPreparePlanTableAdapter
import com.oa.buy.adapter.SummaryTableAdapter
import com.oa.buy.adapter.TransferDetailTableAdapter
import com.oa.buy.viewmodel.CustomTableVM
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import com.briverel.common.widget.view.MyTableLayout

//自定义表格
class CustomTableOtherAct : BaseActivity<CustomTableVM>() {

    /**
     * Defaults to 0, which matches no branch in request, so the screen then loads nothing.
     */
    private val type by lazy { intent.getIntExtra("type", 0) }
    /**
     * A missing id becomes an empty string, so every request receives a non-null value.
     */
    private val id by lazy { intent.getStringExtra("id") ?: "" }
    /**
     * May be null; besides the header text, it is the materialName used to pick one group from the
     * monthly centralized list.
     */
    private val title by lazy { intent.getStringExtra("title") }

    private val mMonthlyBuyPlanBaseTableAdapter: MonthlyBuyPlanBaseTableAdapter by lazy {
        MonthlyBuyPlanBaseTableAdapter()
    }
    private val mMonthlyCentralizedTableAdapter: MonthlyCentralizedTableAdapter by lazy {
        // Built on first use, so it receives the type read from the intent.
        MonthlyCentralizedTableAdapter(type)
    }
    private val mSummaryTableAdapter: SummaryTableAdapter by lazy {
        SummaryTableAdapter()
    }

    private val mBuyPlanCentralizedTableAdapter: BuyPlanCentralizedTableAdapter by lazy {
        BuyPlanCentralizedTableAdapter(this)
    }
    private val mOrderContractDetTableAdapter: OrderContractDetTableAdapter by lazy {
        OrderContractDetTableAdapter()
    }
    private val mPriceDetTableAdapter: PriceDetTableAdapter by lazy {
        PriceDetTableAdapter()
    }
    private val mStockPreparePlanAdapterTableAdapter: StockPreparePlanTableAdapter by lazy {
        StockPreparePlanTableAdapter()
    }
    private val mTransferDetailTableAdapter: TransferDetailTableAdapter by lazy {
        TransferDetailTableAdapter()
    }


    override fun getViewModel(): CustomTableVM {
        return CustomTableVM()
    }

    override fun getLayoutId(): Int {
        return R.layout.act_custom_table_other
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Sets the passed title first; the when below overrides it for types 10, 23, 15 and 19, so
        // other types keep the intent title.
        mHeaderLayout?.setIvTitle(title)
        when (type) {
            10 -> mHeaderLayout?.setIvTitle("月采购计划(基地)详情")
            23 -> mHeaderLayout?.setIvTitle("调拨单")
            15 -> mHeaderLayout?.setIvTitle("合同信息")
            19 -> mHeaderLayout?.setIvTitle("调价单详情")
        }
        setUiLoadLayout()
        request()
    }

    override fun request() {
        // Without a view model nothing is requested and the table stays empty.
        val vm = mViewModel ?: return
        when (type) {
            19 -> vm.reqPriceDet(id)
            15 -> vm.reqOrderContractDet(id)
            23 -> vm.transferDetailList(id)
            // Types 10, 20 and 14 all send the same plan-detail request.
            10,20 -> vm.reqPlanDet(id)
            11, 21 -> vm.reqMaterialNameGroup(id)
            13 -> vm.reqBuyPlanCentralized(id)
            14 -> vm.reqPlanDet(id)
            131 -> {
                // The id carries two parts joined by a slash: "a/b" gives reqSummary("a", "b"),
                // while "a" or "a/b/c" gives a size other than 2 and no request is sent.
                val list = id.split("/")
                if (list.size == 2) vm.reqSummary(list[0], list[1])
            }
        }
    }

    override fun setObserve() {
        observe(mViewModel?.mSelectDetailList) {
            // The same LiveData feeds two layouts: type 10 uses the monthly base adapter and any
            // other type uses the stock-prepare adapter.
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
            // If no group matches the title, the observer returns before clearing, so the previous
            // table stays.
            val bean = it?.find { it.materialName == title } ?: return@observe
            mMonthlyCentralizedTableAdapter.clear()
            // Rows are added per supplier: its detail rows, then the supplier row, then the group
            // row, so the group row repeats after every supplier; two suppliers with three details
            // each give 3+1+1+3+1+1 = 10 rows.
            bean.supNameList?.forEach {
                mMonthlyCentralizedTableAdapter.addAll(it.detailList)
                mMonthlyCentralizedTableAdapter.add(it)
                mMonthlyCentralizedTableAdapter.add(bean)
            }
            findViewById<MyTableLayout>(R.id.vLyTable).setAdapter(mMonthlyCentralizedTableAdapter)
        }
        observe(mViewModel?.mBuyPlanCentralizedSummaryInfo) {
            mSummaryTableAdapter.clear()
            it?.forEach { bean ->
                bean.supNameList?.forEach {
                    // A supplier without details still adds its own row.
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
        observe(mViewModel?.mOrderContractDetInfo) { it ->
            mOrderContractDetTableAdapter.clear()
            // The whole contract record goes to the adapter before its orderList rows are
            // appended.
            mOrderContractDetTableAdapter.setData(it)
            mOrderContractDetTableAdapter.addAll(it?.orderList)
            findViewById<MyTableLayout>(R.id.vLyTable).setAdapter(mOrderContractDetTableAdapter)
        }
        observe(mViewModel?.mPriceDetInfo) {
            mPriceDetTableAdapter.clear()
            mPriceDetTableAdapter.addAll(it?.middleDetailList)
            findViewById<MyTableLayout>(R.id.vLyTable).setAdapter(mPriceDetTableAdapter)
        }
        observe(mViewModel?.transferDetailList) {
            mTransferDetailTableAdapter.clear()
            mTransferDetailTableAdapter.addAll(it)
            findViewById<MyTableLayout>(R.id.vLyTable).setAdapter(mTransferDetailTableAdapter)
        }
    }


    companion object {
        fun start(act: AbsActivity, type: Int, id: String?, title: String? = null) {
            val intent = Intent(act, CustomTableOtherAct::class.java)
            intent.putExtra("type", type)
            intent.putExtra("id", id)
            // The title is stored only when given; otherwise it reads back as null in the started
            // screen.
            if (title != null) intent.putExtra("title", title)
            act.startActivity(intent)
        }
    }
}
