/*
 * Previews the file attached to a chat message. If a local copy named from the session key,
 * message id and file name already exists, it is shown at once; otherwise a download is started
 * and the screen waits for an EventBus result tagged with code 98. Videos and images are handed to
 * other screens and this one finishes. Other types open in the embedded TbsReaderView, or, when
 * the reader cannot handle the type, behind a button that opens the file in another app. The
 * header's right button offers saving, forwarding and opening elsewhere, all working on the same
 * local path.
 */
package com.oa.message.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout

import com.oa.message.R
import com.oa.message.viewmodel.MsgPreviewFileVM
import com.tencent.smtt.sdk.TbsReaderView
import com.tencent.smtt.sdk.TbsVideo
import com.briverel.base.Config
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import com.briverel.base.permission.XXPermissions
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.ToastUtils
import com.briverel.common.ui.activity.ImageActivity
import com.briverel.common.ui.activity.PreviewFileAct
import com.briverel.common.ui.model.CollectModel
import com.briverel.common.ui.model.FileModel
import com.briverel.common.utils.CommonUtils
import com.briverel.common.utils.FileUtils
import com.briverel.common.widget.dialog.BottomDialog

import de.greenrobot.event.EventBus

import java.io.File

import kotlinx.android.synthetic.main.act_msg_preview_file.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

import zcim.lib.imservice.entity.FileEntity
import zcim.lib.imservice.entity.FileMessage
import zcim.lib.imservice.event.FileDownEvent
import zcim.lib.imservice.service.DownLoadFileService

class MsgPreviewFileAct : BaseActivity<MsgPreviewFileVM>(), TbsReaderView.ReaderCallback {

    private val tbsReaderView by lazy { TbsReaderView(this, this) }
    private val params by lazy { intent.getSerializableExtra("params") as FileMessage }
    private val fileInfo by lazy { params.fromFileJson() }
    /**
     * Taking the name of a File drops any directory part of the stored name, so "docs/a.pdf"
     * becomes "a.pdf".
     */
    private val displayName by lazy { File("${fileInfo.file_name}").name }
    /**
     * The prefix keeps same-named attachments from different messages apart: session "s1", id 7
     * and "a.pdf" give "s1_7_a.pdf". A missing key or id becomes empty, giving "__a.pdf".
     */
    private val fileName by lazy { "${params.sessionKey ?: ""}_${params.id ?: ""}_$displayName" }
    private val filePath by lazy { Config.path + fileName }

    override fun getViewModel(): MsgPreviewFileVM =
            LViewModelProviders(MsgPreviewFileVM::class.java) as MsgPreviewFileVM
    override fun getLayoutId() = R.layout.act_msg_preview_file

    override fun initView(savedInstanceState: Bundle?) {
        mHeaderLayout?.setIvTitle(fileInfo?.file_name)
        vLyRoot.addView(tbsReaderView, RelativeLayout.LayoutParams(-1, -1))
        vTvIcon.setImageResource(CommonUtils.getIconByEndWith(fileName))
        vTvName.text = fileInfo?.file_name
        // The EventBus subscription is only made on the download branch, because a cached file
        // needs no download result.
        if (BaseUtils.isFilePathExists(filePath)) {
            displayFile(File(filePath))
        } else {
            EventBus.getDefault().register(this)
            setUiLoadLayout()
            // The download starts 200 ms later, posted on a view, after the loading layout has
            // been shown.
            vTvName.postDelayed({ request() }, 200)
        }
    }

    /**
     * Downloads the message file into Config.path with tag 98. The outcome comes back through
     * onEventMainThread, which reads the result from filePath. This is also called again from the
     * open button when the local file has disappeared.
     */
    override fun request() {
        val entity = params.fromFileJson()
        if (entity != null) {
            entity.file_name = fileName
        }
        DownLoadFileService.start(this, Config.path, params, 98)
    }

    /**
     * EventBus delivers this on the main thread. Events with any other code belong to other
     * downloads and are ignored.
     */
    fun onEventMainThread(event: FileDownEvent) {
        if (event.code != 98)
            return
        when (event.event) {
            FileDownEvent.Event.FILE_DOWN_SUCCESS -> {
                displayFile(File(filePath))
                mUiLayout?.loadok()
            }
            FileDownEvent.Event.FILE_FAILED -> {
                mUiLayout?.loadFailed()
            }
            else -> {

            }
        }
    }

