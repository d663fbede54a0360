/*
 * Activity that only inflates its message-record scan layout; initView sets up nothing else.
 */
package com.oa.message.activity

import android.os.Bundle
import com.oa.message.R
import com.briverel.base.base.activity.AbsActivity

class ScanMsgRecordAct : AbsActivity() {

    override fun getLayoutId(): Int {
        return R.layout.act_scan_msg_record
    }

    override fun initView(savedInstanceState: Bundle?) {

    }
}
