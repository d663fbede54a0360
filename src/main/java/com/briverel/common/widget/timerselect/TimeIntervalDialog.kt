/*
 * Shows a bottom dialog with two hour/minute picker pairs for choosing the start and end of a
 * time-of-day interval. init fills both pairs with 24 hour items and 60 minute items and
 * preselects the current time. It also wires each picker to refresh its radio button label, and
 * the radio group toggles the layouts holding the start and end pickers. setValue can preselect an
 * interval written as "HH:mm-HH:mm". On confirm the start must not be later than the end, and the
 * result goes to each callback that is set, once as a joined string and once as two strings.
 */
package com.briverel.common.widget.timerselect

import android.content.Context
import com.briverel.base.base.widget.BaseDialog
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.ToastUtils
import com.briverel.common.R
import com.briverel.common.utils.DateUtils
import kotlinx.android.synthetic.main.dialog_time_interval.*

class TimeIntervalDialog(act: Context) : BaseDialog(act, R.style.Anim_b_to_top) {

    override fun getLayoutId(): Int {
        return R.layout.dialog_time_interval
    }

    override fun isBottom(): Boolean {
        return true
    }

    override fun init(context: Context) {
        setAttr(.5f)


        RxClick.click(vTvCancel) { dismiss() }
        RxClick.click(vTvOk) {
            // The suffix characters are stripped, so the item "08时" becomes "08" for parsing and
            // output.
            val s = vPvFirst.currentItem.replace("时", "")
            val s1 = vPvSec.currentItem.replace("分", "")
            val e = vPvFirstEnd.currentItem.replace("时", "")
            val e1 = vPvSecEnd.currentItem.replace("分", "")
            // Each time is scaled to one comparable number, hour*10000 + minute*100. For example,
            // start 09:30 gives 93000 and end 08:45 gives 84500, so the toast shows and the dialog
            // stays open. Equal times pass.
            if (Integer.parseInt(s) * 10000 + Integer.parseInt(s1) * 100
                    > Integer.parseInt(e) * 10000 + Integer.parseInt(e1) * 100) {
                ToastUtils.showToast("开始时间不能大于结束时间")
                return@click
            }
            // Both callbacks fire when both are set. Choosing 08:00 to 17:30 sends "08:00-17:30"
            // to timePicker and ("08:00", "17:30") to stimePicker.
            timePicker?.invoke("$s:$s1-$e:$e1")
            stimePicker?.invoke("$s:$s1", "$e:$e1")
            dismiss()
        }

        // The start and end layouts always get opposite flags, and the start layout gets 1 only
        // while vRbStart is checked.
        vRadioGroup.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == R.id.vRbStart) {
                BaseUtils.setVisible(vLyStart, 1)
                BaseUtils.setVisible(vLyEnd, -1)
            } else {
                BaseUtils.setVisible(vLyStart, -1)
                BaseUtils.setVisible(vLyEnd, 1)
            }
        }
        // The setup calls select the current time in both picker rows; the labels are then read
        // back from the pickers so they show what will be returned.
        setFirstData()
        setSecData()
        setThirdData()
        setStartTime()
        setEndTime()
    }

    // Expects "HH:mm-HH:mm", and a null value or one that does not split into exactly two halves
    // is ignored. The labels show the raw halves, but the pickers are selected by appending
    // suffixes, so the hour and minute need two digits to match items such as "08时". Any parts
    // after the minute are ignored.
    fun setValue(value: String?) {
        if (value != null) {
            val list = value.split("-")
            if (list.size == 2) {
                setStartTime(list[0])
                setEndTime(list[1])
                val split = list[0].split(":")
                if (split.size >= 2) {
                    vPvFirst.setSelected(split[0] + "时")
                    vPvSec.setSelected(split[1] + "分")
                }

                val split1 = list[1].split(":")
                if (split1.size >= 2) {
                    vPvFirstEnd.setSelected(split1[0] + "时")
                    vPvSecEnd.setSelected(split1[1] + "分")
                }

            }
        }
    }

    // Receives the joined "start-end" string; it stays null until setOnTimePicker is called.
    private var timePicker: ((String) -> Unit)? = null
    // Receives the start and end strings separately; it stays null until setSOnTimePicker is
    // called.
    private var stimePicker: ((String, String) -> Unit)? = null

    fun setOnTimePicker(timePicker: ((String) -> Unit)) {
        this.timePicker = timePicker
    }

    fun setSOnTimePicker(stimePicker: ((String, String) -> Unit)) {
        this.stimePicker = stimePicker
    }


    private fun setStartTime(time: String) {
        vRbStart?.text = "开始时间\n$time"
    }

    private fun setEndTime(time: String) {
        vRbEnd?.text = "结束时间\n$time"
    }

    // Rebuilds the start label from the current picker items. It runs at init and whenever either
    // start picker changes.
    private fun setStartTime() {
        val s = vPvFirst.currentItem.replace("时", "")
        val s1 = vPvSec.currentItem.replace("分", "")
        setStartTime("$s:$s1")
    }

    private fun setEndTime() {
        val s = vPvFirstEnd.currentItem.replace("时", "")
        val s1 = vPvSecEnd.currentItem.replace("分", "")
        setEndTime("$s:$s1")
    }

    // Builds the zero-padded hour items "00时" through "23时". index is incremented as each item is
    // added, and the loop stops once it passes 23. One list backs both the start and end hour
    // pickers, and both begin at the current hour.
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
        // The padding matches the item format, so hour 7 becomes "07时".
        val s = if (item < 10) {
            "0$item" + "时"
        } else {
            "$item" + "时"
        }
        vPvFirst.setSelected(s)
        vPvFirst.setOnSelectListener { _, _ -> setStartTime() }

        vPvFirstEnd.setData(list)
        vPvFirstEnd.setIsLoop(false)
        vPvFirstEnd.setSelected(s)
        vPvFirstEnd.setOnSelectListener { _, _ -> setEndTime() }

    }

    // Minutes follow the same pattern: 60 items from "00分" to "59分", with the current minute
    // preselected in both minute pickers.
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

        // Minute changes refresh the label as well, so it always shows the hour and minute
        // together.
        vPvSec.setOnSelectListener { _, _ -> setStartTime() }

        vPvSecEnd.setData(list)
        vPvSecEnd.setIsLoop(false)
        vPvSecEnd.setSelected(s)
        vPvSecEnd.setOnSelectListener { _, _ -> setEndTime() }
    }

    private fun setThirdData() {
    }
}
