/*
 * Plays the same role as AppPushMessageService but is built on the compatible callback service,
 * and it passes the application context rather than the caller's to the base class before reading
 * the content.
 */
package com.briverel.push.oppo;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;

public class PushMessageService extends CompatibleDataMessageCallbackService {

    @Override
    public void processMessage(Context context, DataMessage dataMessage) {
        super.processMessage(context.getApplicationContext(), dataMessage);
        dataMessage.getContent();
    }
}
