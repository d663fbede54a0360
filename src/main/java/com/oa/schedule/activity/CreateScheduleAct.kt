/*
 * Drives the screen that creates or edits one schedule entry, with every edit kept in the single
 * ScheduleModel held in param. setValue fills the date, hour, urgency and reminder labels from the
 * intent. The start and end date dialogs, the urgency sheet and the reminder screen (which answers
 * over RxBus event 5) each write both a label and the matching param fields. Saving checks the
 * content and that start is not after end, then passes param to the view model. When mAddInfo
 * emits, param is posted on RxBus event 28 and the screen closes.
 */
package com.oa.schedule.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.View
import java.util.Calendar
import com.oa.schedule.R
import com.oa.schedule.model.ScheduleModel
import com.oa.schedule.utlis.RemindHelper
import com.oa.schedule.viewmodel.CreateScheduleViewModel
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.base.activity.BaseActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.rxbus.RxBus
import com.briverel.base.utils.ToastUtils
import com.briverel.common.ui.model.ItemModel
import com.briverel.common.utils.DateUtils
import com.briverel.common.widget.dialog.BottomDialog
import com.briverel.common.widget.dialog.PromptDialog
import com.briverel.common.widget.editview.AfterTextWatcher
import com.briverel.common.widget.timerselect.ScheduleDateDialog
import kotlinx.android.synthetic.main.act_create_schedule.*

/**
 * 描述:新建日程
 */
class CreateScheduleAct : BaseActivity<CreateScheduleViewModel>() {

