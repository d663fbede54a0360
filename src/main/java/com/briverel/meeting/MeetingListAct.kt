/*
 * Activity showing a paged meeting list that can be searched and filtered by a time range from a
 * side popup. Search, pull-to-refresh and RxBus event 112 each set the list's page to 1 and call
 * request(), which sends that page, the keywords and the popup's start and end times to the view
 * model. Load-more calls request() with whatever page the list holds. The observer replaces the
 * list on page 1 and appends on any other page, so the page must be reset before a fresh query.
 */
package com.briverel.meeting

import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.RecyclerView

import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupPosition
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.rxbus.RxBus
import com.briverel.common.ui.adapter.DividerAdapter
import com.briverel.common.widget.recyclerview.SuperRecyclerView
import com.briverel.meeting.adapter.MeetingAddAdapter
import com.briverel.meeting.adapter.MeetingListAdapter
import com.briverel.meeting.viewmodel.MeetingListVM
import com.briverel.meeting.widget.MeetingScreenPopup

import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout

import kotlinx.android.synthetic.main.act_meeting_list.*

class MeetingListAct : BaseActivity<MeetingListVM>() {

    companion object{

        fun start(context: AbsActivity) {
            context.startActivity(Intent(context, MeetingListAct::class.java))
        }
    }

    // Null until the first search; it is kept afterwards so that load-more and refresh repeat the
    // same query.
    private var keyWords: String? = null

    private val mMeetingListAdapter: MeetingListAdapter by lazy {
        MeetingListAdapter(this,this.mViewModel)
    }

    private val mMeetingAddAdapter: MeetingAddAdapter by lazy {
        MeetingAddAdapter(this)
    }

    val mMeetingScreenPopup: MeetingScreenPopup by lazy {
        MeetingScreenPopup(this)
    }

    override fun getViewModel(): MeetingListVM {
      return  LViewModelProviders(MeetingListVM::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.act_meeting_list
    }

    override fun initView(savedInstanceState: Bundle?) {

        mHeaderLayout?.setIvTitle("会议管理")

        vWidgetSearch?.setOnSearch(this) {
            keyWords = it
            // Resetting the page first makes the observer replace the list instead of appending
            // the search results.
            vRvContent.page = 1
            request()
        }

        vRefresh.setPtrHandler(object : PtrDefaultHandler() {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                vRvContent.page = 1
                request()
            }
        })

        // The adapters show in the order they are added: the divider, then the add entry, then the
        // meetings.
        vRvContent.addAdapter(DividerAdapter(1F))
        vRvContent.addAdapter(mMeetingAddAdapter)
        vRvContent.addAdapter(mMeetingListAdapter)
        vRvContent.setOnLoadMoreListener {
            request()
        }
        vRvContent.setOnScrollStateChangedListener(object : SuperRecyclerView.OnScrollStateChangedListener {
            override fun onScrollStateChanged(newState: Int, firstVisible: Int, lastVisible: Int) {

            }

            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                // Show the add entry only while scrolling up once the list is long enough
                if (mMeetingListAdapter.itemCount > 3) {
                    mMeetingAddAdapter.setShow(dy <= 0)
                }
            }

        })

        RxClick.click(vIvScreen) {
            (XPopup.Builder(this).popupPosition(PopupPosition.Right).asCustom(mMeetingScreenPopup) as MeetingScreenPopup)
                .setOkClick {
                    // The screen icon is shown as selected only while the popup reports an active
                    // filter; autoRefresh then reloads from page 1 through the refresh handler
                    // above.
                    vIvScreen.isSelected = mMeetingScreenPopup.isFilter()
                    vRefresh.autoRefresh()
                }.show()
        }
        setRxBus()

        setUiLoadLayout()
        request()
    }

    override fun request() {
        mViewModel?.getMeetingList(vRvContent.page,keyWords,mMeetingScreenPopup.startTime,mMeetingScreenPopup.endTime)
    }

    override fun setObserve() {
        // Page 1 replaces the adapter's data, as after a search; any later page goes to
        // setLoadMore and is appended.
        observe(mViewModel?.mMeetingListInfo){
            if (vRvContent.page == 1) {
                vRvContent.setAdapter(mMeetingListAdapter,it)
            } else {
                vRvContent.setLoadMore(mMeetingListAdapter,it)
            }
        }
    }


    override fun onCompleted() {
        // Ends the pull-to-refresh animation when a request finishes.
        vRefresh?.refreshComplete()
    }

    override fun onError() {
        vRvContent?.loadFailed()
    }

    private fun setRxBus() {
        // Any post with event code 112 reloads the list from the first page.
        RxBus.instance().registerRxBus(this, 112) {
            vRvContent.page = 1
            request()
        }
    }


    override fun isUseHeader(): Boolean=false
}
