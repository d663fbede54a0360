/*
 * Drives a schedule screen that pairs a calendar view with a list of schedule entries. request()
 * asks the view model for entries between startTime and endTime, and setObserve receives the
 * answer as a map from day string to entries. The flags isReqAll, reqestPart, isBackToday and
 * isRefresh, set before request(), tell the observer how to use that answer: mark calendar days
 * and refill the adapter's saved list, show a requested range, narrow to today, or filter the
 * saved list to one day. The adapter keeps a saved full list apart from the shown list, and day
 * filtering reads only the saved one.
 */
package com.oa.schedule

import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.oa.schedule.activity.CreateScheduleAct
import com.oa.schedule.adapter.ScheduleAdapter
import com.oa.schedule.model.ScheduleModel
import com.oa.schedule.viewmodel.ScheduleViewModel
import com.briverel.base.base.fragment.BaseFragment
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.rxbus.RxBus
import com.briverel.common.utils.DateUtils
import kotlinx.android.synthetic.main.fra_schedule.*

/**
 * **Description:**    日程
 */
class ScheduleFra : BaseFragment<ScheduleViewModel>() {

    // Created on first use because it needs mContext. It holds both the shown list and the saved
    // list that addSave, clearSave and saveAllList work on.
    private val mScheduleAdapter: ScheduleAdapter by lazy { ScheduleAdapter(mContext) }

    override fun getViewModel(): ScheduleViewModel = LViewModelProviders(ScheduleViewModel::class.java)

    override fun getLayoutId(): Int = R.layout.fra_schedule

