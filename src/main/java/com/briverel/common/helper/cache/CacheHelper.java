/*
 * Three fixed instances, each bound by name to its own SharedPreferences file, share one set of
 * typed get and put methods, and callers reach them only through getVal, getVar and getOrgin.
 * Every call looks the preferences up again through BaseApplication.app. Every write goes through
 * apply(), so it returns before the value reaches disk. Objects are turned to and from JSON by a
 * Gson held per instance.
 */
package com.briverel.common.helper.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.briverel.base.base.application.BaseApplication;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Key-value cache kept in SharedPreferences, in three stores:
 * {@link #getVal()} values the app keeps across sign-ins (settings, fingerprint, versions),
 * {@link #getVar()} the signed-in user's values (cleared at sign-out),
 * {@link #getOrgin()} the people and departments being picked in the organization screens.
 * Models and lists are kept as JSON strings.
 */
public class CacheHelper {
    private static final CacheHelper VAL = new CacheHelper("cache_val");
    private static final CacheHelper VAR = new CacheHelper("cache_var");
    private static final CacheHelper ORGIN = new CacheHelper("cache_orgin");
    /**
     * One day in milliseconds, 86,400,000. It is a long so that days * DAY in diffTime is computed
     * in long; 30 days is 2,592,000,000, which is beyond int range.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private final String mName;
    private final Gson mGson = new Gson();

    private CacheHelper(String name) {
        mName = name;
    }

    public static CacheHelper getVal() {
        return VAL;
    }

    public static CacheHelper getVar() {
        return VAR;
    }

    public static CacheHelper getOrgin() {
        return ORGIN;
    }

    /**
     * True when the time stored under key (in {@link #getVal()}, millis as a string) is missing
     * or more than days days ago.
     */
    public static boolean diffTime(String key, int days) {
        String time = getVal().getString(key);
        if (TextUtils.isEmpty(time)) return true;
        try {
            // With days 2 the limit is 172,800,000 ms, so a time stored 200,000,000 ms ago gives
            // true and one stored an hour ago gives false. Stored text that isn't a number falls
            // to the catch and also gives true.
            return System.currentTimeMillis() - Long.parseLong(time) > days * DAY;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    private SharedPreferences sp() {
        return BaseApplication.app.getSharedPreferences(mName, Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    /** Keeps model (any object or list) as JSON. */
    public void putModel(String key, Object model) {
        // A null model passes a null value to putString, which SharedPreferences treats as
        // removing the key.
        put(key, model == null ? null : mGson.toJson(model));
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String def) {
        return sp().getString(key, def);
    }

    public int getInt(String key, int def) {
        return sp().getInt(key, def);
    }

    /** The model kept under key, or null when none is kept or it doesn't parse. */
    public <T> T getModel(String key, Class<T> clazz) {
        // Reads with a null default, unlike getString(key), so a missing key and a stored empty
        // string both give null. Any Gson failure also gives null.
        String json = getString(key, null);
        if (TextUtils.isEmpty(json)) return null;
        try {
            return mGson.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    /** The list kept under key, read as type (e.g. a TypeToken's type), or null. */
    public <T> List<T> getList(String key, Type type) {
        String json = getString(key, null);
        if (TextUtils.isEmpty(json)) return null;
        try {
            return mGson.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    public void remove(String key) {
        sp().edit().remove(key).apply();
    }

    public void clear() {
        sp().edit().clear().apply();
    }
}
