/*
 * Shows one tab of a paged purchase-approval list and lets the user approve, return or refuse
 * items, either one row at a time or as a batch. The "index" argument sets the list type: type 0
 * loads through reqApproval, any other value goes through reqApprovalOther, and batch selection
 * and the floating sign button exist only for type 0. The page number lives in vRvContent.page;
 * pull-to-refresh and bus events reset it to 1 before calling request(), and the mExamineList
 * observer then replaces the list on page 1 and appends on later pages. Filters set by the host
 * (screen model, material type, keyword, search type) are only read on the next request().
 */
package com.oa.work.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.oa.work.R
import com.oa.work.activity.BuyExamineListAct
import com.oa.work.adapter.buy.BuyExamineListAdapter
import com.oa.work.model.BuyScreenModel
import com.oa.work.model.ExamineModel
import com.oa.work.viewmodel.BuyExamineListVM
import com.briverel.base.base.fragment.LazyFragment
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.ToastUtils
import com.briverel.common.widget.dialog.InputDialog
import com.briverel.common.widget.recyclerview.SuperRecyclerView
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import kotlinx.android.synthetic.main.fra_buy_examine_list.*

/**
 * @描述 采购审批列表 Fragment
 */
class BuyExamineListFra : LazyFragment<BuyExamineListVM>() {
    // True while the list is in batch-selection mode. It stops scrolling from toggling the
    // floating button and blocks pull-to-refresh, and only setMuti changes it, for type 0 only.
    private var isMuti = false
    // Missing arguments or a missing "index" key fall back to 0.
    private val type by lazy { arguments?.getInt("index") ?: 0 }
    private val mBuyExamineAdapter by lazy { BuyExamineListAdapter(mContext, type) }
    private var mBuyScreenModel: BuyScreenModel? = null
    private var materialType: String? = null
    private var keyword: String? = null
    // Sent with every request. setKeyWork sets it to 1 by default, and the event-77 handler
    // reloads only while it equals 1.
    private var searchType = 0
    override fun getViewModel(): BuyExamineListVM {
        return LViewModelProviders(BuyExamineListVM::class.java) as BuyExamineListVM
    }

    override fun getLayoutId(): Int {
        return R.layout.fra_buy_examine_list
    }

