/*
 * Keeps a single eagerly made instance, reached through get(), whose init stores the device id it
 * is given.
 */
package com.briverel.base.utils;

/**
 * A plain stand-in for the analytics helper, written for this project: it records and sends
 * nothing. The analytics SDK is not linked (the sources already carry its R class by hand, and it
 * would need a collection server), so {@link #init(String)} only keeps the device id.
 */
public class CountlyHelper {
    private static final CountlyHelper instance = new CountlyHelper();
    private String deviceId;

    public static CountlyHelper get() {
        return instance;
    }

    public void init(String deviceId) {
        // A later call overwrites the stored id.
        this.deviceId = deviceId;
    }
}
