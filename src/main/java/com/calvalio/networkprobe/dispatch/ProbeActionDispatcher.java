package com.calvalio.networkprobe.dispatch;

import com.calvalio.networkprobe.action.IAction;
import com.calvalio.networkprobe.utils.LogUtil;

import java.util.ArrayDeque;
import java.util.Deque;

public class ProbeActionDispatcher {

    /**
     * Double-checked lazy singleton; the field is not volatile.
     */
    private static ProbeActionDispatcher INSTANCE;

    private final Deque<IAction> readyAsyncCalls = new ArrayDeque<>();

    private final Deque<IAction> runningSyncActions = new ArrayDeque<>();

    private ProbeActionDispatcher() {
    }

    public static ProbeActionDispatcher getInstance() {
        if (INSTANCE == null) {
            synchronized (ProbeActionDispatcher.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ProbeActionDispatcher();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Type 2 runs at once, in addition to anything already running. Other types are queued and
     * start only when nothing is running, so at most one queued action runs at a time.
     */
    public synchronized void execute(IAction action) {
        //类型 2 立即执行，其余排队，前一个完成后再执行下一个
        if (action.getType() == 2) {
            runningSyncActions.add(action);
            action.execute();
        } else {
            readyAsyncCalls.add(action);
            if (runningSyncActions.size() > 0) return;
            promoteAndExecute();
        }
    }

    /**
     * Called by the action itself when it ends, often from a pool thread; it takes the dispatcher
     * lock so the deques are changed by one thread at a time.
     */
    public synchronized void finish(IAction action) {
        LogUtil.e("NetstatCheck", "[ProbeActionDispatcher][finish]type: " + action.getType());
        synchronized (runningSyncActions) {
            if (!runningSyncActions.remove(action)) {
                LogUtil.e("NetstatCheck", "[ProbeActionDispatcher][finish] remove error");
            }
        }
        // Starts the next queued action only when nothing else is still running.
        if (runningSyncActions.size() == 0) {
            promoteAndExecute();
        }
    }

    /**
     * Not synchronized itself; callers reach it with the dispatcher lock held.
     */
    private void promoteAndExecute() {
        if (readyAsyncCalls.size() == 0) return;
        IAction action = readyAsyncCalls.pop();
        runningSyncActions.add(action);
        action.execute();
    }

    /**
     * Clears pending actions and only flags running ones; they stop at their next check and then
     * call finish.
     */
    public synchronized void cancelAll() {
        readyAsyncCalls.clear();
        synchronized (runningSyncActions) {
            if (runningSyncActions.size() == 0) return;
            for (IAction action : runningSyncActions) {
                action.cancel();
            }
        }
    }

    /**
     * Actions that have already started are flagged to stop, while those still waiting are simply
     * taken off the queue and never run.
     */
    public void cancel(IAction action) {
        if (action == null) return;
        if (action.isExecuted()) {
            action.cancel();
        } else {
            synchronized (this) {
                if (!readyAsyncCalls.remove(action)) {
                    LogUtil.e("NetstatCheck", "[ProbeActionDispatcher][cancel] remove error");
                }
            }
        }
    }

}
