/*
 * Shows the list of downloaded knowledge files and keeps it current while downloads run. initView
 * sets up the list view, registers the activity as the DownloaderManager progress listener, and
 * loads the list through request. Progress callbacks refresh one item at a time, delete callbacks
 * reload the whole list, and onDestroy unregisters the listener before the base class tears down.
 */
package com.oa.know.activity

import android.content.Intent
import android.os.Bundle
import com.oa.know.R
import com.oa.know.adapter.DownloaderAdapter
import com.oa.know.viewmodel.DownloaderVM
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import com.briverel.base.rxbus.RxBus
import com.briverel.common.helper.db.knowledge.DownloadProgressListener
import com.briverel.common.helper.db.knowledge.DownloaderManager
import com.briverel.common.helper.db.knowledge.KnowledgeHelper
import com.briverel.common.helper.db.knowledge.KnowledgeXModel
import kotlinx.android.synthetic.main.act_downloader.*

class DownloaderAct : BaseActivity<DownloaderVM>(), DownloadProgressListener {

    override fun getViewModel() = LViewModelProviders(DownloaderVM::class.java)

    companion object {
        fun start(context: AbsActivity) {
            context.startActivity(Intent(context, DownloaderAct::class.java))
        }
    }

    // Lazy, so the adapter is first built when initView adds it to the list view.
    private val mDownloaderAdapter by lazy { DownloaderAdapter(this) }

    override fun getLayoutId() = R.layout.act_downloader

    override fun initView(savedInstanceState: Bundle?) {
        mHeaderLayout?.setIvTitle("下载管理")

        vRvContent.addAdapter(mDownloaderAdapter)
        vRvContent.setAdapter()

        RxBus.instance().post(109, 2)
        DownloaderManager.get().setProgressListener(this)
        request()
    }

    override fun request() {
        val list = KnowledgeHelper.getDownFileList()
        // An empty or missing list resets the adapter, otherwise only the changed items are refreshed
        if (list.isNullOrEmpty()) {
            vRvContent.setAdapter(mDownloaderAdapter, list)
        } else {
            mDownloaderAdapter.notifyItemsByDiff(list)
        }
    }

    override fun setObserve() {

    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy so the manager stops delivering progress and delete
        // callbacks to this finished activity.
        DownloaderManager.get().unRegisterListener()
        super.onDestroy()
    }

    override fun downloadProgress(model: KnowledgeXModel) {
        mDownloaderAdapter.getDatas()

        // Refreshes only the entry for the reported model instead of reloading the list on every
        // progress tick.
        mDownloaderAdapter.updateItem(model)
    }

    override fun delete(model: KnowledgeXModel?) {
        // Reloads the list from KnowledgeHelper so the removed entry disappears; if nothing is
        // left, request takes its reset branch.
        request()
    }
}
