/*
 * Hosts a four-tab purchase approval list, where each tab is a BuyExamineListFra told its position
 * through the "index" argument, plus a right-side drawer of screening options and a horizontal
 * strip of type chips. The view model's type list and screen-model list arrive in setObserve,
 * which fills the chip strip and the drawer adapter. Each filter change is first written into
 * every fragment's screenSmall or screenInfo field, and only then is RxBus event 75 posted with 1.
 * onClickOk and onTvRightClick toggle multi-select mode, which is applied to the first fragment
 * alone.
 */
package com.oa.work.activity

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.base.BaseAdapter
import com.oa.work.R
import com.oa.work.adapter.buy.BuyExamineScreenAdapter
import com.oa.work.adapter.buy.BuyExamineScreenSmallAdapter
import com.oa.work.fragment.BuyExamineListFra
import com.oa.work.model.BuyScreenModel
import com.oa.work.model.BuyTypeModel
import com.oa.work.viewmodel.BuyExamineListVM
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.BaseUtils
import com.briverel.common.helper.cache.CacheHelper
import com.briverel.common.widget.tab.LineMagicIndicator
import com.briverel.common.widget.viewpager.OtherBaseVpAdapter
import kotlinx.android.synthetic.main.act_buy_examine_list.*
import com.briverel.common.helper.router.RouterHelper

class BuyExamineListAct : BaseActivity<BuyExamineListVM>() {

    companion object {

        fun start(act: AbsActivity) = act.startActivity(Intent(act, BuyExamineListAct::class.java))
    }

    /**
     * Multi-select flag, set true by onClickOk and false by onTvRightClick.
     */
    private var isMuti = false

    private val mBuyExamineScreenAdapter by lazy { BuyExamineScreenAdapter() }
    private val mSmallAdapter by lazy { BuyExamineScreenSmallAdapter() }

    override fun getViewModel(): BuyExamineListVM = LViewModelProviders(BuyExamineListVM::class.java)

    override fun getLayoutId() = R.layout.act_buy_examine_list

    override fun isUseHeader() = false

    override fun isUseStatus() = false

