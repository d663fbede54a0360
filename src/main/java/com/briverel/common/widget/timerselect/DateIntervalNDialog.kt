/*
 * Shows a bottom dialog for picking a date range, with one set of year, month and day wheel
 * pickers for the start date and one for the end date; a radio group shows one set at a time. init
 * fills every picker with today's date, rebuilds the day list whenever a year or month is
 * scrolled, and keeps each radio button's label in step with its pickers. On confirm, both dates
 * are encoded as integers and compared, and a start after the end is rejected with a toast.
 * Otherwise the two formatted dates are joined with "-" and handed to the callback registered
 * through setOnTimePicker, which setValue can preload from the same kind of string.
 */
package com.briverel.common.widget.timerselect

import android.content.Context
import android.widget.RadioButton

import com.briverel.base.base.widget.BaseDialog
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.ToastUtils
import com.briverel.common.R
import com.briverel.common.utils.DateUtils
import kotlinx.android.synthetic.main.dialog_time_interval.*

class DateIntervalNDialog(act: Context) : BaseDialog(act, R.style.Anim_b_to_top) {
    // Stays null until setOnTimePicker is called; while null, confirm still validates and
    // dismisses but reports nothing.
    private var timePicker: ((String) -> Unit)? = null
    override fun getLayoutId(): Int {
        return R.layout.dialog_time_interval
    }

