/*
 * Shows the image, file or link messages of one chat session, read from the local message database
 * and picked by the integer type extra. initView attaches one adapter for that type, and request
 * loads messages of display type 2 (images), 7 (files) or 6 (links), removes duplicates by msgId
 * and fills the list. File actions from a bottom dialog start downloads tagged with code 61. Their
 * results arrive either as a File over RxBus or as a FileDownEvent over EventBus. Both handlers
 * read and clear the shared isSaveCloud flag to choose between opening the cloud list and opening
 * the file.
 */
package com.oa.message.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.alibaba.android.vlayout.base.BaseAdapter
import com.luck.picture.lib.entity.LocalMedia
import com.oa.message.R
import com.oa.message.adapter.FilesRecordsAdapter
import com.oa.message.adapter.ImageRecordsAdapter
import com.oa.message.adapter.LinkRecordsAdapter
import com.oa.message.utils.MsgHelper
import com.oa.message.viewmodel.MessageVM
import com.briverel.base.Config
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.ToastUtils
import com.briverel.common.helper.cache.CacheHelper
import com.briverel.common.helper.router.RouterHelper
import com.briverel.common.ui.model.CollectModel
import com.briverel.common.ui.service.DownloadService
import com.briverel.common.utils.CommonUtils
import com.briverel.common.widget.dialog.BottomDialog
import com.briverel.common.widget.webview.WebParam
import com.briverel.common.widget.webview.WebViewAct
import de.greenrobot.event.EventBus
import java.io.File
import kotlinx.android.synthetic.main.act_about_chat_info.*
import zcim.lib.DB.DBInterface
import zcim.lib.DB.entity.MessageEntity
import zcim.lib.imservice.entity.FileMessage
import zcim.lib.imservice.entity.ImageMessage
import zcim.lib.imservice.entity.LinkMessage
import zcim.lib.imservice.event.FileDownEvent
import zcim.lib.imservice.service.DownLoadFileService

/**
 * Link rows report clicks through the OnItemClickListener interface to onItemClick; image and file
 * rows use their own listeners set in initView.
 */
class AboutChatInfoAct : BaseActivity<MessageVM>(), BaseAdapter.OnItemClickListener<MessageEntity> {
    companion object {
        /**
         * @param act
         * type 0/图片 1/文件 2/链接
         * sessionKey 用户id或者组id
         * sessionType 会话类型
         */
        fun start(act: AbsActivity, type: Int, sessionKey: String?, sessionType: Int = 1) {
            // The extra keys must match the ones the lazy fields read back; sessionType defaults
            // to 1 here and in the reader.
            val intent = Intent(act, AboutChatInfoAct::class.java)
            intent.putExtra("type", type)
            intent.putExtra("sessionKey", sessionKey)
            intent.putExtra("sessionType", sessionType)
            act.startActivity(intent)
        }
    }

    /**
     * Each value is read from the intent once, on first access; a missing type falls back to 0,
     * the image list.
     */
    private val type: Int by lazy { intent.getIntExtra("type", 0) }
    private val sessionKey by lazy { intent.getStringExtra("sessionKey") }
    private val sessionType by lazy { intent.getIntExtra("sessionType", 1) }
    private val mImageRecordsAdapter: ImageRecordsAdapter by lazy { ImageRecordsAdapter() }
    private val mFilesRecordsAdapter: FilesRecordsAdapter by lazy { FilesRecordsAdapter(this) }
    private val mLinkRecordsAdapter: LinkRecordsAdapter by lazy { LinkRecordsAdapter() }
    /**
     * Set when a cloud save has to wait for a download; the download completion handlers read it
     * and reset it to false.
     */
    private var isSaveCloud: Boolean = false
    /**
     * Cloud list kind used by the completion handlers: 1 for the personal save, 2 for the
     * department save, as set in setOnOption.
     */
    private var saveCloudType = 1
    override fun getViewModel(): MessageVM {
        return LViewModelProviders(MessageVM::class.java)
    }

