/*
 * Stores the IM library's server addresses as strings in one preferences file, keyed by the
 * SysCfgDimension constant's name. The process-wide object does nothing until init(ctx) has run:
 * reads give null and writes are dropped.
 */
package zcim.lib.DB.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Server addresses of the IM library: LOGINSERVER is the login server's URL that hands out the
 * message server's address; MSFSSERVER the image store it names; MSGSERVER the message server last
 * used ("host:port").
 */
public class SystemConfigSp {
    private static final String fileName = "systemconfig.ini";
    private static SystemConfigSp systemConfigSp = null;
    private SharedPreferences sharedPreferences;

    public static SystemConfigSp instance() {
        if (systemConfigSp == null) {
            synchronized (SystemConfigSp.class) {
                if (systemConfigSp == null) {
                    systemConfigSp = new SystemConfigSp();
                }
            }
        }
        return systemConfigSp;
    }

    private SystemConfigSp() {
    }

    public void init(Context ctx) {
        sharedPreferences = ctx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /** The stored value, or null before init or when unset. */
    public String getStrConfig(SysCfgDimension dimension) {
        if (sharedPreferences == null) {
            return null;
        }
        // The key is dimension.name(), so renaming a constant loses the value stored under the old
        // name.
        return sharedPreferences.getString(dimension.name(), null);
    }

    public void setStrConfig(SysCfgDimension dimension, String value) {
        if (sharedPreferences == null) {
            return;
        }
        // A null value removes the key, as putString with null does, so a later get gives null.
        sharedPreferences.edit().putString(dimension.name(), value).apply();
    }

    public enum SysCfgDimension {
        LOGINSERVER,
        MSFSSERVER,
        MSGSERVER
    }
}
