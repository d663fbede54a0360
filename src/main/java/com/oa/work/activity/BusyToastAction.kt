/*
 * Shows a fixed toast message whenever the action is invoked.
 */
package com.oa.work.activity

import com.briverel.base.utils.ToastUtils

internal object BusyToastAction : () -> Unit {

    override fun invoke() {
        showBusyToast()
    }

    private fun showBusyToast() {
        ToastUtils.showToast("已催办，请耐心等待")
    }
}