    // Bus listeners are registered together with the first load, so reload events are handled only
    // after lazyLoad has run.
    override fun lazyLoad() {
        request()
        setRxBus()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Reads the starting keyword from the host's intent, so mContext must be an Activity here.
        // A missing extra leaves keyword null.
        keyword = mContext.intent.getStringExtra("keyword")
        vRvContent.addAdapter(mBuyExamineAdapter)
        // Load-more calls request() with the page value vRvContent already holds, without
        // resetting it.
        vRvContent.setOnLoadMoreListener { request() }
        vRvContent.setOnScrollStateChangedListener(object :
            SuperRecyclerView.OnScrollStateChangedListener {
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                // Only the type-0 list outside batch mode toggles the floating button. A scroll
                // with dy <= 0 shows it, and a scroll with dy > 0 hides it.
                if (type == 0 && !isMuti) {
                    if (dy <= 0) {
                        BaseUtils.setVisible(vIvJoinlySign, 1)
                    } else {
                        BaseUtils.setVisible(vIvJoinlySign, -1)
                    }
                }
            }

            override fun onScrollStateChanged(newState: Int, firstVisible: Int, lastVisible: Int) {

            }
        })
        // A row button calls show() and then hands the item, the action code and the text to
        // optionProcess; the result arrives through moptionProcessInfo.
        mBuyExamineAdapter.setOnBtnClick { i, model, s ->
            show()
            mViewModel?.optionProcess(model, i, s)

        }
        // After any row tap, recounts the rows with isSelected == 1. For example, 3 of 5 selected
        // gives the label 全选(3) and an unchecked box, while 5 of 5 checks it.
        mBuyExamineAdapter.setItemClick {
            val em = mBuyExamineAdapter.getDatas()
            val emSelectedList: MutableList<ExamineModel> = ArrayList()
            for (`in` in em) {
                if (`in`.isSelected == 1) emSelectedList.add(`in`)
            }
            vCbSelected.isChecked = emSelectedList.size == mBuyExamineAdapter.getDatas().size
            vTvCount.text = "全选(" + emSelectedList.size.toString() + ")"
        }
        vRefresh.setPtrHandler(object : PtrDefaultHandler() {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                // A refresh restarts from page 1, so the observer replaces the list instead of
                // appending to it.
                vRvContent.page = 1
                request()
            }

            override fun checkCanDoRefresh(
                frame: PtrFrameLayout,
                content: View,
                header: View
            ): Boolean {
                // Pull-to-refresh is refused during batch selection, so a reload cannot replace
                // the rows being selected.
                return super.checkCanDoRefresh(frame, content, header) && !isMuti
            }
        })
        // Return, refuse and agree share onClick, which checks the selection first. The floating
        // button and the select-all row go to onClickOther.
        RxClick.click(this, vTvBack) { onClick(it) }
        RxClick.click(this, vTvRefuse) { onClick(it) }
        RxClick.click(this, vTvAgree) { onClick(it) }
        RxClick.click(this, vIvJoinlySign) { onClickOther(it) }
        RxClick.click(this, vLySelected) { onClickOther(it) }
        // The floating button starts visible only for the type-0 list hosted by BuyExamineListAct,
        // which is the activity onClickOther casts mContext to.
        if (mContext is BuyExamineListAct) {
            if (type == 0) {
                BaseUtils.setVisible(vIvJoinlySign, 1)
            } else {
                BaseUtils.setVisible(vIvJoinlySign, -1)
            }
        } else {
            BaseUtils.setVisible(vIvJoinlySign, -1)
        }
        setUiLoadLayout()
    }

    private fun onClickOther(view: View) {
        if (view === vIvJoinlySign) {
            val activity = mContext as BuyExamineListAct
            activity.onClickOk()
        } else if (view === vLySelected) {
            // Toggles the box and pushes its state to every row. The label shows the full list
            // size when checked (8 rows gives 全选(8)) and 0 when cleared.
            vCbSelected.isChecked = !vCbSelected.isChecked
            if (vCbSelected.isChecked) {
                vTvCount.text = "全选(" + mBuyExamineAdapter.getDatas().size.toString() + ")"
            } else {
                vTvCount.text = "全选(0)"
            }
            mBuyExamineAdapter.setSelected(vCbSelected.isChecked)
        }
    }

    // Collects the rows with isSelected == 1 and stops with a toast if there are none. The list is
    // captured at tap time, so the dialog acts on that selection. The action codes passed to
    // optionProcessList are 1 for return, 2 for refuse and 0 for agree.
    private fun onClick(view: View) {
        val em = mBuyExamineAdapter.getDatas()
        val emSelectedList: MutableList<ExamineModel> = ArrayList()
        for (`in` in em) {
            if (`in`.isSelected == 1) emSelectedList.add(`in`)
        }
        if (emSelectedList.isEmpty()) {
            ToastUtils.showToast("请选择待审批流程")
            return
        }
        if (view === vTvBack) {
            // The return and refuse dialogs accept empty input through isCanEmpty, and the typed
            // text is sent as the reason.
            InputDialog(mContext)
                .setTitle("退回后，流程返回上一步")
                .setContentHint("请输入退回原因")
                .setLeft("取消")
                .setRight("确定")
                .isCanEmpty()
                .setRightListener(object : InputDialog.OnRightClickListener {
                    override fun OnClick(s: String?) {
                        show()
                        mViewModel?.optionProcessList(emSelectedList, 1, s!!)
                    }
                })
                .show()
        } else if (view === vTvRefuse) {
            InputDialog(mContext)
                .setTitle("拒绝后，流程将结束")
                .setContentHint("请输入拒绝理由")
                .setLeft("取消")
                .setRight("确定")
                .isCanEmpty()
                .setRightListener(object : InputDialog.OnRightClickListener {
                    override fun OnClick(s: String?) {
                        show()
                        mViewModel?.optionProcessList(emSelectedList, 2, s!!)
                    }
                })
                .show()
        } else if (view === vTvAgree) {
            // This dialog does not call isCanEmpty. A null or empty entry is replaced with 同意
            // before the call.
            InputDialog(mContext)
                .setTitle("确定同意此审批？")
                .setContentHint("请输入理由")
                .setLeft("取消")
                .setRight("确定")
                .setRightListener(object : InputDialog.OnRightClickListener {
                    override fun OnClick(s: String?) {
                        show()
                        val ss: String = if (s.isNullOrEmpty()) "同意" else s
                        mViewModel?.optionProcessList(emSelectedList, 0, ss)
                    }
                })
                .show()
        }
    }

    // Exits early when vCbSelected is null, meaning the view is not created yet, and also for
    // non-zero types. Entering batch mode shows the action bar and hides the floating button.
    // Leaving it clears the box and the count and restores the button, and the adapter receives
    // the same flag either way.
    fun setMuti(isMuti: Boolean) {
        vCbSelected ?: return
        if (type != 0) {
            return
        }
        this.isMuti = isMuti
        if (isMuti) {
            BaseUtils.setVisible(vLyOption, 1)
            BaseUtils.setVisible(vIvJoinlySign, -1)
        } else {
            if (null != vCbSelected) vCbSelected.isChecked = false
            vTvCount.text = "全选(0)"
            BaseUtils.setVisible(vLyOption, -1)
            BaseUtils.setVisible(vIvJoinlySign, 1)
        }
        mBuyExamineAdapter.setMuti(isMuti)
    }

    // Only stored; it takes effect on the next request(), which sends a null id when no model is
    // set.
    fun setScreenInfo(model: BuyScreenModel?) {
        mBuyScreenModel = model
    }

    fun setScreenSmall(materialType: String?) {
        this.materialType = materialType
    }

    // Both branches send the current page, keyword, screen id, material type and search type; only
    // the non-zero branch also sends type.
    override fun request() {
        when (type) {
            0 -> mViewModel?.reqApproval(vRvContent.page, keyword, mBuyScreenModel?.id, materialType, searchType)
            else -> mViewModel?.reqApprovalOther(vRvContent.page, keyword, type, mBuyScreenModel?.id, materialType, searchType)
        }
    }

    override fun setObserve() {
        // Posts event 75, so every listener for it, this fragment included, reloads from page 1.
        observe(mViewModel?.moptionProcessInfo, Observer<String> {
            RxBus.instance().post(75, 1)
            ToastUtils.showToast("操作成功")
        })
        // Does the same as the single-item path and then calls the host's onTvRightClick, so the
        // host must be BuyExamineListAct when a batch finishes.
        observe(mViewModel?.moptionProcessList, Observer<String> { s: String? ->
            RxBus.instance().post(75, 1)
            ToastUtils.showToast("操作成功")
            (mContext as BuyExamineListAct).onTvRightClick()
        })
        observe(mViewModel?.mExamineList, Observer<MutableList<ExamineModel>?> { list: MutableList<ExamineModel>? ->
            if (vRvContent.page == 1) {
                vRvContent.setAdapter(mBuyExamineAdapter, list)
            } else {
                if (null != list && !list.isEmpty()) vCbSelected.isChecked = false
                vRvContent.setLoadMore(mBuyExamineAdapter, list)
            }
        })
    }

    // Ends the pull-to-refresh animation after a request finishes. The null check skips this when
    // the view is absent.
    override fun onCompleted() {
        if (null != vRefresh) {
            vRefresh.refreshComplete()
        }
    }

    override fun onError() {
        vRvContent.loadFailed()
    }

    // Stores the keyword and search type without reloading; a refresh, load-more or event 77 picks
    // them up.
    fun setKeyWork(keyword: String, searchType: Int = 1) {
        this.searchType = searchType
        this.keyword = keyword
    }

    private fun setRxBus() {
        // Event 75 always reloads from page 1.
        RxBus.instance().registerRxBus(this, 75, object : RxBus.OnRxBusListener<Int> {
            override fun OnRxBus(integer: Int?) {
                vRvContent.page = 1
                request()
            }
        })
        // Event 77 reloads from page 1 only while searchType is 1, as after setKeyWork with its
        // default.
        RxBus.instance().registerRxBus(this, 77, object : RxBus.OnRxBusListener<Int> {
            override fun OnRxBus(integer: Int?) {
                if (searchType == 1) {
                    vRvContent.page = 1
                    request()
                }
            }
        })
    }
}
