package com.base.apm.trace.tracer;

import android.os.MessageQueue;
import android.os.SystemClock;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Stands in for an idle handler of the main queue: runs the original and records how long its
 * queueIdle took in the message history.
 */
public class IdleHandlerInvocationHandler implements InvocationHandler {

    private final MessageQueue.IdleHandler original;

    public IdleHandlerInvocationHandler(MessageQueue.IdleHandler original) {
        this.original = original;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (!"queueIdle".equals(method.getName())) {
            return method.invoke(original, args);
        }
        long start = SystemClock.uptimeMillis();
        Object result = method.invoke(original, args);
        long cost = SystemClock.uptimeMillis() - start;
        AggregationMessage.getInstance().recordIdleHandlerInfo("IdleHandler " + original.getClass().getName(), cost);
        return result;
    }
}
