// A stand-in for the Huawei push SDK's RemoteMessage (com.huawei.hms.push), written for this
// project: a pushed message.
package com.huawei.hms.push;

/**
 * Empty here, unlike the SDK's RemoteMessage, which carries the pushed data and the message's ids.
 */
public class RemoteMessage {
}
