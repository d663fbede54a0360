/*
 * Lets a user pick files through the system document picker and turns each pick into a LocalMedia
 * entry with a path, a file name and a size, rejecting picks above a limit given in megabytes.
 * start or startMultiple first asks for storage permission and only then launches
 * ACTION_GET_CONTENT with request code 2000. The host activity must pass its activity-result
 * arguments to callBack or callBackList, which accept only that same code. Each picked Uri goes
 * through the Uri-based callBack, which tries a filesystem path first. Without a path it takes
 * size and name from the Uri itself. When the resolved file reports zero length and
 * SdkVersionUtils.isQ() holds, it queries MediaStore through getMediaByUri instead. A rejected
 * pick shows a toast and yields null.
 */
package com.briverel.common.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.luck.picture.lib.tools.SdkVersionUtils;
import com.luck.picture.lib.tools.ValueOf;
import com.briverel.base.base.activity.RxActivity;
import com.briverel.base.permission.XXPermissions;
import com.briverel.base.utils.BaseUtils;
import com.briverel.base.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileSystemHelper
{
    /**
     * Returns the one shared instance, which is created when the nested Holder class is first
     * initialized.
     */
    public static FileSystemHelper instance()
    {
        return Holder.ins;
    }

    static class Holder
    {
        static FileSystemHelper ins = new FileSystemHelper();
    }

    /**
     * External-volume files URI that getRealPathAndroid_Q appends a row id to.
     */
    private static final Uri QUERY_URI = MediaStore.Files.getContentUri("external");
    /**
     * Columns read by getMediaByUri, which fetches them by position 0 to 9, so reordering this
     * array changes which value lands in which LocalMedia field.
     */
    private final static String[] PROJECTION =
            {
                    MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA,
                    MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.MediaColumns.WIDTH,
                    MediaStore.MediaColumns.HEIGHT, MediaStore.MediaColumns.DURATION,
                    MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME
                    , MediaStore.Files.FileColumns.DISPLAY_NAME,
                    MediaStore.MediaColumns.BUCKET_ID
            };


    /**
     * 通过Uri获取相关信息
     *
     * @param mContext 上下文对象
     * @param uri      uri
     */
    public List<LocalMedia> getMediaByUri(Context mContext, Uri uri)
    {
        SdkVersionUtils.isQ();
        List<LocalMedia> list;
        // No selection or sort order is given, so every row this Uri resolves to becomes one list
        // entry.
        Cursor data = mContext.getContentResolver().query(uri, PROJECTION, null,
                null, null);
        if (data != null) {
            try {
                list = new ArrayList<>();
                // An empty cursor still returns an empty list, not null.
                if (data.getCount() > 0) {
                    data.moveToFirst();
                    do {
                        long id = data.getLong(
                                data.getColumnIndexOrThrow(PROJECTION[0]));
                        String path = data.getString(
                                data.getColumnIndexOrThrow(PROJECTION[1]));
                        String mimeType = data.getString(
                                data.getColumnIndexOrThrow(PROJECTION[2]));
                        // A missing MIME type is treated as JPEG.
                        if (TextUtils.isEmpty(mimeType)) {
                            mimeType = PictureMimeType.ofJPEG();
                        }
                        // A wildcard image type is replaced by a concrete one derived from the
                        // file. A content path is first resolved to a filesystem path through
                        // PictureFileUtils.getPath.
                        if (mimeType.endsWith("image/*")) {
                            mimeType = PictureMimeType.isContent(path) ? PictureMimeType.getImageMimeType(PictureFileUtils.getPath(mContext, Uri.parse(path)))
                                    : PictureMimeType.getImageMimeType(path);
                        }
                        int w =
                                data.getInt(
                                        data.getColumnIndexOrThrow(PROJECTION[3]));
                        int h =
                                data.getInt(
                                        data.getColumnIndexOrThrow(PROJECTION[4]));
                        long duration = data.getLong(
                                data.getColumnIndexOrThrow(PROJECTION[5]));
                        long size =
                                data.getLong(
                                        data.getColumnIndexOrThrow(PROJECTION[6]));
                        String bucket_display_name = data.getString(
                                data.getColumnIndexOrThrow(PROJECTION[7]));
                        String displayName = data.getString(
                                data.getColumnIndexOrThrow(PROJECTION[8]));
                        long bucket_id = data.getLong(
                                data.getColumnIndexOrThrow(PROJECTION[9]));
                        list.add(LocalMedia.parseLocalMedia(id, path, path,
                                displayName,
                                bucket_display_name,
                                duration, 0, mimeType, w, h,
                                size, 0,
                                0));
                    } while (data.moveToNext());
                }
            } catch (Exception e) {
                // Any exception while reading rows, for example a column missing for
                // getColumnIndexOrThrow, drops the rows read so far and makes the method return
                // null.
                list = null;
            } finally {
                // The cursor is closed here whether reading succeeded or failed.
                if (!(data == null || data.isClosed())) {
                    data.close();
                }
            }
            return list;
        }
        // Reached only when the query returned no cursor, so the caller gets null.
        if (!(data == null || data.isClosed())) {
            data.close();
        }
        return null;
    }

    /**
     * Builds a content Uri string for a MediaStore row id. For example, id 42 becomes the external
     * files URI with "/42" appended.
     */
    private static String getRealPathAndroid_Q(long id)
    {
        return QUERY_URI.buildUpon().appendPath(ValueOf.toString(id)).build().toString();
    }

    /**
     * 开始选择
     *
     * @param activity 当前Activity
     */
    public void start(final RxActivity activity)
    {
        // The picker opens only when permission is granted. On denial nothing is launched, so no
        // activity result ever arrives.
        XXPermissions.requestStorage(activity, (granted, denied) -> {
            if (granted) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // Request code 2000 is the value every callBack variant checks before handling a
                // result.
                activity.startActivityForResult(intent, 2000);

            }
        });
    }

    /**
     * 选择多个
     *
     * @param activity activity
     */
    public void startMultiple(final RxActivity activity)
    {
        XXPermissions.requestStorage(activity, (granted, denied) -> {
            if (granted) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // With multiple selection allowed, several picks come back in the intent's
                // ClipData rather than in getData, and only callBackList reads ClipData.
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                activity.startActivityForResult(intent, 2000);
            }
        });

    }

    /**
     * @param activity    activity
     * @param requestCode requestCode
     * @param data        data
     * @return 默认上传最大50M
     */
    public LocalMedia callBack(Activity activity, int requestCode, Intent data)
    {
        // Uses the default limit of 50 MB.
        return callBack(activity, requestCode, data, 50L);
    }


    public List<LocalMedia> callBackList(Activity activity, int requestCode, Intent data,
                                         long maxSizeM)
    {
        // A foreign request code or a null intent returns null. A matching result from which
        // nothing usable is read returns an empty list.
        if (requestCode == 2000 && data != null) {
            List<LocalMedia> list = new ArrayList<>();
            Uri uri = data.getData();
            // A single Uri in getData takes precedence, and ClipData is read only when getData is
            // null.
            if (uri != null) {
                LocalMedia localMedia = callBack(activity, uri, requestCode, maxSizeM);
                // Rejected picks (not found or too large) are skipped, and each one has already
                // shown its own toast.
                if (localMedia != null) {
                    list.add(localMedia);
                }
            } else {
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        LocalMedia localMedia = callBack(activity, clipData.getItemAt(i)
                                .getUri(),
                                requestCode, maxSizeM);
                        if (localMedia != null) {
                            list.add(localMedia);
                        }
                    }
                }
            }
            return list;
        }
        return null;
    }

    /**
     * 回调
     *
     * @param data        Intent
     * @param requestCode requestCode
     */
    public LocalMedia callBack(Activity activity, int requestCode, Intent data,
                               long maxSizeM)
    {
        if (requestCode == 2000 && data != null) {
            // Only getData is used, so a multi-selection result that carries just ClipData reaches
            // the Uri overload with null and yields null.
            return callBack(activity, data.getData(), requestCode, maxSizeM);
        }
        return null;
    }

    /**
     * 回调
     *
     * @param data        data
     * @param requestCode requestCode
     * @param maxSizeM    maxSizeM
     * @return data
     */
    public LocalMedia callBack(Activity activity, Uri data, int requestCode,
                               long maxSizeM)
    {
        // The code is checked again here because this overload is public and can be called
        // directly.
        if (requestCode == 2000) {
            LocalMedia localMedia = new LocalMedia();
            // Every entry built here carries id -1 and the Uri string as its path. A real path is
            // set only when the Uri resolves to a file.
            localMedia.setId(-1);
            if (data != null) {
                localMedia.setPath(data.toString());
                String file = FileUtils.getPath(activity, data);
                // No filesystem path was resolved, so size and name must come from the Uri itself.
                if (TextUtils.isEmpty(file)) {
                    long size = BaseUtils.getSizebyUri(data);
                    // A size of zero is reported as file not found.
                    if (size == 0) {
                        ToastUtils.showToast("该文件找不到");
                        return null;
                    }
                    // Bytes are converted to MB in floating point. 52,428,800 bytes is exactly
                    // 50.0 and passes a 50 MB limit, while one byte more fails it.
                    if (size / 1024.0 / 1024.0 > maxSizeM) {
                        ToastUtils.showToast("上传文件不能超过" + maxSizeM + "M");
                        return null;
                    }
                    localMedia.setSize(size);
                    String realName =
                            FileUtils.getFileRealNameFromUri(activity, data);
                    // The fallback name is taken from the Uri path after its last slash, so
                    // "/document/abc" gives "abc". With no slash, or a path ending in a slash such
                    // as "/doc/" (index 4, incremented to 5, equal to the length), the whole path
                    // is used instead.
                    if (TextUtils.isEmpty(realName)) {
                        String dataStr = data.getPath();
                        int index = dataStr.lastIndexOf("/");
                        if (index == -1 || ++index >= data.getPath().length()) {
                            localMedia.setFileName(data.getPath());
                        } else {
                            localMedia.setFileName(data.getPath().substring(index));
                        }
                    } else {
                        localMedia.setFileName(realName);
                    }
                    return localMedia;
                } else {
                    File f = new File(file);
                    localMedia.setRealPath(file);
                    // A zero-length file under isQ is looked up through MediaStore instead, taking
                    // name and size from the first returned row. An empty or failed lookup is
                    // reported as not found.
                    if (f.length() == 0 && SdkVersionUtils.isQ()) {
                        List<LocalMedia> mediaByUri = getMediaByUri(activity, data);
                        if (mediaByUri != null && mediaByUri.size() != 0) {
                            localMedia.setFileName(mediaByUri.get(0).getFileName());
                            localMedia.setSize(mediaByUri.get(0).getSize());
                        } else {
                            ToastUtils.showToast("该文件找不到");
                            return null;
                        }
                    } else {
                        localMedia.setFileName(f.getName());
                        localMedia.setSize(f.length());
                    }
                    // These size checks cover both the direct-file branch and the MediaStore
                    // branch.
                    if (localMedia.getSize() == 0) {
                        ToastUtils.showToast("该文件找不到");
                        return null;
                    }
                    if (localMedia.getSize() / 1024.0 / 1024.0 > maxSizeM) {
                        ToastUtils.showToast("上传文件不能超过" + maxSizeM + "M");
                        return null;
                    }
                }

                return localMedia;
            }
        }
        return null;
    }

}
