/*
 * Receives each incoming push message as a PushModel; registered through PushHelper.
 */
package com.briverel.push;

import com.briverel.push.model.PushModel;

public interface OnPushListener {
    void onReceiveMessage(PushModel message);
}
