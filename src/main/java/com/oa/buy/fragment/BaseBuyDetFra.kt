/*
 * Base fragment for a purchase approval detail screen that shows its data in one stacked list of
 * section adapters. initView builds the list once: a divider, any sections a subclass adds in
 * init, then an approval-progress title and the process, option and person sections, and a bottom
 * spacer. setBuyModel stores the model and pushes it into the adapters, but only once the list
 * view exists. lazyLoad reapplies the stored model and then calls request.
 */
package com.oa.buy.fragment

import android.os.Bundle
import android.view.View
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.buy.R
import com.oa.buy.adapter.BuyExamineOptionAdapter
import com.oa.buy.adapter.BuyExaminePersonAdapter
import com.oa.buy.adapter.BuyProcessDetAdapter
import com.oa.buy.model.BuyExamineInfoModel
import com.oa.buy.viewmodel.BuyExamineDetVM
import com.briverel.base.base.fragment.LazyFragment
import com.briverel.common.ui.adapter.DividerAdapter
import com.briverel.common.ui.adapter.TitleAdapter
import com.briverel.common.widget.header.HeaderScrollHelper
import kotlinx.android.synthetic.main.fra_buy_examine_det.*

abstract class BaseBuyDetFra : LazyFragment<BuyExamineDetVM>(), HeaderScrollHelper.ScrollableContainer {

    // Reapplying the stored model here covers a model set before the list view existed, which
    // setBuyModel only stored.
    override fun lazyLoad() {
        setBuyModel(model)
        request()
    }

    override fun getScrollableView(): View? {
        return vRvContent
    }

    override fun getViewModel(): BuyExamineDetVM? {
        return LViewModelProviders(BuyExamineDetVM::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.fra_buy_examine_det
    }

    override fun initView(savedInstanceState: Bundle?) {
        vRvContent!!.addAdapter(DividerAdapter(10f, R.color.white))
        // The order of addAdapter calls is the display order, so sections a subclass adds in init
        // sit between the top divider and the approval sections.
        init(savedInstanceState)
        vRvContent!!.addAdapter(DividerAdapter(10f))
        vRvContent!!.addAdapter(DividerAdapter(10f, R.color.white))
        vRvContent!!.addAdapter(TitleAdapter("审批进度"))
        vRvContent!!.addAdapter(mProcessDetAdapter)
        vRvContent!!.addAdapter(mExamineOptionAdapter)
        vRvContent!!.addAdapter(mExaminePersonAdapter)
        vRvContent!!.addAdapter(mBottomAdapter)
        // Called only after every section is added.
        vRvContent!!.setAdapter()
        setUiLoadLayout()
    }

    fun addAdapter(adapter: DelegateAdapter.Adapter<BaseViewHolder>) {
        vRvContent!!.addAdapter(adapter)
    }

    val processType: Int by lazy {
        // Falls back to 0 when the fragment has no arguments; getInt also gives 0 when the key is
        // absent.
        arguments?.getInt("processType") ?: 0
    }

    abstract fun init(savedInstanceState: Bundle?)

    var model: BuyExamineInfoModel? = null

    private val mProcessDetAdapter: BuyProcessDetAdapter by lazy {
        BuyProcessDetAdapter(1)
    }
    private val mExamineOptionAdapter: BuyExamineOptionAdapter by lazy {
        BuyExamineOptionAdapter()
    }
    private val mExaminePersonAdapter: BuyExaminePersonAdapter by lazy {
        BuyExaminePersonAdapter(mContext)
    }

    private val mBottomAdapter: DividerAdapter by lazy {
        DividerAdapter(53f, R.color.white)
    }

    /**
     * 设置数据
     */
    fun setBuyModel(model: BuyExamineInfoModel?) {
        this.model = model

        // Without a view or model nothing is refreshed, but the model is still kept for lazyLoad.
        if (vRvContent != null && model != null) {
            // Clears the previous process entries before loading the new list.
            mProcessDetAdapter.clear()
            mProcessDetAdapter.notifyItems(model.processList)
            mExaminePersonAdapter.notifyDatas(model.noticeList)
            // The model's isVisible flag decides whether the 53f white bottom spacer is shown.
            if (model.isVisible) {
                mBottomAdapter.show()
            } else {
                mBottomAdapter.hide()
            }
        }
    }
}
