/*
 * Helpers shared by the screens. They check file types by extension, open a file through an
 * ACTION_VIEW intent whose MIME type comes from that extension, format numbers and sizes, and
 * convert date text with SimpleDateFormat. They also read a file in 5 MB chunks by offset for
 * upload. Nothing here holds state except the fixed extension tables.
 */
package com.briverel.common.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.MimeTypeMap
import com.briverel.base.base.application.BaseApplication
import com.briverel.base.utils.BaseUtils
import com.briverel.base.utils.ToastUtils
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date

/**
 * File types and icons, opening files in other apps, sizes, numbers and time stamps.
 */
object CommonUtils {
    /** The size of one upload chunk, 5 MB. */
    private const val BLOCK_SIZE = 5242880

    /**
     * Lowercase extensions are matched against ext(), which also lowercases, so "IMG.JPG" counts
     * as an image.
     */
    private val images = arrayOf("jpg", "jpeg", "png", "gif", "bmp", "webp")
    private val videos = arrayOf("mp4", "3gp", "avi", "mkv", "mov", "wmv", "flv", "rmvb", "m4v")
    private val audios = arrayOf("mp3", "wav", "amr", "aac", "m4a", "ogg", "flac", "wma")

    /** The extension after the last dot, lowercased; "" without one. */
    private fun ext(name: String?): String {
        if (name.isNullOrEmpty()) return ""
        // Uses lastIndexOf, so "a.tar.gz" gives "gz", and a name ending in a dot gives "".
        val i = name.lastIndexOf('.')
        return if (i < 0) "" else name.substring(i + 1).lowercase()
    }

    @JvmStatic
    fun isImageByEnd(name: String?): Boolean = ext(name) in images

    @JvmStatic
    fun isVideo(name: String?): Boolean = ext(name) in videos

    @JvmStatic
    fun isAudio(name: String?): Boolean = ext(name) in audios

    /** The icon for a file by its name's ending (the same icons as the knowledge base). */
    @JvmStatic
    fun getIconByEndWith(name: String?): Int = KnowledgeUtil.getIconByEndWith(name)

    /**
     * Opens file in another app chosen by the file's type; a toast tells when no app can.
     */
    @JvmStatic
    fun openFile(ctx: Context?, file: File?) {
        if (ctx == null || file == null) return
        if (!file.exists()) {
            ToastUtils.showToast("文件不存在")
            return
        }
        val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext(file.name)) ?: "*/*"
        val intent = Intent(Intent.ACTION_VIEW)
        // Needed because ctx may be an application context rather than an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.setDataAndType(Uri.fromFile(file), type)
        // startActivity throws when no app accepts the type; the toast is shown instead of a
        // crash.
        try {
            ctx.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            ToastUtils.showToast("没有可以打开该文件的应用")
        }
    }

    /** Shows the file's panel (dec) on the page and opens the file in another app. */
    @JvmStatic
    fun openFile2(act: Activity?, file: File?, dec: View?) {
        BaseUtils.setVisible(dec, 1)
        openFile(act, file)
    }

    /** Dims what lies behind an activity shown as a dialog, spreading it across the width. */
    @JvmStatic
    fun setAttr(act: Activity, dimAmount: Float) {
        val window = act.window ?: return
        // The width matches the screen while the height wraps the content; dimAmount runs from 0
        // (no dim) to 1 (black).
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window.setDimAmount(dimAmount)
    }

    /** A size in bytes as megabytes with two decimals, e.g. "1048576" gives "1.00MB". */
    @JvmStatic
    fun getMB(size: String?): String = saveOf2(str2Double(size) / 1024 / 1024) + "MB"

    /** Two decimals, e.g. 1.5 gives "1.50". */
    @JvmStatic
    fun saveOf2(value: Double): String = DecimalFormat("0.00").format(value)

    /** The number in text, or 0.0 when there is none. */
    @JvmStatic
    fun str2Double(value: String?): Double = value?.trim()?.toDoubleOrNull() ?: 0.0

    /** Text without spaces, tabs and line breaks. */
    @JvmStatic
    fun replaceBlank(str: String?): String = str?.replace(Regex("\\s*|\t|\r|\n"), "") ?: ""

    /** The items joined by ",". */
    @JvmStatic
    fun listToString(list: List<String?>?): String = list?.joinToString(",") ?: ""

    /** The last segment of a url's path, e.g. ".../a/b.png?x=1" gives "b.png". */
    @JvmStatic
    fun getFileNameByUrl(url: String?): String {
        if (url.isNullOrEmpty()) return ""
        // The query is cut first so that a slash inside it can't be taken for part of the path; a
        // url with no slash comes back whole.
        return url.substringBefore("?").substringAfterLast("/")
    }

    /** The time of date text in the pattern, in milliseconds; 0 when it doesn't parse. */
    @JvmStatic
    fun dateToStamp(date: String?, pattern: String): Long {
        return try {
            // Creates a new SimpleDateFormat per call, using the device's time zone. A null date
            // parses "", which throws and so gives 0.
            SimpleDateFormat(pattern).parse(date ?: "")?.time ?: 0L
        } catch (e: Exception) {
            0L
        }
    }

    /** Milliseconds as text in the pattern; an empty pattern gives "yyyy-MM-dd HH:mm:ss". */
    @JvmStatic
    fun stampToDate(time: Long, pattern: String?): String =
        SimpleDateFormat(if (pattern.isNullOrEmpty()) "yyyy-MM-dd HH:mm:ss" else pattern).format(Date(time))

    /** Milliseconds as "yyyy-MM-dd HH:mm:ss". */
    @JvmStatic
    fun stampToDateStr(time: Long): String = stampToDate(time, "")

    /**
     * The chunk of up to 5 MB that starts at offset, read from path (a content uri) or else from
     * realPath; null at the end of the file or when neither can be read.
     */
    @JvmStatic
    fun getFileBlockBytes(realPath: String?, path: String?, offset: Long): ByteArray? {
        var input: InputStream? = null
        try {
            // A content uri is read through the ContentResolver. When path isn't one, or opening
            // it gives null, realPath is tried as a plain file.
            if (!path.isNullOrEmpty() && path.startsWith("content:")) {
                input = BaseApplication.app.contentResolver.openInputStream(Uri.parse(path))
            }
            if (input == null && !realPath.isNullOrEmpty()) input = FileInputStream(realPath)
            if (input == null) return null
            var skip = offset
            // skip may skip fewer bytes than asked, so it loops. It stops when skip returns 0,
            // leaving the stream wherever it got to.
            while (skip > 0) {
                val n = input.skip(skip)
                if (n <= 0) break
                skip -= n
            }
            val bytes = ByteArray(BLOCK_SIZE)
            var read = 0
            // read may also return less than asked, so it keeps filling the 5 MB buffer until it
            // is full or the file ends.
            while (read < BLOCK_SIZE) {
                val n = input.read(bytes, read, BLOCK_SIZE - read)
                if (n == -1) break
                read += n
            }
            if (read == 0) return null
            // A short last chunk is trimmed: a 12 MB file at offset 10 MB gives 2,097,152 bytes.
            // An offset at or past the end reads nothing and gives null.
            return if (read == BLOCK_SIZE) bytes else bytes.copyOf(read)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        } finally {
            // The stream is closed on every path, including the early returns.
            try {
                input?.close()
            } catch (e: Exception) {
            }
        }
    }
}
