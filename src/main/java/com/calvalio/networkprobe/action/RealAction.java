/*
 * Runs one network probe. At creation it turns the cached probe addresses into requests. On
 * execute it reports start, checks connectivity and the request list, then runs each request's
 * task in order on a shared pool thread. Results reach the caller through an internal listener
 * wrapping the OnProbeListener: onError for no network, no requests, cancellation or any
 * exception, otherwise onComplete. Each of these outcomes ends by calling
 * ProbeActionDispatcher.finish, which lets the dispatcher start the next queued action.
 * getOkHttpClient offers a client built once per action, whose event listener is given the same
 * internal listener.
 */
package com.calvalio.networkprobe.action;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.calvalio.networkprobe.bean.AddressBean;
import com.calvalio.networkprobe.dispatch.ProbeActionDispatcher;
import com.calvalio.networkprobe.listener.InternalProbeListener;
import com.calvalio.networkprobe.listener.InternalProbeListenerImpl;
import com.calvalio.networkprobe.listener.NetworkEventListener;
import com.calvalio.networkprobe.listener.OnProbeListener;
import com.calvalio.networkprobe.persistence.CacheManager;
import com.calvalio.networkprobe.request.ProbeRequest;
import com.calvalio.networkprobe.task.ITask;
import com.calvalio.networkprobe.task.TaskManager;
import com.calvalio.networkprobe.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.internal.Util;

public class RealAction implements IAction {

    private final Context context;
    private final int mType;
    //task集合
    private final List<ProbeRequest> probeRequestList;
    /**
     * Volatile so that a cancel() made on another thread is seen by the pool thread, which reads
     * it before each request.
     */
    private volatile boolean isCanceled;
    /**
     * Guarded by this object's lock in execute and isExecuted; it is set once and never cleared.
     */
    private boolean executed;
    private InternalProbeListener mInternalListener;
    /**
     * Null until the first getOkHttpClient call, then reused for the life of the action.
     */
    private OkHttpClient mOkHttpClient;

    private RealAction(Context context, int type, List<ProbeRequest> probeRequestList) {
        this.context = context;
        this.mType = type;
        this.probeRequestList = probeRequestList;
    }

    /**
     * The request list is read from the cache only here, so later cache changes do not reach this
     * action. The internal listener is given both the caller's listener and the action itself.
     */
    static RealAction newAction(Context context, int type, OnProbeListener onProbeListener) {
        //新生成的探测需要组装
        List<ProbeRequest> probeRequestList = getProbeRequests(context);
        //初始化
        RealAction action = new RealAction(context.getApplicationContext(), type, probeRequestList);
        action.mInternalListener = new InternalProbeListenerImpl(context.getApplicationContext(), action, onProbeListener);
        return action;
    }

    /**
     * Returns null when the cache has no addresses. Otherwise it makes one request per entry with
     * a non-empty host and skips null entries, so the result can still be empty: two cached
     * entries with empty hosts give an empty list. execute treats null and empty alike.
     */
    private static List<ProbeRequest> getProbeRequests(Context context) {
        List<AddressBean> addressBeans = CacheManager.getProbeAddresses(context);
        if (addressBeans == null || addressBeans.size() == 0) {
            return null;
        }

        List<ProbeRequest> list = new ArrayList<>(addressBeans.size());
        for (AddressBean bean : addressBeans) {
            if (bean != null && !TextUtils.isEmpty(bean.host)) {
                ProbeRequest probeRequest = new ProbeRequest(bean.protocol, bean.host, bean.port);
                list.add(probeRequest);
            }
        }
        return list;
    }

    @Override
    public int getType() {
        return mType;
    }

