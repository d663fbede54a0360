/*
 * Shows one approval record and lets the user act on it. lazyLoad asks BuyExamineDetVM for the
 * detail using the "id" argument. The mBuyExamineInfo observer stores the result, fills the top
 * list, and uses type and the record's status to decide whether the bottom action bar or a header
 * revoke button shows. It then builds the tab pager through UIUtils. Action clicks open a dialog
 * whose confirm calls optionProcess, success shows a toast and posts an RxBus event, and a failed
 * request replaces the page with a not-found layout.
 */
package com.oa.buy.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.oa.buy.R
import com.oa.buy.adapter.BuyExamineOptionAdapter
import com.oa.buy.adapter.BuyExamineTopAdapter
import com.oa.buy.model.BuyExamineInfoModel
import com.oa.buy.utils.UIUtils
import com.oa.buy.viewmodel.BuyExamineDetVM
import com.briverel.base.base.fragment.LazyFragment
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.ToastUtils
import com.briverel.common.ui.model.ItemModel
import com.briverel.common.utils.LoginHelper
import com.briverel.common.widget.dialog.InputDialog
import com.briverel.common.widget.dialog.PromptDialog
import com.briverel.common.widget.recyclerview.SuperRecyclerView
import kotlinx.android.synthetic.main.act_buy_examin_det.*

class BuyExamineDetParentFra : LazyFragment<BuyExamineDetVM>() {
    private var mBuyExamineModel: BuyExamineInfoModel? = null
    private var type = 0
    var vView: ViewGroup? = null
    private val mBuyExamineTopAdapter: BuyExamineTopAdapter by lazy { BuyExamineTopAdapter() }
    override fun getViewModel() = BuyExamineDetVM()
    override fun getLayoutId() = R.layout.act_buy_examin_det
    override fun initView(savedInstanceState: Bundle?) {
        // Any type other than 0, 1 or 2 falls to the last title, so type 3 shares it with unknown
        // values.
        mHeaderLayout?.ivTitle = when (type) {
            0 -> "待审批详情"
            1 -> "已审批详情"
            2 -> "抄送我详情"
            else -> "已发起详情"
        }
        vRvTop.layoutManager = LinearLayoutManager(mContext)
        vRvTop.adapter = mBuyExamineTopAdapter
        initBottom()
        setUiLoadLayout()
    }

    private val mBuyExamineOptionAdapter: BuyExamineOptionAdapter by lazy { BuyExamineOptionAdapter() }

    private fun initBottom() {
        // The view is inflated without a parent, so the root's layout params are given in addView
        // below instead.
        vView = LayoutInflater.from(mContext).inflate(R.layout.layout_buy_examin_det_bottom, null) as ViewGroup
        // pinned to the bottom of the root layout
        mRootView.addView(vView, RelativeLayout.LayoutParams(-1, -2).apply {
            addRule(12)
        })
        val vRvOption = findViewId(vView, R.id.vRvOption) as SuperRecyclerView?
        vRvOption?.addAdapter(mBuyExamineOptionAdapter)
        vRvOption?.setAdapter()
        // The clicked item's content text picks the action in option; null content becomes an
        // empty string, which matches no branch and does nothing.
        mBuyExamineOptionAdapter.setOnItemClickListener { _, _, it ->
            if (it is ItemModel) option(it.content ?: "")
        }
    }

    override fun onTvRightClick() {
        option("撤销")
    }

    override fun lazyLoad() {
       // Missing arguments or a missing "id" key give an empty string, which is still sent to
       // reqDetail.
       val id= arguments?.getString("id").orEmpty()
        mViewModel?.reqDetail(id)
    }

    // Retrying reuses lazyLoad, so a reload requests the same id again.
    override fun request() {
        lazyLoad()
    }

