/*
 * Shows the settings screen for one chat session, identified by a session key passed in the
 * launching intent. The numeric peer part of that key is checked with MsgHelper to decide which
 * rows are shown and which view-model request fills the header, and the results arrive through the
 * observers in setObserve. Every clickable row feeds one click dispatcher. That dispatcher either
 * opens another screen with the session key or asks the IM client to pin, mute or clear the
 * session. The pin and mute switches take their starting positions from the IM client in setting,
 * before any toggle is handled.
 */
package com.oa.message.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.oa.message.R
import com.oa.message.utils.MsgHelper
import com.oa.message.viewmodel.PersonInfoViewModel
import com.oa.my.activity.QuestionAct
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.GlideHelper
import com.briverel.base.utils.ToastUtils
import com.briverel.common.utils.LoginHelper

import kotlinx.android.synthetic.main.act_personal_settings.*

import zcim.lib.IM
import zcim.lib.imservice.IMClient
import zcim.lib.imservice.callback.ReqCallBack
import zcim.lib.imservice.manager.IMSessionManager

class PersonalSettingsAct : BaseActivity<PersonInfoViewModel>() {

    /**
     * The key is read lazily from the intent and is never null when the screen is opened through
     * start. The peer id parsed from it works like this: "s_123" gives 123, an empty key gives -1,
     * and a key without "_" is parsed whole, because substringAfter returns the full string when
     * the delimiter is missing.
     */
    private val sessionKey: String? by lazy { intent.getStringExtra("sessionKey") }
    // peer id is the part of the session key after "_"
    private val peerId by lazy { sessionKey?.substringAfter("_")?.toIntOrNull() ?: -1 }

    companion object {
        fun start(act: AbsActivity, sessionKey: String?) {
            Intent(act, PersonalSettingsAct::class.java).apply {
                // A null key is stored as an empty string, so the peer id parsed from it falls
                // back to -1.
                putExtra("sessionKey", sessionKey ?: "")
                act.startActivity(this)
            }
        }
    }

    override fun getViewModel(): PersonInfoViewModel = LViewModelProviders(PersonInfoViewModel::class.java)

    override fun getLayoutId(): Int = R.layout.act_personal_settings

    /**
     * setting runs before request, so row visibility and switch positions come from local IM state
     * before any network result fills in the header.
     */
    override fun initView(savedInstanceState: Bundle?) {
        mHeaderLayout?.setIvTitle("聊天设置")
        RxClick.click(this, vLyAddMember) {
            click(it)
        }
        RxClick.click(this, vLyScanChat) {
            click(it)
        }
        RxClick.click(this, vTdPic) {
            click(it)
        }
        RxClick.click(this, vTdFiles) {
            click(it)
        }
        RxClick.click(this, vTdLink) {
            click(it)
        }
        RxClick.click(this, vTvClearChat) {
            click(it)
        }
        RxClick.click(this, vTvTs) {
            click(it)
        }
        vLySwitchTop.setOnSwichClickListener { click(it) }
        vLyDisturb.setOnSwichClickListener { click(it) }
        setting()
        setUiLoadLayout()
        request()
    }

    /**
     * The vLyPersonInfo click handler is registered only in the non-helper branch, so for helper
     * peers that row never reaches click.
     */
    fun setting() {
        if (MsgHelper.instance().isMsgHelper(peerId)) {
            BaseUtils.setVisible(vLyAddMember, -1)
            BaseUtils.setVisible(vIvEnter, -1)
            BaseUtils.setVisible(vLyScanChat, -1)
            BaseUtils.setVisible(vLyContent, -1)
        } else {
            RxClick.click(this, vLyPersonInfo) {
                click(it)
            }
            BaseUtils.setVisible(vLyAddMember, 1)
            BaseUtils.setVisible(vIvEnter, 1)
            BaseUtils.setVisible(vLyScanChat, 1)
            BaseUtils.setVisible(vLyContent, 1)
        }
        // This check comes after the helper branch, so for ids accepted by isMy the search and
        // content rows end up set to 1 even when the helper branch had set them to -1.
        if (MsgHelper.instance().isMy(peerId)) {
            BaseUtils.setVisible(vLyScanChat, 1)
            BaseUtils.setVisible(vLyContent, 1)
        }
        //判断会话是否存在，不存在隐藏两个按钮
        if (IMSessionManager.instance().findSession(sessionKey) == null) {
            BaseUtils.setVisible(vLySwitchTop, -1)
            BaseUtils.setVisible(vLyDisturb, -1)
        } else {
            BaseUtils.setVisible(vLySwitchTop, 1)
            BaseUtils.setVisible(vLyDisturb, 1)
        }
        //是否置顶
        if (IMClient.getInstance().isTopSession(IM.getInstance().imServiceConnector, sessionKey)) {
            vLySwitchTop.open()
        } else {
            vLySwitchTop.close()
        }
        //是否免打扰
        if (IMClient.getInstance().isShileSession(IM.getInstance().imServiceConnector, sessionKey)) {
            vLyDisturb.open()
        } else {
            vLyDisturb.close()
        }
    }

