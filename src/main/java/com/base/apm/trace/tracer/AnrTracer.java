/*
 * Watches each main-thread message dispatch and reports one that is still running after 5 seconds,
 * or after 2 seconds when lag tracing is on. As a UIThreadMonitor observer, dispatchBegin posts
 * delayed AnrHandleTask and LagHandleTask runs on the Skynet handler thread, and dispatchEnd
 * cancels them and passes the message cost to AggregationMessage. A task that fires captures the
 * main thread's stack, the aggregated history and up to 20 pending queue messages into an Issue.
 * onAlive must run before any dispatch, because it creates the handlers that dispatchBegin posts
 * to. The constructor also adds an idle handler that wraps the queue's other idle handlers in
 * proxies on every idle pass.
 */
package com.base.apm.trace.tracer;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import com.base.apm.Skynet;
import com.base.apm.report.Issue;
import com.base.apm.trace.TracePlugin;
import com.base.apm.trace.config.TraceConfig;
import com.base.apm.trace.core.AppMethodBeat;
import com.base.apm.trace.core.UIThreadMonitor;
import com.base.apm.trace.util.Utils;
import com.base.apm.util.DeviceUtil;
import com.base.apm.util.ReflectUtils;
import com.base.apm.util.SkynetHandlerThread;
import com.base.apm.util.SkynetLog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AnrTracer extends Tracer {
    private static final String TAG = "Skynet.AnrTracer";
    private final TraceConfig traceConfig;
    /**
     * Message text from the last dispatchBegin, used by dispatchEnd to label the recorded cost.
     */
    private String curMsgInfo;

    private Handler anrHandler;
    private Handler lagHandler;
    /**
     * A single task instance per kind is reused for every message, so posting it again in
     * dispatchBegin only changes its token.
     */
    private volatile AnrHandleTask anrTask;
    private volatile LagHandleTask lagTask;
    private boolean isAnrTraceEnable;
    private boolean isEvilMsgTraceEnable;
    private MessageQueue messageQueue;

    public AnrTracer(TraceConfig traceConfig) {
        this.traceConfig = traceConfig;
        isAnrTraceEnable = traceConfig.isAnrTraceEnable();
        isEvilMsgTraceEnable = traceConfig.isEvilMsgEnable();
        if (isAnrTraceEnable) {
            anrTask = new AnrHandleTask();
        }
        if (isEvilMsgTraceEnable) {
            lagTask = new LagHandleTask();
        }

        // 反射的方式注册idleHandler
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            messageQueue = Looper.getMainLooper().getQueue();
        } else {
            Looper looper = Looper.getMainLooper();
            messageQueue = looper.myQueue();
        }
        try {
            // Reads the queue's private idle-handler list by reflection; if that fails, the
            // exception is printed and no idle hook is installed.
            ArrayList<MessageQueue.IdleHandler> mIdleHandlers = (ArrayList<MessageQueue.IdleHandler>) ReflectUtils.get(MessageQueue.class, "mIdleHandlers", messageQueue);
            // Inserted at index 0 so that this handler comes first when the queue copies its idle
            // handlers for a pass, before the others run.
            mIdleHandlers.add(0, new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    try {
                        // 取得本轮待执行的空闲任务，除自身外全部替换为代理
                        MessageQueue.IdleHandler[] mPendingIdleHandlers = (MessageQueue.IdleHandler[]) ReflectUtils.get(MessageQueue.class, "mPendingIdleHandlers", messageQueue);
                        if (mPendingIdleHandlers.length > 1) {
                            for (int i = 1; i < mPendingIdleHandlers.length; i++) {
                                mPendingIdleHandlers[i] = (MessageQueue.IdleHandler) Proxy.newProxyInstance(
                                        getClass().getClassLoader(),
                                        new Class[]{MessageQueue.IdleHandler.class},
                                        new IdleHandlerInvocationHandler(mPendingIdleHandlers[i])
                                );
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returning true keeps this handler registered for every later idle pass.
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class AnrHandleTask implements Runnable {
        AppMethodBeat.IndexRecord beginRecord;
        /**
         * Timestamp of the dispatch being watched, passed to UIThreadMonitor.getQueueCost.
         */
        long token;

        public AppMethodBeat.IndexRecord getBeginRecord() {
            return beginRecord;
        }

        AnrHandleTask() {

        }

        AnrHandleTask(AppMethodBeat.IndexRecord record, long token) {
            this.beginRecord = record;
            this.token = token;
        }

        @Override
        public void run() {
            // Runs on the Skynet handler thread 5 seconds after a dispatch began, so the stack
            // captured is whatever the main thread is doing at that moment.
            long[] memoryInfo = dumpMemory();
            StackTraceElement[] stackTraceElements = Looper.getMainLooper().getThread().getStackTrace();
            UIThreadMonitor uiThreadMonitor = UIThreadMonitor.getMonitor();
            uiThreadMonitor.getQueueCost(0, token);
            uiThreadMonitor.getQueueCost(1, token);
            uiThreadMonitor.getQueueCost(2, token);

            // Memory and the stack are captured before this check, so they are taken even when no
            // plugin is registered and no issue is sent.
            TracePlugin plugin = Skynet.with().getPluginByClass(TracePlugin.class);
            if (plugin == null) {
                return;
            }

            Issue issue = new Issue();
            issue.setType(8);
            Map<String, String> map = new HashMap<>();
            map.put("isProcessForeground", String.valueOf(isForeground()));
            map.put("dalvik_heap", String.valueOf(memoryInfo[0]));
            map.put("native_heap", String.valueOf(memoryInfo[1]));
            map.put("vm_size", String.valueOf(memoryInfo[2]));
            map.put("scene", AppMethodBeat.getVisibleScene());
            map.put("threadStack", Utils.getStack(stackTraceElements));
            map.put("historyMessage", AggregationMessage.getInstance().getHistoryMessages());
            map.put("pendingMessage", getPendingMessages());
            issue.setExtensions(map);
            plugin.onDetectIssue(issue);
        }
    }

    /**
     * Reports a message still running at the 2 second mark, with issue type 9 and tag
     * Trace_EvilMethod; it sends no memory figures.
     */
    class LagHandleTask implements Runnable {

        @Override
        public void run() {
            boolean foreground = isForeground();

            TracePlugin plugin = Skynet.with().getPluginByClass(TracePlugin.class);
            if (plugin == null) {
                return;
            }

            StackTraceElement[] stackTraceElements = Looper.getMainLooper().getThread().getStackTrace();

            Issue issue = new Issue();
            issue.setTag("Trace_EvilMethod");
            issue.setType(9);
            Map<String, String> map = new HashMap<>();
            map.put("isProcessForeground", String.valueOf(foreground));
            map.put("scene", AppMethodBeat.getVisibleScene());
            map.put("threadStack", Utils.getStack(stackTraceElements));
            map.put("historyMessage", AggregationMessage.getInstance().getHistoryMessages());
            map.put("pendingMessage", getPendingMessages());
            issue.setExtensions(map);
            plugin.onDetectIssue(issue);
        }
    }

    @Override
    public void onAlive() {
        super.onAlive();
        // Both handlers run on the Skynet handler thread's looper; the lag handler is created only
        // when ANR tracing is also on.
        if (isAnrTraceEnable) {
            UIThreadMonitor monitor = UIThreadMonitor.getMonitor();
            monitor.addObserver(this);
            anrHandler = new Handler(SkynetHandlerThread.getDefaultHandler().getLooper());
            if (isEvilMsgTraceEnable) {
                lagHandler = new Handler(SkynetHandlerThread.getDefaultHandler().getLooper());
            }
        }
    }

    @Override
    public void onDead() {
        super.onDead();
        if (isAnrTraceEnable) {
            UIThreadMonitor monitor = UIThreadMonitor.getMonitor();
            monitor.removeObserver(this);
            // Removing all callbacks cancels any pending ANR or lag task for the message that was
            // running.
            anrHandler.removeCallbacksAndMessages(null);
            if (isEvilMsgTraceEnable) {
                lagHandler.removeCallbacksAndMessages(null);
            }
        }
    }

    @Override
    public void dispatchBegin(String msgInfo, long beginNs, long cpuBeginMs, long token) {
        super.dispatchBegin(msgInfo, beginNs, cpuBeginMs, token);
        curMsgInfo = msgInfo;
        // The token is a System.nanoTime value, so the elapsed time since it is taken off the
        // delay; for example, if it was taken 40 ms ago, the ANR task fires 4960 ms from now and
        // the lag task 1960 ms from now.
        anrTask.token = token;
        long cost = (System.nanoTime() - token) / 1000000L;
        // The same task instance is posted for every message; dispatchEnd removes it, so it fires
        // only for a message that runs past the deadline.
        anrHandler.postDelayed(anrTask, 5000L - cost);
        if (isEvilMsgTraceEnable) {
            lagHandler.postDelayed(lagTask, 2000L - cost);
        }
    }

    @Override
    public void dispatchEnd(long beginNs, long cpuBeginMs, long endNs, long cpuEndMs, long token, boolean isBelongFrame) {
        super.dispatchEnd(beginNs, cpuBeginMs, endNs, cpuEndMs, token, isBelongFrame);
        // Nanoseconds are converted to whole milliseconds, so for example 1,250,000 ns becomes 1
        // ms.
        long cost = (endNs - beginNs) / 1000000L;
        if (traceConfig.isDevEnv()) {
            SkynetLog.v(TAG, "[dispatchEnd] token:%s cost:%sms cpu:%sms usage:%s", token, cost, cpuEndMs - cpuBeginMs,
                    Utils.calculateCpuUsage(cpuEndMs - cpuBeginMs, cost));
        }
        // Cancelling here means a message that finishes in time produces no report.
        if (anrTask != null) {
            anrHandler.removeCallbacks(anrTask);
        }
        if (lagTask != null && isEvilMsgTraceEnable) {
            lagHandler.removeCallbacks(lagTask);
        }
        // The CPU time is passed as its own value next to the wall-clock cost.
        AggregationMessage.getInstance().recordMessageInfo(curMsgInfo, cost, cpuEndMs - cpuBeginMs);
    }

    /**
     * Follows the private next link of the queue's linked list by reflection; a null message or a
     * failed read gives null.
     */
    private Message getNextMessage(Message message) {
        if (message != null) {
            try {
                return (Message) ReflectUtils.get(Message.class, "next", message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns null when the queue head cannot be read or the queue is empty.
     */
    public String getPendingMessages() {
        Message msg = null;
        if (messageQueue != null) {
            try {
                msg = (Message) ReflectUtils.get(MessageQueue.class, "mMessages", messageQueue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (msg == null) {
            return null;
        }

        StringBuffer sb = new StringBuffer();
        int i = 0;
        // At most 20 messages are listed, starting from the head of the queue, so a long queue is
        // cut off.
        while (msg != null && i < 20) {
            sb.append(msg.toString());
            sb.append("\n");
            msg = getNextMessage(msg);
            i++;
        }
        if (Skynet.IsDebug) {
            SkynetLog.w(TAG, sb.toString());
        }
        return sb.toString();
    }

    /**
     * Same order as in AggregationMessage: index 0 dalvik heap, 1 native heap, 2 VM size.
     */
    private long[] dumpMemory() {
        long[] longs = new long[3];
        longs[0] = DeviceUtil.getDalvikHeap();
        longs[1] = DeviceUtil.getNativeHeap();
        longs[2] = DeviceUtil.getVmSize();
        return longs;
    }
}
