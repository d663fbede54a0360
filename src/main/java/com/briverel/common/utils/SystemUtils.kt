/*
 * Reads device facts from android.os.Build and the secure settings, and supplies one id per
 * device: getDeviceBrandInt maps the lower-cased brand to a number, and getUUID falls back to a
 * random value saved in CacheHelper under "uuid" when no Android id is available.
 */
package com.briverel.common.utils

import android.annotation.SuppressLint
import android.os.Build
import android.provider.Settings
import com.briverel.base.base.application.BaseApplication
import com.briverel.common.helper.cache.CacheHelper
import java.util.UUID

/**
 * The device: brand, model, system and an id.
 */
object SystemUtils {
    /** The brand in lower case, e.g. "huawei", "xiaomi", "vivo". */
    @JvmStatic
    fun getDeviceBrand(): String = Build.BRAND.lowercase()

    /**
     * The brand as the number the server knows: 1 Huawei or Honor, 2 Xiaomi or Redmi, 3 OPPO or
     * OnePlus, 4 vivo, 0 any other.
     */
    @JvmStatic
    fun getDeviceBrandInt(): Int = when (getDeviceBrand()) {
        "huawei", "honor" -> 1
        "xiaomi", "redmi" -> 2
        "oppo", "oneplus" -> 3
        "vivo" -> 4
        else -> 0
    }

    /** The device model, e.g. "Pixel 7". */
    @JvmStatic
    fun getSystemModel(): String = Build.MODEL ?: ""

    /**
     * Puts "Android " before the release string, e.g. "Android 13".
     */
    @JvmStatic
    fun getOS(): String = "Android ${Build.VERSION.RELEASE}"

    /** The device's Android id, or else a random id kept in the cache. */
    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getUUID(): String {
        val id = Settings.Secure.getString(BaseApplication.app.contentResolver, Settings.Secure.ANDROID_ID)
        // A null or empty Android id falls through to the cached value.
        if (!id.isNullOrEmpty()) return id
        var uuid = CacheHelper.getVal().getString("uuid")
        // A new value is made only when none is cached; later calls read the same saved string
        // back.
        if (uuid.isNullOrEmpty()) {
            uuid = UUID.randomUUID().toString()
            CacheHelper.getVal().put("uuid", uuid)
        }
        return uuid
    }
}
