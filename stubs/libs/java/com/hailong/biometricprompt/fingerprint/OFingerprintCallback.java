// A stand-in for the fingerprint callback of biometricprompt (com.hailong.biometricprompt), written
// for this project: the outcomes of a verification; each does nothing unless overridden.
package com.hailong.biometricprompt.fingerprint;

public abstract class OFingerprintCallback {
    /** The device has no usable fingerprint hardware. */
    public void onHwUnavailable() {
    }

    /** The hardware is there but no fingerprint is enrolled. */
    public void onNoneEnrolled() {
    }

    public void onSucceeded() {
    }

    public void onCancel() {
    }
}
