/*
 * Hosts purchase-approval list pages as fragments in a view pager, with a tab indicator, a
 * right-side drawer of screening options and a horizontal row of material types. initView builds
 * one BuyExamineListFra per tab, then request asks the view model for the type list. setObserve
 * fills the type row from mBuyTypeList and the drawer from mBuyScreenModel. Picking a type or
 * confirming the drawer pushes the filter to every fragment and posts event 75 on RxBus. A
 * multi-select mode, toggled through onClickOk and the header's right text, reaches only the first
 * fragment.
 */
package com.oa.buy.activity

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.oa.buy.R
import com.oa.buy.adapter.BuyExamineScreenAdapter
import com.oa.buy.adapter.BuyExamineScreenSmallAdapter
import com.oa.buy.fragment.BuyExamineListFra
import com.oa.buy.model.BuyScreenModel
import com.oa.buy.model.BuyTypeModel
import com.oa.buy.viewmodel.BuyExamineListVM
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.BaseUtils
import com.briverel.common.helper.cache.CacheHelper
import com.briverel.common.helper.router.RouterHelper
import com.briverel.common.widget.viewpager.OtherBaseVpAdapter
import kotlinx.android.synthetic.main.act_buy_examine_list.*

class BuyExamineListAct : BaseActivity<BuyExamineListVM>() {


    companion object {
        fun start(act: AbsActivity) {
            act.startActivity(Intent(act, BuyExamineListAct::class.java))
        }
    }

    // Set true by onClickOk and false by onTvRightClick.
    private var isMuti = false

    private val mBuyExamineScreenAdapter by lazy {
        BuyExamineScreenAdapter()
    }

    private val mSmallAdapter by lazy {
        BuyExamineScreenSmallAdapter()
    }

    private val fraDatas: MutableList<BuyExamineListFra> by lazy {
        mutableListOf<BuyExamineListFra>()
    }
    // Read once from the launching intent: 1 gives the single-tab layout, and any other value
    // gives the four-tab one. A missing extra reads as 0, which start always leaves it as.
    private val type by lazy {
        intent.getIntExtra("type", 0)
    }

