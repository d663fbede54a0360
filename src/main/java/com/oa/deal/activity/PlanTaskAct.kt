/*
 * Lists plan tasks in one of two modes chosen by the "type" extra. Type 1, the default, shows
 * current tasks with an add button and a header link to type 2. Type 2 has no add button and pages
 * with load more. Each request passes the list's current page and the type to getPlanTaskList. The
 * observer replaces the data on page 1 and appends on later pages. Pull-to-refresh and RxBus event
 * 101 reset the page to 1 before requesting, and selecting an item calls operate and then removes
 * it locally.
 */
package com.oa.deal.activity

import android.content.Intent
import android.os.Bundle
import com.oa.deal.R
import com.oa.deal.adapter.PlanTaskAdapter
import com.oa.deal.viewmodel.BuildPlanTaskVM
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.BaseUtils
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import kotlinx.android.synthetic.main.act_plan_task.*

class PlanTaskAct : BaseActivity<BuildPlanTaskVM>() {

    companion object {

        /**
         * type defaults to 1; onTvRightClick opens a second instance with 2.
         */
        fun start(context: AbsActivity, type: Int = 1) {
            val intent = Intent(context, PlanTaskAct::class.java)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    private val type: Int by lazy {

        intent.getIntExtra("type", 1)
    }

    override fun getViewModel(): BuildPlanTaskVM = LViewModelProviders(BuildPlanTaskVM::class.java)

    private val mPlanTaskAdapter: PlanTaskAdapter by lazy {
        PlanTaskAdapter(this, type)
    }

    override fun getLayoutId(): Int = R.layout.act_plan_task

    override fun initView(savedInstanceState: Bundle?) {

        if (type == 1) {
            mHeaderLayout?.setIvTitleTv("计划任务", "历史记录")
        } else {
            mHeaderLayout?.setIvTitle("已完成")
        }

        vRvContent.setMaxSize(20)

        vRefresh.setPtrHandler(object : PtrDefaultHandler() {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                // The page is reset first so that the observer replaces the list rather than
                // appending to it.
                vRvContent.setPage(1)
                request()
            }
        })

        RxClick.click(vIvAdd) {

            BuildPlanTaskAct.start(this)
        }

        mPlanTaskAdapter.setSelectedClick {
            show()
            // The current type is passed as the operation code, and the removal happens only in
            // the success callback.
            mViewModel?.operate(it.idStr, type) {
                mPlanTaskAdapter.notifyRangeRemove(it)

                // When the last item is removed, the list is bound again with null data after 200
                // ms.
                if (mPlanTaskAdapter.itemCount == 0) {

                    vIvAdd.postDelayed({
                        vRvContent.setAdapter(mPlanTaskAdapter, null)
                    }, 200)
                }

                if (type == 2) {
                    // Value 2 on event 101 reloads only type-1 screens, so the current list
                    // refreshes while this type-2 screen ignores its own event.
                    RxBus.instance().post(101, 2)
                }
            }
        }

        vRvContent.addAdapter(mPlanTaskAdapter)
        // Only type 2 gets a load-more listener; type 1 is bound without paging callbacks.
        if (type == 1) {
            vRvContent.setAdapter()
        } else {
            vRvContent.setOnLoadMoreListener {
                request()
            }
        }
        setUiLoadLayout()
        request()
        setRxBus()

        if (type == 1) {
            BaseUtils.setVisible(vIvAdd, 1)
        } else {
            BaseUtils.setVisible(vIvAdd, -1)
        }
    }

    override fun onTvRightClick() {

        start(this, 2)
    }

    override fun onCompleted() {
        super.onCompleted()
        // Ends the pull-to-refresh indicator once a request completes; the safe call covers a view
        // that is not there.
        vRefresh?.refreshComplete()
    }

    override fun request() {
        mViewModel?.getPlanTaskList(vRvContent.getPage(), type)
    }

    override fun setObserve() {

        observe(mViewModel.planTaskList) {
            // Example: page 1 replaces the adapter data, while page 3 from load more is appended
            // through setLoadMore.
            if (vRvContent.getPage() == 1)
                vRvContent.setAdapter(mPlanTaskAdapter, it)
            else
                vRvContent.setLoadMore(mPlanTaskAdapter, it)
        }
    }

    override fun onError() {
        super.onError()
        vRvContent?.loadFailed()
    }

    private fun setRxBus() {

        RxBus.instance().registerRxBus(this, 101) {

            // Trace: value 1 reloads either type; null or any other value, such as the 2 posted
            // above, reloads only type 1.
            if (it == null || it != 1) {
                if (type == 1) {
                    vRvContent.setPage(1)
                    request()
                }
            } else {
                vRvContent.setPage(1)
                request()
            }
        }
    }
}
