/*
 * Shows a download progress dialog for an update archive and reports the outcome through a
 * callback. Callers should chain setCallback before setVersion, because setVersion invokes the
 * callback at once when a path is rejected. setVersion splits the model URL into a base for the
 * download service and a last segment for the file request. FileCallback gets the archive name and
 * a folder named after the version code. progress moves the bar against the model's size, and
 * success dismisses the dialog before reporting true.
 */
package com.briverel.common.widget.dialog

import android.content.Context
import android.widget.ProgressBar
import android.widget.TextView
import com.briverel.base.Config
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.widget.BaseDialog
import com.briverel.base.https.HttpProvider
import com.briverel.common.R
import com.briverel.common.ui.model.CRMVersionModel
import com.briverel.common.ui.service.FileCallback
import com.briverel.common.utils.CommonUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * 版本更新
 */
class VersionProgressOtherDialog(context: Context, themeResId: Int = R.style.Anim_right_to_left)
    : BaseDialog(context, themeResId) {
    /**
     * Gets true after a finished download and false when the target path is rejected; when it is
     * null, nobody is told.
     */
    private var callback: ((b: Boolean) -> Unit)? = null

    fun setPCancelable(c: Boolean): VersionProgressOtherDialog {
        this.setCancelable(c)
        return this
    }

    fun setCallback(callback: (b: Boolean) -> Unit): VersionProgressOtherDialog {
        this.callback = callback
        return this
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_version_process
    }

    override fun init(context: Context) {
        setAttr(0.5f)
        vTvProgress = findId(R.id.vTvProgress)
        vTvTitle = findId(R.id.vTvTitle)
        vPbProgress = findId(R.id.vPbProgress)
    }



    var disporsable: Disposable? = null

    var vTvProgress: TextView? = null
    var vTvTitle: TextView? = null
    var vPbProgress: ProgressBar? = null
    fun setVersion(act: AbsActivity, model: CRMVersionModel): VersionProgressOtherDialog {
        // The converted filesize is the denominator of the percentage computed in progress.
        val size = CommonUtils.str2Double(model.filesize)

        model.isNewVersion?.toInt()

        // A missing code falls back to "1", so the archive becomes "1.zip" under installPath +
        // "1/".
        val code = model.code ?: "1"

        val fileName = code + ".zip"

        val installPath = Config.getInstallPath()
        val downloadDir = installPath + code + "/"
        // Both the folder and the archive are checked after canonicalising, so a code like "../x"
        // that resolves outside installPath stops here with false and no download.
        if (!isInsideDir(installPath, downloadDir) || !isInsideDir(installPath, downloadDir + fileName)) {
            callback?.invoke(false)
            return this
        }

        val url = model.url

        val urlFlag = (url?.substringBeforeLast("/") ?: "") + "/" //获取url中最后一个斜杠'/'左边的字符，再补上'/'
        val urlParam = url?.substringAfterLast("/") ?: "" //获取url中最后一个斜杠'/'右边的字符结果

        HttpProvider.createDownloadService(urlFlag)
                .loadFile(urlParam)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(object : FileCallback(fileName, downloadDir) {

                    override fun progress(progress: Long, total: Long) {
                        // Example: 512 received against a size of 1024 gives 50.0, shown as 50%.
                        val dou = progress * 100.0 / size
                        val pro = (dou).toInt()//需要知道更整确的进度就用dou


                        vPbProgress?.progress = pro
                        vTvProgress?.text = "$pro%"
                    }

                    override fun onSuccess(m: File) {
                        super.onSuccess(m)
                        // The chain observes on an io thread, so dismissing and reporting are
                        // posted to the main thread.
                        AndroidSchedulers.mainThread().scheduleDirect {
                            dismiss()
                            callback?.invoke(true)
                        }
                    }
                })

        return this
    }

    private fun isInsideDir(base: String, path: String): Boolean {
        // The trailing separator keeps a sibling such as "/data/apple" from passing as inside
        // "/data/app".
        val basePath = File(base).canonicalPath.let { if (it.endsWith(File.separator)) it else it + File.separator }
        return File(path).canonicalPath.startsWith(basePath)
    }

    override fun onDetachedFromWindow() {
        disporsable?.dispose()

        super.onDetachedFromWindow()
    }
}
