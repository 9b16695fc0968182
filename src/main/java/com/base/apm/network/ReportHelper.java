/*
 * Routes finished request records to the NetworkPlugin as issues. Successful records are buffered
 * in a static list, guarded by synchronizing on that list, and sent as one batch once the list
 * reaches aggregationNum. Failed records are sent one by one. Both kinds of send are posted to the
 * SkynetHandlerThread handler so the JSON work runs off the caller's thread, while flush drains
 * the buffer synchronously on the calling thread.
 */
package com.base.apm.network;

import com.base.apm.Skynet;
import com.base.apm.report.Issue;
import com.base.apm.util.SkynetHandlerThread;
import com.base.apm.util.SkynetLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网络痕迹聚合上报-辅助类
 * network trace aggregation report-helper
 */
public class ReportHelper {

    /**
     * Shared by all callers and threads; each add, copy and clear of it is done inside a
     * synchronized block on this list.
     */
    private static List<RequestRecordBean> requestRecordBeanList = new ArrayList<>();

    /**
     * 网络数据第一步缓存，第二步聚合n条数据后合并为大字符串上报
     * The first step of network data is caching. The second step is to aggregate n data and merge them as large string report
     * @param bean
     */
    public static void report(RequestRecordBean bean) {
        // Without an installed Skynet the record is logged and dropped, not buffered.
        if (!Skynet.isInstalled()) {
            SkynetLog.e("ReportHelper", "Skynet has not inited, can not do report");
            return;
        }
        NetworkPlugin networkPlugin = Skynet.with().getPluginByClass(NetworkPlugin.class);
        if (networkPlugin == null) {
            return;
        }
        // 请求成功的数据
        if (bean.isSuccess) {
            if (!networkPlugin.getNetworkTraceConfig().traceNetSuccessEnable) {
                return;
            }
            List<RequestRecordBean> beans;
            // 聚合数据并统一上报
            synchronized (requestRecordBeanList) {
                requestRecordBeanList.add(bean);
                // With aggregationNum 2, the first success only waits here; the second brings the
                // size to 2, so both are copied out and the buffer starts empty again.
                if (requestRecordBeanList.size() < networkPlugin.getNetworkTraceConfig().aggregationNum) {
                    return;
                }
                // Copying and clearing inside the lock gives the posted runnable its own list, so
                // later adds cannot change the batch it serializes.
                beans = new ArrayList<>(requestRecordBeanList.size());
                beans.addAll(requestRecordBeanList);
                requestRecordBeanList.clear();
            }
            // 单独线程处理避免对主线程造成影响
            SkynetHandlerThread.getDefaultHandler().post(new MyRunnable(beans));
        } else {
            // 请求失败的数据
            if (!networkPlugin.getNetworkTraceConfig().traceNetFailEnable) {
                return;
            }
            // Failures skip the buffer: each one is sent as its own type-5 issue built from toMap,
            // which for a failed record also holds the url, headers, code and error fields.
            SkynetHandlerThread.getDefaultHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The plugin is looked up again when the task runs, so a null lookup at that
                    // time drops the record.
                    NetworkPlugin networkPlugin = Skynet.with().getPluginByClass(NetworkPlugin.class);
                    if (networkPlugin != null && bean != null) {
                        SkynetLog.d("ReportHelper", bean.toString());
                        Issue issue = new Issue();
                        issue.setType(5);
                        issue.setExtensions(bean.toMap());
                        networkPlugin.onDetectIssue(issue);
                    }
                }
            });
        }
    }

    /**
     *  将列表中的数据全部上报
     *  flush reported all data that in the list
     */
    public static void flush() {
        NetworkPlugin networkPlugin = Skynet.with().getPluginByClass(NetworkPlugin.class);
        if (networkPlugin == null) {
            return;
        }
        if (requestRecordBeanList.size() > 0) {
            List<RequestRecordBean> beans= new ArrayList<>(requestRecordBeanList.size());
            synchronized (requestRecordBeanList) {
                beans.addAll(requestRecordBeanList);
                requestRecordBeanList.clear();
            }
            // Keys are the list positions as text, "0", "1" and so on, each holding one record's
            // JSON; a null record leaves its index unused.
            Map<String, String> data = new HashMap<>();
            for (int i = 0; i < beans.size(); i++) {
                RequestRecordBean bean = beans.get(i);
                if (bean == null) {
                    continue;
                }
                data.put(String.valueOf(i), bean.toJsonString());
            }
            Issue issue = new Issue();
            issue.setType(6);
            issue.setExtensions(data);
            networkPlugin.onDetectIssue(issue);
        }
    }

    /**
     * 聚合数据上报线程
     * aggregate data report thread
     */
    static class MyRunnable implements Runnable {

        private List<RequestRecordBean> beans;

        public MyRunnable(List<RequestRecordBean> beans) {
            this.beans = beans;
        }

        @Override
        public void run() {
            NetworkPlugin networkPlugin = Skynet.with().getPluginByClass(NetworkPlugin.class);
            if (networkPlugin == null) {
                return;
            }
            // Unlike flush, the batch goes out as one JSON array string under the single key
            // "requestResultSet", still as a type-6 issue.
            if (beans.size() > 0) {
                Map<String, String> data = new HashMap<>();
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < beans.size(); i++) {
                    RequestRecordBean bean = beans.get(i);
                    if (bean == null) {
                        continue;
                    }
                    JSONObject jsonObject = bean.toJSONObject();
                    jsonArray.put(jsonObject);
                }
                String reportStr = jsonArray.toString();
                data.put("requestResultSet", reportStr);
                Issue issue = new Issue();
                issue.setType(6);
                issue.setExtensions(data);
                // 上报
                networkPlugin.onDetectIssue(issue);
            }
        }
    }
}
