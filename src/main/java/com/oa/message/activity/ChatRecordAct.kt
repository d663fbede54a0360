/*
 * Shows a chat record by fetching its stored message ids from IMMessageManager into one adapter,
 * then marking the load layout as done or failed. Files are opened through two channels, both
 * keyed to code 60. An EventBus FileDownEvent saves the downloaded message with its local path and
 * then opens the file. An RxBus File event opens a file that already exists. The EventBus
 * registration made in initView is paired with the unregister in onDestroy.
 */
package com.oa.message.activity

import android.content.Intent
import android.os.Bundle
import com.oa.message.R
import com.oa.message.adapter.chatrecord.ChatRecordAdapter
import com.briverel.base.Config
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.BaseUtils
import com.briverel.common.utils.CommonUtils
import de.greenrobot.event.EventBus
import java.io.File
import kotlinx.android.synthetic.main.act_chat_record.*
import zcim.lib.DB.DBInterface
import zcim.lib.DB.entity.MessageEntity
import zcim.lib.imservice.callback.ReqCallBack
import zcim.lib.imservice.entity.ChatRecordEntity
import zcim.lib.imservice.entity.FileMessage
import zcim.lib.imservice.event.FileDownEvent
import zcim.lib.imservice.manager.IMMessageManager

class ChatRecordAct : AbsActivity() {

    companion object {

        fun start(act: AbsActivity, entity: ChatRecordEntity?) {
            val i = Intent(act, ChatRecordAct::class.java)
            i.putExtra("model", entity)
            act.startActivity(i)
        }
    }

    private val model by lazy {
        // This is null when the extra is missing. The header then keeps its defaults and request
        // sends nothing.
        intent.getSerializableExtra("model") as ChatRecordEntity?
    }

    private val mChatRecordAdapter by lazy {
        ChatRecordAdapter(this)
    }

    override fun getLayoutId(): Int = R.layout.act_chat_record

    override fun initView(savedInstanceState: Bundle?) {
        model?.let {
            mHeaderLayout?.setIvTitle(it.title)
            mHeaderLayout?.setIvRight(R.drawable.ic_settings)
        }
        vRvContent.addAdapter(mChatRecordAdapter)
        vRvContent.setAdapter()
        setUiLoadLayout()
        request()
        EventBus.getDefault().register(this)
        setRxBus()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    fun setRxBus() {
        // The lambda parameter shadows the model field. A File that does not exist only closes the
        // dialog.
        RxBus.instance().registerRxBus(this, 60) { model: File ->
            dismiss()
            if (model.exists()) {
                CommonUtils.openFile(this, model)
            }
        }
    }

    fun onEventMainThread(event: FileDownEvent) {
        // Events with any code other than 60 are ignored here.
        when (event.code) {
            60 -> {}
            else -> return
        }
        val entity = event.entity
        when (event.event) {
            FileDownEvent.Event.FILE_DOWN_SUCCESS -> {
                // Only file messages are handled. realPath is set to Config.path plus the file
                // name, and setValue runs before the message is saved. The file opens only if that
                // path exists.
                if (entity !is FileMessage)return
                val fileMessage = entity.fromFileJson()
                fileMessage.realPath = Config.path + fileMessage.file_name
                entity.setValue()
                DBInterface.instance().insertOrUpdateMessage(entity)
                dismiss()
                if (BaseUtils.isFilePathExists(fileMessage.realPath)) {
                    CommonUtils.openFile(this, File(fileMessage.realPath))
                }
                dismiss()
            }
            FileDownEvent.Event.FILE_FAILED -> {
                dismiss()
            }
            FileDownEvent.Event.FILE_ING -> {
                show()
            }
            else -> return
        }
    }

    override fun request() {
        model?.let {
            val list = ArrayList<Int>()
            // "12,abc,15" becomes [12, -1, 15]. Ids that fail to parse are kept as -1 rather than
            // dropped, so the list has one entry per id.
            it.msgids.split(",").forEach {
                list.add(it.toIntOrNull() ?: -1)
            }
            // For sessonid "1_88" the session id is 88. fromid is cut after "_" only when it
            // contains one, and a null or unparsable value becomes -1.
            val sessionKey = it.sessonid.substringAfter("_")
            val toId = it.fromid.run {
                if (this != null && contains("_")) substringAfter("_")
                else this
            }
            IMMessageManager.instance().reqMsgByIds(sessionKey.toIntOrNull() ?: -1, it.type, toId?.toIntOrNull() ?: -1, list, object : ReqCallBack<List<MessageEntity?>?> {
                override fun onSuccess(result: List<MessageEntity?>?) {
                    // This is posted to the UI thread because it updates the adapter and the load
                    // layout. A null result still marks loading as done, with no rows.
                    runOnUiThread {
                        result?.forEach {
                            mChatRecordAdapter.add(it)
                        }
                        mChatRecordAdapter.notifyDataSetChanged()
                        mUiLayout?.loadok()
                    }
                }

                override fun onFaild() {
                    runOnUiThread {
                        mUiLayout?.loadFailed()
                    }
                }
            })
        }
    }
}
