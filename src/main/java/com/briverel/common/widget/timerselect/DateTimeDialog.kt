/*
 * A bottom dialog that wraps the date-time view vLyDate. It passes the date type and the initial
 * value to that view. On confirm it closes and hands the picked fields to the callback set with
 * setOnSelectedDate.
 */
package com.briverel.common.widget.timerselect

import android.content.Context

import com.briverel.base.base.widget.BaseDialog
import com.briverel.base.rxbinding.RxClick
import com.briverel.common.R
import kotlinx.android.synthetic.main.dialog_date_time.*

/**
 * 时间弹窗
 */
class DateTimeDialog(act: Context) :BaseDialog(act, R.style.Anim_b_to_top)  {

    private var selectedDate : ((year: String,month:String,day:String,hour:String,minute:String,second:String) -> Unit)? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_date_time
    }

    override fun init(context: Context) {
        setAttr(0.5f)
        RxClick.click(vTvCancel) {
            dismiss()
        }
        RxClick.click(vTvOk) {
            dismiss()
            // Month and day are reparsed and padded to two digits, so 7 becomes 07. If vLyDate is
            // null, every field falls back to a fixed default.
            val month = (vLyDate?.month() ?: "1").toInt().toString().run {
                if(toInt() < 10) "0$this" else this
            }
            val day = (vLyDate?.day() ?: "1").toInt().toString().run {
                if(toInt() < 10) "0$this" else this
            }
            // Hour and minute are passed unpadded, and second is always 1.
            selectedDate?.invoke((vLyDate?.year() ?: "2019"),month,day,(vLyDate?.hour()?: "1"),(vLyDate?.minute()?: "1"),"1")
        }
    }


    fun setDateType(type : Int) {
        vLyDate?.setDateType(type)
    }

    fun setValue(value : String?) {
        vLyDate?.setValue(value)
    }

    fun setOnSelectedDate(  selectedDate : (year: String,month:String,day:String,hour:String,minute:String,second:String) -> Unit){
        this.selectedDate = selectedDate
    }

    override fun isBottom(): Boolean {
        return true
    }
}
