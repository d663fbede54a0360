/*
 * Hosts the contact fragment declared in the layout as a screen that slides up from the bottom on
 * start and back down on finish, with the base header and status bar turned off.
 */
package com.oa.message.activity

import android.content.Intent
import android.os.Bundle
import com.oa.message.R
import com.briverel.base.base.activity.AbsActivity

/**
 * des:通讯录activity
 */
class ContactAct : AbsActivity() {

    companion object {

        fun start(act: AbsActivity, sessionKey: String? = null, toId: String? = null) {
            val i = Intent(act, ContactAct::class.java)
            i.putExtra("sessionKey", sessionKey ?: "")
            i.putExtra("toid", toId ?: "")
            act.startActivity(i)
            act.overridePendingTransition(R.anim.slide_in_bottom, 0)
        }
    }

    override fun getLayoutId(): Int = R.layout.act_contact

    override fun isUseStatus(): Boolean = false

    override fun isUseHeader(): Boolean = false

    override fun initView(savedInstanceState: Bundle?) {
        val ft = supportFragmentManager.beginTransaction()
        // The !! throws if the layout has no fragment with this id. commitAllowingStateLoss lets
        // the show go through even after state has been saved.
        ft.show(supportFragmentManager.findFragmentById(R.id.vFraContact)!!)
        ft.commitAllowingStateLoss()
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.slide_out_bottom)
    }
}
