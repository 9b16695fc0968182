/*
 * Background HandlerThread that drains EventMessageQueue. Each sendMessage posts one signal; each
 * signal, handled on this thread, takes one message from the queue and hands it to
 * EventMessageHandler. startLooper must run before signals are delivered; until then sendMessage
 * does nothing, though messages stay queued.
 */
package com.base.trackingdata.mq;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * Event消息接收者
 *
 */
public class EventMessageLooper extends HandlerThread {

    private static final String NAME = "EventMessageLooper";
    private static final int WHAT = 2;
    private static EventMessageLooper mInstance;
    private Handler mHandler;

    private EventMessageLooper() {
        super(NAME);
    }

	public static synchronized EventMessageLooper getInstance() {
        if (mInstance == null) {
            mInstance = new EventMessageLooper();
        }
		return mInstance;
	}

    public void startLooper() {

        try {
            // A non-null handler means the thread is already running, so later calls return early
            // instead of starting the thread twice.
            if (mHandler != null)
                return;
            mInstance.start();
            // getLooper blocks until the thread has prepared its looper, so the handler is bound
            // to this background thread.
            mHandler = new Handler(mInstance.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == WHAT) {
                        // One signal consumes at most one message; an empty queue yields null,
                        // which the handler ignores.
                        EventMessage message = EventMessageQueue.getInstance().take();
                        EventMessageHandler.getInstance().handleMessage(message);
                    }
                }
            };
        }catch (Exception e) {
            //不做任何处理
        }

    }

    void sendMessage() {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(WHAT);
        }
    }
}
