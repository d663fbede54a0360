/*
 * Lazily created singleton driving the HMS push client. init turns push on and, once that task
 * succeeds, fetches the push token on a background thread and hands it to PushHelper's client
 * listener. It can also turn push off, request the AAID, fetch the token synchronously, and set a
 * launcher badge count through a content provider call. Every token request uses Consts.HW_APP_ID
 * with the default token scope.
 */
package com.briverel.push.huawei;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.aaid.entity.AAIDResult;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.push.HmsMessaging;
import com.briverel.push.Consts;
import com.briverel.push.PushHelper;

public class HWPushHelper {

    public static final String TAG = "huawei";
    private static HWPushHelper mInstance;

    private HWPushHelper() {

    }

    public static HWPushHelper getInstance() {
        if (mInstance == null) {
            mInstance = new HWPushHelper();
        }
        return mInstance;
    }

    /**
     * Sends the package, launcher activity and count to the launcher provider's change_badge
     * method; any exception, for example on a launcher without this provider, is swallowed so the
     * caller carries on.
     */
    public void setBadgeNum(Context context, int num) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("package", "com.briverel.oas");
            bundle.putString("class", "com.briverel.oas.activity.SplashAct");
            bundle.putInt("badgenumber", num);
            context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, bundle);
        } catch (Exception e) {

        }

    }

    public void init(final Context context) {
        turnOnPush(context);
    }

    public void turnOnPush(final Context context) {
        HmsMessaging.getInstance(context).turnOnPush().addOnCompleteListener(new com.huawei.hmf.tasks.OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    //获取token
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                String token = HmsInstanceId.getInstance(context).getToken(Consts.HW_APP_ID, HmsMessaging.DEFAULT_TOKEN_SCOPE);
                                // The token is dropped silently when it is empty or when no client
                                // listener has been set on PushHelper.
                                if (PushHelper.instance().onPushClientListener != null && !TextUtils.isEmpty(token)) {
                                    PushHelper.instance().onPushClientListener.onReceiveId(token);
                                }
                            } catch (com.huawei.hms.common.ApiException e) {
                                // On ApiException the error is only printed and the listener is
                                // not called.
                                e.printStackTrace();
                            }
                        }
                    }.start();
                }
            }
        });

    }

    //关闭
    public void turnOffPush(final Context ctx) {
        HmsMessaging.getInstance(ctx).turnOffPush()
                .addOnCompleteListener(new com.huawei.hmf.tasks.OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        task.isSuccessful();
                    }
                });
    }

    // 获取aaid
    public void getAAID(final Context ctx) {
        Task<AAIDResult> task = HmsInstanceId.getInstance(ctx).getAAID();
        task.addOnSuccessListener(new com.huawei.hmf.tasks.OnSuccessListener<AAIDResult>() {
            @Override
            public void onSuccess(AAIDResult aaidResult) {
                aaidResult.getId();
            }
        }).addOnFailureListener(new com.huawei.hmf.tasks.OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
            }
        });
    }

    /**
     * Blocks the calling thread while the token is fetched; on ApiException it returns an empty
     * string instead of throwing.
     */
    public String getToken(final Context ctx) {
        String appId = Consts.HW_APP_ID;
        String token = "";
        try {
            token = HmsInstanceId.getInstance(ctx).getToken(appId, HmsMessaging.DEFAULT_TOKEN_SCOPE);
            return token;
        } catch (ApiException e) {
            e.printStackTrace();
            return "";
        }
    }
}
