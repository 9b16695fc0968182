/*
 * Drives guest login. doTouristLogin shows BSGenerateTouristConfirmDialog with this helper as its
 * listener, and confirming calls touristLogin, which posts to the guest login endpoint. On success
 * the user is saved with login type 3, the guest access key is stored for the app id, the
 * agreement check runs and first-login flags are set. A 200007 failure with data starts human
 * verification through RecaptchaManager and, if it passes, repeats touristLogin with the returned
 * ticket; other failures are tracked and shown as a toast.
 */
package com.gs.android.accountloginlib.touristloginlib;

import android.app.Activity;
import android.text.TextUtils;

import com.base.commonlib.toast.ToastUtils;
import com.gs.android.base.agreement.AgreementTask;
import com.gs.android.base.bussnessUtils.TouristUtils;
import com.gs.android.base.collection.CollectionApi;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.constant.AgreementConstant;
import com.gs.android.base.model.TouristLoginModel;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.ParamsBuilder;
import com.gs.android.base.net.model.SimpleHttpCallback;
import com.gs.android.base.recaptcha.RecaptchaManager;
import com.gs.android.base.recaptcha.RecaptchaResultCallBack;
import com.gs.android.base.trackdata.OperationsTrackDataApi;
import com.gs.android.base.trackdata.TrackDataApi;
import com.gs.android.base.utils.ResourceUtil;
import com.http.lib.model.SwitchState;

import java.util.List;
import java.util.Map;

public class TouristLoginHelper implements BSGenerateTouristConfirmDialog.GenerateTouristConfirmListener {

    /**
     * Set by doTouristLogin and used by the request callbacks for strings, toasts and the
     * agreement check, so touristLogin expects doTouristLogin to have run first.
     */
    private Activity activity;

    /**
     * Kept so onDestroy can close it together with the host screen.
     */
    private BSGenerateTouristConfirmDialog bsGenerateTouristConfirmDialog;

    /**
     * 游客登录方式调起二次弹框
     */
    public void doTouristLogin(Activity activity) {
        this.activity = activity;
        bsGenerateTouristConfirmDialog = new BSGenerateTouristConfirmDialog(activity);
        bsGenerateTouristConfirmDialog.setGenerateTouristConfirmListener(this);
        bsGenerateTouristConfirmDialog.show();
        OperationsTrackDataApi.pageViewEventWithLogin("guest_login", "prompt");
    }

    @Override
    public void onGenerateTouristConfirm() {
        OperationsTrackDataApi.clickEventWithLogin("guest_login", "confirm");
        touristLogin(null);
    }

    public void touristLogin(String ticket) {
        // Without a ticket the request carries no parameters at all.
        Map<String, String> params = null;
        if (!TextUtils.isEmpty(ticket)) {
            params = ParamsBuilder.builder()
                    .newParam("ticket", ticket).build();
        }
        NetworkUtil.execute(Host.loginHost, "/gapi/client/tourist.login", params, new SimpleHttpCallback<User>(User.class, activity) {
            @Override
            public void onRequestSuccess(User data) {
                // A response without a uid cannot be saved as a user; it is tracked as code 30000
                // "data_error" and a generic error toast is shown.
                if (data == null || TextUtils.isEmpty(data.getUid())) {
                    ToastUtils.showToast(activity.getString(ResourceUtil.getStringId(activity,
                            "gs_string_unknown_error")));
                    TrackDataApi.loginResult(
                            "1",
                            false,
                            30000,
                            "data_error");
                } else {
                    data.setLoginType(3);
                    UserModel.getInstance().saveUser(data);
                    TouristUtils touristUtils = new TouristUtils();
                    touristUtils.saveTouristAccessKey(GameModel.getApplicationContext(),
                            GameModel.getAppId(), data.getAccessKey());

                    TrackDataApi.loginResult("1", true, 0, "");
                    AgreementTask.check(activity, true, true);
                    TouristLoginModel loginModel = new TouristLoginModel(activity);
                    // Records that the second-login prompt has been shown, and flags this as the
                    // first guest login for the agreement flow.
                    loginModel.setHasShowSecondLogin();
                    AgreementConstant.isTouristFirstLogin = true;
                }
            }

            // onFinish and switchLines add nothing to the base callback's behaviour.
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onRequestFailed(int code, String message, Map<String, Object> data) {
                // Every failure, including the one that leads to verification, is reported to
                // CollectionApi first.
                CollectionApi.login(false, 3, false, code, message);
                // 需要人机验证时，验证通过后携带 ticket 重新登录
                if (code == 200007 && data != null) {
                    RecaptchaManager.recaptcha(data, new RecaptchaResultCallBack() {
                        @Override
                        public void onSuccess(String ticket) {
                            // A repeated 200007 on the retry starts verification again, so each
                            // round needs a fresh pass.
                            touristLogin(ticket);
                        }

                        @Override
                        public void onFail() {
                            // A failed verification is tracked as code 11000 and shows no toast.
                            TrackDataApi.loginResult(
                                    "1",
                                    false,
                                    11000,
                                    "");
                        }
                    });
                    // Skips the generic tracking and toast, since the retry reports its own
                    // result.
                    return;
                }
                TrackDataApi.loginResult(
                        "1",
                        false,
                        code,
                        message);
                ToastUtils.showToast(message);
            }

            @Override
            public void switchLines(List<String> lines, SwitchState switchState) {
                super.switchLines(lines, switchState);
            }
        });
    }

    @Override
    public void onGenerateTouristCancel() {
        OperationsTrackDataApi.clickEventWithLogin("guest_login", "cancel");
    }


    /**
     * Call from the host's teardown so the confirmation dialog does not outlive its Activity.
     */
    public void onDestroy() {
        if (bsGenerateTouristConfirmDialog != null && bsGenerateTouristConfirmDialog.isShowing()) {
            bsGenerateTouristConfirmDialog.dismiss();
        }
    }
}
