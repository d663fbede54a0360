/*
 * Receives PushClient SDK callbacks. A notification tap is only logged with its message id and
 * skip content. A newly delivered registration id is forwarded to PushHelper.instance()'s listener
 * when one is set, and then logged.
 */
package com.briverel.push.vivo;

import android.content.Context;
import android.util.Log;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;
import com.briverel.push.PushHelper;

public class VPushReceiver extends OpenClientPushMessageReceiver {

    public static final String TAG = "vivo";

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage upsNotificationMessage) {
        String customContent = upsNotificationMessage.getSkipContent();
        String msgId = upsNotificationMessage.getMsgId();
        Log.d(TAG, "通知点击 msgId " + msgId + " ;customContent=" + customContent);
    }


    @Override
    public void onReceiveRegId(Context context, String s) {
        String responseString = "onReceiveRegId regId = " + s;
        // The id reaches the same listener used by VPushHelper after turn-on, so the listener can
        // receive an id from either path.
        if (PushHelper.instance().onPushClientListener != null) {
            PushHelper.instance().onPushClientListener.onReceiveId(s);
        }
        Log.d(TAG, responseString);
    }

}
