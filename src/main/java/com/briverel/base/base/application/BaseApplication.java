/*
 * Starts each app process. onCreate records the instance, starts tracking live activities, works
 * out the process name, sets up Config's paths and runs the init hooks. finishActivity uses the
 * tracked list to close everything.
 */
package com.briverel.base.base.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;

import com.briverel.base.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The application base of every module: keeps the instance in {@link #app}, sets up the storage
 * paths, then runs {@link #initAllProcess()} in every process and {@link #init()} only in the
 * app's main process.
 */
public class BaseApplication extends Application {
    public static BaseApplication app;
    /** The name of the process this instance runs in. */
    public String mProcessName;
    /** The activities alive now, oldest first (for {@link #finishActivity()}). */
    private final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so the hooks and anything they start can reach the application through app.
        app = this;
        // Registered before any activity exists, so every activity is tracked from its creation.
        registerActivityLifecycleCallbacks(new Tracker());
        mProcessName = processName();
        Config.init(this);
        initAllProcess();
        // The main process is named after the package; the app's other processes, such as those
        // named with a colon suffix, skip init.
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

    /** Finishes every activity of the app (the crash handlers close the app this way). */
    public void finishActivity() {
        // Loops over a copy, so changes to activities during the loop can't disturb it.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        // Cleared at once, so the destroy callbacks that follow find nothing left to remove.
        activities.clear();
    }

    private class Tracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activities.add(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activities.remove(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }

    private String processName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            // Before Android P, this process is found among the running ones by its pid.
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) return info.processName;
            }
        }
        // Falls back to the package name, which makes this process count as the main one.
        return getPackageName();
    }
}
