/*
 * Shows a full-width popup with two text actions that scales in using the PopTheme_scale animation
 * style. Tapping either action reports its index (0 or 1) to the callback registered through
 * setOnClick, then closes the popup.
 */
package com.oa.message.widget

import android.app.Activity
import android.widget.TextView

import com.oa.message.R
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.ui.widget.popwindow.BasePopupWindow

class NoticeSeletedPopWindow(mActivity: Activity) : BasePopupWindow(mActivity) {

    override fun initView() {
        animationStyle = R.style.PopTheme_scale
        val vTvAlter = findId(R.id.vTvAlter) as TextView
        val vTvDel = findId(R.id.vTvDel) as TextView

        // The alter action reports 0 and the delete action reports 1. If no listener is set, the
        // safe-call skips the callback and a tap only dismisses the popup.
        RxClick.click(vTvAlter) {
            onclick?.invoke(0)
            dismiss()
        }

        RxClick.click(vTvDel) {
            onclick?.invoke(1)
            dismiss()
        }

    }

    /**
     * This field is read when a tap happens, not when initView runs. So a listener set after the
     * view is built still takes effect, and only the last one set is kept.
     */
    private var onclick: ((Int) -> Unit)? = null

    fun setOnClick(onclick: ((Int) -> Unit)) {
        this.onclick = onclick
    }

    override fun getLayoutId(): Int {
        return R.layout.pw_notice_selected
    }

    override fun getAlpha(): Float {
        return 1f
    }

    override fun getPopHeight(): Int {
        return -2
    }

    override fun getPopWidth(): Int {
        return -1
    }

}
