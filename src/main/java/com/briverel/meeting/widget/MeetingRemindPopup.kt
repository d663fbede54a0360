/*
 * A centered confirmation popup with a single checkbox. Tapping the card flips the checkbox. OK
 * passes the checked state to the handler set through setOKClick and then closes the popup, while
 * Cancel just closes it. The handler must be set before OK is pressed.
 */
package com.briverel.meeting.widget

import android.widget.CheckBox
import com.lxj.xpopup.core.CenterPopupView
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.widget.shape.view.ShapeTextView
import com.briverel.common.widget.cardview.YcCardView
import com.briverel.meeting.R

class MeetingRemindPopup(val ctx: AbsActivity) : CenterPopupView(ctx) {

    override fun getImplLayoutId(): Int {
        return R.layout.popup_meeting_remind
    }

    override fun onCreate() {
        super.onCreate()
        // The whole card acts as the checkbox's toggle area.
        RxClick.click(findViewById<YcCardView>(R.id.mCvServicePerson)){
            findViewById<CheckBox>(R.id.vCbSelected).isChecked = findViewById<CheckBox>(R.id.vCbSelected).isChecked.not()
        }
        RxClick.click(findViewById<ShapeTextView>(R.id.vStvCancel)){
            dismiss()
        }
        RxClick.click(findViewById<ShapeTextView>(R.id.vStvOk)){
            // With no handler set, OK still dismisses the popup.
            onclick?.invoke(findViewById<CheckBox>(R.id.vCbSelected).isChecked)
            dismiss()
        }
    }

    private var onclick: ((Boolean) -> Unit)? = null
    /**
     * Returns this so the popup can be configured and shown in one chain.
     */
    fun setOKClick(onclick: (Boolean) -> Unit): MeetingRemindPopup {
        this.onclick = onclick
        return this
    }

}
