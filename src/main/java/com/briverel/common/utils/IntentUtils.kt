package com.briverel.common.utils

import android.content.Context
import java.io.File

/**
 * Intents to other apps.
 */
object IntentUtils {
    /** Opens file in an app that views its type. */
    @JvmStatic
    fun openFile(ctx: Context, file: File) = CommonUtils.openFile(ctx, file)
}
