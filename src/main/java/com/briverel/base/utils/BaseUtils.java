package com.briverel.base.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.briverel.base.Config;
import com.briverel.base.base.application.BaseApplication;
import com.google.gson.Gson;

import java.io.File;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

/**
 * View, resource and JSON helpers shared by every module. Resources are read from
 * {@link BaseApplication#app}.
 */
public class BaseUtils {
    private static final Gson gson = new Gson();

    /**
     * 1 shows the view, -1 hides it (GONE), 0 makes it INVISIBLE; a null view is skipped.
     */
    public static void setVisible(View view, int visible) {
        if (view == null) return;
        if (visible == 1) view.setVisibility(View.VISIBLE);
        else if (visible == -1) view.setVisibility(View.GONE);
        else if (visible == 0) view.setVisibility(View.INVISIBLE);
    }

    public static boolean isVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public static Resources getResource() {
        return BaseApplication.app.getResources();
    }

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(BaseApplication.app, colorRes);
    }

    /** A dimension resource in whole pixels. */
    public static int getDimen(int dimenRes) {
        return getResource().getDimensionPixelSize(dimenRes);
    }

    public static String getString(int stringRes) {
        return getResource().getString(stringRes);
    }

    public static String[] getStringArray(int arrayRes) {
        return getResource().getStringArray(arrayRes);
    }

    public static Drawable getDrawable(int drawableRes) {
        return ContextCompat.getDrawable(BaseApplication.app, drawableRes);
    }

    public static void setTvColor(TextView tv, int colorRes) {
        if (tv == null) return;
        tv.setTextColor(getColor(colorRes));
    }

    /** Sets the text size from a dimension resource, in pixels. */
    public static void setTvSize(TextView tv, int dimenRes) {
        if (tv == null) return;
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResource().getDimension(dimenRes));
    }

    public static void setBold(TextView tv, boolean isBold) {
        if (tv == null) return;
        tv.setTypeface(isBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    public static void setBgColor(View view, int colorRes) {
        if (view == null) return;
        view.setBackgroundColor(getColor(colorRes));
    }

    /** Focuses the field and opens the soft keyboard for it. */
    public static void showSoftinput(EditText editText) {
        if (editText == null) return;
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /** Puts the cursor after the last character. */
    public static void setSelection(EditText editText) {
        if (editText == null) return;
        editText.setSelection(editText.getText().length());
    }

    public static String toJson(Object o) {
        return gson.toJson(o);
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        if (TextUtils.isEmpty(json)) return null;
        return gson.fromJson(json, cls);
    }

    public static <T> T fromJson(String json, Type type) {
        if (TextUtils.isEmpty(json)) return null;
        return gson.fromJson(json, type);
    }

    /**
     * The entry of {@code array} at the 0-based index written in {@code index}; "" when the text is
     * not a number or falls outside the array.
     */
    public static String findItemByIndex(String[] array, String index) {
        if (array == null || index == null) return "";
        try {
            int i = Integer.parseInt(index.trim());
            return i >= 0 && i < array.length ? array[i] : "";
        } catch (NumberFormatException e) {
            return "";
        }
    }

    public static boolean isFilePathExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** Whether a file of this name is in the download folder ({@link Config#path}). */
    public static boolean isFileExists(String fileName) {
        return !TextUtils.isEmpty(fileName) && new File(Config.path + fileName).exists();
    }

    /** A path to an existing file, as opposed to a content Uri string. */
    public static boolean isRealPath(String path) {
        return !TextUtils.isEmpty(path) && !path.startsWith("content:") && new File(path).exists();
    }

    public static boolean isGif(String url) {
        return url != null && url.toLowerCase().split("\\?")[0].endsWith(".gif");
    }

    public static String decodeBase64(String text) {
        if (text == null) return "";
        return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    public static void copyText(String text) {
        ClipboardManager cm = (ClipboardManager) BaseApplication.app.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) cm.setPrimaryClip(ClipData.newPlainText("text", text));
        ToastUtils.showToast("已复制");
    }

    /** The size in bytes of the content behind a Uri, 0 when unknown. */
    public static long getSizebyUri(Uri uri) {
        if (uri == null) return 0;
        try (Cursor cursor = BaseApplication.app.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.SIZE);
                if (index >= 0 && !cursor.isNull(index)) return cursor.getLong(index);
            }
        }
        return 0;
    }
}
