/*
 * Shows the full text of a collected item, passed as a parcelable CollectModel under "model", with
 * emoji parsed by Emoparsers.
 */
package com.oa.message.activity

import android.content.Intent
import android.os.Bundle
import com.oa.message.R
import com.oa.message.utils.Emoparsers
import com.briverel.base.base.activity.AbsActivity
import com.briverel.common.ui.model.CollectModel
import kotlinx.android.synthetic.main.act_text_msg_det.*

class TextMsgDetAct : AbsActivity() {

    companion object {
        /**
         * 详情
         */
        fun start(act: AbsActivity, model: CollectModel) {
            val intent = Intent(act, TextMsgDetAct::class.java)
            intent.putExtra("model", model)
            act.startActivity(intent)
        }
    }

    // The cast is to a nullable type, so a missing extra gives null rather than a crash.
    private val mCollectModel by lazy { intent.getParcelableExtra("model") as CollectModel? }

    override fun getLayoutId(): Int {
        return R.layout.act_text_msg_det
    }

    override fun initView(savedInstanceState: Bundle?) {
        mHeaderLayout?.setIvTitle("详情")

        // A null model or null content shows empty text.
        vTvContent.text = Emoparsers.instance().emoCharsequence(mCollectModel?.content ?: "")

    }
}
