/*
 * Shows a paged list of journal entries that loads on first visibility and reloads on
 * pull-to-refresh, on load-more and on two bus events. Filters stored by setScreen and setKeyWork
 * take effect only on the next request(), which sends index, the current page and every filter to
 * the view model. The mJournalList observer replaces the rows when page is 1 and appends them
 * otherwise. Deleting goes adapter callback, then curDelModel, then a confirm dialog, then
 * deleteJournal, and finally the mDeleteInfo observer, which either reloads or removes
 * curDelModel.
 */
package com.oa.work.fragment

import android.os.Bundle
import com.oa.work.R
import com.oa.work.adapter.JournalListAdapter
import com.oa.work.model.JournalInfoModel
import com.oa.work.viewmodel.JournalListViewModel
import com.briverel.base.base.fragment.LazyFragment
import com.briverel.base.rxbus.RxBus
import com.briverel.common.widget.dialog.PromptDialog
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import kotlinx.android.synthetic.main.fra_journal_list.*

class JournalListFra : LazyFragment<JournalListViewModel>() {

    private var startTime: String? = null

    private var endTime: String? = null

    private var selectedScreen: String? = null

    // Holds the row chosen for deletion until mDeleteInfo fires; a second delete before that
    // response overwrites it.
    private var curDelModel: JournalInfoModel? = null

    // Stays 0 unless setKeyWork runs, whose default is 1; bus event 67 reloads only when it is 1.
    private var searchType: Int = 0

    private var keyword: String = ""

    // Falls back to 1 when no arguments are set; the same value goes to both the list query and
    // deleteJournal.
    private val index: Int by lazy { arguments?.getInt("index") ?: 1 }

    private val mJournalAdapter: JournalListAdapter by lazy {
        JournalListAdapter(mContext, mViewModel)
    }

    override fun getViewModel() = LViewModelProviders(JournalListViewModel::class.java)

    override fun getLayoutId() = R.layout.fra_journal_list

    override fun lazyLoad() {
        request()
        setRxBus()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Seeded from the hosting activity's intent, so a later setKeyWork call overrides this
        // value.
        keyword = mContext.intent.getStringExtra("keyword") ?: ""

        vRvContent.addAdapter(mJournalAdapter)
        vRvContent.setOnLoadMoreListener { request() }
        vRefresh.setPtrHandler(object : PtrDefaultHandler() {

            override fun onRefreshBegin(frame: PtrFrameLayout?) {
                // Resetting to page 1 makes the list observer replace the rows instead of
                // appending to stale data.
                vRvContent.page = 1
                request()
            }
        })
        mJournalAdapter.setOnDelete {
            curDelModel = it
            // A null type counts as 1; any value outside 1 to 3, such as 4, gets the last label.
            val journalName= when (it.type ?: 1) {
                1 -> "日报"
                2 -> "周报"
                3 -> "月报"
                else -> "会议纪要"
            }
            val dialog = PromptDialog(mContext).setContent(
                "确定要删除该$journalName"+
                        "吗").setLeft("取消").setRight(
                "确定")
            dialog.setRightListener {
                show()
                // A null id is sent as an empty string.
                mViewModel?.deleteJournal(it.id ?: "", index)
            }.show()
        }
        setUiLoadLayout()
    }

    override fun onCompleted() {
        vRefresh?.refreshComplete()
    }

    override fun onError() {
        vRvContent.loadFailed()
    }

    override fun request() {
        mViewModel?.reqJournalList(
            index,
            vRvContent.page,
            selectedScreen,
            startTime,
            endTime,
            keyword,
            searchType
        )
    }

    // Every argument defaults to null, so a bare setScreen() clears all three filters; nothing is
    // fetched until request() runs.
    fun setScreen(selectedScreen: String? = null, startTime: String? = null, endTime: String? = null) {
        this.selectedScreen = selectedScreen
        this.startTime = startTime
        this.endTime = endTime
    }

    override fun setObserve() {
        observe(mViewModel?.mJournalList) {
            // With page 1, for example after a refresh, the result replaces the adapter data; with
            // page 2 or more, it is appended.
            if (vRvContent.page == 1)
                vRvContent.setAdapter(mJournalAdapter, it)
            else
                vRvContent.setLoadMore(mJournalAdapter, it)
        }
        observe(mViewModel?.mDeleteInfo) {
            // When the deleted row was the only one, page 1 is reloaded; otherwise only
            // curDelModel is removed locally.
            if (mJournalAdapter.datas.size == 1) {
                vRvContent.page = 1
                request()
            } else {
                mJournalAdapter.notifyRemove(curDelModel)
            }
        }
    }

    // Only stores the values; the caller must trigger request() for them to apply.
    fun setKeyWork(keyword: String, searchType: Int = 1) {
        this.searchType = searchType
        this.keyword = keyword
    }

    private fun setRxBus() {
        // Event 15 always reloads from page 1 and calls show() first.
        RxBus.instance().registerRxBus(this, 15) {
            show()
            vRvContent.page = 1
            request()
        }
        // Event 67 is ignored unless a keyword search has been set through setKeyWork.
        RxBus.instance().registerRxBus(this, 67) {
            if (searchType == 1) {
                vRvContent.page = 1
                request()
            }
        }
    }
}
