/*
 * Attaches a full-width XPopup panel with three option rows. A tap on any row passes its index to
 * the tab callback, and the dismiss hook forwards to a second callback. Both setters return the
 * popup itself, so a caller can chain them before showing it. Unlike NoticeSeletedPopWindow, a tap
 * here does not close the popup.
 */
package com.oa.message.widget

import android.widget.LinearLayout

import com.lxj.xpopup.core.AttachPopupView
import com.oa.message.R
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick

class OptionPopup(val act: AbsActivity) : AttachPopupView(act) {

    private var onclick: ((Int) -> Unit)? = null
    private var onDismiss: (() -> Unit)? = null
    override fun getImplLayoutId() = R.layout.popup_option

    override fun onCreate() {
        super.onCreate()
        val vTdRepeat = findViewById<LinearLayout>(R.id.vTdRepeat)
        val vTdCollect = findViewById<LinearLayout>(R.id.vTdCollect)
        val vTdDel = findViewById<LinearLayout>(R.id.vTdDel)

        // The rows report 0 for repeat, 1 for collect and 2 for delete. None of these handlers
        // dismisses the popup, so the tab callback must close it if needed.
        RxClick.click(vTdRepeat) {
            onclick?.invoke(0)
        }

        RxClick.click(vTdCollect) {
            onclick?.invoke(1)
        }

        RxClick.click(vTdDel) {
            onclick?.invoke(2)
        }
    }

    override fun getPopupWidth(): Int {
        return -1
    }

    override fun userShadow(): Boolean {
        return false
    }

    override fun beforeDismiss() {
        super.beforeDismiss()
    }

    /**
     * The library's own dismiss handling runs first, and only then the caller's callback. The
     * callback is read at dismiss time, so one set after showing still fires.
     */
    override fun onDismiss() {
        super.onDismiss()
        onDismiss?.invoke()
    }

    /**
     * This replaces any earlier listener. It returns this so the call can sit in a builder chain.
     */
    fun setTabClick(onclick: ((Int) -> Unit)): OptionPopup {
        this.onclick = onclick
        return this
    }

    fun setonDismiss(onDismiss: (() -> Unit)): OptionPopup {
        this.onDismiss = onDismiss
        return this
    }
}
