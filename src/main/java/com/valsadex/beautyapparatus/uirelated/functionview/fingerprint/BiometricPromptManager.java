/*
 * Checks whether the device can prompt for a biometric, then runs one prompt and maps the platform
 * outcomes onto OnBiometricIdentifyCallback. from wraps an activity, which supplies the system
 * services, the localised strings and the main executor on which every callback runs.
 * isBiometricPromptEnable checks the API level, a secure keyguard and then the biometric state,
 * using BiometricManager from Q and FingerprintManager on P. authenticate builds the prompt with a
 * "use password" negative button and sorts the cancel errors from the others.
 */
package com.valsadex.beautyapparatus.uirelated.functionview.fingerprint;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import com.valsadex.beautyapparatus.uirelated.otherabout.language.Strings;
import com.valsadex.beautyapparatus.uirelated.otherabout.logmanage.LogWD;
import com.ulike.mr.R;

/**
 * 指纹解锁: asks for the user's fingerprint through the platform's BiometricPrompt (Android 9 and
 * later) and reports the outcome to an OnBiometricIdentifyCallback. Its negative button
 * ("use password") hands over to the caller's device-credential screen.
 */
public class BiometricPromptManager {

    public interface OnBiometricIdentifyCallback {
        void onShow();

        void onUsePassword();

        void onSucceeded();

        void onFailed();

        void onError(int code, String reason);

        void onCancel();
    }

    /**
     * Supplies the system services and strings, and its main executor delivers every callback on
     * the main thread.
     */
    private final Activity mActivity;
    /**
     * Replaced by a new signal on each authenticate call.
     */
    private CancellationSignal mCancellationSignal;

    private BiometricPromptManager(Activity activity) {
        this.mActivity = activity;
    }

    public static BiometricPromptManager from(Activity activity) {
        return new BiometricPromptManager(activity);
    }

    /**
     * True when the device has a BiometricPrompt, a secure lock screen and an enrolled biometric.
     */
    public boolean isBiometricPromptEnable() {
        // BiometricPrompt exists only from API 28 (P), so older devices always get false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        KeyguardManager keyguardManager = (KeyguardManager) mActivity.getSystemService(Context.KEYGUARD_SERVICE);
        // A missing KeyguardManager and a lock screen without PIN, pattern or password give the
        // same false.
        if (keyguardManager == null || !keyguardManager.isKeyguardSecure()) {
            return false;
        }
        // BiometricManager exists from API 29 (Q); on P the enrolment check falls back to
        // FingerprintManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            BiometricManager biometricManager = mActivity.getSystemService(BiometricManager.class);
            // canAuthenticate gives BIOMETRIC_SUCCESS only when biometric hardware is present and
            // a biometric is enrolled.
            return biometricManager != null && biometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS;
        }
        FingerprintManager fingerprintManager = mActivity.getSystemService(FingerprintManager.class);
        return fingerprintManager != null && fingerprintManager.isHardwareDetected()
                && fingerprintManager.hasEnrolledFingerprints();
    }

    /**
     * Shows the prompt; the callback hears onShow at once and later exactly one of onSucceeded,
     * onUsePassword, onCancel or onError (onFailed for each unrecognised try in between).
     */
    @TargetApi(Build.VERSION_CODES.P)
    public void authenticate(final OnBiometricIdentifyCallback callback) {
        BiometricPrompt prompt = new BiometricPrompt.Builder(mActivity)
                .setTitle(Strings.getString(R.string.Bio_Prompt_Title, mActivity))
                .setDescription(Strings.getString(R.string.Bio_Prompt_Description, mActivity))
                .setNegativeButton(Strings.getString(R.string.Bio_Prompt_Use_Password, mActivity),
                        mActivity.getMainExecutor(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Runs on the main thread through getMainExecutor; the prompt
                                // closes and the caller takes over with its credential screen.
                                callback.onUsePassword();
                            }
                        })
                .build();
        mCancellationSignal = new CancellationSignal();
        prompt.authenticate(mCancellationSignal, mActivity.getMainExecutor(), new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                callback.onSucceeded();
            }

            @Override
            public void onAuthenticationFailed() {
                callback.onFailed();
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                LogWD.writeMsg(this, 8, "指纹验证错误 " + errorCode + " " + errString);
                // A system cancel and a user cancel both become onCancel; any other code, such as
                // a lockout, goes to onError with the platform's code and text.
                if (errorCode == BiometricPrompt.BIOMETRIC_ERROR_CANCELED
                        || errorCode == BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED) {
                    callback.onCancel();
                } else {
                    callback.onError(errorCode, String.valueOf(errString));
                }
            }
        });
        // Called right after authenticate is requested, not when the prompt is first drawn.
        callback.onShow();
    }
}
