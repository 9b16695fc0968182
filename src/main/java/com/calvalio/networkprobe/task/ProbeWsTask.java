/*
 * Runs a single WebSocket probe against one host and reports the outcome through the listener. It
 * connects to the request path with "/pingpong" appended and sends "hello" once the socket opens.
 * The first text message received counts as success. execute blocks its caller on a one-count
 * latch for up to 60 seconds, and OkHttp's callback threads release it. On both success and
 * failure, NetworkUtil.ping fills in the ping fields before the listener is told. The socket is
 * always closed in finally, whatever the outcome.
 */
package com.calvalio.networkprobe.task;

import com.calvalio.networkprobe.action.RealAction;
import com.calvalio.networkprobe.listener.InternalProbeListener;
import com.calvalio.networkprobe.request.ProbeRequest;
import com.calvalio.networkprobe.response.ProbeResponse;
import com.calvalio.networkprobe.utils.LogUtil;
import com.calvalio.networkprobe.utils.NetworkUtil;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class ProbeWsTask implements ITask {

    private final ProbeRequest probeRequest;
    private final InternalProbeListener mListener;

    /**
     * Not set by the constructor, only by newTask, so a task built any other way has no client and
     * execute would throw.
     */
    private OkHttpClient okHttpClient;

    private ProbeWsTask(ProbeRequest probeRequest, InternalProbeListener mListener) {
        this.probeRequest = probeRequest;
        this.mListener = mListener;
    }

    public static ProbeWsTask newTask(ProbeRequest probeRequest, RealAction action) {
        ProbeWsTask task = new ProbeWsTask(probeRequest, action.getInternalProbeListener());
        task.okHttpClient = action.getOkHttpClient();
        return task;
    }

    @Override
    public void execute() {

        final ProbeResponse probeResponse = new ProbeResponse(probeRequest);
        // For example, a path ending in "/echo" connects to "/echo/pingpong".
        final String url = probeRequest.getPath() + "/pingpong";
        mListener.onProbeOneHostStart(probeRequest);
        // Set before connecting, so connectCost and totalCost are both measured from this instant.
        probeResponse.start = System.currentTimeMillis();
        // Counted down by onMessage or onFailure; execute waits on it after newWebSocket returns.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        WebSocket webSocket = null;
        try {
            Request request = new Request.Builder().url(url).build();

            webSocket = okHttpClient.newWebSocket(request, new WebSocketListener() {

                @Override
                public void onOpen(WebSocket webSocket, Response response) {
                    probeResponse.connectCost = (int) (System.currentTimeMillis() - probeResponse.start);
                    LogUtil.d("NetstatCheck", "[WebSocket][onOpen][cost]" + probeResponse.connectCost);
                    // Success depends on the server answering with a text frame: binary frames go
                    // to the ByteString overload, which is not overridden here.
                    webSocket.send("hello");
                }

                @Override
                public void onMessage(WebSocket webSocket, String text) {
                    LogUtil.d("NetstatCheck", "[WebSocket][onMessage]" + text);
                    probeResponse.result = true;
                    // Taken before ping runs, so totalCost covers the handshake plus one round
                    // trip but not the ping time.
                    probeResponse.totalCost = (int) (System.currentTimeMillis() - probeResponse.start);
                    // Runs on the callback thread before countDown, so execute stays blocked
                    // through DNS and the up-to-10-second reachability check.
                    NetworkUtil.ping(probeRequest,probeResponse);
                    mListener.onProbeOneHostFinish(probeResponse);
                    countDownLatch.countDown();
                }


                @Override
                public void onClosed(WebSocket webSocket, int code, String reason) {
                    LogUtil.d("NetstatCheck", "[WebSocket][onClosed]code=" + code + "; reason=" + reason);
                }

                @Override
                public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                    probeResponse.result = false;
                    probeResponse.msg =t!=null?t.getMessage():"unknown reason";
                    LogUtil.e("NetstatCheck", "[WebSocket]onFailure--->" + probeResponse.msg);
                    probeResponse.totalCost = (int) (System.currentTimeMillis() - probeResponse.start);
                    NetworkUtil.ping(probeRequest,probeResponse);
                    mListener.onProbeOneHostError(probeResponse);
                    countDownLatch.countDown();
                }

            });
            // A false result means neither callback fired within 60 seconds. This path reports an
            // error without running ping.
            if (!countDownLatch.await(60, TimeUnit.SECONDS)) {
                probeResponse.result = false;
                probeResponse.msg = "timeout";
                probeResponse.totalCost = (int) (System.currentTimeMillis() - probeResponse.start);
                mListener.onProbeOneHostError(probeResponse);
            }
        } catch (Exception e) {
            // Reached when building the request throws, for example on a malformed URL, or when
            // the await is interrupted. totalCost and the ping fields stay unset here.
            countDownLatch.countDown();
            probeResponse.result = false;
            probeResponse.msg = e.getMessage();
            mListener.onProbeOneHostError(probeResponse);

            if (LogUtil.isDebuggable) {
                e.printStackTrace();
            }
        } finally {
            if (webSocket != null) {
                try {
                    // Close errors are swallowed so they can't escape execute after the result has
                    // already been reported.
                    webSocket.close(4900, "end");
                } catch (Exception e) {

                }
            }
        }
    }
}