    /**
     * Stops the download service, the event subscription and the reader before the base class
     * tears down.
     */
    override fun onDestroy() {
        DownLoadFileService.stop(this)
        EventBus.getDefault().unregister(this)
        tbsReaderView.onStop()
        super.onDestroy()
    }

    private fun displayFile(file: File) {
        mHeaderLayout?.setIvRight(R.drawable.ic_settings, 28, 28)

        // The video and image branches finish this activity right after handing the path to the
        // player or the image viewer.
        if (CommonUtils.isVideo(file.name)) {
            TbsVideo.openVideo(this, file.path)
            finish()
        } else if (CommonUtils.isImageByEnd(file.name)) {
            val list = arrayListOf<String>()
            list.add(file.path)
            ImageActivity.startImageActivity(this, vTvOpen, list, 0)
            finish()
        } else {
            val bundle = Bundle()
            bundle.putString("filePath", file.path)
            bundle.putString("tempPath", file.parent)
            // preOpen is given only the extension. On success the reader gets the file path and
            // its parent directory as the temporary path.
            if (tbsReaderView.preOpen(getFileType(file.name), false)) {
                tbsReaderView.openFile(bundle)
            } else {//无法预览时，提供用其他应用打开
                BaseUtils.setVisible(vLyDec, 1)
                RxClick.click(vTvOpen) {
                    // Existence is checked again at click time; if the file is gone, the user is
                    // told and the download is repeated.
                    if (file.exists()) {
                        CommonUtils.openFile(this, file)
                    } else {
                        ToastUtils.showToast("文件下载失败，重新下载")
                        request()
                    }
                }
            }
        }
    }

    /**
     * Returns the text after the last dot, so "s1_7_a.tar.gz" gives "gz"; an empty name or one
     * without a dot gives "".
     */
    private fun getFileType(paramString: String): String {
        val str: String = when {
            TextUtils.isEmpty(paramString) -> ""
            paramString.lastIndexOf('.') > -1 -> paramString.substring(paramString.lastIndexOf('.') + 1)
            else -> ""
        }
        return str
    }

    companion object {
        /**
         * A null message or an unparseable file entry only shows a toast. Entries with a URL go to
         * PreviewFileAct; the rest are opened here.
         */
        fun start(act: AbsActivity, msg: FileMessage?, view: View?) {
            val entity = msg?.fromFileJson()
            if (entity == null) {
                ToastUtils.showToast("文件已损坏")
                return
            }
            if (!entity.url.isNullOrEmpty()) {
                val model = FileModel().apply {
                    // The id uses the same session-and-id prefix as fileName in this activity.
                    id = "${msg?.sessionKey ?: ""}_${msg?.id ?: ""}"
                    url = entity.url
                    name = entity.file_name
                    size = entity.file_size
                }
                PreviewFileAct.start(act, model)
            } else {
                val intent = Intent(act, MsgPreviewFileAct::class.java)
                intent.putExtra("params", msg)
                act.startActivity(intent)
            }
        }
    }

    override fun setObserve() {

    }

    override fun onCallBackAction(code: Int?, first: Any?, second: Any?) {

    }


    /**
     * The item index chosen in the dialog picks the action: 0 saves, 1 forwards, 2 opens in
     * another app.
     */
    override fun onIvRightClick() {
        BottomDialog().setDatas("保存到手机", "转发", "用其他应用打开")
                .setonItemClickListener { _, i, _ ->
                    when (i) {
                        0 -> {//保存到手机
                            XXPermissions.requestStorage(this) { allGranted: Boolean, _: Boolean ->
                                if (allGranted) {
                                    show()
                                    doAsync {
                                        // The copy runs off the main thread between show and
                                        // dismiss. The destination uses displayName without the
                                        // prefix, so an existing file of the same name there may
                                        // be replaced.
                                        FileUtils.copy(File(filePath), File(Config.getDownFilePath() + displayName))
                                        uiThread {
                                            dismiss()
                                            ToastUtils.showToast("已保存到/storage/emulated/0/Download/目录下")
                                        }
                                    }
                                }
                            }
                        }
                        1 -> {// 转发
                            // Forwarding passes the original message content on to
                            // MessageRepeatAct rather than the local file.
                            val model = CollectModel().apply {
                                msgType = 5
                                content = params.content
                            }
                            MessageRepeatAct.start(this, model)
                        }
                        2 -> {// 用其他应用打开
                            CommonUtils.openFile(this, File(filePath))
                        }
                    }
                }
                .show(supportFragmentManager, "save")
    }


}
