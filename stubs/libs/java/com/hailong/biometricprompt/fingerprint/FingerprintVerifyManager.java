// A stand-in for FingerprintVerifyManager of biometricprompt (com.hailong.biometricprompt), written
// for this project. It asks the platform's fingerprint service (no dialog of its own): no hardware
// reports onHwUnavailable, no enrolled finger onNoneEnrolled; otherwise it waits for a finger and
// reports onSucceeded, or onCancel when the service gives up (errors, cancel).
package com.hailong.biometricprompt.fingerprint;

import android.app.Activity;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

public class FingerprintVerifyManager {

    @SuppressWarnings("deprecation")
    private FingerprintVerifyManager(Builder builder) {
        final OFingerprintCallback callback = builder.callback != null ? builder.callback : new OFingerprintCallback() {
        };
        FingerprintManager manager = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? (FingerprintManager) builder.context.getSystemService(Context.FINGERPRINT_SERVICE) : null;
        if (manager == null || !manager.isHardwareDetected()) {
            callback.onHwUnavailable();
        } else if (!manager.hasEnrolledFingerprints()) {
            callback.onNoneEnrolled();
        } else {
            manager.authenticate(null, new CancellationSignal(), 0, new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    callback.onSucceeded();
                }

                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    callback.onCancel();
                }
            }, null);
        }
    }

    public static class Builder {
        private final Activity context;
        private OFingerprintCallback callback;
        /** Color of the fingerprint icon in the verification dialog. */
        private int fingerprintColor;

        public Builder(Activity context) {
            this.context = context;
        }

        public Builder callback(OFingerprintCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Stored but never read here, since this stub shows no dialog; the library colors its
         * dialog's fingerprint icon with it.
         */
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
