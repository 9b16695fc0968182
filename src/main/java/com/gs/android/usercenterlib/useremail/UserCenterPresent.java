/*
 * Loads one message's content for an IDetailView. queryMessageContent sends the message id and the
 * current user's access key to the message content endpoint, and tells the view to show loading
 * and clear old content first. The reply either fills the view on success or shows a toast on
 * failure, and it is tracked under "query_content" in both cases; onFinish hides loading.
 * stopQueryMessageContent drops the view reference, so a reply that arrives later only logs and
 * tracks.
 */
package com.gs.android.usercenterlib.useremail;

import android.text.TextUtils;

import com.base.commonlib.toast.ToastUtils;
import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.model.SimpleHttpCallback;
import com.gs.android.base.utils.LogUtils;
import com.gs.android.usercenterlib.interFacz.IDetailView;

import java.util.HashMap;
import java.util.Map;

public class UserCenterPresent {

    private static final String TAG = "UserCenterPresent";
    private IDetailView iDetailView;

    public UserCenterPresent(IDetailView mIDetailView) {
        iDetailView = mIDetailView;
        LogUtils.d(TAG, "UserCenterPresent initialized");
    }

    /**
     * 查询消息内容
     *
     * @param messageId 消息ID
     */
    public void queryMessageContent(String messageId) {
        LogUtils.d(TAG, "queryMessageContent called with messageId: " + messageId);

        User user = UserModel.getInstance().getUser();
        // Without a logged-in user, the access key is sent as an empty string rather than left
        // out.
        String accessKey = "";
        if (user != null) {
            accessKey = user.getAccessKey();
        }

        LogUtils.d(TAG, "AccessKey present: " + !TextUtils.isEmpty(accessKey));

        Map<String, String> params = new HashMap<>();
        params.put("message_id", messageId);
        params.put("access_key", accessKey);

        if (iDetailView != null) {
            iDetailView.showLoading();
            // The old content is cleared before the request, so a previous message never shows
            // while the new one loads.
            iDetailView.resetContent();
            LogUtils.d(TAG, "iDetailView is not null, showing loading and resetting content");
        }

        NetworkUtil.execute(Host.domainHost, "/sdk/message/query_message_content", params,
                new SimpleHttpCallback<UserMessageContentEntity>(UserMessageContentEntity.class) {
                    @Override
                    public void onRequestSuccess(UserMessageContentEntity data) {
                        LogUtils.d(TAG, "onRequestSuccess called with data: " + data);
                        if (iDetailView != null) {
                            iDetailView.setContent(data);
                        }
                        // Success is tracked even when data is null. In that case the reason text
                        // tells the two outcomes apart, and setContent ignores the null.
                        TrackMessageUtils.trackResultMessage("query_content",true,0,data == null ? "data is null" : "success");
                    }

                    @Override
                    public void onRequestFailed(int code, String message, Map<String, Object> map) {
                        LogUtils.e(TAG, "onRequestFailed called with code: " + code + ", message: " + message);
                        if (iDetailView != null) {
                            // The toast shows the server's message text, and only while a view is
                            // still attached.
                            ToastUtils.showToast(message);
                        }
                        TrackMessageUtils.trackResultMessage("query_content",false,code,message);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        LogUtils.d(TAG, "onFinish called");
                        if (iDetailView != null) {
                            iDetailView.hideLoading();
                        }
                    }
                });
    }

    //停止查询
    public void stopQueryMessageContent() {
        LogUtils.d(TAG, "stopQueryMessageContent called");
        // The running request is not cancelled; its callbacks just find no view to update.
        iDetailView = null;
    }

}
