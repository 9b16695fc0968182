/*
 * Sends a one-time activation request and skips it when a shared-preferences flag or a file stored
 * under the same key shows activation already happened. On success it writes the preference flag
 * and logs an activate event. A failure writes nothing, so the next call sends the request again.
 */
package com.gs.android.base.task;

import android.content.Context;
import android.text.TextUtils;

import com.base.commonlib.buvid.SPUtils;
import com.gs.android.base.collection.CollectionApi;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.model.AsyncHttpCallback;
import com.gs.android.base.utils.FileUtils;
import com.gs.android.base.utils.LogUtils;

import java.util.Map;

public class ActivateTask {
    private String TAG = getClass().getSimpleName();

    public void activate(final Context context) {
        if (SPUtils.contains(context, "collectApi_activate")) {
            LogUtils.d(TAG, "activated,skip");
        } else {
            // The file is a second record; when it has content, the preference flag is restored so
            // later calls stop at the first check.
            String data = FileUtils.readFileData(context, "collectApi_activate");
            if (!TextUtils.isEmpty(data)) {
                LogUtils.d(TAG, "activated,skip");
                SPUtils.put(context, "collectApi_activate", "activate");
            } else {
                Map<String, String> params = null;
                NetworkUtil.execute(Host.baseHost, "/gapi/client/activate", params, new AsyncHttpCallback() {
                    @Override
                    public void onRequestSuccess(Map<String, Object> response) {
                        SPUtils.put(context, "collectApi_activate", "activate");
                        CollectionApi.simpleLogWithAction("activate", true, 0, "");
                    }

                    @Override
                    public void onRequestFailed(int code, String msg) {

                    }
                });
            }
        }
    }
}
