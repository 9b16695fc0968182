/*
 * Runs a Google Play licensing check and reports its outcome to the caller's callback, to
 * CollectionApi logging and, when an activity is given, to a blocking dialog. doCheck first
 * refuses to run if no base64 public key is configured (code 7) or if Play services are
 * unavailable (code 8). Otherwise it builds one LicenseChecker through initChecker and starts
 * checkAccess. The checker and its log callback live in the process-wide singleton until onDestroy
 * clears them, so the next doCheck rebuilds both. Error dialogs either exit the process or, in the
 * retry case, call doCheck again with the same callback.
 */
package com.gs.android.googlepurchasecert;

import android.app.Activity;
import android.provider.Settings;
import android.text.TextUtils;

import com.base.commonlib.toast.ToastUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;
import com.google.android.vending.licensing.util.LvlLogUtils;
import com.gs.android.base.collection.CollectionApi;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.config.LocalConfigManager;
import com.gs.android.base.service.ILicenseCheckerCallback;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.base.widget.BSMessageDialog;

public class LicenseManager {
    private static final String TAG = "LicenseManager";
    /**
     * Declared volatile so the double-checked locking in getInstance never lets another thread see
     * a partly constructed instance.
     */
    private static volatile LicenseManager instance;
    private static final byte[] SALT = new byte[]{
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };

    /**
     * Created lazily by initChecker and set back to null by onDestroy, so it exists only between a
     * doCheck and the next onDestroy.
     */
    private LicenseChecker mChecker;
    /**
     * Forwards LVL log lines to logcat and to CollectionApi.payLicenseLog as "level|message". It
     * is built once in initChecker and cleared in onDestroy.
     */
    private LvlLogUtils.LvlLogCallback logCallback;

    /**
     * The outer null test skips locking once the instance exists, and the inner test inside the
     * lock stops two threads from each creating one.
     */
    public static LicenseManager getInstance() {
        if (instance == null) {
            synchronized (LicenseManager.class) {
                if (instance == null) {
                    instance = new LicenseManager();
                }
            }
        }
        return instance;
    }

