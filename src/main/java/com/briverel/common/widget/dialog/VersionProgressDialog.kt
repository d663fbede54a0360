/*
 * Downloads an update APK described by a VersionModel, shows the download percent, and then tries
 * to open the file. setVersion splits the model's URL into a base URL and a file path and starts
 * the download right away. It then returns the dialog so that calls can be chained. On success it
 * dismisses the dialog on the main thread and finishes the activity when the update is forced. It
 * opens the file only if the package check passes.
 */
package com.briverel.common.widget.dialog

import android.content.Context
import android.widget.ProgressBar
import android.widget.TextView
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.widget.BaseDialog
import com.briverel.base.https.HttpProvider
import com.briverel.common.R
import com.briverel.common.ui.model.VersionModel
import com.briverel.common.ui.service.FileCallback
import com.briverel.common.utils.CommonUtils
import com.briverel.common.utils.SafetyUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File

class VersionProgressDialog(context: Context, themeResId: Int = R.style.Anim_right_to_left) :
    BaseDialog(context, themeResId) {
    var vTvProgress: TextView? = null
    var vPbProgress: ProgressBar? = null
    var vTvTitle: TextView? = null
    var disporsable: Disposable? = null
    override fun getLayoutId(): Int {
        return R.layout.dialog_version_process
    }

    override fun init(context: Context) {
        setAttr(0.5f)
        vTvProgress = findId(R.id.vTvProgress)
        vTvTitle = findId(R.id.vTvTitle)
        vPbProgress = findId(R.id.vPbProgress)
    }

    fun setPCancelable(c: Boolean): VersionProgressDialog {
        // Returns this so it can be chained with setVersion.
        setCancelable(c)
        return this
    }

    fun setVersion(act: AbsActivity, model: VersionModel): VersionProgressDialog {
        // The expected size comes from filesize and is the divisor for the percent.
        val total = CommonUtils.str2Double(model.filesize)
        val isForced = model.forcedUpdate==1
        // A null code gives the file name "1.apk".
        val fileName = "${model.code?:"1"}.apk"
        // The download URL is split into the service base URL and the file path
        val baseUrl = "${model.url?.substringBeforeLast("/")?:""}/"
        val path = model.url?.substringAfterLast("/")?:""
        HttpProvider.createDownloadService(baseUrl).loadFile(path)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(object : FileCallback(fileName) {
                override fun progress(progress: Long, totalSize: Long) {
                    // Uses bytes received over filesize rather than totalSize: 2,500 of 10,000
                    // gives 25.
                    val progress = (progress * 100.0 / total).toInt()
                    vPbProgress?.progress = progress
                    vTvProgress?.text = "$progress%"
                }

                override fun onSuccess(file: File) {
                    // The parent handler runs first; the dialog work is then posted to the main
                    // thread.
                    super.onSuccess(file)
                    AndroidSchedulers.mainThread().scheduleDirect {
                        dismiss()
                        if(isForced){
                            // A forced update finishes the activity even if the file is not opened
                            // afterward.
                            act.finish()
                        }
                        // The file is opened only when SafetyUtils.checkPagakgeName returns true
                        // for it.
                        if(SafetyUtils.checkPagakgeName(act, file.path)) CommonUtils.openFile(act,file)
                    }
                }
            })
        return this
    }


    override fun onDetachedFromWindow() {
        disporsable?.dispose()
        super.onDetachedFromWindow()
    }
}
