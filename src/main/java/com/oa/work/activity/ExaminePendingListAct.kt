/*
 * Shows the pending-list layout with a fixed header title; a "type" int extra, 0 when absent, is
 * read lazily on first access.
 */
package com.oa.work.activity

import android.os.Bundle
import com.oa.work.R
import com.briverel.base.base.activity.AbsActivity

class ExaminePendingListAct : AbsActivity() {

    private val type: Int by lazy {
        intent.getIntExtra("type", 0)
    }

    override fun getLayoutId() = R.layout.act_examine_pending_list


    override fun initView(savedInstanceState: Bundle?) {
        mHeaderLayout?.setIvTitle("待审批(OA)")
    }
}
