/*
 * Shows the detail of one purchase approval and lets the user act on it. start() sends type 0 to
 * BuyExamineDetBatchAct and otherwise passes type and id as extras. initView sets the title,
 * builds the top list and the bottom action bar, then asks the view model for the detail. The
 * observer stores the loaded model and uses the type and status to choose which action entry is
 * shown: the bottom bar, the header's right text, or neither. Either entry leads to option(),
 * which opens a dialog and sends an action code through optionProcess.
 */
package com.oa.buy.activity

import android.content.Intent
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
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.ToastUtils
import com.briverel.common.ui.model.ItemModel
import com.briverel.common.utils.LoginHelper
import com.briverel.common.widget.dialog.InputDialog
import com.briverel.common.widget.dialog.PromptDialog
import com.briverel.common.widget.recyclerview.SuperRecyclerView
import kotlinx.android.synthetic.main.act_buy_examin_det.*

class BuyExamineDetAct :BaseActivity<BuyExamineDetVM>(){

    companion object{

        /**
         * Type 0 never opens this screen through this helper, although initView and the observer
         * still handle type 0.
         */
        fun start(act: AbsActivity, type:Int, id:String?){
            if (type == 0){
                BuyExamineDetBatchAct.start(act, type, id)
                return
            }
            val intent = Intent(act, BuyExamineDetAct::class.java)
            intent.putExtra("type", type)
            intent.putExtra("id", id)
            act.startActivity(intent)
        }
    }

    // A missing extra reads as 0. In initView any value other than 0, 1 or 2, such as 3, gets the
    // last title.
    private val type by lazy {
        intent.getIntExtra("type", 0)
    }
    private val id by lazy {
        intent.getStringExtra("id")
    }
    private val mBuyExamineTopAdapter by lazy {
        BuyExamineTopAdapter()
    }
    private val mBuyExamineOptionAdapter by lazy {
        BuyExamineOptionAdapter()
    }
    // This is null until mBuyExamineInfo first emits. After that it holds the latest detail, which
    // is passed to every optionProcess call.
    private var mBuyExamineModel: BuyExamineInfoModel? = null

    // The bottom bar holding the option list. The observer sets its visibility each time detail
    // arrives.
    var vView: ViewGroup? = null

    override fun getViewModel(): BuyExamineDetVM {
        return BuyExamineDetVM()
    }

    override fun getLayoutId(): Int {
        return R.layout.act_buy_examin_det
    }

    override fun initView(savedInstanceState: Bundle?) {
        val title = when (type) {
            0 -> "待审批详情"
            1 -> "已审批详情"
            2 -> "抄送我详情"
            else -> "已发起详情"
        }
        mHeaderLayout?.setIvTitle(title)
        vRvTop.layoutManager = LinearLayoutManager(this)
        vRvTop.adapter = mBuyExamineTopAdapter
        initBottom()
        setUiLoadLayout()
        request()
    }

    private fun initBottom(){
        // The bar is inflated without a parent, so its size and bottom alignment come from the
        // params given to addView.
        vView = LayoutInflater.from(this).inflate(R.layout.layout_buy_examin_det_bottom, null) as ViewGroup
        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        mRootView.addView(vView, params)
        val vRvContent = findViewId<SuperRecyclerView>(vView, R.id.vRvOption)
        vRvContent?.addAdapter(mBuyExamineOptionAdapter)
        vRvContent?.setAdapter()
        // The tapped item's content picks the branch in option(). Null content becomes an empty
        // string, which matches no branch, so nothing happens.
        mBuyExamineOptionAdapter.setOnItemClickListener { view, position, item ->
            if (item is ItemModel){
                option(item.content ?: "")
            }
        }
    }

    // The header's right text is set to "撤销" only in the type 3 case of the observer, and this
    // click runs the same revoke flow.
    override fun onTvRightClick() {
        option("撤销")
    }

    override fun request() {
        mViewModel?.reqDetail(id)
    }

