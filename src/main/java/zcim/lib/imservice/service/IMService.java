package zcim.lib.imservice.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import zcim.lib.DB.DBInterface;
import zcim.lib.DB.sp.ConfigurationSp;
import zcim.lib.DB.sp.LoginSp;
import zcim.lib.DB.sp.SystemConfigSp;
import zcim.lib.imservice.manager.IMContactManager;
import zcim.lib.imservice.manager.IMGroupManager;
import zcim.lib.imservice.manager.IMHeartBeatManager;
import zcim.lib.imservice.manager.IMLoginManager;
import zcim.lib.imservice.manager.IMMessageManager;
import zcim.lib.imservice.manager.IMNotificationManager;
import zcim.lib.imservice.manager.IMSessionManager;
import zcim.lib.imservice.manager.IMUnreadMsgManager;

/**
 * The IM service: holds the managers and hands them out to whoever binds (IMServiceConnector).
 */
public class IMService extends Service {
    private final IMServiceBinder binder = new IMServiceBinder();

    public class IMServiceBinder extends Binder {
        public IMService getService() {
            return IMService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LoginSp.instance().init(getApplicationContext());
        SystemConfigSp.instance().init(getApplicationContext());
        IMLoginManager.instance().onStartIMManager(getApplicationContext());
        IMContactManager.instance().onStartIMManager(getApplicationContext());
        IMGroupManager.instance().onStartIMManager(getApplicationContext());
        IMSessionManager.instance().onStartIMManager(getApplicationContext());
        IMUnreadMsgManager.instance().onStartIMManager(getApplicationContext());
        IMMessageManager.instance().onStartIMManager(getApplicationContext());
        IMNotificationManager.instance().onStartIMManager(getApplicationContext());
        IMHeartBeatManager.instance().onStartIMManager(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public IMLoginManager getLoginManager() {
        return IMLoginManager.instance();
    }

    public IMContactManager getContactManager() {
        return IMContactManager.instance();
    }

    public IMGroupManager getGroupManager() {
        return IMGroupManager.instance();
    }

    public IMMessageManager getMessageManager() {
        return IMMessageManager.instance();
    }

    public IMSessionManager getSessionManager() {
        return IMSessionManager.instance();
    }

    public IMUnreadMsgManager getUnReadMsgManager() {
        return IMUnreadMsgManager.instance();
    }

    public IMNotificationManager getNotificationManager() {
        return IMNotificationManager.instance();
    }

    public LoginSp getLoginSp() {
        return LoginSp.instance();
    }

    /** The login user's chat settings; null before a login. */
    public ConfigurationSp getConfigSp() {
        int loginId = IMLoginManager.instance().getLoginId();
        if (loginId <= 0) {
            return null;
        }
        return ConfigurationSp.instance(getApplicationContext(), loginId);
    }

    public DBInterface getDbInterface() {
        return DBInterface.instance();
    }
}
