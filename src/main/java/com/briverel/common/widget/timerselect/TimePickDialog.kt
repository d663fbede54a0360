/*
 * Shows a bottom dialog with one hour picker and one minute picker and returns the chosen time of
 * day as "HH:mm". init fills the pickers with 24 and 60 zero-padded items and preselects the
 * current time. On confirm it strips the suffixes and passes the result to the callback from
 * setOnTimePicker before dismissing. setValue, setTitle, setLeft and setHideDay adjust the dialog
 * after creation.
 */
package com.briverel.common.widget.timerselect

import android.content.Context
import android.view.View
import com.briverel.base.base.widget.BaseDialog
import com.briverel.base.rxbinding.RxClick
import com.briverel.common.R
import com.briverel.common.utils.DateUtils
import kotlinx.android.synthetic.main.dialog_time_picker.*

open class TimePickDialog(act: Context) : BaseDialog(act, R.style.Anim_b_to_top) {

    override fun getLayoutId(): Int {
        return R.layout.dialog_time_picker
    }

    override fun isBottom(): Boolean {
        return true
    }

    override fun init(context: Context) {
        setAttr(.5f)

        setFirstData()
        setSecData()
        setThirdData()
        RxClick.click(vTvCancel) { dismiss() }
        RxClick.click(vTvOk) {
            // Items "09时" and "05分" produce "09:05". If no callback is set nothing is sent, but
            // the dialog still closes.
            timePicker?.invoke(vPvFirst.currentItem.replace("时", "") + ":" + vPvSec.currentItem.replace("分", ""))
            dismiss()
        }
    }

    // Acts only on a value with exactly three colon-separated parts, such as "08:30:00", and the
    // third part is ignored. A value like "08:30" leaves the selection unchanged.
    fun setValue(value: String?) {
        if (value != null) {
            val list = value.split(":")
            if (list.size == 3) {
                vPvFirst.setSelected(list[0] + "时")
                vPvSec.setSelected(list[1] + "分")
            }
        }
    }


    // Replaces the cancel button's text and stores the given reset callback.
    fun setLeft(text: String, reset: (() -> Unit)) {
        vTvCancel?.text = text
        this.reset = reset
    }

    fun setTitle(text: String) {
        mTvSelectTitle?.text = text
    }

    private var timePicker: ((String) -> Unit)? = null
    private var ymd: ((String, String, String) -> Unit)? = null
    private var reset: (() -> Unit)? = null

    fun setOnTimePicker(timePicker: ((String) -> Unit)) {
        this.timePicker = timePicker
    }

    fun setHideDay() {
        vDayContent.visibility = View.GONE
    }

    fun setOnDate(ymd: ((String, String, String) -> Unit)) {
        this.ymd = ymd
    }

    // Creates hour items "00时" to "23时" and preselects the current hour, padded to two digits so
    // it matches an item.
    private fun setFirstData() {
        val list = arrayListOf<String>()
        var index = 0
        while (true) {
            if (index < 10) {
                list.add("0" + index++ + "时")
            } else {
                list.add("${index++}时")
            }
            if (index > 23) {
                break
            }
        }
        vPvFirst.setData(list)
        vPvFirst.setIsLoop(false)
        val item = DateUtils.getCurHour()
        val s = if (item < 10) {
            "0$item" + "时"
        } else {
            "$item" + "时"
        }
        vPvFirst.setSelected(s)
    }

    // Creates minute items "00分" to "59分" and preselects the current minute in the same two-digit
    // format.
    private fun setSecData() {
        val list = arrayListOf<String>()
        var index = 0
        while (true) {
            if (index < 10) {
                list.add("0" + index++ + "分")
            } else {
                list.add("${index++}分")
            }
            if (index > 59) {
                break
            }
        }
        vPvSec.setData(list)
        vPvSec.setIsLoop(false)
        val item = DateUtils.getCurMinute()
        val s = if (item < 10) {
            "0$item" + "分"
        } else {
            "$item" + "分"
        }
        vPvSec.setSelected(s)
    }

    private fun setThirdData() {
    }
}
