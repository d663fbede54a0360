// A stand-in for FingerprintVerifyManager of biometricprompt (com.hailong.biometricprompt), written
// for this project. No fingerprint hardware is reachable from it, so every verification it starts
// reports the hardware unavailable and never succeeds.
package com.hailong.biometricprompt.fingerprint;

import android.app.Activity;

public class FingerprintVerifyManager {

    private FingerprintVerifyManager(Builder builder) {
        if (builder.callback != null) builder.callback.onHwUnavailable();
    }

    public static class Builder {
        private OFingerprintCallback callback;
        /** Color of the fingerprint icon in the verification dialog. */
        private int fingerprintColor;

        public Builder(Activity context) {
        }

        public Builder callback(OFingerprintCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder fingerprintColor(int color) {
            this.fingerprintColor = color;
            return this;
        }

        /** Starts the verification. */
        public FingerprintVerifyManager build() {
            return new FingerprintVerifyManager(this);
        }
    }
}
