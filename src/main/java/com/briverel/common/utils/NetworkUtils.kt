/*
 * Tells whether the device is on Wi-Fi by reading the ConnectivityManager's active network info.
 */
package com.briverel.common.utils

import android.content.Context
import android.net.ConnectivityManager

/**
 * The device's network.
 */
object NetworkUtils {
    /** True when the active network is Wi-Fi and connected. */
    @JvmStatic
    fun isWifiConnected(ctx: Context): Boolean {
        val cm = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        // No active network gives false.
        val info = cm.activeNetworkInfo ?: return false
        return info.isConnected && info.type == ConnectivityManager.TYPE_WIFI
    }
}
