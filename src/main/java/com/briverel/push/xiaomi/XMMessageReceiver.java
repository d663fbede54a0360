/*
 * Handles MiPushClient SDK broadcasts. Only a successful register command result carries data
 * further, passing the registration id to the listener held by PushHelper.instance(). The
 * pass-through and arrival callbacks are empty, a click reads the content, and permission requests
 * go to the base class. arrayToString is a standalone helper for joining strings.
 */
package com.briverel.push.xiaomi;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.briverel.push.PushHelper;

import java.util.List;

public class XMMessageReceiver extends PushMessageReceiver {

    public static final String TAG = "xiaomi";

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {

    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        miPushMessage.getContent();
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        String command = miPushCommandMessage.getCommand();
        List<String> arguments = miPushCommandMessage.getCommandArguments();
        // Only a register command with result code 0 is used. Its first argument is taken as the
        // registration id, so an argument list with no elements would throw here.
        if (("register".equals(command)) && (miPushCommandMessage.getResultCode() == 0)) {
            String regId = arguments.get(0);
            if (PushHelper.instance().onPushClientListener != null) {
                PushHelper.instance().onPushClientListener.onReceiveId(regId);
            }
        }
    }

    @Override
    public void onReceiveRegisterResult(Context paramContext, MiPushCommandMessage miPushCommandMessage) {
        String command = miPushCommandMessage.getCommand();
        List<String> arguments = miPushCommandMessage.getCommandArguments();
        // Only a successful set-alias command reads its first argument; every other result is
        // ignored.
        if ("set-alias".equals(command) && miPushCommandMessage.getResultCode() == 0L) {
            String cmdArg1 = arguments.get(0);
        }
    }


    @Override
    public void onRequirePermissions(Context paramContext, String[] resultPermissions)
    {
        super.onRequirePermissions(paramContext, resultPermissions);
    }
    /*
     * 将一个字符串的数组为字符串类型，用空格隔开
     **/
    public String arrayToString(String[] strings)
    {
        // Starts with a space and appends each element plus a space, so {"a","b"} yields " a b "
        // and an empty array yields " ".
        String result = " ";
        for (int i = 0, length = strings.length; i < length; i++) {
            result += strings[i] + " ";
        }
        return result;
    }

    @Override
    public void onNotificationMessageArrived(Context paramContext, MiPushMessage paramMiPushMessage) {

    }
}
