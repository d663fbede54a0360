/*
 * File helpers built around the app's storage folders from Config and the content resolver. They
 * set up folders and write the crash log, copy files, and compute size or delete recursively over
 * File trees. They also turn a content uri into a path or display name through a one-column query.
 * Failures are swallowed and reported by the return value: false, 0 or null.
 */
package com.briverel.common.utils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.StrictMode
import android.provider.MediaStore
import android.provider.OpenableColumns
import com.briverel.base.Config
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Files on the device: the app's folders, copying, sizes, deleting, the crash log and what a
 * content uri points at.
 */
object FileUtils {

    /**
     * Creates the app's folders and lets file:// uris of them be handed to other apps (the viewers
     * that CommonUtils.openFile starts).
     */
    @JvmStatic
    fun createFileUri(ctx: Context) {
        Config.init(ctx)
        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
    }

    /** Appends msg, with the time, to crash.log in the cache folder. */
    @JvmStatic
    fun saveToFile(msg: String?) {
        try {
            val dir = File(Config.path_cache)
            dir.mkdirs()
            // Opened in append mode, so the log grows across calls and is never truncated here;
            // use closes the stream even if write fails.
            FileOutputStream(File(dir, "crash.log"), true).use {
                val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
                it.write("$time $msg\n".toByteArray())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Copies source to target, making target's folder; false when it fails. */
    @JvmStatic
    fun copy(source: File, target: File): Boolean {
        return try {
            target.parentFile?.mkdirs()
            // target is overwritten if it exists; use closes both streams.
            source.inputStream().use { input -> target.outputStream().use { input.copyTo(it) } }
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /** The bytes of a file, or of every file under a folder. */
    @JvmStatic
    fun getFolderSize(file: File?): Long {
        if (file == null || !file.exists()) return 0
        if (file.isFile) return file.length()
        // listFiles gives null for an unreadable folder, which is counted as 0.
        return file.listFiles()?.sumOf { getFolderSize(it) } ?: 0
    }

    /** Deletes what lies under path, and the folder itself too when deleteThisPath. */
    @JvmStatic
    fun deleteFolderFile(path: String?, deleteThisPath: Boolean) {
        if (path.isNullOrEmpty()) return
        val file = File(path)
        if (file.isDirectory) {
            // Children are always deleted, folders included, since a folder must be empty before
            // File.delete can remove it.
            file.listFiles()?.forEach { deleteFolderFile(it.absolutePath, true) }
        }
        // A plain file at path is deleted whatever deleteThisPath says; only a folder is kept when
        // it is false, and then it is left empty.
        if (deleteThisPath || !file.isDirectory) file.delete()
    }

    /**
     * The file system path of uri: a file uri's path, or a content uri's data column; null when
     * there is none.
     */
    @JvmStatic
    fun getPath(ctx: Context, uri: Uri?): String? {
        if (uri == null) return null
        if (ContentResolver.SCHEME_FILE == uri.scheme) return uri.path
        if (ContentResolver.SCHEME_CONTENT != uri.scheme) return null
        return try {
            ctx.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
                val index = it.getColumnIndex(MediaStore.MediaColumns.DATA)
                // The data column may be missing or the cursor empty; either case gives null, as
                // does a null cursor from query.
                if (index >= 0 && it.moveToFirst()) it.getString(index) else null
            }
        } catch (e: Exception) {
            null
        }
    }

    /** The display name of the file a content uri points at, or null. */
    @JvmStatic
    fun getFileRealNameFromUri(ctx: Context, uri: Uri?): String? {
        if (uri == null) return null
        return try {
            ctx.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
                val index = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                if (index >= 0 && it.moveToFirst()) it.getString(index) else null
            }
        } catch (e: Exception) {
            null
        }
    }
}
