/*
 * A vertical date and time picker built from five scroll columns for year, month, day, hour and
 * minute, whose labels carry the suffixes 年, 月 and 日. The init block fills the columns from the
 * current date in a fixed order, and changing the year or month rebuilds the day list from the
 * selected year and month. Every column change calls setChangeValue, which strips the suffixes and
 * passes the parts to the listener set by setOnChangeDate. The dateType field (3 after init)
 * chooses the format that time, dateToStamp and setValue use.
 */
package com.briverel.common.widget.timerselect

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.briverel.base.utils.BaseUtils
import com.briverel.common.R
import com.briverel.common.utils.CommonUtils
import com.briverel.common.utils.DateUtils
import kotlinx.android.synthetic.main.layout_date.view.*

class DateWidget @JvmOverloads constructor(
    ctx: Context, attrs: AttributeSet? = null
) : LinearLayout(ctx, attrs) {
    // Each create method assigns a new list to its field and returns that same list.
    private var yearData: MutableList<String>? = null
    private var monthData: MutableList<String>? = null
    private var dayData: MutableList<String>? = null
    // Centre of the year list that createYear builds. Init replaces the default with the current
    // year before createYear runs.
    var year: Int = 1990
    private var dateType: Int = 0
    // Types 1 to 4 pass 1 instead of -1 for more of the month, day, hour and minute columns in
    // turn. Any other value leaves the columns as they are, but it is still stored, so time and
    // dateToStamp fall to their else branch.
    fun setDateType(dateType: Int) {
        this.dateType = dateType
        if (dateType == 1) {
            BaseUtils.setVisible(vMonthContent, -1)
            BaseUtils.setVisible(vDayContent, -1)
            BaseUtils.setVisible(vHourContent, -1)
            BaseUtils.setVisible(vMinuteContent, -1)
        } else if (dateType == 2) {
            BaseUtils.setVisible(vMonthContent, 1)
            BaseUtils.setVisible(vDayContent, -1)
            BaseUtils.setVisible(vHourContent, -1)
            BaseUtils.setVisible(vMinuteContent, -1)
        } else if (dateType == 3) {
            BaseUtils.setVisible(vMonthContent, 1)
            BaseUtils.setVisible(vDayContent, 1)
            BaseUtils.setVisible(vHourContent, -1)
            BaseUtils.setVisible(vMinuteContent, -1)
        } else if (dateType == 4) {
            BaseUtils.setVisible(vMonthContent, 1)
            BaseUtils.setVisible(vDayContent, 1)
            BaseUtils.setVisible(vHourContent, 1)
            BaseUtils.setVisible(vMinuteContent, 1)
        }
    }

    // Nothing happens until a listener is set.
    fun setChangeValue() {
        val date = changeDate ?: return
        val year = vPvFirst.currentItem.replace("年", "")
        val month = vPvSec.currentItem.replace("月", "")
        val day = vPvThird.currentItem.replace("日", "")
        val hour = vPvHour.currentItem
        val minute = vPvMinute.currentItem
        date(
            year,
            month,
            day, hour, minute, "0"
        )
    }

    // Receives the parts without their suffixes. The seconds argument is always "0".
    private var changeDate: ((year: String, month: String, day: String, hour: String, minute: String, second: String) -> Unit)? =
        null

    fun setOnChangeDate(changeDate: ((year: String, month: String, day: String, hour: String, minute: String, second: String) -> Unit)) {
        this.changeDate = changeDate
    }

    // Reads the year and month already selected, so both columns must hold data before this runs.
    // The length comes from DateUtils.getMonthDays: a result of 30 gives "1日" through "30日".
    fun createDay(): List<String>? {
        dayData = ArrayList()
        dayData!!.clear()
        val year = vPvFirst.currentItem.replace("年", "").toInt()
        val month = vPvSec.currentItem.replace("月", "").toInt()
        val maxDay = DateUtils.getMonthDays(year, month)
        for (i in 1..maxDay) {
            dayData!!.add("${i}日")
        }
        return dayData
    }

    // Covers 150 years either side of year: 2024 gives "1874年" through "2174年", 301 entries.
    fun createYear(): List<String>? {
        yearData = ArrayList()
        yearData!!.clear()

        val maxYear = year
        for (i in maxYear - 150..maxYear + 150) {
            yearData!!.add("${i}年")
        }
        return yearData
    }

    fun createMonth(): List<String>? {
        monthData = ArrayList()
        monthData!!.clear()
        for (month in 1..12) {
            monthData!!.add("${month}月")
        }
        return monthData
    }

    private fun setSecondData() {
    }

    // 设置小时的数据
    private fun setHourData() {
        // Labels are padded to two digits, so the current hour gets the same padding below;
        // setSelected only finds an exact match.
        val hours = ArrayList<String>()
        for (i in 0..23) {
            if (i < 10) {
                hours.add("0$i")
            } else {
                hours.add("$i")
            }
        }
        vPvHour.setData(hours)
        vPvHour.setIsLoop(false)
        val hour = DateUtils.getCurHour()
        val curHour = if (hour < 10) {
            "0$hour"
        } else {
            "${hour}"
        }
        vPvHour.setSelected(curHour)

        vPvHour.setOnSelectListener { text, position ->
            setChangeValue()
        }
    }

    // 设置分钟的数据
    private fun setMinData() {
        // Minute labels run "00" to "59", padded like the hour labels so the current minute can be
        // matched.
        val mins = ArrayList<String>()
        for (min in 0..59) {
            if (min < 10) {
                mins.add("0$min")
            } else {
                mins.add("$min")
            }
        }
        vPvMinute.setData(mins)
        vPvMinute.setIsLoop(false)
        val hour = DateUtils.getCurMinute()
        val curHour = if (hour < 10) {
            "0$hour"
        } else {
            "${hour}"
        }
        vPvMinute.setSelected(curHour)

        vPvMinute.setOnSelectListener { text, position ->
            setChangeValue()
        }
    }


    fun year(): String {
        return vPvFirst.currentItem.replace("年", "")
    }

    fun month(): String {
        return vPvSec.currentItem.replace("月", "")
    }

    fun day(): String {
        return vPvThird.currentItem.replace("日", "")
    }

    fun hour(): String {
        return vPvHour.currentItem
    }

    fun minute(): String {
        return vPvMinute.currentItem
    }

    init {
        orientation = VERTICAL
        setBackgroundColor(BaseUtils.getColor(R.color.white))
        LayoutInflater.from(context).inflate(R.layout.layout_date, this, true)
        year = DateUtils.getCurYear()
        val month = DateUtils.getCurMonth()
        val day = DateUtils.getCurDay()
        // The order matters: year and month are filled and selected before the day column, because
        // createDay reads both selections.
        vPvFirst.setData(createYear())
        vPvFirst.setSelected("${year}年")
        // A new year rebuilds the month and day lists.
        vPvFirst.setOnSelectListener { text, position ->
            vPvSec.setData(createMonth())
            // Day lists are rebuilt because their length comes from both year and month.
            vPvThird.setData(createDay())
            setChangeValue()
        }
        vPvSec.setData(createMonth())
        vPvSec.setSelected("${month}月")
        // A new month changes only the day count, so only the day list is rebuilt.
        vPvSec.setOnSelectListener { text, position ->
            vPvThird.setData(createDay())
            setChangeValue()
        }
        vPvThird.setData(createDay())
        vPvThird.setSelected("${day}日")
        vPvThird.setOnSelectListener { text, position ->
            setChangeValue()
        }

        setHourData()
        setMinData()
        setSecondData()
        dateType = 3
    }

    // Month and day are parsed to numbers, with 1 if parsing fails, then padded. For type 3,
    // "2024年", "3月" and "5日" give "2024/03/05". In the else branch the month is not padded and
    // hour and minute are used as they stand.
    val time: String get() {
        val year = vPvFirst.currentItem.replace("年", "")
        val month = vPvSec.currentItem.replace("月", "").toIntOrNull() ?: 1
        val day = vPvThird.currentItem.replace("日", "").toIntOrNull() ?: 1
        val hour = vPvHour.currentItem
        val minute = vPvMinute.currentItem
        val mm = if (month < 10) "0$month" else "$month"
        val dd = if (day < 10) "0$day" else "$day"
        return when (dateType) {
            1 -> "$year"
            2 -> "$year/$mm"
            3 -> "$year/$mm/$dd"
            else -> "$year/$month/$dd $hour:$minute"
        }
    }

    // Type 1 returns the year as a number. Type 2 packs year and month, so 2024 and March give
    // 202403. Other types pass the formatted date and its pattern to CommonUtils.dateToStamp.
    fun dateToStamp(): Long {
        val year = vPvFirst.currentItem.replace("年", "")
        val month = vPvSec.currentItem.replace("月", "").toIntOrNull() ?: 1
        val day = vPvThird.currentItem.replace("日", "").toIntOrNull() ?: 1
        val hour = vPvHour.currentItem
        val minute = vPvMinute.currentItem
        val mm = if (month < 10) "0$month" else "$month"
        val dd = if (day < 10) "0$day" else "$day"
        return when (dateType) {
            1 -> year.toLong()
            2 -> year.toLong() * 100 + mm.toLong()
            3 -> CommonUtils.dateToStamp("$year/$mm/$dd", "yyyy/MM/dd")
            else -> CommonUtils.dateToStamp("$year/$month/$dd $hour:$minute", "yyyy/MM/dd HH:mm")
        }
    }

    // The input must match the format of the current dateType. If the split gives the wrong number
    // of parts, that part of the selection is left unchanged.
    fun setValue(value: String?) {
        if (value.isNullOrEmpty()) {
            return
        }
        when (dateType) {
            1 -> {
                vPvFirst?.setSelected("${value}年")
            }

            2 -> {
                val temp = value.split("/")
                if (temp.size == 2) {
                    vPvFirst.setSelected("${temp[0]}年")
                    // Parsing to a number removes leading zeros, so "03" selects "3月" and matches
                    // the unpadded labels.
                    vPvSec.setSelected("${temp[1].toIntOrNull() ?: 1}月")
                }
            }

            3 -> {
                val temp = value.split("/")
                if (temp.size == 3) {
                    vPvFirst.setSelected("${temp[0]}年")
                    vPvSec.setSelected("${temp[1].toIntOrNull() ?: 1}月")
                    vPvThird.setSelected("${temp[2].toIntOrNull() ?: 1}日")
                }
            }

            else -> {
                // The else branch expects a date and a time separated by one space, such as
                // "2024/03/05 09:30".
                val temp0 = value.split(" ")
                if (temp0.size == 2) {
                    val temp1 = temp0[0].split("/")
                    if (temp1.size == 3) {
                        vPvFirst.setSelected("${temp1[0]}年")
                        vPvSec.setSelected("${temp1[1].toIntOrNull() ?: 1}月")
                        vPvThird.setSelected("${temp1[2].toIntOrNull() ?: 1}日")
                    }
                    val temp2 = temp0[1].split(":")
                    if (temp2.size >= 2) {
                        // Hour and minute are not reformatted, so they must already be two digits
                        // to match labels like "09".
                        vPvHour.setSelected(temp2[0])
                        vPvMinute.setSelected(temp2[1])
                    }
                }
            }
        }
    }
}
