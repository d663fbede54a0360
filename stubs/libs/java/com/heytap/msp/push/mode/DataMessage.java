// A stand-in for the OPPO push SDK's DataMessage (com.heytap.msp.push), written for this project: a
// pushed data message.
package com.heytap.msp.push.mode;

public class DataMessage {
    private String content;

    /**
     * Nothing sets content, so this always gives null here, where the SDK fills it from the pushed
     * message.
     */
    public String getContent() {
        return content;
    }
}