    /**
     * Shared by all actions. It has no core threads and no thread limit, and a SynchronousQueue
     * hands each job straight to a free or new thread. Idle threads end after 60 seconds and are
     * not daemons.
     */
    private static Executor DEFAULT_EXECUTOR = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
            60, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(),
            Util.threadFactory("Network Probe Action", false));

    @Override
    public void execute() {

        // A second call throws IllegalStateException; checking and setting the flag under the lock
        // stops two threads from both getting through.
        synchronized (this) {
            if (executed) throw new IllegalStateException("Already Executed");
            executed = true;
        }
        //开始执行回调开始函数
        mInternalListener.onStart();

        //网络不可用立即返回
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null result means there is no default network, which is handled the same as an
        // unavailable one.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isAvailable()) {
            Map<String, String> errorMap = new HashMap<>();
            errorMap.put("result", "0");
            errorMap.put("error_msg", "network not available");
            LogUtil.e("NetstatCheck", "[probeNetwork]network not available");
            mInternalListener.onError("net_unavailable", "network not available", errorMap);
            // The dispatcher must be told even on this early exit, or the action stays in its
            // running deque and no queued action is started.
            ProbeActionDispatcher.getInstance().finish(this);
            return;
        }

        if (probeRequestList == null || probeRequestList.size() == 0) {
            LogUtil.e("NetstatCheck", "[probeNetwork]param is empty");
            Map<String, String> errorMap = new HashMap<>();
            errorMap.put("result", "0");
            errorMap.put("error_msg", "can not get probe request config");
            mInternalListener.onError("cache_unavailable", "can not get addresses", errorMap);
            ProbeActionDispatcher.getInstance().finish(this);
            return;
        }

        // The probes run off the calling thread, so execute returns as soon as the job is handed
        // to the pool.
        DEFAULT_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    for (ProbeRequest request : probeRequestList) {
                        // Cancellation is checked only between requests, so a task already running
                        // is not stopped, and a cancel ends with onError rather than onComplete.
                        if (isCanceled()) throw new Exception("network probe is canceled");
                        ITask task = TaskManager.getTask(RealAction.this, request);
                        // A request for which TaskManager gives no task is skipped.
                        if (task != null) {
                            task.execute();
                        }
                    }
                    mInternalListener.onComplete();
                } catch (Exception e) {
                    if (LogUtil.isDebuggable) e.printStackTrace();
                    Map<String, String> errorMap = new HashMap<>();
                    errorMap.put("result", "0");
                    errorMap.put("msg", e.getMessage());
                    mInternalListener.onError("probe_terminal", "network probe terminal", errorMap);
                } finally {
                    // In finally so the dispatcher is told of completion and errors alike.
                    ProbeActionDispatcher.getInstance().finish(RealAction.this);
                }
            }
        });
    }

    @Override
    public void cancel() {
        // Only raises the flag, which matters only while the worker still has requests left to
        // start.
        isCanceled = true;
    }

    @Override
    public boolean isCanceled() {
        return isCanceled;
    }

    @Override
    public synchronized boolean isExecuted() {
        return executed;
    }

    public InternalProbeListener getInternalProbeListener() {
        return mInternalListener;
    }

    /**
     * Static and shared by all instances, created with zero core threads.
     */
    public static ScheduledExecutorService DEFAULT_SCHEDULED_EXECUTOR = Executors.newScheduledThreadPool(0);

    /**
     * The first call builds the client with 10-second connect, write and read timeouts; each later
     * call returns that same client.
     */
    public OkHttpClient getOkHttpClient() {
        if (mOkHttpClient == null) {
            final int max_timeout = 10;
            okhttp3.OkHttpClient.Builder builder = new okhttp3.OkHttpClient.Builder()
                    .connectTimeout(max_timeout, TimeUnit.SECONDS)
                    .writeTimeout(max_timeout, TimeUnit.SECONDS)
                    .readTimeout(max_timeout, TimeUnit.SECONDS)
                    .eventListener(new NetworkEventListener(mInternalListener));
            mOkHttpClient = builder.build();
        }
        return mOkHttpClient;
    }
}
