/*
 * Builds a purchase approval detail screen as one scrolling list made of stacked vlayout adapters.
 * initView adds a top spacer and lets the subclass insert its own sections through init and
 * addAdapter. It then appends the fixed progress, option, person and bottom-spacer sections before
 * calling setAdapter. On lazy load, setBuyModel pushes the stored model into those adapters and
 * request runs.
 */
package com.oa.work.fragment

import android.os.Bundle
import android.view.View
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.base.BaseViewHolder
import com.oa.work.R
import com.oa.work.adapter.ExamineOptionAdapter
import com.oa.work.adapter.ExaminePersonAdapter
import com.oa.work.adapter.ProcessDetAdapter
import com.oa.work.model.BuyExamineInfoModel
import com.oa.work.viewmodel.BuyExamineDetVM
import com.briverel.base.base.fragment.LazyFragment
import com.briverel.common.ui.adapter.DividerAdapter
import com.briverel.common.ui.adapter.TitleAdapter
import com.briverel.common.widget.header.HeaderScrollHelper
import com.briverel.common.widget.recyclerview.SuperRecyclerView
import kotlinx.android.synthetic.main.fra_buy_examine_det.*

abstract class BaseBuyDetFra : LazyFragment<BuyExamineDetVM>(), HeaderScrollHelper.ScrollableContainer{
    
    // Each adapter is created once, so setBuyModel refills the same instances that were already
    // added to the list.
    private val mProcessDetAdapter: ProcessDetAdapter by lazy { ProcessDetAdapter(1) }
    private val mExamineOptionAdapter: ExamineOptionAdapter by lazy { ExamineOptionAdapter() }
    private val mExaminePersonAdapter: ExaminePersonAdapter by lazy { ExaminePersonAdapter() }
    // The bottom spacer is shown or hidden by setBuyModel according to the model's isVisible flag.
    private val mBottomAdapter: DividerAdapter by lazy { DividerAdapter(53f,R.color.white) }
    var model : BuyExamineInfoModel? = null
    // This falls back to 0 when there are no arguments, and it is read only once.
    val processType : Int by lazy { arguments?.getInt("processType") ?: 0 }

    override fun lazyLoad() {
        setBuyModel(model)
        request()
    }


    abstract fun init(savedInstanceState : Bundle?)

    override fun getScrollableView(): View {
        return vRvContent
    }

    override fun getViewModel(): BuyExamineDetVM {
        return LViewModelProviders(BuyExamineDetVM::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.fra_buy_examine_det
    }

    override fun initView(savedInstanceState: Bundle?) {

        vRvContent.addAdapter(DividerAdapter(10f, R.color.white))
        // Subclass sections added here sit between the top spacer and the first grey divider,
        // ahead of setAdapter.
        init(savedInstanceState)
        vRvContent.addAdapter(DividerAdapter(10f))

        vRvContent.addAdapter(DividerAdapter(10f, R.color.white))
        vRvContent.addAdapter(TitleAdapter("审批进度"))
        vRvContent.addAdapter(mProcessDetAdapter)

        vRvContent.addAdapter(mExamineOptionAdapter)

        vRvContent.addAdapter(mExaminePersonAdapter)
        vRvContent.addAdapter(mBottomAdapter)
        vRvContent.setAdapter()
        setUiLoadLayout()
    }

    fun addAdapter(adapter : DelegateAdapter.Adapter<BaseViewHolder>) {
        vRvContent.addAdapter(adapter)
    }

    fun setBuyModel(model : BuyExamineInfoModel?) {
        // The model is kept even before the view exists, so lazyLoad can apply it later.
        this.model = model
        // The list only exists once the view has been created
        if(vRvContent != null && model != null) {
            // The progress adapter is cleared before refilling, so repeated calls replace the
            // entries.
            mProcessDetAdapter.clear()
            mProcessDetAdapter.notifyItems(model.processList)
            mExaminePersonAdapter.notifyDatas(model.noticeList)
            if(model.isVisible)
                mBottomAdapter.show()
            else
                mBottomAdapter.hide()
        }
    }

}