    // The action text maps to the code sent to optionProcess: approve 0, return 1, reject 2,
    // revoke 3; any other text does nothing.
    private fun option(content: String) {
        when (content) {
            "同意" -> {
                InputDialog(mContext).setTitle("确定同意此审批？").setContentHint("请输入理由")
                    .setLeft("取消").setRight("确定")
                    .setRightListener {
                        show()
                        // An empty approval reason is replaced by the approve text, so the request
                        // always carries a reason.
                        val str = if (it.isNullOrEmpty()) "同意" else it
                        mViewModel?.optionProcess(mBuyExamineModel, 0, str)
                    }.show()
            }

            "拒绝" -> {
                InputDialog(mContext).setTitle("拒绝后，流程将结束").setContentHint("请输入拒绝理由")
                    .isCanEmpty()
                    .setLeft("取消").setRight("确定").setRightListener {
                        show()
                        // Unlike approve, the entered reject reason is passed unchanged.
                        mViewModel?.optionProcess(mBuyExamineModel, 2, it)
                    }.show()
            }

            "撤销" -> {
                PromptDialog(mContext).setContent("确定撤销此审批？")
                    .setLeft("取消").setRight("确定").setRightListener {
                        show()
                        // Revoke has no input, so the fixed revoke text is sent as the reason.
                        mViewModel?.optionProcess(mBuyExamineModel, 3, "撤销")
                    }.show()
            }

            "退回" -> {
                InputDialog(mContext).setTitle("退回后，流程返回上一步").setContentHint("请输入退回原因")
                    .setLeft("取消").setRight("确定").isCanEmpty()
                    .setRightListener {
                        show()
                        mViewModel?.optionProcess(mBuyExamineModel, 1, it)
                    }.show()
            }
        }
    }

    override fun setObserve() {
        observe(mViewModel?.mFirstInfo) { }
        observe(mViewModel?.mBuyExamineInfo) {
            mBuyExamineModel = it
            mBuyExamineTopAdapter.clear()
            mBuyExamineTopAdapter.notifyItem(it)
            // The bar is shown first, and each type branch below may hide it again.
            BaseUtils.setVisible(vView, 1)
            // Clearing the right text on every update keeps an earlier revoke button from staying
            // after the status changes.
            mHeaderLayout?.tvRight = ""
            when (type) {
                0 -> {
                    // For type 0, options are loaded only when processStatus is 0 and approval is
                    // 1; otherwise the bar is hidden.
                    if (it?.processStatus == 0 && it.approval == 1) mBuyExamineOptionAdapter.buyDatasOne()
                    else BaseUtils.setVisible(vView, -1)
                }

                2, 1 -> BaseUtils.setVisible(vView, -1)
                3 -> {
                    // For type 3, the header revoke button appears only when processStatus is 0,
                    // taskNumber is 1 and userId equals the logged-in id; tapping it reaches
                    // option through onTvRightClick.
                    if (it?.processStatus == 0 && it.taskNumber == 1 && it.userId == LoginHelper.instance().id) {
                        mHeaderLayout?.tvRight = "撤销"
                        mHeaderLayout?.tvRightColor = R.color.cl_00AC96
                    }
                    BaseUtils.setVisible(vView, -1)
                }
            }
            // The bar's final visibility is stored on the model before the model is passed to
            // createDetail.
            it?.isVisible = vView?.visibility == View.VISIBLE
            it?.let { info ->
                UIUtils().createDetail(info, vLyIndicator).bind(
                    childFragmentManager,
                    vVpContent,
                    vIndicator,
                    vHeaderVp,
                )
            }
        }
        observe(mViewModel?.mOptionProcessInfo) {
            ToastUtils.showToast("操作成功")
            // The event is posted only after a successful action.
            RxBus.instance().post(75, 1)
        }
    }

    override fun onFailed(code: Int) {
        super.onFailed(code)
        // Every failure code gets the same page, the delete layout with a "does not exist"
        // message.
        setUiLoadSelfLayout(R.layout.layout_delete, "该审批不存在")
    }

    override fun isUseHeader(): Boolean = true
    override fun isUseStatus(): Boolean = true
}
