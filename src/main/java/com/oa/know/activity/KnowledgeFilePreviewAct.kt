/*
 * Previews one knowledge file, picked by the id in the launch intent, inside a TbsReaderView.
 * request asks the view model for the file's details, and the observer sets the title and calls
 * loadFile. loadFile uses a local copy when one exists and downloads the file only when none is
 * found. displayFile opens the file in the reader when preOpen accepts its type; otherwise it
 * shows an icon, the name and a button that hands the file to another app. onDestroy stops the
 * reader before the base teardown.
 */
package com.oa.know.activity

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import com.oa.know.R
import com.oa.know.model.KnowledgeDetModel
import com.oa.know.viewmodel.KnowledgeLimitVM
import com.tencent.smtt.sdk.TbsReaderView
import com.briverel.base.Config
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.rxhttp.RxHttpHelper
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.ToastUtils
import com.briverel.common.helper.db.knowledge.KnowledgeHelper
import com.briverel.common.utils.CommonUtils
import com.briverel.common.utils.KnowledgeUtil
import kotlinx.android.synthetic.main.act_konwledge_file_preview.*
import java.io.File

class KnowledgeFilePreviewAct : BaseActivity<KnowledgeLimitVM>(), TbsReaderView.ReaderCallback {

    override fun getViewModel() = LViewModelProviders(KnowledgeLimitVM::class.java)

    companion object {
        fun start(context: AbsActivity, id: String?) {
            val starter = Intent(context, KnowledgeFilePreviewAct::class.java)
            starter.putExtra("id", id)
            context.startActivity(starter)
        }
    }

    /**
     * Nullable, since start accepts a null id and passes it through unchanged.
     */
    private val id by lazy { intent.getStringExtra("id") }

    private val mTbsReaderView: TbsReaderView by lazy { TbsReaderView(this, this) }

    override fun getLayoutId() = R.layout.act_konwledge_file_preview

    override fun initView(savedInstanceState: Bundle?) {
        // -1 is MATCH_PARENT in both directions, so the reader fills the root layout.
        vLyRoot.addView(mTbsReaderView, FrameLayout.LayoutParams(-1, -1))
        setUiLoadLayout()
        request()
    }

    override fun request() {
        mViewModel?.getKnowledgeDet(id)
    }

    override fun setObserve() {
        observe(mViewModel?.kDetInfo) {
            mHeaderLayout?.setIvTitle(it?.file?.name)
            loadFile(it)
        }
    }

    private fun loadFile(xKnowledgeDetModel: KnowledgeDetModel?) {
        // The first candidate path is the base path plus id and file name joined by an underscore;
        // for id 12 and name a.pdf it ends in 12_a.pdf. A download is also saved to this path.
        val file = File(Config.getBasePath() + "${xKnowledgeDetModel?.id}_${xKnowledgeDetModel?.file?.name}")
        if (file.exists()) {
            displayFile(file, xKnowledgeDetModel)
            return
        }

        // The second lookup uses the intent id and the absolute path that KnowledgeHelper recorded
        // for that entry.
        val queryById = KnowledgeHelper.queryById(id)
        if (null != queryById) {
            val savedFile = File(queryById.absolutePath)
            if (savedFile.exists()) {
                displayFile(savedFile, xKnowledgeDetModel)
                return
            }
        }

        // Shows the loading state; the download callback dismisses it on both success and failure.
        show()
        RxHttpHelper.instance()
            .downloadByRx(this, xKnowledgeDetModel?.file?.url, file, null) {
                // The callback receives the saved file, or null when the download failed.
                if (it != null) {
                    displayFile(it, xKnowledgeDetModel)
                }
                if (it == null) {
                    ToastUtils.showToast("保存失败")
                }
                dismiss()
            }
    }

    override fun onDestroy() {
        // Stops the reader before the base activity is destroyed.
        mTbsReaderView.onStop()
        super.onDestroy()
    }

    private fun displayFile(file: File, xKnowledgeDetModel: KnowledgeDetModel?) {
        val mBundle = Bundle()
        mBundle.putString("filePath", file.path)
        mBundle.putString("tempPath", Config.BASE_PATH)
        val type = xKnowledgeDetModel?.file?.type
        // preOpen reports whether the reader can handle this file type; only then is openFile
        // called with the path bundle.
        val b = mTbsReaderView.preOpen(type, false)
        if (b) {
            mTbsReaderView.openFile(mBundle)
        } else {
            // The reader cannot show this type, so offer to open it with another app
            vIvIcon.setImageResource(KnowledgeUtil.getIconByEndWith(type))
            vTvName.text = xKnowledgeDetModel?.file?.name
            BaseUtils.setVisible(vLyDec, 1)
            // The click handler checks again whether the file exists, because it may be gone by
            // the time the user taps. If it is missing, request refetches the details, and the
            // observer runs loadFile again, which can start a new download.
            RxClick.click(vTvOpen) {
                if (file.exists()) {
                    CommonUtils.openFile(this@KnowledgeFilePreviewAct, file)
                } else {
                    ToastUtils.showToast("文件下载失败，重新下载")
                    request()
                }
            }
        }
    }

    override fun onCallBackAction(action: Int?, arg1: Any?, arg2: Any?) {

    }
}
