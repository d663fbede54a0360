/*
 * Compares the package name inside a downloaded apk file with this app's own package name.
 */
package com.briverel.common.utils

import android.content.Context

/**
 * Checks on downloaded installers before they are opened.
 */
object SafetyUtils {
    /** True when the apk at path is a package of this app (same package name). */
    @JvmStatic
    fun checkPagakgeName(ctx: Context, path: String?): Boolean {
        if (path.isNullOrEmpty()) return false
        // getPackageArchiveInfo gives null when the file isn't a readable apk.
        val info = ctx.packageManager.getPackageArchiveInfo(path, 0) ?: return false
        return info.packageName == ctx.packageName
    }
}
