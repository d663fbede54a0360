/*
 * A runtime permission flow. with() captures an activity and a fragment manager, and permission()
 * collects the names. permissionRequest drops the names already granted and hands the rest to a
 * RequestFragment with no view. That fragment launches the system dialog from onStart, turns the
 * answer into allGranted and never, calls back once and removes itself. The notification
 * pseudo-permission is checked through NotificationManagerCompat and is handled before the others.
 * Static helpers cover storage, opening the app settings and placing a phone call.
 */
package com.briverel.base.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.briverel.base.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Runtime permissions, the project's own small wrapper:
 * {@code XXPermissions.with(act).permission(Manifest.permission.CAMERA).permissionRequest { all, never -> }}.
 * The callback gets whether every permission is granted, and whether one was refused for good
 * (the system no longer asks). Permissions already granted are not asked again.
 * <p>
 * {@link #NOTIFICATION_SERVICE} stands for "the app may post notifications": it is granted when
 * notifications are enabled; asking for it opens the app's notification settings and reports the
 * state as it is then.
 */
public class XXPermissions {
    /**
     * The system does not know this name. isGranted and startSetting test for this exact string.
     */
    public static final String NOTIFICATION_SERVICE = "android.permission.NOTIFICATION_SERVICE";
    /**
     * Used only as the tag of the added fragment. Nothing looks an existing fragment up by it, so
     * each request adds a fragment of its own.
     */
    private static final String TAG = "XXPermissions";

    public interface OnPermission {
        void onResult(boolean allGranted, boolean never);
    }

    private final FragmentActivity activity;
    /**
     * The activity's manager, or a fragment's child manager, which ties the RequestFragment to
     * that fragment's lifecycle.
     */
    private final FragmentManager fragmentManager;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(FragmentActivity activity, FragmentManager fragmentManager) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
    }

    public static XXPermissions with(FragmentActivity activity) {
        return new XXPermissions(activity, activity.getSupportFragmentManager());
    }

    public static XXPermissions with(Fragment fragment) {
        // requireActivity throws when the fragment is not attached.
        return new XXPermissions(fragment.requireActivity(), fragment.getChildFragmentManager());
    }

    public XXPermissions permission(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    /** Asks for the permissions not yet granted, then calls back on the main thread. */
    public void permissionRequest(OnPermission callback) {
        // remove takes out the first occurrence of the pseudo-permission and reports whether it
        // was asked for. When notifications are off, the settings screen opens and the callback
        // gets false at once, without asking for any other permission. When they are on, the
        // remaining names go on to the checks below.
        if (permissions.remove(NOTIFICATION_SERVICE) && !isGranted(activity, NOTIFICATION_SERVICE)) {
            startSetting(activity, Arrays.asList(NOTIFICATION_SERVICE));
            callback.onResult(false, false);
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (!isGranted(activity, p)) missing.add(p);
        }
        // Nothing is left to ask, which includes an empty list, so the callback reports that
        // everything is granted and no fragment is added.
        if (missing.isEmpty()) {
            callback.onResult(true, false);
            return;
        }
        // start only stores the request. The dialog is launched once the fragment reaches onStart.
        RequestFragment fragment = new RequestFragment();
        fragment.start(missing.toArray(new String[0]), callback);
        // commitAllowingStateLoss avoids the exception that a plain commit throws once the
        // activity state has been saved.
        fragmentManager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    /**
     * Storage for files the user picks or saves. From Android 10 the app's own folders and the
     * system file picker need no permission, so this grants at once; before that it asks for read
     * and write access to external storage.
     */
    public static void requestStorage(FragmentActivity activity, OnPermission callback) {
        // Q is API level 29.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            callback.onResult(true, false);
            return;
        }
        with(activity).permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .permissionRequest(callback);
    }

    /**
     * Returns true only when every name is granted, and true for an empty list.
     */
    public static boolean isGranted(Context context, String... permissions) {
        for (String p : permissions) {
            if (NOTIFICATION_SERVICE.equals(p)) {
                // Notifications count as granted when the app's notifications are enabled, without
                // any runtime-permission check.
                if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) return false;
            } else if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Opens the system settings where the permissions can be turned on. */
    public static void startSetting(Activity activity, List<String> permissions) {
        Intent intent;
        // The per-app notification settings screen exists from Android O (API 26) on. Before that,
        // and for any other permission, the app details page opens.
        if (permissions != null && permissions.contains(NOTIFICATION_SERVICE) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
        }
        activity.startActivity(intent);
    }

    /** Calls the number, after asking for the phone permission. */
    public static void call(FragmentActivity activity, String phone) {
        // ACTION_CALL places the call directly and needs CALL_PHONE, so the permission is asked
        // for first. The number is appended to tel: as it was given.
        with(activity).permission(Manifest.permission.CALL_PHONE).permissionRequest((allGranted, never) -> {
            if (allGranted) {
                activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
            } else {
                ToastUtils.showToast("请打开拨打电话权限");
            }
        });
    }

    /** A fragment without a view that asks the system and removes itself once answered. */
    public static class RequestFragment extends Fragment {
        /**
         * Registered in a field initializer, because the Activity Result API requires registration
         * before the fragment is created.
         */
        private final ActivityResultLauncher<String[]> launcher =
                registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), this::onResult);
        private String[] permissions;
        private OnPermission callback;

        /**
         * Called before the fragment is added. The names wait in the field until onStart.
         */
        void start(String[] permissions, OnPermission callback) {
            this.permissions = permissions;
            this.callback = callback;
        }

        @Override
        public void onStart() {
            super.onStart();
            if (permissions != null) {
                // The field is cleared before launching, so a later onStart, such as after
                // returning to the screen, does not ask again.
                String[] asked = permissions;
                permissions = null;
                launcher.launch(asked);
            }
        }

        private void onResult(Map<String, Boolean> result) {
            // An empty result, as when the request is cancelled, counts as not granted.
            boolean all = !result.isEmpty();
            boolean never = false;
            for (Map.Entry<String, Boolean> e : result.entrySet()) {
                if (!Boolean.TRUE.equals(e.getValue())) {
                    all = false;
                    // A denied permission for which the system no longer shows a rationale counts
                    // as refused for good. For example, CAMERA denied with "don't ask again" sets
                    // never to true.
                    if (!shouldShowRequestPermissionRationale(e.getKey())) never = true;
                }
            }
            // The callback runs at most once. A fragment recreated by the system has no callback,
            // so its result is dropped.
            if (callback != null) callback.onResult(all, never);
            callback = null;
            // Removed through its parent manager, which is the manager it was added to.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
