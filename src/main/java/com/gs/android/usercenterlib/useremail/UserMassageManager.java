/*
 * Issues the message-centre requests for the current user: whether there is an unread red dot,
 * marking all messages read up to an id, and fetching a page of the message list. Each request
 * sends the user's access key and reports the outcome to a caller-supplied callback, which may be
 * null. Red-dot and read-all results are also tracked through TrackMessageUtils. Only the red-dot
 * check can refuse to call the server, when there is no user or the user's login type is 3.
 */
package com.gs.android.usercenterlib.useremail;

import android.text.TextUtils;

import com.gs.android.base.config.SDKLoader;
import com.gs.android.base.interfaces.IUserMessagesCallback;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.net.model.SimpleHttpCallback;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.base.utils.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

public class UserMassageManager {

    private static final String TAG = "UserMassageManager";

    // 获取登录后的 access_key
    private String getAccessKey() {
        // Returns an empty string when nobody is logged in, so every request still carries an
        // access_key parameter.
        User user = UserModel.getInstance().getUser();
        return user != null ? user.getAccessKey() : "";
    }

    // 获取用户消息
    public void fetchUserMessages(IUserMessagesCallback userMessagesCallback) {
        LogUtils.d(TAG, "fetchUserMessages called");

        User user = UserModel.getInstance().getUser();

        // Fails at once with code -1 and makes no network call. With no user, the message is the
        // gs_string_cloud_storage_check_network_or_try_log_in_again string. With login type 3, it
        // is the gs_string_cloud_storage_tourists_prohibited_using_service string. With no
        // application context, it is an empty string.
        if (user == null || user.getLoginType() == 3) {
            if (userMessagesCallback != null) {
                userMessagesCallback.onFailure(-1, SDKLoader.applicationContext != null ? user == null ? SDKLoader.applicationContext.getString(ResourceUtil.getStringId(SDKLoader.applicationContext, "gs_string_cloud_storage_check_network_or_try_log_in_again")) : SDKLoader.applicationContext.getString(ResourceUtil.getStringId(SDKLoader.applicationContext, "gs_string_cloud_storage_tourists_prohibited_using_service")) : "");
            }
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("access_key", getAccessKey());

        NetworkUtil.execute(Host.domainHost, "/sdk/message/show_red_dot", params,
                new SimpleHttpCallback<UserReadDotEntity>(UserReadDotEntity.class) {
                    @Override
                    public void onRequestSuccess(UserReadDotEntity data) {
                        if (data != null) {
                            LogUtils.d(TAG, "fetchUserMessages onRequestSuccess: " + data.toString());
                        }
                        if (userMessagesCallback != null) {
                            // A null body is reported as failure code -1, even though the server
                            // call itself succeeded.
                            if (data != null) {
                                userMessagesCallback.onSuccess(data.isHasRedDot());
                                // On success, tracking runs only when a callback was supplied; the
                                // failure path below tracks every time.
                                TrackMessageUtils.trackResultMessage("show_dot",true,0,data.isHasRedDot() ? "has_msg" : "no_msg");
                            } else {
                                userMessagesCallback.onFailure(-1, "No unread messages.");
                                TrackMessageUtils.trackResultMessage("show_dot",false,-1,"data_is_null");
                            }
                        }
                    }

                    @Override
                    public void onRequestFailed(int code, String message, Map<String, Object> map) {
                        LogUtils.e(TAG, "fetchUserMessages onRequestFailed: code=" + code + ", message=" + message);
                        TrackMessageUtils.trackResultMessage("show_dot",false,code,message);
                        if (userMessagesCallback != null) {
                            userMessagesCallback.onFailure(code, message);
                        }
                    }
                });
    }

    /**
     * maxId is put into the parameters even when null or empty, unlike in fetchUserMessageList.
     * The server's response map is forwarded unchanged.
     */
    public void readAllMessages(String maxId,final BasicHttpCallback callback) {

        LogUtils.d(TAG, "readAllMessages called with maxId: " + maxId);

        Map<String, String> params = new HashMap<>();
        params.put("access_key", getAccessKey());
        params.put("max_id", maxId);

        NetworkUtil.execute(Host.domainHost, "/sdk/message/read_all_message", params, new BasicHttpCallback() {
            @Override
            public void onRequestSuccess(Map<String, Object> data) {
                if (data != null) {
                    LogUtils.d(TAG, "readAllMessages onRequestSuccess: " + data.toString());
                }
                if (callback != null){
                    callback.onRequestSuccess(data);
                }
                // Both outcomes are tracked under the same "real_all" action, with success using
                // code 0 and an empty reason.
                TrackMessageUtils.trackResultMessage("real_all",true,0,"");
            }

            @Override
            public void onRequestFailed(int code, String message, Map<String, Object> map) {
                LogUtils.e(TAG, "readAllMessages onRequestFailed: code=" + code + ", message=" + message);
                if (callback != null){
                    callback.onRequestFailed(code,message,map);
                }
                TrackMessageUtils.trackResultMessage("real_all",false,code,message);
            }
        });
    }

    /**
     * 拉取用户的邮件列表
     *
     * @param maxId                最大消息id
     * @param simpleHttpCallback 回调
     */
    public void fetchUserMessageList(String maxId, SimpleHttpCallback simpleHttpCallback) {
        LogUtils.d(TAG, "fetchUserMessageList called");

        Map<String, String> params = new HashMap<>();
        params.put("access_key", getAccessKey());
        // A null or empty maxId sends no max_id parameter at all.
        if (!TextUtils.isEmpty(maxId)) {
            params.put("max_id", maxId);
        }

        NetworkUtil.execute(Host.domainHost, "/sdk/message/query_message_list", params,
                new SimpleHttpCallback<UserMessageListDataEntity>(UserMessageListDataEntity.class) {
                    @Override
                    public void onRequestSuccess(UserMessageListDataEntity data) {
                        if (data != null) {
                            LogUtils.d(TAG, "fetchUserMessageList onRequestSuccess: " + data.toString());
                        }
                        if (simpleHttpCallback != null){
                            // The list fetch is not tracked. Results and failures go straight to
                            // the caller's raw callback.
                            simpleHttpCallback.onRequestSuccess(data);
                        }
                    }

                    @Override
                    public void onRequestFailed(int code, String message, Map<String, Object> map) {
                        LogUtils.e(TAG, "fetchUserMessageList onRequestFailed: code=" + code + ", message=" + message);
                        if (simpleHttpCallback != null){
                            simpleHttpCallback.onRequestFailed(code,message,map);
                        }
                    }
                });
    }

}
