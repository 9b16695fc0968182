/*
 * Posts the device token, together with user and game fields, as a URL-encoded form on the
 * config's executor, trying one host at a time. Each attempt uses the host at index tryTimes. An
 * exception or a non-200 response starts the next index, and the chain ends at the first 200 or
 * after the last host. The config and its IGSPushParams come from the GSPushClient singleton, so
 * startPushByService must have stored a config first.
 */
package com.gs.android.pushlib;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

class GSPushReportHelper {
    private static final String TAG = "GSPushReportHelper";
    /**
     * In milliseconds; used for both the connect timeout and the read timeout.
     */
    static final int NETWORK_TIMEOUT = 10_000;
    private static final String PARAM_CLIENT_TYPE = "client_type";
    private static final String PARAM_GAME_ID = "game_id";
    private static final String PARAM_USER_ID = "user_id";
    private static final String PARAM_MID = "mid";
    private static final String PARAM_LANGUAGE = "lang";
    private static final String PARAM_TIMEZONE = "timezone";
    private static final String PARAM_DEVICE_TOKEN = "device_token";


    /**
     * tryTimes is both the retry count and the host index. With two hosts, a failure at index 0
     * leads to index 1; if that fails too, the call with 2 meets the size check and the chain ends
     * without another post.
     */
    public static void postRequest(String mPushToken, int tryTimes) {
        GSPushLog.i(TAG, "postRequest start");
        GSPushConfig config = GSPushClient.getInstance().getGsConfig();
        if (TextUtils.isEmpty(mPushToken) || config == null) {
            GSPushLog.i(TAG, " mPushToken or config is null");
            return;
        }
        IGSPushParams pushParams = config.getPushParams();

        if (pushParams.getHost() == null || pushParams.getHost().size() <= 0) {
            GSPushLog.e(TAG, "postHost is null");
            return;
        }

        if (tryTimes >= pushParams.getHost().size()) {
            GSPushLog.e(TAG, "tryTimes is bigger than linesSize");
            return;
        }

        // A null or empty custom path falls back to GSConstants.URL_PUSH_REPORT_PATH, which is
        // appended directly to the chosen host string.
        String path = !TextUtils.isEmpty(pushParams.getPostPath()) ? pushParams.getPostPath() : GSConstants.URL_PUSH_REPORT_PATH;
        String url = pushParams.getHost().get(tryTimes) + path;
        GSPushLog.i(TAG, "postRequest url=" + url + ",tryTimes=" + tryTimes);
        // Values are URL encoded, so any '&', '=' or '+' in them stays inside its form field.
        String urlParameters = PARAM_CLIENT_TYPE + "=" + encodeParam(pushParams.getClientType()) + "&"
                + PARAM_GAME_ID + "=" + encodeParam(pushParams.getGameId()) + "&"
                + PARAM_USER_ID + "=" + encodeParam(pushParams.getUserId()) + "&"
                + PARAM_MID + "=" + encodeParam(pushParams.getMid()) + "&"
                + PARAM_LANGUAGE + "=" + encodeParam(pushParams.getLanguage()) + "&"
                + PARAM_TIMEZONE + "=" + encodeParam(pushParams.getTimezone()) + "&"
                + PARAM_DEVICE_TOKEN + "=" + encodeParam(mPushToken);

        // Captured as final for the runnable; it is the host index for the next attempt.
        final int count = tryTimes + 1;
        // The retry call inside the task queues the next attempt on this same executor, so with
        // the default single thread the attempts run one after another.
        GSPushClient.getInstance().getGsConfig().getExecutor().execute(new Runnable() {
            // Kept as fields of the runnable so the finally block can close whatever was opened
            // before a failure.
            InputStream inputStream = null;
            OutputStream outputStream = null;
            HttpURLConnection conn = null;
            @Override
            public void run() {
                try {
                    // Create connection
                    URL object = new URL(url);
                    conn = (HttpURLConnection) object.openConnection();
                    conn.setRequestProperty("User-Agent", "Apifox/1.0.0 (https://www.apifox.cn)");
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    conn.setReadTimeout(GSPushReportHelper.NETWORK_TIMEOUT);
                    conn.setConnectTimeout(GSPushReportHelper.NETWORK_TIMEOUT);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);

                    // The form text is percent-encoded ASCII, so getBytes produces the same bytes
                    // whatever the default charset is.
                    outputStream = conn.getOutputStream();
                    // Send request
                    outputStream.write(urlParameters.getBytes());
                    // For HTTP error statuses HttpURLConnection usually throws here, and the catch
                    // block then moves on to the next host.
                    inputStream = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(inputStream));
                    StringBuilder response = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    reader.close();

                    // response code
                    int responseCode = conn.getResponseCode();
                    GSPushLog.i(TAG, "responseCode=" + responseCode + ", response=" + response.toString());
                    //try the next host
                    if (responseCode != 200) {
                        postRequest(mPushToken, count);
                    }
                } catch (Exception e) {
                    // Any failure, from a malformed URL to a timeout, logs the message and tries
                    // the next host.
                    GSPushLog.e(TAG, e.getMessage());
                    postRequest(mPushToken, count);
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            GSPushLog.e(TAG, e.getMessage());
                        }
                        GSPushLog.i(TAG, " inputStream close");
                    }
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            GSPushLog.e(TAG, e.getMessage());
                        }
                        GSPushLog.i(TAG, "outputStream close,postRequest done url=" + url);
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    /**
     * String.valueOf turns a null field into the word "null", which is then sent. UTF-8 is a
     * required charset, so the catch that returns the raw text is not reached in practice.
     */
    private static String encodeParam(Object value) {
        String text = String.valueOf(value);
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