    //同意 拒绝 退回 撤销
    private fun option(type:String){
        // Approve replaces null or empty input with the label "同意" before sending. Reject and
        // return send the input as typed. Revoke always sends "撤销".
        when(type){
            "同意" -> {
                InputDialog(this).setTitle("确定同意此审批？")
                    .setContentHint("请输入理由").setLeft("取消")
                    .setRight("确定").setRightListener {
                         show()
                         var approval = it
                         if (it.isNullOrEmpty()){
                             approval = "同意"
                         }
                         mViewModel?.optionProcess(mBuyExamineModel, 0, approval)
                    }.show()
            }
            "拒绝" -> {
                InputDialog(this).setTitle("拒绝后，流程将结束")
                    .setContentHint("请输入拒绝理由").isCanEmpty()
                    .setLeft("取消").setRight("确定")
                    .setRightListener {
                        show()
                        // 2 拒绝 1 退回 0 同意 3 撤销
                        mViewModel?.optionProcess(mBuyExamineModel, 2, it)
                    }.show()
            }
            "退回" -> {
                InputDialog(this)
                    .setTitle("退回后，流程返回上一步")
                    .setContentHint("请输入退回原因").setLeft("取消")
                    .setRight("确定").isCanEmpty().setRightListener {
                        show()
                        // 2 拒绝 1 退回 0 同意 3 撤销
                        mViewModel?.optionProcess(mBuyExamineModel, 1, it)
                    }.show()
            }
            "撤销" -> {
                PromptDialog(this).setContent("确定撤销此审批？")
                    .setLeft("取消").setRight("确定")
                    .setRightListener {
                        show()
                        // 2 拒绝 1 退回 0 同意 3 撤销
                        mViewModel?.optionProcess(mBuyExamineModel, 3, "撤销")
                    }.show()
            }
        }
    }

    override fun setObserve() {
        observe(mViewModel?.mFirstInfo){

        }
        observe(mViewModel?.mBuyExamineInfo){
            mBuyExamineModel = it
            // Clearing first makes each emission replace the single top entry instead of adding
            // another.
            mBuyExamineTopAdapter.clear()
            mBuyExamineTopAdapter.notifyItem(it)
            // The bar is shown and the right text cleared, then narrowed down. With type 0,
            // processStatus 0 and approval 1, buyDatasOne fills the options and the bar stays
            // visible; every other type 0 combination hides it. With type 3, processStatus 0 and
            // taskNumber 1, where userId equals the logged-in id, revoke shows in the header, and
            // the bar is hidden in all type 3 cases. A type outside 0–3 leaves the bar visible.
            BaseUtils.setVisible(vView, 1)
            mHeaderLayout?.setTvRight("")
            when(type){
                0 -> {
                    if (it?.processStatus == 0){
                        if (it.approval == 1){
                            mBuyExamineOptionAdapter.buyDatasOne()
                        } else {
                            BaseUtils.setVisible(vView, -1)
                        }
                    } else {
                        BaseUtils.setVisible(vView, -1)
                    }
                }
                1, 2 -> {
                    BaseUtils.setVisible(vView, -1)
                }
                3 -> {
                    if (it?.processStatus == 0){
                        if (it.taskNumber == 1 && it.userId == LoginHelper.instance().id){
                            mHeaderLayout?.setTvRight("撤销")
                            mHeaderLayout?.setTvRightColor(R.color.cl_00AC96)
                        }
                    }
                    BaseUtils.setVisible(vView, -1)
                }
            }
            // The bar's final visibility is stored on the model before createDetail builds the
            // detail pages from it.
            it?.isVisible = (vView?.visibility == View.VISIBLE)
            it?.apply {
                var uiUtils = UIUtils().createDetail(this, vLyIndicator)
                uiUtils.bind(supportFragmentManager, vVpContent, vIndicator, vHeaderVp)
            }
        }
        // After an action succeeds the screen shows a toast, closes, and posts code 75 with value
        // 1 on RxBus.
        observe(mViewModel?.mOptionProcessInfo){
            ToastUtils.showToast("操作成功")
            finish()
            RxBus.instance().post(75, 1)
        }
    }

    // Any failure code replaces the page with a layout saying the approval does not exist.
    override fun onFailed(code: Int) {
        super.onFailed(code)
        setUiLoadSelfLayout(R.layout.layout_delete, "该审批不存在")
    }
}
