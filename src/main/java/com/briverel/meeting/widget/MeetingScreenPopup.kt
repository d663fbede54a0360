/*
 * A drawer that holds a start date and an end date for filtering. The picked dates are kept in the
 * public startTime and endTime fields and mirrored in the two labels. Reset clears both, and OK
 * runs the handler from setOkClick and then closes. The caller reads startTime, endTime and
 * isFilter() from inside that handler. Tapping the root layout closes the drawer without calling
 * the handler.
 */
package com.briverel.meeting.widget

import android.view.View
import android.widget.LinearLayout
import com.lxj.xpopup.core.DrawerPopupView
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.widget.shape.view.ShapeTextView
import com.briverel.common.widget.timerselect.DateSelectDialog
import com.briverel.meeting.R

class MeetingScreenPopup(val ctx: AbsActivity) : DrawerPopupView(ctx) {

    override fun getImplLayoutId(): Int {
        return R.layout.popup_meeting_screen
    }

    /**
     * Each bound has its own picker, created on first use.
     */
    private val mDialogStart by lazy { DateSelectDialog(ctx) }
    private val mDialogEnd by lazy { DateSelectDialog(ctx) }
    /**
     * Null means that bound is not set. The text is built as "$year-$month-$day" with no zero
     * padding.
     */
    var startTime:String?=null
    var endTime:String?=null

    override fun onCreate() {
        super.onCreate()
        RxClick.click(findViewById<ShapeTextView>(R.id.vTvStartTime), { onClick(it) })
        RxClick.click(findViewById<ShapeTextView>(R.id.vTvEndTime), { onClick(it) })
        RxClick.click(findViewById<ShapeTextView>(R.id.vTvOk), { onClick(it) })
        RxClick.click(findViewById<ShapeTextView>(R.id.vTvReset), { onClick(it) })
        RxClick.click(findViewById<LinearLayout>(R.id.vLyRoot), {
            dismiss()
        })
    }

    private fun onClick(view: View) {
        // Each view is matched by reference against a fresh findViewById lookup.
        if (view == findViewById<ShapeTextView>(R.id.vTvStartTime)) {
            mDialogStart.setTitle("开始时间")
            // A new date listener is set on every tap, replacing the previous one.
            mDialogStart.setOnDate { year, month, day ->
                val endTime = findViewById<ShapeTextView>(R.id.vTvEndTime).text.toString()
                // If the other label is empty, its field is cleared as well, so both fields stay
                // in step with the labels.
                if (endTime.isNullOrEmpty())
                    this.endTime = null
                this.startTime = "$year-$month-$day"
                findViewById<ShapeTextView>(R.id.vTvStartTime).text = this.startTime
            }
            mDialogStart.show()
        } else if (view == findViewById<ShapeTextView>(R.id.vTvEndTime)) {
            mDialogEnd.setTitle("结束时间")
            mDialogEnd.setOnDate { year, month, day ->
                val startTime = findViewById<ShapeTextView>(R.id.vTvStartTime).text.toString()
                if (startTime.isNullOrEmpty())
                    this.startTime = null
                this.endTime = "$year-$month-$day"
                findViewById<ShapeTextView>(R.id.vTvEndTime).text = this.endTime
            }
            mDialogEnd.show()
        }else if (view == findViewById<ShapeTextView>(R.id.vTvReset)){
            // Reset only clears the fields and labels. It neither calls the handler nor closes the
            // drawer.
            startTime=null
            endTime=null
            findViewById<ShapeTextView>(R.id.vTvStartTime).text = ""
            findViewById<ShapeTextView>(R.id.vTvEndTime).text = ""
        }else if (view == findViewById<ShapeTextView>(R.id.vTvOk)){
            // The handler runs before dismiss(), while startTime and endTime still hold the picked
            // values.
            onclick?.invoke()
            dismiss()
        }
    }

    private var onclick: (() -> Unit)? = null
    fun setOkClick(onclick: () -> Unit): MeetingScreenPopup {
        this.onclick = onclick
        return this
    }

    /**
     * Returns true when at least one bound is non-empty.
     */
    fun isFilter():Boolean{
        if (startTime.isNullOrEmpty()&&endTime.isNullOrEmpty())
            return false
        return true
    }
}
