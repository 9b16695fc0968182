/*
 * Runs one OkHttp call, either inline or on a worker thread from ThreadUtils, and delivers the
 * body string or a Throwable to an APICallback on the thread that RuntimeThread selects. MAIN
 * posts to the UI looper, EXECUTOR calls back directly on the thread that ran the call, and other
 * values post to a handler that ThreadUtils.warm made on the thread that called execute. connect
 * hands the response to callSuccess, which turns non-2xx codes and null bodies into callFailure.
 * Instances are made through Builder, which defaults to async with MAIN delivery.
 */
package com.gs.android.dc.net;

import android.os.Handler;

import com.gs.android.dc.api.APICallback;
import com.gs.android.dc.domain.model.RuntimeThread;
import com.gs.android.dc.utils.ThreadUtils;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class NetworkExecutor {

    private final RuntimeThread t;
    private final APICallback callback;
    private final boolean isAsync;

    private NetworkExecutor(boolean isAsync, RuntimeThread t, APICallback callback) {
        this.isAsync = isAsync;
        this.t = t;
        this.callback = callback;
    }

    public void execute(final OkHttpClient client, final Request request) {
        final ThreadUtils instance = ThreadUtils.getInstance();
        // The handler must be made here, before any thread hop, because warm binds it to the
        // current thread's looper; for modes other than CALLER it stays null.
        final Handler handler = t == RuntimeThread.CALLER ? instance.warm() : null;
        if (isAsync) {
            instance.postWorker(new Runnable() {
                @Override
                public void run() {
                    connect(client, request, handler);
                }
            });
        } else {
            connect(client, request, handler);
        }
    }

    private void connect(OkHttpClient client, Request request, Handler handler) {
        Response response;
        try {
            response = client.newCall(request).execute();
        } catch (final Throwable th) {
            callFailure(th, handler);
            return;
        }
        callSuccess(response, handler);

    }

    private void callSuccess(final Response response, Handler handler) {
        // With no callback the body is still closed and callFailure is reached, which then returns
        // without doing anything.
        if (callback == null || !response.isSuccessful()) {
            ResponseBody failedBody = response.body();
            if (failedBody != null) {
                failedBody.close();
            }
            callFailure(new IOException("HTTP_CODE: " + response.code()
                    + " ,HTTP_MESSAGE: "
                    + response.message()), handler);
            return;
        }

        ResponseBody body = null;
        try {
            body = response.body();
            if (body != null) {
                final ThreadUtils instance = ThreadUtils.getInstance();
                // The body is read fully into a string before dispatch so the finally block can
                // close it while the callback runs later on another thread.
                final String content = body.string();
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(content);
                    }
                };
                switch (t) {
                    case MAIN:
                        instance.postUI(task);
                        break;
                    case EXECUTOR:
                        // An exception thrown by onSuccess on this path is caught below and
                        // reported through onFail.
                        callback.onSuccess(content);
                        break;
                    default:
                        // CALLER also lands here; ThreadUtils.post drops the task when handler is
                        // null.
                        instance.post(handler, task);
                        break;
                }
            } else {
                callFailure(new IllegalArgumentException("response body is null!"), handler);
            }
        } catch (final Throwable th) {
            callFailure(th, handler);
        } finally {
            if (body != null) {
                body.close();
            }
        }

    }

    private void callFailure(final Throwable th, Handler handler) {
        if (callback == null) {
            return;
        }

        Runnable task = new Runnable() {
            @Override
            public void run() {
                callback.onFail(th);
            }
        };
        ThreadUtils instance = ThreadUtils.getInstance();
        switch (t) {
            case MAIN:
                instance.postUI(task);
                break;
            case EXECUTOR:
                callback.onFail(th);
                break;
            default:
                instance.post(handler, task);
                break;
        }
    }

    public static class Builder {
        /**
         * Defaults are asynchronous execution, delivery on the main thread and no callback.
         */
        private boolean isAsync = true;
        private RuntimeThread t = RuntimeThread.MAIN;
        private APICallback callback;

        public Builder async(boolean isAsync) {
            this.isAsync = isAsync;
            return this;
        }

        public Builder callback(RuntimeThread t, APICallback callback) {
            this.t = t;
            this.callback = callback;
            return this;
        }

        public NetworkExecutor build(){
            return new NetworkExecutor(isAsync,t,callback);
        }
    }
}
