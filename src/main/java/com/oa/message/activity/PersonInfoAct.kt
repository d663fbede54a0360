/*
 * Shows one contact's profile. start passes a session key, and peerId comes from an "id" extra or
 * from that key. request asks PersonInfoViewModel for the person, and the observer fills the
 * portrait, name, role, phones, email and one row per department. The send button checks chat
 * permission, then posts the loaded contact on RxBus with code 85. A failed request replaces the
 * screen with a "user does not exist" layout.
 */
package com.oa.message.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.oa.message.R
import com.oa.message.viewmodel.PersonInfoViewModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.GlideHelper
import com.briverel.base.utils.ToastUtils
import com.briverel.common.ui.model.ContactModel
import com.briverel.common.utils.LoginHelper
import com.briverel.common.widget.common.ItemTextLayout

class PersonInfoAct : BaseActivity<PersonInfoViewModel>() {

    companion object {
        fun start(act: AbsActivity, sessionKey: String?) {
            val intent = Intent(act, PersonInfoAct::class.java)
            // A null key is stored as an empty string, so the extra is always present.
            intent.putExtra("sessionKey", sessionKey ?: "")
            act.startActivity(intent)
        }
    }

    //--------------------------------------------------------------------------------------------
    private val sessionKey by lazy {
        intent.getStringExtra("sessionKey")
    }
    private val peerId by lazy {
        val id = intent.getStringExtra("id")
        // An "id" extra wins when non-empty; otherwise the text after the first "_" is used, e.g.
        // key "g_42" gives "42". A key without "_" is used whole, and "-1" appears only when the
        // key extra is absent.
        if (id.isNullOrEmpty()) sessionKey?.substringAfter("_") ?: "-1" else id
    }

    /**
     * Set on every observer emission, null included; sending is ignored while it is null.
     */
    private var curContactModel: ContactModel? = null

    override fun getViewModel() = LViewModelProviders(PersonInfoViewModel::class.java)

    override fun getLayoutId() = R.layout.act_person_info

    override fun initView(savedInstanceState: Bundle?) {
        //注册点击事件
        RxClick.click(this, findViewById(R.id.vTvSend)) { onClick(it) }
        RxClick.click(this, findViewById(R.id.vIvLeft)) { onClick(it) }

        findViewById<ItemTextLayout>(R.id.vLyMobile).callphone(this)
        findViewById<ItemTextLayout>(R.id.vLyTelphone).callphone(this)

        // The loading layout goes up before the request, and onFailed later swaps it out.
        setUiLoadLayout()
        request()
    }

    override fun request() {
        mViewModel.reqPersonInfo(peerId)
    }

    override fun setObserve() {
        observe(mViewModel?.mPersonInfo) { contactModel ->
            curContactModel = contactModel
            contactModel?.let { model ->
                GlideHelper.instance().load(findViewById(R.id.vIvPortrait), model.icon)
                findViewById<TextView>(R.id.vTvName).text = model.name
                findViewById<TextView>(R.id.vTvRole).text = model.jobName ?: ""
                findViewById<ItemTextLayout>(R.id.vLyTelphone).setContent(model.telephone)
                findViewById<ItemTextLayout>(R.id.vLyMobile).setContent(model.mobile)
                findViewById<ItemTextLayout>(R.id.vLyEmail).setContent(model.email)

                // The primary org names come first, followed by any deputy names.
                val parts = mutableListOf<String>()
                model.orgNames?.let { parts.add(it) }
                model.deputyOrgNameList?.let { parts += it }
                val ly = findViewById<LinearLayout>(R.id.vLyParts)
                // Cleared first so a repeated emission does not duplicate department rows.
                ly.removeAllViews()
                parts.forEachIndexed { index, s ->
                    val item = ItemTextLayout(this)
                    item.setTitle("所属部门${index + 1}")
                    // Titles count from 1, and commas become ">", so "A,B" shows as "A>B".
                    item.setContent(s.replace(",", ">"))
                    ly.addView(item)
                }
            }
        }
    }

    override fun onFailed(code: Int) {
        super.onFailed(code)
        setUiLoadSelfLayout(R.layout.layout_delete, "该用户不存在")
    }

    private fun onClick(view: View) {
        if (view == findViewById(R.id.vIvLeft))
            finish()
        else if (view == findViewById(R.id.vTvSend)) {
            // Non-managers cannot chat with a mode-1 contact unless their id is in the contact's
            // comma-separated allow list; with allow "7,9", id "8" is refused.
            if (curContactModel == null)
                return

            //禁止向没有权限的人发送消息
            if (!LoginHelper.instance().isModeManager() &&
                    curContactModel?.mode == 1 &&
                    !(curContactModel?.allow?.split(",") ?: listOf(""))
                            .contains(LoginHelper.instance().id ?: "")) {
                ToastUtils.showToast("您没有权限聊天")
                return
            }

            // 聊天
            RxBus.instance().post(85, curContactModel)
        }
    }

    /**
     * This screen uses neither the shared header nor the status bar handling.
     */
    override fun isUseHeader(): Boolean = false

    override fun isUseStatus(): Boolean = false

    override fun islightStatusBar(): Boolean = false

}
