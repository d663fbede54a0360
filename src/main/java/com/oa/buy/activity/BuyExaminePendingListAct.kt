/*
 * Shows a fixed layout titled as the pending purchase approvals screen, without loading any data
 * itself.
 */
package com.oa.buy.activity

import android.os.Bundle
import com.oa.buy.R
import com.briverel.base.base.activity.AbsActivity

/**
 * 待审批
 */
class BuyExaminePendingListAct : AbsActivity() {

    override fun getLayoutId(): Int {
        return R.layout.act_examine_pending_list_buy
    }

    override fun initView(savedInstanceState: Bundle?) {
        mHeaderLayout?.setIvTitle("待审批(采购)")
    }

}