    override fun getViewModel(): BuyExamineListVM {
        return LViewModelProviders(BuyExamineListVM::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.act_buy_examine_list
    }

    override fun initView(savedInstanceState: Bundle?) {
        mHeaderLayout?.setIvTitle(type.let { if (it == 1) "待审批(采购)" else "采购系统" })
        mHeaderLayout?.setTvRightColor(R.color.cl_00AC96)
        // With type 1 there is one tab, so fraDatas ends up holding a single fragment.
        val tabs = type.let { if (it == 1) mutableListOf<String>("待审批") else mutableListOf<String>("待审批", "已审批", "抄送我", "已发起") }
        type.let {
            if (it == 1) {
                BaseUtils.setVisible(vLyIndicator, -1)
            }
        }

        tabs.forEachIndexed { index, _ ->
            fraDatas.add(BuyExamineListFra().apply {
                // Each fragment gets its tab position as "index", so fragment order matches tab
                // order.
                arguments = bundleOf("index" to index)
            })
        }

        vVpContent.adapter = OtherBaseVpAdapter(supportFragmentManager, fraDatas).apply {
            setTitles(tabs)
        }
        // Keeps every page retained rather than destroyed when off screen.
        vVpContent.offscreenPageLimit = fraDatas.size
        vIndicator.bind(
            vVpContent, 23, R.dimen.sp_16, R.color.cl_7B8290, R.color.cl_00AC96, false
        )
        // Moving to any tab after the first leaves multi-select mode, which only fraDatas[0] is
        // told about.
        vIndicator.setOnPageChangeListener {
            if (it > 0) {
                onTvRightClick()
            }
        }

        RxClick.click(this, vIvScreen) { onClick(it) }
        RxClick.click(this, vIvSearch) { onClick(it) }
        RxClick.click(this, vTvReset) { onClick(it) }
        RxClick.click(this, vTvOk) { onClick(it) }
        vRvContent.addAdapter(mBuyExamineScreenAdapter)
        vRvContent.setAdapter()
        // The material types (getTypeList) form the row above the pages; picking one filters
        // every tab by it.
        RxClick.click(this, vTvSelected) { onClick(it) }
        vRvSelected.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        // The position check skips re-picking the current item. A new pick stores its index,
        // redraws the highlight and gives data.id to every fragment.
        mSmallAdapter.setOnItemClickListener { _, position, data ->
            if (data is BuyTypeModel && mSmallAdapter.index != position) {
                mSmallAdapter.index = position
                mSmallAdapter.notifyDataSetChanged()
                fraDatas.forEach { it.setScreenSmall(data.id) }
                RxBus.instance().post(75, 1)
            }
        }
        vRvSelected.adapter = mSmallAdapter
        setUiLoadLayout()

        request()
    }

    override fun request() {
        mViewModel?.getTypeList()
    }

    override fun onDestroy() {
        // Clears the router's search state as this screen goes away.
        RouterHelper.resetSearch()
        super.onDestroy()

    }

    override fun onTvRightClick() {
        isMuti = false
        BaseUtils.setVisible(vIvScreen, 1)
        mHeaderLayout?.setTvRight("")
        // Indexing fraDatas[0] relies on there being at least one tab, which both tab lists give.
        fraDatas[0].setMuti(false)
    }

    fun onClickOk() {
        isMuti = true
        BaseUtils.setVisible(vIvScreen, -1)
        mHeaderLayout?.setTvRight("取消")
        fraDatas[0].setMuti(true)
    }

    private fun onClick(view: View) {
        when (view) {
            vIvScreen, vTvSelected -> {
                vDrawerLayout.openDrawer(Gravity.RIGHT)
            }
            vIvSearch -> {
                // Opens the common search with code 76, and its result starts BuyExamineSearchAct
                // for the current tab.
                RouterHelper.buildCommonSearch(this, 76) {
                    BuyExamineSearchAct.start(
                        this@BuyExamineListAct, vVpContent.currentItem, it
                    )
                }
            }
            vTvReset -> {
                mBuyExamineScreenAdapter.reset()
            }
            vTvOk -> {
                val buyScreenModel = mBuyExamineScreenAdapter.getSelected()
                // Both icons look selected only while getSelected returns a model. After a reset
                // it returns null, so the highlight clears and every fragment gets null.
                vIvScreen.isSelected = buyScreenModel != null
                vTvSelected.isSelected = buyScreenModel != null

                fraDatas.forEach {
                    it.setScreenInfo(buyScreenModel)
                }

                RxBus.instance().post(75, 1)
                // The drawer is open here, so this closes it rather than leaving the screen.
                onBackPressed()
            }
        }
    }

    override fun setObserve() {
        observe(mViewModel?.mBuyTypeList) {
            mSmallAdapter.clear()

            val list = mutableListOf<BuyTypeModel>()
            // A "全部" entry with default fields is put first, so position 0 is the no-filter
            // choice.
            val model = BuyTypeModel()
            model.name = "全部"
            list.add(model)

            it?.let {
                list.addAll(it)
            }
            mSmallAdapter.notifyItems(list)

            // Caches the list as the view model delivered it, which may be null and lacks the "全部"
            // entry.
            CacheHelper.getVal().putModel("buy_type", it)

        }

        observe(mViewModel?.mBuyScreenModel) {
            val datas = mutableListOf<BuyScreenModel>()
            // Flattens groups: each header is followed by its values, whose isLeft is a 1-based
            // position. For example, a group's third value gets 3.
            it?.forEach {
                datas.add(it)

                it.value?.forEachIndexed { index, bean ->
                    bean.isLeft = (index + 1)
                    datas.add(bean)
                }
            }

            mBuyExamineScreenAdapter.clear()
            mBuyExamineScreenAdapter.notifyItems(datas)
        }

    }


    // Back closes an open right drawer first and only leaves the screen when it is shut.
    override fun onBackPressed() {
        if (vDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            vDrawerLayout.closeDrawer(Gravity.RIGHT)
            return
        }

        super.onBackPressed()
    }

    override fun isUseHeader(): Boolean {
        return false
    }

    override fun isUseStatus(): Boolean {
        return false
    }
}
