/*
 * A LinearLayout that shows a four-column grid of attachment actions and turns the picked media or
 * file into outgoing chat messages for the peer given to bindClick. Taps do nothing until
 * bindClick has stored the peer and installed the item listener. The hosting activity must forward
 * its results to onActivityResult so a file chosen in the picker gets sent. Images are sent one at
 * a time through MsgHelper. Non-image media are gathered into one batch for IMClient.sendFiles,
 * which is skipped while IMMessageManager reports an upload in progress.
 */
package com.oa.message.widget

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager

import com.luck.picture.lib.entity.LocalMedia
import com.oa.message.R
import com.oa.message.adapter.msg.PanelAdapter
import com.oa.message.utils.MsgHelper
import com.oa.my.activity.CollectAct
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.ToastUtils
import com.briverel.common.utils.CommonUtils
import com.briverel.common.utils.FileSystemHelper
import com.briverel.common.widget.image.PictrueHelper

import kotlinx.android.synthetic.main.widget_addition.view.*

import zcim.lib.IM
import zcim.lib.DB.entity.PeerEntity
import zcim.lib.DB.entity.UserEntity
import zcim.lib.imservice.IMClient
import zcim.lib.imservice.entity.FileEntity
import zcim.lib.imservice.entity.FileMessage
import zcim.lib.imservice.entity.ImageEntity
import zcim.lib.imservice.entity.ImageMessage
import zcim.lib.imservice.manager.IMMessageManager
import zcim.lib.imservice.support.IMServiceConnector

class AdditionWidget : LinearLayout {
    constructor(ctx: Context, attrs: AttributeSet?) : super(ctx, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.widget_addition, this, true)
        // vRvPanel comes from the layout inflated on the line above, so the inflate must run
        // first.
        vRvPanel.layoutManager = GridLayoutManager(getContext(), 4)
        vRvPanel.adapter = mPanelAdapter
    }

    private val mPanelAdapter: PanelAdapter by lazy { PanelAdapter() }
    private val imServiceConnector: IMServiceConnector by lazy { IM.getInstance().imServiceConnector }
    /**
     * Resolved once, on the first message built, and then reused for the life of the widget.
     */
    private val loginUser: UserEntity by lazy {
        IMClient.getInstance().getLoginInfo(imServiceConnector)
    }

    private var peerEntity: PeerEntity? = null
    fun bindClick(act: AbsActivity, peerEntity: PeerEntity?) {
        this.peerEntity = peerEntity
        // The listener ignores the clicked view and item and dispatches on position alone. Calling
        // bindClick again replaces both the peer and the listener.
        mPanelAdapter.setOnItemClickListener { v, position, t -> onItemClick(act, position) }
    }

    private fun onItemClick(act: AbsActivity, position: Int) {
        // Positions 0 and 1 open the picture helper and send whatever comes back. Position 2's
        // result arrives later through onActivityResult. Any position above 4 does nothing.
        when (position) {


            0 -> {

                PictrueHelper.instance().takePicAndVideo(act) {
                    sendLocalMedia(it)
                }
            }

            1 -> {
                PictrueHelper.instance().takePhotosAndVideo(act) {
                    sendLocalMedia(it)

                }
            }
            2 -> {
                FileSystemHelper.instance().start(act)

            }
            3 -> {
                CollectAct.start(act, 1)
            }
            4 -> {
                ToastUtils.showToast("开发中")
            }
        }
    }

    private fun sendLocalMedia(list: List<LocalMedia>?) {

        if (list.isNullOrEmpty()) return
        val fs = mutableListOf<FileMessage>()

        list.forEach {

            // Media is split by file-name ending. Anything not recognised as an image is queued as
            // a file, with its size narrowed to Int.
            if (!CommonUtils.isImageByEnd(it.fileName)) {
                val entity = FileEntity().apply {
                    file_size = it.size.toInt()
                    // Without a file name, the last segment of realPath is used, so "/a/b/c.mp4"
                    // becomes "c.mp4".
                    file_name = it.fileName ?: it.realPath.substringAfterLast("/")
                    realPath = it.realPath
                }
                val message =
                    FileMessage.buildForSend(entity, loginUser, peerEntity)
                fs.add(message)
            } else {

                val entity = ImageEntity().apply {
                    fileName = it.fileName ?: it.realPath.substringAfterLast("/")
                    realPath = it.realPath
                    path = it.path
                }
                val message = ImageMessage.buildForSend(entity, loginUser, peerEntity)
                // Images are sent right away, so they still go out even if the file batch below is
                // refused.
                MsgHelper.instance().sendMsg(message)

            }


        }
        if (fs.isNotEmpty()) {
            // When an upload is already running, the whole file batch is dropped after the toast.
            if (IMMessageManager.instance().isUpFile) {
                ToastUtils.showToast("文件上传中，请稍后")
                return
            }

            fs.forEach {
                // Each file message is posted on the bus with code 3 before the batch is handed to
                // the client.
                RxBus.instance().post(3, it)
            }
            IMClient.getInstance().sendFiles(imServiceConnector, fs)
        }
    }

    fun onActivityResult(act: AbsActivity, requestCode: Int, data: Intent?) {
        // Returns a single picked item or null. On null, nothing is sent.
        val list = FileSystemHelper.instance().callBack(act, requestCode, data, 1024 * 2)
        if (list != null) {
            // Images under 10 MB are sent as image messages, everything else as a file
            if (CommonUtils.isImageByEnd(list.fileName) && list.size / 1024.0 / 1024 < 10) {
                val entity = ImageEntity().apply {
                    fileName = list.fileName
                    realPath = list.realPath
                    path = list.path
                }
                val message = ImageMessage.buildForSend(entity, loginUser, peerEntity)
                MsgHelper.instance().sendMsg(message)

            } else {

                // Non-images and images of 10 MB or more reach this branch. For example, a
                // 12,582,912-byte image gives 12.0 and is sent as a file, which is subject to the
                // upload check.
                if (IMMessageManager.instance().isUpFile) {
                    ToastUtils.showToast("文件上传中，请稍后")
                    return
                }

                val entity = FileEntity().apply {
                    path = list.path
                    realPath = list.realPath
                    path = list.path
                    file_name = list.fileName
                    file_size = list.size.toInt()
                }
                val message =
                    FileMessage.buildForSend(entity, loginUser, peerEntity)

                // A zero size stops here with a toast, and the message built above is never sent.
                if (entity.file_size == 0) {
                    ToastUtils.showToast("该文件已损坏")
                    return
                }

                MsgHelper.instance().sendMsg(message)
            }
        }


    }


}
