/*
 * Shows app-update prompts for two kinds of server version payload. showUpdateDialog goes on only
 * when the server code parses and is newer than the installed version code. Its confirm button
 * first sends the user to the unknown-sources settings screen when installs are not yet allowed.
 * Otherwise it opens a cached APK or falls back to showRateDialog. showUpdateOtherDialog skips the
 * version comparison and hands confirmation to VersionProgressOtherDialog with the caller's
 * callback.
 */
package com.briverel.common.utils

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import com.briverel.base.Config
import com.briverel.base.base.activity.AbsActivity
import com.briverel.base.utils.AppUtils
import com.briverel.base.utils.BaseUtils
import com.briverel.common.ui.model.CRMVersionModel
import com.briverel.common.ui.model.VersionModel
import com.briverel.common.widget.dialog.UpdateDialog
import com.briverel.common.widget.dialog.VersionProgressDialog
import com.briverel.common.widget.dialog.VersionProgressOtherDialog
import java.io.File

object VersionUtils {

    fun showUpdateDialog(ctx: AbsActivity, version: VersionModel) {
        // A missing or non-numeric code becomes -1, so a value like "12a" ends the method below
        // without showing a dialog.
        val code = version.code?.toIntOrNull() ?: -1
        val currentCode = AppUtils.getVersionCode(ctx)

        if (code == -1) return

        // A server code that is not newer than the installed one is skipped.
        if (code<=currentCode) return

        // Only forcedUpdate == 1 counts as forced: the close control is hidden, cancel is blocked,
        // and the activity finishes after a cached APK is found.
        val updateType = version.forcedUpdate==1

        val versionName = version.version!!

        val dialog = UpdateDialog(ctx)
        dialog.setTitle("发现新版本${versionName}")
            .setContent(version.content?.replace("\\n", "\n"))
            .setLeftListener {
                // Before API 26 there is no per-app install permission check; when it is missing,
                // the dialog stays open so the user can tap again after returning.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O && !ctx.packageManager.canRequestPackageInstalls() ){
                    //权限还没有授予，跳转到设置页申请安装权限
                    val uri = Uri.parse("package:${ctx.packageName}")
                    val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, uri)
                    ctx.startActivityForResult(intent, 8000)
                }else{
                    dialog.dismiss()

                    // The cache file name comes from the raw code string, so code "42" gives
                    // "42.apk".
                    var fileName=version.code?:"1";
                    fileName+=".apk"
                    if(BaseUtils.isFileExists(fileName)){
                        val path=Config.path + fileName
                        // The APK is opened only when SafetyUtils.checkPagakgeName accepts the
                        // path.
                        if(SafetyUtils.checkPagakgeName(ctx,path)){
                            CommonUtils.openFile(ctx, File(path))
                        }
                        if (updateType) ctx.finish()
                    }else{
                        showRateDialog(ctx, version)
                    }
                }
            }
            .isHideColse(updateType)
            .setPCancelable(!updateType)
        dialog.show()
    }

    fun showUpdateOtherDialog(ctx: AbsActivity, version: CRMVersionModel?,callback: (isOk: Boolean) -> Unit) {
        if(version==null) return
        val code = version.code?.toIntOrNull() ?: -1

        if (code == -1) return

        // The installed version is not compared here; isNewVersion 2 marks a forced update.
        val newVersion = version.isNewVersion
        val updateType = newVersion==2

        val versionName = version.version ?: ""

        val dialog = UpdateDialog(ctx)
        dialog.setTitle("发现新版本${versionName}")
            .setContent(version.info?.replace("\\n", "\n"))
            .setLeftListener {
                dialog.dismiss()

                VersionProgressOtherDialog(ctx)
                    .setVersion(ctx, version)
                    .setPCancelable(false)
                    .setCallback(callback)
                    .show()
            }
            .isHideColse(updateType)
            .setPCancelable(!updateType)
        dialog.show()
    }

    /**
     * This is the non-cancelable progress dialog for VersionModel updates, used when no cached APK
     * exists.
     */
    private fun showRateDialog(ctx: AbsActivity, version: VersionModel) {
        VersionProgressDialog(ctx)
            .setVersion(ctx, version)
            .setPCancelable(false)
            .show()
    }
}
