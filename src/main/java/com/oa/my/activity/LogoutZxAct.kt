/*
 * Shows the account cancellation screen, where a button opens a confirmation dialog. Only the
 * dialog's left button goes ahead: it calls show(), then the view model's cancellation, and that
 * callback posts RxBus event 70 with value 1. No listener is attached to the right button here.
 */
package com.oa.my.activity

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.oa.message.R
import com.oa.my.viewmodel.SettingVM
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.BaseUtils
import com.briverel.base.widget.shape.view.ShapeTextView
import com.briverel.common.widget.dialog.PromptDialog

class LogoutZxAct : BaseActivity<SettingVM>() {


    companion object {
        /**
         * Any AbsActivity can launch this screen, because it serves as the Intent context.
         */
        fun start(context: AbsActivity) {
            context.startActivity(Intent(context, LogoutZxAct::class.java))
        }
    }

    override fun getViewModel(): SettingVM = LViewModelProviders(SettingVM::class.java)

    override fun getLayoutId(): Int = R.layout.act_logout_zx

    override fun initView(savedInstanceState: Bundle?) {
        mHeaderLayout?.setIvTitle("注销账号")
        findViewById<TextView>(R.id.vTvContent).text = BaseUtils.getString(R.string.setup_zx)
        RxClick.click(findViewById<ShapeTextView>(R.id.vStvZx)) {
            val promptDialog = PromptDialog(this)
                    .setContent("确定注销账号？")
                    .setLeft("注销")
                    .setRight("再想想")
            // The left button carries the "注销" (cancel account) label, so it is the confirming
            // action, unlike the usual right-is-confirm layout.
            promptDialog.setLeftListener {
                show()
                mViewModel?.cancellation {
                    RxBus.instance().post(70, 1)
                }
            }
                    .show()
        }
    }

    /**
     * Nothing is observed here; the cancellation result is handled only by the callback passed in
     * initView.
     */
    override fun setObserve() {
    }

}
