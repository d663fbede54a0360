/*
 * Routes push setup, badge updates and shutdown to a vendor helper chosen from the lowercased
 * device brand, falling back to the GT helper for any brand not listed. It is a lazily created
 * singleton that also holds the two listeners the vendor code calls back into, so a listener set
 * here is the one HWPushService and HWPushHelper reach through instance(). The same brand mapping
 * is used by init and exit.
 */
package com.briverel.push;

import android.content.Context;
import android.os.Build;

import com.briverel.push.getui.GTPushHelper;
import com.briverel.push.huawei.HWPushHelper;
import com.briverel.push.oppo.OPushHelper;
import com.briverel.push.vivo.VPushHelper;
import com.briverel.push.xiaomi.XMPushHelper;

public class PushHelper {
    public OnPushListener onPushListener;
    public OnPushClientListener onPushClientListener;

    private static PushHelper mInstance;

    /**
     * Creates the single instance on the first call and returns that same object on every later
     * call.
     */
    public static PushHelper instance() {
        if (mInstance == null) {
            mInstance = new PushHelper();
        }
        return mInstance;
    }


    public String getDeviceBrand() {
        // Lowercasing lets the switch cases match, e.g. a brand of "HUAWEI" becomes "huawei" and
        // picks the HW helper.
        return Build.BRAND.toLowerCase();
    }

    public void init(Context ctx) {
        // Brands sharing a service fall through to one case: redmi uses the xiaomi helper, honor
        // the huawei one, and oneplus the oppo one.
        switch (getDeviceBrand()) {
            case "xiaomi":
            case "redmi":
                XMPushHelper.getInstance().init(ctx);
                break;
            case "huawei":
            case "honor":
                HWPushHelper.getInstance().init(ctx);
                break;
            case "vivo":
                VPushHelper.getInstance().init(ctx);
                break;
            case "oneplus":
            case "oppo":
                OPushHelper.getInstance().init(ctx);
                break;
            default:
                GTPushHelper.getInstance().initPush(ctx);
                break;
        }
    }

    public void setBadgeNum(Context context, int num) {
        // Below Android 8.0 this does nothing; above it, only huawei, honor and vivo have a badge
        // path, and every other brand is left unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        switch (getDeviceBrand()) {
            case "huawei":
            case "honor":
                HWPushHelper.getInstance().setBadgeNum(context, num);
                break;
            case "vivo":
                VPushHelper.getInstance().setBadgeNum(context, num);
                break;
        }
    }

    public void exit(Context ctx) {
        // Mirrors init's brand mapping so each brand turns off the same service that init started.
        switch (getDeviceBrand()) {
            case "xiaomi":
            case "redmi":
                XMPushHelper.getInstance().turnOff(ctx);
                break;
            case "huawei":
            case "honor":
                HWPushHelper.getInstance().turnOffPush(ctx);
                break;
            case "vivo":
                VPushHelper.getInstance().turnOff(ctx);
                break;
            case "oneplus":
            case "oppo":
                OPushHelper.getInstance().turnOff(ctx);
                break;
            default:
                GTPushHelper.getInstance().turnOffPush(ctx);
                break;
        }
    }

    public void setOnPushListener(OnPushListener onPushListener) {
        this.onPushListener = onPushListener;
    }

    public void setOnPushClientListener(OnPushClientListener onPushClientListener) {
        this.onPushClientListener = onPushClientListener;
    }
}
