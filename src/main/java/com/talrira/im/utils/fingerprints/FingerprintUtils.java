package com.talrira.im.utils.fingerprints;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;

import com.facebook.react.bridge.Promise;
import com.talrira.im.MyApplication;
import com.talrira.im.constant.PreferenceKey;
import com.talrira.im.utils.LogUtils;
import com.talrira.im.utils.UserPreferenceHelper;

/**
 * 指纹解锁：开关保存在当前用户的偏好中，FingerprintCore 负责一次指纹识别
 */
public class FingerprintUtils {

    /**
     * 当前用户是否开启了指纹解锁；未登录或读取失败时为 false
     */
    public static boolean isOpened() {
        try {
            return UserPreferenceHelper.getBoolean(PreferenceKey.FINGERPRINT_ENABLE, false);
        } catch (Exception e) {
            LogUtils.e("isOpened failure:" + e.getMessage());
            return false;
        }
    }

    public static void setOpened(boolean opened) throws Exception {
        UserPreferenceHelper.putBoolean(PreferenceKey.FINGERPRINT_ENABLE, opened);
    }

    /**
     * 设备不能使用指纹时 reject 该 promise 并返回 true；可以使用时返回 false，promise 不动
     */
    public static boolean reject_if_need(Promise promise) {
        MyApplication app = MyApplication.getInstance();
        if (app == null || !app.isHardwareSupportFingerpring()) {
            promise.reject("FINGERPRINT_NOT_SUPPORTED", "设备不支持指纹识别");
            return true;
        }
        if (!app.isKeyguardSecure()) {
            promise.reject("FINGERPRINT_KEYGUARD_NOT_SECURE", "请先设置锁屏密码");
            return true;
        }
        if (!app.hasEnrolledFingerprints()) {
            promise.reject("FINGERPRINT_NOT_ENROLLED", "请先在系统设置中录入指纹");
            return true;
        }
        return false;
    }

    public interface OnCancelListener {
        void onCancel(DialogInterface dialog);
    }

    /**
     * 基于 FingerprintManagerCompat 的指纹识别，结果交给 IFingerprintResultListener
     */
    public static class FingerprintCore {

        private final FingerprintManagerCompat mFingerprintManager;
        private IFingerprintResultListener mResultListener;
        private CancellationSignal mCancellationSignal;

        public FingerprintCore(Context context) {
            mFingerprintManager = FingerprintManagerCompat.from(context);
        }

        public void setResultListener(IFingerprintResultListener listener) {
            mResultListener = listener;
        }

        /**
         * 开始识别；已在识别时先取消上一次。无法识别（无硬件或未录入指纹）时
         * onStartAuthenticateResult(false)
         */
        public void startAuthenticate() {
            cancelAuthenticate();
            boolean started = false;
            try {
                if (mFingerprintManager.isHardwareDetected() && mFingerprintManager.hasEnrolledFingerprints()) {
                    final CancellationSignal signal = new CancellationSignal();
                    mCancellationSignal = signal;
                    mFingerprintManager.authenticate(null, 0, signal, new FingerprintManagerCompat.AuthenticationCallback() {
                        @Override
                        public void onAuthenticationError(int errMsgId, CharSequence errString) {
                            // 主动取消时系统也会回调错误，不再通知
                            if (signal.isCanceled()) {
                                return;
                            }
                            finish(signal);
                            if (mResultListener != null) {
                                mResultListener.onAuthenticateError(errMsgId);
                            }
                        }

                        @Override
                        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                            if (mResultListener != null) {
                                mResultListener.onAuthenticateFailed(helpMsgId);
                            }
                        }

                        @Override
                        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                            finish(signal);
                            if (mResultListener != null) {
                                mResultListener.onAuthenticateSuccess();
                            }
                        }

                        @Override
                        public void onAuthenticationFailed() {
                            if (mResultListener != null) {
                                mResultListener.onAuthenticateFailed(0);
                            }
                        }
                    }, null);
                    started = true;
                }
            } catch (Exception e) {
                LogUtils.e("startAuthenticate failure:" + e.getMessage());
                mCancellationSignal = null;
            }
            if (mResultListener != null) {
                mResultListener.onStartAuthenticateResult(started);
            }
        }

        public void cancelAuthenticate() {
            if (mCancellationSignal != null) {
                CancellationSignal signal = mCancellationSignal;
                mCancellationSignal = null;
                signal.cancel();
            }
        }

        private void finish(CancellationSignal signal) {
            if (mCancellationSignal == signal) {
                mCancellationSignal = null;
            }
        }

        public interface IFingerprintResultListener {
            void onAuthenticateSuccess();

            void onAuthenticateFailed(int helpId);

            void onAuthenticateError(int errMsgId);

            void onStartAuthenticateResult(boolean isSuccess);
        }
    }
}
