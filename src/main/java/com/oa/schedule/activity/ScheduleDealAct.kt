/*
 * Hosts a two-page schedule list. initView builds one ScheduleDealFra per tab title, hands the
 * fragments to the pager, then binds the title indicator to that pager. The add button opens
 * CreateScheduleAct, and this activity observes no view-model data.
 */
package com.oa.schedule.activity

import android.content.Intent
import android.os.Bundle
import com.oa.schedule.R
import com.oa.schedule.fragment.ScheduleDealFra
import com.oa.schedule.viewmodel.ScheduleDealVM
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.BaseUtils
import kotlinx.android.synthetic.main.act_schedule_deal.*

class ScheduleDealAct : BaseActivity<ScheduleDealVM>() {
    override fun getLayoutId(): Int {
        return R.layout.act_schedule_deal
    }

    override fun initView(savedInstanceState: Bundle?) {
        mHeaderLayout?.setIvTitle("我的日程")
        mHeaderLayout?.setTvRightColor(R.color.cl_00AC96)
        var titles = mutableListOf("未结束", "已结束")
        for (i in titles.indices) {
            val sdf = ScheduleDealFra()
            val bundle = Bundle()
            // The fragment receives its tab position, 0 for the first title and 1 for the second.
            bundle.putInt("index", i)
            sdf.arguments = bundle
            fraDatas.add(sdf)
        }
        vVpContent.setFragment(this, fraDatas)
        // The limit equals the fragment count (2 here), so both pages are kept alive while the
        // other is shown.
        vVpContent.setOffscreenPageLimit(fraDatas.size)

        // Bound after the pager has its fragments, and the titles list is in the same order as
        // fraDatas.
        vIndicator.setTextSize(BaseUtils.getDimen(R.dimen.sp_16))
            .setNormalColor(R.color.cl_7B8290)
            .setMargin(71.0)
            .setSelectedColor(R.color.cl_00AC96)
            .setTitles(titles)
            .bind(vVpContent)

        RxClick.click(vIvAdd) { CreateScheduleAct.start(this@ScheduleDealAct) }
    }

    // Filled only by initView and then passed to the pager.
    private val fraDatas: MutableList<ScheduleDealFra> by lazy { arrayListOf<ScheduleDealFra>() }
    override fun setObserve() {

    }

    override fun getViewModel(): ScheduleDealVM {
        return LViewModelProviders(ScheduleDealVM::class.java)
    }

    companion object {
        fun start(context: AbsActivity) {
            context.startActivity(Intent(context, ScheduleDealAct::class.java))
        }
    }
}
