/*
 * Shows a process-launch screen with a four-column grid of common processes above a tabbed pager
 * of process categories. initView wires the edit button, attaches the grid adapter, shows the
 * loading layout, requests the data and subscribes to bus code 34. Each bus event sets isRefresh
 * and requests again. setObserve refreshes the grid from commonProcess and sizes the scrolling
 * header to fit it. The category pages are built from processTypes only while isRefresh is false,
 * and the shown code never sets it back to false.
 */
package com.oa.work.activity

import android.content.Intent
import android.os.Bundle
import com.oa.work.R
import com.oa.work.adapter.ProcessAdapter
import com.oa.work.fragment.ProcessFra
import com.oa.work.viewmodel.ProcessSortViewModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.BaseUtils
import com.briverel.common.widget.header.HeaderScrollHelper
import com.briverel.common.widget.viewpager.OtherBaseVpAdapter
import kotlinx.android.synthetic.main.act_process_sort.*

/**
 *
 * 流程发起
 */
class ProcessSortAct : BaseActivity<ProcessSortViewModel>() {

    companion object {
        fun start(act: AbsActivity) {
            act.startActivity(Intent(act, ProcessSortAct::class.java))
        }
    }

    // Set by the bus callback so later results update only the grid and leave the existing
    // category tabs and fragments in place.
    private var isRefresh = false
    private val mCommonAdapter by lazy { ProcessAdapter(this) }

    override fun getViewModel(): ProcessSortViewModel {
        return LViewModelProviders(ProcessSortViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.act_process_sort
    }

    override fun initView(savedInstanceState: Bundle?) {
        mHeaderLayout?.setIvTitle("发起流程")
        RxClick.click(this, vRvEdit) {
            ProcessEditAct.start(this)
        }
        vRvContent.addAdapter(mCommonAdapter)
        vRvContent.setAdapter()
        setUiLoadLayout()
        request()
        setRxBus()
    }

    override fun request() {
        mViewModel?.reqProcessInfo()
    }

    fun setRxBus() {
        // Each event posted under code 34 re-requests the process info as a refresh rather than a
        // first load.
        RxBus.instance().registerRxBus(this, 34) {
            isRefresh = true
            request()
        }
    }

    override fun setObserve() {
        observe(mViewModel?.mProcessInfo) {
            it?.commonProcess?.let { data ->
                if (data.isNotEmpty()) {
                    mCommonAdapter.notifyItemsByDiff(it.commonProcess)
                    val count = mCommonAdapter.itemCount
                    // Rounds up to whole rows of four, so 9 items give 9/4 = 2 plus 1, which is 3
                    // rows, while 8 items give exactly 2 rows.
                    val rowCount = if (count % 4 == 0) {
                        count / 4
                    } else {
                        count / 4 + 1
                    }
                    // Estimated header height is one y75 per row plus a single y45, so 3 rows give
                    // 3×y75 + y45.
                    val i = BaseUtils.getDimen(R.dimen.y75) * rowCount + BaseUtils.getDimen(R.dimen.y45)
                    vHeaderVp.setHeaderRecyclerView(i)
                }
            }
            //刷新时不重新设置分类数据
            if (isRefresh) return@observe
            // An empty category list returns from the whole observer, so no pager or indicator is
            // set up.
            it?.processTypes?.let { type ->
                if (type.isEmpty()) return@observe
                //添加Fragment和默认title
                val mFragments = ArrayList<ProcessFra>()
                // Tab titles come from the same list in the same order as the fragments, so title
                // n labels fragment n.
                val mTitles = type.map { it.name }
                type.forEachIndexed { i, type -> //当前元素值
                    val processFra = ProcessFra()
                    processFra.setDatas(type.processes)
                    val bundle = Bundle()
                    // Passes a one-based index, so the first category gets 1.
                    bundle.putInt("index", i + 1)
                    processFra.arguments = bundle
                    mFragments.add(processFra)
                }
                val adapter = OtherBaseVpAdapter(supportFragmentManager, mFragments)
                adapter.setTitles(mTitles)
                vVpContent.adapter = adapter
                //直接加载全部
                vVpContent.offscreenPageLimit = mFragments.size
                // The indicator is bound only after the pager has its adapter, so it can read the
                // titles and page count.
                vIndicator.bind(vVpContent, 15, R.dimen.sp_16, R.color.cl_7B8290, R.color.cl_00AC96, false)
                // The header scroll helper must follow the visible page's scrolling container, and
                // page 0 is the one shown first.
                vHeaderVp.currentScrollableContainer = mFragments[0] as HeaderScrollHelper.ScrollableContainer
                vIndicator.setOnPageChangeListener { index ->
                    //切换当前页的滚动容器
                    vHeaderVp.currentScrollableContainer = mFragments[index] as HeaderScrollHelper.ScrollableContainer
                }
                // After 200 ms the grid has usually been laid out, and its measured height, when
                // above zero, replaces the estimate from the observer.
                vHeaderVp.postDelayed({
                    if (vRvContent.height > 0) {
                        vHeaderVp.setHeaderRecyclerView(vRvContent.height)
                        vHeaderVp.requestLayout()
                    }
                }, 200)
            }
        }
    }
}
