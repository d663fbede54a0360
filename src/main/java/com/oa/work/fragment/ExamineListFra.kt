/*
 * Shows one page-by-page list of approval processes, chosen by the "index" argument, and handles
 * approving, returning and refusing items singly or in batches. request() sends the page, keyword,
 * filter model and searchType to the view model, and the mExamineList observer fills the adapter.
 * Page 1 replaces the rows and later pages append to them. Both single and batch actions call the
 * view model and, on success, post RxBus event 38, which this fragment also listens for in order
 * to reload from page 1. Fetching and bus registration wait for the first onResume, and
 * multi-select mode is switched through bus event 110 only for type 0.
 */
package com.oa.work.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.oa.work.R
import com.oa.work.activity.ExamineDetAct
import com.oa.work.activity.ExamineListAct
import com.oa.work.activity.ProcessSortAct
import com.oa.work.adapter.ExamineAdapter
import com.oa.work.model.ProcessModel
import com.oa.work.viewmodel.ExamineListViewModel
import com.briverel.base.base.fragment.BaseFragment
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.ToastUtils
import com.briverel.common.ui.viewmodel.CommonViewModel
import com.briverel.common.widget.dialog.InputDialog
import com.briverel.common.widget.ptr.PtrHTFrameLayout
import com.briverel.common.widget.recyclerview.SuperRecyclerView
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import kotlinx.android.synthetic.main.fra_examine_list.*

class ExamineListFra : BaseFragment<ExamineListViewModel>() {

    /**
     * 列表类型，取自 arguments 的 index，0 为待审批
     */
    private val type by lazy {
        // getInt returns 0 when the key is missing, and the elvis covers a null arguments bundle,
        // so any missing index means the pending list.
        arguments?.getInt("index") ?: 0
    }

    /**
     * listAdapter
     */
    private val mExamineAdapter: ExamineAdapter by lazy {
        // Built on first access in initView, so type is read from arguments that are already
        // attached.
        ExamineAdapter(mContext, mViewModel, type)
    }

    /**
     * 判断是否是首次加载界面
     */
    var isFirstLoad = true

    /**
     * 搜索内容
     */
    private var keyword: String? = null

    /**
     * 是否是多选模式
     */
    private var isMuti: Boolean = false

    /**
     * 筛选条件实体类
     */
    private var mProcessModel: ProcessModel? = null

    /**
     * 搜索类型
     */
    private var searchType = 0

    override fun getViewModel(): ExamineListViewModel {
        return LViewModelProviders(ExamineListViewModel::class.java)
    }


    override fun getLayoutId(): Int {
        return R.layout.fra_examine_list
    }

    override fun isUseHeader(): Boolean {
        return false
    }

    override fun isUseStatus(): Boolean {
        return false
    }

    // Runs the first fetch and subscribes to bus events 110, 38 and 68.
    fun lazyLoad() {
        request()
        setRxBus()
    }

    override fun onResume() {
        // Clearing the flag afterwards keeps later resumes from fetching and registering again.
        if (isFirstLoad) {
            lazyLoad()
            isFirstLoad = false
        }
        super.onResume()
    }


    override fun initView(savedInstanceState: Bundle?) {
        // The keyword comes from the host activity's intent, so a search activity can open the
        // list pre-filtered.
        keyword = mContext.intent.getStringExtra("keyword")

        vRvContent.addAdapter(mExamineAdapter)
        // Load-more reuses request(), which reads its page number from vRvContent.page.
        vRvContent.setOnLoadMoreListener { request() }
        vRvContent.setOnScrollStateChangedListener(
            object : SuperRecyclerView.OnScrollStateChangedListener {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // On the pending list in ExamineListAct outside multi-select, scrolling down
                    // hides the floating buttons and scrolling up or dy = 0 shows them. For
                    // example, dy = 12 hides them and dy = -5 shows them.
                    if (mContext is ExamineListAct && type == 0 && !isMuti) {
                        if (dy <= 0) {
                            BaseUtils.setVisible(vIvJoinlySign, 1)
                            BaseUtils.setVisible(vIvAddExamine, 1)
                        } else {
                            BaseUtils.setVisible(vIvJoinlySign, -1)
                            BaseUtils.setVisible(vIvAddExamine, -1)
                        }
                    }
                }

                override fun onScrollStateChanged(newState: Int, firstVisible: Int, lastVisible: Int) {
                }

            })

