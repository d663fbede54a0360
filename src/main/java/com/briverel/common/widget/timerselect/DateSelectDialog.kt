/*
 * A bottom date picker built from three wheel views whose entries are numbers with the suffixes 年,
 * 月 and 日. init fills the wheels with today's date and rebuilds the day wheel whenever the year or
 * month wheel moves, so the day range follows the selected month. Callers preset a value with
 * setValue, choose which wheels show, and register callbacks. Confirming either returns one joined
 * string or strips the suffixes and returns separate year, month and day strings.
 */
package com.briverel.common.widget.timerselect

import android.content.Context
import android.view.View

import com.briverel.base.base.widget.BaseDialog
import com.briverel.common.R
import com.briverel.common.utils.DateUtils
import kotlinx.android.synthetic.main.dialog_date_select.*

/**
 * 日期 选择
 */
open class DateSelectDialog(act: Context) : BaseDialog(act, R.style.Anim_b_to_top) {

    // Runs when the cancel button is pressed, just before the dialog closes, and is set through
    // setLeft.
    private var reset: (() -> Unit)? = null
    // The two setOnDate overloads fill separate fields, so both callbacks can be set and both fire
    // on confirm.
    private var ondata: ((value: String) -> Unit)? = null
    private var ymd: ((year: String, month: String, day: String) -> Unit)? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_date_select
    }

    override fun init(context: Context) {
        setAttr(0.5f)

        // year is stored because createYear builds its range around it. The year and month wheels
        // are filled and selected first because createDay reads their current items.
        year = DateUtils.getCurYear()
        val month = DateUtils.getCurMonth()
        val day = DateUtils.getCurDay()

        pv_year.setData(createYear())
        pv_year.setSelected("${year}年")

        pv_month.setData(createMonth())
        pv_month.setSelected("${month}月")

        pv_day.setData(createDay())
        pv_day.setSelected("${day}日")

        // 年份或月份变化时重新生成当月天数
        pv_year.setOnSelectListener { text, pos ->
            pv_day.setData(createDay())
        }
        pv_month.setOnSelectListener { text, pos ->
            pv_day.setData(createDay())
        }
        tv_cancel.setOnClickListener {
            reset?.invoke()
            dismiss()
        }
        tv_decide.setOnClickListener {
            dismiss()
            // Joins the raw wheel texts with their suffixes: 2024年, 3月 and 5日 give 2024年3月5日.
            ondata?.invoke(pv_year.currentItem + pv_month.currentItem + pv_day.currentItem)

            // Month and day lose their suffix and any leading zero and are then padded to two
            // digits, so 3月 becomes 03 and 12月 stays 12.
            ymd?.invoke(
                pv_year.currentItem.replace("年", ""),
                pv_month.currentItem.replace("月", "").toInt().toString()
                    .run { if (this.toInt() < 10) "0$this" else this },
                pv_day.currentItem.replace("日", "").toInt().toString()
                    .run { if (this.toInt() < 10) "0$this" else this }
            )
        }
    }

    /**
     * @param value 格式 年-月-日
     */
    fun setValue(value: String?) {
        value ?: return
        // The value must split on - into exactly three parts, or it is ignored. A month or day
        // that is not a number selects 1.
        val vs = value.split("-")
        if (vs.size == 3) {
            pv_year.setSelected("${vs[0]}年")
            pv_month.setSelected("${vs[1].toIntOrNull() ?: 1}月")
            pv_day.setSelected("${vs[2].toIntOrNull() ?: 1}日")
        }
    }

    /**
     * @param  type 值的段数 (1:年)|(2:年月)|(3:年月日)
     */
    fun setValue(value: String?, delimiters: String = "-", type: Int = 3) {
        // Visibility is set before the null check, so a null value still shows or hides the month
        // and day wheels.
        when (type) {
            1 -> {
                vMouthContent.visibility = View.GONE
                vDayContent.visibility = View.GONE

            }
            2 -> {
                vMouthContent.visibility = View.VISIBLE
                vDayContent.visibility = View.GONE
            }
            else -> {
                vMouthContent.visibility = View.VISIBLE
                vDayContent.visibility = View.VISIBLE
            }

        }

        value ?: return
        // A year-only value is used whole, without splitting on the delimiter.
        if (type == 1) {
            pv_year.setSelected("${value}年")
            return
        }
        val vs = value.split(delimiters)
        // If the number of parts differs from type, as with 2024-03 and type 3, the current
        // selection stays unchanged.
        if (vs.size != type) {
            return
        }

        when (type) {
            2 -> {
                pv_year.setSelected("${vs[0]}年")
                pv_month.setSelected("${vs[1].toIntOrNull() ?: 1}月")
            }
            3 -> {
                pv_year.setSelected("${vs[0]}年")
                pv_month.setSelected("${vs[1].toIntOrNull() ?: 1}月")
                pv_day.setSelected("${vs[2].toIntOrNull() ?: 1}日")
            }
        }
    }

    // Renames the cancel button and sets what it runs before closing.
    fun setLeft(text: String, reset: () -> Unit) {
        tv_cancel?.text = text
        this.reset = reset
    }

    fun setTitle(text: String) {
        mTvSelectTitle?.text = text
    }

    /**
     * 回调（年月日拼接后的字符串）
     */
    fun setOnDate(ondata: (value: String) -> Unit) {
        this.ondata = ondata
    }

    fun setHideDay() {
        vDayContent.visibility = View.GONE
    }

    /**
     * 回调
     */
    fun setOnDate(ymd: (year: String, month: String, day: String) -> Unit) {
        this.ymd = ymd
    }


    private var year: Int = 0
    fun setIsLoop(loop: Boolean) {
        pv_year.setIsLoop(loop)
        pv_month.setIsLoop(loop)
        pv_day.setIsLoop(loop)
    }

    private var yearData: MutableList<String>? = null
    private var monthData: MutableList<String>? = null
    private var dayData: MutableList<String>? = null

    // Builds entries from 1日 up to the day count that DateUtils.getMonthDays gives for the
    // selected year and month. It is open so subclasses can replace the list.
    open fun createDay(): MutableList<String>? {
        dayData = ArrayList()
        dayData!!.clear()
        val curYear = pv_year.currentItem.replace("年", "").toInt()
        val curMonth = pv_month.currentItem.replace("月", "").toInt()
        val monthDays = DateUtils.getMonthDays(curYear, curMonth)
        for (i in 1..monthDays) {
            dayData!!.add("${i}日")
        }
        return dayData
    }

    open fun createYear(): MutableList<String>? {
        yearData = ArrayList()
        yearData!!.clear()
        // Covers 150 years on either side of year, 301 entries in all; with year 2024 the list
        // runs from 1874年 to 2174年.
        val start = year - 150
        val end = year + 150
        for (i in start..end) {
            yearData!!.add("${i}年")
        }
        return yearData
    }

    open fun createMonth(): MutableList<String>? {
        monthData = ArrayList()
        monthData!!.clear()
        for (i in 1..12) {
            monthData!!.add("${i}月")
        }
        return monthData
    }


    // The numbering differs from setValue: here 1 hides only the day wheel, 2 hides the month and
    // day wheels, and any other value changes nothing. It returns this for chaining.
    fun setShowType(type: Int): DateSelectDialog {
        when (type) {
            1 -> {
                vDayContent.visibility = View.GONE
            }
            2 -> {
                vMouthContent.visibility = View.GONE
                vDayContent.visibility = View.GONE
            }
        }

        return this
    }

    override fun isBottom(): Boolean {
        return true
    }
}
