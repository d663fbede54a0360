/*
 * Writes images to files: either a view drawn into a new bitmap, or a given bitmap, compressed at
 * quality 100 to PNG or JPEG. Errors are caught and reported through the result.
 */
package com.briverel.common.utils

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.view.View
import java.io.File
import java.io.FileOutputStream

/**
 * Pictures of views and bitmaps saved as files.
 */
object ScreenshotUtils {
    /** Draws view into file as PNG and returns file (missing when it could not be written). */
    @JvmStatic
    fun saveImage(view: View, file: File): File {
        try {
            // Width and height are raised to at least 1 because createBitmap throws for 0, as with
            // a view that has not been laid out yet.
            val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            file.parentFile?.mkdirs()
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        } catch (e: Exception) {
            e.printStackTrace()
            // A half-written file is removed, so callers can tell failure by file.exists().
            file.delete()
        }
        return file
    }

    /**
     * Saves bitmap as dir + fileName (PNG for .png names, JPEG otherwise); with notify the media
     * scanner is told so that the gallery shows it. False when it could not be written.
     */
    @JvmStatic
    fun saveBitmapToSD(ctx: Context, bitmap: Bitmap?, dir: String?, fileName: String?, notify: Boolean): Boolean {
        if (bitmap == null || dir.isNullOrEmpty() || fileName.isNullOrEmpty()) return false
        return try {
            val folder = File(dir)
            folder.mkdirs()
            val file = File(folder, fileName)
            // The quality of 100 matters only for JPEG, since PNG is lossless.
            val format = if (fileName.lowercase().endsWith(".png")) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
            FileOutputStream(file).use { bitmap.compress(format, 100, it) }
            // The scan broadcast asks the media scanner to index the new file.
            if (notify) ctx.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
