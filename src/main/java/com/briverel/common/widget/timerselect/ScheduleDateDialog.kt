/*
 * Shows a bottom dialog with three pickers (a list of dates, hours 00–23 and minutes 00–59) and
 * passes the three picked strings to a callback when confirmed. The chosen values are kept in
 * three nullable fields that setToday or setSelected fill. Each setter rebuilds the pickers only
 * when the picker views already exist; otherwise init builds them later from the stored fields.
 * Each builder fills its picker, then selects the stored value or, for hour and minute, the
 * current clock value.
 */
package com.briverel.common.widget.timerselect

import android.content.Context
import android.widget.TextView
import com.briverel.base.base.widget.BaseDialog
import com.briverel.base.rxbinding.RxClick
import com.briverel.common.R
import com.briverel.common.utils.DateUtils
import kotlinx.android.synthetic.main.dialog_schedule_date.*

class ScheduleDateDialog(act: Context) :
    BaseDialog(act, R.style.Anim_b_to_top) {
    // Set through setOnDate; while null, confirming only closes the dialog.
    private var date: ((first: String, sec: String, third: String) -> Unit)? = null
    private var selectedFirst: String? = null
    private var selectedSec: String? = null
    private var selectedThird: String? = null
    override fun getLayoutId() = R.layout.dialog_schedule_date
    override fun isBottom() = true
    override fun init(context: Context) {
        setAttr(0.5f)
        RxClick.click(vTvCancel) {
            dismiss()
        }
        RxClick.click(vTvOk) {
            dismiss()
            // Passes the strings currently shown in each picker, not the stored selection fields.
            date?.invoke(vPvFirst.currentItem, vPvSec.currentItem, vPvThird.currentItem)
                dismiss()
        }
        setFirstData()
        setSecData()
        setThirdData()
    }

    fun setTitle(text: String){
        findViewById<TextView>(R.id.mTvSelectTitle)?.text = text
    }

    //设置-部分数据
    fun setToday() {
        //默认选中当前时间
        if (selectedFirst == null) {
            // Only applies when no date has been stored yet, so an earlier setSelected is kept;
            // minutes default to "00" rather than the current minute.
            selectedFirst = DateUtils.getCurDate()
            selectedSec = DateUtils.getCurHour().toString()
            selectedThird = "00"
            //设置当前时间-部分数据
            if(vPvFirst == null) return
            setFirstData()
            setSecData()
            setThirdData()
        }
    }

    fun setSelected(selectedFirst: String?, selectedSec: String?, selectedThird: String?) {
        this.selectedFirst = selectedFirst
        this.selectedSec = selectedSec
        this.selectedThird = selectedThird
        // Before the layout is inflated the picker is null, so the values are only stored here and
        // init later builds the pickers from them.
        if(vPvFirst == null) return
        setFirstData()
        setSecData()
        setThirdData()
    }

    fun setOnDate(date: (first: String, sec: String, third: String) -> Unit) {
        this.date = date
    }


    /**
     * 时.
     */
    private fun setSecData() {
        val curnDate = ArrayList<String>()
        for (i in 0..23) {
            if (i < 10) {
                curnDate.add("0$i")
            } else {
                curnDate.add("$i")
            }
        }
        vPvSec.setData(curnDate)
        vPvSec.setIsLoop(false)
        // Falls back to the current hour when the stored text is null or not a number; for example
        // "7" parses to 7 and is padded to "07" so it matches a list entry.
        var entity = selectedSec?.toIntOrNull()
        if (entity == null) entity = DateUtils.getCurHour()
        val hour = if (entity!! < 10) "0${entity}" else entity.toString()
        vPvSec.setSelected(hour)
    }

    private fun setThirdData() {
        val curnDate = ArrayList<String>()
        for (i in 0..59) {
            if (i < 10) {
                curnDate.add("0$i")
            } else {
                curnDate.add("$i")
            }
        }
        vPvThird.setData(curnDate)
        vPvThird.setIsLoop(false)
        // Same fallback and padding as the hour, using the current minute.
        var entity = selectedThird?.toIntOrNull()
        if (entity == null) entity = DateUtils.getCurMinute()
        val minute = if (entity!! < 10) "0${entity}" else entity.toString()
        vPvThird.setSelected(minute)
    }

    private fun setFirstData() {
        val listDate = ArrayList<String>()
        val preDate = DateUtils.getPreDate()
        val nextDate = DateUtils.getNextDate()
        val curYear = DateUtils.getCurYear()
        val preYear = DateUtils.getCurYear() - 1
        val nextYear = DateUtils.getCurYear() + 1
        val preMonth = preDate.month
        val nextMonth = nextDate.month
        // Covers the previous year from preDate's month through December, all of the current year,
        // and the next year from January through nextDate's month, each day formatted with its
        // weekday.
        for (month in preMonth until 13) {
            for (day in 1..DateUtils.getMonthDays(preYear, month)) {
                listDate.add(DateUtils.getYearMonthDayAndWeekDay(preYear, month, day))
            }
        }
        for (month in 1..12) {
            for (day in 1..DateUtils.getMonthDays(curYear, month)) {
                listDate.add(DateUtils.getYearMonthDayAndWeekDay(curYear, month, day))
            }
        }
        for (month in 1..nextMonth) {
            for (day in 1..DateUtils.getMonthDays(nextYear, month)) {
                listDate.add(DateUtils.getYearMonthDayAndWeekDay(nextYear, month, day))
            }
        }
        vPvFirst.setData(listDate)
        // Expects year, month and day separated by hyphens. The target is formatted with the same
        // helper as the list entries so it can equal one, and an unparsable part becomes 0; any
        // other shape leaves the picker's selection unchanged.
        selectedFirst?.split("-")?.let {
            if (it.size == 3) {
                vPvFirst.setSelected(
                    DateUtils.getYearMonthDayAndWeekDay(
                        it[0].toIntOrNull() ?: 0,
                        it[1].toIntOrNull() ?: 0,
                        it[2].toIntOrNull() ?: 0
                    )
                )
            }
        }

    }
}