    override fun initView(savedInstanceState: Bundle?) {
        mHeaderLayout?.setIvTitle("采购系统")
        mHeaderLayout?.setTvRightColor(R.color.cl_00AC96)

        // Each fragment's index equals its position in titles, so fraDatas[0] is the first tab,
        // the one whose muti flag is switched.
        var titles = mutableListOf("待审批","已审批","抄送我","已发起")
        for((index, item) in titles.withIndex()){
            var fra = BuyExamineListFra()
            fra.arguments = Bundle().apply {
                putInt("index", index)
            }
            fraDatas.add(fra)
        }

        val mAdapter = OtherBaseVpAdapter(supportFragmentManager, fraDatas).apply {
            this.setTitles(titles)
        }
        vVpContent.adapter = mAdapter
        // A limit equal to the page count keeps all four fragments retained instead of recreated
        // while switching tabs.
        vVpContent.offscreenPageLimit = fraDatas.size

        vIndicator.bind(vVpContent, 23,
                R.dimen.sp_16, R.color.cl_7B8290, R.color.cl_00AC96, false)
        vIndicator.setOnPageChangeListener(object : LineMagicIndicator.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // Leaving the first tab cancels multi-select mode, since only fraDatas[0] carries
                // it.
                if (position > 0){
                    onTvRightClick()
                }
            }
        } )

        RxClick.click(this, vIvScreen) { onClick(it) }
        RxClick.click(this, vIvSearch) { onClick(it) }
        RxClick.click(this, vTvReset) { onClick(it) }
        RxClick.click(this, vTvOk) { onClick(it) }
        RxClick.click(this, vTvSelected) { onClick(it) }

        vRvContent.addAdapter(mBuyExamineScreenAdapter)
        vRvContent.setAdapter()

        vRvSelected.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL,false)
        mSmallAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener<Any> {
            override fun onItemClick(view: View?, position: Int, data: Any?) {
                if (data is BuyTypeModel) {
                    // Tapping the chip that is already selected returns early, so no repeat event
                    // is posted.
                    if (mSmallAdapter.index == position) return
                    mSmallAdapter.index = position
                    mSmallAdapter.notifyDataSetChanged()
                    // Every fragment gets the chip's id, not just the visible one, before the
                    // event is posted.
                    fraDatas.forEach {
                        it.screenSmall = data.id
                    }
                    RxBus.instance().post(75, 1)
                }
            }
        })
        vRvSelected.adapter = mSmallAdapter

        setUiLoadLayout()
        request()
    }

    /**
     * Declared below initView but lazy, so it is built on first use inside the tab loop.
     */
    private val fraDatas by lazy { mutableListOf<BuyExamineListFra>() }

    override fun request() {
        mViewModel?.getTypeList()
    }

    override fun onDestroy() {
        RouterHelper.resetSearch()
        super.onDestroy()
    }

    override fun onTvRightClick() {
        isMuti = false
        BaseUtils.setVisible(vIvScreen, 1)
        mHeaderLayout?.setTvRight("")
        fraDatas[0].muti = false
    }

    fun onClickOk(){
        isMuti = true
        BaseUtils.setVisible(vIvScreen, -1)
        mHeaderLayout?.setTvRight("取消")
        fraDatas[0].muti = true
    }

    private fun onClick(view: View) {
        if (view === vIvScreen || view === vTvSelected) {
            vDrawerLayout.openDrawer(Gravity.RIGHT)
        } else if (view === vIvSearch) {
            // Passes the currently shown tab position along with the value handed to the callback.
            RouterHelper.buildCommonSearch(this,76){
                BuyExamineSearchAct.start(this, vVpContent.currentItem, it)
            }
        } else if (view === vTvReset) {
            mBuyExamineScreenAdapter.reset()
        } else if (view === vTvOk) {
            // A null selection turns off the selected look on both filter icons and also clears
            // screenInfo on every fragment.
            val screenInfo = mBuyExamineScreenAdapter.selected
            vIvScreen.isSelected = screenInfo != null
            vTvSelected.isSelected = screenInfo != null
            fraDatas.forEach {
                it.screenInfo = screenInfo
            }
            RxBus.instance().post(75, 1)
            // The drawer is open at this point, so onBackPressed only closes it and the activity
            // stays.
            onBackPressed()
        }
    }

    override fun setObserve() {
        observe(mViewModel?.mBuyTypeList){
            mSmallAdapter.clear()
            val result = mutableListOf<BuyTypeModel>()
            // This leading entry has only a name and sits at chip position 0; the raw list it,
            // without this entry, is what gets cached under "buy_type".
            val allModel = BuyTypeModel().apply {
                this.name = "全部"
            }
            result.add(allModel)
            it?.let {
                result.addAll(it)
            }
            mSmallAdapter.notifyItems(result)
            CacheHelper.getVal().putModel("buy_type",it)
        }
        observe(mViewModel?.mBuyScreenModel){
            val result = mutableListOf<BuyScreenModel>()

            it?.forEach {
                result.add(it)
                // Flattens groups into one list where each group is followed by its options,
                // numbered from 1 through left; for example, a group with two options yields
                // group, option with left 1, option with left 2.
                it.value?.forEachIndexed { index, selectModel ->
                    selectModel.left = index + 1
                    result.add(selectModel)
                }
            }
            mBuyExamineScreenAdapter.clear()
            mBuyExamineScreenAdapter.notifyItems(result)
        }
    }

    override fun onBackPressed() {
        // Back first closes the filter drawer, and only a second press leaves the screen.
        if (vDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            vDrawerLayout.closeDrawer(Gravity.RIGHT)
        } else {
            super.onBackPressed()
        }
    }
}
