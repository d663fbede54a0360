package com.oa.message

import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.interfaces.XCPopupCallback

/** Restores the header and leaves multi-select mode when the option popup is dismissed. */
class OptionPopupCallback(private val activity: MessageAct) : XCPopupCallback() {
    override fun onDismiss(popupView: BasePopupView?) {
        // Header calls are skipped when mHeaderLayout is null, but multi-select is still cleared.
        activity.mHeaderLayout?.showIvRight()
        activity.mHeaderLayout?.hideTvLeft()
        activity.mHeaderLayout?.showIvLeft()
        activity.mMessageAdapter.setSelectMult(false)
    }
}
