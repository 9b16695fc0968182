/*
 * Singleton unbounded FIFO of EventMessages shared between producers and the looper thread. put
 * appends a message and signals the looper once per message; take returns the head, or null
 * instead of waiting.
 */
package com.base.trackingdata.mq;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * 消息队列,Track包消息收集
 *
 *
 */

public class EventMessageQueue {

    private static EventMessageQueue mInstance;

    private final LinkedBlockingDeque<EventMessage> deque;

    private EventMessageQueue() {
        this.deque = new LinkedBlockingDeque<>();
    }

    public static synchronized EventMessageQueue getInstance() {
        if (mInstance == null) {
            mInstance = new EventMessageQueue();
        }
        return mInstance;
    }

    public void put(EventMessage bean) {
        try {
            // The deque has no capacity limit, so put does not block; a null bean makes put throw,
            // and the error is only printed.
            deque.put(bean);
            //启动异步
            EventMessageLooper.getInstance().sendMessage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    EventMessage take() {
        try {
            // Checking first means an empty queue returns null rather than blocking the looper
            // thread.
            if (deque.isEmpty()) {
                return null;
            }
            return deque.take();
        } catch (Exception ignored) {
        }
        return null;
    }

}
