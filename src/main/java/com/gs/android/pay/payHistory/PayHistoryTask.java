package com.gs.android.pay.payHistory;

import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetPath;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server for one page of the logged-in user's orders: either those of the last
 * queryPeriod days or those between startTime and endTime (milliseconds); -1 marks the form not used.
 */
public class PayHistoryTask {

    public void execute(int queryPeriod, long startTime, long endTime, int pageSize, String nextPageToken,
                        final HistoryOrderListener listener) {
        User user = UserModel.getInstance().getUser();
        Map<String, String> params = new HashMap<>();
        params.put("access_key", user != null ? user.getAccessKey() : "");
        if (queryPeriod != -1) {
            params.put("query_period", String.valueOf(queryPeriod));
        }
        if (startTime != -1) {
            params.put("start_time", String.valueOf(startTime));
        }
        if (endTime != -1) {
            params.put("end_time", String.valueOf(endTime));
        }
        params.put("page_size", String.valueOf(pageSize));
        params.put("next_page_token", nextPageToken == null ? "" : nextPageToken);
        NetworkUtil.execute(Host.payHost, NetPath.HISTORY_ORDER, params, new BasicHttpCallback() {
            @Override
            public void onRequestSuccess(Map<String, Object> data) {
                Object orders = data == null ? null : data.get("orders");
                Object next = data == null ? null : data.get("next_page_token");
                listener.onSuccess(orders == null ? "[]" : JsonUtils.toJson(orders), next == null ? "" : (String) next);
            }

            @Override
            public void onRequestFailed(int code, String msg, Map<String, Object> data) {
                listener.onFailed(code, msg);
            }
        });
    }
}
