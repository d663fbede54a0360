// A stand-in for the vivo push SDK's UPSNotificationMessage (com.vivo.push), written for this
// project: a tapped push notification.
package com.vivo.push.model;

public class UPSNotificationMessage {
    private String msgId;
    private String skipContent;

    public String getMsgId() {
        return msgId;
    }

    public String getSkipContent() {
        return skipContent;
    }
}
