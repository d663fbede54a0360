/*
 * Shows one page of a paged schedule list for the index passed in the arguments. That index picks
 * the list type sent to the view model. Results come back through mScheduleList and either replace
 * or extend the adapter. Loading starts only in lazyLoad, which also listens on the bus for event
 * 28 to reload.
 */
package com.oa.schedule.fragment

import android.os.Bundle
import com.oa.schedule.R
import com.oa.schedule.adapter.ScheduleDealAdapter
import com.oa.schedule.model.ScheduleModel
import com.oa.schedule.viewmodel.ScheduleDealVM
import com.briverel.base.base.fragment.LazyFragment
import com.briverel.base.rxbus.RxBus
import kotlinx.android.synthetic.main.fra_schedule_deal.*

class ScheduleDealFra : LazyFragment<ScheduleDealVM>() {
    override fun getLayoutId(): Int = R.layout.fra_schedule_deal

    override fun getViewModel(): ScheduleDealVM = LViewModelProviders(ScheduleDealVM::class.java)

    override fun isViewPager2(): Boolean =true

    override fun isUseStatus(): Boolean =false

    override fun isUseHeader(): Boolean =false


    private val mScheduleAdapter by lazy { ScheduleDealAdapter(mContext) }

    // If the arguments or the key are missing, this yields 0, so the fragment then behaves as
    // index 0.
    private val index by lazy { arguments?.getInt("index") ?: 0 }

    override fun initView(savedInstanceState: Bundle?) {
        vRvContent.addAdapter(mScheduleAdapter)

        // Only indexes after 0 get a load-more listener; index 0 just calls setAdapter() with no
        // list.
        if (index == 0) vRvContent.setAdapter()
        else vRvContent.setOnLoadMoreListener { request() }

        setUiLoadLayout()
    }

    override fun request() {
        // The index is shifted by one, so index 0 is sent as 1; the page number is read from
        // vRvContent.
        mViewModel?.getScheduleList(index + 1, vRvContent.page)
    }

    override fun lazyLoad() {
        // On bus event 28 the list is fetched again and the value 1 is posted under code 95.
        RxBus.instance().registerRxBus(this, 28){ model:ScheduleModel->
            request()
            RxBus.instance().post(95,1)
        }
        request()
    }

    override fun setObserve() {
        mViewModel?.mScheduleList.observe { list ->
            vRvContent.run {
                // Page 1 replaces the adapter contents, so a refresh does not pile up duplicates;
                // later pages are appended.
                if (page == 1) setAdapter(mScheduleAdapter, list)
                else setLoadMore(mScheduleAdapter, list)
            }
        }
    }

    override fun onError() {
        super.onError()
        // Lets the list show its load-failure state after the base class has handled the error.
        vRvContent?.loadFailed()
    }
}
