/*
 * Shows a list of ProcessModel items that the caller supplies through setDatas, with no fetch from
 * the view model, since setObserve is empty. When the isEdit argument is 1, request() marks each
 * item selected if its id is in the comma-separated selectedIds, and bus event 31 later re-marks
 * the adapter's items with a new id string. vRvContent is exposed so HeaderScrollHelper can track
 * this list's scrolling.
 */
package com.oa.work.fragment

import android.os.Bundle
import android.view.View
import com.oa.work.R
import com.oa.work.adapter.ProcessAdapter
import com.oa.work.model.ProcessModel
import com.oa.work.viewmodel.ProcessSortViewModel
import com.briverel.base.base.fragment.LazyFragment
import com.briverel.base.rxbus.RxBus
import com.briverel.common.ui.adapter.DividerAdapter
import com.briverel.common.widget.header.HeaderScrollHelper
import kotlinx.android.synthetic.main.fra_process.*

class ProcessFra : LazyFragment<ProcessSortViewModel>(), HeaderScrollHelper.ScrollableContainer {
    // Defaults to 0; only 1 turns on selection marking and the bus listener.
    private val isEdit: Int by lazy { arguments?.getInt("isEdit", 0) ?: 0 }

    private var selectedIds: String? = null

    private var curDatasList: MutableList<ProcessModel>? = null

    private val mCommonAdapter: ProcessAdapter by lazy { ProcessAdapter(mContext, isEdit) }

    override fun getScrollableView(): View? = vRvContent

    override fun lazyLoad() {
        request()
        if (isEdit == 1)
            setRxBus()
    }

    override fun request() {
        if (isEdit == 1) {
            val datas = curDatasList
            // With no ids every item gets 0; with "a,b" only the items whose id is "a" or "b" get
            // 1.
            val selectIds = selectedIds?.split(",") ?: ArrayList<String>()
            datas?.forEach { processModel ->
                processModel.isSelected = if (processModel.id in selectIds) 1 else 0
            }
        }
        // Passes the list given to setDatas, so setDatas must run before lazyLoad for data to
        // appear.
        vRvContent.setAdapter(mCommonAdapter, curDatasList)
    }

    override fun setObserve() {
    }

    override fun getViewModel() = LViewModelProviders(ProcessSortViewModel::class.java)

    override fun getLayoutId() = R.layout.fra_process

    override fun initView(savedInstanceState: Bundle?) {
        vRvContent.addAdapter(mCommonAdapter)
        // Adds a transparent 40-unit spacer after the list rows.
        vRvContent.addAdapter(DividerAdapter(40F, R.color.transparent))
        vRvContent.setAdapter()
    }

    // Keeps the caller's list reference; request() then mutates isSelected on those same objects.
    fun setDatas(datas: MutableList<ProcessModel>?, selectedIds: String? = null) {
        this.curDatasList = datas
        this.selectedIds = selectedIds
    }

    private fun setRxBus() {
        RxBus.instance().registerRxBus(this, 31) { it: String ->
            selectedIds = it
            val selectIds = it.split(",")
            // Updates the adapter's current data in place and then redraws it all, without
            // rebuilding the adapter.
            mCommonAdapter.datas?.forEach { processModel ->
                processModel.isSelected = if (processModel.id in selectIds) 1 else 0
            }
            mCommonAdapter.notifyDataSetChanged()
        }
    }
}
