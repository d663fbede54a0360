/*
 * Gathers static helpers that resolve resources through the application context, change view
 * visibility, text colour, size and weight, and parse JSON with one shared Gson. Others check
 * files and paths and use the clipboard, keyboard and content-provider services. Every view helper
 * ignores a null view, and each extension form only forwards to its static twin.
 */
package com.briverel.base.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.Uri
import android.provider.OpenableColumns
import android.util.Base64
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.briverel.base.Config
import com.briverel.base.base.application.BaseApplication
import com.google.gson.Gson
import java.io.File
import java.lang.reflect.Type

/**
 * View, resource and JSON helpers shared by every module (static for Java). Resources are read
 * from [BaseApplication.app]. [setVisible], [setTvColor] and [setBold] also come as extensions
 * (`view.setVisible(1)`) for files that import them.
 */
object BaseUtils {
    /**
     * One Gson instance serves every toJson and fromJson call.
     */
    private val gson = Gson()

    /** 1 shows the view, -1 hides it (GONE), 0 makes it INVISIBLE; a null view is skipped. */
    @JvmStatic
    fun setVisible(view: View?, visible: Int) {
        // Any other number, such as 2, matches no branch and leaves the visibility unchanged.
        when (visible) {
            1 -> view?.visibility = View.VISIBLE
            -1 -> view?.visibility = View.GONE
            0 -> view?.visibility = View.INVISIBLE
        }
    }

    /**
     * The extension compiles to the same JVM signature as the static setVisible(View, int), so it
     * needs another JVM name; the other extensions follow the same pattern.
     */
    @JvmName("setVisibleOf")
    fun View?.setVisible(visible: Int) = setVisible(this, visible)

    @JvmStatic
    fun isVisible(view: View?): Boolean = view != null && view.visibility == View.VISIBLE

    @JvmStatic
    fun getResource(): Resources = BaseApplication.app.resources

    @JvmStatic
    fun getColor(colorRes: Int): Int = ContextCompat.getColor(BaseApplication.app, colorRes)

    /** A dimension resource in whole pixels. */
    @JvmStatic
    fun getDimen(dimenRes: Int): Int = getResource().getDimensionPixelSize(dimenRes)

    @JvmStatic
    fun getString(stringRes: Int): String = getResource().getString(stringRes)

    @JvmStatic
    fun getStringArray(arrayRes: Int): Array<String> = getResource().getStringArray(arrayRes)

    @JvmStatic
    fun getDrawable(drawableRes: Int): Drawable? = ContextCompat.getDrawable(BaseApplication.app, drawableRes)

    @JvmStatic
    fun setTvColor(tv: TextView?, colorRes: Int) {
        // colorRes must be a resource id; an already-resolved colour value fails the resource
        // lookup.
        tv?.setTextColor(getColor(colorRes))
    }

    @JvmName("setTvColorOf")
    fun TextView?.setTvColor(colorRes: Int) = setTvColor(this, colorRes)

    /** Sets the text size from a dimension resource, in pixels. */
    @JvmStatic
    fun setTvSize(tv: TextView?, dimenRes: Int) {
        // getDimension keeps the fraction, and COMPLEX_UNIT_PX stops the size being scaled a
        // second time.
        tv?.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResource().getDimension(dimenRes))
    }

    @JvmStatic
    fun setBold(tv: TextView?, isBold: Boolean) {
        tv?.typeface = if (isBold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }

    @JvmName("setBoldOf")
    fun TextView?.setBold(isBold: Boolean) = setBold(this, isBold)

    @JvmStatic
    fun setBgColor(view: View?, colorRes: Int) {
        view?.setBackgroundColor(getColor(colorRes))
    }

    /** Focuses the field and opens the soft keyboard for it. */
    @JvmStatic
    fun showSoftinput(editText: EditText?) {
        editText ?: return
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        // Focus is requested first, because the input method shows the keyboard for the focused
        // view.
        editText.requestFocus()
        val imm = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    /** Puts the cursor after the last character. */
    @JvmStatic
    fun setSelection(editText: EditText?) {
        // A field holding "abc" gets the cursor at 3, after the last character.
        editText?.setSelection(editText.text.length)
    }

    @JvmStatic
    fun toJson(o: Any?): String = gson.toJson(o)

    /** The object in [json], or null for empty text. */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> fromJson(json: String?, cls: Class<T>): T {
        // Both null and "" return null, which Java callers receive as a plain null even though T
        // is not marked nullable.
        if (json.isNullOrEmpty()) return null as T
        return gson.fromJson(json, cls)
    }

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> fromJson(json: String?, type: Type): T {
        if (json.isNullOrEmpty()) return null as T
        return gson.fromJson(json, type)
    }

    /**
     * The entry of [array] at the 0-based index written in [index]; "" when the text is not a
     * number or falls outside the array.
     */
    @JvmStatic
    fun findItemByIndex(array: Array<String>?, index: String?): String {
        // For example, ["a", "b"] with " 1 " gives "b"; "2", "-1" and "x" give "", as does a null
        // array.
        val i = index?.trim()?.toIntOrNull() ?: return ""
        return array?.getOrNull(i) ?: ""
    }

    /**
     * A null or empty path returns false before any File is made.
     */
    @JvmStatic
    fun isFilePathExists(path: String?): Boolean = !path.isNullOrEmpty() && File(path).exists()

    /** Whether a file of this name is in the download folder ([Config.path]). */
    @JvmStatic
    fun isFileExists(fileName: String?): Boolean = !fileName.isNullOrEmpty() && File(Config.path + fileName).exists()

    /** A path to an existing file, as opposed to a content Uri string. */
    @JvmStatic
    fun isRealPath(path: String?): Boolean = !path.isNullOrEmpty() && !path.startsWith("content:") && File(path).exists()

    /**
     * The query part is cut off before checking, so "img/a.GIF?w=100" counts as a gif.
     */
    @JvmStatic
    fun isGif(url: String?): Boolean = url != null && url.lowercase().substringBefore("?").endsWith(".gif")

    @JvmStatic
    fun decodeBase64(text: String?): String {
        if (text == null) return ""
        // Text that is not valid Base64 makes Base64.decode throw IllegalArgumentException.
        return String(Base64.decode(text, Base64.DEFAULT), Charsets.UTF_8)
    }

    @JvmStatic
    fun copyText(text: String?) {
        val cm = BaseApplication.app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        cm?.setPrimaryClip(ClipData.newPlainText("text", text))
        // The toast is shown whether or not a clipboard service was found.
        ToastUtils.showToast("已复制")
    }

    /** The size in bytes of the content behind a Uri, 0 when unknown. */
    @JvmStatic
    fun getSizebyUri(uri: Uri?): Long {
        uri ?: return 0
        // use closes the cursor on every exit, including the early return of the size.
        BaseApplication.app.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                val index = cursor.getColumnIndex(OpenableColumns.SIZE)
                // A provider may lack the SIZE column (index -1) or leave it null, and both cases
                // fall through to 0.
                if (index >= 0 && !cursor.isNull(index)) return cursor.getLong(index)
            }
        }
        return 0
    }
}