        // A return (btnType 1) first opens ExamineDetAct.startBack to get types and extra, and
        // only its callback submits. Approve and refuse submit s at once.
        mExamineAdapter.setOnBtnClick { btnType, t, s, reason, assignManagerId ->
            //btnType：0 通过，1 退回，2 拒绝

            if (btnType == 1) {

                ExamineDetAct.startBack(
                    mContext, mViewModel as CommonViewModel,
                    t.processInstanceId, t.taskId
                ) { types, extra ->

                    show()

                    mViewModel?.optionProcess(
                        t,
                        btnType,
                        types,
                        reason, assignManagerId, extra
                    )

                }

            } else {
                show()
                mViewModel?.optionProcess(t, btnType, s, reason, assignManagerId)
            }

        }

        mExamineAdapter.setItemClick {
            // Rebuilds the select-all state after each item tap. With 3 of 5 rows selected the box
            // is cleared and shows "全选(3)"; with 5 of 5 it is checked.
            with(mExamineAdapter.datas.filter { it.isSelected == 1 }) {
                vCbSelected.isChecked = this.size == mExamineAdapter.datas.size
                vTvCount.text = "全选($size)"
            }

        }

        vRefresh.setViewPager(true)
        vRefresh.setPtrHandler(object : PtrDefaultHandler() {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                // Resetting to page 1 makes the mExamineList observer replace the rows instead of
                // appending.
                vRvContent.page = 1
                request()
            }

            override fun checkCanDoRefresh(
                frame: PtrFrameLayout,
                content: View,
                header: View
            ): Boolean {
                // Pull-to-refresh is blocked in multi-select mode, so a reload cannot replace the
                // list while items are being chosen.
                return super.checkCanDoRefresh(frame, content, header) && !isMuti
            }
        })

        RxClick.click(this, vTvBack) { onClick(it) }
        RxClick.click(this, vTvRefuse) { onClick(it) }
        RxClick.click(this, vTvAgree) { onClick(it) }

        RxClick.click(this, vIvJoinlySign) { onClickOther(it) }
        RxClick.click(this, vIvAddExamine) { onClickOther(it) }
        RxClick.click(this, vLySelected) { onClickOther(it) }


        // The joint-sign button starts visible only on the pending list inside ExamineListAct, and
        // the add button only inside ExamineListAct.
        if (mContext is ExamineListAct) {
            if (type == 0) {
                BaseUtils.setVisible(vIvJoinlySign, 1)
            } else {
                BaseUtils.setVisible(vIvJoinlySign, -1)
            }
            BaseUtils.setVisible(vIvAddExamine, 1)
        } else {
            BaseUtils.setVisible(vIvJoinlySign, -1)
            BaseUtils.setVisible(vIvAddExamine, -1)
        }



        setUiLoadLayout()
    }

    // Only the non-pending call gets type, which tells the view model which list to load.
    override fun request() {
        if (type == 0) {
            mViewModel?.reqApproval(
                vRvContent.page,
                keyword, mProcessModel, searchType
            )
        } else {
            mViewModel?.reqApprovalOther(
                vRvContent.page,
                keyword, type, mProcessModel, searchType
            )
        }
    }

    /**
     * 处理界面点击事件
     */
    private fun onClickOther(it: View) {
        when {
            // The cast relies on this button being visible only when the host is ExamineListAct,
            // as set up in initView.
            it == vIvJoinlySign -> {
                (mContext as ExamineListAct).onClickOk()
            }
            it == vIvAddExamine -> ProcessSortAct.start(mContext)
            // Flipping the box sets the count to all rows or to zero; with 8 rows, checking it
            // shows "全选(8)". The adapter then marks every row to match.
            it == vLySelected -> {
                vCbSelected.isChecked = !vCbSelected.isChecked

                if (vCbSelected.isChecked) {
                    vTvCount.text = "全选(${mExamineAdapter.datas.size})"
                } else {
                    vTvCount.text = "全选(0)"
                }

                mExamineAdapter.setSelected(vCbSelected.isChecked)
            }
        }


    }

    /**
     * 底部按钮点击
     */
    private fun onClick(it: View) {
        // The selected rows are captured when the button is tapped, so the dialog callbacks submit
        // exactly this set. An empty selection stops with a toast before any dialog opens.
        val listData = mExamineAdapter.datas.filter { t -> t.isSelected == 1 }
        if (listData.isEmpty()) {
            ToastUtils.showToast("请选择待审批流程")
            return
        }

        when {
            // The batch action codes match btnType: 1 return, 2 refuse, 0 approve. The return and
            // refuse dialogs accept an empty reason.
            it == vTvBack -> {
                InputDialog(mContext).setTitle("退回后，流程返回上一步")
                    .setContentHint("请输入退回原因")
                    .setLeft("取消")
                    .setRight("确定")
                    .isCanEmpty()
                    .setRightListener { content ->
                        show()
                        mViewModel?.optionProcessList(listData, 1, content)
                    }
                    .show()
            }
            it == vTvRefuse -> {
                InputDialog(mContext).setTitle("拒绝后，流程将结束")
                    .setContentHint("请输入拒绝理由")
                    .setLeft("取消")
                    .setRight("确定")
                    .isCanEmpty()
                    .setRightListener { content ->
                        show()
                        mViewModel?.optionProcessList(listData, 2, content)
                    }.show()
            }
            it == vTvAgree -> {
                InputDialog(mContext).setTitle("确定同意此审批？")
                    .setContentHint("请输入理由")
                    .setLeft("取消")
                    .setRight("确定")
                    .canInputInfo()
                    .setOnInfoClickListener { s, assignManagerId ->
                        show()
                        var agree = s
                        // An empty or null approval reason is sent as the default text "同意".
                        if (agree.isNullOrEmpty()) agree = "同意"
                        mViewModel?.optionProcessList(
                            listData, 0, agree,
                            assignManagerId
                        )
                    }.show()
            }

        }
    }

    /**
     * 设置界面是否为多选模式
     */
    fun setMuti(isMuti: Boolean?) {
        // Only the pending list supports multi-select, and vCbSelected is null until the view
        // exists, so calls that arrive earlier are dropped.
        if (type != 0) return
        if (vCbSelected == null) return
        // A repeated state is ignored. A null argument while the mode is false still passes this
        // check and runs the exit branch.
        if (this.isMuti == isMuti) return

        this.isMuti = isMuti ?: false
        if (this.isMuti) {
            BaseUtils.setVisible(vLyOption, 1)
            BaseUtils.setVisible(vIvAddExamine, -1)
            BaseUtils.setVisible(vIvJoinlySign, -1)
        } else {
            // Leaving the mode clears the count and checkbox, so a later entry starts from no
            // selection.
            vTvCount.text = "全选(0)"
            BaseUtils.setVisible(vLyOption, -1)
            BaseUtils.setVisible(vIvAddExamine, 1)
            BaseUtils.setVisible(vIvJoinlySign, 1)
            vCbSelected?.isChecked = false
        }
        mExamineAdapter.setMuti(this.isMuti)
    }


    override fun setObserve() {
        // Posting 38 makes every list registered for it, including this one, reload from page 1.
        observe(mViewModel?.moptionProcessInfo) {
            RxBus.instance().post(38, 1)
            ToastUtils.showToast("操作成功")
        }

        // A batch result also calls the host's onTvRightClick, and the cast assumes the host is
        // ExamineListAct.
        observe(mViewModel?.moptionProcessList) {
            RxBus.instance().post(38, 1)
            ToastUtils.showToast("操作成功")
            (mContext as ExamineListAct).onTvRightClick()
        }

        observe(mViewModel?.mExamineList) {
            // Page 1 replaces the data and other pages append. A non-empty extra page clears the
            // select-all box.
            if (vRvContent.page == 1) {
                vRvContent.setAdapter(mExamineAdapter, it)
            } else {
                if (!it.isNullOrEmpty()) {
                    vCbSelected.isChecked = false
                }
                vRvContent.setLoadMore(mExamineAdapter, it)
            }
        }
    }

    override fun onCompleted() {
        // Ends the pull-to-refresh animation once a request finishes.
        vRefresh?.refreshComplete()
    }


    override fun onError() {
        // Passes a failed request to the list through loadFailed.
        vRvContent.loadFailed()
    }

    /**
     * 设置关键词
     */
    fun setKeyWork(keyword: String, searchType: Int = 1) {
        // Only stores the search values without fetching. A reload follows from bus event 68, and
        // only when searchType is 1, which is the default.
        this.searchType = searchType
        this.keyword = keyword
    }

    /**
     * 设置筛选内容
     */
    fun setScreenInfo(model: ProcessModel?) {
        // The filter takes effect on the next request(), whether from refresh, load-more or a bus
        // event.
        this.mProcessModel = model
    }

    private fun setRxBus() {
        //设置多选模式
        if (type == 0) {
            // Event 110 carries the multi-select flag and is subscribed only for the pending list.
            RxBus.instance().registerRxBus(this, 110) { muti: Boolean? ->
                setMuti(muti)
            }
        }


        //处理流程审批后，刷新界面
        RxBus.instance().registerRxBus(this, 38) { _: Int? ->
            vRvContent.page = 1
            // Event 38 follows a successful approval action, so the list reloads from page 1.
            request()
        }

        //流程搜索更新
        RxBus.instance().registerRxBus(this, 68) { _: Int? ->
            if (searchType != 1) return@registerRxBus

            // Search updates reload the list only when the last setKeyWork used searchType 1.
            vRvContent.page = 1
            request()
        }


    }

}
