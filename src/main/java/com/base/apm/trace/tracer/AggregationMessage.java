/*
 * Groups main-thread message costs into a bounded history and reports slow activity or service
 * launches as issues. Each finished message or idle task goes through addMessage,
 * recordMessageInfo or recordIdleHandlerInfo. Its cost either adds to the open MessageBox or
 * closes it and becomes a single-message box. Closed boxes go into messageBoxList, which keeps the
 * newest 100 entries; getHistoryMessages prints them newest first for the reports. All methods
 * share the open box and the list with no locking, so they are expected to run on the thread that
 * reports messages.
 */
package com.base.apm.trace.tracer;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.base.apm.AppActiveSkynetDelegate;
import com.base.apm.Skynet;
import com.base.apm.report.Issue;
import com.base.apm.trace.TracePlugin;
import com.base.apm.util.DeviceUtil;
import com.base.apm.util.ReflectUtils;
import com.base.apm.util.SkynetHandlerThread;
import com.base.apm.util.SkynetLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AggregationMessage {

    private static final String TAG = "Skynet.AggregationMessage";
    /**
     * Cost limit in milliseconds for one box: a single message above it gets its own box, and a
     * box whose running total passes it is closed.
     */
    public static final int TOTAL_COST_THRESHOLD = 300;
    /**
     * Largest number of closed boxes kept; once the list grows past it, the oldest box is dropped.
     */
    public static final int AGGREGATION_MSG_NUM_THRESHOLD = 100;
    /**
     * Ten minutes in milliseconds; addMessage ignores costs at or above this, and also costs of
     * zero or less.
     */
    public static final int ILLEGAL_MSG_COST = 10 * 60 * 1000;

    /**
     * Closed boxes, oldest at index 0 and newest at the end.
     */
    private List<MessageBox> messageBoxList;
    /**
     * Box still collecting small messages; it is null after every flush and is created again on
     * the next record call.
     */
    private MessageBox curMessageBox;

    /**
     * Cost in milliseconds at or above which a service-launch message is reported as an issue.
     */
    private static final int LAUNCH_SERVICE_TIMEOUT = 20 * 1000;
    /**
     * Cost in milliseconds at or above which an activity-launch message is reported as an issue.
     */
    private static final int LAUNCH_ACTIVITY_TIMEOUT = 5 * 1000;


    private static AggregationMessage INSTANCE = null;


    /**
     * Creates the instance lazily on first call, with no synchronization.
     */
    public static AggregationMessage getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new AggregationMessage();
        }
        return INSTANCE;
    }

    private AggregationMessage() {
        messageBoxList = new ArrayList<>();
    }

    /**
     * Idle tasks have no CPU time of their own, so 0 is passed and they follow the same grouping
     * rules as ordinary messages.
     */
    public void recordIdleHandlerInfo(String message, long cost) {
        recordCommonMessageInfo(message, cost, 0);
    }

    public void addMessage(Message msg, long lastTime) {
        // The cost counts from the message's scheduled time to now, so it includes time spent
        // waiting in the queue as well as run time.
        long cost = SystemClock.uptimeMillis() - msg.getWhen();
        if (cost > 100 && Skynet.IsDebug) {
            SkynetLog.d(TAG, "message cost is " + cost + msg.toString());
        } else {
            SkynetLog.d(TAG, "message cost is " + cost);
        }
        // A cost of 0 or less, or of ten minutes or more, is dropped without grouping or launch
        // checks.
        if (cost > 0 && cost < ILLEGAL_MSG_COST) {
            boolean isLaunchActivityMsg = isLaunchActivityMsg(msg);
            // The service check runs only when the message is not an activity launch, because one
            // message cannot be both.
            boolean isLaunchServiceMsg = isLaunchActivityMsg ? false : isLaunchServiceMsg(msg);

            if (curMessageBox == null) {
                curMessageBox = new MessageBox();
            }

            // Launch messages first flush the open box, so the history shows them in order as
            // separate entries.
            if (isLaunchActivityMsg || isLaunchServiceMsg) {
                recordCurMessageBox();
                recordSystemComponentMsg(msg, cost);
            } else {
                if (cost > 300) {
                    recordCurMessageBox();
                    recordTimeoutMsg(msg, cost);
                } else {
                    // For example, with 200 ms already in the box, a 120 ms message makes 320 ms,
                    // which is over 300, so the box closes holding both messages; an 80 ms message
                    // would make 280 ms and keep the box open.
                    if ((curMessageBox.totalCost + cost) > 300) {
                        curMessageBox.totalCost += cost;
                        curMessageBox.msgNum++;
                        recordCurMessageBox();
                    } else {
                        curMessageBox.totalCost += cost;
                        curMessageBox.msgNum++;
                    }
                }
            }

            // The launch-timeout check runs after recording, so the report's history already
            // includes this message.
            if (isLaunchActivityMsg) {
                dealLaunchActivity(cost);
            } else if (isLaunchServiceMsg) {
                dealCreateService(cost);
            }
        }
    }

    /**
     * Counterpart of addMessage that works on the dispatch text instead of the Message object; it
     * applies no cost-range filter and no launch-timeout check.
     */
    public void recordMessageInfo(String message, long cost, long cpuCost) {
        if (curMessageBox == null) {
            curMessageBox = new MessageBox();
        }
        // When the text matches a system-component message, the open box is flushed and the
        // message is kept as its own entry.
        if (judgeSystemComponent(message)) {
            recordCurMessageBox();
            recordSystemComponentMsg(message, cost);
        } else {
            recordCommonMessageInfo(message, cost, cpuCost);
        }
    }

    private void recordCommonMessageInfo(String message, long cost, long cpuCost) {
        if (curMessageBox == null) {
            curMessageBox = new MessageBox();
        }
        // A message over 300 ms first flushes the open box, so the history keeps the earlier small
        // messages apart from the slow one.
        if (cost > TOTAL_COST_THRESHOLD) {
            recordCurMessageBox();
            recordTimeoutMsg(message, cost);
        } else {
            if ((curMessageBox.totalCost + cost) > TOTAL_COST_THRESHOLD) {
                curMessageBox.totalCost += cost;
                curMessageBox.msgNum++;
                recordCurMessageBox();
            } else {
                curMessageBox.totalCost += cost;
                curMessageBox.msgNum++;
            }
        }
    }

    /**
     * Matches text that ends in one of three what-values and carries the ActivityThread$H class
     * name at character offset 30; empty or null text never matches.
     */
    private boolean judgeSystemComponent(String message) {
        if(TextUtils.isEmpty(message)){
            return false;
        } else if((message.endsWith("100") || message.endsWith("159") || message.endsWith("114")) && message.startsWith("android.app.ActivityThread$H", 30)){
            return true;
        } else {
            return false;
        }
    }

    private void recordCurMessageBox() {
        // Empty boxes are not stored; only boxes with at least one message reach the history.
        if (curMessageBox != null && curMessageBox.msgNum > 0) {
            messageBoxList.add(curMessageBox);
            if (messageBoxList.size() > AGGREGATION_MSG_NUM_THRESHOLD) {
                messageBoxList.remove(0);
            }
        }
        // Cleared even when nothing was stored, so the next record call starts a new box.
        curMessageBox = null;
    }

    /**
     * Appends a finished box and drops the oldest entry once the list exceeds 100; an added box
     * never joins the open box.
     */
    private void addMessageBox(MessageBox msgBox) {
        messageBoxList.add(msgBox);
        if (messageBoxList.size() > AGGREGATION_MSG_NUM_THRESHOLD) {
            messageBoxList.remove(0);
        }
    }

    /**
     * Keeps a launch message as its own one-message box, with the message's toString as its text.
     */
    private void recordSystemComponentMsg(Message msg, long cost) {
        MessageBox msgBox = new MessageBox();
        msgBox.totalCost = cost;
        msgBox.msgNum = 1;
        msgBox.setInfo(msg.toString());
        addMessageBox(msgBox);
    }

    private void recordSystemComponentMsg(String message, long cost) {
        MessageBox msgBox = new MessageBox();
        msgBox.totalCost = cost;
        msgBox.msgNum = 1;
        msgBox.setInfo(message);
        addMessageBox(msgBox);
    }

    /**
     * Keeps a message over 300 ms as its own one-message box instead of adding it to the open box.
     */
    private void recordTimeoutMsg(Message msg, long cost) {
        MessageBox msgBox = new MessageBox();
        msgBox.totalCost = cost;
        msgBox.msgNum = 1;
        msgBox.setInfo(msg.toString());
        addMessageBox(msgBox);
    }

    private void recordTimeoutMsg(String message, long cost) {
        MessageBox msgBox = new MessageBox();
        msgBox.totalCost = cost;
        msgBox.msgNum = 1;
        msgBox.setInfo(message);
        addMessageBox(msgBox);
    }

    /**
     * Runs only the launch-timeout check, without recording into any box; the cost is measured
     * from the message's scheduled time.
     */
    public void judgeAnr(Message msg) {
        boolean isLaunchActivity = isLaunchActivityMsg(msg);
        boolean isLaunchService = false;
        if (!isLaunchActivity) {
            isLaunchService = isLaunchServiceMsg(msg);
        }
        long cost = SystemClock.uptimeMillis() - msg.getWhen();
        if (isLaunchActivity) {
            dealLaunchActivity(cost);
        } else if (isLaunchService) {
            dealCreateService(cost);
        }
    }

    /**
     * Only messages whose target handler class is ActivityThread$H can match; a null target
     * returns false.
     */
    private boolean isLaunchActivityMsg(Message msg) {
        Handler target = msg.getTarget();
        if (target == null || !target.getClass().getName().equals("android.app.ActivityThread$H")) {
            return false;
        } else {
            // 通过 ClientTransaction 下发的启动事务
            if (msg.what == 159) {
                // For what 159, the message counts as a launch only if its ClientTransaction's
                // first callback is a LaunchActivityItem; getCallbacks is called by reflection,
                // and a reflection failure is printed and treated as not a launch.
                if (msg.obj != null && msg.obj.getClass().getName().equals("android.app.servertransaction.ClientTransaction")) {
                    Method mCallbacksMethod = ReflectUtils.reflectMethod(msg.obj, "getCallbacks");
                    try {
                        List mCallbacksList = (List) mCallbacksMethod.invoke(msg.obj);
                        if (mCallbacksList != null && mCallbacksList.size() > 0) {
                            if (mCallbacksList.get(0).getClass().getName().equals("android.app.servertransaction.LaunchActivityItem")) {
                                return true;
                            }
                        }
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            } else if (msg.what == 100) {
                // 直接的启动 Activity 消息
                return true;
            }
        }
        return false;
    }

    /**
     * Matches what 114 on an ActivityThread$H target, the case this class treats as a service
     * launch.
     */
    private boolean isLaunchServiceMsg(Message msg) {
        return (msg.what == 114 &&
                msg.getTarget() != null &&
                msg.getTarget().getClass().getName().equals("android.app.ActivityThread$H"));
    }

    /**
     * Below 20 seconds nothing happens; at or above it the history is logged and an issue with
     * type 3 is posted.
     */
    private void dealCreateService(long cost) {
        if (cost < LAUNCH_SERVICE_TIMEOUT) {
            return;
        }

        // The foreground flag, the memory figures and the history text are taken on the calling
        // thread at detection time; only building and sending the issue happens later.
        final boolean foreground = AppActiveSkynetDelegate.INSTANCE.isAppForeground();

        final long[] memoryInfo = dumpMemory();
        final StringBuffer sb = new StringBuffer();
        sb.append("launch service timeout, cost=");
        sb.append(cost);
        sb.append("ms");
        sb.append("\n");
        sb.append(getHistoryMessages());
        SkynetLog.w(TAG, sb.toString());
        // The issue is built on the Skynet handler thread, and nothing is sent when no TracePlugin
        // is registered.
        SkynetHandlerThread.getDefaultHandler().post(new Runnable() {
            @Override
            public void run() {
                TracePlugin plugin = Skynet.with().getPluginByClass(TracePlugin.class);
                if (plugin == null) {
                    return;
                }

                Issue issue = new Issue();
                issue.setType(3);
                Map<String, String> map = new HashMap<>();
                map.put("anr_type", String.valueOf(3));
                map.put("historyMessage", sb.toString());
                map.put("isProcessForeground", String.valueOf(foreground));
                map.put("dalvik_heap", String.valueOf(memoryInfo[0]));
                map.put("native_heap", String.valueOf(memoryInfo[1]));
                map.put("vm_size", String.valueOf(memoryInfo[2]));
                issue.setExtensions(map);
                plugin.onDetectIssue(issue);
            }
        });
    }

    /**
     * Same flow as dealCreateService, but with a 5 second threshold, issue type 2 and an extra log
     * of every process that ActivityManager reports in an error state.
     */
    private void dealLaunchActivity(long cost) {
        if (cost < LAUNCH_ACTIVITY_TIMEOUT) {
            return;
        }
        final boolean foreground = AppActiveSkynetDelegate.INSTANCE.isAppForeground();
        final long[] memoryInfo = dumpMemory();
        final StringBuffer sb = new StringBuffer();
        sb.append("launch activity timeout, cost=");
        sb.append(cost);
        sb.append("ms");
        sb.append("\n");
        sb.append(getHistoryMessages());
        SkynetLog.w(TAG, sb.toString());
        SkynetHandlerThread.getDefaultHandler().post(new Runnable() {
            @Override
            public void run() {
                TracePlugin plugin = Skynet.with().getPluginByClass(TracePlugin.class);
                if (plugin == null) {
                    return;
                }

                // The error states are only logged and are not added to the issue.
                List<ActivityManager.ProcessErrorStateInfo> processErrors = ((ActivityManager) plugin.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).getProcessesInErrorState();
                if (processErrors != null) {
                    StringBuffer sb = new StringBuffer();
                    for (ActivityManager.ProcessErrorStateInfo errorStateInfo : processErrors) {
                        // One buffer is reused for each process entry, so it is cleared before
                        // each entry is written and logged.
                        sb.delete(0, sb.length());
                        sb.append("processName=" + errorStateInfo.processName);
                        sb.append("\n");
                        sb.append("condition=" + errorStateInfo.condition);
                        sb.append("\n");
                        sb.append("tag=" + errorStateInfo.tag);
                        sb.append("\n");
                        sb.append("shortMsg=" + errorStateInfo.shortMsg);
                        sb.append("\n");
                        sb.append("longMsg=" + errorStateInfo.longMsg);
                        sb.append("\n");
                        sb.append("stackTrace=" + errorStateInfo.stackTrace);
                        sb.append("\n");
                        SkynetLog.e(TAG, sb.toString());
                    }
                }

                Issue issue = new Issue();
                issue.setType(2);
                Map<String, String> map = new HashMap<>();
                map.put("anr_type", String.valueOf(2));
                // This sb is the outer history buffer captured from dealLaunchActivity, not the
                // per-process buffer declared inside the if block.
                map.put("historyMessage", sb.toString());
                map.put("isProcessForeground", String.valueOf(foreground));
                map.put("dalvik_heap", String.valueOf(memoryInfo[0]));
                map.put("native_heap", String.valueOf(memoryInfo[1]));
                map.put("vm_size", String.valueOf(memoryInfo[2]));
                issue.setExtensions(map);
                plugin.onDetectIssue(issue);
            }
        });
    }

    /**
     * Memory figures in fixed order: index 0 dalvik heap, 1 native heap, 2 VM size, as read into
     * the issue maps.
     */
    private long[] dumpMemory() {
        long[] longs = new long[3];
        longs[0] = DeviceUtil.getDalvikHeap();
        longs[1] = DeviceUtil.getNativeHeap();
        longs[2] = DeviceUtil.getVmSize();
        return longs;
    }

    /**
     * Walks the list from the end, so the newest box comes first; an empty list gives only the
     * header line.
     */
    public String getHistoryMessages() {
        StringBuffer sb = new StringBuffer();
        sb.append("history message list:\n");
        for (int i = messageBoxList.size() - 1; i >= 0; i--) {
            sb.append(messageBoxList.get(i).toString());
            sb.append("\n ");
        }
        if (Skynet.IsDebug) {
            SkynetLog.w(TAG, sb.toString());
        }
        return sb.toString();
    }
}