    override fun setObserve() {
        observe(mViewModel?.mCollectInfo) {
            ToastUtils.showToast("收藏成功")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.act_about_chat_info
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Each branch sets the title and attaches one adapter; any other type attaches none and
        // shows an empty list.
        when (type) {
            0 -> {
                mHeaderLayout?.setIvTitle("图片")
                vRvChatInfo.addAdapter(mImageRecordsAdapter)
                vRvChatInfo.setAdapter()
                // Image items and date header strings share this list, and only ImageMessage items
                // open the preview.
                mImageRecordsAdapter.setOnItemClickListener { view, position, option ->
                    when (option) {
                        is ImageMessage -> ImagePreViewAct.start(this, view, option.sessionKey, option.msgId.toString())
                    }
                }
            }
            1 -> {
                mHeaderLayout?.setIvTitle("文件")
                // A file row's option callback opens the bottom dialog with fileType 0, so it
                // lists the file actions.
                mFilesRecordsAdapter.setOption { setOnOption(it, 0) }
                vRvChatInfo.addAdapter(mFilesRecordsAdapter)
                vRvChatInfo.setAdapter()
            }
            2 -> {
                mHeaderLayout?.setIvTitle("链接")
                mLinkRecordsAdapter.setOnItemClickListener(this)
                vRvChatInfo.addAdapter(mLinkRecordsAdapter)
                vRvChatInfo.setAdapter()
            }
        }
        vRvChatInfo.setAdapter()
        request()
        EventBus.getDefault().register(this)
        setRxBus()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    fun setRxBus() {
        // Receives the local File when a download tagged 61 finishes. A missing file is checked
        // first, so a pending cloud save goes ahead only for a file that exists.
        RxBus.instance()
            .registerRxBus<File>(this, 61) {
                dismiss()
                when {
                    !it.exists() -> ToastUtils.showToast("文件下载失败或已丢失")
                    isSaveCloud -> {
                        isSaveCloud = false
                        RouterHelper.buildCloudList(this, saveCloudType)
                    }
                    it.exists() -> CommonUtils.openFile(this, it)
                }
            }
    }

    /**
     * @description EventBus接受消息
     *
     * @param event 文件下载事件
     */
    fun onEventMainThread(event: FileDownEvent) {
        // Only events tagged 61, the code given to every download this screen starts, are handled.
        if (event.code != 61) return
        val entity = event.entity
        when (event.event) {
            FileDownEvent.Event.FILE_DOWN_SUCCESS -> {
                if (entity is FileMessage) {
                    val fileMsg = entity
                    // On success the message gets a realPath under Config.path and is written back
                    // to the database before it is opened.
                    val fileEntity = fileMsg.fromFileJson()
                    fileEntity.realPath = localFilePath(fileEntity.file_name)
                    fileMsg.setValue()
                    DBInterface.instance().insertOrUpdateMessage(entity)
                    dismiss()
                    // A pending cloud save takes priority, so the file is not opened in that case.
                    if (isSaveCloud) {
                        isSaveCloud = false
                        RouterHelper.buildCloudList(this, saveCloudType)
                        return
                    }
                    if (BaseUtils.isFilePathExists(fileEntity.realPath)) {
                        CommonUtils.openFile(this, File(fileEntity.realPath))
                    }
                    dismiss()
                }
            }
            FileDownEvent.Event.FILE_FAILED -> {
                dismiss()
            }
            FileDownEvent.Event.FILE_ING -> show("下载中", 120)
        }
    }

    private val mBottomDialog by lazy { BottomDialog() }

    /**
     * @description
     *
     * @param fileType 0 时显示文件操作项, 其他显示转发/收藏操作项
     */
    private fun setOnOption(msg: MessageEntity, fileType: Int) {
        // Options are matched by their label text, so these strings must stay equal to the ones in
        // the arrays below.
        mBottomDialog.setonItemClickListener { view, position, option ->
            when (option) {
                "收藏" -> {
                    show()
                    mViewModel?.collect(msg)
                }
                "转发" -> {
                    if (msg is LinkMessage) {
                        MessageRepeatAct.start(this, CollectModel().apply {
                            msgType = 3
                            content = msg.content
                        })
                    } else if (msg is FileMessage) {
                        MessageRepeatAct.start(this, CollectModel().apply {
                            msgType = 5
                            content = msg.content
                        })
                    }
                }
                "用其他应用打开" -> {
                    if (msg is FileMessage) {
                        MsgHelper.instance().openMsgFile(this, msg, 61)
                    }
                }
                "保存到个人云盘" -> {
                    // uploadCloud gets 0 or 1 and adds 1 when it opens the list at once, which
                    // gives the same 1 or 2 as saveCloudType.
                    saveCloudType = 1
                    if (msg is FileMessage) {
                        uploadCloud(msg, 0)
                    }
                }
                "保存到部门云盘" -> {
                    saveCloudType = 2
                    if (msg is FileMessage) {
                        uploadCloud(msg, 1)
                    }
                }
            }
        }
        // Only fileType 0 is passed in this class, so the file actions without "收藏" are the ones
        // shown.
        val ss = when (fileType) {
            0 -> arrayOf("转发", "保存到个人云盘", "保存到部门云盘", "用其他应用打开")
            else -> arrayOf("转发", "收藏", "用其他应用打开")
        }
        mBottomDialog.setDatas(ss)
        mBottomDialog.show(supportFragmentManager, "mBottomDialog")
    }

    private fun uploadCloud(msg: FileMessage, index: Int) {
        val entity = msg.entity
        // file_size is in bytes, so dividing by 1024 twice gives MB. For example, 52428800 bytes
        // is exactly 50.0 and passes, while one byte more is rejected.
        if (entity.file_size.toDouble() / 1024 / 1024 > 50.0) {
            ToastUtils.showToast("保存到云盘不能超过50M")
            return
        }
        isSaveCloud = true
        // A stored realPath is used as is; otherwise the path where a download would place the
        // file is computed.
        val realPath = msg.entity.let {
            if (it.realPath.isNullOrEmpty()) {
                localFilePath(it.file_name)
            } else {
                it.realPath
            }
        }
        // The cached LocalMedia is stored before the branch below, so it is in place whether the
        // cloud list opens now or after the download.
        CacheHelper.getVar().putModel("msgToCloud", LocalMedia().apply {
            this.realPath = realPath
            this.fileName = entity.file_name
            this.size = entity.file_size.toLong()
        })
        // A file already on disk goes straight to the cloud list. Otherwise the flag stays true
        // and a download tagged 61 starts, through DownloadService when a url exists or
        // DownLoadFileService into Config.path when it does not.
        if (BaseUtils.isFilePathExists(realPath)) {
            isSaveCloud = false
            RouterHelper.buildCloudList(this, index + 1)
        } else {
            isSaveCloud = true
            if (!TextUtils.isEmpty(entity?.url)) {
                show()
                DownloadService.start(this, msg.entity, 61)
            } else {
                DownLoadFileService.start(this, Config.path, msg, 61)
            }
        }
    }

    /**
     * Keeps only the last path segment, so "a/b/report.pdf" becomes Config.path + "report.pdf". A
     * null name yields a null let result, which Kotlin string concatenation appends as the text
     * "null".
     */
    private fun localFilePath(fileName: String?): String {
        return Config.path + fileName?.let { File(it).name }
    }

    /**
     * Mixed list of date header Strings and MessageEntity items, built by request for the image
     * adapter.
     */
    private val imagelist: MutableList<Any> by lazy { ArrayList<Any>() }
    override fun request() {
        when (type) {
            0 -> {
                val list = DBInterface.instance().searchMsgByDisplayType(sessionKey, 2)
                if (list.isEmpty()) {
                    // No image messages means the adapter gets null data.
                    vRvChatInfo.setAdapter(mImageRecordsAdapter, null)
                } else {
                    // created is scaled by 1000 before it is formatted as yyyy-MM-dd. The first
                    // item always gets a header, and a later item gets one when its day differs
                    // from the latest header. Days A, A, B give [A, m1, m2, B, m3], and a day that
                    // comes back after another day gets a second header.
                    list.distinctBy { it.msgId }.forEachIndexed { i, messageEntity ->
                        val times = CommonUtils.stampToDate(messageEntity.created * 1000L, "yyyy-MM-dd")
                        // 最近添加的日期分组标题
                        val lastOrNull = imagelist.lastOrNull { it is String }
                        if (lastOrNull != null && times != lastOrNull) {
                            imagelist.add(times)
                        }
                        if (i == 0) {
                            imagelist.add(times)
                        }
                        imagelist.add(messageEntity)
                    }
                    vRvChatInfo.setAdapter(mImageRecordsAdapter, imagelist)
                }
            }
            1 -> {
                val searchMsgByDisplayType = DBInterface.instance().searchMsgByDisplayType(sessionKey, 7)
                // distinctBy keeps the first message for each msgId, and a null query result is
                // passed on as null.
                vRvChatInfo.setAdapter(mFilesRecordsAdapter, searchMsgByDisplayType?.distinctBy { it.msgId })
            }
            2 -> {
                val searchMsgByDisplayType = DBInterface.instance().searchMsgByDisplayType(sessionKey, 6)
                vRvChatInfo.setAdapter(mLinkRecordsAdapter, searchMsgByDisplayType?.distinctBy { it.msgId })
            }
        }
    }

    /**
     * Only link messages react. If fromJson returns null nothing happens; otherwise its title and
     * url open in the web view.
     */
    override fun onItemClick(itemView: View, position: Int, msg: MessageEntity) {
        when (msg) {
            is LinkMessage -> {
                val entity = msg.fromJson() ?: return
                val param = WebParam()
                param.title = entity.title
                param.url = entity.url
                WebViewAct.startAct(this, param)
            }
        }
    }
}
