/*
 * Receives data messages from the HeytapPushManager SDK service, passes each one unchanged to the
 * base class, then reads its content.
 */
package com.briverel.push.oppo;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.DataMessageCallbackService;

public class AppPushMessageService extends DataMessageCallbackService {

    @Override
    public void processMessage(Context context, DataMessage dataMessage) {
        super.processMessage(context, dataMessage);
        dataMessage.getContent();
    }
}
