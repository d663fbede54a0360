/*
 * Keeps two string sets per user in a preferences file named after the login id: sessions pinned
 * to the top and shielded sessions. instance() caches one object for the last login id asked for.
 * Every read copies the stored set, and every write copies it, changes it and writes the whole set
 * back.
 */
package zcim.lib.DB.sp;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Per-user chat settings: the sessions set on top and the shielded (muted) sessions, keyed by
 * session key.
 */
public class ConfigurationSp {
    private static final String KEY_TOP = "sessionTop";
    private static final String KEY_SHILE = "sessionShile";

    private static ConfigurationSp configurationSp = null;
    private static int loginId;
    private final SharedPreferences sharedPreferences;

    /** The settings of one login id; a call with another id switches to that user's file. */
    public static synchronized ConfigurationSp instance(Context ctx, int loginUserId) {
        // loginId starts at 0, but the null check still builds the first object. instance(ctx, 7)
        // twice gives one object; instance(ctx, 8) then replaces it with one on User_8.ini, while
        // callers that kept the old object go on writing User_7.ini.
        if (configurationSp == null || loginId != loginUserId) {
            loginId = loginUserId;
            configurationSp = new ConfigurationSp(ctx, loginUserId);
        }
        return configurationSp;
    }

    private ConfigurationSp(Context ctx, int loginUserId) {
        sharedPreferences = ctx.getSharedPreferences("User_" + loginUserId + ".ini", Context.MODE_PRIVATE);
    }

    private Set<String> getSet(String key) {
        // A copy, since the set getStringSet returns must not be changed; a missing key gives an
        // empty set.
        return new HashSet<>(sharedPreferences.getStringSet(key, new HashSet<String>()));
    }

    private void setInSet(String key, String sessionKey, boolean in) {
        Set<String> set = getSet(key);
        if (in) {
            set.add(sessionKey);
        } else {
            set.remove(sessionKey);
        }
        sharedPreferences.edit().putStringSet(key, set).apply();
    }

    public Set<String> getSessionTopList() {
        return getSet(KEY_TOP);
    }

    public boolean isTopSession(String sessionKey) {
        return getSet(KEY_TOP).contains(sessionKey);
    }

    public void setSessionTop(String sessionKey, boolean isTop) {
        setInSet(KEY_TOP, sessionKey, isTop);
    }

    public boolean isShileSession(String sessionKey) {
        return getSet(KEY_SHILE).contains(sessionKey);
    }

    public void setShile(String sessionKey, boolean isShile) {
        setInSet(KEY_SHILE, sessionKey, isShile);
    }
}
