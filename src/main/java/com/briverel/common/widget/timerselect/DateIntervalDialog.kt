/*
 * Bottom dialog for picking a date range with two DateWidget panels, start and end, where the
 * radio group chooses which panel is shown. Each radio button's label shows its panel's current
 * time and is refreshed when that panel changes, when the date type changes or when setValue runs.
 * OK passes both widgets to the callback from setOnSelectedDate only when the start stamp is not
 * after the end stamp. Otherwise it shows a toast and keeps the dialog open.
 */
package com.briverel.common.widget.timerselect

import android.content.Context

import com.briverel.base.base.widget.BaseDialog
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.ToastUtils
import com.briverel.common.R

import kotlinx.android.synthetic.main.dialog_date_interval.*

class DateIntervalDialog(act: Context) : BaseDialog(act, R.style.Anim_b_to_top) {

    // This stays null until setOnSelectedDate is called; until then OK only dismisses.
    private var selectedDate: ((DateWidget, DateWidget) -> Unit)? = null

    private var year = 0

    override fun getLayoutId(): Int = R.layout.dialog_date_interval

    override fun isBottom(): Boolean = true

    override fun init(context: Context) {
        setAttr(0.5f)

        RxClick.click(vTvCancel) {
            dismiss()
        }
        RxClick.click(vTvOk) {
            // Equal stamps pass this check, so start and end may be the same moment.
            if (vLyStart.dateToStamp() > vLyEnd.dateToStamp()) {
                ToastUtils.showToast("开始日期不能大于结束日期")
            } else {
                selectedDate?.invoke(vLyStart, vLyEnd)
                dismiss()
            }

        }

        vRadioGroup.setOnCheckedChangeListener { group, checkedId ->

            if (checkedId == R.id.vRbStart) {
                BaseUtils.setVisible(vLyStart, 1)
                BaseUtils.setVisible(vLyEnd, -1)
            } else {
                BaseUtils.setVisible(vLyStart, -1)
                BaseUtils.setVisible(vLyEnd, 1)
            }

        }

        // The change arguments are ignored, and the label is rebuilt from the widget's own time.
        vLyStart.setOnChangeDate { year: String, month: String, day: String, hour: String, min: String, sec: String ->
            setStartTime()
        }

        vLyEnd.setOnChangeDate { year: String, month: String, day: String, hour: String, min: String, sec: String ->
            setEndTime()
        }
    }

    //日期回调用
    fun setOnSelectedDate(selectedDate: (DateWidget, DateWidget) -> Unit) {
        this.selectedDate = selectedDate
    }

    fun setDateType(type: Int) {
        vLyStart?.setDateType(type)
        vLyEnd?.setDateType(type)

        // Both labels are refreshed from the widgets after the type change.
        setStartTime()
        setEndTime()
    }


    fun setValue(value: String?) {
        if (value != null) {
            // Splits on every '-': "A-B" gives start A and end B, while null, "A" or "A-B-C"
            // change nothing.
            val split = value.split("-")
            if (split.size == 2) {
                setStartTime(split[0])
                setEndTime(split[1])
                vLyStart.setValue(split[0])
                vLyEnd.setValue(split[1])
            }
        }

    }


    // The "\n" puts the date on a second line under the label text.
    private fun setStartTime(time: String?) {
        vRbStart?.text = "开始日期\n" + time
    }

    private fun setEndTime(time: String?) {
        vRbEnd?.text = "结束日期\n" + time
    }

    private fun setStartTime() {
        vRbStart?.text = "开始日期\n" + vLyStart.time
    }

    private fun setEndTime() {
        vRbEnd?.text = "结束日期\n" + vLyEnd.time
    }

}
