/*
 * Callback for a permission request: onSuccess when granted, onFailed when denied.
 */
package zcim.kit.helper.permission;

public interface OnPermission {
    void onSuccess();

    void onFailed();
}
