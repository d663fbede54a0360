// A stand-in for the Getui push SDK's PushService (com.igexin.sdk), written for this project. No
// push service is reachable from this build: the service binds to nothing.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