    override fun initView(savedInstanceState: Bundle?) {
        vLyContent.setRecyclerView(vRvContent)
        vRvContent.addAdapter(mScheduleAdapter)
        vRvContent.setAdapter()

        RxClick.click(this, vIvAddSchedule) { onClick(it) }
        RxClick.click(this, vIvBackToday) { onClick(it) }
        RxClick.click(this, vLyOpen) { onClick(it) }
        calendarView.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            override fun onCalendarOutOfRange(calendar: com.haibin.calendarview.Calendar) {
            }

            override fun onCalendarSelect(
                calendar: com.haibin.calendarview.Calendar,
                isClick: Boolean
            ) {

                // Selections reported with isClick false are ignored here, so only taps refilter
                // the list.
                if (isClick) {
                    /**点击日历时选中隐藏的单选按钮，取消区间选择*/
                    vCbInVisible.isChecked = true
                    curRadioButton = null
                    selectedTime = DateUtils.getYearMonthDay(
                        calendar.year, calendar.month, calendar.day
                    )
                    if (!selectedTime.isNullOrEmpty()) {
                        mScheduleAdapter.clear()
                        val saveAllList = mScheduleAdapter.saveAllList
                        // Only saved entries stamped with the same day string match. If none
                        // match, a placeholder that carries just curTime is shown, so the list
                        // still shows the tapped day.
                        val list = saveAllList.filterTo(ArrayList<ScheduleModel>()) {
                            it.curTime == selectedTime
                        }
                        if (list.isEmpty()) {
                            mScheduleAdapter.add(ScheduleModel().apply {
                                curTime = selectedTime
                            })
                        } else {
                            mScheduleAdapter.addAll(list)
                        }
                        mScheduleAdapter.notifyDataSetChanged()
                    }
                }
            }
        })
        // Each month change reloads the months on both sides, which also sets isReqAll and
        // rebuilds the day marks.
        calendarView.setOnMonthChangeListener { year, month ->
            requstThreeInfo(year, month)
            mHeaderLayout?.setIvTitle("${year}年${month}月")
        }
        // Keeps vCbOpen in step with the view mode, because the vLyOpen click reads it to choose
        // between shrink and expand.
        calendarView.setOnViewChangeListener { isMonthView -> vCbOpen.isChecked = isMonthView }
        vCbOpen.isChecked = true

        val curDate = DateUtils.getMonth(-1)
        val lastDate = DateUtils.getMonth(1)
        startTime = DateUtils.getDateByDate(curDate)
        endTime = DateUtils.getDateByDate(lastDate)

        setUiLoadLayout()

        // Set before request() so the first answer marks the calendar and fills the saved list.
        isReqAll = true
        request()
        setRxBus()
        mHeaderLayout?.run {
            setIvTitle("${calendarView.curYear}年${calendarView.curMonth}月")
        }
        var group = vRadioGroup
        // The checked id is looked up as a view and routed to onRbClick.
        group?.setOnCheckedChangeListener { _, checkedId ->
            val view: View = findId(checkedId)
            onRbClick(view)
        }
    }

    // The range sent by request(). Most paths overwrite it just before requesting.
    private var startTime: String? = DateUtils.getCurDate()
    private var endTime: String? = DateUtils.getCurDate()
    // One-shot flag: the next answer replaces the shown list with the whole returned range.
    private var reqestPart = false
    private var isReqAll = false
    // Set by the bus event so the next answer restores the day that was selected.
    private var isRefresh = false
    // Set when today is not on the shown month page. The reload that follows the scroll then
    // triggers a request for today.
    private var isBackToday = false
    // The day the list is filtered to. It is null while a range button is in use.
    private var selectedTime: String? = DateUtils.getCurDate()
    private var mSelectedCalendar: com.haibin.calendarview.Calendar? = null
    // The active range button. A calendar tap clears it, and the bus handler uses it to repeat
    // that range.
    private var curRadioButton: RadioButton? = null

    override fun request() {
        mViewModel?.getScheduleList(startTime, endTime)
    }

    override fun setObserve() {
        observe(mViewModel?.mSchedulelist) { t ->

            if (t.isNullOrEmpty()) {
                return@observe
            }

            if (isReqAll) {
                val map = HashMap<String, com.haibin.calendarview.Calendar>()
                mScheduleAdapter.clearSave()
                // Each entry is stamped with its map key, because every later filter compares
                // curTime with a day string.
                t.keys.forEach { key ->
                    t[key]?.let {
                        it.run {
                            forEach {
                                it.curTime = key
                                val eachTime = it.curTime?.split("-") ?: emptyList()
                                // Only keys that split on "-" into three parts get a mark, and
                                // each part must parse as an Int. The map key is the scheme
                                // calendar's toString, which is the form setSchemeDate looks up.
                                if (eachTime.size == 3) {
                                    map[getSchemeCalendar(
                                        eachTime[0].toInt(),
                                        eachTime[1].toInt(),
                                        eachTime[2].toInt(),
                                        -0xBF24DB,
                                        "假"
                                    ).toString()] = getSchemeCalendar(
                                        eachTime[0].toInt(),
                                        eachTime[1].toInt(),
                                        eachTime[2].toInt(),
                                        -0xBF24DB,
                                        "假"
                                    )
                                }
                            }
                        }
                    }
                    // Done for every key, so the saved list is rebuilt from this answer alone.
                    mScheduleAdapter.addSave(t[key])
                }
                calendarView.setSchemeDate(map)
                isReqAll = false
            }

            // This branch returns, so the today and day-filter branches below skip a range answer.
            // A day with no entries gets a placeholder, so every requested day appears.
            if (reqestPart) {
                reqestPart = false
                mScheduleAdapter.clear()
                t.keys.forEach { key ->
                    if (t[key].isNullOrEmpty()) {
                        val epmptyModel = ScheduleModel().apply {
                            curTime = key
                        }
                        mScheduleAdapter.add(epmptyModel)
                    } else {
                        t[key]?.run {
                            forEach { it.curTime = key }
                            mScheduleAdapter.run {
                                addAll(t[key] ?: emptyList())
                            }
                        }
                    }
                }
                mScheduleAdapter.notifyDataSetChanged()
                return@observe
            }
            // Runs on the answer to the month reload that follows scrollToCurrent. It then asks
            // for today only, and the reqestPart branch shows that second answer.
            if (isBackToday) {
                startTime = DateUtils.getCurDate()
                endTime = DateUtils.getCurDate()
                reqestPart = true
                show()
                request()
                isBackToday = false
                return@observe
            }
            // Skipped after a range button, since onRbClick clears selectedTime.
            if (!selectedTime.isNullOrEmpty()) {
                mScheduleAdapter.clear()
                val saveAllList = mScheduleAdapter.saveAllList
                val list = saveAllList.filterTo(ArrayList<ScheduleModel>()) { it.curTime == selectedTime }
                if (list.isEmpty()) {
                    mScheduleAdapter.add(ScheduleModel().apply {
                        curTime = selectedTime
                    })
                } else {
                    mScheduleAdapter.addAll(list)
                }
                mScheduleAdapter.notifyDataSetChanged()
            }
            // Clears the range buttons and puts back the calendar day remembered by the bus
            // handler, then filters the saved list to that day.
            if (isRefresh) {
                isRefresh = false
                vCbThree.isChecked = false
                vCbSeven.isChecked = false
                vCbToday.isChecked = false
                mSelectedCalendar?.let {
                    selectedTime = DateUtils.getYearMonthDay(
                        it.year, it.month, it.day
                    )

                }
                if (!selectedTime.isNullOrEmpty()) {
                    mScheduleAdapter.clear()
                    val saveAllList = mScheduleAdapter.saveAllList
                    val list = saveAllList.filterTo(ArrayList<ScheduleModel>()) {
                        it.curTime == selectedTime
                    }
                    if (list.isEmpty()) {
                        mScheduleAdapter.add(ScheduleModel().apply {
                            curTime = selectedTime
                        })
                    } else {
                        mScheduleAdapter.addAll(list)
                    }
                    mScheduleAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    private fun onClick(view: View) {
        when (view) {
            vIvAddSchedule -> {
                CreateScheduleAct.start(mContext)
            }
            vLyOpen -> {
                if (vCbOpen.isChecked) {
                    vLyCalendar.shrink()
                } else
                    vLyCalendar.expand()
            }
            // If today is among the shown month's cells, it is requested at once. Otherwise
            // scrollToCurrent changes the month, and isBackToday defers the request until that
            // reload answers.
            vIvBackToday -> {
                val mCurrentCalendars = calendarView.currentMonthCalendars
                val curMonth = DateUtils.getCurDate()
                val monthCalendar: com.haibin.calendarview.Calendar? = mCurrentCalendars?.find {
                    val yearMonthDay = DateUtils.getYearMonthDay(it.year, it.month, it.day)
                    curMonth == yearMonthDay
                }
                if (monthCalendar != null) {
                    startTime = DateUtils.getCurDate()
                    endTime = DateUtils.getCurDate()
                    reqestPart = true
                    show()
                    request()
                } else {
                    isBackToday = true
                }
                vCbToday.isChecked = true
                calendarView.scrollToCurrent()
            }
        }
    }

    private fun onRbClick(view: View) {
        // Cleared so the observer's day filter does not replace the range result.
        selectedTime = null
        when (view) {
            vCbToday -> {
                onClick(vIvBackToday)
            }
            vCbThree -> {
                // Returns early unless this button is checked, so only a checked button sends a
                // request.
                if (!vCbThree.isChecked) {
                    return
                }
                curRadioButton = vCbThree
                // The range runs from offset 0 to offset 2 through DateUtils.getDaybyNumber. The
                // seven-day case below uses 0 to 6.
                startTime = DateUtils.getDateByDate(DateUtils.getDaybyNumber(0))
                endTime = DateUtils.getDateByDate(DateUtils.getDaybyNumber(2))
                reqestPart = true
                show()
                request()
            }
            vCbSeven -> {
                if (!vCbSeven.isChecked) {
                    return
                }
                curRadioButton = vCbSeven
                startTime = DateUtils.getDateByDate(DateUtils.getDaybyNumber(0))
                endTime = DateUtils.getDateByDate(DateUtils.getDaybyNumber(6))

                reqestPart = true
                show()
                request()
            }
        }
    }

    private fun setRxBus() {
        // Events with id 28 carry a ScheduleModel. When a range button is active, that range is
        // requested again with isReqAll, so the marks and the saved list refresh too.
        RxBus.instance().registerRxBus(this, 28) { model: ScheduleModel ->
            curRadioButton?.run {
                isReqAll = true
                onRbClick(this)
                return@registerRxBus
            }
            // requstThreeInfo below then sets startTime and endTime again from the month of the
            // grid cell.
            startTime = model.startTime
            endTime = model.endTime
            isRefresh = true
            mSelectedCalendar = calendarView.selectedCalendar
            val calendar =
                calendarView.currentMonthCalendars[14]
            requstThreeInfo(calendar.year, calendar.month)
        }
    }


    // Requests day 1 of the previous month through day 28 of the next month, and 28 fits every
    // month. Month 12 of year Y gives Y-11-1 to (Y+1)-1-28. Month 1 gives (Y-1)-12-1 to Y-2-28.
    // Month 6 gives Y-5-1 to Y-7-28.
    private fun requstThreeInfo(year: Int, month: Int) {
        isReqAll = true
        when (month) {
            12 -> {
                startTime = DateUtils.getYearMonthDay(year, month - 1, 1)
                endTime = DateUtils.getYearMonthDay(year + 1, 1, 28)
            }
            1 -> {
                startTime = DateUtils.getYearMonthDay(year - 1, 12, 1)
                endTime = DateUtils.getYearMonthDay(year, month + 1, 28)
            }
            else -> {
                startTime = DateUtils.getYearMonthDay(year, month - 1, 1)
                endTime = DateUtils.getYearMonthDay(year, month + 1, 28)
            }
        }
        request()
    }


    private fun getSchemeCalendar(
        year: Int,
        month: Int,
        day: Int,
        color: Int,
        text: String
    ): com.haibin.calendarview.Calendar {
        // This Calendar is the calendar view's type, not java.util.Calendar. The view draws the
        // day mark from its scheme text and schemeColor.
        val calendar = Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        calendar.schemeColor = color//如果单独标记颜色、则会使用这个颜色
        calendar.scheme = text
        return calendar
    }
}
