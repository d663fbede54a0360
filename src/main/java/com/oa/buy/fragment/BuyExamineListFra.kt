package com.oa.buy.fragment

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.oa.buy.R
import com.oa.buy.activity.BuyExamineListAct
import com.oa.buy.adapter.BuyExamineListAdapter
import com.oa.buy.model.BuyExamineModel
import com.oa.buy.model.BuyScreenModel
import com.oa.buy.viewmodel.BuyExamineListVM
import com.briverel.base.base.fragment.LazyFragment
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.ToastUtils
import com.briverel.common.widget.dialog.InputDialog
import com.briverel.common.widget.ptr.PtrHTFrameLayout
import com.briverel.common.widget.recyclerview.SuperRecyclerView
import `in`.srain.cube.views.ptr.PtrDefaultHandler
import `in`.srain.cube.views.ptr.PtrFrameLayout
import kotlinx.android.synthetic.main.fra_buy_examine_list.*

class BuyExamineListFra :LazyFragment<BuyExamineListVM>(){
    private val type: Int by lazy { arguments?.getInt("index") ?: 0 }
    private val isLazy: Int by lazy { arguments?.getInt("isLazy") ?: 0 } //0-懒加载  1-已加载
    private val mBuyExamineAdapter: BuyExamineListAdapter by lazy { BuyExamineListAdapter(mContext,type) }
    private var mBuyScreenModel: BuyScreenModel? = null
    private var isMuti: Boolean = false //是否为多选
    private var keyword: String? = null
    private var materialType: String? = null
    private var searchType: Int = 0

    override fun getViewModel(): BuyExamineListVM {
        return LViewModelProviders(BuyExamineListVM::class.java)
    }

    override fun getLayoutId(): Int = R.layout.fra_buy_examine_list

    override fun lazyLoad() {
        request()
        setRxBus()
    }

    override fun initView(savedInstanceState: Bundle?) {
        keyword = mContext.intent.getStringExtra("keyword")
        vRvContent.addAdapter(mBuyExamineAdapter)
        vRvContent.setOnLoadMoreListener {
            request()
        }

        vRvContent.setOnScrollStateChangedListener(object : SuperRecyclerView.OnScrollStateChangedListener {
            override fun onScrollStateChanged(newState: Int, firstVisible: Int, lastVisible: Int) {

            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (type == 0 && !isMuti && mContext is BuyExamineListAct) {
                    if (dy <= 0) {
                        BaseUtils.setVisible(vIvJoinlySign, 1)
                    } else {
                        BaseUtils.setVisible(vIvJoinlySign, -1)
                    }
                }
            }
        })
        mBuyExamineAdapter.setOnBtnClick { position, model, type ->
            show()
            mViewModel?.optionProcess(model, position, type)
        }

        mBuyExamineAdapter.setItemClick {
            val list = mBuyExamineAdapter.datas.filter {
                it.isSelected == 1
            }
            vCbSelected.setChecked(list.size == mBuyExamineAdapter.datas.size)
            vTvCount.text = "全选(${list.size})"
        }

        vRefresh.setPtrHandler(object : PtrDefaultHandler() {
            override fun onRefreshBegin(frame: PtrFrameLayout) {
                vRvContent.setPage(1)
                request()
            }

            override fun checkCanDoRefresh(frame: PtrFrameLayout?, content: View?, header: View?): Boolean {
                return super.checkCanDoRefresh(frame, content, header) && !isMuti
            }
        })

        RxClick.click(this, vTvBack) { onClick(it) }
        RxClick.click(this, vTvRefuse) { onClick(it) }
        RxClick.click(this, vTvAgree) { onClick(it) }

        RxClick.click(this, vIvJoinlySign) { onClickOther(it) }
        RxClick.click(this, vLySelected) { onClickOther(it) }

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

        if (isLazy == 1) {
            lazyLoad()
        }
    }

    private fun onClickOther(view: View) {
        when (view) {
            vIvJoinlySign -> {
                (mContext as BuyExamineListAct).onClickOk()
            }
            vLySelected -> {
                vCbSelected.setChecked(!vCbSelected.isChecked)
                if (vCbSelected.isChecked)  vTvCount.text = "全选(${mBuyExamineAdapter.datas.size})"
                else  vTvCount.text = "全选(0)"
                mBuyExamineAdapter.setSelected(vCbSelected.isChecked)
            }
            else -> {

            }
        }
    }

