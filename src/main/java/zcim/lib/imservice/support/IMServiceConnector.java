package zcim.lib.imservice.support;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import zcim.lib.imservice.service.IMService;
import zcim.lib.utils.Logger;

/**
 * Binds to IMService; getIMService() is null until the binding is up. Override onIMServiceConnected
 * and onServiceDisconnected to hear about it.
 */
public class IMServiceConnector {
    private static Logger logger = Logger.getLogger(IMServiceConnector.class);
    private IMService imService;
    private boolean bound;

    private final ServiceConnection imServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (!(service instanceof IMService.IMServiceBinder)) {
                logger.e("im#onServiceConnected without the IMService binder");
                return;
            }
            imService = ((IMService.IMServiceBinder) service).getService();
            onIMServiceConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            imService = null;
            IMServiceConnector.this.onServiceDisconnected();
        }
    };

    public IMService getIMService() {
        return imService;
    }

    public void onIMServiceConnected() {
    }

    public void onServiceDisconnected() {
    }

    /** Binds to IMService (creating it when needed). */
    public boolean connect(Context ctx) {
        Intent intent = new Intent(ctx, IMService.class);
        bound = ctx.bindService(intent, imServiceConnection, Context.BIND_AUTO_CREATE);
        return bound;
    }

    public void disconnect(Context ctx) {
        if (bound) {
            bound = false;
            try {
                ctx.unbindService(imServiceConnection);
            } catch (IllegalArgumentException e) {
                logger.w("im#unbind: %s", e.toString());
            }
        }
        if (imService != null) {
            imService = null;
            onServiceDisconnected();
        }
    }
}
