/*
 * Shows the to-do list that DealVM loads. Pull-to-refresh does not call request directly. It posts
 * 1 on bus code 95, and the fragment's own subscription to 95 then calls request, so a post on
 * that code from anywhere else also reloads the list. Each list the view model emits replaces what
 * the adapter holds. onCompleted ends the pull-to-refresh animation.
 */
package com.oa.deal

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.oa.deal.activity.SetMsgRemindAct
import com.oa.deal.adapter.DealAdapter
import com.oa.deal.viewmodel.DealVM
import com.briverel.base.base.fragment.BaseFragment
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.rxbus.RxBus
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import kotlinx.android.synthetic.main.fra_deal.*

class DealFra : BaseFragment<DealVM>() {
    // The adapter is built on first access, which happens in initView when it is attached to the
    // RecyclerView.
    private val mDealAdapter: DealAdapter by lazy { DealAdapter(mContext) }

    override fun getLayoutId(): Int {
        return R.layout.fra_deal
    }

    override fun getViewModel(): DealVM {
        return LViewModelProviders(DealVM::class.java)
    }

    override fun isUseHeader(): Boolean = false

    override fun initView(savedInstanceState: Bundle?) {
        mHeaderLayout?.setTitle("待办")

        vRvDeal.layoutManager = LinearLayoutManager(mContext)
        vRvDeal.adapter = mDealAdapter

        RxClick.click(vIvRemind) { SetMsgRemindAct.start(mContext) }

        vRefresh.setPtrHandler(object : PtrDefaultHandler() {
            override fun onRefreshBegin(frame: PtrFrameLayout?) {
                RxBus.instance().post(95, 1)
            }
        })
        setUiLoadLayout()
        // The first load is a direct call because the subscription to code 95 is only registered
        // on the next line.
        request()

        // The payload is ignored, so any value posted on 95 triggers a reload.
        RxBus.instance().registerRxBus(this, 95) { _: Int ->
            request()
        }
    }

    override fun request() {
        mViewModel?.getApplicationList()
    }

    override fun setObserve() {
        //列表数据监听
        observe(mViewModel?.mDealModelInfo) {
            // Each emission is treated as the whole list, so the adapter is cleared before the new
            // items are passed to it.
            mDealAdapter.clear()
            mDealAdapter.notifyItems(it)
        }
    }

    override fun onCompleted() {
        // The safe call makes this do nothing when the synthetic lookup for vRefresh returns null.
        vRefresh?.refreshComplete()
    }
}