    /**
     * A helper peer with id 10 is loaded like an ordinary person. Any other helper id loads the
     * whole helper list, which the mSystemList observer then searches by id. An unparsable key
     * sends "-1" as the person id.
     */
    override fun request() {
        if (MsgHelper.instance().isMsgHelper(peerId)) {
            if (peerId == 10) {
                mViewModel.reqPersonInfo(peerId.toString())
            } else {
                mViewModel.reqHelpers()
            }
        } else {
            mViewModel.reqPersonInfo(peerId.toString())
        }
    }

    override fun setObserve() {
        observe(mViewModel?.mSystemList) { list ->
            val model = list?.find { it.id != null && it.id == peerId }
            model?.let {
                MsgHelper.instance().setPersonHelperIcon(peerId, vIvPortrait, it.avatar)
                vTvName.text = it.name
            }
        }
        observe(mViewModel?.mPersonInfo) { model ->
            model?.let {
                GlideHelper.instance().loadCircle(vIvPortrait, it.icon)
                // When the loaded person is the logged-in user, a fixed label replaces their name.
                val name = if (it.id == LoginHelper.instance().id) {
                    "个人助手"
                } else {
                    it.name
                }
                vTvName.text = name
            }
        }
    }

    private fun click(v: View) {
        when (v) {
            vTvTs -> {
                QuestionAct.start(this, 1)
            }
            vLyPersonInfo -> {
                PersonInfoAct.start(this, sessionKey)
            }

            vLyAddMember -> {
                // This passes the raw text after "_" without the integer conversion used for
                // peerId.
                ContactAct.start(this, null, sessionKey?.substringAfter("_"))
            }
            vLyScanChat -> {
                SearchOneChatMsgAct.start(this, 0, sessionKey)
            }
            vTdPic -> {
                AboutChatInfoAct.start(this, 0, sessionKey)
            }
            vTdFiles -> {
                AboutChatInfoAct.start(this, 1, sessionKey)
            }
            vTdLink -> {
                AboutChatInfoAct.start(this, 2, sessionKey)
            }
            vLySwitchTop -> {
                // isOn is read after the toggle, so the switch's new state is the one sent to the
                // client.
                IMClient.getInstance().setSessionTop(IM.getInstance().imServiceConnector, sessionKey, vLySwitchTop.isOn())
            }
            vLyDisturb -> {
                // Muting sends 1 when the switch is on and 0 when it is off. Both callbacks are
                // empty, so the switch keeps whatever position the user left it in.
                IMClient.getInstance().reqShieldSingle(IM.getInstance().imServiceConnector, peerId, if (vLyDisturb.isOn()) 1 else 0, object : ReqCallBack<Int> {
                    override fun onSuccess(model: Int?) {}

                    override fun onFaild() {}
                })
            }
            vTvClearChat -> {
                // This local value shadows the field but is parsed the same way, so it holds the
                // same number.
                val peerId = sessionKey?.substringAfter("_")?.toIntOrNull() ?: -1
                // Local messages are cleared, the session is updated and the bus event is posted
                // only after the removal succeeds, so a failure leaves the local history intact.
                IMClient.getInstance().removeMessages(IM.getInstance().imServiceConnector, peerId, 1, null, object : ReqCallBack<String> {
                    override fun onSuccess(model: String?) {
                        // The work is wrapped in runOnUiThread so that session updates and toasts
                        // run on the main thread, whichever thread invokes the callback.
                        runOnUiThread {
                            IMClient.getInstance().clearSessionMsg(IM.getInstance().imServiceConnector, sessionKey, 1)
                            IMSessionManager.instance().updateSession(sessionKey)
                            RxBus.instance().post(41, 1)
                            ToastUtils.showToast("清除缓存成功")
                        }
                    }

                    override fun onFaild() {
                        runOnUiThread {
                            ToastUtils.showToast("清除缓存失败")
                        }
                    }
                })
            }
        }
    }
}
