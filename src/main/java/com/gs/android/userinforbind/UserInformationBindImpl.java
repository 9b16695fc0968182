/*
 * Implements the user information service with two requests to the login host. userInformationBind
 * asks the binding guide endpoint for bind types. It then either opens the after-login guide
 * screen or has AnnouncementService load announcements, and it tracks each outcome.
 * fetchUserBindInfor refuses missing or tourist users, then queries the bind info endpoint with
 * the current user's access key and returns binding states as strings through the callback.
 */
package com.gs.android.userinforbind;

import android.content.Context;

import com.gs.android.base.config.GameModel;
import com.gs.android.base.config.SDKLoader;
import com.gs.android.base.interfaces.IUserBindInforCallback;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.model.SimpleHttpCallback;
import com.gs.android.base.router.RouterProxy;
import com.gs.android.base.service.AnnouncementService;
import com.gs.android.base.service.IUserInformationService;
import com.gs.android.base.utils.JsonUtils;
import com.gs.android.base.utils.ResourceUtil;
import com.gs.android.userinforbind.afrterloginBind.BindGuideData;
import com.gs.android.userinforbind.module.BindInforData;

import java.util.HashMap;
import java.util.Map;

public class UserInformationBindImpl implements IUserInformationService {


    @Override
    public void userInformationBind(String accessKey) {
        Map<String, String> params = new HashMap<>();
        params.put("access_key", accessKey);
        // login_method is always sent as SNS, whatever accessKey is passed.
        params.put("login_method", "SNS");
        NetworkUtil.execute(Host.loginHost, "/gapi/client/account/binding.guide", params, new SimpleHttpCallback<BindGuideData>(BindGuideData.class) {
            @Override
            public void onRequestSuccess(BindGuideData data) {
                // A null response or null type list counts as a data error: announcements load
                // instead, and the result is tracked as failed with code 30000.
                if (data != null && data.type != null) {
                    // A non-empty list opens the guide screen and passes the types under
                    // bind_guide_type. An empty list skips the screen and loads announcements at
                    // once.
                    if (!data.type.isEmpty()) {
                        RouterProxy.getInstance()
                                .build("/userInforBind/UserInformationAfterLoginGuideBindActivity")
                                .withStringArrayList("bind_guide_type", data.type)
                                .navigation();
                    } else {
                        AnnouncementService.INSTANCE.getAnnouncementData();
                    }
                    // Runs in both branches, so an empty list is still tracked as success with
                    // code 0. A null JSON result is tracked as an empty string.
                    String type = JsonUtils.toJson(data.type);
                    TrackUserBindInforUtil.trackAfterLoginBindResultBindInfor(type == null ? "" : type, true, 0, "");
                } else {
                    AnnouncementService.INSTANCE.getAnnouncementData();
                    TrackUserBindInforUtil.trackAfterLoginBindResultBindInfor("", false, 30000, "data_error");
                }
            }

            @Override
            public void onRequestFailed(int errorCode, String message, Map<String, Object> extras) {
                // A failed request still loads announcements, the same as the data-error path, and
                // passes the error code and message to tracking.
                AnnouncementService.INSTANCE.getAnnouncementData();
                TrackUserBindInforUtil.trackAfterLoginBindResultBindInfor("", false, errorCode, message);
            }
        });
    }

    /**
     * @param isSuccess 1:success 2:failed
     */
    @Override
    public void trackResultBindInfor(String type, boolean isSuccess, int code, String msg) {
        TrackUserBindInforUtil.trackResultBindInfor(type, isSuccess, code, msg);
    }

    @Override
    public void fetchUserBindInfor(IUserBindInforCallback userBindInforCallback) {
        // Read once; the access key used below comes from this same user.
        User curUser = UserModel.getInstance().getUser();
        // login type 3 is a tourist account
        if (curUser == null || curUser.getLoginType() == 3) {
            // Stays empty if applicationContext is null. Otherwise a null user gets the
            // check-network text and a tourist gets the tourists-prohibited text. Both report code
            // -1, and a null callback just returns.
            String message = "";
            if (userBindInforCallback != null) {
                if (SDKLoader.applicationContext != null) {
                    if (curUser == null) {
                        message = SDKLoader.applicationContext.getString(ResourceUtil.getStringId(SDKLoader.applicationContext, "gs_string_cloud_storage_check_network_or_try_log_in_again"));
                    } else {
                        message = SDKLoader.applicationContext.getString(ResourceUtil.getStringId(SDKLoader.applicationContext, "gs_string_cloud_storage_tourists_prohibited_using_service"));
                    }
                }
                userBindInforCallback.onFailure(-1, message);
            }
            return;
        }

        String accessKey = curUser.getAccessKey();
        Map<String, String> params = new HashMap<>();
        params.put("access_key", accessKey);
        // Every response path checks the callback for null, so a null callback still sends the
        // request but reports nothing.
        NetworkUtil.execute(Host.loginHost, "/gapi/client/account/bind.info", params, new SimpleHttpCallback<BindInforData>(BindInforData.class) {
            @Override
            public void onRequestSuccess(BindInforData bindInforData) {
                if (userBindInforCallback != null) {
                    if (bindInforData != null) {
                        HashMap<String, String> activationParams = new HashMap<>();

                        // On this platform tel, facebook and twitter states are sent only when
                        // their bind switch is on in sdkConfig, else "-1". For example, SMS on and
                        // Facebook off gives the server's tel value and facebookEffectiveState
                        // "-1". A null sdkConfig makes all three "-1".
                        if (GameModel.getCurrentPlatform().is9626PlatForm()) {
                            activationParams.put("telEffectiveState", (GameModel.sdkConfig != null && GameModel.sdkConfig.isConfigEnableSmsBindOpen()) ? String.valueOf(bindInforData.telEffectiveState) : "-1");
                            activationParams.put("facebookEffectiveState", (GameModel.sdkConfig != null && GameModel.sdkConfig.isConfigEnableFacebookBindOpen()) ? String.valueOf(bindInforData.facebookEffectiveState) : "-1");
                            activationParams.put("twitterEffectiveState", (GameModel.sdkConfig != null && GameModel.sdkConfig.isConfigEnableTwitterBindOpen()) ? String.valueOf(bindInforData.twitterEffectiveState) : "-1");
                        } else {
                            // Other platforms send the tel state without any config check and
                            // leave out the facebook and twitter keys entirely.
                            activationParams.put("telEffectiveState", String.valueOf(bindInforData.telEffectiveState));
                        }

                        // Email state is added on every platform with no config switch.
                        activationParams.put("emailEffectiveState", String.valueOf(bindInforData.emailEffectiveState));

                        userBindInforCallback.onSuccess(activationParams);
                    } else {
                        // A response that decodes to null reports code -1 with the fixed text
                        // "data is null".
                        userBindInforCallback.onFailure(-1, "data is null");
                    }
                }
            }

            @Override
            public void onRequestFailed(int errorCode, String message, Map<String, Object> extras) {
                if (userBindInforCallback != null) {
                    // Network or server failures pass their code and message through unchanged.
                    userBindInforCallback.onFailure(errorCode, message);
                }
            }
        });
    }

    /**
     * Empty; no other method here reads a context, so they work whether or not init was called.
     */
    @Override
    public void init(Context context) {

    }

}
