/*
 * Maps connection and login failure events to string resources for the tip; any event not listed
 * gets the generic unexpected-error string, so every event yields a tip.
 */
package com.oa.message.utils

import com.oa.message.R

import zcim.lib.imservice.event.LoginEvent
import zcim.lib.imservice.event.SocketEvent

/**
 * Tips shown when a reconnect asked for by the user fails (the session list's status row).
 */
object UIHelper {

    /** The string resource telling why the connection to the message server failed. */
    fun getSocketErrorTip(event: SocketEvent): Int {
        return when (event) {
            SocketEvent.REQ_MSG_SERVER_ADDRS_FAILED -> R.string.req_msg_server_addrs_failed
            SocketEvent.CONNECT_MSG_SERVER_FAILED -> R.string.connect_msg_server_failed
            SocketEvent.MSG_SERVER_DISCONNECTED -> R.string.msg_server_disconnected
            else -> R.string.login_error_unexpected
        }
    }

    /** The string resource telling why the login failed. */
    fun getLoginErrorTip(event: LoginEvent): Int {
        // Only the auth and inner failures have tips of their own.
        return when (event) {
            LoginEvent.LOGIN_AUTH_FAILED -> R.string.login_error_auth
            LoginEvent.LOGIN_INNER_FAILED -> R.string.login_error_inner
            else -> R.string.login_error_unexpected
        }
    }
}