    /**
     * The two precondition checks run in a fixed order, key first, and each returns early. A
     * missing key therefore reports only code 7, even if Play services are also unavailable.
     */
    public void doCheck(final Activity activity, final ILicenseCheckerCallback callback) {
        if (TextUtils.isEmpty(LocalConfigManager.getInstance().getBase64PublicKey())) {
            if (callback != null) {
                callback.applicationError(7);
            }
            if (activity != null) {
                ToastUtils.showToast("missing public key");
            }
            CollectionApi.payLicense(false, 7, "error_missing_public_key");
            return;
        }

        // Any result other than SUCCESS, such as missing, disabled or needing an update, counts as
        // unavailable.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(GameModel.getApplicationContext()) != ConnectionResult.SUCCESS) {
            if (callback != null) {
                callback.applicationError(8);
            }
            if (activity != null) {
                String msg = GameModel.getApplicationContext().getString(ResourceUtil.getStringId(activity, "gs_string_pay_license_not_install_play_service"));
                // A null callback makes the dialog's confirm button exit the process instead of
                // retrying.
                showErrorDialog(activity, msg, null);
            }
            // Reason "1" marks the Play services failure. The licence denial and error paths send
            // reason "2".
            OperationsTrackDataApi.pageViewEvent("GP_warning", "prompt", OperationsTrackDataApi.createStringHashMap("reason", "1"));
            CollectionApi.payLicense(false, 8, "error_check_google_service_fail");
            return;
        }
        initChecker();
        // When no checker exists here, the failure is only logged with code -1. The callback is
        // not told and no dialog is shown.
        if (mChecker == null) {
            CollectionApi.payLicense(false, -1, "checker_init_fail");
            return;
        }
        LogUtils.d(TAG, "start checker");
        // These callbacks may arrive off the UI thread, which is why showErrorDialog posts its
        // work with runOnUiThread.
        mChecker.checkAccess(new LicenseCheckerCallback() {
            @Override
            public void allow(int policyReason, String signedData) {
                LogUtils.d("pay_license", "policy allow:" + policyReason);
                if (callback != null) {
                    callback.allow(policyReason, signedData);
                }
                CollectionApi.payLicense(true, policyReason, "allow,code:"+policyReason);
            }

            @Override
            public void dontAllow(int policyReason) {
                LogUtils.e("pay_license", "policy dont allow:" + policyReason);
                OperationsTrackDataApi.pageViewEvent("GP_warning", "prompt", OperationsTrackDataApi.createStringHashMap("reason", "2"));
                CollectionApi.payLicense(false, policyReason, "dontAllow,code:"+policyReason);
                if (callback != null) {
                    callback.dontAllow(policyReason);
                }

                if (activity != null) {
                    // 291: license server could not be reached, offer a retry
                    if (policyReason == 291) {
                        String msg =  GameModel.getApplicationContext().getString(ResourceUtil.getStringId(activity, "gs_string_pay_license_net_error"));
                        showErrorDialog(activity, msg, callback);
                    } else {
                        String msg =  GameModel.getApplicationContext().getString(ResourceUtil.getStringId(activity, "gs_string_pay_license_fail"));
                        showErrorDialog(activity, msg, null);
                    }
                }
            }

            @Override
            public void applicationError(int errorCode) {
                LogUtils.e("pay_license", "policy applicationError:" + errorCode);
                if (callback != null) {
                    callback.applicationError(errorCode);
                }
                if (activity != null) {
                    String msg =  GameModel.getApplicationContext().getString(ResourceUtil.getStringId(activity, "gs_string_pay_license_fail"));
                    showErrorDialog(activity, msg, null);
                }
                OperationsTrackDataApi.pageViewEvent("GP_warning", "prompt", OperationsTrackDataApi.createStringHashMap("reason", "2"));
                CollectionApi.payLicense(false, errorCode, "applicationError,code:"+errorCode);
            }
        });

    }

    /**
     * Idempotent: each object is created only when its field is null, so repeated doCheck calls
     * reuse the same checker until onDestroy.
     */
    private void initChecker() {
        if (logCallback == null) {
            LogUtils.d(TAG, "init log callback");
            logCallback = new LvlLogUtils.LvlLogCallback() {
                @Override
                public void printLog(String level, String log) {
                    LogUtils.e(TAG, log);
                    CollectionApi.payLicenseLog(level + "|" + log);
                }
            };
        }


        if (mChecker == null) {
            LogUtils.d(TAG, "init checker");
            LvlLogUtils.openLog(false);
            LvlLogUtils.setLogCallback(logCallback);
            String deviceId = Settings.Secure.getString(GameModel.getApplicationContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            // The policy and the public key are fixed at construction. A key that changes in
            // LocalConfigManager later only takes effect after onDestroy.
            mChecker = new LicenseChecker(
                    GameModel.getApplicationContext(),
                    new ServerManagedPolicy(GameModel.getApplicationContext(),
                            new AESObfuscator(SALT, GameModel.getApplicationContext().getPackageName(), deviceId)),
                    LocalConfigManager.getInstance().getBase64PublicKey());
        } else {
            LogUtils.d(TAG, "checker is not null");
        }
    }

    /**
     * Does nothing if the activity is null or finishing. The dialog cannot be cancelled, so the
     * user's only way out is the confirm button.
     */
    private void showErrorDialog(final Activity activity, final String message, final ILicenseCheckerCallback callback) {
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BSMessageDialog dialog = new BSMessageDialog(activity, false);
                    String confirmBtnText =  GameModel.getApplicationContext().getString(ResourceUtil.getStringId(activity, "gs_string_bind_email_role_conflict_ok"));
                    dialog.setBtnOkText(confirmBtnText);
                    dialog.setMessage(message);
                    dialog.setCancelable(false);
                    dialog.setConfirmListener(new BSMessageDialog.MessageConfirmListener() {
                        @Override
                        public void onMessageConfirm() {
                            // With no callback, System.exit(0) ends the whole process. With a
                            // callback, the check restarts and reuses mChecker if it still exists.
                            if (callback == null) {
                                System.exit(0);
                            } else {
                                doCheck(activity, callback);
                            }
                        }

                        @Override
                        public void onMessageCancel() {

                        }
                    });
                    dialog.show();
                }
            });
        }

    }


    /**
     * LicenseChecker.onDestroy releases its connection to the licensing service. Nulling both
     * fields makes the next doCheck build fresh ones.
     */
    public void onDestroy() {
        if (mChecker != null) {
            LogUtils.d(TAG, "destroy checker");
            mChecker.onDestroy();
            mChecker = null;
        }
        logCallback = null;
    }
}
