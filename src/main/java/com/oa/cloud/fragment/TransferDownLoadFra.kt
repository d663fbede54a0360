/*
 * Shows the single-file downloads from DownloadHelper that have not finished, and keeps the list
 * in step with the helper's download callbacks. request() queries the helper, drops completed
 * entries, hands the rest to the adapter and refreshes the header text. The fragment registers
 * itself as the helper's listener 500 ms after its view is built, and unregisters before the view
 * is destroyed. Progress, pause and error callbacks update one row by url, while complete and
 * delete reload the whole list.
 */
package com.oa.cloud.fragment

import android.os.Bundle
import android.view.View
import com.oa.cloud.R
import com.oa.cloud.adapter.TransferDownLoadAdapter
import com.oa.cloud.viewmodel.MemoryManagerViewModel
import com.briverel.base.base.fragment.LazyFragment
import com.briverel.base.rxbinding.RxClick
import com.briverel.common.helper.filedown.DownloadHelper
import com.briverel.common.helper.filedown.DownloadListener
import kotlinx.android.synthetic.main.fra_transfer_list.*
import java.io.File

/**
 *  单文件下载
 */
class TransferDownLoadFra : LazyFragment<MemoryManagerViewModel>(), DownloadListener {
    private val mTransferDownLoadAdapter by lazy { TransferDownLoadAdapter(mContext) }

    override fun lazyLoad() {
        request()
    }

    override fun getViewModel(): MemoryManagerViewModel {
        return LViewModelProviders(MemoryManagerViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.fra_transfer_list
    }

    override fun initView(savedInstanceState: Bundle?) {
        vRvContent.addAdapter(mTransferDownLoadAdapter)
        vRvContent.setAdapter()

        RxClick.click(this, vTvDel) { v ->
            onClick(v)
        }
        RxClick.click(this, vTvAll) { v ->
            onClick(v)
        }


        // Posting on vRvContent runs the registration later on the view's message queue, so no
        // callback reaches the adapter before initView has attached it.
        vRvContent.postDelayed({
            DownloadHelper.getInstance().registerListener(this)
        }, 500)
    }

    private fun onClick(v: View) {
        if (v == vTvDel) {
            if (mTransferDownLoadAdapter.datas.isNotEmpty()) {
                DownloadHelper.getInstance().deleteAll()
            }
        } else if (v == vTvAll) {
            // The label follows the checked state, so the button shows the action it will take
            // next.
            vTvAll.text = if (vTvAll.isChecked) "全部暂停" else "全部开始"
            if (mTransferDownLoadAdapter.datas.isNotEmpty()) {
                if (vTvAll.isChecked) {
                    mTransferDownLoadAdapter.datas?.forEach {
                        // Status 16 is the value progress() writes, so entries already in that
                        // state are not resumed a second time.
                        if (it.downStatus == 16) return@forEach
                        DownloadHelper.getInstance().resume(it)
                        it.setDownStatus(16)
                    }
                    mTransferDownLoadAdapter.notifyDataSetChanged()
                } else {
                    // 只需要改变图标即可
                    mTransferDownLoadAdapter.datas?.forEach {
                        // Writes 7, the same status pause() uses, so the icons change before
                        // pauseAll runs.
                        it.setDownStatus(7)
                    }
                    mTransferDownLoadAdapter.notifyDataSetChanged()
                    DownloadHelper.getInstance().pauseAll()
                }

            }

        }
    }

    override fun onDestroyView() {
        // Unregisters before super so the helper stops calling back into views that are being torn
        // down.
        DownloadHelper.getInstance().unRegisterListener()
        super.onDestroyView()
    }

    override fun request() {
        // Completed downloads are filtered out, so complete() can call request() and the finished
        // row disappears.
        val list = DownloadHelper.getInstance().queryDownLoadList()
                .filterNot { it.isComplete }

        vRvContent.setAdapter(mTransferDownLoadAdapter, list)

        setValue()

    }

    fun setValue() {
        val list = mTransferDownLoadAdapter.datas

        vTvAll.text = if (vTvAll.isChecked) "全部暂停" else "全部开始"
        // The count is the adapter's data size after request(), so it shows only unfinished
        // downloads.
        vTvDec.text = "正在下载(${list.size})"
    }

    override fun pause(url: String?) {
        // Rows are matched by url; pause passes status 7 and no byte count, progress passes 16 and
        // the bytes read, and error passes 18.
        mTransferDownLoadAdapter.notifyData(url, 7, null)
    }

    override fun progress(read: Long, contentLength: Long, done: Boolean, url: String?, kbs: Long) {
        mTransferDownLoadAdapter.notifyData(url, 16, read)
    }

    override fun wait(url: String?) {
    }

    override fun setObserve() {
    }

    override fun error(url: String?, msg: String) {
        mTransferDownLoadAdapter.notifyData(url, 18, null)
    }

    override fun start(url: String?) {
    }

    override fun complete(url: String?, file: File?) {
        request()

    }

    override fun delete(url: String?) {
        request()
    }
}
