/*
 * Shows one schedule's details, loaded by the id in the intent through CreateScheduleViewModel.
 * initView registers the event-28 listener, then requests the details. The mScheduleModelInfo
 * observer stores the result in model and fills the views. The settings icon opens a menu to edit
 * or delete the schedule. A successful delete sets isNotice, posts event 28 with the model and
 * closes the page, and isNotice makes this page's own listener ignore that post.
 */
package com.oa.schedule.activity

import android.content.Intent
import android.os.Bundle
import com.oa.schedule.R
import com.oa.schedule.model.ScheduleModel
import com.oa.schedule.utlis.RemindHelper
import com.oa.schedule.viewmodel.CreateScheduleViewModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.ToastUtils
import com.briverel.common.utils.DateUtils
import com.briverel.common.widget.dialog.BottomDialog
import kotlinx.android.synthetic.main.act_schedule_det.*

class ScheduleDetAct : BaseActivity<CreateScheduleViewModel>() {
    /**    日程id*/
    private val id: String by lazy { intent.getStringExtra("id") ?: "" }
    // Defaults to 0 when the extra is absent. start never sets it, so pages opened through start
    // show the settings icon.
    private val type by lazy { intent.getIntExtra("type", 0) }
    private var isNotice: Boolean = false
    // Stays null until a detail response or an event-28 post delivers a schedule, and onFailed
    // uses that to tell a failed load from a failed delete.
    private var model: ScheduleModel? = null
    override fun getLayoutId(): Int {
        return R.layout.act_schedule_det
    }

    override fun initView(savedInstanceState: Bundle?) {
        mHeaderLayout?.setIvTitle("日程详情")
        if (type == 0) {
            mHeaderLayout?.setIvRight(R.drawable.ic_settings, 28, 28)
        }
        // Registered before the request so that schedule updates posted on event 28 also refresh
        // this page.
        setRxBus()
        setUiLoadLayout()
        request()
    }

    override fun request() {
        mViewModel?.reqScheduleDet(id)
    }

    private fun setValue(model: ScheduleModel?) {
        if (model == null) return
        vTvContent.text = model.content ?: "未填写"
        // Three dash-separated numeric parts are read as year, month and day. Any other shape
        // leaves the start text unchanged.
        val startTime = model.startTime?.split("-") ?: arrayListOf()
        if (startTime.size == 3) {
            vTvStartTime.text = "开始：${
                DateUtils.getMonthDayAndWeekDay(
                    startTime[0].toInt(),
                    startTime[1].toInt(),
                    startTime[2].toInt()
                )
            } ${model.startHm}"
        }
        // Same parsing as the start date.
        val endTime = model.endTime?.split("-") ?: arrayListOf()
        if (endTime.size == 3) {
            vTvEndTime.text = "结束：${
                DateUtils.getMonthDayAndWeekDay(
                    endTime[0].toInt(),
                    endTime[1].toInt(),
                    endTime[2].toInt()
                )
            } ${model.endHm}"
        }
        // Urgency 2 shows important and 3 shows urgent. Any other value, including null, shows the
        // ordinary label.
        var level = when (model.urgencyDegree) {
            2 -> "重要"
            3 -> "紧急"
            else -> "一般"
        }
        vTvLevel.text = level
        vTvRemind.text = RemindHelper.instance().getValuebyIds(model.remindSet)
    }

    override fun onIvRightClick() {
        // Items are matched by label text, so these labels and the when branches must stay
        // identical.
        BottomDialog().setDatas(arrayOf("修改日程", "删除日程"))
            .setonItemClickListener { view, position, item ->
                when (item.toString()) {
                    "修改日程" -> CreateScheduleAct.start(this@ScheduleDetAct, model)
                    "删除日程" -> {
                        // The outcome arrives through mDeleteInfo in setObserve, or through
                        // onFailed if the request fails.
                        show();mViewModel?.deleteSchedule(model)
                    }
                }
            }
            .show(supportFragmentManager, javaClass.name)
    }

    // A failed detail request replaces the page with the deleted-schedule layout; a failed delete
    // keeps the loaded schedule.
    override fun onFailed(code: Int) {
        super.onFailed(code)
        if (model == null) setUiLoadSelfLayout(R.layout.layout_delete, "该日程已删除")
    }

    override fun setObserve() {
        observe(mViewModel?.mDeleteInfo) {
            // Set before posting so the listener from setRxBus ignores this page's own broadcast.
            isNotice = true
            RxBus.instance().post(28, model)
            ToastUtils.showToast("删除成功")
            finish()
        }
        observe(mViewModel?.mScheduleModelInfo) {
            // Kept for the edit, delete and onFailed paths.
            model = it
            setValue(it)
        }
    }

    companion object {
        fun start(act: AbsActivity, id: String? = null) {
            val intent = Intent(act, ScheduleDetAct::class.java)
            // The id may be null, and the lazy id field then falls back to an empty string.
            intent.putExtra("id", id)
            act.startActivity(intent)
        }
    }

    override fun getViewModel(): CreateScheduleViewModel {
        return LViewModelProviders(CreateScheduleViewModel::class.java)
    }

    private fun setRxBus() {
        // Updates from other pages replace the shown schedule unless this page has just deleted
        // it.
        RxBus.instance().registerRxBus(this, 28) { it: ScheduleModel? ->
            if (isNotice) return@registerRxBus
            model = it
            setValue(model)
        }
    }

}
