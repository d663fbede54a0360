/*
 * Edits either a group's name (type 0) or its description (any other type), prefilled with the
 * text passed to start. Saving looks up the group record in the local database by sessionKey and
 * sends the new text through IMGroupManager with a request code mapped from type. The callback
 * moves its work onto the UI thread with runOnUiThread; success toasts, closes and posts RxBus tag
 * 9 with the type, and failure toasts and dismisses.
 */
package com.oa.message.activity

import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.widget.EditText
import com.oa.message.R
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.ToastUtils
import zcim.lib.DB.DBInterface
import zcim.lib.imservice.callback.ReqCallBack
import zcim.lib.imservice.manager.IMGroupManager

class GroupNameAlterAct : AbsActivity() {

    companion object {
        fun start(act: AbsActivity, content: String, sessionKey:String?, type: Int = 0) {
            val intent = Intent(act, GroupNameAlterAct::class.java)
            intent.putExtra("content", content)
            intent.putExtra("type",type)
            intent.putExtra("sessionKey",sessionKey)
            act.startActivity(intent)
        }
    }

    private val content by lazy { intent.getStringExtra("content") }

    private val sessionKey by lazy { intent.getStringExtra("sessionKey") }

    // 0-群名称 其他-群描述
    private val type by lazy { intent.getIntExtra("type", 0) }

    override fun getLayoutId(): Int {
        return R.layout.act_group_name_alter
    }

    override fun initView(savedInstanceState: Bundle?) {

        val title = if (type == 0) "群名称" else "群描述"
        mHeaderLayout?.setIvTitleTv(title, "保存")

        if (type == 0) {
            // Names allow 20 characters and descriptions 50; assigning the array replaces any
            // filters already on the field.
            setMaxLength(20)
        } else {
            setMaxLength(50)
        }
        // Set after the filter, so passed-in text longer than the limit is cut to it.
        findViewById<EditText>(R.id.mEtContent).setText(content)
    }

    fun setMaxLength(max: Int) {
        findViewById<EditText>(R.id.mEtContent)?.let {
            it.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(max))
        }
    }

    override fun onTvRightClick() {
        val content = findViewById<EditText>(R.id.mEtContent).text.toString()
        // Only the name must be non-empty; a description may be saved blank.
        if (content.isEmpty() && type == 0) {
            ToastUtils.showToast("不能为空")
            return
        }
        val entity = DBInterface.instance().queryGroupEntity(sessionKey)
        // Paired with dismiss in the failure path; on success the screen finishes instead.
        show()

        val reqCallBack = object : ReqCallBack<String> {
            override fun onSuccess(model: String?) {
                runOnUiThread {
                    ToastUtils.showToast("修改成功")
                    finish()

                    // Tag 9 carries type so a listener can tell whether the name or the
                    // description changed.
                    RxBus.instance().post(9, type)
                }

            }

            override fun onFaild() {
                runOnUiThread {
                    ToastUtils.showToast("修改失败")
                    dismiss()
                }
            }
        }

        // type 0 -> 1, otherwise 3
        val realType = if (type == 0) 1 else 3

        // The request targets the group by the peerId from the locally stored record, not by the
        // session key itself.
        IMGroupManager.instance()
            .modifyGroupInfo(entity.peerId, content, realType, reqCallBack)
    }
}
