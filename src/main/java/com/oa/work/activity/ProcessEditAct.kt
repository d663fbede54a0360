/*
 * Edits the user's list of common processes, with the chosen processes in a horizontal list at the
 * top and one ProcessFra page per process type below. Loading calls reqProcessInfo, and the
 * mProcessInfo observer fills the selection and then builds the pages, giving each fragment the
 * selected ids as a comma-joined string. RxBus events 32 and 33 add or remove a ProcessModel from
 * the selection. Confirming sends the selected ids to modifyProcess, and mSaveInfo then posts
 * event 34, shows a toast and closes the screen.
 */
package com.oa.work.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import androidx.recyclerview.widget.LinearLayoutManager

import com.oa.work.R
import com.oa.work.adapter.ProcessSelectedAdapter
import com.oa.work.fragment.ProcessFra
import com.oa.work.model.ProcessModel
import com.oa.work.viewmodel.ProcessSortViewModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.ToastUtils
import com.briverel.common.widget.viewpager.OtherBaseVpAdapter
import kotlinx.android.synthetic.main.act_process_edit.*

class ProcessEditAct : BaseActivity<ProcessSortViewModel>() {
    companion object {
        fun start(act: AbsActivity) {
            act.startActivity(Intent(act, ProcessEditAct::class.java))
        }
    }

    // Holds the current selection, which is sent on confirm and passed to each page when the pages
    // are built.
    private val mProcessSelectedAdapter: ProcessSelectedAdapter by lazy { ProcessSelectedAdapter() }

    override fun getViewModel(): ProcessSortViewModel {
        return LViewModelProviders(ProcessSortViewModel::class.java)

    }

    override fun getLayoutId(): Int {
        return R.layout.act_process_edit
    }

    override fun initView(savedInstanceState: Bundle?) {
        mHeaderLayout?.setIvTitleTv("编辑常用", "确定")
        vRvContent.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        vRvContent.adapter = mProcessSelectedAdapter
        setUiLoadLayout()
        request()
        setRxBus()
    }

    override fun request() {
        mViewModel?.reqProcessInfo()
    }

    override fun onTvRightClick() {
        // An empty selection is refused with a toast, and nothing is sent.
        if (mProcessSelectedAdapter.getDatas().isNullOrEmpty()) {
            ToastUtils.showToast("请选择常用流程")
            return
        }
        val processIds = mProcessSelectedAdapter.getDatas().map { it?.id }
        // For example, the ids a and b become "a,b".
        val ids = TextUtils.join(",", processIds)
        show()
        mViewModel?.modifyProcess(ids)
    }

    private fun setRxBus() {
        RxBus.instance().registerRxBus(this, 32) { model: ProcessModel ->
            mProcessSelectedAdapter.add(model)
            // Redraws the whole list after each add.
            mProcessSelectedAdapter.notifyDataSetChanged()
        }
        RxBus.instance().registerRxBus(this, 33) { model: ProcessModel ->
            mProcessSelectedAdapter.remove(model)
            mProcessSelectedAdapter.notifyDataSetChanged()
        }
    }

    override fun setObserve() {
        observe(mViewModel?.mSaveInfo) {
            RxBus.instance().post(34, 1)
            ToastUtils.showToast("修改成功")
            finish()
        }
        observe(mViewModel?.mProcessInfo) { parentModel ->
            val commonProcess = parentModel?.commonProcess
            // The selection is replaced only when the server returns common processes, so an empty
            // list keeps the current selection.
            if (!commonProcess.isNullOrEmpty()) {
                mProcessSelectedAdapter.clear()
                mProcessSelectedAdapter.notifyItems(parentModel?.commonProcess)
            }
            val types = parentModel?.processTypes
            // With no process types no pages are built, but the selection above has already been
            // updated.
            if (types.isNullOrEmpty()) return@observe
            val mTabTitles = types.map { it.name }
            val mFragments = arrayListOf<ProcessFra>()
            // Read after the selection update, so the pages see the common processes just returned
            // by the server.
            val mSelectedProcessType = mProcessSelectedAdapter.getDatas()
            val processIds = mSelectedProcessType.map { it?.id }
            val ids = TextUtils.join(",", processIds)
            types.forEach {
                val fra = ProcessFra()
                fra.setDatas(it.processes, ids)
                val bundle = Bundle()
                // Each page gets isEdit set to 1 in its arguments.
                bundle.putInt("isEdit", 1)
                fra.arguments = bundle
                mFragments.add(fra)
            }

            val adapter = OtherBaseVpAdapter(supportFragmentManager, mFragments)
            adapter.setTitles(mTabTitles)
            vVpContent.adapter = adapter
            // A limit equal to the page count keeps every page loaded instead of letting the pager
            // destroy and rebuild distant ones.
            vVpContent.offscreenPageLimit = mFragments.size
            vIndicator.bind(
                vVpContent, 15, R.dimen.sp_16,
                R.color.cl_7B8290, R.color.cl_00AC96, false
            )
        }
    }
}