    override fun getViewModel(): CreateScheduleViewModel {
        return LViewModelProviders(CreateScheduleViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.act_create_schedule
    }

    // The one model every picker changes and that save sends. It comes from the "model" extra, or
    // is a new ScheduleModel when none was passed, so a null id means a new entry.
    private val param by lazy {
        intent.getParcelableExtra<ScheduleModel>("model")
            ?: ScheduleModel()
    }

    // Optional date passed by the caller. setValue uses it only for a new entry, and only when it
    // splits on "-" into exactly three parts (year, month, day).
    private val curTime by lazy { intent.getStringExtra("curTime") }

    //是否输入过  默认没有
    private var isChange = false

    //紧急程度选择
    private val mDialogLevel by lazy { BottomDialog() }

    //开始日程选择
    private val mDialogStart by lazy {
        // Start and end use separate dialog instances, so each keeps its own preselection and
        // callback.
        ScheduleDateDialog(this)
    }
    //结束日程选择
    private val mDialogEnd by lazy {
        ScheduleDateDialog(
            this
        )
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The right header action reads "保存" for a new entry and "修改" for one with an id.
        val title = if (param.id.isNullOrEmpty()) "保存" else "修改"
        mHeaderLayout?.setTitleTv("新建日程", title)
        mHeaderLayout?.setTvRightColor(R.color.cl_00AC96)
        mHeaderLayout?.setIvLeft(R.drawable.icon_close)

        RxClick.click(this, vLyStart) {
            onClick(it)
        }
        RxClick.click(this, vLyEnd) {
            onClick(it)
        }
        RxClick.click(this, vLyLevel) {
            onClick(it)
        }
        RxClick.click(this, vLyRemind) {
            onClick(it)
        }
        // The reminder listener is registered before setValue fills the views.
        setRxBus()
        setValue()


        // Added after setValue, so text prefilled in edit mode does not count as a user change.
        vEtInput.addTextChangedListener(object : AfterTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                isChange = true
            }
        })
    }

    private fun setValue() {
        // Three cases: a new entry with no curTime, a new entry with curTime, and an existing
        // entry restored from param.
        if (param.id.isNullOrEmpty()) {
            val hour = DateUtils.getCurHour()
            if (curTime.isNullOrEmpty()) {
                // Calendar rolls over into the next day. For example, at 22:40 the start hour is
                // 23, and the end hour is 0 on the following date, so endCal's date differs from
                // startCal's.
                val startCal = Calendar.getInstance().apply { add(Calendar.HOUR_OF_DAY, 1) }
                val endCal = Calendar.getInstance().apply { add(Calendar.HOUR_OF_DAY, 2) }
                val sy = startCal.get(Calendar.YEAR)
                val sm = startCal.get(Calendar.MONTH) + 1
                val sd = startCal.get(Calendar.DAY_OF_MONTH)
                val ey = endCal.get(Calendar.YEAR)
                val em = endCal.get(Calendar.MONTH) + 1
                val ed = endCal.get(Calendar.DAY_OF_MONTH)
                // When DateUtils.getCurHour() gives 0 or 24, the hours are fixed at 1:00 and 2:00.
                // Otherwise they come from the calendars, without zero padding and always with
                // ":00", e.g. "9:00".
                if (hour == 0 || hour == 24) {
                    vTvStartHour.text = "1:00"
                    vTvEndHour.text = "2:00"
                } else {
                    vTvStartHour.text = startCal.get(Calendar.HOUR_OF_DAY).toString() + ":00"
                    vTvEndHour.text = endCal.get(Calendar.HOUR_OF_DAY).toString() + ":00"
                }
                //当前日期
                vTvStartDate.text = DateUtils.getMonthDayAndWeekDay(sy, sm, sd)
                // The param fields mirror the labels: startTime is the formatted date, startHm is
                // the label text, and startWeek is "周" plus the weekday.
                param.startTime = DateUtils.getYearMonthDay(sy, sm, sd)
                param.startHm = vTvStartHour.text.toString()
                param.startWeek = "周${DateUtils.getDayWeekDay(sy, sm, sd)}"
                vTvEndDate.text = DateUtils.getMonthDayAndWeekDay(ey, em, ed)
                param.endTime = DateUtils.getYearMonthDay(ey, em, ed)
                param.endHm = vTvEndHour.text.toString()
                param.endWeek = "周${DateUtils.getDayWeekDay(ey, em, ed)}"
            } else {
                val split = curTime?.split("-") ?: emptyList()
                // If curTime does not have three parts, nothing is set here, and both labels and
                // param keep their defaults.
                if (split.size == 3) {
                    if (hour == 0 || hour == 24) {
                        vTvStartHour.text = "1:00"
                        vTvEndHour.text = "2:00"
                    } else {
                        // Here the hours come from DateUtils.getCurHour() plus 1 and plus 2, and
                        // the date is not adjusted.
                        vTvStartHour.text = (DateUtils.getCurHour() + 1).toString() + ":00"
                        vTvEndHour.text = (DateUtils.getCurHour() + 2).toString() + ":00"
                    }

                    //传入的日期
                    vTvStartDate.text =
                        DateUtils.getMonthDayAndWeekDay(
                            split[0].toIntOrNull() ?: 0,
                            split[1].toIntOrNull() ?: 0,
                            split[2].toIntOrNull() ?: 0
                        )
                    // startTime keeps curTime exactly as passed, not re-formatted by
                    // getYearMonthDay.
                    param.startTime = curTime
                    param.startHm = vTvStartHour.text.toString()
                    param.startWeek = "周${
                        DateUtils.getDayWeekDay(
                            split[0].toIntOrNull() ?: 0,
                            split[1].toIntOrNull() ?: 0,
                            split[2].toIntOrNull() ?: 0
                        )
                    }"

                    // In this case the end shares the start's date, label and weekday.
                    vTvEndDate.text = vTvStartDate.text
                    param.endTime = curTime
                    param.endHm = vTvEndHour.text.toString()
                    param.endWeek = param.startWeek
                }
            }
        } else {
            // Edit mode restores content. Dates and hours are set only when the stored date splits
            // into three parts.
            vEtInput.setText(param.content ?: "")

            val split = param.startTime?.split("-") ?: emptyList()
            if (split.size == 3) {
                vTvStartDate.text =
                    DateUtils.getMonthDayAndWeekDay(
                        split[0].toIntOrNull() ?: 0,
                        split[1].toIntOrNull() ?: 0,
                        split[2].toIntOrNull() ?: 0
                    )
                vTvStartHour.text = param.startHm
            }
            val split1 = param.endTime?.split("-") ?: emptyList()
            if (split1.size == 3) {
                vTvEndDate.text =
                    DateUtils.getMonthDayAndWeekDay(
                        split1[0].toIntOrNull() ?: 0,
                        split1[1].toIntOrNull() ?: 0,
                        split1[2].toIntOrNull() ?: 0
                    )
                vTvEndHour.text = param.endHm
            }

            // Maps urgencyDegree 2 and 3 to their names; any other value, including 1, shows "一般".
            // This matches the picker, which stores position + 1.
            val levelName = if (param.urgencyDegree == 2) {
                "重要"
            } else if (param.urgencyDegree == 3) {
                "紧急"
            } else {
                "一般"
            }
            vLyLevel.setContent(levelName)
            // The reminder label is rebuilt from the stored comma-joined ids.
            vLyRemind.setTitle(RemindHelper.instance().getValuebyIds(param.remindSet))
        }
    }

    override fun onTvRightClick() {
        // The trimmed content is written into param before the empty check, so an empty value is
        // stored even when saving stops.
        param.content = vEtInput.text.toString().trim()
        if (param.content.isNullOrEmpty()) {
            ToastUtils.showToast("日程内容不能为空")
            return
        }

        // Each moment becomes one number: the date with dashes removed, times 10000, plus the time
        // with the colon removed. For example, "9:30" adds 930. Any part that does not parse
        // counts as 0.
        val start = ((param.startTime?.replace("-", "")?.toIntOrNull() ?: 0) * 10000) +
                (param.startHm?.replace(":", "")?.toIntOrNull() ?: 0)
        val end = ((param.endTime?.replace("-", "")?.toIntOrNull() ?: 0) * 10000) +
                (param.endHm?.replace(":", "")?.toIntOrNull() ?: 0)
        // Equal start and end pass. Only a start strictly greater than the end is rejected.
        if (start > end) {
            ToastUtils.showToast("开始时间不能大于结束时间")
            return
        }

        show()
        // The result comes back through mAddInfo, handled in setObserve.
        mViewModel?.calendarSchedule(param)
    }

    // Routes the four clickable rows by view identity.
    private fun onClick(view: View) {
        if (view == vLyStart) {
            // The dialog is preselected only when startHm has exactly two ":"-separated parts.
            val split = param.startHm?.split(":") ?: emptyList()
            if (split.size == 2) {
                mDialogStart.setSelected(param.startTime, split[0], split[1])
            }
            // The callback is replaced on every click. It expects date as "<y-m-d> <weekday>"
            // separated by one space; otherwise nothing changes. Hour and minute are joined as
            // given, e.g. "9:5" if unpadded.
            mDialogStart.setOnDate { date, hour, minute ->
                val split2 = date.split(" ")
                if (split2.size == 2) {
                    val split1 = split2[0].split("-")
                    vTvStartDate.text =
                        DateUtils.getMonthDayAndWeekDay(
                            split1[0].toIntOrNull() ?: 0,
                            split1[1].toIntOrNull() ?: 0,
                            split1[2].toIntOrNull() ?: 0
                        )
                    vTvStartHour.text = "$hour:$minute"
                    param.startTime = DateUtils.getYearMonthDay(
                        split1[0].toIntOrNull() ?: 0,
                        split1[1].toIntOrNull() ?: 0,
                        split1[2].toIntOrNull() ?: 0
                    )
                    param.startHm = vTvStartHour.text.toString()
                    param.startWeek = split2[1]
                }
            }
            mDialogStart.show()
        } else if (view == vLyEnd) {
            // Same flow as the start row, writing the end fields instead.
            val split = param.endHm?.split(":") ?: emptyList()
            if (split.size == 2) {
                mDialogEnd.setSelected(param.endTime, split[0], split[1])
            }
            mDialogEnd.setOnDate { date, hour, minute ->
                val split2 = date.split(" ")
                if (split2.size == 2) {
                    val split1 = split2[0].split("-")
                    vTvEndDate.text =
                        DateUtils.getMonthDayAndWeekDay(
                            split1[0].toIntOrNull() ?: 0,
                            split1[1].toIntOrNull() ?: 0,
                            split1[2].toIntOrNull() ?: 0
                        )
                    vTvEndHour.text = "$hour:$minute"

                    param.endTime = DateUtils.getYearMonthDay(
                        split1[0].toIntOrNull() ?: 0,
                        split1[1].toIntOrNull() ?: 0,
                        split1[2].toIntOrNull() ?: 0
                    )
                    param.endHm = vTvEndHour.text.toString()
                    param.endWeek = split2[1]
                }
            }
            mDialogEnd.show()
        } else if (view == vLyLevel) {
            // The positions 0, 1 and 2 become urgencyDegree 1, 2 and 3.
            mDialogLevel.setDatas(arrayOf("一般", "重要", "紧急"))
            mDialogLevel.setonItemClickListener { _, position, data ->
                param.urgencyDegree = (position + 1)
                vLyLevel.setTitle(data.toString())
            }
            mDialogLevel.show(supportFragmentManager, "mDialogLevel")
        } else if (view == vLyRemind) {
            // Passes the current label as the preselection. The choice comes back through the
            // RxBus event 5 handler in setRxBus.
            RemindSelectedAct.start(this, vLyRemind.getTitle())
        }
    }

    private fun setRxBus() {
        // The event carries the chosen ItemModels. Their ids are stored comma-joined in remindSet,
        // and their contents shown comma-joined. An empty list leaves both as empty strings.
        RxBus.instance().registerRxBus(this, 5) { list: List<ItemModel> ->
            param.remindSet = TextUtils.join(",", list.map { it.id })
            vLyRemind.setTitle(TextUtils.join(",", list.map { it.content }))
        }
    }

    override fun setObserve() {
        // On success, param is posted on event 28 before closing. The toast wording follows
        // whether param has an id.
        observe(mViewModel?.mAddInfo) {
            RxBus.instance().post(28, param)
            if (param.id.isNullOrEmpty()) {
                ToastUtils.showToast("添加成功")
            } else {
                ToastUtils.showToast("修改成功")
            }
            finish()
        }
    }

    // The close icon goes through the same unsaved-text check as the system back.
    override fun onIvLeftClick() {
        onBackPressed()
    }

    override fun onBackPressed() {
        // Asks only when the text was edited and is non-empty. "确定" closes, and "取消" keeps the
        // screen open.
        if (isChange && !TextUtils.isEmpty(vEtInput.text.toString().trim())) {
            PromptDialog(this).setContent("返回后将不保存修改内容,是否继续返回")
                .setLeft("取消").setRight("确定").setRightListener {
                    finish()
                }.show()
        } else {
            finish()
        }
    }

    // Every exit, saved or not, slides down, pairing with the slide-in set in start.
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.slide_out_bottom)
    }

    companion object {
        /**
         * Both extras are optional. A null model leads to a new entry, and a null curTime makes
         * setValue start one hour from now.
         */
        fun start(act: AbsActivity, model: ScheduleModel? = null, curTime: String? = null) {
            act.startActivity(
                Intent(
                    act,
                    CreateScheduleAct::class.java
                ).putExtra("model", model)
                    .putExtra("curTime", curTime)
            )
            act.overridePendingTransition(R.anim.slide_in_bottom, 0)
        }
    }
}
