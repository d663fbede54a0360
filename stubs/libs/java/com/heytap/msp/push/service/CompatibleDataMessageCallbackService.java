// A stand-in for the OPPO push SDK's CompatibleDataMessageCallbackService (com.heytap.msp.push),
// written for this project. No push service is reachable from this build: no message is ever
// delivered to it.
package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.heytap.msp.push.mode.DataMessage;

public class CompatibleDataMessageCallbackService extends Service {
    public void processMessage(Context context, DataMessage dataMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
