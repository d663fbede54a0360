/*
 * Declares a screen built on BaseActivity with ScheduleViewModel and the act_schedule layout,
 * turning off the base header and status options; its view setup and observers are empty.
 */
package com.oa.schedule

import android.content.Intent
import android.os.Bundle

import com.oa.schedule.viewmodel.ScheduleViewModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity

class ScheduleAct : BaseActivity<ScheduleViewModel>() {

    override fun getViewModel(): ScheduleViewModel {
        return LViewModelProviders(ScheduleViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.act_schedule
    }

    override fun isUseHeader(): Boolean {
        return false
    }

    override fun isUseStatus(): Boolean {
        return false
    }

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun setObserve() {

    }

    companion object {
        /**
         * Launches the screen from any AbsActivity with a plain explicit intent carrying no
         * extras.
         */
        fun start(context: AbsActivity) {
            context.startActivity(Intent(context, ScheduleAct::class.java))
        }
    }
}
