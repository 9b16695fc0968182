/*
 * Ends the current session: both methods stop the cached-login retry and clear the stored user,
 * and logout also notifies the login host unless the user logged in as a tourist. The user is
 * captured before clearing so its access key and login type are still available for the request.
 */
package com.gs.android.base.task;

import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.ParamsBuilder;
import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.utils.LogUtils;

import java.util.Map;

public class LogoutTask {
    public void logout() {
        // Stopping retries first halts any further scheduled cached-login attempts for the session
        // being ended.
        CacheLoginRetryTask.shutdown();
        LogUtils.d("LogoutTask", "logout");
        final User user = UserModel.getInstance().getUser();
        // With no stored user there is nothing to clear or report, so the method returns before
        // any network call.
        if (user == null) {
            return;
        }
        UserModel.getInstance().clearUser();
        if (user.getLoginType() == 3) {
            //游客登录无需请求服务端接口
            return;
        }
        Map<String, String> params = ParamsBuilder.builder().newParam("access_key", user.getAccessKey()).build();
        NetworkUtil.execute(Host.loginHost, "/gapi/client/logout", params, new BasicHttpCallback() {
            @Override
            public void onRequestSuccess(Map<String, Object> response) {
                LogUtils.d("logout server succeed");
            }

            // Both outcomes only log; the local logout has already happened, so a server failure
            // does not restore the user.
            @Override
            public void onRequestFailed(int code, String msg, Map<String, Object> response) {
                LogUtils.d("logout server succeed");
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Does the same local steps as logout but never contacts the server, whatever the login type.
     */
    public void logoutLocal() {
        CacheLoginRetryTask.shutdown();
        LogUtils.d("LogoutTask", "logout");
        final User user = UserModel.getInstance().getUser();
        if (user == null) {
            return;
        }
        UserModel.getInstance().clearUser();
    }
}
