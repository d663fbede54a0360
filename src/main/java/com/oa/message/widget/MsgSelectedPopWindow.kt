/*
 * Popup window with two tappable rows that reports the picked row to a callback set through
 * setOnClick, passing 0 for the first row and 1 for the second, and closes itself after each tap.
 */
package com.oa.message.widget

import android.app.Activity
import android.widget.LinearLayout
import com.oa.message.R
import com.briverel.base.rxbinding.RxClick
import com.briverel.base.ui.widget.popwindow.BasePopupWindow

class MsgSelectedPopWindow(mActivity: Activity) : BasePopupWindow(mActivity) {
    private var onclick: ((i: Int) -> Unit)? = null

    override fun getLayoutId(): Int {
        return R.layout.pw_msg_selected
    }

    /**
     * -1 and -2 are the Android MATCH_PARENT and WRAP_CONTENT layout values, so the width matches
     * the parent and the height wraps the content.
     */
    override fun getPopWidth(): Int {
        return -1
    }

    override fun getPopHeight(): Int {
        return -2
    }

    override fun getAlpha(): Float {
        return 1F
    }

    override fun initView() {
        animationStyle = R.style.PopTheme_scale
        val vLayoutScan = findId(R.id.vLayoutScan) as LinearLayout
        val vLayoutGroupChat = findId(R.id.vLayoutGroupChat) as LinearLayout

        // With no callback set, a tap only dismisses.
        RxClick.click(vLayoutScan, {
            onclick?.invoke(0)
            dismiss()
        })

        RxClick.click(vLayoutGroupChat, {
            onclick?.invoke(1)
            dismiss()
        })
    }

    fun setOnClick(onclick: (i: Int) -> Unit) {
        this.onclick = onclick
    }
}
