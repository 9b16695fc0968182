/*
 * Fetches the agreement configuration from the server and uses the result to pick the next screen:
 * the agreement page, the tourist upgrade page or the welcome page. The success callback compares
 * the server's agreement_version with the version stored locally for the current user, which
 * SimpleDataModel keeps as a JSON list of AgreementReadModel records. An unusable response falls
 * back to the welcome page. So does a failed request when the local config hides the agreement
 * view. Every route first calls finishAllActivity on ActivityManager and only then navigates.
 */
package com.gs.android.base.agreement;

import android.app.Activity;
import android.text.TextUtils;

import com.base.router.launcher.Router;
import com.gs.android.base.config.GameModel;
import com.gs.android.base.config.LocalConfigManager;
import com.gs.android.base.constant.AgreementConstant;
import com.gs.android.base.model.SimpleDataModel;
import com.gs.android.base.model.TouristLoginModel;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.ParamsBuilder;
import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.trackdata.TrackDataApi;
import com.gs.android.base.utils.ActivityManager;
import com.gs.android.base.utils.JsonUtils;
import com.gs.android.base.utils.LogUtils;

import java.util.List;
import java.util.Map;

/**
 * 协议任务
 */
public class AgreementTask {
    
    private static String TAG = "AgreementTask";
    
    /**
     * Value of show_agreement_state that means the agreement must be shown; any other value takes
     * the no-agreement route.
     */
    private static final int OPEN = 1;
    
    private static final String FLAG_SHOW_AGREEMENT_STATE = "show_agreement_state";
    private static final String FLAG_AGREEMENT_VERSION = "agreement_version";
    private static final String FLAG_CONFIG_URL = "config_url";
    
    /**
     * Same as the four-argument check with isCacheLogin set to false, so the welcome page receives
     * is_cache_log_in false.
     */
    public static void check(final Activity context, final boolean isTourist, final boolean sdcard) {
        check(context, isTourist, sdcard, false);
    }
    
