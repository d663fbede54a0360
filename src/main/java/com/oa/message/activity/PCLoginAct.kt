/*
 * Shows a page in the theme background colour with a close icon. It enters by sliding up from the
 * bottom and leaves by sliding out downward.
 */
package com.oa.message.activity

import android.content.Intent
import android.os.Bundle
import com.oa.message.R
import com.briverel.base.base.activity.AbsActivity

class PCLoginAct : AbsActivity() {

    override fun getLayoutId(): Int = R.layout.act_pc_login

    override fun initView(savedInstanceState: Bundle?) {
        setBarColor(R.color.colorBgTheme)

        mHeaderLayout?.setIvLeft(R.drawable.icon_close)
        mHeaderLayout?.setBgColor(R.color.colorBgTheme)
    }

    override fun onBackPressed() {
        finish()
    }

    /**
     * onBackPressed also routes through this, so the slide-out animation plays after the screen is
     * closed.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.slide_out_bottom)
    }


    companion object {
        fun start(act: AbsActivity) {
            act.startActivity(Intent(act, PCLoginAct::class.java))
            act.overridePendingTransition(R.anim.slide_in_bottom, 0)
        }
    }
}
