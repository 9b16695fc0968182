/*
 * Requests the announcement list from the notice endpoint on the configured hosts and passes the
 * raw response body to an ICallback. isLogin sets the display_timing parameter and decides whether
 * the user's access key is sent, so one instance targets either the pre-login or the post-login
 * list. When a callback is given, onSuccess or onFailure comes first and onComplete follows.
 */
package com.calvalio.announcement.model;

import com.gs.android.base.mvp.ICallback;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.utils.CommonUtils;
import com.http.lib.callback.StringCallback;
import com.http.lib.exception.HttpException;

import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

/**
 * AnnouncementInfoData 数据相关 view层获取数据抽离
 */
public class AnnouncementInfoData {

    private final boolean isLogin;

    public AnnouncementInfoData(boolean isLogin) {
        super();
        this.isLogin = isLogin;
    }

    /**
     * @param callback 回调信息
     */
    public void execute(final ICallback<String> callback) {

        HashMap<String, String> params = new HashMap<String, String>() {

            {
                put("display_timing", isLogin ? "LOGIN_AFTER" : "LOGIN_BEFORE");
                // Before login the access key is sent as an empty string rather than left out.
                put("access_key", isLogin ? AnnouncementModelData.Companion.getInstance().getAccessKey() : "");
            }
        };

        NetworkUtil.execute(getUrls(), "/sdk/overseas/notice/list", params, false, new StringCallback() {
            @Override
            public void onSuccess(Request request, String response) {
                super.onSuccess(request, response);
                // With no callback the response is simply dropped.
                if (callback == null) {
                    return;
                }
                // Only a body that parses as a JSON object counts as success; anything else is
                // reported with -10001, the same value as E_JSON_RESOLVE_ERROR.
                if (CommonUtils.checkIsJSONObject(response)) {
                    callback.onSuccess(response);
                } else {
                    callback.onFailure("json resole error", -10001);
                }
                callback.onComplete();
            }

            @Override
            public void onError(Request request, HttpException exception) {
                super.onError(request, exception);
                if (callback == null) {
                    return;
                }
                // The HTTP layer's message and error code are forwarded unchanged.
                callback.onFailure(exception.getMessage(), exception.getErrorCode());
                callback.onComplete();
            }
        });

    }

    /**
     * 获取服务请求的 URLs
     */
    public List<String> getUrls() {
        return Host.announcementHost;
    }
}
