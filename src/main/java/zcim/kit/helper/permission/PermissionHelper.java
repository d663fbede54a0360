/*
 * Asks for Android runtime permissions through the AndPermission library and reports the outcome
 * to an OnPermission listener. The single-string and array overloads wrap their input into
 * permission groups and pass it to the varargs form. That form calls onSuccess at once when no
 * groups are given or all permissions are already held; otherwise it starts a runtime request. The
 * isLimit field links two callbacks: if the rationale callback ran, a later denial skips the
 * settings dialog, otherwise the denial opens a dialog that offers the app's settings page.
 */
package zcim.kit.helper.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.briverel.common.widget.dialog.PromptDialog;

import java.util.List;

import zcim.kit.R;

public class PermissionHelper {
    /**
     * 0 means the rationale callback has not run for the current request, 1 means it has; the
     * whole app shares one value through the single instance.
     */
    private int isLimit = 0;

    /**
     * The Holder class is loaded on the first call, so the instance is created then, and class
     * initialisation ensures only one is built.
     */
    public static PermissionHelper getInstance() {
        return Holder.instance;
    }

    /**
     * Wraps one permission as a single group holding one entry.
     */
    public void reqPermissionEach(FragmentActivity activity, String permission, final OnPermission listener) {
        reqPermissionEach(activity, listener, new String[][]{{permission}});
    }

    public void reqPermissionEach(FragmentActivity activity, String[] permissions, final OnPermission listener) {
        reqPermissionEach(activity, listener, new String[][]{permissions});
    }

    public void reqPermissionEach(final FragmentActivity activity, final OnPermission listener, String[]... permissions) {
        // Catches only an empty varargs call; a group that is an empty array passes through to the
        // checks below.
        if (permissions.length == 0) {
            listener.onSuccess();
            return;
        }

        // Skips the request and succeeds at once when every permission in every group is already
        // granted.
        if (AndPermission.hasPermissions(activity, permissions)) {
            listener.onSuccess();
            return;
        }

        // Reset so a rationale from an earlier request does not suppress this request's dialog.
        isLimit = 0;
        AndPermission.with(activity)
                .runtime()
                .permission(permissions)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        listener.onSuccess();
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        // Shows the settings dialog only when no rationale ran. onFailed is called
                        // in both cases, right after the dialog is shown, without waiting for the
                        // user's choice.
                        if (isLimit == 0) {
                            showMissingPerDialog(activity);
                        }
                        listener.onFailed();
                    }
                })
                .rationale(new Rationale<List<String>>() {

                    @Override
                    public void showRationale(Context context, List<String> data, RequestExecutor executor) {
                        // Marks that a rationale came up, then continues the request at once
                        // without showing its own explanation.
                        isLimit = 1;
                        executor.execute();
                    }
                })
                .start();
    }

    /**
     * The dialog cannot be cancelled; the right button opens the app's settings page, and no
     * listener is set here for the left button.
     */
    public void showMissingPerDialog(final Context ctx) {
        new PromptDialog(ctx).setContent(ctx.getString(R.string.string_help_text))
                .setRight(ctx.getString(R.string.settings))
                .setLeft(ctx.getString(R.string.quit))
                .setPCancelable(false)
                .setRightListener(new PromptDialog.OnRightClickListener() {
                    @Override
                    public void OnClick() {
                        startAppSettings(ctx);
                    }
                })
                .show();
    }

    public void startAppSettings(Context ctx) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package:" URI with this app's package name makes the system open this app's details
        // page.
        intent.setData(Uri.parse("package:" + ctx.getPackageName()));
        ctx.startActivity(intent);
    }

    //静态内部类持有单例
    static class Holder {
        /**
         * Built when Holder is first initialised, which happens on the first getInstance call.
         */
        static PermissionHelper instance = new PermissionHelper();
    }
}
