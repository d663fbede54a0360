// A stand-in for the Huawei push SDK's HmsInstanceId (com.huawei.hms.aaid), written for this
// project. No push service is reachable from this build: asking for a token or an AAID fails with
// an ApiException.
package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.aaid.entity.AAIDResult;
import com.huawei.hms.common.ApiException;

public class HmsInstanceId {
    private static final HmsInstanceId INSTANCE = new HmsInstanceId();

    private HmsInstanceId() {
    }

    public static HmsInstanceId getInstance(Context context) {
        return INSTANCE;
    }

    public String getToken(String appId, String scope) throws ApiException {
        throw new ApiException("Huawei Mobile Services are not available");
    }

    public Task<AAIDResult> getAAID() {
        return Task.forFailure(new ApiException("Huawei Mobile Services are not available"));
    }
}
