/*
 * Writes a group notice for a chat session and sends it as a GroupNoticeMessage, then opens
 * MessageAct for that session. If an existing notice is passed in and its text is changed, the
 * view model first deletes the old notice by msgId and groupId. The observer on mDeleteInfo then
 * builds and sends the new notice. In every other case the notice is sent straight away.
 */
package com.oa.message.activity

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import com.oa.message.MessageAct
import com.oa.message.R
import com.oa.message.utils.MsgHelper
import com.oa.message.viewmodel.GroupNoticeViewModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import com.briverel.base.utils.ToastUtils
import java.io.Serializable
import zcim.lib.IM
import zcim.lib.imservice.IMClient
import zcim.lib.imservice.entity.GroupNoticeMessage

class GroupNoticeEditAct : BaseActivity<GroupNoticeViewModel>() {

    companion object {
        fun start(act: AbsActivity, sessionKey: String, model: GroupNoticeMessage? = null) {
            val intent = Intent(act, GroupNoticeEditAct::class.java)
            // The cast selects the Serializable overload of putExtra; a null model means a new
            // notice.
            intent.putExtra("model", model as Serializable?)
            intent.putExtra("sessionKey", sessionKey)
            act.startActivity(intent)
        }
    }

    private val model: GroupNoticeMessage? by lazy {
        intent.getSerializableExtra("model") as? GroupNoticeMessage
    }

    /**
     * A missing key falls back to an empty string, which makes groupId -1.
     */
    private val sessionKey by lazy { intent.getStringExtra("sessionKey") ?: "" }

    private val groupId by lazy {
        // For "2_1005" this gives 1005; without an underscore the whole key is parsed, so "abc"
        // gives -1 and "123" gives 123.
        sessionKey.substringAfter("_").toIntOrNull() ?: -1
    }

    private val loginUser by lazy {
        IMClient.getInstance().getLoginInfo(IM.getInstance()
            .imServiceConnector)
    }

    override fun getViewModel(): GroupNoticeViewModel {
        return LViewModelProviders(GroupNoticeViewModel::class.java) as GroupNoticeViewModel
    }

    override fun setObserve() {
        // Runs once the delete result arrives and reads the text box again at that moment, not the
        // value checked in onTvRightClick.
        observe(mViewModel?.mDeleteInfo) {
            val entity =IMClient.getInstance().findPeerEntity(IM.getInstance()
                .imServiceConnector, sessionKey)
            val msg = GroupNoticeMessage.buildForSend(findViewById<EditText>(R.id.vEtNotice).text.toString(), loginUser, entity)
            MsgHelper.instance().sendMsg(msg)

            MessageAct.start(this@GroupNoticeEditAct, sessionKey)

        }


    }

    override fun getLayoutId(): Int {
        return R.layout.act_group_notice_edit
    }

    override fun initView(savedInstanceState: Bundle?) {
        mHeaderLayout?.setIvTitleTv("群公告", "保存")
        // When editing, the box starts with the old notice text.
        if (model != null) {
            findViewById<EditText>(R.id.vEtNotice).setText(model?.content)
        }
    }

    override fun onTvRightClick() {
        val notice = findViewById<EditText>(R.id.vEtNotice).text.toString()

        if (notice.isEmpty()) {
            ToastUtils.showToast("请输入群公告")
            return
        }

        // An existing notice with new text goes through delete-then-send; no model, or unchanged
        // text, sends immediately, so unchanged text is sent again as a new message.
        if (model != null && model?.content != notice) {
            show()
            mViewModel?.deleteNotice(model!!.msgId,1,groupId,notice)
        } else {
            val entity =IMClient.getInstance().findPeerEntity(IM.getInstance()
                .imServiceConnector, sessionKey)

            val msg = GroupNoticeMessage.buildForSend(notice, loginUser, entity)
            MsgHelper.instance().sendMsg(msg)
            MessageAct.start(this, sessionKey)
        }
    }

}