    override fun init(context: Context?) {
        setAttr(0.5f)
        RxClick.click(vTvCancel) {
            dismiss()
        }
        RxClick.click(vTvOk) {
            // Each picker item ends in a unit character that is stripped before toInt, so an item
            // that is not a number followed by that suffix throws here.
            val startYear = vPvFirst.getCurrentItem().replace("年", "").toInt()
            val startMonth = vPvSec.getCurrentItem().replace("月", "").toInt()
            val startDay = vPvThird.getCurrentItem().replace("日", "").toInt()
            // Packs the date as yyyymmdd so one integer comparison orders dates, e.g. 2024/3/5
            // becomes 20240305; this works because months and days stay below 100.
            val startDate = startYear * 10000 + startMonth * 100 + startDay
            val endYear = vPvFirstEnd.getCurrentItem().replace("年", "").toInt()
            val endMonth = vPvSecEnd.getCurrentItem().replace("月", "").toInt()
            val endDay = vPvThirdEnd.getCurrentItem().replace("日", "").toInt()
            val endDate = endYear * 10000 + endMonth * 100 + endDay
            // Equal dates pass, so a one-day range is allowed.
            if (startDate > endDate) {
                ToastUtils.showToast("开始日期不能大于结束日期")
                return@click
            }
            timePicker?.invoke(
                "${
                    DateUtils.getYearMonthDaySplit(
                        startYear,
                        startMonth,
                        startDay
                    )
                }-${
                    DateUtils.getYearMonthDaySplit(
                        endYear,
                        endMonth,
                        endDay
                    )
                }"
            )
            dismiss()
        }
        // The start button shows the start pickers and hides the end ones, and any other checked
        // id does the reverse.
        vRadioGroup.setOnCheckedChangeListener { group, checkedId ->
            if (checkedId == R.id.vRbStart) {
                BaseUtils.setVisible(vLyStart, 1)
                BaseUtils.setVisible(vLyEnd, -1)
            } else {
                BaseUtils.setVisible(vLyStart, -1)
                BaseUtils.setVisible(vLyEnd, 1)
            }
        }
        // Assigns the field, not a local, because createYear centres its range on it, so this must
        // run before the year pickers are filled.
        year = DateUtils.getCurYear()
        val month = DateUtils.getCurMonth()
        val day = DateUtils.getCurDay()
        // Both labels start at today; the pickers below are then selected to the same date.
        setStartTime(DateUtils.getYearMonthDaySplit(year, month, day))
        setEndTime(DateUtils.getYearMonthDaySplit(year, month, day))
        vPvFirst.setData(createYear())
        vPvFirst.setSelected("${year}年")
        vPvFirst.setOnSelectListener { text, position -> refreshStartDays() }
        vPvSec.setData(createMonth())
        vPvSec.setSelected("${month}月")
        vPvSec.setOnSelectListener { text, position -> refreshStartDays() }
        // createDay reads the current year and month pickers, so it must run after they are filled
        // and selected. The day list is rebuilt when the year or month is scrolled.
        vPvThird.setData(createDay())
        vPvThird.setSelected("${day}日")
        // Scrolling the day does not change the length of any list, so only the label is
        // refreshed.
        vPvThird.setOnSelectListener { text, position -> setStartTime() }
        vPvFirstEnd.setData(createYear())
        vPvFirstEnd.setSelected("${year}年")
        vPvFirstEnd.setOnSelectListener { text, position -> refreshEndDays() }
        vPvSecEnd.setData(createMonth())
        vPvSecEnd.setSelected("${month}月")
        vPvSecEnd.setOnSelectListener { text, position -> refreshEndDays() }
        // createDayEnd reads the end year and month pickers, so they must be filled and selected
        // first.
        vPvThirdEnd.setData(createDayEnd())
        vPvThirdEnd.setSelected("${day}日")
        vPvThirdEnd.setOnSelectListener { text, position ->
            setEndTime()
        }
    }

    fun setOnTimePicker(timePicker: (String) -> Unit) {
        this.timePicker = timePicker
    }

    // Does nothing for null or for a value that does not split into exactly two parts; the labels
    // take the raw halves as given.
    fun setValue(value: String?) {
        if (value == null)
            return
        // Splitting on "-" means neither half may contain a dash itself.
        val valueList = value.split("-")
        if (valueList.size == 2) {
            setStartTime(valueList[0])
            setEndTime(valueList[1])
            val startList = valueList[0].split("/")
            if (startList.size == 3) {
                vPvFirst.setSelected("${startList[0]}年")
                // An unparsable month or day falls back to 1, while the year text is used
                // unchecked.
                vPvSec.setSelected("${startList[1].toIntOrNull() ?: 1}月")
                vPvThird.setSelected("${startList[2].toIntOrNull() ?: 1}日")
            }
            val endList = valueList[1].split("/")
            if (endList.size == 3) {
                vPvFirstEnd.setSelected("${endList[0]}年")
                vPvSecEnd.setSelected("${endList[1].toIntOrNull() ?: 1}月")
                vPvThirdEnd.setSelected("${endList[2].toIntOrNull() ?: 1}日")
            }
        }
    }

    // Shows preformatted text; the no-argument overload below builds the label from the current
    // pickers.
    private fun setStartTime(time: String) {
        (vRbStart as? RadioButton)?.text = "开始日期\n${time}"
    }

    private fun setEndTime(time: String) {
        (vRbEnd as? RadioButton)?.text = "结束日期\n${time}"
    }

    private fun setStartTime() {
        val startYear = vPvFirst.getCurrentItem().replace("年", "").toInt()
        val startMonth = vPvSec.getCurrentItem().replace("月", "").toInt()
        val startDay = vPvThird.getCurrentItem().replace("日", "").toInt()
        (vRbStart as? RadioButton)?.text =
            "开始日期\n${DateUtils.getYearMonthDaySplit(startYear, startMonth, startDay)}"
    }

    private fun setEndTime() {
        val endYear = vPvFirstEnd.getCurrentItem().replace("年", "").toInt()
        val endMonth = vPvSecEnd.getCurrentItem().replace("月", "").toInt()
        val endDay = vPvThirdEnd.getCurrentItem().replace("日", "").toInt()
        (vRbEnd as? RadioButton)?.text =
            "结束日期\n${DateUtils.getYearMonthDaySplit(endYear, endMonth, endDay)}"
    }

    private fun refreshStartDays() {
        // The day is read before setData replaces the list, so the old selection survives the
        // rebuild.
        val day = vPvThird.getCurrentItem().replace("日", "").toInt()
        val days = createDay()
        vPvThird.setData(days)
        // Clamps the day to the new month length, e.g. 31日 selected when switching to a 30-day
        // month becomes 30日.
        vPvThird.setSelected("${minOf(day, days?.size ?: 1)}日")
        setStartTime()
    }

    private fun refreshEndDays() {
        val day = vPvThirdEnd.getCurrentItem().replace("日", "").toInt()
        val days = createDayEnd()
        vPvThirdEnd.setData(days)
        vPvThirdEnd.setSelected("${minOf(day, days?.size ?: 1)}日")
        setEndTime()
    }

    // Holds the current year from init; createYear reads it, so while it is 0 the year range would
    // centre on year 0.
    private var year: Int = 0
    private var yearData: MutableList<String>? = null
    private var monthData: MutableList<String>? = null
    private var dayData: MutableList<String>? = null
    private var dayEndData: MutableList<String>? = null

    //        创建日
    fun createDay(): List<String>? {
        // Creates a new list on each call, so a list already given to a picker is not changed by a
        // later rebuild.
        dayData = mutableListOf()
        dayData?.clear()
        val year = vPvFirst.getCurrentItem().replace("年", "").toInt()
        val month = vPvSec.getCurrentItem().replace("月", "").toInt()
        // Builds one entry per day from 1 up to dayCount; a count below 1 leaves the list empty.
        val dayCount = DateUtils.getMonthDays(year, month)
        for (i in 1..dayCount) {
            dayData?.add("${i}日")
        }
        return dayData
    }

    fun createDayEnd(): List<String>? {
        dayEndData = mutableListOf()
        dayEndData?.clear()
        // Mirrors createDay but reads the end pickers and fills its own list.
        val year = vPvFirstEnd.getCurrentItem().replace("年", "").toInt()
        val month = vPvSecEnd.getCurrentItem().replace("月", "").toInt()
        val dayCount = DateUtils.getMonthDays(year, month)
        for (i in 1..dayCount) {
            dayEndData?.add("${i}日")
        }
        return dayEndData
    }

    //            创建年
    fun createYear(): List<String>? {
        yearData = mutableListOf()
        yearData?.clear()
        // Gives 301 years centred on the field, e.g. 2024 yields 1874年 to 2174年.
        var startYear = year - 150
        var endYear = year + 150
        for (index in startYear..endYear) {
            yearData?.add("${index}年")
        }
        return yearData
    }

    //            创建月
    fun createMonth(): List<String>? {
        monthData = mutableListOf()
        monthData?.clear()
        // Always twelve entries, 1月 to 12月.
        for (index in 1..12) {
            monthData?.add("${index}月")
        }
        return monthData
    }

    override fun isBottom(): Boolean {
        return true
    }
}