    private fun onClick(view: View) {
        val list = mBuyExamineAdapter.datas.filter {
            it.isSelected == 1
        }
        if (list.isEmpty()) {
            ToastUtils.showToast("请选择待审批流程")
            return
        }
        when (view) {
            vTvBack -> {
                InputDialog(mContext)
                    .setTitle("退回后，流程返回上一步")
                    .setContentHint("请输入退回原因")
                    .setLeft("取消")
                    .setRight("确定")
                    .isCanEmpty()
                    .setRightListener {
                        show()
                        mViewModel?.optionProcessList(list, 1, it)
                    }
                    .show()
            }
            vTvRefuse -> {
                InputDialog(mContext)
                    .setTitle("拒绝后，流程将结束")
                    .setContentHint("请输入拒绝理由")
                    .setLeft("取消")
                    .setRight("确定")
                    .isCanEmpty()
                    .setRightListener {
                        show()
                        mViewModel?.optionProcessList(list, 2, it)
                    }
                    .show()
            }
            vTvAgree -> {
                InputDialog(mContext)
                    .setTitle("确定同意此审批？")
                    .setContentHint("请输入理由")
                    .setLeft("取消")
                    .setRight("确定")
                    .setRightListener {
                        show()
                        mViewModel?.optionProcessList(list, 0, it.takeIf {
                            !it.isNullOrEmpty()
                        } ?: "同意")
                    }
                    .show()
            }
            else -> {
            }
        }
    }

    override fun setObserve() {
        mViewModel?.moptionProcessInfo.observe {
            RxBus.instance().post(75, 1)
            ToastUtils.showToast("操作成功")
        }
        mViewModel?.moptionProcessList.observe {
            RxBus.instance().post(75, 1)
            ToastUtils.showToast("操作成功")
            ((mContext as BuyExamineListAct).onTvRightClick())
        }
        mViewModel?.mExamineList.observe {
            if (vRvContent.getPage() == 1) {
                vRvContent.setAdapter(mBuyExamineAdapter, it)
            } else {
                if (!it.isNullOrEmpty()) {
                    vCbSelected.setChecked(false)
                }
                vRvContent.setLoadMore(mBuyExamineAdapter, it)

            }
        }
    }

    override fun onError() {
        vRvContent.loadFailed()
    }

    override fun onCompleted() {
        vRefresh?.refreshComplete()
    }

    fun setScreenInfo(model: BuyScreenModel?) {
        this.mBuyScreenModel = model
    }

    fun setScreenSmall(materialType: String?) {

        this.materialType = materialType
    }

    /**
     * 关键字搜索
     */
    fun setKeyWork(keyword: String, searchType: Int = 1) {
        this.searchType = searchType
        this.keyword = keyword
    }

    override fun request() {
        if (type == 0) {
            mViewModel?.reqApproval(vRvContent.getPage(), keyword, mBuyScreenModel?.id, materialType, searchType)
        }else{
            mViewModel?.reqApprovalOther(vRvContent.getPage(), keyword, type ,mBuyScreenModel?.id, materialType,searchType)
        }
    }

    fun setMuti(isMuti: Boolean) {
        if (vCbSelected ==null){
            return
        }
        if (type != 0) {
            return
        }
        this.isMuti = isMuti
        if (isMuti) {
            BaseUtils.setVisible(vLyOption, 1)
            BaseUtils.setVisible(vIvJoinlySign, -1)
        } else {
            vCbSelected?.setChecked(false)
            vTvCount.text = "全选(0)"
            BaseUtils.setVisible(vLyOption, -1)
            BaseUtils.setVisible(vIvJoinlySign, 1)
        }
        mBuyExamineAdapter.setMuti(isMuti)
    }

    private fun setRxBus() {
        RxBus.instance().registerRxBus(this, 75) { _: Int ->
            vRvContent.setPage(1)
            request()
        }

        RxBus.instance().registerRxBus(this, 77) { _: Int ->
            if (searchType ==1){
                vRvContent.setPage(1)
                request()
            }
        }
    }

}
