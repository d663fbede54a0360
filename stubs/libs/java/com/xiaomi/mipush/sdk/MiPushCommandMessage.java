// A stand-in for the Xiaomi push SDK's MiPushCommandMessage (com.xiaomi.mipush.sdk), written for
// this project: the answer to a command such as "register", 0 for success.
package com.xiaomi.mipush.sdk;

import java.util.List;

public class MiPushCommandMessage {
    private String command;
    private List<String> commandArguments;
    private long resultCode;

    public String getCommand() {
        return command;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }

    public long getResultCode() {
        return resultCode;
    }
}
