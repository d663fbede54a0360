/*
 * Receives a push token; HWPushHelper and HWPushService deliver their tokens here.
 */
package com.briverel.push;

public interface OnPushClientListener {
    void onReceiveId(String id);
}
