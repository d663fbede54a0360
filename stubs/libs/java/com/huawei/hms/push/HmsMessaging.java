// A stand-in for the Huawei push SDK's HmsMessaging (com.huawei.hms.push), written for this
// project. No push service is reachable from this build: turning push on or off fails with an
// ApiException.
package com.huawei.hms.push;

import android.content.Context;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;

public class HmsMessaging {
    public static final String DEFAULT_TOKEN_SCOPE = "HCM";
    private static final HmsMessaging INSTANCE = new HmsMessaging();

    private HmsMessaging() {
    }

    public static HmsMessaging getInstance(Context context) {
        return INSTANCE;
    }

    public Task<Void> turnOnPush() {
        return Task.forFailure(new ApiException("Huawei Mobile Services are not available"));
    }

    public Task<Void> turnOffPush() {
        return Task.forFailure(new ApiException("Huawei Mobile Services are not available"));
    }
}
