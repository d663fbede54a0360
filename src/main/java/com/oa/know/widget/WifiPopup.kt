/*
 * Shows a centred dialog whose close and cancel buttons only dismiss it. Its confirm button runs
 * the callback from setOKClick and then dismisses, and its settings view routes to a settings
 * screen through the owning activity before dismissing.
 */
package com.oa.know.widget

import com.lxj.xpopup.core.CenterPopupView
import com.oa.know.R
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.rxbinding.RxClick
import com.briverel.common.helper.router.RouterHelper
import kotlinx.android.synthetic.main.popup_wifi.view.*

class WifiPopup(val ctx: AbsActivity) : CenterPopupView(ctx) {
    override fun getImplLayoutId(): Int {
        return R.layout.popup_wifi
    }

    override fun onCreate() {
        super.onCreate()
        RxClick.click(vIvClose) {
            dismiss()
        }
        RxClick.click(vStvCancel) {
            dismiss()
        }
        RxClick.click(vStvOk) {
            onclick?.invoke()
            dismiss()
        }

        RxClick.click(vSetting) {
            RouterHelper.buildSetting(ctx)
            dismiss()
        }
    }

    private var onclick: (() -> Unit)? = null
    fun setOKClick(onclick: () -> Unit): WifiPopup {
        this.onclick = onclick
        return this
    }

}