    /**
     * @param isCacheLogin 为了在游客登录回调，如需拉起欢迎页，携带该选项
     */
    public static void check(final Activity context, final boolean isTourist, final boolean sdcard, boolean isCacheLogin) {
        
        // Tracked before the request is sent, so it is recorded whether the request later succeeds
        // or fails.
        TrackDataApi.pageViewEvent("user_agreement", "trigger");
        
        BasicHttpCallback httpCallback = new BasicHttpCallback(context) {

            @Override
            public void onRequestSuccess(Map<String, Object> response) {
                // Reported as the result code in the final tracking call when the state is not
                // OPEN; the OPEN case reports 2 instead.
                int firstLogin = 1;
                TrackDataApi.contractConfigResult("user_agreement", "config", true, 0, "");
                // A null body, a missing state key and a value of the wrong type all take the same
                // fallback: track result code 3 and open the welcome page without showing the
                // agreement.
                if (response == null) {
                    TrackDataApi.contractResult("user_agreement", "result", "2", 3);
                    ActivityManager.getInstance().finishAllActivity();
                    Router.getInstance().build("/loginMenu/WelcomeActivity").withBoolean("is_cache_log_in", isCacheLogin).navigation();
                    return;
                }

                if (!response.containsKey(FLAG_SHOW_AGREEMENT_STATE)) {
                    TrackDataApi.contractResult("user_agreement", "result", "2", 3);
                    ActivityManager.getInstance().finishAllActivity();
                    Router.getInstance().build("/loginMenu/WelcomeActivity").withBoolean("is_cache_log_in", isCacheLogin).navigation();
                    return;
                }

                int showAgreementState;
                Double state;
                String agreementVersion;
                String url;

                try {
                    // The casts throw ClassCastException if the map holds another type, for
                    // example a state parsed as a string, which sends control to the catch. A
                    // missing version or URL simply reads as null.
                    state = (Double) response.get(FLAG_SHOW_AGREEMENT_STATE);
                    agreementVersion = (String) response.get(FLAG_AGREEMENT_VERSION);
                    url = (String) response.get(FLAG_CONFIG_URL);
                } catch (Exception e) {
                    TrackDataApi.contractResult("user_agreement", "result", "2", 3);
                    ActivityManager.getInstance().finishAllActivity();
                    Router.getInstance().build("/loginMenu/WelcomeActivity").withBoolean("is_cache_log_in", isCacheLogin).navigation();
                    return;
                }

                // Used when the key exists but its value is null. It is parsed on every success,
                // so the local config must hold an integer string.
                int defaultVal = Integer.parseInt(LocalConfigManager.getInstance().getShowAgreementView());
                if (state == null) {
                    showAgreementState = defaultVal;
                } else {
                    showAgreementState = state.intValue();
                }

                LogUtils.d(TAG, "show_agreement_state=" + showAgreementState);
                LogUtils.d(TAG, "agreement_version=" + agreementVersion);
                
                SimpleDataModel simpleDataModel = new SimpleDataModel(context);
                // Stored records are matched by the logged-in user's uid. With no stored data, no
                // user or no matching uid, localAgreementVersion stays null and counts as never
                // agreed.
                String data = simpleDataModel.getAgreementData();
                String localAgreementVersion = null;
                if (!TextUtils.isEmpty(data)) {
                    List<AgreementReadModel> list = JsonUtils.jsonToList(data, AgreementReadModel.class);
                    if (list != null) {
                        User user = UserModel.getInstance().getUser();
                        for (AgreementReadModel item: list) {
                            if (user != null && user.getUid().equals(item.getUid())) {
                                localAgreementVersion = item.getAgreementVersion();
                                break;
                            }
                        }
                    }
                }

                LogUtils.d(TAG, "local_agreement_version=" + localAgreementVersion);
                
                // Example: state 1 and no local version opens the agreement page with type 1.
                // State 1, server version 3 and local version 2 falls through to type 2. State 1
                // with both versions at 3, or any state other than 1, takes the else branch.
                if (showAgreementState == OPEN && TextUtils.isEmpty(localAgreementVersion)) {
                    ActivityManager.getInstance().finishAllActivity();
                    Router.getInstance().build("/web/AgreementActivity")
                            .withBoolean("sdcard", sdcard)
                            .withString("type", "1")
                            .withString("agreement_version", agreementVersion)
                            .withString("url", url).navigation();
                } else if(showAgreementState == OPEN && !TextUtils.equals(agreementVersion, localAgreementVersion)) {
                    // Reached only when a local version exists but differs from the server's.
                    // TextUtils.equals also treats a null server version as different from a
                    // non-empty local one.
                    ActivityManager.getInstance().finishAllActivity();
                    Router.getInstance().build("/web/AgreementActivity")
                            .withBoolean("sdcard", sdcard)
                            .withString("type", "2")
                            .withString("agreement_version", agreementVersion)
                            .withString("url", url).navigation();
                } else {
                    TouristLoginModel touristLoginModel = new TouristLoginModel(GameModel.getApplicationContext());
                    // Only a tourist login whose model says an upgrade is due gets the upgrade
                    // page, and that page is opened without the is_cache_log_in extra.
                    if (isTourist && touristLoginModel.shouldShowTouristUpgrade()){
                        LogUtils.d(TAG,"shouldShowTouristUpgrade:true");
                        ActivityManager.getInstance().finishAllActivity();
                        Router.getInstance().build("/touristLogin/TouristSecondLoginActivity").navigation();
                    }else {
                        LogUtils.d(TAG,"shouldShowTouristUpgrade:false");
                        ActivityManager.getInstance().finishAllActivity();
                        // The state can still be OPEN here when the versions match, which reports
                        // 2; otherwise firstLogin, which is 1, is reported.
                        TrackDataApi.contractResult("user_agreement", "result", "2", showAgreementState == OPEN ? 2 : firstLogin);
                        Router.getInstance().build("/loginMenu/WelcomeActivity").withBoolean("is_cache_log_in", isCacheLogin).navigation();
                    }
                }
                
                // Runs after whichever route was chosen above, but not after the early-return
                // fallbacks. The static flag is then cleared, so the first-login mark is written
                // only once.
                if (AgreementConstant.isTouristFirstLogin) {
                    TouristLoginModel touristLoginModel = new TouristLoginModel(GameModel.getApplicationContext());
                    touristLoginModel.setTouristFirstLogin();
                    AgreementConstant.isTouristFirstLogin = false;
                }
            }
            
            @Override
            public void onRequestFailed(int code, String msg, Map<String, Object> response) {
                LogUtils.d(TAG, "onRequestFailed:" + "code=" + code + "," + "message=" + msg);
                TrackDataApi.contractConfigResult("user_agreement", "config", false, code, msg);
                if (LocalConfigManager.getInstance().isShowAgreementView()) {
                    ActivityManager.getInstance().finishAllActivity();
                    // With no config response, the agreement page gets the fixed
                    // userAgreement.html under loginContractHost, type 1 and no agreement_version.
                    String url = Host.loginContractHost + "/userAgreement.html";
                    Router.getInstance().build("/web/AgreementActivity")
                            .withBoolean("sdcard", sdcard)
                            .withString("type", "1")
                            .withString("url", url).navigation();
                } else {
                    ActivityManager.getInstance().finishAllActivity();
                    Router.getInstance().build("/loginMenu/WelcomeActivity").withBoolean("is_cache_log_in", isCacheLogin).navigation();
                }
            }
        };

        // The request asks for region 3; the callback above handles both outcomes.
        NetworkUtil.execute(Host.contractsConfigHostV2, "/gapi/client/config",
                ParamsBuilder.builder().newParam("region", "3").build(), httpCallback);
    }
}
