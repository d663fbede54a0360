// A stand-in for the vivo push SDK's OpenClientPushMessageReceiver (com.vivo.push), written for
// this project. No push service is reachable from this build: nothing is ever delivered to it.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {
    /**
     * An empty body, unlike the SDK's receiver, which passes incoming intents to the hooks below.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
    }

    public void onReceiveRegId(Context context, String regId) {
    }
}
