/*
 * A contact page with two entry rows. The service row opens MessageAct with the fixed argument
 * "1_10", and the question row opens QuestionAct. The companion start launches this screen with no
 * extras.
 */
package com.oa.my.activity

import android.content.Intent
import android.os.Bundle

import com.oa.message.MessageAct
import com.oa.message.R
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.common.widget.common.ItemEnterLayout

/**
 * act 联系我们
 */
class ContactUsAct : AbsActivity() {
    override fun getLayoutId() = R.layout.act_contact_us

    override fun initView(savedInstanceState: Bundle?) {
        mHeaderLayout?.setIvTitle("联系我们")
        // Each row is bound once in initView through RxClick with this activity.
        RxClick.click(this, findViewById<ItemEnterLayout>(R.id.vLyService)) { MessageAct.start(this, "1_10") }
        RxClick.click(this, findViewById<ItemEnterLayout>(R.id.vLyQuestion)) { QuestionAct.start(this) }
    }

    companion object {
        fun start(act: AbsActivity) {
            act.startActivity(Intent(act, ContactUsAct::class.java))
        }
    }
}
