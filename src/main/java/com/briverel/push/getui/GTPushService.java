/*
 * Subclasses the SDK's PushService without changes, inheriting all its behaviour.
 */
package com.briverel.push.getui;

import com.igexin.sdk.PushService;

public class GTPushService extends PushService {

}
