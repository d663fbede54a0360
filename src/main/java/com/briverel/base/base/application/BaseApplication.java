package com.briverel.base.base.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import com.briverel.base.Config;

/**
 * The application base of every module: keeps the instance in {@link #app}, sets up the storage
 * paths, then runs {@link #initAllProcess()} in every process and {@link #init()} only in the
 * app's main process.
 */
public class BaseApplication extends Application {
    public static BaseApplication app;
    /** The name of the process this instance runs in. */
    public String mProcessName;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        mProcessName = processName();
        Config.init(this);
        initAllProcess();
        if (getPackageName().equals(mProcessName)) {
            init();
        }
    }

    /** Runs once, in the main process. */
    public void init() {
    }

    /** Runs in every process of the app. */
    public void initAllProcess() {
    }

    private String processName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) return info.processName;
            }
        }
        return getPackageName();
    }
}
