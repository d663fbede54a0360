/*
 * Shows the upload list and lets the user delete all uploads or start and pause them all together.
 * lazyLoad fills the adapter from UploadHelper.queryList and only then registers this fragment as
 * the upload listener. Pause, progress and error events redraw the single affected row through
 * notifyData. Complete and delete events reload the whole list instead, which also updates the
 * header count. The listener is unregistered in onDestroyView.
 */
package com.oa.cloud.fragment

import android.os.Bundle
import android.view.View
import com.alibaba.android.vlayout.base.BaseAdapter
import com.oa.cloud.R
import com.oa.cloud.adapter.TransferUploadAdapter
import com.oa.cloud.service.UploadHelper
import com.oa.cloud.viewmodel.MemoryManagerViewModel
import com.briverel.base.base.fragment.LazyFragment
import com.briverel.base.rxbinding.RxClick
import com.briverel.common.helper.fileup.UploadListener
import com.briverel.common.helper.fileup.UploadModel
import kotlinx.android.synthetic.main.fra_transfer_list.*

class TransferUploadFra : LazyFragment<MemoryManagerViewModel>(), UploadListener {
    private val mTransferUploadAdapter by lazy { TransferUploadAdapter(mContext) }

    override fun getLayoutId(): Int {
        return R.layout.fra_transfer_list
    }

    override fun initView(savedInstanceState: Bundle?) {
        vRvContent.addAdapter(mTransferUploadAdapter)
        vRvContent.setAdapter()
        RxClick.click(this, vTvDel) { onClick(it) }
        RxClick.click(this, vTvAll) { onClick(it) }
    }

    private fun onClick(view: View) {
        when (view) {
            vTvDel -> {
                //删除
                if (mTransferUploadAdapter.datas.isNotEmpty()) {
                    UploadHelper.instance().deleteAll()
                }
            }
            vTvAll -> {
                //全部开始 全部暂停
                vTvAll.text = if (vTvAll.isChecked) "全部暂停" else "全部开始"

                if (mTransferUploadAdapter.datas.isNotEmpty()) {
                    if (vTvAll.isChecked) {
                        // restart every item that is neither started (6) nor waiting (16)
                        val list: ArrayList<UploadModel> = arrayListOf()
                        mTransferUploadAdapter.datas.forEach {
                            // Only items whose status changes are handed to start. For example,
                            // statuses 6, 7, 16, 7 give a list of the two items with status 7.
                            if (it.upStatus != 6 && it.upStatus != 16) {
                                it.upStatus = 6
                                list.add(it)
                            }
                        }
                        // The status is set locally before start is called, so the redraw below
                        // shows the new state without waiting for a callback.
                        UploadHelper.instance().start(list)
                        mTransferUploadAdapter.notifyDataSetChanged()
                    } else {
                        // mark every item as paused (7)
                        mTransferUploadAdapter.datas.forEach {
                            it.upStatus = 7
                        }
                        mTransferUploadAdapter.notifyDataSetChanged()
                        // The rows are marked paused and redrawn before pauseAll runs, not in
                        // response to its callbacks.
                        UploadHelper.instance().pauseAll()
                    }
                }
            }

        }
    }

    override fun lazyLoad() {
        request()
        UploadHelper.instance().registerListener(this)
    }

    override fun request() {
        // If queryList returns null, the adapter keeps its old data, but setValue still runs. The
        // safe call skips the reload when the synthetic view is null.
        UploadHelper.instance().queryList()?.let { vRvContent?.setAdapter(mTransferUploadAdapter as BaseAdapter<*>, it) }
        setValue()
    }

    fun setValue() {
        val list = mTransferUploadAdapter.datas
        vTvAll?.text = if (vTvAll?.isChecked == true) "全部暂停" else "全部开始"
        // The count comes from the adapter's current data, so it is correct only after the reload
        // above.
        vTvDec?.text = "正在上传(${list.size})"
    }

    override fun start(model: UploadModel) {

    }

    override fun pause(model: UploadModel) {
        mTransferUploadAdapter.notifyData(model)
    }

    override fun progress(model: UploadModel) {
        mTransferUploadAdapter.notifyData(model)
    }

    override fun complete(model: UploadModel) {
        request()
    }

    override fun error(model: UploadModel, msg: String) {
        mTransferUploadAdapter.notifyData(model)
    }

    override fun delete(model: UploadModel) {
        request()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This takes no argument, so it clears the registration without naming this fragment.
        UploadHelper.instance().unRegisterListener()
    }

    override fun setObserve() {
    }

    override fun getViewModel(): MemoryManagerViewModel {
        return LViewModelProviders(MemoryManagerViewModel::class.java)
    }
}
